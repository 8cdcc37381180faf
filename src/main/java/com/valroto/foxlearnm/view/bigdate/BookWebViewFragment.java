/*
 * Shows a chart of per-course values fetched from UrlConst.bigDataUrl and keeps it refreshing with
 * a short animation. A worker thread stores the reply in rs and posts a message to handler. On
 * success, firstLoadData builds a BaoDianDongTaiView from the "bar" rows and the first "pie"
 * value, then autoRequst refetches every 8 seconds on a Timer thread and tweens the bars from
 * lastData to the new values. On failure a toast is shown and the request is retried after 8
 * seconds. The flag field gates both the handler and the refresh: onPause clears it and stops the
 * timer, and onResume sets it again.
 */
package com.valroto.foxlearnm.view.bigdate;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.marshalchen.common.ui.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BookWebViewFragment extends Fragment {
    private View parentView; // 这个是fragment的根view
    private Activity context;
    private FrameLayout frame;

    /**
     * Null until the first successful load; onResume uses this to choose between restarting the
     * refresh timer and repeating the first request.
     */
    private BaoDianDongTaiView view = null;
    //动画变量
    private float [] tempData = null;
    /**
     * lastData holds the values currently drawn and is the start of each tween; nowData holds the
     * newest fetched values, and tempData holds the in-between frame handed to the view.
     */
    private float [] lastData = null;
    private float [] nowData = null;
    private String[] title_course = null;
    /**
     * Length of one tween frame in milliseconds; a tween lasts 1000 ms, so 100 gives 1000/100 = 10
     * frames.
     */
    private int timeChild = 100;
    //线程是否运行
    private Boolean flag = true;
    /**
     * Sent as a request parameter and also parsed with Integer.parseInt for the view's typeId, so
     * it must hold a whole number.
     */
    private String cTypeId = null;

    @Override
    public void onDestroy() {

        flag = false;
        System.out.println("fragment onDestroy()");
        super.onDestroy();
    }
    /**
     * The repeating refresh timer; autoRequst cancels the previous one before replacing it, so at
     * most one is kept.
     */
    private Timer auto;
    @Override
    public void onPause() {
        flag = false;
        // Null when no chart was built yet; cancel stops future runs and purge drops cancelled
        // tasks from the timer's queue.
        if(auto != null){
            auto.cancel();
            auto.purge();
        }
        System.out.println("fragment onPause()");
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Starts again what onPause stopped: the refresh timer if the chart is built, else the
        // request, whose reply may have been ignored while paused.
        if (!flag) {
            flag = true;
            if (view != null) {
                autoRequst();
            } else {
                getDataFromIntelThread();
            }
        }
    }
    Timer timer;
    /**
     * Retries once after 8 seconds. The TimerTask runs on the Timer's own thread and only starts
     * another worker, so the result still comes back through handler.
     */
    private void reloadDataDelay(){
         timer = new Timer();
         timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getDataFromIntelThread();
                System.out.println("getDataFromIntelThread()----");
            }
        }, 8000);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.big_data_book_status_f, container, false);
        context = getActivity();
        // getArguments must carry cTypeId, and it is read before the first request so the request
        // parameter is set.
        cTypeId = getArguments().getString("cTypeId");
        frame = (FrameLayout) parentView.findViewById(R.id.BaoDianDongTaiView);
        //开启数据刷新线程
        getDataFromIntelThread();
        return parentView;
    }

    //多线程刷新
    private void startThread(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(flag){
                    try {
                        Thread.sleep(5000);
                        List<Map<String, String>> list = getDataFromIntel().get("bar");
                        nowData = new float[list.size()];
                        tempData = new float[list.size()];
                        for(int i = 0;i<list.size();i++){
                            nowData[i] = Integer.parseInt(list.get(i).get("value"));
                        }
                        int count = 1000/timeChild;
                        int k = 1;
                        for(int allTime = 1000;allTime > 0;k++){
                            for(int i = 0 ; i<nowData.length;i++){
                                float a = (nowData[i] - lastData[i])/count;
                                tempData[i] = lastData[i]+k*a;
                            }
                            allTime -= timeChild;
                            view.setRenqiArr(tempData);
                            view.postInvalidate();
                            Thread.sleep(timeChild);
                        }
                        for(int i = 0 ; i< list.size();i++){
                            lastData[i] = Integer.parseInt(list.get(i).get("value"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    /**
     *自动请求,添加动画效果,实现动态加载
     */
    private void autoRequst() {
        if (auto != null) {
            auto.cancel(); // one refresh timer, also when a reply pending over onPause/onResume comes after the new one
        }
        auto = new Timer();
        // The first run comes after 8 seconds, then one every 8 seconds on the timer's single
        // thread; each run fetches synchronously and then spends about a second stepping the bars.
        auto.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // getDataFromIntel returns the previous rs when the request throws, so a
                    // failed fetch replays the last reply instead of stopping the refresh.
                    Map<String, List<Map<String, String>>> map = getDataFromIntel();
                    List<Map<String, String>> list = map.get("bar");
                    String total = map.get("pie").get(0).get("value");
                    nowData = new float[list.size()];
                    tempData = new float[list.size()];
                    for(int i = 0;i<list.size();i++){
                        // Values are parsed as integers, so a value like "12.5" throws
                        // NumberFormatException and the catch below skips the whole run.
                        nowData[i] = Integer.parseInt(list.get(i).get("value"));
                    }
                    // Linear tween: with timeChild 100, count is 10 and the loop runs k = 1..10
                    // while allTime falls 1000, 900, ... 0. A bar going from 200 to 300 gets a =
                    // 10 and is drawn as 210, 220, ... 300, so the last frame equals nowData.
                    int count = 1000/timeChild;
                    int k = 1;
                    for(int allTime = 1000;allTime > 0;k++){
                        for(int i = 0 ; i<nowData.length;i++){
                            float a = (nowData[i] - lastData[i])/count;
                            tempData[i] = lastData[i]+k*a;
                        }
                        allTime -= timeChild;
                        view.setRenqiArr(tempData);
                        view.total = total;
                        view.typeId = Integer.parseInt(cTypeId);
                        // postInvalidate is used because this runs on the timer thread; it asks
                        // the UI thread to redraw.
                        view.postInvalidate();
                        Thread.sleep(timeChild);
                    }
                    // The new values become the start point of the next run's tween.
                    for(int i = 0 ; i< list.size();i++){
                        lastData[i] = Integer.parseInt(list.get(i).get("value"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 8000, 8000);
    }

    /**
     * Latest reply, shared by worker threads, the timer thread and the main thread; it is only
     * replaced when a request succeeds.
     */
    Map<String, List<Map<String, String>>> rs = null;

    /**
     * Blocking request with the same parameters as getDataFromIntelThread; autoRequst calls it
     * from its timer thread so the wait stays off the UI.
     */
    private Map<String, List<Map<String, String>>> getDataFromIntel(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("dataType", "basicData");
        map.put("cTypeId", this.cTypeId);
        try {
            rs = new TableTools()
                    .getMapListTMap(UrlConst.bigDataUrl,
                                    map);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * Codes passed from the request thread to handler in msg.what.
     */
    private int succeed = 1;
    private int error = 0; //错误消息标识
    /**
     * Handler() binds to the looper of the thread that creates the fragment; handleMessage touches
     * views, so that must be the main thread.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            if (msg.what == succeed) {
                if(flag){
                    firstLoadData();
                }

            }else if (msg.what == error) {
                ToastUtil.show(context, "服务器连接失败,稍后尝试重新连接!");
                // Retries only while active; if a failure arrives while paused, onResume starts a
                // new request on its own because view is still null.
                if(flag){
                    reloadDataDelay();   //重新请求数据
                }
            }
        }
    };

    /**
     *从远程网络获取数据
     */
    private void getDataFromIntelThread(){
        new Thread() {
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("dataType", "basicData");
                map.put("cTypeId", cTypeId);
                try {
                    rs = new TableTools().getMapListTMap(UrlConst.bigDataUrl,
                            map);
                    // rs is assigned before the success message is sent, so firstLoadData reads
                    // this reply.
                    handler.sendEmptyMessage(succeed);

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(error); //通知主线程连接失败
                }
            }

        }.start();
    }
    /**
     *请求数据  初始化动画
     */
    private void firstLoadData(){
        // Clears any earlier chart so repeated loads do not stack views in frame.
        frame.removeAllViews();
        List<Map<String, String>> list = rs.get("bar");
        String total = rs.get("pie").get(0).get("value");
        title_course = new String[list.size()];
        nowData = new float[list.size()];
        // lastData starts equal to nowData, so the first refresh tweens from the values shown now.
        lastData = new float[list.size()];
        for(int i = 0;i<list.size();i++){
            nowData[i] = Integer.parseInt(list.get(i).get("value"));
            lastData[i] = Integer.parseInt(list.get(i).get("value"));
            title_course[i] = list.get(i).get("courseName");
        }
        view = new BaoDianDongTaiView(context, title_course);
        frame.addView(view);
        view.setRenqiArr(nowData);
        view.total = total;
        view.typeId = Integer.parseInt(cTypeId);   //set typeid
        view.refreshChart();
        // The periodic refresh starts only after the view exists, since the timer task writes to
        // it.
        autoRequst();
    }
    /**
     *测试数据,请替换
     */
    private List<Map<String, String>> test(){
        List<Map<String ,String>> bar = new ArrayList<Map<String,String>>();
        for(int i = 0;i<6;i++){
            Map<String ,String> m = new HashMap<String, String>();
            m.put("value", (int)(Math.random() * 1000) + "");
            m.put("courseName", "我的课程"+i);

            bar.add(m);
        }
        return bar;
    }
}
