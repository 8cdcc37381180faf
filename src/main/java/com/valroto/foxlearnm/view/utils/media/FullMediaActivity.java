/*
 * Plays a course's media list full screen, starting at the item and position passed in the
 * launching intent's bundle, with a side list for choosing items and previous, next, pause, seek,
 * favourite and back-to-small-screen controls. Playback and UI steps run through one Handler:
 * START_PLAY, PLAY_NEXT and PREPARED in msg.what drive the player, and ADD_FAVORIT or
 * HIDDEN_THE_VIEW in msg.arg1 drive the UI. Whenever the item changes or playback ends, the item
 * being left gets a study-log post if it was watched to 90%. It also gets a play-log entry in
 * MediaActivity.sub. The play-log entries are posted when leaving and are then cleared together
 * with Player.playTimeSum.
 */
package com.valroto.foxlearnm.view.utils.media;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MediaListBaseAdapter;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.dao.utils.HttpToolRun;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.utils.ExitApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 全屏播放Activity
 */
public class FullMediaActivity extends MyActivity {
		
	/**
	 * Address of the current item, taken from column [2] of its row in prepareVideo.
	 */
	private String url;
	private Player player;
	/**
	 * Index whose study log is posted; callers copy currentItem into it just before the item can
	 * change.
	 */
	private int completedItem;
	/**
	 * Static, so one value is shared by every instance; onCreate overwrites it from the bundle.
	 */
	private static int currentItem = 0;
	private final int START_PLAY=0;
	private final int PLAY_NEXT=1;
	private ImageView btnPre;
	private ImageView btnpause;
	private ImageView btnNext;
	private ImageView addFavorit;	
	private SurfaceView surfaceView;
	private SeekBar skbProgress;//播放进度条
	private LinearLayout medias;//目录列表布局
	private ProgressBar progressBar;
	private TextView durationTime;
	private TextView currentTime;
	private ImageView btnMinScreen;//小屏按钮
	private LinearLayout controller;//上下按钮布局
	private MediaListBaseAdapter adapter;
	private ArrayList<String[]> mediaslist=null;
	private ListView listView; 
	private String cid;
	private String addFavoritResult = null;
	/**
	 * Position in ms to seek to on the next PREPARED; 0 means play from the start.
	 */
	private int seekProgress = 0;
	private boolean homeFlag = false;
	/**
	 * Pending task that hides the list and controls; replaced on each finger lift.
	 */
	Timer timer = null;
	/**
	 * Duration in ms of the prepared item, or 0 if none is prepared; used by the 90% check and the
	 * play log.
	 */
	private long media_duration = 0;
	
	@Override
	protected void onPause() {
		// homeFlag makes the next pause-button press re-prepare the video, and the saved position
		// is sought after PREPARED. It stays set until resumed, so leaving again keeps the saved
		// position; playback that is already paused is not toggled back on.
		if( player.mediaPlayer !=null && !homeFlag ){
			if(!ispaused){
				puase();
			}
			homeFlag = true;
			seekProgress = player.mediaPlayer.getCurrentPosition();
		}
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		//加载播放器布局	
		setContentView(R.layout.media_full);
		ExitApplication.getInstance().addActivity(this);
		initView();
		setClickEvent();
		player = new Player(handler,surfaceView, skbProgress,progressBar,currentTime,durationTime);
		// The bundle keys match what TurnToMinListener writes: currentItem arrives as a string and
		// must parse as an int, and seekProgress is an int in ms.
		Bundle bundle = getIntent().getBundleExtra("mediaslist");
		cid = bundle.getString("cid");
		currentItem = Integer.parseInt(bundle.getString("currentItem"));
		seekProgress = bundle.getInt("seekProgress");
		mediaslist = (ArrayList<String[]>) bundle.getSerializable("mediaslist");
		sendMessage();
	}
	public void sendMessage(){     
         //发送消息开始播放，并显示课程目录
         handler.sendEmptyMessageDelayed(START_PLAY,100); 
         showTheCourseList();
	}
	/**
	 * 显示课程目录
	 * **/
	private void showTheCourseList() {
		adapter = new MediaListBaseAdapter(this, mediaslist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,int position, long arg3) {
				// The study log and play log are recorded while currentItem still names the old
				// item, because setPlayLogData reads currentItem. Clicking the playing item
				// restarts it without a play-log entry.
				completedItem = currentItem;
				judgementToUpdateStudyLog();
				if(currentItem != position){
					player.selectPlayData();
					setPlayLogData();
				}
				currentItem = position;
				// Another item starts at its beginning, not at the position saved on leaving.
				seekProgress = 0;
				homeFlag = false;
				prepareVideo();
				adapter.setSelectItem(position);
			}
		});
	}
	/**
	 * 准备视频源
	 * **/
	public void prepareVideo(){
		progressBar.setVisibility(View.VISIBLE);
		// Both this line and the next read rows of mediaslist, so the list must be non-empty and
		// currentItem in range.
		System.out.println(mediaslist.get(0).toString());
		url = mediaslist.get(currentItem)[2];
		adapter.setSelectItem(currentItem);
		listView.setSelection(currentItem);
		playMedia();
	}
	
	/**
	 * 播放视频
	 * **/
	public void playMedia(){
		//播放服务器视频资源
		player.playUrl(url,currentItem,cid);
		System.out.println("media_duration----->"+media_duration);
		//设置置屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
	        // arg1 is tested before what, and HIDDEN_THE_VIEW (2) equals PREPARED (2), so UI
	        // messages are told apart only by arg1. Messages sent with sendEmptyMessage carry arg1
	        // 0 and reach the what branch.
	        if(msg.arg1 == ADD_FAVORIT) {
	        	showAddFavoritResult();
	        }else if(msg.arg1 == HIDDEN_THE_VIEW) {
	        	hiddenTheView();
	        }else{
	        	if(msg.what==START_PLAY){   //提醒该播放了
		           prepareVideo(); 
		        }else if(msg.what==PLAY_NEXT){
		        	// Reaching the end posts the study log without the 90% check. After the last
		        	// item, the play log is recorded and uploaded and the screen closes; otherwise
		        	// next() advances.
		        	completedItem = currentItem;
					updateTheStudyLog();
		        	if(currentItem==mediaslist.size()-1){
						//播放最后一个视频文件后结束播放器
						player.stop();
						setPlayLogData();
						//上传播放日志
						uploadThePlayLog();
						finish();
					}else{
						//自动播放下一个视频文件
						next();
					}        				        	
		        }else if(msg.what == PREPARED) {
		        	checkPlayerPrepare();
		        }
		        super.handleMessage(msg);
	        }
        }
	};
	private final int PREPARED = 2;
	private void checkPlayerPrepare() {
		if( player.mediaPlayer !=null && player.isprepared ) {
			// The saved position is used once and then cleared, so a later PREPARED does not seek
			// again. For example, coming back from the small screen with 65000 seeks to 65000 ms
			// and resumes play.
			if(seekProgress > 0) {
				seekBycommend(seekProgress);
				seekProgress = 0;
			}
			media_duration =  player.mediaPlayer.getDuration();
		}else{
			media_duration = 0;
		}
		System.out.println("media_duration----->"+media_duration);
	}
	private boolean ispaused = false;
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		medias = (LinearLayout) findViewById(R.id.full_media_list);
		ViewGroup.LayoutParams pa =  medias.getLayoutParams();
		// The list panel takes a fifth of the screen width, e.g. 1920 px gives 384 px.
		pa.width = CommonApplication.SCREENWIDTH / 5 ;
		controller = (LinearLayout) findViewById(R.id.full_media_controller);
		currentTime = (TextView)findViewById(R.id.media_current_position_time);
		durationTime = (TextView)findViewById(R.id.media_duration_time);
		addFavorit = (ImageView)findViewById(R.id.media_add_favorit_btn);
		btnpause = (ImageView)findViewById(R.id.btn_pause_continue);
		surfaceView = (SurfaceView)findViewById(R.id.surfaceview);
		progressBar = (ProgressBar)findViewById(R.id.media_progress_bar);
		btnMinScreen = (ImageView)findViewById(R.id.media__btn_toMin);
		btnNext = (ImageView) findViewById(R.id.btn_next);
		btnPre = (ImageView) findViewById(R.id.btn_previus);
		listView =(ListView) findViewById(R.id.media_course_list);
		skbProgress = (SeekBar)findViewById(R.id.meida_skbProgress);
		// Both panels stay hidden until the first touch.
		medias.setVisibility(View.INVISIBLE);
		controller.setVisibility(View.INVISIBLE);
	}
	
	private void judgementToUpdateStudyLog() {
		// The item counts as studied at 90% of its duration, e.g. 540000 ms of 600000. With
		// media_duration still 0, any position passes.
		if(player.mediaPlayer!=null && player.mediaPlayer.getCurrentPosition() >= media_duration * 9 / 10 ){
			updateTheStudyLog();			
		}		
	}
	
	private void updateTheStudyLog() {
		// The post runs on its own thread so the network call stays off the main thread. A failure
		// is printed and the entry is not retried.
		new Thread(){
			@Override
			public void run() {
				//上传学习日志
				Map<String,String> map = new HashMap<String,String>();
				map.put("tableName", "STUDY_LOG");
				map.put("empNum", CommonApplication.jobNo);
				map.put("cId", cid);
				// Row columns used here: [0] media name, [2] url, [4] media id, [5] course name.
				map.put("cName", mediaslist.get(0)[5]);
				map.put("mediaId", mediaslist.get(completedItem)[4]);
				map.put("mediaName", mediaslist.get(completedItem)[0]);			
				System.out.println(map);
				try {
					new HttpToolRun().postRequest(UrlConst.updateDatabaseUrl, map);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				super.run();
			}
			
		}.start();
		
	}
	
	private void addMyFavorit() {
		new Thread(){
			private void sendResultMessage(int flag){
				Message msg = new Message();
		        msg.arg1 = flag;
		        handler.sendMessage(msg);
			}
			@Override
			public void run() {
				Map<String,String> map = new HashMap<String,String>();
				map.put("tableName", "MY_COURSE");
				map.put("empNum", CommonApplication.jobNo);
				map.put("cId", cid);		
				System.out.println(map);
				try {
					// The reply is kept in the field and shown by showAddFavoritResult on the main
					// thread. No message is sent on an exception or a null reply.
					addFavoritResult = new HttpToolRun().postRequest(UrlConst.updateDatabaseUrl, map);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				if(addFavoritResult!=null){
					sendResultMessage(ADD_FAVORIT);				
				}
				super.run();
			}
		}.start();		
	}
	private final int ADD_FAVORIT = 1;
	private final int HIDDEN_THE_VIEW = 2;
	/**
	 * 设置监听事件
	 */
	private void setClickEvent() {
		//暂停按钮监听事件
		btnpause.setOnClickListener(new PauseListener());
		btnMinScreen.setOnClickListener(new TurnToMinListener());
		//下一按钮监听事件
		btnNext.setOnClickListener(new NextListener());
		btnPre.setOnClickListener(new PreListener());
		surfaceView.setOnClickListener(new SurfaceViewClickListener());
		addFavorit.setOnClickListener(new addFavoritListener());
		//进度条监听事件
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 先交给控件 (点击画面暂停/播放), 再显示列表和控制条
		boolean handled = super.dispatchTouchEvent(event);
		medias.setVisibility(View.VISIBLE);
		controller.setVisibility(View.VISIBLE);
		System.out.println("event.getAction()--->"+event.getAction()+"MotionEvent1");		
		timerTaskforHidden(event);		
		return handled;
	}
	/**
	 * 设置当触摸后无操作隐藏View
	 * **/
	private void timerTaskforHidden(MotionEvent event) {
		// Lifting the finger schedules a hide 5000 ms later. Any other action, such as down or
		// move, cancels the pending hide, so the panels vanish 5 s after the last lift. The timer
		// thread goes through the handler because views may only change on the main thread.
		if(event.getAction() == MotionEvent.ACTION_UP){
			timer = new Timer();
			timer.schedule(new TimerTask(){
				private void sendHiddenMessage(int flag){
					Message msg = new Message();
			        msg.arg1 = flag;
			        handler.sendMessage(msg);
				}
				public void run() {
					sendHiddenMessage(HIDDEN_THE_VIEW);
				}
			}, 5000);
		}else{
			if(timer != null){
				timer.cancel();
				timer = null;
			}
		}		
	}
	
	private void hiddenTheView() {
		medias.setVisibility(View.INVISIBLE);
		controller.setVisibility(View.INVISIBLE);
	}
	
	private void showAddFavoritResult() {
		String result = null;
		// addFavoritResult is non-null here, since ADD_FAVORIT is only sent after a non-null
		// reply.
		if(addFavoritResult.equals("Exist")){
			result = "您已经添加过该课程！";
		}else if(addFavoritResult.equals("OK")){
			result = "收藏成功！";
		}else{
			result = "收藏失败！";
		}
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 下一
	 */
	protected void next() {
		// The play log is recorded for the item being left even when there is no next item and the
		// index stays the same.
		player.selectPlayData();
		setPlayLogData();
		//若点击下一按钮则播放下一个视频文件
		if(currentItem<mediaslist.size()-1){
			currentItem++;
			seekProgress = 0;
			homeFlag = false;
			prepareVideo();
		}else{
			Toast.makeText(this, "已经是最后一个了", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 暂停
	 */
	private void  puase() {
		if(ispaused==false){//若原本是正在播放的
			player.pause();//调用media暂停方面
			player.selectPlayData();
			btnpause.setImageResource(R.drawable.media_play01);
			ispaused = true;
		}else{
			// After onPause (homeFlag set), resuming re-prepares the item instead of calling play.
			// ispaused and the icon are then reset only if checkPlayerPrepare seeks, which needs a
			// saved position above 0.
			if(!homeFlag) {
				player.play();
				ispaused = false;
				btnpause.setImageResource(R.drawable.media_pause01);	
			}else {
				prepareVideo();
				homeFlag = false;
			}
		}
	}
	/**
	 * 	上一
	 */
	protected void previous() {
		// As in next(), the play log for the current item is recorded before the index can change.
		player.selectPlayData();
		setPlayLogData();
		if(currentItem>0){
			currentItem--;
			seekProgress = 0;
			homeFlag = false;
			prepareVideo();	
		}else{				
			Toast.makeText(this, "已经是第一个了", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 触摸进度条转动触发方法
	 * **/
	private void seekBycommend(int progress) {
		// Seeks in ms and always resumes playback, even if it was paused.
		player.mediaPlayer.seekTo(progress);
		player.play();
		ispaused = false;
		btnpause.setImageResource(R.drawable.media_pause01);
	}
	
	class PauseListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			puase();
		}
	}
	class NextListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			completedItem = currentItem;
			judgementToUpdateStudyLog();
			next();
		}
	}
	class PreListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			completedItem = currentItem;
			judgementToUpdateStudyLog();
			previous();
		}
	}
	class TurnToMinListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Hands the small player a position 5 s earlier, e.g. 65000 becomes 60000; positions
			// of 5000 or less pass unchanged. The player is stopped after the new screen is
			// started.
			int currentPosition = player.mediaPlayer.getCurrentPosition();
			if(currentPosition > 5000) {
				currentPosition -= 5000;
			}
			Intent intent = new Intent(FullMediaActivity.this,MediaActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("mediaslist", mediaslist);
			bundle.putString("cid", cid+"");
			bundle.putString("currentItem", currentItem+"");
			bundle.putInt("seekProgress", currentPosition);
			intent.putExtra("mediaslist", bundle);
			startActivity(intent);
			player.stop();
			finish();
		}
	}
	
	class addFavoritListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			addMyFavorit();
		}
		
	}
	
	class SurfaceViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			puase();
		}
	}
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Maps the bar value to ms, e.g. duration 600000, max 100 and value 25 give 150000.
			// The seek happens only when the finger is released.
			this.progress = player.mediaPlayer.getDuration()*progress/seekBar.getMax();
		}
		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
			seekBycommend(progress);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back records the logs, uploads them and closes the screen. Every key returns false, so
		// none is marked as consumed.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			completedItem = currentItem;
			judgementToUpdateStudyLog();
			player.stop();
			setPlayLogData();
			uploadThePlayLog();
			finish();
		}
		return false;
	}
	
	/**
	 * An entry is stored only if Player.playTimeSum has a sum for currentItem. Entries are keyed
	 * by media id, so a later entry for the same media replaces the earlier one.
	 */
	private void setPlayLogData() {
		int temp=currentItem;
		// 将上传到服务器的数据传到存储HashMap中
		Map<String, String> map = new HashMap<String, String>();
		map.put("media_id", mediaslist.get(temp)[4]);
		map.put("media_name", mediaslist.get(temp)[0]);
		map.put("media_duration", media_duration + "");
		if (Player.playTimeSum != null && !Player.playTimeSum.isEmpty()
				&& Player.playTimeSum.containsKey(currentItem)) {
			map.put("play_time_cum", "" + Player.playTimeSum.get(temp));
			System.out.println(map);
			MediaActivity.sub.put(mediaslist.get(temp)[4], map);
		}
	}

	public void uploadThePlayLog() {
		
		Set<String> set = MediaActivity.sub.keySet();
		for (final String str : set) {
			final Map<String, String> map = MediaActivity.sub.get(str);
			map.put("tableName", "BIG_DATA_PLAY_LOG");
			map.put("job_no", CommonApplication.jobNo);
			map.put("course_id", cid);
			map.put("course_name", mediaslist.get(0)[5]);
			System.out.println(map);
			// An entry is posted only if its cumulative play time exceeds a quarter of a non-zero
			// duration under 7200000 ms (2 h). For example, a 600000 ms item needs more than
			// 150000 ms of play.
			if (Long.parseLong(map.get("play_time_cum")) > Long.parseLong(map
					.get("media_duration")) / 4
					&& Long.parseLong(map.get("media_duration")) != 0
					&& Long.parseLong(map.get("media_duration")) < 1000 * 60 * 60 * 2) {
				new Thread() {
					@Override
					public void run() {
						try {
							new HttpToolRun().postRequest(
									UrlConst.updateDatabaseUrl, map);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						super.run();
					}

				}.start();
			}
		}
		// Both maps are cleared whether or not their entries were posted.
		MediaActivity.sub.clear();
		Player.playTimeSum.clear();
	}
	/**
	 * 将毫秒值转换为分秒
	 * **/
	@SuppressWarnings("unused")
	private String translateToTime(long duration){
		String time = "";
		// Converts ms to "mm:ss", e.g. 125000 gives "02:05". Minutes are not capped at 59, so
		// 3720000 gives "62:00".
		int timeMinute = (int) (duration/1000/60);
		int timeSecond = (int)((duration/1000)%60);
		if(timeMinute<10){
			time = time + "0" + timeMinute + ":";
		}else{
			time = time + timeMinute + ":";
		}
		if(timeSecond<10){
			time = time + "0" + timeSecond;
		}else{
			time = time + timeSecond;
		}
		return time;
	}
}
