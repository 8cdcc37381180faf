/*
 * Carries a list of string-array rows for a consumption table together with a row count, per-row
 * display fields and an overall count. All of these are set and read through plain accessors, with
 * no checks or derivation between them.
 */
package com.valroto.foxlearnm.view.domain;

import java.util.List;

public class MyConsumeTable {
		private List<String[]> myConsumeList;
		private int rowCount;
		private String rowNum;
		private String courseName;
		private String couresType;
		/**
		 * ConsumeCount is held as text for a row, while AllConsumeCount is an int total; neither
		 * is computed from myConsumeList here.
		 */
		private String ConsumeCount;
		private int AllConsumeCount;
		
		public List<String[]> getMyConsumeList() {
			return myConsumeList;
		}
		public void setMyConsumeList(List<String[]> myConsumeList) {
			this.myConsumeList = myConsumeList;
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
		public String getCourseName() {
			return courseName;
		}
		public void setCourseName(String courseName) {
			this.courseName = courseName;
		}
		public String getCouresType() {
			return couresType;
		}
		public void setCouresType(String couresType) {
			this.couresType = couresType;
		}
		public String getConsumeCount() {
			return ConsumeCount;
		}
		/**
		 * The parameter is lowercase, so the assignment reaches the capitalised field without a
		 * this prefix.
		 */
		public void setConsumeCount(String consumeCount) {
			ConsumeCount = consumeCount;
		}
		public int getAllConsumeCount() {
			return AllConsumeCount;
		}
		public void setAllConsumeCount(int allConsumeCount) {
			AllConsumeCount = allConsumeCount;
		}
		
}
