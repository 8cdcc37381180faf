/*
 * Callback that is invoked once deleting draw notes has finished.
 */
package com.valroto.foxlearnm.view.minterface;

public interface OnDrawNotesDeletedListener{
	public void deleteFinished();
}
