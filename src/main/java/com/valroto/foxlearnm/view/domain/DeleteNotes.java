/*
 * Holds a notes string and a list of string-array rows, each stored as given through its own
 * getter and setter, with no checks.
 */
package com.valroto.foxlearnm.view.domain;

import java.util.List;

public class DeleteNotes {
	private String notesString;
	private List<String[]> myNotes;

	public String getNotesString() {
		return notesString;
	}

	public void setNotesString(String notesString) {
		this.notesString = notesString;
	}

	public List<String[]> getMyNotes() {
		return myNotes;
	}

	public void setMyNotes(List<String[]> myNotes) {
		this.myNotes = myNotes;
	}
		
}
