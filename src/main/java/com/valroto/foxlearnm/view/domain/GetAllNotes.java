/*
 * Holds a note count, a state string and a list of notes, where each note is a map from string
 * keys to string values.
 */
package com.valroto.foxlearnm.view.domain;

import java.util.List;
import java.util.Map;

public class GetAllNotes {
	/**
	 * The count is stored separately and is not derived from the size of myNotes.
	 */
	private int notesCount;
	private String backState;
	private List<Map<String, String>> myNotes;
	
	public int getNotesCount() {
		return notesCount;
	}
	public void setNotesCount(int notesCount) {
		this.notesCount = notesCount;
	}
	public String getBackState() {
		return backState;
	}
	public void setBackState(String backState) {
		this.backState = backState;
	}
	public List<Map<String, String>> getMyNotes() {
		return myNotes;
	}
	public void setMyNotes(List<Map<String, String>> myNotes) {
		this.myNotes = myNotes;
	}
	
	
}
