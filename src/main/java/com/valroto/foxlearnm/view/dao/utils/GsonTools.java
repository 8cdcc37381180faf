/*
 * Static wrappers around one shared Gson instance that parse JSON text into objects, string
 * arrays, lists and maps, plus one method that serializes back to JSON. Every parse method first
 * returns null for null, blank or literal null text, then passes the rest to Gson, which throws on
 * malformed input.
 */
package com.valroto.foxlearnm.view.dao.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON解析. 空内容或 "null" 返回 null
 */
public class GsonTools {

	private static final Gson gson = new Gson();

	private static boolean isEmpty(String json) {
		// Whitespace is trimmed before both checks, so "  null " also counts as empty.
		return json == null || json.trim().length() == 0 || json.trim().equals("null");
	}

	// 解析为对象
	public static <T> T getObject(String json, Class<T> cls) {
		if (isEmpty(json)) {
			return null;
		}
		return gson.fromJson(json, cls);
	}

	// 解析 [["a","b"],...]
	public static ArrayList<String[]> getStringList(String json) {
		if (isEmpty(json)) {
			return null;
		}
		// An anonymous TypeToken subclass keeps the generic element type, which a plain class
		// literal would lose to erasure.
		return gson.fromJson(json, new TypeToken<ArrayList<String[]>>() {
		}.getType());
	}

	// 解析 [{"k":任意值},...]
	public static ArrayList<Map<String, Object>> getListTMap(String json) {
		if (isEmpty(json)) {
			return null;
		}
		// With Object values Gson gives JSON numbers as Double and nested objects as maps, so
		// {"n":3} yields 3.0.
		return gson.fromJson(json, new TypeToken<ArrayList<Map<String, Object>>>() {
		}.getType());
	}

	// 解析 ["a","b",...]
	public static ArrayList<String> getList(String json) {
		if (isEmpty(json)) {
			return null;
		}
		return gson.fromJson(json, new TypeToken<ArrayList<String>>() {
		}.getType());
	}

	// 解析 [{"k":"v"},...]
	public static ArrayList<Map<String, String>> getListTMapS(String json) {
		if (isEmpty(json)) {
			return null;
		}
		return gson.fromJson(json, new TypeToken<ArrayList<Map<String, String>>>() {
		}.getType());
	}

	// 解析 {"k":[{"k":"v"},...],...}
	public static Map<String, List<Map<String, String>>> getMapListMap(String json) {
		if (isEmpty(json)) {
			return null;
		}
		return gson.fromJson(json, new TypeToken<Map<String, List<Map<String, String>>>>() {
		}.getType());
	}

	// 对象转JSON
	public static String createJsonString(Object value) {
		// Unlike the parse methods there is no null shortcut; Gson writes a null value as the text
		// null.
		return gson.toJson(value);
	}
}
