/*
 * Holds a notes string and a list of string-array rows.
 */
package com.valroto.foxlearnm.view.domain;

import java.util.List;

public class GetDetailNotes {
	private String notesString;
	private List<String[]> DetailNotes;

	public String getNotesString() {
		return notesString;
	}

	public void setNotesString(String notesString) {
		this.notesString = notesString;
	}

	/**
	 * These accessors are named for myNotes but read and write the DetailNotes field.
	 */
	public List<String[]> getMyNotes() {
		return DetailNotes;
	}

	public void setMyNotes(List<String[]> DetailNotes) {
		this.DetailNotes = DetailNotes;
	}
		
}
