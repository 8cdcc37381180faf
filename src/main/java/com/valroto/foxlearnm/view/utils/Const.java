/*
 * Holds shared codes: request kinds numbered 1 to 22, result and status flags from 9998 to 10007,
 * and text shown when a query returns nothing. All numeric values are distinct, so the two ranges
 * never collide.
 */
package com.valroto.foxlearnm.view.utils;

public class Const {

	// ==============查询文本描述===============

	public static String[] dataNotFind = { "",
			"非学历班学员,无对应课程",
			"最近一个月无课程安排",
			"无购买记录",
			"暂无线上学习记录",
			"暂无线下学习记录",
			"",
			"最近一个月无课程安排", "", "", "", "",
			"搜索无结果,课程有待添加", "", "", "", "", "" };

	public static final int MY_COURSES_EDU_BG = 1;// 教育包课程
	public static final int MY_LOG_EDU = 2;
	public static final int MY_ACCOUNT_ONLINE_CSM = 3;// 线上测试消费记录
	public static final int MY_RECORD_ONLINE = 4;
	public static final int MY_RECORD_NORMAL = 5;

	public static final int MY_SCORE_COUNT = 6;// 我的积分

	public static final int MY_LOG_NONEDU = 7;

	public static final int MY_ACCOUNT_BALANCE = 10;// 账户结余

	public static final int MY_COURSES_PROMOTE = 12;// 促销课程

	public static final int RECCOMMEND_COURSE_FOR_TEST = 15;// 推荐课程
	public static final int COURSE_ANALYSIS = 16;// 课程分析

	public static final int TEST_DATE = 18;// 预定测试时间

	public static final int COURSE_MAP_DATA = 20;// 知识地图课程数据

	public static final int KNOWLEDGE_COURSE_LIST = 21;// 知识地图课程列表

	public static final int KNOWLEDGE_COURSE_DATA = 22;// 知识地图数据


	public static final int NO_DATA_FLAG = 10000;

	public static final int NO_DATA_FLAG_EXTRA = 10001;

	public static final int CONN_ERROR = 10002;

	public static final int CONN_ERROR_EXTRA = 10003;
	
	public static final int REFRESH_F = 10004;
	
	public static final int DELETE_FLAG = 10005;
	
	public static final int DELETE_OK = 10006;
	
	public static final int DELETE_ERR = 10007;
	
	/**
	 * The two success codes sit just below the 10000 flag block rather than inside it.
	 */
	public static final int SUCCEED = 9999;
	
	public static final int SUCCEED2 = 9998;

}
