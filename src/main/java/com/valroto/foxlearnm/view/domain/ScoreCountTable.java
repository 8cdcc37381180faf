/*
 * Turns credit totals, held as parallel float arrays per month and per credit type for online (线上)
 * and offline (线下) study, into display rows. Each getString... row puts a label at element 0 and
 * the formatted values after it, so it lines up with the header row from getTableTagByMonth or
 * getTableTagBySort. The arrays must be set through the setters before any row or sum method is
 * called, and online and offline arrays are read by the same index.
 */
package com.valroto.foxlearnm.view.domain;

/**
 * 用于统计学分计算，总计等
 * 本类的作用是为了处理学时记录列表，按月和按学分类型统计。
 */
public class ScoreCountTable {
	private float onlineScorebyMonth[];  //按月统计的学时列表  
	private float normalScorebyMonth[]; 
	
	/**
	 * Element i names the credit type whose totals sit at index i of onlineScorebySort and
	 * normalScorebySort.
	 */
	private String scoreSortList[]; //返回的学时列表中包含的学分类型
	private float onlineScorebySort[]; //按照学分类型统计的总学分
	private float normalScorebySort[];
	
	public float[] getOnlineScorebyMonth() {
		return onlineScorebyMonth;
	}
	public void setOnlineScorebyMonth(float[] onlineScorebyMonth) {
		this.onlineScorebyMonth = onlineScorebyMonth;
	}
	public float[] getNormalScorebyMonth() {
		return normalScorebyMonth;
	}
	public void setNormalScorebyMonth(float[] normalScorebyMonth) {
		this.normalScorebyMonth = normalScorebyMonth;
	}
	public String[] getScoreSortList() {
		return scoreSortList;
	}
	public void setScoreSortList(String[] scoreSortList) {
		this.scoreSortList = scoreSortList;
	}
	public float[] getOnlineScorebySort() {
		return onlineScorebySort;
	}
	public void setOnlineScorebySort(float[] onlineScorebySort) {
		this.onlineScorebySort = onlineScorebySort;
	}
	public float[] getNormalScorebySort() {
		return normalScorebySort;
	}
	public void setNormalScorebySort(float[] normalScorebySort) {
		this.normalScorebySort = normalScorebySort;
	}
	
	//返回月份列表['1月','2月',...]
	public String[] getMonthList(){
		String[] resultArray = new String[onlineScorebyMonth.length];
		for (int i = 1; i <= onlineScorebyMonth.length; i++) {
			resultArray[i-1]=i+"月";
		}
		return resultArray;
	}
	//返回月份列表（带表头）['类型/月份','1月','2月',...]
	public String[] getTableTagByMonth(){//返回月份列表
		// One extra slot for the corner header, so 12 months give 13 entries.
		String[] resultArray = new String[onlineScorebyMonth.length+1];
		resultArray[0]="类型/月份";
		for (int i = 1; i <= onlineScorebyMonth.length; i++) {
			resultArray[i] = i + "月";
		}
		return resultArray;
	}
	//返回学分类型列表(带表头）['类型/学分', ...]
	public String[] getTableTagBySort(){
		String[] resultArray = new String[scoreSortList.length+1];
		resultArray[0]="类型/学分";
		for (int i = 1; i <= scoreSortList.length; i++) {
			resultArray[i] = scoreSortList[i - 1];
		}
		return resultArray;
	}
	//格式化按月统计的线上学分
	public String[] getStringOnlineScorebyMonth(){
		String[] resultArray = new String[onlineScorebyMonth.length+1];
		resultArray[0] = "线上";
		for (int i = 1; i <= onlineScorebyMonth.length; i++) {
			// Float concatenation gives text such as 5.0 or 2.5, which subZeroAndDot trims to 5
			// and 2.5.
			resultArray[i]= subZeroAndDot(onlineScorebyMonth[i-1]+"");
		}
		return resultArray;
	}
	//格式化按月统计的线下学分
	public String[] getStringNormalScorebyMonth(){
		String[] resultArray = new String[normalScorebyMonth.length+1];
		resultArray[0]="线下";
		for (int i = 1; i <= normalScorebyMonth.length; i++) {
			resultArray[i]= subZeroAndDot(normalScorebyMonth[i-1]+"");
		}
		return resultArray;
	}
	//格式化按月统计的总学分
	public String[] getStringSubTotalScorebyMonth(){
		// Sized by the online array while also indexing normalScorebyMonth, so the offline array
		// must be at least as long.
		String[] resultArray = new String[onlineScorebyMonth.length+1];
		resultArray[0]="总计";
		for (int i = 1; i < resultArray.length; i++) {
			resultArray[i]= subZeroAndDot((onlineScorebyMonth[i-1]+normalScorebyMonth[i-1])+"");
		}
		return resultArray;
	}
	//格式化按类型统计的线上学分
	public String[] getStringOnlineScoreBySort() {
		String[] resultArray = new String[onlineScorebySort.length+1];
		resultArray[0]="线上";
		for (int i = 1; i <= onlineScorebySort.length; i++) {
			resultArray[i]= subZeroAndDot(onlineScorebySort[i-1] + "");
		}
		return resultArray;
	}
	//格式化按类型统计的线下学分
	public String[] getStringNormalScoreBySort() {
		String[] resultArray = new String[normalScorebySort.length+1];
		resultArray[0]="线下";
		for (int i = 1; i <= normalScorebySort.length; i++) {
			resultArray[i]= subZeroAndDot(normalScorebySort[i-1] + "");
		}
		return resultArray;
	}
	//按类型统计的总学分
	public String[] getStringSubTotalBySort(){
		// As with the monthly total, normalScorebySort must be at least as long as
		// onlineScorebySort.
		String[] myScoreCurrentYearTotalBySort = new String[onlineScorebySort.length+1];
		myScoreCurrentYearTotalBySort[0]="总计";
		for (int i = 1; i < myScoreCurrentYearTotalBySort.length; i++) {
			myScoreCurrentYearTotalBySort[i]= subZeroAndDot((onlineScorebySort[i-1]+normalScorebySort[i-1])+"");
		}
		return myScoreCurrentYearTotalBySort;
	}
	//计算全年线上学分总和
	public float getOnlineScoreSum() {
		// Sums the per-type array, not the monthly one, so this total depends only on
		// onlineScorebySort.
		float currentOnlineScoreSum = 0.0f;
		for (int i = 0; i < onlineScorebySort.length; i++) {
			currentOnlineScoreSum+=onlineScorebySort[i];
		}
		return currentOnlineScoreSum;
	}
	//计算全年线下学分总和
	public float getNormalScoreSum() {
		float currentNormalScoreSum = 0.0f;
		for (int i = 0; i < normalScorebySort.length; i++) {
			currentNormalScoreSum+=normalScorebySort[i];
		}
		return currentNormalScoreSum;
	}
	//工具函数，字符串去末尾“.0”或“.00”(用于计算学分时，把浮点数转为字符串后，.0不添加到末尾，如5.0，直接设置为5)
	public String subZeroAndDot(String s){
		// Strips only when a dot follows at least one character, so integer text such as 100 keeps
		// its zeros.
		if(s.indexOf(".") > 0){
			// The end anchor makes the match run to the end, so every trailing zero goes: 5.00
			// becomes 5. and 2.50 becomes 2.5.
			s = s.replaceAll("0+?$", "");//去掉多余的0  
			// Drops the dot left behind, turning 5. into 5.
			s = s.replaceAll("[.]$", "");//如最后一位是.则去掉  
		}
		return s;
	}
}
