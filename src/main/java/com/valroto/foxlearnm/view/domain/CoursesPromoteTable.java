/*
 * Holds a list of raw promotion rows plus sort, level and required-score header values and a row
 * count. getStringArrayList turns the object-array rows into nine-column string arrays, so
 * promoteList must be set before that call.
 */
package com.valroto.foxlearnm.view.domain;

import java.util.ArrayList;
import java.util.List;

public class CoursesPromoteTable {
	private List<Object[]> promoteList;
	private int rowCount;
	private String deptSort;
	private String workSort;
	private String promoteLevle;
	private float scoreNeed;

	public List<Object[]> getPromoteList() {
		return promoteList;
	}

	public void setPromoteList(List<Object[]> promoteList) {
		this.promoteList = promoteList;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public String getDeptSort() {
		return deptSort;
	}

	public void setDeptSort(String deptSort) {
		this.deptSort = deptSort;
	}

	public String getWorkSort() {
		return workSort;
	}

	public void setWorkSort(String workSort) {
		this.workSort = workSort;
	}

	public String getPromoteLevle() {
		return promoteLevle;
	}

	public void setPromoteLevle(String promoteLevle) {
		this.promoteLevle = promoteLevle;
	}

	public float getScoreNeed() {
		return scoreNeed;
	}

	public void setScoreNeed(float scoreNeed) {
		this.scoreNeed = scoreNeed;
	}

	/**
	 * Copies the first nine entries of each row into a fresh String[9], keeping row order; extra
	 * columns are ignored.
	 */
	public List<String[]> getStringArrayList() {
		List<String[]> stringArrayList = new ArrayList<String[]>();
		for(int i=0;i<this.promoteList.size();i++){
			String[] str = new String[9];
			Object[] temp = promoteList.get(i);
			for(int j=0;j<9;j++){
				// Entries must be String or null or the cast throws ClassCastException, and a row
				// with fewer than nine entries throws ArrayIndexOutOfBoundsException.
				str[j]=(String) temp[j];
			}
			stringArrayList.add(str);
		}
		return stringArrayList;
	}

	
}
