/*
 * Shows a course list for CommonApplication.jobNo and a chart of per-item play times for the
 * selected course. downLoadCourse fetches the course rows on a worker thread and reports through
 * handler; on success the list is filled and downLoadMedia runs for the first row's id, and each
 * list click runs it again for the clicked row. calculateData turns the media reply into parallel
 * arrays of names, clamped ratios and mm:ss strings, which showTheChart hands to a new
 * DiffcultyChartView. CourseResult and MediaResult are written by worker threads and read on the
 * main thread after the matching message.
 */
package com.valroto.foxlearnm.view.bigdate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.ExtraBaseAdapter;
import com.valroto.foxlearnm.view.common.MathHelper;
import com.valroto.foxlearnm.view.common.MyFragmentActivity;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.utils.Const;
import com.valroto.foxlearnm.view.utils.DiffcultyChartView;
import com.valroto.foxlearnm.view.utils.ExitApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DifficultyAnalysisActivity extends MyFragmentActivity{

    private ImageView backBtn;
    private TextView childPageTitle;
    ListView listView;
    ExtraBaseAdapter adapter;
    public String[] courseName;

    private String[] KnowledgePonint;
    private float[] pData;
    private float[] aData;
    private String[] druationTime;
    private String[] pTime;
    private String[]aTime;

    /**
     * Each row is a String[] whose column 0 is the course id passed to downLoadMedia.
     */
    private List<String[]> CourseResult = new ArrayList<String[]>();
    /**
     * Columns read per row: 1 the item name, 2 and 3 two play times, 4 the duration, all in
     * milliseconds as translateToTime expects.
     */
    private List<String[]> MediaResult = new ArrayList<String[]>();

    /**
     * Static and not reassigned here, so every new list highlights row 0.
     */
    private static int currentItem = 0;

    /**
     * The workers copy this field to a local and skip sending once onDestroy has set it to null.
     */
    private Handler handler = new MyHandler();
    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) return; // 界面已关闭
            // Codes sent by the worker threads: COURSE_ANALYSIS means courses loaded, NO_DATA_FLAG
            // means no courses, NO_DATA_FLAG_EXTRA means no media rows, CONN_ERROR means the request
            // failed, and MEDIA_ANALYSIS means media rows loaded.
            if (msg.arg1 == Const.COURSE_ANALYSIS) {
                setCourseData();
                // Loads the chart for the first course right away; the list is not empty, because
                // COURSE_ANALYSIS is sent only when the size is above 0.
                downLoadMedia(CourseResult.get(0)[0]);
            }else if (msg.arg1 == Const.NO_DATA_FLAG) {
                Toast.makeText(DifficultyAnalysisActivity.this, "暂无数据，请学习相关视频课件", Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == Const.NO_DATA_FLAG_EXTRA) {
                Toast.makeText(DifficultyAnalysisActivity.this, "暂无数据，请学习相关视频课件", Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == Const.CONN_ERROR) {
                Toast.makeText(DifficultyAnalysisActivity.this, "网络异常，请查看网络是否连接", Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == MEDIA_ANALYSIS) {
                calculateData();
                showTheChart();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the lists and nulling handler keeps threads that finish later from posting to a
        // closed screen; a message already queued is dropped by the isFinishing check.
        if (CourseResult != null) {
            CourseResult.clear();
            CourseResult = null;
        }
        if (MediaResult != null) {
            MediaResult.clear();
            MediaResult = null;
        }
        handler = null;
        adapter = null;
    }

    /**
     * Message code for a loaded media list; the worker thread reads it through the outer instance.
     */
    public final int MEDIA_ANALYSIS = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extra_learn_map_main);

        ExitApplication.getInstance().addActivity(this);
        // initMyCourses must run before the download so listView and chart are found before any
        // reply can be handled.
        this.initMyCourses();
        this.downLoadCourse();
    }

    private void downLoadCourse() {
        new Thread() {
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("tableName", "CourseAnalysis");
                map.put("job_no", CommonApplication.jobNo);
                try {
                    // On failure CONN_ERROR is sent and the thread returns, and the finally block
                    // still clears the request map; a null reply sends no message at all.
                    CourseResult = new TableTools().getCourseAnalysisList(UrlConst.baseUrl, map);
                } catch (Exception e) {
                    e.printStackTrace();
                    mySendMessage(Const.CONN_ERROR);
                    return;
                } finally {
                    map.clear();
                }

                if (CourseResult != null && CourseResult.size() > 0) {
                    mySendMessage(Const.COURSE_ANALYSIS);
                }
                if (CourseResult != null && CourseResult.size() == 0) {
                    mySendMessage(Const.NO_DATA_FLAG);
                }
                super.run();
            }

            private void mySendMessage(int flag) {
                Message msg = new Message();
                msg.arg1 = flag;
                Handler h = handler; // onDestroy may null the field meanwhile
                if (h != null) {
                    h.sendMessage(msg);
                }
            }

        }.start();
    }

    /**
     * Each call starts its own thread and overwrites MediaResult; calculateData reads whatever the
     * field holds when the message is handled.
     */
    private void downLoadMedia(final String course_id) {
        new Thread() {
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("tableName", "DifficultyAnalysis");
                map.put("job_no", CommonApplication.jobNo);
                map.put("course_id", course_id);
                try {
                    MediaResult = new TableTools().getDifficultyAnalysis(UrlConst.baseUrl, map);
                } catch (Exception e) {
                    e.printStackTrace();
                    mySendMessage(Const.CONN_ERROR);
                    return;
                }
                if (MediaResult != null && MediaResult.size() > 0) {
                    mySendMessage(MEDIA_ANALYSIS);
                }
                if (MediaResult != null && MediaResult.size() == 0) {
                    mySendMessage(Const.NO_DATA_FLAG_EXTRA);
                }
                super.run();
            }

            private void mySendMessage(int flag) {
                Message msg = new Message();
                msg.arg1 = flag;
                Handler h = handler; // onDestroy may null the field meanwhile
                if (h != null) {
                    h.sendMessage(msg);
                }
            }

        }.start();
    }

    /**
     * Fills six arrays of equal length, one slot per media row, in the row order of MediaResult.
     */
    private void calculateData() {
        int len = MediaResult.size();
        KnowledgePonint = new String[len];
        pData = new float[len];
        aData = new float[len];
        druationTime = new String[len];
        pTime = new String[len];
        aTime = new String[len];
        for (int i = 0; i < MediaResult.size(); i++) {
            String[] row = MediaResult.get(i);
            KnowledgePonint[i] = row[1];
            // Columns 2 to 4 must parse as numbers; this runs on the main thread with no catch.
            double pPlayTime = Double.parseDouble(row[2]);
            double aPlayTime = Double.parseDouble(row[3]);
            double druation = Double.parseDouble(row[4]);
            // A zero duration skips the division and stores 0 and "00:00" for the row.
            if (druation != 0) {
                pData[i] = MathHelper.getInstance().div(pPlayTime, druation, 2);
                // Results from MathHelper.div above 3 are clamped to 3, so 4.2 is stored as 3
                // while 1.5 stays.
                if (pData[i] > 3) {
                    pData[i] = 3;
                }
                aData[i] = MathHelper.getInstance().div(aPlayTime, druation, 2);
                if (aData[i] > 3) {
                    aData[i] = 3;
                }
                // The (long) cast drops any fractional milliseconds before formatting.
                druationTime[i] = this.translateToTime((long) druation);
                pTime[i] = this.translateToTime((long) pPlayTime);
                aTime[i] = this.translateToTime((long) aPlayTime);
            } else {
                pData[i] = 0;
                aData[i] = 0;
                druationTime[i] = this.translateToTime(0);
                pTime[i] = this.translateToTime(0);
                aTime[i] = this.translateToTime(0);
            }
        }
    }

    /**
     * Formats milliseconds as minutes:seconds, each padded to two digits. For example, 125000
     * gives 2 minutes and 5 seconds, so "02:05". Minutes are not wrapped into hours, so 6000000
     * gives "100:00".
     */
    private String translateToTime(long media_duration) {
        int timeMinute = (int) (media_duration / 1000 / 60);
        int timeSecond = (int) (media_duration / 1000 % 60);
        String time = "";
        if (timeMinute < 10) {
            time = time + "0" + timeMinute + ":";
        } else {
            time = time + timeMinute + ":";
        }
        if (timeSecond < 10) {
            time = time + "0" + timeSecond;
        } else {
            time = time + timeSecond;
        }
        return time;
    }

    FrameLayout chart;

    @SuppressLint("NewApi")
    public void initMyCourses() {
        // Looks up views of extra_learn_map_main, so setContentView must come first.
        this.chart = (FrameLayout) findViewById(R.id.extra_learn_main_mfragment);
        listView = (ListView) findViewById(R.id.extra_learn_main_listview);
        backBtn = (ImageView) findViewById(R.id.activity_main_child_back_btn);
        childPageTitle = (TextView) findViewById(R.id.activity_main_child_title);
        childPageTitle.setText("难点分析");
        childPageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);
        TextView extra_learn_main_txt_list = (TextView) findViewById(R.id.extra_learn_main_txt_list);
        extra_learn_main_txt_list.setTextSize(CommonApplication.SECOND_G_SIZE);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void setCourseData() {
        // The click position indexes CourseResult directly, so this relies on the adapter listing
        // the rows in the same order.
        adapter = new ExtraBaseAdapter(this, CourseResult);
        adapter.setSelectItem(currentItem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Action(arg2);
            }
        });
    }

    @SuppressLint("NewApi")
    protected void Action(int i) {
        // The new row is highlighted at once, but the chart keeps showing the previous course
        // until the MEDIA_ANALYSIS message is handled.
        adapter.setSelectItem(i);
        this.downLoadMedia(CourseResult.get(i)[0]);
    }

    private void showTheChart() {
        DiffcultyChartView view = new DiffcultyChartView(this, KnowledgePonint, pTime, aTime, druationTime, aData,
                pData);
        // The old chart is removed so only the newest DiffcultyChartView sits in the frame.
        chart.removeAllViews();
        chart.addView(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returning false after finish leaves the key unconsumed; keys other than back get no
        // handling here.
        return false;
    }
}
