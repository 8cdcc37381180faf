/*
 * Shows the user's ability test results as a table built in code, one row per result: seven values
 * from the server plus a clickable link column. downloadData fetches the list on a worker thread
 * into resultlist and ToteCount, then signals the main-thread handler with arg1 0 for failure or 1
 * for success. The handler builds the table through setData, or shows a toast when the request
 * failed or there is no data. Tapping the last column of a row opens Test_GapAnalyseActivity with
 * that row's eight values.
 */
package com.valroto.foxlearnm.view.abilitypromote;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.utils.ExitApplication;

import java.util.List;

public class TestResultActivity extends MyActivity {

	private TextView PageTitle;
	private TextView testAbility;
	private TextView testResult;

	private List<String[]> resultlist;
	private TableLayout tableContent;
	private ImageView refresh;

	/**
	 * Row count from the last successful fetch, set together with resultlist on the worker thread;
	 * setData builds this many rows.
	 */
	private int ToteCount = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tableContent.removeAllViews();
		tableContent = null;

		if (resultlist != null){
			resultlist.clear();
			resultlist = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.ability_test_result);
		ExitApplication.getInstance().addActivity(this);

		refresh = (ImageView) findViewById(R.id.refresh);
		// INVISIBLE hides the icon but keeps its space in the layout.
		refresh.setVisibility(View.INVISIBLE);

		PageTitle = (TextView) findViewById(R.id.activity_main_child_title);
		PageTitle.setText("测评结果");
		PageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);

		testAbility = (TextView) findViewById(R.id.test_ability);
		testResult = (TextView) findViewById(R.id.test_result);
		testAbility.setTextSize(CommonApplication.SECOND_G_SIZE);
		testResult.setTextSize(CommonApplication.SECOND_G_SIZE);

		tableContent = (TableLayout) findViewById(R.id.test_score_listing);

		downloadData();
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				downloadData();
			}
		});
	}

	private void downloadData() {
		new Thread() {
			// Builds a fresh Message carrying the outcome in arg1 (0 failed, 1 fetched).
			private void sendMessage(int i) {
				Message msg = new Message();
				msg.arg1 = i;
				handler.sendMessage(msg);
			}

			@Override
			public void run() {
				try {
					// resultlist and ToteCount are written here on the worker thread; the main
					// thread reads them after message 1 arrives.
					resultlist = new TableTools().getTestAbility(
							UrlConst.examUrl, 0, CommonApplication.jobNo)
							.getResultList();
					// If getResultList returns null, size() throws here and the catch reports it
					// as a failure (0).
					ToteCount = resultlist.size();
				} catch (Exception e) {
					e.printStackTrace();
					sendMessage(0);
					return;
				}
				sendMessage(1);
				super.run();
			}
		}.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (isFinishing())
				return;
			// arg1 0 gives the server-error toast, and 1 with rows builds the table; 1 with a null
			// or empty list gives the no-data toast.
			if (msg.arg1 == 0)
				Toast.makeText(TestResultActivity.this,
						getResources().getString(R.string.server_conn_error),
						Toast.LENGTH_SHORT).show();
			else if (msg.arg1 == 1&&resultlist!=null&&!resultlist.isEmpty())
				setData();
			else{
				Toast.makeText(TestResultActivity.this,"暂无测评数据...",Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		};
	};

	private void setData() {
		// Existing rows are removed first, so a repeated download does not duplicate the table.
		tableContent.removeAllViews();
		String a1;
		String a2;
		String a3;
		String a4;
		String a5;
		String a6;
		String a7;
		String a8;
		for (int i = 0; i < ToteCount; i++) {
			String[] resultBrr = resultlist.get(i);
			// Each server row needs at least seven entries; a shorter row throws on the main
			// thread.
			a1 = resultBrr[0];
			a2 = resultBrr[1];
			a3 = resultBrr[2];
			a4 = resultBrr[3];
			a5 = resultBrr[4];
			a6 = resultBrr[5];
			a7 = resultBrr[6];
			a8 = "点击查看";
			final String[] contentArr = { a1, a2, a3, a4, a5, a6, a7, a8 };
			// A 3-pixel divider is added before every row, so the table alternates divider and
			// row.
			View view = new View(this);
			ViewGroup.LayoutParams pa = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 3);
			view.setBackgroundColor(0xffeef3fa);
			view.setLayoutParams(pa);
			tableContent.addView(view);

			tableContent.setBackgroundColor(getResources().getColor(android.R.color.white));
			final TableRow tableRow = new TableRow(this);

			int temp = contentArr.length;
			for (int j = 0; j < temp; j++) {

				// Width 0 with weight 1 lets the columns share the row width by weight.
				TableRow.LayoutParams params2 = new TableRow.LayoutParams(0,
						TableRow.LayoutParams.MATCH_PARENT, 1);


				final TextView tempView = new TextView(this);
				tempView.setText(contentArr[j]);
				tempView.setTextSize(18);

				// The second-to-last column (index 6) gets weight 2; with eight columns the
				// weights total 9, so it takes 2/9 of the width. Both branches set zero margins.
				if (j == contentArr.length - 2) {
					params2.setMargins(0, 0, 0, 0);
					params2.weight = 2;
				}
				else
					params2.setMargins(0, 0, 0, 0);
				tempView.setSingleLine(true);
				tempView.setPadding(3, 20, 1, 20);
				tempView.setBackgroundColor(getResources().getColor(
						R.color.white));
				tempView.setGravity(Gravity.CENTER);

				tableRow.addView(tempView, params2);

				// the last column opens the gap analysis for this row
				if (j == contentArr.length - 1) {

					tempView.setTextColor(Color.BLUE);
					// The link column uses 3-pixel vertical padding instead of the 20 used by the
					// other cells.
					tempView.setPadding(3, 3, 1, 3);
					tempView.setOnClickListener(new View.OnClickListener() {

						@Override
						@SuppressLint("NewApi")
						public void onClick(View view) {
							view.setBackground(getResources().getDrawable(
									R.drawable.white_bg_text_selector));
							Intent intent = new Intent(TestResultActivity.this,
									Test_GapAnalyseActivity.class);
							// contentArr is a new final array on each iteration, so every link
							// passes its own row's eight values under the extra "rn".
							intent.putExtra("rn", contentArr);
							startActivity(intent);

						}
					});
				}
			}

			tableContent.addView(tableRow, new TableLayout.LayoutParams());
		}

	}

	/**
	 * The (View) parameter matches the signature that android:onClick layout handlers require.
	 */
	public void goBack(View button) {
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; super is not called, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
