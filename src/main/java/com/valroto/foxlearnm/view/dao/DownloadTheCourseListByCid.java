/*
 * Fetches a course's resource list from the server on a worker thread, then opens the screen that
 * suits its file type. The constructor shows a cancelable progress dialog and starts loadCourse at
 * once. The worker stores the result in mediaslist and posts a message whose arg1 the Handler
 * reads. A list leads to distribute, which starts a document list, the media player or the
 * browser. A fetch error retries.
 */
package com.valroto.foxlearnm.view.dao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.utils.Const;
import com.valroto.foxlearnm.view.utils.media.DocumentSourceListActivity;
import com.valroto.foxlearnm.view.utils.media.MediaActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadTheCourseListByCid {

	private Context context;
	private int cid;
	private ArrayList<String[]> mediaslist = null;

	/**
	 * Counts failed fetches. The handler retries only while the count stays below 5, so at most
	 * five fetches start: the first plus four retries.
	 */
	private int count = 0;
	private int ResourceNumberError = 10002;
	private String currentItem = "0";

	public DownloadTheCourseListByCid(int cid,Context context,String currentItem){
		this.cid=cid;
		this.context=context;
		// A null position falls back to "0", the start item passed to the media player.
		if(currentItem ==null){
			this.currentItem = "0";
		}else{
			this.currentItem = currentItem;
		}
		progress = ProgressDialog.show(context, "系统信息", "正在准备资源，请等待...       ", true, true);
		progress.setCanceledOnTouchOutside(false);
		loadCourse();
	}

	/**
	 * 获取到下载的课程列表的，进行课程列表界面的跳转
	 */
	protected void distribute() {
		// Only the first resource's type at index 3 decides the screen for the whole list. "pdf"
		// opens the document list. Any other non-null type except "swf" and "jar" opens the media
		// player. A null type, "swf" or "jar" opens the course page in the browser with the cid
		// query.
		if(mediaslist.get(0)[3]!=null && mediaslist.get(0)[3].equals("pdf")){
			Intent intent1=new Intent(context , DocumentSourceListActivity.class);
			Bundle course_list=new Bundle();
			course_list.putSerializable("course", mediaslist);
			course_list.putString("cid", cid+"");
			intent1.putExtra("course", course_list);
			context.startActivity(intent1);
		}else if(mediaslist.get(0)[3]!=null && !mediaslist.get(0)[3].equals("swf")&& !mediaslist.get(0)[3].equals("jar")){
			Intent intent = new Intent(context, MediaActivity.class);
			Bundle mediaslist_bundle = new Bundle();
			mediaslist_bundle.putSerializable("mediaslist", mediaslist);
			mediaslist_bundle.putString("cid", cid+"");
			mediaslist_bundle.putString("currentItem", currentItem);
			intent.putExtra("mediaslist", mediaslist_bundle);
			context.startActivity(intent);
		}else{
			Toast.makeText(context, "系统暂不支持该文件的播放！！", Toast.LENGTH_SHORT).show();
			Uri uri = Uri.parse(UrlConst.ieduUrl+"?cid="+cid);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			context.startActivity(intent);
		}
		// This runs after whichever branch started an activity, including the browser branch.
		if(progress!=null){
			progress.dismiss();
		}
	}

	public final int VIDEO_LIST=14;

	public ProgressDialog progress;
	
	/**
	 * Built with no Looper argument, the Handler binds to the looper of the thread that ran the
	 * constructor, so distribute and retries run there rather than on the worker.
	 */
	private Handler handler=new Handler(){

		public void handleMessage(Message msg){
			if (msg.arg1 == VIDEO_LIST) {
				distribute();
			}else if (msg.arg1 == ResourceNumberError) {
				count++;
				if (count < 5) {
					loadCourse();
				}
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * 从服务器上查询此课程的资源列表
	 * 
	 **/
	private void loadCourse() {
		new Thread(){
			@Override
			public void run() {
				Map<String,String> parameters=new HashMap<String, String>();
				parameters.put("tableName", "MyVideoMessage");	//sql中的表名
				parameters.put("empNum", CommonApplication.jobNo);	//条件
				parameters.put("cid", cid+"");	//条件
				TableTools tt=new TableTools();
				try {
					// The parameters name the remote table, the employee from
					// CommonApplication.jobNo and the course id. Any exception is posted as
					// ResourceNumberError, which triggers a retry.
					mediaslist=(ArrayList<String[]>) tt.getVideoList(UrlConst.examUrl, parameters);
				} catch (Exception e) {
					e.printStackTrace();
					mySendMessage(ResourceNumberError);
					return;
				}
				if(mediaslist!=null){
					mySendMessage(VIDEO_LIST);	//发送成功信息
				}
				// The handler above acts only on VIDEO_LIST and ResourceNumberError.
				if (mediaslist == null) {
					mySendMessage(Const.NO_DATA_FLAG);

				}
				super.run();
			}

			private void mySendMessage(int arg1) {
				Message msg=new Message();
				msg.arg1=arg1;
				handler.sendMessage(msg);
			}
		}.start();
	}
}
