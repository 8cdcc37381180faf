/*
 * Plain data holder for a favorites result: a total row count and the list of rows, each row an
 * array of strings.
 */
package com.valroto.foxlearnm.view.domain;

import java.util.List;

/**
 * 我的收藏: totalRecord 为总行数, list 为收藏的每一行
 */
public class MyFavorit {
	private int totalRecord;
	private List<String[]> list;

	public int getTotalRecord() {
		return totalRecord;
	}
	public void setTotalRecord(int totalRecord) {
		this.totalRecord = totalRecord;
	}
	public List<String[]> getList() {
		return list;
	}
	public void setList(List<String[]> list) {
		this.list = list;
	}

}
