/*
 * Server addresses built once by appending fixed paths to a base read from the foxlearn.server
 * system property, with a local default. getUrl appends URL-encoded query parameters to any of
 * them.
 */
package com.valroto.foxlearnm.view.dao.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 服务器地址: 全部由一个基础地址组成, 基础地址取系统属性 foxlearn.server
 */
public class UrlConst {

	// 服务器基础地址
	public static final String SERVER = System.getProperty("foxlearn.server", "http://localhost:8080");

	// 数据查询(tableName)
	public static final String baseUrl = SERVER + "/learnManager/servlet/TableData";
	// 测试,分析数据
	public static final String examUrl = SERVER + "/learnManager/servlet/ExamData";
	// 学习记录,收藏写入
	public static final String updateDatabaseUrl = SERVER + "/learnManager/servlet/UpdateDatabase";
	// 大数据(dataType)
	public static final String bigDataUrl = SERVER + "/learnManager/servlet/BigData";
	// 课程订阅
	public static final String SubscriptionUrl = SERVER + "/learnManager/servlet/Subscription";
	// 课程图片目录
	public static final String ieduImgUrl = SERVER + "/iedu/images/";
	// 知识结构图页面
	public static final String knowledgeStructureUrl = SERVER + "/learnManager/knowledgeStructure.html";
	// 课程网页
	public static final String ieduUrl = SERVER + "/iedu/course";
	// 网站首页
	public static final String ieduHomeUrl = SERVER + "/iedu/";
	// 宝典类型
	public static final String bookTypeUrl = SERVER + "/book/bookType";
	// 课程档案
	public static final String bookRecordUrl = SERVER + "/book/bookRecord";
	// 手绘笔记上传
	public static final String upLoadUrl = SERVER + "/learnManager/servlet/UploadDraw";
	// 头像上传
	public static final String imageUrl = SERVER + "/learnManager/servlet/UploadImage";
	// 修改密码
	public static final String modifyPasswordUrl = SERVER + "/learnManager/service/ModifyPassword";
	// 手绘笔记图片目录
	public static final String drawUrl = SERVER + "/draw/";
	// 头像目录
	public static final String avatarUrl = SERVER + "/avatar";

	/**
	 * 拼接GET地址: baseUrl?k=v&k=v, params为null时返回baseUrl
	 */
	public static String getUrl(String baseUrl, Map<String, String> params) {
		// Null or empty params return the base unchanged, with no question mark.
		if (params == null || params.isEmpty()) {
			return baseUrl;
		}
		StringBuilder sb = new StringBuilder(baseUrl).append('?');
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Only values are encoded; keys are appended as given, and each pair ends with an
				// ampersand.
				sb.append(e.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8")).append('&');
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the platform, so this wrapper is not expected to run.
			throw new RuntimeException(e);
		}
		// Drops the trailing ampersand, so {id=1, q=a b} gives base?id=1&q=a+b.
		return sb.substring(0, sb.length() - 1);
	}
}
