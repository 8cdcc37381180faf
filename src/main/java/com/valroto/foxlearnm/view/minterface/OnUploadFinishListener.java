/*
 * Callback that is invoked once an upload has finished, with no result passed.
 */
package com.valroto.foxlearnm.view.minterface;

public interface OnUploadFinishListener{
	public void uploadFinish();
}
