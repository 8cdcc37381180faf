/*
 * Holds the Handler message codes for downloads and helpers that cut a string after its last slash
 * or dot.
 */
package com.valroto.foxlearnm.view.dao.service;

public class FileUtils {
	public static final int startDownloadMsg = 1;
	public static final int updateDownloanMsg = 2;
	public static final int endDownloadMsg = 3;
	public static final int dataFindErr = 4;
	
	/**
	 * Without a slash, the whole string is returned.
	 */
	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

	public static String getFileType(String name) {
		return name.substring(name.lastIndexOf(".") + 1);
	}
}
