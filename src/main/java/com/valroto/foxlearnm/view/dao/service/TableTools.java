/*
 * Wraps HTTP calls to the learning server and turns each response body into a domain object, a
 * list, a map or raw text. Most methods pass baseUrl and params to UrlConst.getUrl and fetch the
 * result with HttpToolRun.getRequest. The note add, search and update calls and getListTMapTObj
 * send params with HttpToolRun.postRequest instead, and the getTestAbility overloads build their
 * query string by hand. Every method rejects a body that trims to the server-error text by
 * throwing a plain Exception, then hands the body to a GsonTools helper (getStringArray splits it,
 * getServerDate returns it). The class keeps no state between calls.
 */
package com.valroto.foxlearnm.view.dao.service;

import com.valroto.foxlearnm.view.dao.utils.GsonTools;
import com.valroto.foxlearnm.view.dao.utils.HttpToolRun;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.domain.AddNotes;
import com.valroto.foxlearnm.view.domain.CoursesEduTable;
import com.valroto.foxlearnm.view.domain.CoursesPromoteTable;
import com.valroto.foxlearnm.view.domain.DelMyFavorit;
import com.valroto.foxlearnm.view.domain.DeleteNotes;
import com.valroto.foxlearnm.view.domain.GetAllNotes;
import com.valroto.foxlearnm.view.domain.GetDetailNotes;
import com.valroto.foxlearnm.view.domain.MyConsumeTable;
import com.valroto.foxlearnm.view.domain.MyEduCourseSchedule;
import com.valroto.foxlearnm.view.domain.MyFavorit;
import com.valroto.foxlearnm.view.domain.MyNonEduCourseSchedule;
import com.valroto.foxlearnm.view.domain.MyOfflineTab;
import com.valroto.foxlearnm.view.domain.MyOnlineTab;
import com.valroto.foxlearnm.view.domain.MyRechargeableTable;
import com.valroto.foxlearnm.view.domain.ReccomendCourseForTest;
import com.valroto.foxlearnm.view.domain.ScoreCountTable;
import com.valroto.foxlearnm.view.domain.SearchNotes;
import com.valroto.foxlearnm.view.domain.TestAbility;
import com.valroto.foxlearnm.view.domain.UpdateNotes;
import com.valroto.foxlearnm.view.domain.UserInfo;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields, so instances are interchangeable: callers can share one or make a new one
 * per request, and no call order is required between methods.
 */
public class TableTools {

	/**
	 * 获得删除我的收藏返回的状态
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public DelMyFavorit getDelMyFavoritState(String baseUrl,
			Map<String, String> params) throws Exception {
		// Request path shared by the UrlConst-based GET methods below: getUrl combines baseUrl and
		// params, getRequest fetches the body, the body is checked for the error text, and only
		// then is it parsed.
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();
		// If getRequest returns null, the trim() call on the next line throws NullPointerException
		// before the error check or parsing.
		String jsonString = hrun.getRequest(url);
		// The whole trimmed body must equal the error text: "  服务器错误\n" trims to a match and
		// throws, but a body that also contains other text goes on to the parser. Only the check
		// trims; the untrimmed string is what gets parsed.
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		// 得到对象
		DelMyFavorit result = GsonTools.getObject(jsonString,
				DelMyFavorit.class);
		// Returned exactly as GsonTools.getObject produced it, with no further checks in this
		// method.
		return result;
	}

	/**
	 * Same GET, check and parse sequence as getDelMyFavoritState, with CoursesPromoteTable as the
	 * target class.
	 */
	public CoursesPromoteTable getCoursesPromoteTable(String baseUrl,
			Map<String, String> params) throws Exception {
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();
		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		// 得到对象
		CoursesPromoteTable result = GsonTools.getObject(jsonString,
				CoursesPromoteTable.class);
		// 返回结果对象
		return result;
	}

	/**
	 * 获得我的收藏
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 */
	public MyFavorit getMyFavorit(String baseUrl, Map<String, String> params)
			throws Exception {

		// 将baseUrl和parameter拼接成一个字符串

		String url = UrlConst.getUrl(baseUrl, params);
		// A new HttpToolRun is made for each call, so no connection object is kept between
		// requests.
		HttpToolRun hrun = new HttpToolRun();

		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		// 得到对象
		MyFavorit result = GsonTools
				.getObject(jsonString, MyFavorit.class);
		// 返回结果对象
		return result;
	}

	/**
	 * Same GET path as getCoursesPromoteTable, parsing into CoursesEduTable; the Exception for the
	 * error text is the only failure this method adds beyond what the helpers throw.
	 */
	public CoursesEduTable getCoursesEduTable(String baseUrl,
			Map<String, String> params) throws Exception {
		// 获取网络请求的地址
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();

		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		// 得到对象
		CoursesEduTable result = GsonTools.getObject(jsonString,
				CoursesEduTable.class);

		return result;
	}

	/**
	 * 获取用户信息
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public UserInfo getUserInfo(String baseUrl, Map<String, String> params)
			throws Exception {
		// 获取网络请求的地址
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();

		// GET with the user-info params; the result is parsed into UserInfo only after the error
		// check passes.
		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		// 得到对象
		UserInfo result = GsonTools.getObject(jsonString, UserInfo.class);
		return result;
	}

	/**
	 * 获取充值信息
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public MyRechargeableTable getMyRechargeableTable(String baseUrl,
			Map<String, String> params) throws Exception {

		// 获取网络请求的地址
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();

		// Same sequence for recharge records; MyRechargeableTable is the target class passed to
		// getObject.
		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		// 得到对象
		MyRechargeableTable result = GsonTools.getObject(jsonString,
				MyRechargeableTable.class);
		// 返回结果对象
		return result;
	}

	/**
	 * 获取在线信息
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public MyOnlineTab getMyOnlineTab(String baseUrl,
			Map<String, String> params) throws Exception {

		// 将baseUrl和parameter拼接成一个字符串
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();

		// Same sequence for the online tab; the response is parsed into MyOnlineTab.
		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		// 得到对象
		MyOnlineTab result = GsonTools.getObject(jsonString,
				MyOnlineTab.class);

		// 返回结果对象
		return result;
	}

	/**
	 * 添加笔记
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public AddNotes getAddnotes(String baseUrl, Map<String, String> params)
			throws Exception {
		// 利用post网络请求提交参数，得到json字符串
		HttpToolRun hrun = new HttpToolRun();
		// POST: params go to postRequest together with baseUrl as given, and UrlConst.getUrl is
		// not used, so nothing is appended to the URL here.
		String jsonString = hrun.postRequest(baseUrl, params);
		// Prints the raw body to standard output before the error check, so a server-error body is
		// printed too.
		System.out.println(jsonString);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		// 得到对象
		AddNotes result = GsonTools.getObject(jsonString,
				AddNotes.class);
		// 返回结果对象
		return result;
	}

	/**
	 * 搜索笔记
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public SearchNotes getSearchNotes(String baseUrl, Map<String, String> params)
			throws Exception {
		// 利用post网络请求提交参数，得到json字符串

		HttpToolRun hrun = new HttpToolRun();
		// Search also uses POST, like adding a note; the other note calls except update use GET
		// with params in the URL.
		String jsonString = hrun.postRequest(baseUrl, params);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		// 得到对象
		SearchNotes result = GsonTools.getObject(jsonString,
				SearchNotes.class);

		// 返回结果对象
		return result;
	}

	/**
	 * 获取全部笔记列表
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public GetAllNotes getAllNotes(String baseUrl, Map<String, String> params)
			throws Exception {
		// 将baseUrl和parameter拼接成一个字符串

		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();

		// Listing all notes uses GET; the body is parsed into GetAllNotes after the error check.
		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		// 得到对象
		GetAllNotes result = GsonTools.getObject(jsonString,
				GetAllNotes.class);

		// 返回结果对象
		return result;
	}

	/**
	 * 获取笔记详情
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public GetDetailNotes getDetailNotes(String baseUrl,
			Map<String, String> params) throws Exception {
		// 利用get网络请求，从服务器获取笔记信息，得到json字符串
		// 首先，拼接url这样的参数列表
		// 将baseUrl和parameter拼接成一个字符串

		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();

		// Note details are fetched with GET, so the identifying params travel in the URL built by
		// getUrl.
		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		// 得到对象
		GetDetailNotes result = GsonTools.getObject(jsonString,
				GetDetailNotes.class);

		// 返回结果对象
		return result;
	}

	/**
	 * 更新笔记
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public UpdateNotes getUpdateNotes(String baseUrl, Map<String, String> params)
			throws Exception {
		// 利用post网络请求提交参数，得到json字符串
		HttpToolRun hrun = new HttpToolRun();
		// Update uses POST like getAddnotes and also prints the raw body before the error check.
		String jsonString = hrun.postRequest(baseUrl, params);
		System.out.println(jsonString);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		// 得到对象
		UpdateNotes result = GsonTools.getObject(jsonString,
				UpdateNotes.class);

		// 返回结果对象
		return result;
	}

	/**
	 * 删除笔记
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public DeleteNotes getDeleteNotes(String baseUrl, Map<String, String> params)
			throws Exception {
		// 将baseUrl和parameter拼接成一个字符串

		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();

		// Deleting a note uses GET, so its params go into the URL, unlike add and update which
		// POST them.
		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		// 得到对象
		DeleteNotes result = GsonTools.getObject(jsonString,
				DeleteNotes.class);

		// 返回结果对象
		return result;
	}
	
	
	
	/**
	 * 获取消费信息
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public MyConsumeTable getMyConsumeTable( String baseUrl, Map<String, String>params ) throws Exception {
		
		// 获取网络请求的地址
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();
		
		// Same GET, check and parse sequence; the target class is MyConsumeTable.
		String jsonString = hrun.getRequest(url);
		if(jsonString.trim().equals("服务器错误")){
			throw new Exception("服务器错误");
		}
		// 得到对象
		MyConsumeTable result = GsonTools.getObject(jsonString, MyConsumeTable.class);
		// 返回结果对象			
		return result;
	}
	
	
	/**
	 * 获取离线信息
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public MyOfflineTab getMyOfflineTab(String baseUrl, Map<String, String>params ) throws Exception {
		
		// 将baseUrl和parameter拼接成一个字符串
		
				String url = UrlConst.getUrl(baseUrl, params);
				HttpToolRun hrun = new HttpToolRun();
				
				// Same sequence for the offline tab; only the deeper indentation differs from the
				// other methods.
				String jsonString = hrun.getRequest(url);
				if(jsonString.trim().equals("服务器错误")){
					throw new Exception("服务器错误");
				}
				// 得到对象
				MyOfflineTab result = GsonTools.getObject(jsonString, MyOfflineTab.class);
				
		// 返回结果对象
		return result;
	}
	/**
	 * 获取测试分数信息
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public ScoreCountTable getScoreCountTable(String baseUrl,
			Map<String, String> params) throws Exception {

		// 将baseUrl和parameter拼接成一个字符串
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();

		// Score counts follow the same GET, check and parse sequence, parsed into ScoreCountTable.
		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {

			throw new Exception("服务器错误");
		}
		// 得到对象
		ScoreCountTable result = GsonTools.getObject(jsonString,
				ScoreCountTable.class);

		// 返回结果对象
		return result;
	}

	/**
	 * No Javadoc; same GET path as the other schedule method, parsing into MyEduCourseSchedule.
	 */
	public MyEduCourseSchedule getMyEduCourseSchedule(String baseUrl,
			Map<String, String> params) throws Exception {
		// 获取网络请求的地址
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();

		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		// 得到对象
		MyEduCourseSchedule result = GsonTools.getObject(jsonString,
				MyEduCourseSchedule.class);
		// 返回结果对象
		return result;
	}

	/**
	 * 非教务课程表
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public MyNonEduCourseSchedule getMyNonEduCourseSchedule(String baseUrl,
			Map<String, String> params) throws Exception {
		// 获取网络请求的地址
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();

		// Same path as getMyEduCourseSchedule, but parsed into MyNonEduCourseSchedule.
		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		// 得到对象
		MyNonEduCourseSchedule result = GsonTools.getObject(jsonString,
				MyNonEduCourseSchedule.class);
		// 返回结果对象
		return result;
	}

	/**
	 * 获得推荐课程
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public List<String[]> getReccomendCourse(String baseUrl,
			Map<String, String> params) throws Exception {
		// 获取网络请求的地址
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();

		// The result comes from GsonTools.getStringList with no target class, so each row is
		// returned as a String array.
		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		// 得到对象
		List<String[]> result = GsonTools.getStringList(jsonString);
		return result;
	}

	/**
	 * 获取视频列表
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public List<String[]> getVideoList(String baseUrl, Map<String, String> params)
			throws Exception {
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();
		// Same body handling as getReccomendCourse: error check, then getStringList into rows of
		// String arrays.
		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		List<String[]> result = GsonTools.getStringList(jsonString);

		return result;
	}

	/**
	 * Takes no baseUrl and does not use UrlConst; the query is built in this method against a
	 * fixed base address.
	 */
	public TestAbility getTestAbility(int testId, String empNum)
			throws Exception {
		// The other getTestAbility overload builds the same query against a caller-supplied
		// baseUrl instead.
		String baseUrl = "http://203.0.113.10:8080/learnManager/servlet/ExamData";
		// empNum is wrapped in single quotes and URL-encoded with them; testId is written as a
		// plain number. For example, testId 3 and empNum A1 give
		// "?tableName=TestAbility&testId=3&empNum=%27A1%27".
		String url = baseUrl + "?" + "tableName=TestAbility&testId=" + testId
				+ "&empNum=" + URLEncoder.encode("'" + empNum + "'", "UTF-8");
		// testId is an int and needs no encoding; tableName is fixed text, so only empNum passes
		// through URLEncoder.
		HttpToolRun hrun = new HttpToolRun();

		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}

		// The body is parsed into TestAbility only if it is not the error text.
		TestAbility result = GsonTools.getObject(jsonString,
				TestAbility.class);

		return result;
	}

	/**
	 * 获得成绩和基本信息
	 * 
	 * @param baseUrl
	 * @param testId
	 * @param empNum
	 * @return
	 * @throws Exception
	 */
	public TestAbility getTestAbility(String baseUrl, int testId, String empNum)
			throws Exception {
		// Same query as the fixed-address overload. URLEncoder turns a space into '+', so empNum
		// "A B" becomes %27A+B%27, and a null empNum is concatenated as the text null, giving
		// %27null%27.
		String url = baseUrl + "?" + "tableName=TestAbility&testId=" + testId
				+ "&empNum=" + URLEncoder.encode("'" + empNum + "'", "UTF-8");
		HttpToolRun hrun = new HttpToolRun();

		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}

		// Returns a TestAbility parsed the same way as the overload without baseUrl.
		TestAbility result = GsonTools.getObject(jsonString,
				TestAbility.class);

		return result;
	}

	/**
	 * 获得推荐的课程
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 */
	public ReccomendCourseForTest getReccomendCourseForTest(String baseUrl,
			Map<String, String> params) throws Exception {
		// Uses UrlConst.getUrl, unlike getTestAbility, so its params follow the same URL building
		// as the other GET methods.
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();

		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		// The body is parsed as a single ReccomendCourseForTest object, while getReccomendCourse
		// returns rows of String arrays.
		ReccomendCourseForTest result = GsonTools.getObject(jsonString,
				ReccomendCourseForTest.class);
		return result;
	}

	/**
	 * 获得课程分析结果列表
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public List<String[]> getCourseAnalysisList(String baseUrl,
			Map<String, String> params) throws Exception {
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();
		// Course analysis rows come back through getStringList, the same list form as
		// getVideoList.
		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		List<String[]> result = GsonTools.getStringList(jsonString);
		return result;
	}

	/**
	 * 得到难度分析数据
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public List<String[]> getDifficultyAnalysis(String baseUrl,
			Map<String, String> params) throws Exception {
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();
		// Difficulty analysis uses the identical GET, check and getStringList sequence; only the
		// caller's baseUrl and params differ.
		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		List<String[]> result = GsonTools.getStringList(jsonString);
		return result;
	}

	/**
	 * 研究思维导图请求
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public List<String[]> getMapCourseList(String baseUrl,
			Map<String, String> params) throws Exception {
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();
		// Mind-map course list: same GET and row parsing as getDifficultyAnalysis.
		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		List<String[]> result = GsonTools.getStringList(jsonString);
		return result;
	}

	/**
	 * 进行思维导图分析的
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public List<String[]> getMapAnalysisData(String baseUrl,
			Map<String, String> params) throws Exception {
		String url = UrlConst.getUrl(baseUrl, params);

		HttpToolRun hrun = new HttpToolRun();
		// Mind-map analysis data: same sequence again, returning rows of String arrays.
		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		List<String[]> result = GsonTools.getStringList(jsonString);
		return result;
	}

	/**
	 * 获取Map数据类型
	 * 
	 * @param params
	 * @return
	 */
	public List<Map<String, Object>> getListTMapTObj(String baseUrl,
			Map<String, String> params) throws Exception {
		HttpToolRun hrun = new HttpToolRun();
		// Uses POST and GsonTools.getListTMap, giving maps with Object values. This class's own
		// getListTMap uses GET and getListTMapS instead, giving String values.
		String jsonString = hrun.postRequest(baseUrl, params);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		List<Map<String, Object>> result = GsonTools.getListTMap(jsonString);
		return result;
	}

	/**
	 * 得到服务器的时间
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public String getServerDate(String baseUrl, Map<String, String> params)
			throws Exception {
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();
		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}

		// The raw body is returned as is, not trimmed or parsed, so surrounding whitespace such as
		// a trailing newline reaches the caller.
		String result = jsonString;
		return result;
	}

	/**
	 * 获取list string []
	 * 
	 * @param params
	 * @return
	 */
	public List<String[]> getListStringArray(String baseUrl,
			Map<String, String> params) throws Exception {
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();

		// Same as getReccomendCourse but under a generic name; the caller's baseUrl alone picks
		// the data.
		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		// 得到对象
		List<String[]> result = GsonTools.getStringList(jsonString);

		return result;
	}

	/**
	 * 获取字符串列表
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 */
	public List<String> getList(String baseUrl, Map<String, String> params)
			throws Exception {
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();
		String jsonString = hrun.getRequest(url);
		// The trimmed body is compared here, but the untrimmed body is what GsonTools.getList
		// parses into a flat list of strings.
		if (jsonString.trim().equals("服务器错误")) {

			throw new Exception("服务器错误");
		}
		// 得到对象
		List<String> result = GsonTools.getList(jsonString);

		// 返回结果对象
		return result;
	}

	/**
	 * 获取list，元素为string string
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, String>> getListTMap(String baseUrl,
			Map<String, String> params) throws Exception {

		String url = UrlConst.getUrl(baseUrl, params);

		HttpToolRun hrun = new HttpToolRun();

		// GET request whose body getListTMapS turns into maps with String keys and String values.
		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {

			throw new Exception("服务器错误");
		}
		// 得到对象
		List<Map<String, String>> result = GsonTools.getListTMapS(jsonString);

		// 返回结果对象
		return result;

	}

	/**
	 * 得到数组
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 */
	public String[] getStringArray(String baseUrl, Map<String, String> params)
			throws Exception {
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();
		// No GsonTools step follows: the body is split on commas as plain text.
		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		System.out.println(jsonString);
		// String.split drops trailing empty pieces but keeps inner ones: "a,b," gives [a, b],
		// "a,,b" gives [a, , b], and an empty body gives one empty string.
		String[] result = jsonString.split(",");
		for (String str : result) {
			System.out.println(str);
		}
		return result;
	}
	

	
	/**
	 * 得到课程信息
	 * @param baseUrl
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public Map<String, List<Map<String, String>>> getMapListTMap(
			String baseUrl, Map<String, String> params) throws Exception {
		String url = UrlConst.getUrl(baseUrl, params);
		HttpToolRun hrun = new HttpToolRun();
		// GET request whose body is expected to be a map from keys to lists of string maps, the
		// shape getMapListMap returns.
		String jsonString = hrun.getRequest(url);
		if (jsonString.trim().equals("服务器错误")) {
			throw new Exception("服务器错误");
		}
		// getMapListMap gives a map from each key to its list of String maps, and the result goes
		// back to the caller unchanged.
		Map<String, List<Map<String, String>>> result = GsonTools
				.getMapListMap(jsonString);
		return result;
	}
}
