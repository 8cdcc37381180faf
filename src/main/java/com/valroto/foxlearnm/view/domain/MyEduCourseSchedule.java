/*
 * Carries a list of string-array course rows plus a row count and single-row text fields for
 * course name, score type, study date, progress, exam status and score. All values are stored
 * exactly as set. Nothing keeps rowCount equal to the list size or links the text fields to any
 * particular row.
 */
package com.valroto.foxlearnm.view.domain;

import java.util.List;

public class MyEduCourseSchedule {
		private List<String[]> CourseList;
		private int rowCount;
		/**
		 * rowNum is a String, unlike the int rowCount, so row numbering is held as text.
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
		 * The parameter has the same name as the capitalised field, so this is needed to assign
		 * the field.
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
