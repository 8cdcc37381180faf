/*
 * Lazily created singleton that sends text fields and bitmaps to a URL as one multipart/form-data
 * POST. postBitmap writes every part into an in-memory buffer, encoding each bitmap as PNG, then
 * sends the buffer with a fixed Content-Length. It returns whether the response code was 200. Text
 * parts go first, then file parts, each opened by the random boundary, and the body ends with the
 * closing boundary marker.
 */
package com.valroto.foxlearnm.view.dao.service;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 上传图片: multipart/form-data, 文本字段加每张图片一个PNG文件(字段名为key, 文件名为key.png)
 */
public class UploadBitmap {

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	private static UploadBitmap instance;

	private UploadBitmap() {
	}

	public static synchronized UploadBitmap getInstance() {
		if (instance == null) {
			instance = new UploadBitmap();
		}
		return instance;
	}

	/**
	 * 上传, 服务器返回200时为成功
	 */
	public boolean postBitmap(String url, Map<String, String> params, Map<String, Bitmap> files)
			throws IOException {
		// A random UUID as boundary makes it unlikely to appear inside field values or PNG bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try {
			// 先在内存中组装请求体, 以定长方式发送
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// 文本字段
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(e.getKey())
							.append("\"").append(LINE_END);
					sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					sb.append(LINE_END);
					// String.valueOf turns a null value into the text "null".
					sb.append(String.valueOf(e.getValue())).append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}
			// 图片文件
			if (files != null) {
				for (Map.Entry<String, Bitmap> e : files.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(e.getKey())
							.append("\"; filename=\"").append(e.getKey()).append(".png\"")
							.append(LINE_END);
					sb.append("Content-Type: image/png").append(LINE_END);
					sb.append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
					// PNG is lossless, so the quality argument is ignored; image bytes follow the
					// part headers directly, and a CRLF then ends the part.
					e.getValue().compress(Bitmap.CompressFormat.PNG, 100, out);
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			// The closing delimiter is --boundary-- plus CRLF; with no params and no files the
			// body holds only this line.
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			// The length has to be set before getOutputStream, which is why the whole body is
			// built first; a 2000-byte buffer sends Content-Length 2000.
			conn.setFixedLengthStreamingMode(out.size());
			OutputStream os = conn.getOutputStream();
			out.writeTo(os);
			os.close();

			// Any status other than 200, 201 included, returns false without reading the response
			// body.
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// 读完响应
				InputStream is = conn.getInputStream();
				byte[] buf = new byte[1024];
				// The body is read to the end and discarded; only the status decides the result.
				while (is.read(buf) != -1) {
				}
				is.close();
				return true;
			}
			return false;
		} finally {
			// Runs on every path, including an IOException from connecting, writing or reading,
			// which still propagates to the caller.
			conn.disconnect();
		}
	}
}
