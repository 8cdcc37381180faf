/*
 * Creates a new note or edits an existing one, depending on how the activity is started. If the
 * extras' EditFlag is "EDIT", it fetches the note on a background thread and fills the two text
 * fields. Otherwise it starts empty in create mode. Save checks that both fields are non-empty,
 * then sends either an add or an update request on a worker thread. Each worker stores its result
 * in a field and posts a Message whose arg1 names the request to handler. The handler runs on the
 * UI thread, reads that field and shows a dialog whose confirm button closes the activity.
 */
package com.valroto.foxlearnm.view.notes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.domain.AddNotes;
import com.valroto.foxlearnm.view.domain.GetDetailNotes;
import com.valroto.foxlearnm.view.domain.UpdateNotes;
import com.valroto.foxlearnm.view.minterface.DialogConfirmListener;
import com.valroto.foxlearnm.view.utils.ExitApplication;
import com.valroto.foxlearnm.view.utils.dialog.DialogUtils;

import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class EditNotesActivity extends MyActivity {

	private ImageView back;
	Socket theclientSocket;
	private String DetialNotes;
	Runnable sendRunnable;
	private TextView tvEditTitle;
	private EditText etTitle;
	private EditText etContent;
	private Button btnEditNotes;
	/**
	 * Fields parsed from the detail response; index 1 is the title and index 2 is the content.
	 */
	private String allNotesStringList[];
	String allNotesString;
	/**
	 * Written by the worker threads and read by handler. A null value after the matching arg1
	 * arrives means the request threw.
	 */
	AddNotes Aresult=null;
	UpdateNotes Uresult=null;
	GetDetailNotes DetailResult=null;
	String title=null;
	String content=null;
	Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_notes);
		ExitApplication.getInstance().addActivity(this);
		etTitle=(EditText)findViewById(R.id.etNewNotesTitle);
		etContent=(EditText)findViewById(R.id.etNewNotesContent);
		tvEditTitle=(TextView)findViewById(R.id.activity_main_child_title);
		tvEditTitle.setText("创建笔记");
		back = (ImageView) findViewById(R.id.activity_main_child_back_btn);
		btnEditNotes=(Button)findViewById(R.id.btnEditNotes);
		btnEditNotes.setVisibility(1);
		back.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				backToHome();
			}
			
		});
		// The starting intent must carry extras with an EditFlag string, because equals is called
		// on it directly. Any value other than "EDIT" leaves the screen in create mode.
		bundle = this.getIntent().getExtras();
		if(bundle.getString("EditFlag").equals("EDIT")){
			downloadDetialData();
			// This header text also serves as the mode flag: judgeMent compares against it to
			// choose update over add, so the two strings must stay identical.
			tvEditTitle.setText("修改笔记");
		}
		btnEditNotes.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				System.out.println("正在保存记录--------》》");
				judgeMent();				
			}
			
		});
	}
	/**
	 * Reads n_id from the launching intent and asks TableTools for that note. It reports back with
	 * arg1 2, and the handler parses the reply into the fields.
	 */
	private void downloadDetialData(){
		final Intent newindex = this.getIntent();
		final String NIdStr = newindex.getExtras().getString("n_id");
		new Thread(){
			@Override
			public void run(){
				try{
					Map<String,String> map = new HashMap<String,String>();
					map.put("tableName", "GetDetailNotes");
					map.put("n_id", NIdStr);	
					DetailResult=new TableTools().getDetailNotes(UrlConst.baseUrl, map);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				// Posted whether or not the request threw, so the handler always gets an answer; a
				// null DetailResult then leads to the network toast.
				sendMessage();
				super.run();
			}
			private void sendMessage(){
				Message msg =new Message();
				msg.arg1 =2;
				handler.sendMessage(msg);
			}
		}.start();
	}
	//判断标题和内容是否为空
	public void judgeMent(){
		// Title and content are copied into fields here because the worker threads started below
		// read them from there rather than from the views.
		title=etTitle.getText().toString();
		content=etContent.getText().toString();
		if(title.equals("")||content.equals("")){
			Toast.makeText(EditNotesActivity.this, "标题和内容不能为空！", Toast.LENGTH_SHORT).show();
		}else{
			if(tvEditTitle.getText().equals("修改笔记")){
				edit_notes_Event();
			}else{
				add_notes_Event();
			}
		}
	}
	/**
	 * Sends the new note under the logged-in employee number from CommonApplication.jobNo and
	 * reports with arg1 1.
	 */
	public void add_notes_Event(){
		new Thread(){
			@Override
			public void run(){
				try{
					Map<String,String> map = new HashMap<String,String>();
					map.put("tableName", "AddNotes");
					map.put("empNum",CommonApplication.jobNo);
					map.put("Title", title);
					map.put("Content", content);
					Aresult=new TableTools().getAddnotes(UrlConst.baseUrl, map);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Aresult=null;
				}
			sendMessage();
			super.run();
		}
		private void sendMessage(){
			Message msg =new Message();
			msg.arg1 =1;
			handler.sendMessage(msg);
		}
	}.start();
	}
	/**
	 * Reuses the n_id passed in the launch extras to target the existing note and reports with
	 * arg1 0.
	 */
	public void edit_notes_Event(){
		new Thread(){
			@Override
			public void run(){
				try{
					Map<String,String> map = new HashMap<String,String>();
					map.put("tableName", "UpdateNotes");
					map.put("n_id",bundle.getString("n_id"));
					map.put("Title", title);
					map.put("Content", content);
					Uresult=new TableTools().getUpdateNotes(UrlConst.baseUrl, map);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Uresult=null;
				}
			sendMessage();
			super.run();
		}
		private void sendMessage(){
			Message msg =new Message();
			msg.arg1 =0;
			handler.sendMessage(msg);
		}
	}.start();
	}
	/**
	 * The no-argument Handler binds to the thread that builds this activity, so UI work here
	 * happens on the main thread. arg1 codes: 0 update, 1 add, 2 detail load.
	 */
	Handler handler = new Handler(){
	public void handleMessage(android.os.Message msg) {
		int message = msg.arg1;
		if(message==1&&Aresult!=null){
			// A save state other than the two known strings shows nothing.
			if(Aresult.getSaveState().equals("NEW_NOTES_OK")){
				showCustomMessageOK(null,"笔记保存成功！");
			}else if(Aresult.getSaveState().equals("NEW_NOTES_ERR")){
				showCustomMessageOK(null,"服务器错误，保存失败！");
			}
		}else if(message==0&&Uresult!=null){
			if(Uresult.getSaveState().equals("UPDATE_NOTES_OK")){
				showCustomMessageOK(null,"笔记修改成功！");
			}else if(Uresult.getSaveState().equals("UPDATE_NOTES_ERR")){
				showCustomMessageOK(null,"服务器错误，修改失败！");
			}
		}else if(msg.arg1==2&&DetailResult!=null){
			DetialNotes = DetailResult.getNotesString();
			if(DetialNotes.startsWith("GET_DETA_NOTES_OK")){
				// 17 is the length of "GET_DETA_NOTES_OK", so the prefix is stripped. For example
				// "GET_DETA_NOTES_OK12$Math$Read ch.3$..." becomes "12$Math$Read ch.3$...". split
				// takes a regex, so "\\$" matches a literal dollar sign, giving [0]="12",
				// [1]="Math", [2]="Read ch.3".
				allNotesString = DetialNotes.substring(17);
				allNotesStringList=allNotesString.split("\\$");
				etTitle.setText(allNotesStringList[1]);
				etContent.setText(allNotesStringList[2]);
			}
		}else
			if((message==1&&Aresult==null)||(msg.arg1==2&&DetailResult==null)||(message==0&&Uresult==null)){
				Toast.makeText(EditNotesActivity.this,"网络未连接",Toast.LENGTH_SHORT).show();
			}
		super.handleMessage(msg);
	}
};
public void showCustomMessageOK(String pTitle, String pMsg) {//消息弹出框
	// The dialog offers a single choice. Confirming closes this screen after a slide transition;
	// otherwise the user stays on the editor.
	DialogUtils.getInstance().buildSingleChoiceDialog(this, pTitle, pMsg, new DialogConfirmListener(){
		@Override
		public void chooseConfirm(boolean confirm){
			if(confirm){
				// 切换动画
				overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				finish();
			}
		}
	});
}
	private void backToHome(){//回退到主界面
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){//重写返回键
		boolean result = true;
		// The back key is consumed and returns true, so the default back handling never runs; the
		// activity just finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
