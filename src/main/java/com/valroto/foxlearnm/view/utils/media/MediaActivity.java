/*
 * Plays a course's media items one after another through Player and reports viewing time to the
 * server. onCreate reads the row list, course id, start item and resume position from the intent
 * bundle, and a delayed START_PLAY on playHandler then reaches prepareVideo and playMedia. Player
 * answers on handler with PREPARED, which applies any pending seek and records the duration, and
 * PLAY_NEXT, which advances or ends the session. Whenever an item is left, Player.selectPlayData
 * books its played time and setPlayLogData copies the running total into the static sub map, which
 * uploadThePlayLog posts and clears when the screen closes. Study-log posts go out when an item
 * ends, or when it is left in its last tenth.
 */
package com.valroto.foxlearnm.view.utils.media;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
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

public class MediaActivity extends MyActivity {
    /**
     * True while the user has paused playback; puase toggles it and seekBycommend clears it.
     */
    private boolean ispaused = false;
    /**
     * 开始播放及显示收藏结果
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Favorite results arrive with arg1 1 and what left at 0, the same value as
            // START_PLAY, so arg1 is tested first; otherwise a favorite reply would restart the
            // video.
            if (msg.arg1 == 1) {
                showAddFavoritResult();
            } else {
                if (msg.what == START_PLAY) {
                    prepareVideo();
                }
                super.handleMessage(msg);
            }
        }
    };
    /**
     * 处理播放完成与准备完成的消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PLAY_NEXT) {
                // A natural end always counts as finishing the item, so the study log is posted
                // without the last-tenth test used when the user leaves early.
                completedItem = currentItem;
                System.out.println("com----------->");
                updateTheStudyLog();
                // On the last item the session closes as with the stop button: the final stretch
                // is booked, stored and uploaded before finish. Otherwise next books this item and
                // loads the following one.
                if (currentItem == mediaslist.size() - 1) {
                    player.stop();
                    setPlayLogData();
                    uploadThePlayLog();
                    finish();
                } else {
                    next();
                }
            } else if (msg.what == PREPARED) {
                checkPlayerPrepare();
            }
            super.handleMessage(msg);
        }
    };
    private String addFavoritResult = null;
    /**
     * Rows from the intent; as read here, index 0 is the media name, 2 its URL, 4 its media id,
     * and 5 of the first row the course name.
     */
    private ArrayList<String[]> mediaslist = null;
    private ListView listView;
    private TextView showCName;
    /**
     * Static, so the value is shared by every instance of this activity; onCreate overwrites it
     * from the bundle.
     */
    private static int currentItem = 0;
    private Player player;
    private String url;
    private String cid;
    private MediaListBaseAdapter adapter;
    /**
     * Item whose study log updateTheStudyLog posts; callers copy currentItem into it before
     * currentItem changes.
     */
    private int completedItem;
    /**
     * Position in ms to jump to once the next load is prepared, taken from the bundle or saved by
     * onPause; cleared after one use or when another item is chosen.
     */
    private int seekProgress = 0;
    /**
     * SurfaceView与TextView组件
     **/
    private SurfaceView surfaceView;
    private TextView currentTime;
    private TextView durationTime;
    private ProgressBar progressBar;

    /**
     * Button按钮
     **/
    private ImageView addFavorit;// 添加到收藏夹
    private ImageView btnFullScreen;//iv全屏
    private ImageView btnpause;//iv停止播放，暂停
    private ImageView btnstop;//iv停止播放，退出界面，保存数据
    private ImageView btnNext;
    private ImageView btnPre;
    private SeekBar skbProgress;//播放进度条

    /**
     * 常用控制变量
     **/
    private long media_duration = 0;

    /**
     * Set by onPause; tells puase to reload the item and seek to seekProgress instead of simply
     * resuming.
     */
    private boolean homeFlag = false;
    private final int START_PLAY = 0;
    private final int PLAY_NEXT = 1;
    private final int PREPARED = 2;//准备播放
    /**
     * Play-log entries keyed by media id, filled by setPlayLogData and drained by
     * uploadThePlayLog; static, so it outlives one activity instance until releaseResource nulls
     * it, which is why onCreate recreates it when null.
     */
    public static Map<String, Map<String, String>> sub = null;


    /**
     * 释放资源：清空mediaslist，如果sub不为空，清空sub并设为空
     */
    private void releaseResource() {
        // Runs only from the back key, after the player is stopped and the log uploaded, because
        // those steps still read mediaslist and sub.
        if (null != mediaslist) {
            mediaslist.clear();
        }
        adapter = null;
        if (null != player && null != player.mediaPlayer) {
            player.mediaPlayer = null;
        }
        if (null != sub) {
            sub.clear();
            sub = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media);
        ExitApplication.getInstance().addActivity(this);
        // 初始化控件
        initView();
        //设置点击事件
        setClickEvent();
        // 存放一些数据库要用到的数据
        if (sub == null) {
            sub = new HashMap<String, Map<String, String>>();
        }
        //构造播放类
        player = new Player(handler, surfaceView, skbProgress, progressBar, currentTime, durationTime);
        Bundle bundle = getIntent().getBundleExtra("mediaslist");
        cid = bundle.getString("cid");
        // currentItem travels as a string in the bundle, as fullScreenListener writes it, so it is
        // parsed here; the Player built above has a MediaPlayer only once its surface is created.
        currentItem = Integer.parseInt(bundle.getString("currentItem"));
        System.out.println("cid" + cid + "currentItem" + currentItem);
        seekProgress = bundle.getInt("seekProgress");
        mediaslist = (ArrayList<String[]>) bundle.getSerializable("mediaslist");

        //发送消息
        sendMessage();
    }

    /**
     * 延时发送开始播放消息，设置标题并显示课程列表
     */
    public void sendMessage() {
        // Playback starts 100 ms later through playHandler, after onCreate has returned, rather
        // than being called directly.
        playHandler.sendEmptyMessageDelayed(START_PLAY, 100);
        showCName.setText("正在播放：" + mediaslist.get(0)[5]);
        showCName.setTextSize(CommonApplication.FIRST_G_SIZE);
        showTheCourseList();
    }

    /**
     * 更新课程列表
     */
    private void showTheCourseList() {
        adapter = new MediaListBaseAdapter(this, mediaslist);
        listView.setAdapter(adapter);
        //判断监听事件是否传进
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                completedItem = currentItem;
                judgementToUpdateStudyLog();
                // Time is booked and an entry stored only when a different row is chosen; tapping
                // the current row reloads it from the start without booking.
                if (currentItem != position) {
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
     * 准备视频
     */
    public void prepareVideo() {
        // The spinner shown here is hidden by Player.onPrepared once the stream is ready.
        progressBar.setVisibility(View.VISIBLE);
        System.out.println(mediaslist.get(0).toString());
        url = mediaslist.get(currentItem)[2];
        adapter.setSelectItem(currentItem);
        listView.setSelection(currentItem);
        playMedia();
    }

    /**
     * 播放媒体，传递变量，设置屏幕常亮
     */
    public void playMedia() {
        // playUrl also clears Player's per-item totals when cid differs from the course last
        // played.
        player.playUrl(url, currentItem, cid);
        System.out.println("media_duration----->" + media_duration);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 检查播放者准备
     * 如果准备成功，就记录媒体持续时间
     * 如果失败把媒体持续时间设为0
     */
    private void checkPlayerPrepare() {
        // A pending seek, from the fullscreen hand-off or a return from the background, is applied
        // only here because seeking needs a prepared player.
        if (player.mediaPlayer != null && player.isprepared) {
            if (seekProgress > 0) {
                seekBycommend(seekProgress);
                // 只用设置一次即可
                seekProgress = 0;
            }
            // media_duration stays 0 until this runs for the current item, so the study-log and
            // play-log checks treat an unprepared item as having no length.
            media_duration = player.mediaPlayer.getDuration();
        } else {
            media_duration = 0;
        }
        System.out.println("media_duration----->" + media_duration);
    }

    /**
     * 初始化
     * 包括TextView、Button、SurfaceView、ProgressBar、ListView、SeekBar
     */
    private void initView() {
        currentTime = (TextView) findViewById(R.id.media_current_position_time);
        currentTime.setTextSize(CommonApplication.THRID_G_SIZE);
        durationTime = (TextView) findViewById(R.id.media_duration_time);
        durationTime.setTextSize(CommonApplication.THRID_G_SIZE);

        addFavorit = (ImageView) findViewById(R.id.media_add_favorit_btn);

        btnpause = (ImageView) findViewById(R.id.btn_pause_continue);
        btnstop = (ImageView) findViewById(R.id.activity_main_child_back_btn);

        showCName = (TextView) findViewById(R.id.activity_main_child_title);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);

        progressBar = (ProgressBar) findViewById(R.id.media_progress_bar);

        btnFullScreen = (ImageView) findViewById(R.id.media_full_screen_btn);

        btnNext = (ImageView) findViewById(R.id.btn_next);
        btnPre = (ImageView) findViewById(R.id.btn_previus);

        listView = (ListView) findViewById(R.id.media_course_list);
        skbProgress = (SeekBar) findViewById(R.id.meida_skbProgress);
    }

    /**
     * 判断是否更新学习日志
     */
    private void judgementToUpdateStudyLog() {
        // The log is posted only when the position is in the last tenth: for a 600000 ms item,
        // 540000 to 599999 ms qualifies. While media_duration is 0, nothing qualifies.
        if (null != player.mediaPlayer) {
            long positions = player.mediaPlayer.getCurrentPosition();
            if (positions >= media_duration * 9 / 10 && positions < media_duration) {
                updateTheStudyLog();
            }
        }
    }

    /**
     * 更新学习日志
     */
    private void updateTheStudyLog() {
        // The rows are read before the thread starts: Back clears mediaslist right after this.
        final String[] first = mediaslist.get(0), completed = mediaslist.get(completedItem);
        new Thread() {
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("tableName", "STUDY_LOG");//学习日志
                map.put("empNum", CommonApplication.jobNo);
                map.put("cId", cid);
                map.put("cName", first[5]);
                map.put("mediaId", completed[4]);
                map.put("mediaName", completed[0]);
                System.out.println(map);
                try {
                    // Failures are only printed; no retry is made.
                    new HttpToolRun().postRequest(UrlConst.updateDatabaseUrl, map);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                super.run();
            }
        }.start();
    }

    /**
     * 添加自己的课程
     */
    private void addMyFavorit() {
        new Thread() {
            private void sendResultMessage(int flag) {
                Message msg = new Message();
                msg.arg1 = flag;
                playHandler.sendMessage(msg);
            }

            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("tableName", "MY_COURSE");//我的课程
                map.put("empNum", CommonApplication.jobNo);
                map.put("cId", cid);
                System.out.println(map);
                try {
                    // The reply is kept in the field and read later on the main thread by
                    // showAddFavoritResult; a null reply sends no message, so no toast appears.
                    addFavoritResult = new HttpToolRun().postRequest(UrlConst.updateDatabaseUrl, map);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (addFavoritResult != null) {
                    sendResultMessage(1);
                }
                super.run();
            }
        }.start();
    }

    /**
     * 设置点击事件
     */
    private void setClickEvent() {
        btnpause.setOnClickListener(new PauseListener());
        btnstop.setOnClickListener(new StopListener());
        btnNext.setOnClickListener(new NextListener());
        btnPre.setOnClickListener(new PreListener());
        // surfaceView绑定一个触屏事件。实现在暂停与播放之间的切换。
        surfaceView.setOnClickListener(new SurfaceViewClickListener());
        addFavorit.setOnClickListener(new addFavoritListener());
        skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        btnFullScreen.setOnClickListener(new fullScreenListener());
    }

    /**
     * 展示添加收藏结果
     */
    private void showAddFavoritResult() {
        String result;
        // Exist and OK are the recognized replies; anything else is reported as a failure.
        if (addFavoritResult.equals("Exist")) {
            result = "您已经添加过该课程！";
        } else if (addFavoritResult.equals("OK")) {
            result = "收藏成功！";
        } else {
            result = "收藏失败！";
        }
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }

    /**
     * 播放下一个
     */
    protected void next() {
        // The leaving item is booked and stored before currentItem moves, because setPlayLogData
        // reads currentItem and the old item's media_duration.
        player.selectPlayData();
        setPlayLogData();
        if (currentItem < mediaslist.size() - 1) {
            currentItem++;
            seekProgress = 0;
            homeFlag = false;
            prepareVideo();
        } else {
            Toast.makeText(this, "已经是最后一个了", Toast.LENGTH_SHORT).show();
        }
    }

    private void puase() {
        if (ispaused == false) {
            player.selectPlayData();
            player.pause();
            btnpause.setImageResource(R.drawable.media_play01);
            ispaused = true;
        } else {
            // After onPause set homeFlag, resuming reloads the item; if the saved position is
            // above 0, checkPlayerPrepare seeks there and seekBycommend clears ispaused.
            if (homeFlag == false) {
                player.play();
                ispaused = false;
                btnpause.setImageResource(R.drawable.media_pause01);
            } else {
                prepareVideo();
                homeFlag = false;
            }
        }
    }

    /**
     * 处理点击上一曲事件
     */
    protected void previous() {
        // Mirror of next: the leaving item is booked first, and at index 0 nothing changes except
        // a toast.
        player.selectPlayData();
        setPlayLogData();
        if (currentItem > 0) {
            currentItem--;
            seekProgress = 0;
            homeFlag = false;
            prepareVideo();
        } else {
            Toast.makeText(this, "已经是第一个了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Seeking always resumes playback and resets the pause button, whether or not the player was
     * paused.
     */
    private void seekBycommend(int progress) {
        player.mediaPlayer.seekTo(progress);
        player.play();//start play
        ispaused = false;
        btnpause.setImageResource(R.drawable.media_pause01);
    }

    /**
     * 切换到全屏播放，回退5秒继续播放
     */
    class fullScreenListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Rewinds 5 s when possible: 12000 ms becomes 7000, while 3000 stays 3000.
            int currentPosition = player.mediaPlayer.getCurrentPosition();
            if (currentPosition > 5000) {
                currentPosition = currentPosition - 5000;
            }
            Intent intent = new Intent(MediaActivity.this, FullMediaActivity.class);
            Bundle bundle = new Bundle();
            // Keys and types match what onCreate reads, with cid and currentItem as strings.
            bundle.putSerializable("mediaslist", mediaslist);
            bundle.putString("cid", cid + "");
            bundle.putString("currentItem", currentItem + "");
            bundle.putInt("seekProgress", currentPosition);
            intent.putExtra("mediaslist", bundle);
            MediaActivity.this.startActivity(intent);
            // No entry is stored or uploaded here; stop only books the time into
            // Player.playTimeSum, which is static.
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

    /**
     * 播放与暂停之间切换
     */
    class PauseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            puase();
        }
    }

    class StopListener implements View.OnClickListener {
        @SuppressWarnings("static-access")
        @Override
        public void onClick(View v) {
            // Same order as the back key: study-log check, stop (which books the last stretch),
            // store the entry, upload, finish; releaseResource is not called here.
            completedItem = currentItem;
            judgementToUpdateStudyLog();
            player.stop();
            setPlayLogData();
            uploadThePlayLog();
            finish();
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

    // 点击画面在暂停与播放之间切换
    class SurfaceViewClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            puase();
        }
    }

    // 录入数据信息到map集合中去
    private void setPlayLogData() {
        // An entry is stored only if Player holds a total for currentItem. Totals accumulate per
        // item, so a later call for the same media id replaces the entry with the larger sum.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("media_id", mediaslist.get(currentItem)[4]);
        mapParams.put("media_name", mediaslist.get(currentItem)[0]);
        mapParams.put("media_duration", media_duration + "");
        if (Player.playTimeSum != null && !Player.playTimeSum.isEmpty()) {
            if (Player.playTimeSum.containsKey(currentItem)) {
                mapParams.put("play_time_cum", "" + Player.playTimeSum.get(currentItem));
                System.out.println(mapParams);
                sub.put(mediaslist.get(currentItem)[4], mapParams);
                System.out.println(sub);
            }
        }
    }

    // 拖动进度条跳转播放位置
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Converts the bar position to milliseconds: with a 600000 ms item and max 1000,
            // progress 250 gives 150000. This also runs for the timer's own updates, but nothing
            // seeks until a touch ends.
            this.progress = player.mediaPlayer.getDuration() * progress / seekBar.getMax();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBycommend(progress);
        }
    }

    // 系统自带方法，按完home回来播放
    @Override
    protected void onPause() {
        System.out.println("onPause");
        // Once in the background, homeFlag stays set until resumed, so leaving again keeps the
        // saved position; playback that is already paused is not toggled back on.
        if (player.mediaPlayer != null && !homeFlag) {
            if (!ispaused) {
                puase();
            }
            // The position saved here is where puase seeks after the reload that follows the
            // return.
            homeFlag = true;
            // 获得当前播放时间
            seekProgress = player.mediaPlayer.getCurrentPosition();
        }

        super.onPause();
    }

    // 开启一个输入数据库线程
    public void uploadThePlayLog() {
        System.out.println("uploadThePlayLog()----------------------------->");
        int updateCount = 0;
        // Each entry is posted on its own thread only if play_time_cum exceeds a quarter of
        // media_duration and the duration is nonzero and under two hours (7200000 ms); for a
        // 600000 ms item, more than 150000 ms must have been played.
        Set<String> set = sub.keySet();
        for (String str : set) {
            final Map<String, String> map = sub.get(str);
            map.put("tableName", "BIG_DATA_PLAY_LOG");// /大数据
            map.put("job_no", CommonApplication.jobNo);
            map.put("course_id", cid);
            map.put("course_name", mediaslist.get(0)[5]);
            System.out.println(map);
            if (Long.parseLong(map.get("play_time_cum")) > Long.parseLong(map.get("media_duration")) / 4
                    && Long.parseLong(map.get("media_duration")) != 0
                    && Long.parseLong(map.get("media_duration")) < 2 * 60 * 60 * 1000) {
                updateCount++;
                new Thread() {
                    public void run() {
                        try {
                            String rs = new HttpToolRun().postRequest(UrlConst.updateDatabaseUrl, map);
                            System.out.println("feedback" + rs);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        super.run();
                    }
                }.start();
                System.out.println("updateCount---->" + updateCount);
            }
        }
        // 不论播放时间长短都清空保存数据的map集合
        sub.clear();
        // Clearing Player's totals as well means the next session counts from zero.
        Player.playTimeSum.clear();
        System.out.println("uploadThePlayLog()-------------------------end---->");
    }

    /**
     * 事件处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, including back after it has been handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            completedItem = currentItem;
            judgementToUpdateStudyLog();
            player.stop();
            setPlayLogData();
            uploadThePlayLog();
            releaseResource();
            finish();
        }
        return false;
    }

    /**
     * 毫秒转为 分:秒 格式
     */
    private String translateToTime(long durationTime) {
        // Formats milliseconds as mm:ss with zero padding: 125000 gives 02:05. Minutes are not
        // capped, so 6000000 gives 100:00.
        String time = "";
        int timeMinute = (int) (durationTime / 1000 / 60);
        int timeSecond = (int) (durationTime / 1000 % 60);
        if (timeMinute < 10) {
            time = "0" + timeMinute + ":";
        } else {
            time = timeMinute + ":";
        }
        if (timeSecond < 10) {
            time += "0" + timeSecond;
        } else {
            time += timeSecond;
        }
        return time;
    }

}
