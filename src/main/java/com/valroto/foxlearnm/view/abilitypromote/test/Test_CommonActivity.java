/*
 * Runs one section of a chain of ability-test screens. onCreate fills the header from
 * CommonApplication, shows a progress bar and starts a worker thread that downloads the question
 * set for testId. The worker then signals the UI-thread handler, which either binds a
 * MyTestAdapter or shows a connection toast. Submitting asks the adapter which questions are
 * unanswered. After everything is answered and confirmed, the score goes into the static
 * MyTestAdapter.scoreMap under key 2 and Test_SpecilKonwActivity starts. The Back button and the
 * Back key both ask before abandoning the test, and abandoning clears the shared score
 * collections.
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

/*
 * 通用类测试
 */

public class Test_CommonActivity extends MyActivity {
	private Button submission;
	private TextView PageTitle, job_no, tvname;
	private LinearLayout showProccessBar;

	/**
	 * Stays null until a successful download reaches the handler; the other methods test the test
	 * field, not this one.
	 */
	private MyTestAdapter adpater = null;
	private TestAbility test = null;

	/**
	 * Passed to getTestAbility to choose which question set is downloaded; each test screen uses
	 * its own value.
	 */
	private int testId = 1002;
	private ListView listview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.ability_test);
		ExitApplication.getInstance().addActivity(this);

		submission = (Button) findViewById(R.id.test_titlebar_submission);
		submission.setVisibility(1);
		// The params object is changed in place before the first layout pass. With SCREENHEIGHT
		// 1920, integer division gives a height of 1920 / 22 = 87.
		ViewGroup.LayoutParams params = submission.getLayoutParams();
		// 调整 不同手机显示不一致的问题
		params.height = CommonApplication.SCREENHEIGHT / 22;

		PageTitle = (TextView) findViewById(R.id.activity_main_child_title);
		showProccessBar = (LinearLayout) findViewById(R.id.exam_showProccessBar);
		listview = (ListView) findViewById(R.id.exam_listview);

		PageTitle.setText("能力测试->通识类");
		PageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);
		job_no = (TextView) findViewById(R.id.test_job_no);
		tvname = (TextView) findViewById(R.id.test_job_name);
		job_no.setText(CommonApplication.jobNo);
		tvname.setText(CommonApplication.ch_Name);
		// Starting the thread before showing the progress bar still works. The handler runs on the
		// main thread, so its message is handled only after onCreate has returned and
		// downLoadStatus has run.
		downloadData();
		downLoadStatus();

	}

	private void setData() {
		adpater = new MyTestAdapter(Test_CommonActivity.this,
				test.getTestList());
		listview.setAdapter(adpater);
	}

	/**
	 * Created as a field initializer on the main thread, so it is bound to the main looper and
	 * every handleMessage call runs where views may be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A result queued before the page was left finds its views gone.
			if (isFinishing()) {
				return;
			}
			// The worker always sets arg1 to 1, so whether test was loaded is what really picks
			// the adapter or the error toast.
			if (msg.arg1 == 1 && test != null) {
				setData();
			} else {
				Toast.makeText(Test_CommonActivity.this,
						"服务器连接异常，请查看网络是否连接...", Toast.LENGTH_SHORT).show();
			}
			// Runs in both branches, so a failed download ends with an empty list instead of a
			// spinner that keeps turning.
			downLoadFinished();
			super.handleMessage(msg);
		}
	};

	private void downLoadStatus() {
		showProccessBar.setVisibility(View.VISIBLE);
		listview.setVisibility(View.INVISIBLE);
	}

	private void downLoadFinished() {
		showProccessBar.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
	}

	// 下载数据
	private void downloadData() {
		new Thread() {
			public void run() {
				try {
					// An exception leaves test unchanged, which is null on first load; the handler
					// then reports that as a connection error.
					test = new TableTools().getTestAbility(
							UrlConst.examUrl, testId, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendMessage();
				super.run();
			}

			private void sendMessage() {
				Message msg = new Message();
				msg.arg1 = 1;
				// The field is read once, so the null check and the send use the same reference
				// even if the UI thread nulls handler in between.
				Handler h = handler;
				if (h != null) {
					h.sendMessage(msg);
				}
			}
		}.start();
	}

	public void onExamSubmission(View view) {
		// 1.判断是否全部做完 未完成返回 未完成的题号
		if (test != null) {
			// uncomplete[0] is the list position of an unanswered question, or 9999 when all are
			// answered; uncomplete[1] is the number shown. For example, {3, 4} names question 4 in
			// the message, and confirming scrolls to row 3.
			final int[] uncomplete = adpater.getUncomplete();
			String mes = "您还有第" + uncomplete[1] + "道题目未完成！\n不能提交";
			if (uncomplete[0] == 9999) {
				mes = "提交后将无法修改，您确定要交卷吗？";
			}
			// 对话框
			DialogUtils.getInstance().buildDoubleChoiceDialog(this, "提示", mes,
					new DialogConfirmListener() {
						@Override
						public void chooseConfirm(boolean isConfirm) {
							if (isConfirm) {
								// Key 2 marks this section in the static scoreMap that the screens
								// fill in turn; Test_ManageActivity writes key 1 and
								// Test_DynamicActivity writes key 4.
								if (uncomplete[0] == 9999) {
									// 交卷
									// 保存该项得分
									MyTestAdapter.scoreMap.put(
											2,
											Test_CommonActivity.this.adpater
													.getScore());

									Intent taskDetailIntent = new Intent(
											Test_CommonActivity.this,
											Test_SpecilKonwActivity.class);
									startActivity(taskDetailIntent);
									// Nulling handler makes a worker that is still running skip
									// its sendMessage.
									listview = null;
									adpater = null;
									test = null;
									handler = null;
									finish();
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

	// 返回
	public void goBack(View button) {
		showAbandonConfirmDialog();
	}

	// 按了返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showAbandonConfirmDialog();
			// super.onKeyDown is not called for any key, so the default handling in the superclass
			// is skipped. Leaving the page depends on the dialog's confirm path.
			return false;
		}
		return false;
	}

	// 显示放弃确认对话框
	private void showAbandonConfirmDialog() {
		String msg = "现在放弃测试将不记录成绩，您确定要放弃吗？";
		DialogUtils.getInstance().buildDoubleChoiceDialog(this, "提示", msg,
				new DialogConfirmListener() {
					@Override
					public void chooseConfirm(boolean isConfirm) {
						if (isConfirm) {
							releaseResource();
							finish();
						}
					}
				});
	}

	private void releaseResource() {
		// scoreMap and scoreList are static and shared with the other test screens. Abandoning
		// here therefore discards the scores saved by earlier sections as well, as the dialog
		// warns.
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
}
