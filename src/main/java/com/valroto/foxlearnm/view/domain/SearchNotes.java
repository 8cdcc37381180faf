/*
 * Holder for a notes search result: a status string, a row count and the matching notes as maps of
 * strings.
 */
package com.valroto.foxlearnm.view.domain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索笔记结果. myNotes 声明为 HashMap, Gson 才会生成 HashMap 元素
 * (NotesSerachActivity 点击条目时强转为 HashMap)
 */
public class SearchNotes {
	private String backState;
	private int rowcount;
	private List<HashMap<String, String>> myNotes;

	public String getBackState() {
		return backState;
	}
	public void setBackState(String backState) {
		this.backState = backState;
	}
	public int getRowcount() {
		return rowcount;
	}
	public void setRowcount(int rowcount) {
		this.rowcount = rowcount;
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<Map<String, String>> getMyNotes() {
		// Widens the stored list through a raw cast without copying, so the elements stay HashMaps
		// and callers may cast them back.
		return (List) myNotes;
	}
	public void setMyNotes(List<HashMap<String, String>> myNotes) {
		this.myNotes = myNotes;
	}

}
