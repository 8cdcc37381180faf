package com.valroto.foxlearnm.view.minterface;

/**
 * The selected year arrives as an int, under a capitalised method name.
 */
public interface OnYearSelectedListener{
	public void YearSelected(int year);
}
