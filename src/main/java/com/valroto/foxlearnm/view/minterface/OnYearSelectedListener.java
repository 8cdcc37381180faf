package com.valroto.foxlearnm.view.minterface;

/**
 * The selection arrives as an int index, under a capitalised method name.
 */
public interface OnYearSelectedListener{
	public void YearSelected(int index);
}
