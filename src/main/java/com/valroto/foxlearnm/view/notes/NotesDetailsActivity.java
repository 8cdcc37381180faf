/*
 * Shows one note, identified by the n_id extra, and offers a pop-out menu to edit, reload, delete
 * or search. Every server request runs on its own thread. It stores its result in a field and
 * posts a Message to handler: arg1 1 for the detail fetch and 0 for a delete. The handler runs on
 * the UI thread and keeps the last detail text in message. After handling any message it re-parses
 * that text into the four TextViews, so a delete message also redraws the previous detail. The
 * menu is sized from CommonApplication.SCREENHEIGHT and toggled by showLinearMenus, which flips
 * areMenusShowing.
 */
package com.valroto.foxlearnm.view.notes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.domain.DeleteNotes;
import com.valroto.foxlearnm.view.domain.GetDetailNotes;
import com.valroto.foxlearnm.view.menu.DeviceUtility;
import com.valroto.foxlearnm.view.menu.EnlargeAnimationOut;
import com.valroto.foxlearnm.view.menu.ShrinkAnimationOut;
import com.valroto.foxlearnm.view.menu.SpringAnimation;
import com.valroto.foxlearnm.view.menu.ZoomAnimation.Direction;
import com.valroto.foxlearnm.view.minterface.DialogConfirmListener;
import com.valroto.foxlearnm.view.utils.ExitApplication;
import com.valroto.foxlearnm.view.utils.dialog.DialogUtils;

import java.util.HashMap;
import java.util.Map;

public class NotesDetailsActivity extends MyActivity{
	private ImageView back,refresh;
	private TextView PageTitle,DetaTitle,DetaNId,DetaContent,DetaSavaDate;
	/**
	 * Starts as an empty string so the GET_DETA_NOTES_OK check in the handler fails harmlessly
	 * before the first successful fetch.
	 */
	private String message="";
	private NotesDetailsActivity context;
	Runnable sendRunnable;
	private String allNotesStringList[];
	String allNotesString;
	/**
	 * Set by the delete worker and the detail worker, and read by handler. A null value means the
	 * request threw.
	 */
	DeleteNotes Dresult;
	GetDetailNotes result=null;
	/**
	 * Captured once in onCreate. deleteNotes and the edit menu item read it; downloadData re-reads
	 * the intent into a local copy.
	 */
	String NIdStr=null;
	private ViewGroup menusWrapper;
	private Animation animRotateClockwise;
	private Animation animRotateAntiClockwise;
	private View imageViewPlus;
	private boolean areMenusShowing;
	private View shrinkRelativeLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notes_details);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		DetaTitle=(TextView)findViewById(R.id.tvDetaTitle);
		DetaNId=(TextView)findViewById(R.id.tvDetaNId);
		DetaContent=(TextView)findViewById(R.id.tvDetaContent);
		DetaSavaDate=(TextView)findViewById(R.id.tvDetaSavaDate);
		PageTitle=(TextView)findViewById(R.id.activity_main_child_title);
		back = (ImageView)findViewById(R.id.activity_main_child_back_btn);
		PageTitle.setText("笔记详情");
		PageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);
		refresh = (ImageView)findViewById(R.id.refresh);
		// Refresh is hidden, so reloading normally goes through the second menu item, which calls
		// downloadData too.
		refresh.setVisibility(View.GONE);
		final Intent newindex = context.getIntent();
		NIdStr = newindex.getExtras().getString("n_id");
		System.out.println("notedetial n_id:----------->"+NIdStr);
		// initViews must run before downloadData so the menu is wired up. It also opens the menu
		// once through SpringMenuOnclick.
		initViews();
		downloadData();
		refresh.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				downloadData();
			}
		});
		back.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				backToHome();
			}
			
		});
	}
	private void downloadData(){
		final Intent newindex = this.getIntent();
		final String NIdStr = newindex.getExtras().getString("n_id");
		System.out.println("notedetial n_id:----------->"+NIdStr);
		new Thread(){
			@Override
			public void run(){
				try{
					Map<String,String> map = new HashMap<String,String>();
					map.put("tableName", "GetDetailNotes");
					map.put("n_id", NIdStr);
					// The result is left as it was if the request throws. sendMessage still fires,
					// and the handler then redraws whatever message already holds.
					result=new TableTools().getDetailNotes(UrlConst.baseUrl, map);
					System.out.println(result);
				}
				catch(Exception e)
					{
						e.printStackTrace();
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
	 * Deletion only starts after the user confirms. The activity finishes right after starting the
	 * worker, so the handler's toast and reload may land on a finishing activity.
	 */
	public void DelDialog() {//消息弹出框
		DialogUtils.getInstance().buildDoubleChoiceDialog(this, "提示", "确认删除吗？",new DialogConfirmListener(){
			@Override
			public void chooseConfirm(boolean confirm){
				if(confirm){
					deleteNotes();
					context.finish();
				}
			}
		});
	}
	private void deleteNotes(){
		new Thread(){
			@Override
			public void run(){
				try{
					Map<String,String> map = new HashMap<String,String>();
					map.put("tableName", "DeleteNotes");
					// Uses the n_id captured in onCreate.
					map.put("n_id", NIdStr);
					Dresult=new TableTools().getDeleteNotes(UrlConst.baseUrl, map);
					System.out.println("发送请求删除的ID号"+NIdStr);
				}
				catch(Exception e)
				{
					e.printStackTrace();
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
	Handler handler = new Handler(){
	public void handleMessage(android.os.Message msg) {
		// Only updates the cached text here; the actual rendering happens after the arg1 branches,
		// so it covers both message kinds.
		if(msg.arg1 ==1 && result!=null){
			message = result.getNotesString();
			System.out.println(message);
		}else if(msg.arg1 ==0){
			if(Dresult!=null){
				// On success, the same note is fetched again through downloadData.
				if(Dresult.getNotesString().equals("DEL_NOTES_OK")){
					Toast.makeText(NotesDetailsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					downloadData();
				}else if(Dresult.getNotesString().equals("DEL_NOTES_ERR")){
					Toast.makeText(NotesDetailsActivity.this,"服务器错误，删除失败！",Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(NotesDetailsActivity.this,"网络未连接",Toast.LENGTH_SHORT).show();
			}
		}
		super.handleMessage(msg);
		// 17 strips the "GET_DETA_NOTES_OK" prefix, and split on a literal dollar yields [0] id,
		// [1] title, [2] content and [3] save time. Replies with fewer than four fields would
		// index past the array.
		if(message.startsWith("GET_DETA_NOTES_OK")){
			allNotesString = message.substring(17);
			allNotesStringList=allNotesString.split("\\$");
			System.out.println("笔记详细===="+message);
			DetaTitle.setText("   标题："+allNotesStringList[1]);
			DetaNId.setText("   笔记编号："+allNotesStringList[0]);
			DetaContent.setText("        "+allNotesStringList[2]);
			DetaSavaDate.setText("   修改时间："+allNotesStringList[3]);
			}
		}
	};
	private void backToHome(){//回退到主界面
		// 切换动画
		overridePendingTransition(
				android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){//重写返回键
		// Returns true for the back key so the system does not also finish the activity; the slide
		// transition is applied before finish.
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// 切换动画
			overridePendingTransition(
					android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			finish();
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	/**
	 * Sizes the menu parts as fractions of the stored screen height. For 1920: wrapper height 274,
	 * each of the four buttons 213 high and 160 wide, and the toggle square 192 by 192 (integer
	 * division).
	 */
	private void initViews() {
		ImageButton note_menu_add = (ImageButton) findViewById(R.id.detail_menu_edit);
		ImageButton note_menu_rotate = (ImageButton) findViewById(R.id.detail_menu_edit_rotate);
		ImageButton note_menu_delete = (ImageButton) findViewById(R.id.detail_menu_delete);
		ImageButton note_menu_search = (ImageButton) findViewById(R.id.detail_menu_search);
		imageViewPlus = findViewById(R.id.detial_imageview_plus);
		menusWrapper = (ViewGroup) findViewById(R.id.detial_menus_wrapper);
		shrinkRelativeLayout = findViewById(R.id.detial_relativelayout_shrink);
		shrinkRelativeLayout.setVisibility(1);
		
		ViewGroup.LayoutParams param1 = menusWrapper.getLayoutParams();
		ViewGroup.LayoutParams param = shrinkRelativeLayout.getLayoutParams();
		ViewGroup.LayoutParams param_add = note_menu_add.getLayoutParams();
		ViewGroup.LayoutParams param_rotate = note_menu_rotate.getLayoutParams();
		ViewGroup.LayoutParams param_delete = note_menu_delete.getLayoutParams();
		ViewGroup.LayoutParams param_search = note_menu_search.getLayoutParams();
		param1.height = CommonApplication.SCREENHEIGHT/7;
		param_add.height = CommonApplication.SCREENHEIGHT/9;
		param_add.width = CommonApplication.SCREENHEIGHT/12;
		param_rotate.height = CommonApplication.SCREENHEIGHT/9;
		param_rotate.width = CommonApplication.SCREENHEIGHT/12;
		param_delete.height = CommonApplication.SCREENHEIGHT/9;
		param_delete.width = CommonApplication.SCREENHEIGHT/12;
		param_search.height = CommonApplication.SCREENHEIGHT/9;
		param_search.width = CommonApplication.SCREENHEIGHT/12;
		param.height = CommonApplication.SCREENHEIGHT/10;
		param.width = CommonApplication.SCREENHEIGHT/10;

		// Loaded once and reused. The clockwise rotation plays when the menu opens and the
		// anticlockwise one when it closes.
		animRotateClockwise  = AnimationUtils.loadAnimation(this, R.anim.rotate_clockwise);
		animRotateAntiClockwise  = AnimationUtils.loadAnimation(this, R.anim.rotate_anticlockwise);

		
		shrinkRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLinearMenus();
			}
		});
		SpringMenuOnclick();

	}
	/**
	 * Chooses the direction from areMenusShowing before flipping it. Two calls in a row therefore
	 * open and then close the menu; starting from false, the call in SpringMenuOnclick leaves it
	 * shown.
	 */
	private void showLinearMenus() {
		int[] size = DeviceUtility.getScreenSize(this);
		
		if (!areMenusShowing) {
			SpringAnimation.startAnimations(menusWrapper, Direction.SHOW, size);
			imageViewPlus.startAnimation(animRotateClockwise);
		} else {
			SpringAnimation.startAnimations(menusWrapper, Direction.HIDE, size);
			imageViewPlus.startAnimation(animRotateAntiClockwise);
		}
		areMenusShowing = !areMenusShowing;
	}
	private void SpringMenuOnclick(){
		this.showLinearMenus();
		// Children 0 to 3 of the wrapper are taken to be edit, reload, delete and search in that
		// order; changing the layout's child order changes which action each button performs.
		menusWrapper.getChildAt(0).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the editor in edit mode with this note's id. This screen then finishes, so
				// returning from the editor does not show stale details.
				startSpringMenuAnimations(menusWrapper.getChildAt(0));
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("n_id", NIdStr);
				bundle.putString("EditFlag", "EDIT");
				intent.putExtras(bundle);
				intent.setClass(context, EditNotesActivity.class);
				startActivity(intent);
				finish();
			}
		});
		menusWrapper.getChildAt(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startSpringMenuAnimations(menusWrapper.getChildAt(1));
				downloadData();
			}
		});
		menusWrapper.getChildAt(2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startSpringMenuAnimations(menusWrapper.getChildAt(2));
					DelDialog();
			}
		});
		menusWrapper.getChildAt(3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startSpringMenuAnimations(menusWrapper.getChildAt(3));
				// Search opens on top of this screen, which stays open.
				Intent intent = new Intent(context,NotesSerachActivity.class);
				context.startActivity(intent);
			}
		});
	}
	/**
	 * Sets areMenusShowing to true whatever its prior value, so the next tap on the toggle plays
	 * the hide animation. Only growOut is started on the tapped item; its 300 is passed to the
	 * EnlargeAnimationOut constructor.
	 */
	private void startSpringMenuAnimations(View view) {
		areMenusShowing = true;

		Animation shrinkOut1 = new ShrinkAnimationOut(300);
		Animation growOut = new EnlargeAnimationOut(300);

		shrinkOut1.setInterpolator(new AnticipateInterpolator(2.0f));

		shrinkOut1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Clears any rotation still attached to the plus icon once the shrink animation
				// ends.
				imageViewPlus.clearAnimation();
			}
		});

		view.startAnimation(growOut);
	}
}
