/*
 * Subclasses GridView only to pass each of the three standard constructors through unchanged,
 * adding no behaviour of its own.
 */
package com.valroto.foxlearnm.view.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DrawNotesGridView  extends GridView {
	 
	 public DrawNotesGridView(Context context) {
	  super(context);
	 }
	 public DrawNotesGridView(Context context, AttributeSet attrs) {
	  super(context, attrs);
	 }
	 public DrawNotesGridView(Context context, AttributeSet attrs, int defStyle) {
	  super(context, attrs, defStyle);
	 }

}
