/*
 * Shows the logged-in user's profile, looked up by CommonApplication.jobNo. onCreate binds the
 * views and wires the listeners, then a worker thread fetches a UserInfo into result and posts a
 * message; MyHandler, on the main thread, fills the form and starts a second thread that downloads
 * the avatar and posts it back for setImg. The personal signature lives in SharedPreferences under
 * the job number, and its button toggles between showing and editing it. Changing the avatar goes
 * through PhotoClipTool, whose static bitmap is shown, uploaded on a third thread and then
 * released; a successful upload reloads the avatar from the server. The context field, cleared in
 * onDestroy, is what handler callbacks check before touching views.
 */
package com.valroto.foxlearnm.view.systemset;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.service.UploadBitmap;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.domain.UserInfo;
import com.valroto.foxlearnm.view.utils.Const;
import com.valroto.foxlearnm.view.utils.ExitApplication;
import com.valroto.foxlearnm.view.utils.PhotoClipTool;
import com.marshalchen.common.ui.roundedimageview.RoundedImageView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户个人信息界面
 */
public class UserInfoActivity extends MyActivity {
	/**
	 * These fields are filled by the generated injector when onCreate calls ButterKnife.inject, so
	 * they are null before that call.
	 */
	@InjectView(R.id.userinfo_username) TextView username;
	@InjectView(R.id.change_photo_TextBtn) LinearLayout changePhotoTextBtn;
	@InjectView(R.id.uerinfo_individuallity_signature_EditT) EditText uerinfoIndividuallitySignatureEditT;
	@InjectView(R.id.activity_main_child_title) TextView childPageTitle;
	@InjectView(R.id.userinfo_workerID) EditText empNum;
	@InjectView(R.id.userinfo_factory_entry_date) EditText factoryEntryDate;
	@InjectView(R.id.change_individuallity_signature_TextBtn) TextView changeIndividuallitySignatureTextBtn;
	@InjectView(R.id.userinfo_user_sex) TextView Sex;
	@InjectView(R.id.userinfo_BU) EditText bBU;
	@InjectView(R.id.userinfo_dept) EditText dept;
	@InjectView(R.id.userinfo_work_site) TextView workSite;
	@InjectView(R.id.uerinfo_individuallity_signature_Text) TextView uerinfoIndividuallitySignatureText;
	@InjectView(R.id.userinfo_dept_sort) EditText deptSort;
	@InjectView(R.id.user_photo) RoundedImageView userPic;
	@InjectView(R.id.userinfo_title) EditText title;
	@InjectView(R.id.activity_main_child_back_btn) ImageView backBtn;
	@InjectView(R.id.userinfo_level) EditText level;
	@InjectView(R.id.userinfo_work_sort) EditText workSort;
	@InjectView(R.id.userinfo_BG) EditText bBG;
	/**
	 * Set in onCreate and cleared in onDestroy; the handler paths test it to skip view updates for
	 * messages that arrive after the activity is gone.
	 */
	private UserInfoActivity context;//读取数据是否空的指针
	/**
	 * Flipped on every press of the signature button: true shows the edit box, and false saves and
	 * shows the text.
	 */
	private boolean isEdit = false;//是否是编辑签名状态
	/**
	 * Written by the fetch thread and read on the main thread in fillTheUserTable once the
	 * USER_INFO message arrives.
	 */
	UserInfo result = null;
	//定义一个handler用来获取读出的用户信息
	Handler handler = new MyHandler();
	/**
	 * Result codes travel in Message.arg1: USER_INFO fills the form, CONN_ERROR shows the
	 * connection error, 1 carries the avatar Drawable and CONN_ERROR_EXTRA shows the bundled avatar.
	 * Upload success uses Message.what 12 instead.
	 */
	public final int USER_INFO = 11;
    /* 头像名称 */
    private static final String IMAGE_FILE_NAME = "image.jpg";  
    
    /* 请求码 */  
    private static final int IMAGE_REQUEST_CODE = 0;  
    private static final int CAMERA_REQUEST_CODE = 1;  
    /**
     * onActivityResult compares the returned result code, not the request code, with this value,
     * so PhotoClipTool has to finish with result 2 for a cropped image to be shown and uploaded.
     */
    private static final int RESULT_REQUEST_CODE = 2;  
  
    /**
     * The position of each entry is the which value that showDialog switches on: 0 starts
     * PhotoClipTool with action "clip", and 1 starts it with action "camera".
     */
    private String[] items = new String[] { "选择本地图片", "拍照" };  
    
    private Intent intent = null;
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        result = null;
    	empNum = null;  
        dept = null;  
        username = null;  
        workSite = null;  
        Sex = null;  
        deptSort = null;  
        factoryEntryDate = null;  
        workSort = null;  
        bBG = null;  
        bBU = null;  
        level = null;  
        title = null;  
        backBtn = null;  
        userPic = null;  
        childPageTitle = null;  
        // Clearing context is what makes the context != null checks in setImg, fillTheUserTable
        // and MyHandler skip their view work for late messages.
        context = null;  
        
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_new);
		// Has to come after setContentView, because the injector looks each id up in the inflated
		// layout; initUserInfo below needs these fields to be non-null.
		ButterKnife.inject(this);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		
		initUserInfo();//初始化用户界面
		// The fetch runs on its own thread, and its result is handled through the main-thread
		// handler only after onCreate returns, so the form starts out empty.
		getUserinfoData();//读取个人信息
	}
	
	public void initUserInfo(){
		childPageTitle.setText("个人信息");
		childPageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);
		// Assumes that the first child of the change-photo layout is a TextView, because any other
		// view type fails at this cast.
		TextView t = (TextView) changePhotoTextBtn.getChildAt(0);
		t.setTextSize(CommonApplication.FOUR_G_SIZE);
		setBtnOnClick();
		setPicOnClick();
	}
	
	/**返回点击事件，编辑签名响应事件*/
	private void setBtnOnClick(){
		//返回键点击事件
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UserInfoActivity.this.finish();
			}
		});
		changeIndividuallitySignatureTextBtn.setTextSize(CommonApplication.FOUR_G_SIZE);
		
		changeIndividuallitySignatureTextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断是否编辑
				isEdit = !isEdit;
				if(isEdit){//编辑状态时
					changeIndividuallitySignatureTextBtn.setText("保存");
					uerinfoIndividuallitySignatureText.setVisibility(View.INVISIBLE);
					uerinfoIndividuallitySignatureEditT.setVisibility(View.VISIBLE);
				}else{//编辑状态完成后将数据保存到SharedPreferences中
					changeIndividuallitySignatureTextBtn.setText("修改");
					uerinfoIndividuallitySignatureText.setVisibility(View.VISIBLE);
					uerinfoIndividuallitySignatureEditT.setVisibility(View.INVISIBLE);
					// An empty box is saved as "", which setIndividuallitySignature then shows as
					// the no-signature placeholder.
					String str = uerinfoIndividuallitySignatureEditT.getText().toString();//编辑框中的签名文字
					saveIndividuallitySignatureText(str);//保存
					// Runs after the save because it reads the signature back from preferences, so
					// the shown text is the value just stored.
					setIndividuallitySignature();//设置签名
				}
			}
		});
	}
	
	/**
	 * 获取自己的信息
	 * */
	private void getUserinfoData() {
		new Thread(){
			/**发送消息*/
			private void sendMessage(int flag){
				Message msg = new Message();
				msg.arg1 = flag;
				if(handler != null){
					handler.sendMessage(msg);
				}
			}
			public void run(){
				// The request asks the server's UserInfo table for the current job number; a
				// thrown exception posts CONN_ERROR so a toast is shown.
				Map<String, String> map = new HashMap<String, String>();
				map.put("tableName", "UserInfo");
				map.put("empNum", CommonApplication.jobNo);
				try {
					result = new TableTools().getUserInfo(UrlConst.baseUrl,map);
				} catch (Exception e) {
					e.printStackTrace();
					sendMessage(Const.CONN_ERROR);
					return;
				}
				// A null result posts no message, so the form stays blank and no avatar download
				// starts.
				if(result != null){//表示从数据库中找到相应的数据模型
					sendMessage(USER_INFO);
				}
			super.run();
			}
		}.start();
	}
	
	/**获取图片*/
	private void getPic(){
		// Every path posts either 1 with a Drawable or CONN_ERROR_EXTRA, so the avatar view is always set.
		new Thread(new Runnable(){
			private void sendmsg(int flag , Object object){
	 			Message msg = new Message();
	 			msg.arg1 = flag;
	 			msg.obj = object;
	 			handler.sendMessage(msg);
	 		}
			
			public void run() {
		        try {  
		        	
		            // The avatar is addressed by job number, e.g. jobNo "A123" gives avatarUrl +
		            // "/A123.jpg".
		            String imageUrl = UrlConst.avatarUrl+"/"+CommonApplication.jobNo+".jpg";  
		            URL url = new URL(imageUrl);
		            HttpURLConnection urlconn = (HttpURLConnection) url.openConnection();
		            // Any status other than 200 shows the bundled default avatar.
		            if(urlconn.getResponseCode() != HttpURLConnection.HTTP_OK){
						Log.e("UserInfo", "连接异常！");
				        sendmsg(Const.CONN_ERROR_EXTRA, null);
		            }else{
			            System.out.println("HttpStatus.SC_OK200");
			            int fileSize= urlconn.getContentLength();
			            System.out.println("fileSize--"+fileSize);
			            // Only a length of exactly 0 is treated as no image, so an unknown length
			            // (-1) still goes on to the download.
			            if(fileSize == 0 ){//表示图片不存在 
			            	sendmsg(Const.CONN_ERROR_EXTRA, null);
			            }else{
			            	// Opens a second connection to the same URL to read the body; a stream
			            	// that cannot be decoded gives null and falls back to the default
			            	// avatar.
			            	Drawable d = Drawable.createFromStream(new URL(imageUrl).openStream(), "src"); 
			            	if(d !=null){
			            		sendmsg(1,d);
			            		System.out.println(d);
			            	}else{
						        sendmsg(Const.CONN_ERROR_EXTRA, null);
			            	}
			            }
		            }
		        } catch (Exception e) {  
		            // Exceptions from building the URL, connecting or reading all end in the
		            // default avatar rather than leaving the view unset.
		            e.printStackTrace();  
		            sendmsg(Const.CONN_ERROR_EXTRA, null);
		        }
			}
		}).start();
	}
	
	/**设置头像*/
	private void setImg(Object drawable , int flag){
		// Flag 1 means drawable holds the downloaded image; every other flag shows the bundled
		// R.drawable.user_photo.
		if(flag == 1){
			if (context != null) {
				userPic.setImageDrawable((Drawable) drawable);
			}
		}else{
			if (context != null) {
				userPic.setImageDrawable(getResources().getDrawable(R.drawable.user_photo));
			}
		}
	}
	/**用户数据库登陆成功后将数据填写到相应位置*/
	private void fillTheUserTable(){
		// The download is started from here, so the avatar is only requested once a profile
		// message has arrived.
		getPic();//下载头像
		if(result != null && context != null){//界面已销毁时不再填写
			empNum.setText(result.getEmpNum());
			empNum.setTextSize(CommonApplication.FOUR_G_SIZE);
			dept.setText(result.getDept());
			dept.setTextSize(CommonApplication.FOUR_G_SIZE);
			username.setText(result.getUsername());
			username.setTextSize(CommonApplication.THRID_G_SIZE);
			// The work site gets a fixed prefix: for example "A1" is shown as "厂区:A1".
			workSite.setText("厂区:" + result.getWorkSite());  
			workSite.setTextSize(CommonApplication.FOUR_G_SIZE);
			Sex.setText(result.getSex());
			Sex.setTextSize(CommonApplication.FOUR_G_SIZE);
			deptSort.setText(result.getDeptSort());
			deptSort.setTextSize(CommonApplication.FOUR_G_SIZE);
			factoryEntryDate.setText(result.getFactoryEntryDate());
			factoryEntryDate.setTextSize(CommonApplication.FOUR_G_SIZE);
			workSort.setText(result.getWorkSort());
			workSort.setTextSize(CommonApplication.FOUR_G_SIZE);
			bBG.setText(result.getbBG());
			bBG.setTextSize(CommonApplication.FOUR_G_SIZE);
			bBU.setText(result.getbBU());
			bBU.setTextSize(CommonApplication.FOUR_G_SIZE);
			level.setText(result.getLevel());
			level.setTextSize(CommonApplication.FOUR_G_SIZE);
			title.setText(result.getTitle());
			title.setTextSize(CommonApplication.FOUR_G_SIZE);
			setIndividuallitySignature();//设置签名
		}
	}
	
	/**设置个性签名*/
	private void setIndividuallitySignature(){
		// One preferences file, keyed by job number, so each user on this device keeps a separate
		// signature.
		SharedPreferences share = super.getSharedPreferences("signatureText", MODE_PRIVATE);
		// A missing key gives the placeholder, and a stored empty string is replaced by the same
		// placeholder.
		String str = share.getString(CommonApplication.jobNo, "没有个性签名!");
		if(str.equals("")){
			str = "没有个性签名!";
		}
		uerinfoIndividuallitySignatureText.setText(str);
		// The edit box gets the raw stored value, "" when nothing is saved, so editing starts from
		// the real signature and never from the placeholder.
		uerinfoIndividuallitySignatureEditT.setText(share.getString(CommonApplication.jobNo, ""));
	}
	
	/**保存个性签名
	 * @str 签名
	 */
	private void saveIndividuallitySignatureText(String str){
		SharedPreferences share = getSharedPreferences("signatureText", MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(CommonApplication.jobNo, str);
		// commit writes synchronously before it returns, so the read in setIndividuallitySignature
		// that follows sees the new value.
		editor.commit();  //保存
	}
	
	/**
	 * 处理消息
	 * */
	class MyHandler extends Handler {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the fetch and avatar results, while what carries the upload result;
			// both are tested on each message, independently of each other.
			if(msg.arg1 == USER_INFO){
				fillTheUserTable();
			}else if(msg.arg1 == Const.CONN_ERROR){
				if (context != null) {
					Toast.makeText(UserInfoActivity.this.context, UserInfoActivity.this.context.getString(R.string.server_conn_error), Toast.LENGTH_SHORT).show();
				}
			}else if(msg.arg1 == 1){
				setImg(msg.obj, 1);
			}else if(msg.arg1 == Const.CONN_ERROR_EXTRA){
				setImg(null, 0);
			}
			// After a successful upload the avatar is fetched again from the server, so the view
			// shows the stored copy instead of the local crop.
			if(msg.what == 12){ 
				getPic();
				if (context != null) {
					Toast.makeText(UserInfoActivity.this.context, "上传成功", Toast.LENGTH_SHORT).show();
				}
			}
			super.handleMessage(msg);
		}
	};
	
	@Override  
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Back finishes the activity directly, and every key returns false, which reports the
		// event as not consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}   
		return false;
	}

		
	private void setPicOnClick(){
		//更改图片响应事件
		changePhotoTextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog();
			}
		});
		
		
		userPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog();
			}
		});
	}
	
	
	private void showDialog() {  
		new AlertDialog.Builder(this).setTitle("设置头像")  
		        
		                .setItems(items, new DialogInterface.OnClickListener() {  
		        
		                    @Override  
		                    public void onClick(DialogInterface dialog, int which) {  
		                        // Both choices start PhotoClipTool with IMAGE_REQUEST_CODE; only
		                        // the "action" extra tells it whether to pick a local image or use
		                        // the camera.
		                        switch (which) {  
		                        case 0: {
		                        	intent = new Intent();  
		                        	intent.setClass(UserInfoActivity.this, PhotoClipTool.class);  
		                        	intent.putExtra("action", "clip");
		                        	startActivityForResult(intent,IMAGE_REQUEST_CODE);
		                            break;  
		                        }  
		                        case 1: { 
		                        	intent = new Intent();  
		                        	intent.setClass(UserInfoActivity.this, PhotoClipTool.class);  
		                        	intent.putExtra("action", "camera"); 
		                        	startActivityForResult(intent,IMAGE_REQUEST_CODE);
		                            break;  
		                        }  
		                        default:  
		                            break;  
		                        }  
		                    }  
		                })  
		                .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		        
		                    @Override  
		                    public void onClick(DialogInterface dialog, int which) {  
		                        dialog.dismiss();  
		                    }  
		                }).show();  
		  
		    }  
	  
	
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // 裁剪完成并得到图片时
    	 if(resultCode == RESULT_REQUEST_CODE){
        	// PhotoClipTool.bitmap is a static field that PhotoClipTool fills with the cropped
        	// image; it is null when nothing was produced, and then nothing is shown or uploaded.
        	if (PhotoClipTool.bitmap != null) {
        		 // A copy is shown, because the upload thread recycles PhotoClipTool.bitmap when it ends.
        		 userPic.setImageBitmap(PhotoClipTool.bitmap.copy(Bitmap.Config.ARGB_8888, false));//显示图片
        		 userPic.setDrawingCacheEnabled(true);
        		 // The upload reads the same static bitmap, so it has to start after the copy
        		 // above has been taken.
        		 uploadUserPic();//上传用户图片
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }  
    
    private void uploadUserPic(){
    	new Thread(){
    		private void sendMessage(int mcase){
    			Message msg = new Message();
    			msg.what = mcase;
    			handler.sendMessage(msg);
    		}
    		public void run(){
    			// The server request names the uploadPic table and the job number, and sends the
    			// image under the "picName" key.
    			Map<String, String> item = new HashMap<String, String>();
    			item.put("tableName", "uploadPic");
    			item.put("empNum",CommonApplication.jobNo);
    			Map<String, Bitmap> bitmap_maps = new HashMap<String, Bitmap>();
    			bitmap_maps.put("picName", PhotoClipTool.bitmap);
    			Boolean flag = false;
    			// A thrown exception leaves flag false, so a failed upload shows no message at
    			// all.
    			try {
        			UploadBitmap uploadTool = UploadBitmap.getInstance();
    				flag = uploadTool.postBitmap(UrlConst.imageUrl, item, bitmap_maps);
				} catch (Exception e) {
	    			 e.printStackTrace();
				}finally{
	    			// Runs on success and on failure alike, so the next avatar change needs
	    			// PhotoClipTool to supply a fresh bitmap.
	    			if(PhotoClipTool.bitmap != null){
	    				PhotoClipTool.bitmap.recycle();
	    				PhotoClipTool.bitmap = null;
	    			}
				}
    			if(flag){
    				// Uses what 12 instead of arg1, which MyHandler treats as upload success: it
    				// shows a toast and reloads the avatar.
    				sendMessage(12);
    			}
    			super.run();
    		}
    	}.start();
    }
}
