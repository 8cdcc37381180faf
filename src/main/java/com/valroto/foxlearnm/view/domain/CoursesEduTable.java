/*
 * Carries a list of raw table rows along with header values for display: three names, two float
 * credits and a row count. Rows are stored as object arrays. getStringArrayList converts them into
 * string arrays, so setEduCourseList must be given a non-null list before that call.
 */
package com.valroto.foxlearnm.view.domain;

import java.util.ArrayList;
import java.util.List;

public class CoursesEduTable {
		private List<Object[]> eduCourseList;
		private String universityName;
		private String academicName;
		private String specialtyName;
		private float interCredit;
		private float outerCredit;
		/**
		 * rowCount is set on its own, and nothing here ties it to the size of eduCourseList.
		 */
		private int rowCount;
		
		public List<Object[]> getEduCourseList() {
			return eduCourseList;
		}

		public void setEduCourseList(List<Object[]> eduCourseList) {
			this.eduCourseList = eduCourseList;
		}
		public int getRowCount() {
			return rowCount;
		}

		public void setRowCount(int rowCount) {
			this.rowCount = rowCount;
		}

		public String getUniversityName() {
			return universityName;
		}

		public void setUniversityName(String universityName) {
			this.universityName = universityName;
		}

		public String getAcademicName() {
			return academicName;
		}

		public void setAcademicName(String academicName) {
			this.academicName = academicName;
		}

		public String getSpecialtyName() {
			return specialtyName;
		}

		public void setSpecialtyName(String specialtyName) {
			this.specialtyName = specialtyName;
		}

		public float getInterCredit() {
			return interCredit;
		}

		public void setInterCredit(float interCredit) {
			this.interCredit = interCredit;
		}

		public float getOuterCredit() {
			return outerCredit;
		}

		public void setOuterCredit(float outerCredit) {
			this.outerCredit = outerCredit;
		}

		/**
		 * Builds a new list holding one String[11] per stored row, in the same order; columns past
		 * index 10 are dropped, so a 12-column row yields a copy of its first 11 values.
		 */
		public List<String[]> getStringArrayList() {
			List<String[]> stringArrayList = new ArrayList<String[]>();
			for(int i=0;i<this.eduCourseList.size();i++){
				String[] str = new String[11];
				Object[] temp = eduCourseList.get(i);
				for(int j=0;j<11;j++){
					// Each of the first 11 entries must be a String or null, or the cast throws
					// ClassCastException; a row shorter than 11 throws
					// ArrayIndexOutOfBoundsException.
					str[j]=(String) temp[j];
				}
				stringArrayList.add(str);
			}
			return stringArrayList;
		}

		@Override
		public String toString() {
			return "CoursesEduTable [academicName=" + academicName
					+ ", eduCourseList=" + eduCourseList + ", interCredit="
					+ interCredit + ", outerCredit=" + outerCredit
					+ ", rowCount=" + rowCount + ", specialtyName="
					+ specialtyName + ", universityName=" + universityName
					+ "]";
		}
		
}
