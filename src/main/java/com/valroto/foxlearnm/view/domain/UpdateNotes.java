/*
 * Holds a list of string-array rows together with a save-state string, through plain getters and
 * setters with no checks.
 */
package com.valroto.foxlearnm.view.domain;

import java.util.List;

public class UpdateNotes {
	private List<String[]> myNotes;
	private String saveState;
	public String getSaveState() {
		return saveState;
	}
	public void setSaveState(String saveState) {
		this.saveState = saveState;
	}
	public List<String[]> getMyNotes() {
		return myNotes;
	}
	public void setMyNotes(List<String[]> myNotes) {
		this.myNotes = myNotes;
	}
	
}
