/*
 * Keeps score figures in twelve-slot float arrays and turns them into String rows for a table. The
 * arrays are split by previous and current year, by online and offline, and by month or by one of
 * twelve categories. Callers fill the public arrays first and then call the getters. Each row
 * getter puts a label in cell 0 and the twelve values after it, so its 13 cells line up under the
 * header row from getmyScoreCountByMonthTableTag or getmyScoreCountBySortTableTag. The total
 * getters add the online and offline values at each index, and the four sum getters add up one
 * by-category array.
 */
package com.valroto.foxlearnm.view.domain;

public class MyScoreCountLocalData {
	/**
	 * Month column labels; index 0 here matches index 0 of every by-month score array.
	 */
	public String[] monthList = new String[] { "1月", "2月", "3月", "4月", "5月",
			"6月", "7月", "8月", "9月", "10月", "11月", "12月" };

	/**
	 * All four by-month arrays start at zero with one slot per month; the row getters read indices
	 * 0 to 11 directly, so assigning a shorter array to any of these public fields makes them
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public float[] preYearOnlineScoreListbyMonth = new float[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0 };
	public float[] currentYearOnlineScoreListbyMonth = new float[] { 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0 };
	public float[] preYearNormalScoreListbyMonth = new float[] { 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0 };
	public float[] currentYearNormalScoreListbyMonth = new float[] { 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Category labels; position i names slot i of each by-category array below.
	 */
	public String[] scoreSortList = new String[] { "SPKHR[專業知識-人力資源]",
			"SPKSC[專業知識-供應鏈]", "SPKPP[專業知識-采購]", "GEK[通識類]", "MAK[管理知識]", "OJT[在職訓練]",
			"SPKME[專業知識-機構產品工程]", "PRD[產業動態]", "MAS[管理技能]", "SPKEPT[專業知識-電子產品測試]",
			"SPKIE[專業知識-工業工程]", "KNE[學歷教育]" };
	/**
	 * By-category arrays start at zero and follow the same fixed twelve-slot rule as the by-month
	 * arrays.
	 */
	public float[] preOnlineScoreListbySort = new float[] { 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0 };
	public float[] currentOnlineScoreListbySort = new float[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0 };
	public float[] preNormalScoreListbySort = new float[] { 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0 };
	public float[] currentNormalScoreListbySort = new float[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Header row: the corner cell "类型/月份" followed by the twelve monthList entries, so cell k (k ≥
	 * 1) labels month index k-1.
	 */
	public String[] getmyScoreCountByMonthTableTag() {
		String[] myScoreCountByMonthTableTag = new String[] { "类型/月份",
				monthList[0], monthList[1], monthList[2], monthList[3],
				monthList[4], monthList[5], monthList[6], monthList[7],
				monthList[8], monthList[9], monthList[10], monthList[11] };
		return myScoreCountByMonthTableTag;
	}

	/**
	 * Each float becomes text by concatenation with "", so a stored 0 shows as "0.0" and 12.5f as
	 * "12.5"; "线上" fills cell 0.
	 */
	public String[] getmyScorePreOnlineScoreListbyMonth() {
		String[] myScorePreOnlineScoreListbyMonth = new String[] { "线上",
				preYearOnlineScoreListbyMonth[0] + "",
				preYearOnlineScoreListbyMonth[1] + "",
				preYearOnlineScoreListbyMonth[2] + "",
				preYearOnlineScoreListbyMonth[3] + "",
				preYearOnlineScoreListbyMonth[4] + "",
				preYearOnlineScoreListbyMonth[5] + "",
				preYearOnlineScoreListbyMonth[6] + "",
				preYearOnlineScoreListbyMonth[7] + "",
				preYearOnlineScoreListbyMonth[8] + "",
				preYearOnlineScoreListbyMonth[9] + "",
				preYearOnlineScoreListbyMonth[10] + "",
				preYearOnlineScoreListbyMonth[11] + "" };
		return myScorePreOnlineScoreListbyMonth;
	}

	/**
	 * Same layout as the previous-year online row, read from currentYearOnlineScoreListbyMonth.
	 */
	public String[] getmyScoreCurrentOnlineScoreListbyMonth() {
		String[] myScoreCurrentOnlineScoreListbyMonth = new String[] { "线上",
				currentYearOnlineScoreListbyMonth[0] + "",
				currentYearOnlineScoreListbyMonth[1] + "",
				currentYearOnlineScoreListbyMonth[2] + "",
				currentYearOnlineScoreListbyMonth[3] + "",
				currentYearOnlineScoreListbyMonth[4] + "",
				currentYearOnlineScoreListbyMonth[5] + "",
				currentYearOnlineScoreListbyMonth[6] + "",
				currentYearOnlineScoreListbyMonth[7] + "",
				currentYearOnlineScoreListbyMonth[8] + "",
				currentYearOnlineScoreListbyMonth[9] + "",
				currentYearOnlineScoreListbyMonth[10] + "",
				currentYearOnlineScoreListbyMonth[11] + "" };
		return myScoreCurrentOnlineScoreListbyMonth;
	}

	/**
	 * Offline row for the previous year, labelled "线下", built the same way from
	 * preYearNormalScoreListbyMonth.
	 */
	public String[] getmyScorePreNormalScoreListbyMonth() {
		String[] myScorePreNormalScoreListbyMonth = new String[] { "线下",
				preYearNormalScoreListbyMonth[0] + "",
				preYearNormalScoreListbyMonth[1] + "",
				preYearNormalScoreListbyMonth[2] + "",
				preYearNormalScoreListbyMonth[3] + "",
				preYearNormalScoreListbyMonth[4] + "",
				preYearNormalScoreListbyMonth[5] + "",
				preYearNormalScoreListbyMonth[6] + "",
				preYearNormalScoreListbyMonth[7] + "",
				preYearNormalScoreListbyMonth[8] + "",
				preYearNormalScoreListbyMonth[9] + "",
				preYearNormalScoreListbyMonth[10] + "",
				preYearNormalScoreListbyMonth[11] + "" };
		return myScorePreNormalScoreListbyMonth;
	}

	/**
	 * Reads only currentYearNormalScoreListbyMonth and gives the current-year "线下" row.
	 */
	public String[] getmyScoreCurrentPreNormalScoreListbyMonth() {
		String[] myScoreCurrentPreNormalScoreListbyMonth = new String[] { "线下",
				currentYearNormalScoreListbyMonth[0] + "",
				currentYearNormalScoreListbyMonth[1] + "",
				currentYearNormalScoreListbyMonth[2] + "",
				currentYearNormalScoreListbyMonth[3] + "",
				currentYearNormalScoreListbyMonth[4] + "",
				currentYearNormalScoreListbyMonth[5] + "",
				currentYearNormalScoreListbyMonth[6] + "",
				currentYearNormalScoreListbyMonth[7] + "",
				currentYearNormalScoreListbyMonth[8] + "",
				currentYearNormalScoreListbyMonth[9] + "",
				currentYearNormalScoreListbyMonth[10] + "",
				currentYearNormalScoreListbyMonth[11] + "" };
		return myScoreCurrentPreNormalScoreListbyMonth;
	}

	/**
	 * Writes the category names as literals instead of reading scoreSortList, so a change to one
	 * list must be made in the other too, or headers and data columns will disagree.
	 */
	public String[] getmyScoreCountBySortTableTag() {
		String[] myScoreCountBySortTableTag = new String[] { "类型/学分",
				"SPKHR[專業知識-人力資源]", "SPKSC[專業知識-供應鏈]", "SPKPP[專業知識-采購]",
				"GEK[通識類]", "MAK[管理知識]", "OJT[在職訓練]", "SPKME[專業知識-機構產品工程]",
				"PRD[產業動態]", "MAS[管理技能]", "SPKEPT[專業知識-電子產品測試]",
				"SPKIE[專業知識-工業工程]", "KNE[學歷教育]" };
		return myScoreCountBySortTableTag;
	}

	/**
	 * By-category rows put category i in cell i+1, under the matching header cell.
	 */
	public String[] getmyScorePreYearOnlineScoreListbySort() {
		String[] myScorePreYearOnlineScoreListbySort = new String[] { "线上",
				preOnlineScoreListbySort[0] + "",
				preOnlineScoreListbySort[1] + "",
				preOnlineScoreListbySort[2] + "",
				preOnlineScoreListbySort[3] + "",
				preOnlineScoreListbySort[4] + "",
				preOnlineScoreListbySort[5] + "",
				preOnlineScoreListbySort[6] + "",
				preOnlineScoreListbySort[7] + "",
				preOnlineScoreListbySort[8] + "",
				preOnlineScoreListbySort[9] + "",
				preOnlineScoreListbySort[10] + "",
				preOnlineScoreListbySort[11] + "" };
		return myScorePreYearOnlineScoreListbySort;
	}

	/**
	 * Current-year online row by category, read from currentOnlineScoreListbySort.
	 */
	public String[] getmyScoreCurrentYearOnlineScoreListbySort() {
		String[] myScoreCurrentYearOnlineScoreListbySort = new String[] { "线上",
				currentOnlineScoreListbySort[0] + "",
				currentOnlineScoreListbySort[1] + "",
				currentOnlineScoreListbySort[2] + "",
				currentOnlineScoreListbySort[3] + "",
				currentOnlineScoreListbySort[4] + "",
				currentOnlineScoreListbySort[5] + "",
				currentOnlineScoreListbySort[6] + "",
				currentOnlineScoreListbySort[7] + "",
				currentOnlineScoreListbySort[8] + "",
				currentOnlineScoreListbySort[9] + "",
				currentOnlineScoreListbySort[10] + "",
				currentOnlineScoreListbySort[11] + "" };
		return myScoreCurrentYearOnlineScoreListbySort;
	}

	/**
	 * Previous-year offline row by category, labelled "线下".
	 */
	public String[] getmyScorePreNormalScoreListbySort() {
		String[] myScorePreNormalScoreListbySort = new String[] { "线下",
				preNormalScoreListbySort[0] + "",
				preNormalScoreListbySort[1] + "",
				preNormalScoreListbySort[2] + "",
				preNormalScoreListbySort[3] + "",
				preNormalScoreListbySort[4] + "",
				preNormalScoreListbySort[5] + "",
				preNormalScoreListbySort[6] + "",
				preNormalScoreListbySort[7] + "",
				preNormalScoreListbySort[8] + "",
				preNormalScoreListbySort[9] + "",
				preNormalScoreListbySort[10] + "",
				preNormalScoreListbySort[11] + "" };
		return myScorePreNormalScoreListbySort;
	}

	/**
	 * Current-year offline row by category, read from currentNormalScoreListbySort.
	 */
	public String[] getmyScoreCurrentNormalScoreListbySort() {
		String[] myScoreCurrentNormalScoreListbySort = new String[] { "线下",
				currentNormalScoreListbySort[0] + "",
				currentNormalScoreListbySort[1] + "",
				currentNormalScoreListbySort[2] + "",
				currentNormalScoreListbySort[3] + "",
				currentNormalScoreListbySort[4] + "",
				currentNormalScoreListbySort[5] + "",
				currentNormalScoreListbySort[6] + "",
				currentNormalScoreListbySort[7] + "",
				currentNormalScoreListbySort[8] + "",
				currentNormalScoreListbySort[9] + "",
				currentNormalScoreListbySort[10] + "",
				currentNormalScoreListbySort[11] + "" };
		return myScoreCurrentNormalScoreListbySort;
	}

	/**
	 * The row length comes from the online array plus one for the "总计" label, and the offline
	 * array is read with the same bounds, so it must be at least as long. For example, online 3.5
	 * and offline 2.0 at month index 0 give cell 1 = "5.5".
	 */
	public String[] getMyScorePreYearTotalByMonth() {
		int myScorePreYearTotalByMonthLength = preYearOnlineScoreListbyMonth.length + 1;
		String[] myScorePreYearTotalByMonth = new String[myScorePreYearTotalByMonthLength];
		myScorePreYearTotalByMonth[0] = "总计";
		// The loop starts at 1 because cell 0 holds the label; i-1 maps each cell back to its
		// array slot.
		for (int i = 1; i < myScorePreYearTotalByMonthLength; i++) {
			myScorePreYearTotalByMonth[i] = (preYearOnlineScoreListbyMonth[i - 1] + preYearNormalScoreListbyMonth[i - 1])
					+ "";
		}
		return myScorePreYearTotalByMonth;
	}

	/**
	 * Same per-month sum as above for the current-year online and offline arrays.
	 */
	public String[] getMyScoreCurrentYearTotalByMonth() {
		int currentYearTotalByMonthLength = currentYearOnlineScoreListbyMonth.length + 1;
		String[] myScoreCurrentYearTotalByMonth = new String[currentYearTotalByMonthLength];
		myScoreCurrentYearTotalByMonth[0] = "总计";
		for (int i = 1; i < currentYearTotalByMonthLength; i++) {
			myScoreCurrentYearTotalByMonth[i] = (currentYearOnlineScoreListbyMonth[i - 1] + currentYearNormalScoreListbyMonth[i - 1])
					+ "";
		}
		return myScoreCurrentYearTotalByMonth;
	}

	/**
	 * Per-category total of the previous-year online and offline arrays, laid out like the
	 * by-category rows.
	 */
	public String[] getMyScorePreYearTotalBySort() {
		int myScorePreYearTotalBySortLength = preOnlineScoreListbySort.length + 1;
		String[] myScorePreYearTotalBySort = new String[myScorePreYearTotalBySortLength];
		myScorePreYearTotalBySort[0] = "总计";
		for (int i = 1; i < myScorePreYearTotalBySortLength; i++) {
			myScorePreYearTotalBySort[i] = (preOnlineScoreListbySort[i - 1] + preNormalScoreListbySort[i - 1])
					+ "";
		}
		return myScorePreYearTotalBySort;
	}

	/**
	 * Per-category total for the current year; the length comes from currentOnlineScoreListbySort.
	 */
	public String[] getMyScoreCurrentYearTotalBySort() {
		int myScoreCurrentYearTotalBySortLength = currentOnlineScoreListbySort.length + 1;
		String[] myScoreCurrentYearTotalBySort = new String[myScoreCurrentYearTotalBySortLength];
		myScoreCurrentYearTotalBySort[0] = "总计";
		for (int i = 1; i < myScoreCurrentYearTotalBySortLength; i++) {
			myScoreCurrentYearTotalBySort[i] = (currentOnlineScoreListbySort[i - 1] + currentNormalScoreListbySort[i - 1])
					+ "";
		}
		return myScoreCurrentYearTotalBySort;
	}

	/**
	 * Adds the previous-year online by-category array, not the by-month one, so it agrees with the
	 * month figures only if callers filled both consistently; an all-zero array gives 0.
	 */
	public float getPreOnlineScoreSum() {
		float preOnlineScoreSum = 0;
		for (int i = 0; i < preOnlineScoreListbySort.length; i++) {
			preOnlineScoreSum += preOnlineScoreListbySort[i];
		}

		return preOnlineScoreSum;
	}

	/**
	 * Same sum over preNormalScoreListbySort.
	 */
	public float getPreNormalScoreSum() {
		float preNormalScoreSum = 0;
		for (int i = 0; i < preNormalScoreListbySort.length; i++) {
			preNormalScoreSum += preNormalScoreListbySort[i];
		}
		return preNormalScoreSum;
	}

	/**
	 * Same sum over currentOnlineScoreListbySort.
	 */
	public float getCurrentOnlineScoreSum() {
		float currentOnlineScoreSum = 0;
		for (int i = 0; i < currentOnlineScoreListbySort.length; i++) {
			currentOnlineScoreSum += currentOnlineScoreListbySort[i];
		}
		return currentOnlineScoreSum;
	}

	/**
	 * Same sum over currentNormalScoreListbySort.
	 */
	public float getCurrentNormalScoreSum() {
		float currentNormalScoreSum = 0;
		for (int i = 0; i < currentNormalScoreListbySort.length; i++) {
			currentNormalScoreSum += currentNormalScoreListbySort[i];
		}
		return currentNormalScoreSum;
	}

}
