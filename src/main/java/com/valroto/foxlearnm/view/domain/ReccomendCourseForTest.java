/*
 * Holds recommended-course results: an overall list of String-array rows, five more lists of the
 * same row type, and a total count, each stored and returned exactly as set.
 */
package com.valroto.foxlearnm.view.domain;

import java.util.ArrayList;
import java.util.List;

public class ReccomendCourseForTest {

	/**
	 * Typed as ArrayList while the other five are List, so setList accepts only an ArrayList.
	 */
	private ArrayList<String[]> list;
	private List<String[]> GenerlList;
	private List<String[]> ManageList;
	private List<String[]> SkillList;
	private List<String[]> ProfessionList;
	private List<String[]> Industrylist;
	/**
	 * Set separately; nothing here keeps it equal to the size of any list.
	 */
	private int totalRecord;
	
	

	/**
	 * Returns the stored reference itself, so changes a caller makes show up in this object; this
	 * holds for every list getter and setter here, and an unset list is null.
	 */
	public ArrayList<String[]> getList() {
		return list;
	}

	public void setList(ArrayList<String[]> list) {
		this.list = list;
	}

	public List<String[]> getGenerlList() {
		return GenerlList;
	}

	public void setGenerlList(List<String[]> generlList) {
		GenerlList = generlList;
	}

	public List<String[]> getManageList() {
		return ManageList;
	}

	public void setManageList(List<String[]> manageList) {
		ManageList = manageList;
	}

	public List<String[]> getSkillList() {
		return SkillList;
	}

	public void setSkillList(List<String[]> skillList) {
		SkillList = skillList;
	}

	public List<String[]> getProfessionList() {
		return ProfessionList;
	}

	public void setProfessionList(List<String[]> professionList) {
		ProfessionList = professionList;
	}

	public List<String[]> getIndustrylist() {
		return Industrylist;
	}

	public void setIndustrylist(List<String[]> industrylist) {
		Industrylist = industrylist;
	}

	public int getTotalRecord() {
		return totalRecord;
	}

	public void setTotalRecord(int totalRecord) {
		this.totalRecord = totalRecord;
	}

}
