/*
 * Holds one save-state string behind a plain getter and setter.
 */
package com.valroto.foxlearnm.view.domain;

public class DelMyFavorit {
	private String saveState;

	public String getSaveState() {
		return saveState;
	}

	public void setSaveState(String saveState) {
		this.saveState = saveState;
	}
	
}
