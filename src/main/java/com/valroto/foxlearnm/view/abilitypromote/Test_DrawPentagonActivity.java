/*
 * Fetches the user's ability test scores on a background thread and draws them on a five-axis
 * radar chart. loadDateFromServer stores the server's result list in a field and posts a status
 * code to the handler on the main thread. The handler shows an error toast, shows a no-data toast,
 * or calls setData. setData turns columns 1 to 5 of the first row into floats for the chart.
 */
package com.valroto.foxlearnm.view.abilitypromote;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.domain.TestAbility;
import com.valroto.foxlearnm.view.utils.ExitApplication;
import com.valroto.foxlearnm.view.utils.MyView_RadarChart;

import java.util.List;

public class Test_DrawPentagonActivity extends MyActivity {
	private MyView_RadarChart view;
	private List<String[]> resultlist;
	private TextView PageTitle;

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views. arg1 is 0 for a failed fetch and 1 for a finished one.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				Toast.makeText(
						Test_DrawPentagonActivity.this,
						getResources().getString(R.string.server_conn_error),
						Toast.LENGTH_SHORT).show();
			} else if (msg.arg1 == 1 && resultlist != null
					&& !resultlist.isEmpty()) {
				// Reached only when the fetch finished with at least one row; a null or empty list
				// falls through to the no-data toast.
				setData();
			} else {
				Toast.makeText(Test_DrawPentagonActivity.this, "暂无测评数据...",
						Toast.LENGTH_SHORT).show();
			}

			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ability_test_difference);
		ExitApplication.getInstance().addActivity(this);

		PageTitle = (TextView) findViewById(R.id.activity_main_child_title);
		PageTitle.setText("差距分析");
		PageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);

		view = (MyView_RadarChart) findViewById(R.id.myview);
		loadDateFromServer();

	}

	/**
	 * 载入测评数据
	 */
	private void setData() {
		float[] arr = new float[5];
		// Only the first row is used: column 0 is skipped and columns 1 to 5 become the five chart
		// values. A shorter row or a non-numeric entry throws here.
		String[] resultBrr = resultlist.get(0);
		float a = Float.parseFloat(resultBrr[1]);
		float b = Float.parseFloat(resultBrr[2]);
		float c = Float.parseFloat(resultBrr[3]);
		float d = Float.parseFloat(resultBrr[4]);
		float e = Float.parseFloat(resultBrr[5]);

		arr[0] = a;
		arr[1] = b;
		arr[2] = c;
		arr[3] = d;
		arr[4] = e;

		view.setArr(arr);
		// Forces a redraw, because the data arrives after the chart was first drawn.
		view.invalidate();
	}

	/**
	 * 从服务器载入测评数据
	 */
	private void loadDateFromServer() {
		new Thread() {
			private void sendMessage(int i) {
				Message m = new Message();
				m.arg1 = i;
				handler.sendMessage(m);
			}

			public void run() {
				try {

					// Any exception is reported as code 0 and ends the thread before code 1 can be
					// sent. This includes the NullPointerException from calling getResultList on a
					// null result.
					TestAbility testAbility = new TableTools().getTestAbility(
							UrlConst.examUrl, 0, CommonApplication.jobNo);
					resultlist = testAbility.getResultList();
				} catch (Exception e) {
					sendMessage(0);
					e.printStackTrace();
					return;
				}
				sendMessage(1);
			};
		}.start();
	}

	public void goBack(View view) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for every key leaves all keys unconsumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
