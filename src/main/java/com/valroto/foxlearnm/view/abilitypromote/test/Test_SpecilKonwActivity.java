/*
 * Runs the 专业知识 test page. It loads paper 1003 from the server on a worker thread and shows a
 * progress panel until the main-thread handler gets the result, then lists the questions through
 * MyTestAdapter. Submitting checks for unanswered questions, stores this page's score under key 3
 * in the static MyTestAdapter.scoreMap and moves on to Test_DynamicActivity, leaving that map in
 * place for the next page. Abandoning, by the back key or the back button, clears the static score
 * map and list, so scores from earlier test pages are dropped too. The worker thread and the
 * handler share the test and handler fields.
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
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.common.MyTestAdapter;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.domain.TestAbility;
import com.valroto.foxlearnm.view.minterface.DialogConfirmListener;
import com.valroto.foxlearnm.view.utils.ExitApplication;
import com.valroto.foxlearnm.view.utils.dialog.DialogUtils;

/**
 * @describe 本类是【专业知识】类测试页面
 */

public class Test_SpecilKonwActivity extends MyActivity {
    /**
     * topBar标题
     */
    private TextView PageTitle;
    /**
     * 人员工号、姓名
     */
    private TextView job_no, tvname;
    /**
     * 动态数据
     */
    private TestAbility test = null;
    /**
     * 服务器试卷编号
     */
    private int testId = 1003;
    /**
     * 测试数据适配器
     */
    private MyTestAdapter adpater = null;
    /**
     * 提交按钮
     */
    private Button submission;

    /**
     * Progress panel shown while the paper downloads; downLoadStatus and downLoadFinished swap it
     * with listview.
     */
    private LinearLayout showProccessBar;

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

        PageTitle.setText("能力测试->专业知识类");
        PageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);

        job_no = (TextView) findViewById(R.id.test_job_no);
        tvname = (TextView) findViewById(R.id.test_job_name);
        job_no.setText(CommonApplication.jobNo);
        tvname.setText(CommonApplication.ch_Name);

        // The thread starts before the loading state is set, but its message is handled on the
        // main thread only after onCreate returns, so downLoadFinished always follows
        // downLoadStatus.
        downloadData();
        downLoadStatus();
    }

    private void setData() {
        // Called only from the handler once test is known to be non-null; the same adapter later
        // answers getUncomplete and getScore at submission.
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
        showProccessBar.setVisibility(LinearLayout.GONE);
        listview.setVisibility(ListView.VISIBLE);
    }

    private void downloadData() {
        new Thread() {
            private void sendMessage() {
                Message msg = new Message();
                msg.arg1 = 1;
                // The field is copied to a local so that the null check and the send use the same
                // reference, because releaseResource and the submit path set handler to null.
                Handler h = handler;
                if (h != null) {
                    h.sendMessage(msg);
                }
            }

            // A failure leaves test null, yet sendMessage still posts arg1 = 1, so the handler
            // tells success from failure by checking test, not arg1.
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
            final int[] uncomplete = adpater.getUncomplete();
            String mes = "您还有第" + uncomplete[1] + "道题目未完成！\n不能查看结果";
            // The code treats 9999 in slot 0 as every question being answered; otherwise slot 0 is
            // the list position to scroll to and slot 1 the question number shown in the message.
            if (uncomplete[0] == 9999) {
                mes = "提交后将无法修改，您确定要交卷吗？";
            }
            DialogUtils.getInstance().buildDoubleChoiceDialog(this, "提示", mes,
                    new DialogConfirmListener() {

                        @Override
                        public void chooseConfirm(boolean isConfirmed) {
                            if (isConfirmed) {
                                if (uncomplete[0] == 9999) {
                                    // Key 3 records this page in the static map that later test
                                    // pages read; unlike on abandon, the map is not cleared here.
                                    MyTestAdapter.scoreMap.put(3, adpater.getScore());
                                    Intent intent = new Intent(Test_SpecilKonwActivity.this, Test_DynamicActivity.class);
                                    listview = null;
                                    adpater = null;
                                    test = null;
                                    handler = null;
                                    startActivity(intent);
                                    Test_SpecilKonwActivity.this.finish();
                                } else {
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
     * 重写handler
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message can still arrive after a dialog called finish(), when releaseResource may
            // already have set listview to null; returning early keeps the released views
            // untouched.
            if (isFinishing()) {
                return;
            }
            if (msg.arg1 == 1 && test != null) {
                setData();
            } else {
                Toast.makeText(Test_SpecilKonwActivity.this,
                        "服务器连接异常，请查看网络是否连接...", Toast.LENGTH_SHORT).show();
            }
            downLoadFinished();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showAbandonConfirmDialog();
        }
        // Back opens the abandon confirmation; every key returns false, and none is passed on to
        // super.
        return false;
    }


    public void goBack(View button) {
        showAbandonConfirmDialog();
    }

    /**
     * Clears and nulls the static scores shared with the other test pages, then drops this page's
     * references.
     */
    private void releaseResource(){
        //释放scoreMap和scoreList的资源
        if(MyTestAdapter.scoreMap != null){
            MyTestAdapter.scoreMap.clear();
            MyTestAdapter.scoreMap = null;
        }
        if(MyTestAdapter.scoreList != null){
            MyTestAdapter.scoreList.clear();
            MyTestAdapter.scoreList = null;
        }
        listview = null;
        adpater = null;
        test = null;
        handler = null;
    }

    private void showAbandonConfirmDialog() {
        String msg = "现在放弃测试将不记录成绩，您确定要放弃吗？";
        DialogUtils.getInstance().buildDoubleChoiceDialog(this, "提示", msg,
                new DialogConfirmListener() {
                    @Override
                    public void chooseConfirm(boolean isConfirmed) {
                        if (isConfirmed) {
                            // Confirming discards every recorded score, not only this page's,
                            // before finishing.
                            releaseResource();
                            Test_SpecilKonwActivity.this.finish();
                        }
                    }
                });
    }

}
