/*
 * Holder for an ability test: the questions and the past results, each a list of string-array
 * rows, read and written only through getters and setters.
 */
package com.valroto.foxlearnm.view.domain;

import java.util.List;

/**
 * 能力测试: testList 为试题, resultList 为历次测试结果
 */
public class TestAbility {
	private List<String[]> testList;
	private List<String[]> resultList;

	public List<String[]> getTestList() {
		return testList;
	}
	public void setTestList(List<String[]> testList) {
		this.testList = testList;
	}
	public List<String[]> getResultList() {
		return resultList;
	}
	public void setResultList(List<String[]> resultList) {
		this.resultList = resultList;
	}

}
