/*
 * Builds and shows confirmation dialogs from the r_okcanceldialogview and r_okdialogview layouts
 * and reports the user's choice through a DialogConfirmListener. The lazily created singleton
 * holds no state, so every call creates and shows a fresh Dialog.
 */
package com.valroto.foxlearnm.view.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.minterface.DialogConfirmListener;

public class DialogUtils {

	private static DialogUtils instance;
	private DialogUtils() {}
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static DialogUtils getInstance() {
		if (instance == null)
			instance = new DialogUtils();
		return instance;
	}
	
	/**
	 * Convenience overload that fills the two button captions with fixed confirm and cancel
	 * labels.
	 */
	public void buildDoubleChoiceDialog(Context context,String title,String msg,final DialogConfirmListener listener) {
		buildDoubleChoiceDialog(context, title, msg, listener, "确认", "取消");
	}

	/**
	 * The confirm button reports true and the cancel button reports false, each before dismissing,
	 * and a null listener is allowed. Touching outside dismisses the dialog without calling the
	 * listener at all.
	 */
	public void buildDoubleChoiceDialog(Context context,String title,String msg,final DialogConfirmListener listener,String optionY,String optionN) {
		final Dialog dialog = new Dialog(context,R.style.MyDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.r_okcanceldialogview);
		dialog.setCanceledOnTouchOutside(true);
		
		((TextView) dialog.findViewById(R.id.dialog_title_okcancel)).setText(title);
		((TextView) dialog.findViewById(R.id.dialog_message_okcancel)).setText(msg);
		((Button) dialog.findViewById(R.id.okcancel_dialog_ok)).setText(optionY);
		((Button) dialog.findViewById(R.id.okcancel_dialog_cancel)).setText(optionN);
		((Button) dialog.findViewById(R.id.okcancel_dialog_cancel)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) 
					listener.chooseConfirm(false);
				dialog.dismiss();
			}
		});
		
		((Button) dialog.findViewById(R.id.okcancel_dialog_ok)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) 
					listener.chooseConfirm(true);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Single-button variant: the only button reports true and then dismisses, and a touch outside
	 * closes the dialog without any callback.
	 */
	public void buildSingleChoiceDialog(Context context,String title,String msg,final DialogConfirmListener listener) {
		final Dialog lDialog = new Dialog(context,R.style.MyDialogStyle);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);
		lDialog.setCanceledOnTouchOutside(true);
		
		((TextView) lDialog.findViewById(R.id.dialog_title_ok)).setText(title);
		((TextView) lDialog.findViewById(R.id.dialog_message_ok)).setText(msg);
		((Button) lDialog.findViewById(R.id.okdialog_ok)).setText("确认");
		((Button) lDialog.findViewById(R.id.okdialog_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.chooseConfirm(true);
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}
}
