/*
 * Downloads one byte range of a URL into a shared local file, as one worker of a split download.
 * run opens the file, seeks to startPosition, asks the server for the inclusive range
 * startPosition-endPosition, and copies the stream in 1024-byte chunks while keeping a running
 * byte count. The finished and failed flags and downloadSize are the state a coordinating thread
 * polls after start.
 */
package com.valroto.foxlearnm.view.dao.service;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadThread extends Thread{
	private static final String TAG = "FileDownloadThread";
	private static int BUF_SIZE = 1024;
	private URL url;
	private File file;
	/**
	 * Byte offsets in the file, with endPosition inclusive as in the Range header; curPosition
	 * advances by each chunk read.
	 */
	private int startPosition;
	private int curPosition;
	private int endPosition;
	private boolean finished = false;
	private boolean failed = false;
	private int downloadSize = 0;

	public FileDownloadThread(URL url, File file, int startPosition, int endPosition) {
		this.url = url;
		this.file = file;
		this.startPosition = startPosition;
		this.curPosition = startPosition;
		this.endPosition = endPosition;
		Log.i(TAG, toString());
	}
	
	@Override
	public void run() {
		InputStream bis = null;
		RandomAccessFile fos = null;
		byte[] buf = new byte[BUF_SIZE];
		URLConnection con = null;
		try {
			// rwd mode writes content straight through to storage; several workers open the same
			// file, and the seek keeps each one inside its own region.
			fos = new RandomAccessFile(file, "rwd");
			fos.seek(startPosition);
			con = url.openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			con.setAllowUserInteraction(true);
			System.out.println(getName() + ", startPosition: " + startPosition + ", endPosition: " + endPosition);
			con.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
			bis = con.getInputStream();
			// Stops once past endPosition or at end of stream; either way finished is set below,
			// so a short stream still counts as finished.
			while (curPosition <= endPosition) {
				int len = bis.read(buf);
				if (len == -1) {
					break;
				}
				fos.write(buf, 0, len);
				curPosition = curPosition + len;
				if (curPosition > endPosition) {
					System.out.println(getName() + ":curPosition>endPosition!");
					// Counts only bytes up to endPosition: with start 0 and end 1023, one
					// 1024-byte read makes curPosition 1024 and extralen 1, and adds 1024.
					int extralen = curPosition - endPosition;
					downloadSize += len - extralen + 1;
				} else {
					downloadSize += len;
				}
			}
			finished = true;
			Log.i(TAG, "当前" + getName() + "下载完毕");
		} catch (Exception e) {
			failed = true;
			Log.e(TAG, "下载异常" + e.getMessage());
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				System.out.println(getName() + "： 下载完成" + downloadSize);
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		super.run();
	}

	public boolean isfinished() {
		return finished;
	}

	public boolean isfailed() {
		return failed;
	}
	
	public int getDownloadSize() {
		return downloadSize;
	}

	@Override
	public String toString() {
		return "FileDownloadThread [url=" + url + ", file=" + file + ", startPosition=" + startPosition
				+ ", endPosition=" + endPosition + ", curPosition=" + curPosition + ", finished=" + finished
				+ ", downloadSize=" + (endPosition - startPosition) + "]";
	}
}
