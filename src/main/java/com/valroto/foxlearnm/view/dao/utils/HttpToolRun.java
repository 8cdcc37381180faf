/*
 * Blocking HTTP helpers: one GET and two form POSTs, each with a 10-second connect and 20-second
 * read timeout. post builds the URL-encoded body, sends it with a fixed length and returns the
 * open connection. postRequest and getRequest read the reply through readText as UTF-8 and
 * disconnect afterwards, while getInputStream hands the open stream to the caller. Error statuses
 * surface as the IOException that getInputStream throws.
 */
package com.valroto.foxlearnm.view.dao.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求(同步, 调用方自己开线程)
 */
public class HttpToolRun {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * GET请求, 返回UTF-8文本(各行直接连接)
	 */
	public String getRequest(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("GET");
		try {
			// readLine drops line endings, so a reply with lines "a" and "b" returns "ab".
			return readText(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * POST表单请求, 返回UTF-8文本(各行直接连接)
	 */
	public String postRequest(String url, Map<String, String> params) throws Exception {
		HttpURLConnection conn = post(url, params);
		try {
			return readText(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * POST表单请求, 返回响应流(由调用方读取并关闭)
	 */
	public InputStream getInputStream(String url, Map<String, String> params) throws Exception {
		// The connection is not disconnected here; the caller must close the returned stream.
		return post(url, params).getInputStream();
	}

	private HttpURLConnection post(String url, Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// An ampersand goes before every pair but the first, so {a=1, b=x y} becomes
				// a=1&b=x+y, in the map's iteration order.
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are both encoded; a null value becomes the text null.
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		}
		byte[] body = sb.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// The length is the encoded byte count, not the character count, so multi-byte characters
		// are counted right; it must be set before getOutputStream.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
		return conn;
	}

	private String readText(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		try {
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			return sb.toString();
		} finally {
			reader.close();
		}
	}
}
