/*
 * Holds a single save-state string, read and written through one getter and setter.
 */
package com.valroto.foxlearnm.view.domain;

public class AddNotes {
	private String saveState;

	public String getSaveState() {
		return saveState;
	}

	public void setSaveState(String saveState) {
		this.saveState = saveState;
	}
	
}
