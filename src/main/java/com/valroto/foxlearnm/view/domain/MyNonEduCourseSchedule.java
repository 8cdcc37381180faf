/*
 * Carries a list of string-array course rows with a row count and text fields for one row's course
 * name, score type, study date, progress, exam status and score. Every value is stored as given
 * through plain accessors. rowCount is not derived from CourseList, and the text fields are not
 * filled from it.
 */
package com.valroto.foxlearnm.view.domain;

import java.util.List;

public class MyNonEduCourseSchedule {
		private List<String[]> CourseList;
		private int rowCount;
		/**
		 * rowNum is kept as a String while rowCount is an int, so the two are never compared here.
		 */
		private String rowNum;
		private String courseName;
		private String scoreType;
		private String studyDate;
		private String studyPorcess;
		private String examStatus;
		private String score;
		
		public List<String[]> getCourseList() {
			return CourseList;
		}
		/**
		 * The parameter shadows the capitalised field of the same name, so this is required for
		 * the assignment.
		 */
		public void setCourseList(List<String[]> CourseList) {
			this.CourseList = CourseList;
		}
		public int getRowCount() {
			return rowCount;
		}
		public void setRowCount(int rowCount) {
			this.rowCount = rowCount;
		}
		public String getRowNum() {
			return rowNum;
		}
		public void setRowNum(String rowNum) {
			this.rowNum = rowNum;
		}
		public String getCourseName() {
			return courseName;
		}
		public void setCourseName(String courseName) {
			this.courseName = courseName;
		}
		public String getScoreType() {
			return scoreType;
		}
		public void setScoreType(String scoreType) {
			this.scoreType = scoreType;
		}
		public String getStudyDate() {
			return studyDate;
		}
		public void setStudyDate(String studyDate) {
			this.studyDate = studyDate;
		}
		public String getStudyPorcess() {
			return studyPorcess;
		}
		public void setStudyPorcess(String studyPorcess) {
			this.studyPorcess = studyPorcess;
		}
		public String getExamStatus() {
			return examStatus;
		}
		public void setExamStatus(String examStatus) {
			this.examStatus = examStatus;
		}
		public String getScore() {
			return score;
		}
		public void setScore(String score) {
			this.score = score;
		}
		
}
