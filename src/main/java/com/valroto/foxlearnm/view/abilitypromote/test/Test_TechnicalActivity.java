/*
 * Runs the 核心技能 test page and sends the whole ability test to the server. Paper 1005 is loaded on
 * a worker thread, and a main-thread handler then swaps the progress panel for the question list,
 * with MyTestAdapter keeping the answers and scores. Submitting stores this page's score under key
 * 5 in the static MyTestAdapter.scoreMap. It then posts keys 1 to 5 of that map, the employee
 * number and MyTestAdapter.scoreList as JSON to the exam URL, clears the shared scores and opens
 * TestResultActivity. Abandoning only finishes the page, and onDestroy then clears the shared
 * scores and nulls the fields.
 */
package com.valroto.foxlearnm.view.abilitypromote.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.abilitypromote.TestResultActivity;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.common.MyTestAdapter;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.GsonTools;
import com.valroto.foxlearnm.view.dao.utils.HttpToolRun;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.domain.TestAbility;
import com.valroto.foxlearnm.view.minterface.DialogConfirmListener;
import com.valroto.foxlearnm.view.utils.ExitApplication;
import com.valroto.foxlearnm.view.utils.dialog.DialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 本类是【核心技能】类测试页面
 */

public class Test_TechnicalActivity extends MyActivity {
    /**
     * topBar标题
     */
    private TextView PageTitle;
    /**
     * 人员工号、姓名
     */
    private TextView job_no, tvname;
    /**
     * 测试数据适配器
     */
    private MyTestAdapter adpater = null;
    /**
     * 提交按钮
     */
    private Button submission;

    private LinearLayout showProccessBar;
    /**
     * 动态数据
     */
    private TestAbility test = null;
    /**
     * 服务器试卷编号
     */
    private int testId = 1005;

    private ListView listview = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ability_test);
        //加入到Activity的list中
        ExitApplication.getInstance().addActivity(this);
        //根据设备调节按钮高度
        submission = (Button) findViewById(R.id.test_titlebar_submission);
        submission.setVisibility(1);
        ViewGroup.LayoutParams params = submission.getLayoutParams();
        // The height is a fixed share of the screen height, written into the existing LayoutParams
        // before the first layout; for example a 1920-pixel screen gives 1920 / 22 = 87 pixels
        // after integer division.
        params.height = CommonApplication.SCREENHEIGHT / 22;
        PageTitle = (TextView) findViewById(R.id.activity_main_child_title);
        showProccessBar = (LinearLayout) findViewById(R.id.exam_showProccessBar);
        listview = (ListView) findViewById(R.id.exam_listview);

        PageTitle.setText("能力测试->核心技能类");
        PageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);

        job_no = (TextView) findViewById(R.id.test_job_no);
        tvname = (TextView) findViewById(R.id.test_job_name);
        job_no.setText(CommonApplication.jobNo);
        tvname.setText(CommonApplication.ch_Name);

        // The thread may finish first, but its message is handled on the main thread only after
        // onCreate returns, so the loading state is always set before downLoadFinished clears it.
        downloadData();
        downLoadStatus();
    }

    /**
     * 设置适配器
     */
    private void setData() {
        // Reached only from the handler after a successful download; the adapter built here
        // answers getUncomplete and getScore when the paper is submitted.
        adpater = new MyTestAdapter(this, test.getTestList());
        listview.setAdapter(adpater);
    }

    /**
     * 设置数据下载状态
     */
    private void downLoadStatus() {
        showProccessBar.setVisibility(LinearLayout.VISIBLE);
        listview.setVisibility(ListView.INVISIBLE);
    }

    /**
     * 数据下载完成后的状态
     */
    private void downLoadFinished() {
        showProccessBar.setVisibility(View.GONE);
        listview.setVisibility(ListView.VISIBLE);
    }

    /**
     * 重写handler
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once finish() has been called from a dialog, a download result that arrives late no
            // longer updates the views.
            if (isFinishing()) {
                return;
            }
            // arg1 is 1 on every message, so test being null is what marks a failed download; the
            // progress panel is hidden in both cases.
            if (msg.arg1 == 1 && test != null) {
                setData();
            } else {
                Toast.makeText(Test_TechnicalActivity.this,
                        "服务器连接异常，请查看网络是否连接...", Toast.LENGTH_SHORT).show();
            }
            downLoadFinished();
        }
    };

    private void downloadData() {
        new Thread() {
            private void sendMessage() {
                Message msg = new Message();
                msg.arg1 = 1;
                // onDestroy sets handler to null, so a late download result posts nothing.
                Handler h = handler;
                if (h != null) {
                    h.sendMessage(msg);
                }
            }

            // Exceptions from the download are only printed, leaving test null, and the message is
            // sent whether or not the download worked.
            public void run() {
                try {
                    test = new TableTools().getTestAbility(UrlConst.examUrl,
                            testId, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendMessage();
                super.run();
            }
        }.start();
    }

    //提交试卷
    public void onExamSubmission(View view) {
        if (test != null) {
            // 9999 in slot 0 is treated as every question being answered; otherwise slot 0 is the
            // list position to jump to and slot 1 the question number named in the prompt.
            final int[] uncomplete = adpater.getUncomplete();
            String mes = "您还有第" + uncomplete[1] + "道题目未完成！\n不能查看结果";
            if (uncomplete[0] == 9999) {
                mes = "提交后将无法修改，您确定要交卷吗？";
            }
            DialogUtils.getInstance().buildDoubleChoiceDialog(this, "提示", mes,
                    new DialogConfirmListener() {
                        @Override
                        public void chooseConfirm(boolean isConfirmed) {
                            if (isConfirmed) {
                                if (uncomplete[0] == 9999) {
                                    // Key 5 is this page's slot; keys 1 to 4 are read as left in
                                    // the static map by the other test pages that write into it,
                                    // for example key 3 from the 专业知识 page.
                                    MyTestAdapter.scoreMap.put(5, adpater.getScore());
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("empNum", CommonApplication.jobNo);
                                    // String concatenation turns a key with no entry into the text
                                    // "null" rather than throwing.
                                    map.put("1", "" + MyTestAdapter.scoreMap.get(1));
                                    map.put("2", "" + MyTestAdapter.scoreMap.get(2));
                                    map.put("3", "" + MyTestAdapter.scoreMap.get(3));
                                    map.put("4", "" + MyTestAdapter.scoreMap.get(4));
                                    map.put("5", "" + MyTestAdapter.scoreMap.get(5));
                                    // The per-question score list travels as a single JSON string
                                    // under the scoreList key, next to the per-page totals.
                                    String scoreList = GsonTools.createJsonString(MyTestAdapter.scoreList);
                                    map.put("scoreList", scoreList);
                                    System.out.println(MyTestAdapter.scoreList);
                                    try {
                                        new HttpToolRun().postRequest(UrlConst.examUrl, map);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Not submitted: the answers and scores stay, so the user
                                        // can submit again from this page.
                                        Toast.makeText(Test_TechnicalActivity.this, "服务器连接异常，无法提交", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The shared scores are released only after the post returned
                                    // normally; onDestroy repeats this later, and its null checks
                                    // let it run on maps already released here.
                                    if(MyTestAdapter.scoreMap != null){
                                        MyTestAdapter.scoreMap.clear();
                                        MyTestAdapter.scoreMap = null;
                                    }
                                    if(MyTestAdapter.scoreList != null){
                                        MyTestAdapter.scoreList.clear();
                                        MyTestAdapter.scoreList = null;
                                    }
                                    Intent intent = new Intent(Test_TechnicalActivity.this, TestResultActivity.class);
                                    startActivity(intent);
                                    Test_TechnicalActivity.this.finish();
                                } else {
                                    // With questions still unanswered, confirming scrolls the list
                                    // to the position from slot 0 instead of submitting.
                                    listview.setSelection(uncomplete[0]);
                                }
                            }
                        }
                    });
        } else {
            Toast.makeText(this, "服务器连接异常，无法提交", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 返回
     */
    public void goBack(View button) {
        showAbandonConfirmDialog();
    }

    @Override
    protected void onDestroy() {
        // onDestroy runs whether the page ends by submission or by abandon, so the scores of all
        // test pages are cleared once this page is destroyed, including when the user leaves after
        // a failed submit.
        super.onDestroy();
        //释放scoreMap和scoreList的资源
        if (MyTestAdapter.scoreMap != null) {
            MyTestAdapter.scoreMap.clear();
            MyTestAdapter.scoreMap = null;
        }
        if (MyTestAdapter.scoreList != null) {
            MyTestAdapter.scoreList.clear();
            MyTestAdapter.scoreList = null;
        }
        listview = null;
        adpater = null;
        test = null;
        handler = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showAbandonConfirmDialog();
        }
        // Back opens the abandon confirmation; every key returns false, and none is passed on to
        // super.
        return false;
    }

    private void showAbandonConfirmDialog() {
        String msg = "现在放弃测试将不记录成绩，您确定要放弃吗？";
        DialogUtils.getInstance().buildDoubleChoiceDialog(this, "提示", msg,
                new DialogConfirmListener() {
                    @Override
                    public void chooseConfirm(boolean isConfirmed) {
                        if (isConfirmed) {
                            // Finishing alone is enough here, because onDestroy releases the
                            // shared scores and the page's references.
                            Test_TechnicalActivity.this.finish();
                        }
                    }
                });
    }

}
