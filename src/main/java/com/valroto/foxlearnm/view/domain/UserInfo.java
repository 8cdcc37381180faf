/*
 * Plain holder for one employee's profile, with every field a String behind a matching getter and
 * setter and no validation or conversion, so each value keeps whatever text the caller supplied.
 */
package com.valroto.foxlearnm.view.domain;

public class UserInfo {
	private String dept;// 所在部门
	private String empNum;// 工号
	private String username;// 用户名
	private String workSite;// 所在厂区
	/**
	 * Capitalised field name; setSex assigns it without this because its parameter is the
	 * lowercase sex, so the two names do not clash.
	 */
	private String Sex;// 性别
	private String deptSort;// 所在部门类型
	/**
	 * Kept as text rather than a date type, and no format is enforced here.
	 */
	private String factoryEntryDate;// 入厂日期
	private String workSort;// 工种
	/**
	 * Its accessors are getbBG and setbBG, and those of bBU are getbBU and setbBU, keeping the
	 * field's lowercase b after get or set.
	 */
	private String bBG;//所在BG
	private String bBU;//所在BU
	private String level;//级别（例如24级）
	private String title;//头衔
	
	public String getEmpNum() {
		return empNum;
	}
	public void setEmpNum(String empNum) {
		this.empNum = empNum;
	}
	public String getDept() {
		return dept;
	}
	public void setDept(String dept) {
		this.dept = dept;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getWorkSite() {
		return workSite;
	}
	public void setWorkSite(String workSite) {
		this.workSite = workSite;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getDeptSort() {
		return deptSort;
	}
	public void setDeptSort(String deptSort) {
		this.deptSort = deptSort;
	}
	public String getFactoryEntryDate() {
		return factoryEntryDate;
	}
	public void setFactoryEntryDate(String factoryEntryDate) {
		this.factoryEntryDate = factoryEntryDate;
	}
	public String getWorkSort() {
		return workSort;
	}
	public void setWorkSort(String workSort) {
		this.workSort = workSort;
	}
	public String getbBG() {
		return bBG;
	}
	public void setbBG(String bBG) {
		this.bBG = bBG;
	}
	public String getbBU() {
		return bBU;
	}
	public void setbBU(String bBU) {
		this.bBU = bBU;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	
}
