/*
 * Carries two string-array row lists, one for accounts and one for balances, along with a row
 * count and per-row text fields for a gold amount, an active start and end, and a remark. It also
 * holds two int gold totals. Every value is stored as given; none is computed from another or
 * checked against another.
 */
package com.valroto.foxlearnm.view.domain;

import java.util.List;

public class MyRechargeableTable {
		private List<String[]> myAccountList;
		private int rowCount;
		private String rowNum;
		/**
		 * goldcount is text for a single row while the totals below are ints, so callers must
		 * convert between the two forms.
		 */
		private String goldcount;
		private String activestart;
		private String activeend;
		private String storeremark;
		/**
		 * AllGoldcount and AbleGoldCount are separate ints; nothing here checks one against the
		 * other or sums goldcount into them.
		 */
		private int AllGoldcount;
		private int AbleGoldCount;
		/**
		 * This balance list is kept apart from myAccountList and has its own accessors.
		 */
		private List<String[]> myBalanceList1;
		
		public List<String[]> getMyBalanceList1() {
			return myBalanceList1;
		}
		public void setMyBalanceList1(List<String[]> myBalanceList1) {
			this.myBalanceList1 = myBalanceList1;
		}
		public int getAllGoldcount() {
			return AllGoldcount;
		}
		public void setAllGoldcount(int allGoldcount) {
			AllGoldcount = allGoldcount;
		}
		public int getAbleGoldCount() {
			return AbleGoldCount;
		}
		public void setAbleGoldCount(int ableGoldCount) {
			AbleGoldCount = ableGoldCount;
		}
		public List<String[]> getMyAccountList() {
			return myAccountList;
		}
		public void setMyAccountList(List<String[]> myAccountList) {
			this.myAccountList = myAccountList;
		}
		public int getRowCount() {
			return rowCount;
		}
		public void setRowCount(int rowCount) {
			this.rowCount = rowCount;
		}
		public String getRowNum() {
			return rowNum;
		}
		public void setRowNum(String rowNum) {
			this.rowNum = rowNum;
		}
		public String getGoldcount() {
			return goldcount;
		}
		public void setGoldcount(String goldcount) {
			this.goldcount = goldcount;
		}
		public String getActivestart() {
			return activestart;
		}
		public void setActivestart(String activestart) {
			this.activestart = activestart;
		}
		public String getActiveend() {
			return activeend;
		}
		public void setActiveend(String activeend) {
			this.activeend = activeend;
		}
		public String getStoreremark() {
			return storeremark;
		}
		public void setStoreremark(String storeremark) {
			this.storeremark = storeremark;
		}

		
}
