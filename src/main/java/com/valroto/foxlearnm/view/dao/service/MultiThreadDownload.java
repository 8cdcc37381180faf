/*
 * Coordinates a split download on its own thread: it reads the file's length from an HTTP request,
 * pre-sizes the target file under savePath, starts one FileDownloadThread per block, then polls
 * them once a second. Each poll sums their byte counts into downloadSize and derives speed and
 * percent, which the getters expose. Progress goes to the Handler as the FileUtils codes: start,
 * one update per poll, then end, or dataFindErr on an empty length, an exception or a failed
 * worker. threadNum must be set before start, since run sizes the worker array from it.
 */
package com.valroto.foxlearnm.view.dao.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class MultiThreadDownload extends Thread{
	private static final String TAG = "MultiThreadDownload";
	private String urlStr;
	private int threadNum;
	private int blockSize;
	private String savePath;
	private Handler handler;
	private int fileSize;
	private int downloadSize;
	private long curTime;
	private String fileName;
	private int downloadPersent = 0;
	private int downloadSpeed = 0;
	private int usedTime = 0;
	private boolean completed = false;

	public MultiThreadDownload(String urlStr, String savePath, Handler handler, int threadNum) {
		this.urlStr = urlStr;
		this.savePath = savePath;
		this.handler = handler;
		this.threadNum = threadNum;
		Log.i(TAG, toString());
	}

	@Override
	public String toString() {
		return "MultiThreadDownload [threadNum=" + threadNum + ", fileSize=" + fileSize + ", urlStr=" + urlStr
				+ ", savePath=" + savePath + "]";
	}

	 @Override
	 public void run() {
		 int i = 0;
		 FileDownloadThread[] fileDownloadThread = new FileDownloadThread[threadNum];
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlconn = (HttpURLConnection) url.openConnection();
			if (urlconn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "连接异常！");
				return;
			}
			System.out.println("HttpStatus.SC_OK" + HttpURLConnection.HTTP_OK);
			fileSize = urlconn.getContentLength();
			System.out.println("fileSize--" + fileSize);
			if (fileSize == 0) {
				sendMsg(FileUtils.dataFindErr);
				return;
			}
			
			fileName = FileUtils.getFileName(urlStr);
			File saveFile = new File(savePath + File.separator + fileName);
			if (!saveFile.getParentFile().exists()) {
				saveFile.getParentFile().mkdirs();
			}
			Log.i(TAG, "File total："+fileSize + "savePath: "+savePath + "FileName: "+ fileName);
			// Setting the length first lets every worker seek to and write its own offset before
			// earlier bytes arrive.
			RandomAccessFile accessFile = new RandomAccessFile(saveFile, "rwd");
			accessFile.setLength(fileSize);
			accessFile.close();
			sendMsg(FileUtils.startDownloadMsg);
			
			// Ceiling division: fileSize 10 and threadNum 3 give blockSize 4, so workers get 0-3,
			// 4-7 and 8-10, the last block taking the remainder. A threadNum of 0 throws
			// ArithmeticException here and ends in dataFindErr.
			blockSize = (fileSize%threadNum)==0?(fileSize/threadNum):(fileSize/threadNum+1);
			Log.i(TAG, "每个线程分别下载："+blockSize);
			for (i = 0; i < threadNum; i++) {
				int startPosition = i*blockSize;
				int endPostion = (i+1)!=threadNum?(((i+1)*blockSize)-1):fileSize;
				FileDownloadThread fdt = new FileDownloadThread(url, saveFile, startPosition, endPostion);
				fdt.setName("thread" +i);
				fdt.start();
				fileDownloadThread[i] = fdt;
			}
		} catch (Exception e) {
			Log.e(TAG, "Mutil下载异常"+e.getMessage());
			e.printStackTrace();
			sendMsg(FileUtils.dataFindErr);
			return;
		} 
		boolean allFinished = false;
		long startTime = System.currentTimeMillis();
		// Ends when every worker reports finished, or with dataFindErr once one has failed. The
		// total is rebuilt from all workers on each pass.
		while (!allFinished) {
			downloadSize = 0;
			allFinished = true;
			for (i = 0; i < threadNum; i++) {
				downloadSize += fileDownloadThread[i].getDownloadSize();
				if(fileDownloadThread[i].isfailed()){
					sendMsg(FileUtils.dataFindErr);
					return;
				}
				if(!fileDownloadThread[i].isfinished())
				allFinished = false;
			}
			
			//计算下载速度
			curTime = System.currentTimeMillis();
			// Clamped to 1 so the speed division cannot divide by zero during the first second.
			usedTime = (int) ((curTime - startTime)/1000);
			if (usedTime == 0) {
				usedTime = 1;
			}
			System.out.println("downloadSize: "+downloadSize + ", usedTime: " + usedTime);
			// Whole kilobytes per second: 204800 bytes after 2 seconds gives 100.
			downloadSpeed = (downloadSize / usedTime) / 1024;
			// Float arithmetic keeps downloadSize times 100 from overflowing int on files over
			// about 21 MB.
			downloadPersent = (int)((downloadSize * 100.0f) / fileSize);
			System.out.println(downloadPersent+"%");
		
			try {
				MultiThreadDownload.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// An update is posted after each sleep, including on the pass that finds all workers
			// done, before the end message.
			sendMsg(FileUtils.updateDownloanMsg);
		}
		Log.i(TAG, "下载完毕！");
		completed = true;
		sendMsg(FileUtils.endDownloadMsg);
	}
	 
	public int getFileSize() {
		return fileSize;
	}
	
	public int getDownloadSize() {
		return downloadSize;
	}
	
	public int getDownloadPersent(){
		return downloadPersent;
	}

	public int getDownloadSpeed() {
		return downloadSpeed;
	}
	
	public void setThreadNum(int threadNum) {
		this.threadNum = threadNum;
	}
	
	public boolean isCompleted(){
		return completed;
	}
	
	/**
	 * A new Message carries only the code in what, so the figures are available through the
	 * getters, not the message.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
}
