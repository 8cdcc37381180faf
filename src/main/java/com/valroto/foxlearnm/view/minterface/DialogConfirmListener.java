/*
 * Callback that receives the user's yes-or-no answer from a confirmation dialog.
 */
package com.valroto.foxlearnm.view.minterface;

public interface DialogConfirmListener{
	public void chooseConfirm(boolean confirm);
}
