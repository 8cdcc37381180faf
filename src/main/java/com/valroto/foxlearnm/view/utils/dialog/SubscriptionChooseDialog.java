/*
 * Shows a two-level subscription picker. A worker thread fetches a list of first-level sorts, and
 * selecting a sort shows a grid of its second-level items, which the user toggles. On submit, the
 * chosen items are posted to the server. Each network call runs on its own thread and reports back
 * through the handler with an arg1 code, so view changes happen in handleMessage. Toggles are kept
 * per first-level id in totalChooseR, and the matching rows in totallist. The grid adapter's
 * toggles must be saved before the adapter is replaced or the form is submitted. The upload
 * listener is notified after the post ends.
 */
package com.valroto.foxlearnm.view.utils.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.SubscriptionCsortAdapter;
import com.valroto.foxlearnm.view.common.SubscriptionDialogAdapter;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.GsonTools;
import com.valroto.foxlearnm.view.dao.utils.HttpToolRun;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.minterface.OnUploadFinishListener;
import com.valroto.foxlearnm.view.utils.Const;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * 知识订阅DIALOG
 */
public class SubscriptionChooseDialog extends Dialog {
	private ListView listView = null; // 一级菜单LISTVIEW
	Context context = null; // 上下文
	TextView submit; // 提交按钮
	SubscriptionDialogAdapter adpt; // GRID VIEW 适配器
	SubscriptionCsortAdapter adapter; // LISTVIEW适配器
	private Handler handler = new MyHandler(); // handler
	/**
	 * lastItem is the sort whose grid is shown or loading, and a switch saves that grid's toggles
	 * under its id. curItem is the sort that the next SUBCRIP reply is filed under. Both start at
	 * 0, matching the first download of item 0.
	 */
	private int lastItem = 0, curItem = 0; // 最后一次选择,目前选择
	/**
	 * Keys are first-level ids parsed from column 0 of courseSortlist. Values are Map<Integer,
	 * Boolean> from grid position to checked state.
	 */
	private Map<Integer, Object> totalChooseR = null; // 选择数据,临时Map
	/**
	 * Built on submit: it maps each first-level id to a map from checked grid position to column 0
	 * of that second-level row, and is sent as JSON.
	 */
	private Map<Integer, Object> totalChooseRS = null; // 选择数据,系统进行操作的数据
	/**
	 * Maps each first-level id to the second-level rows last downloaded for it. On submit these
	 * rows turn grid positions back into row values.
	 */
	private Map<Integer, Object> totallist = null; // 级别数据,一级菜单所包含的内容
	private List<String[]> detailsList; // 二级菜单
	/**
	 * The arg1 code for a loaded second level. The handler also uses 16 for a loaded first level
	 * and 33 for a finished upload.
	 */
	public final int SUBCRIP = 18; // GRID VIEW 装载

	public SubscriptionChooseDialog(Context context) {
		super(context);
		this.context = context;
	}

	private OnUploadFinishListener onUploadFinishListener;
	private List<String[]> courseSortlist;
	FrameLayout chart;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout chartContent = (FrameLayout) LayoutInflater.from(context)
				.inflate(R.layout.subscription_dialog, null);
		this.setContentView(chartContent);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The dialog takes 75% of the screen in each direction; for example, a width of 1080 gives
		// 810 pixels.
		int scrWidth = (int) (dm.widthPixels * 0.75); // 对话框宽
		int scrHeight = (int) (dm.heightPixels * 0.75); // 对话框高
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				scrWidth, scrHeight);
		chartContent.setLayoutParams(layoutParams);
		totalChooseR = new HashMap<Integer, Object>();
		totalChooseRS = new HashMap<Integer, Object>();
		totallist = new HashMap<Integer, Object>();
		TextView txtList = (TextView) findViewById(R.id.subscription_dialog_txt_list);
		txtList.setTextSize(CommonApplication.SECOND_G_SIZE);
		TextView txtChoose = (TextView) findViewById(R.id.subscription_dialog_choose);
		txtChoose.setTextSize(CommonApplication.SECOND_G_SIZE);
		submit = (TextView) findViewById(R.id.subscription_dialog_submit);
		submit.setTextSize(CommonApplication.SECOND_G_SIZE);
		listView = (ListView) findViewById(R.id.subscription_dialog_listview);
		chart = (FrameLayout) findViewById(R.id.subscription_dialog_mfragment);
		chart.setBackground(context.getResources().getDrawable(
				R.drawable.knowledge_tupu_corners_bg));
		// The list's item click listener is attached only later, in setCourseData, once
		// first-level data arrives.
		clickEvent();
		downLoadCourseSortList();
		System.out.println("dialog");
	}

	public void setOnUploadFinishListener(OnUploadFinishListener listener) {
		this.onUploadFinishListener = listener;
	}

	/*
	 * 提交按钮点击事件
	 */
	private void clickEvent() {
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the grid currently shown under its first-level id before building the
				// payload, so the latest toggles are included. No grid is shown while the current
				// item's second level is loading or came back empty.
				if (courseSortlist != null && courseSortlist.size() > 0 && adpt != null) {
					totalChooseR.put(
							Integer.parseInt(courseSortlist.get(curItem)[0]),
							adpt.chooseR);
				}
				updateLoadChooseList();
			}
		});
	}

	/*
	 * 下载一级列表菜单
	 */
	private void downLoadCourseSortList() {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<>();
				map.put("tableName", "CourseSort");
				map.put("empNum", CommonApplication.jobNo);
				System.out.println(map);
				try {
					// Written on the worker thread and read by the handler after message 16. A
					// null result sends no message, so the list stays empty.
					courseSortlist = new TableTools().getListStringArray(
							UrlConst.SubscriptionUrl, map);
				} catch (Exception e) {
					e.printStackTrace();
					mySendMessage(Const.CONN_ERROR);
					return;
				} finally {
					map.clear();
				}
				if (courseSortlist != null && courseSortlist.size() > 0) {
					mySendMessage(16);
				}
				if (courseSortlist != null && courseSortlist.size() == 0) {
					mySendMessage(Const.NO_DATA_FLAG);
				}
				super.run();
			}

			private void mySendMessage(int index) {
				Message msg = new Message();
				msg.arg1 = index;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/*
	 * 下载二级列表菜单
	 */
	private void downLoadSortDetailsItems(final String course_id) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("tableName", "CourseSortChild");
				map.put("id", course_id);
				map.put("empNum", CommonApplication.jobNo);
				try {
					// Overwrites detailsList with whichever sort was requested last. The handler
					// files it under curItem, not under course_id.
					detailsList = new TableTools().getListStringArray(
							UrlConst.SubscriptionUrl, map);
				} catch (Exception e) {
					e.printStackTrace();
					mySendMessage(Const.CONN_ERROR);
					return;
				} finally {
					map.clear();
				}
				if (detailsList != null && detailsList.size() > 0) {
					mySendMessage(SUBCRIP);
				}
				if (detailsList != null && detailsList.size() == 0) {
					mySendMessage(Const.NO_DATA_FLAG_EXTRA);
				}
				super.run();
			}

			private void mySendMessage(int index) {
				Message msg = new Message();
				msg.arg1 = index;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/*
	 * 更新选择结果列表,提交数据到服务器
	 */
	@SuppressLint("UseSparseArrays")
	private void updateLoadChooseList() {
		Set<Integer> sortIds = totalChooseR.keySet();
		// Every stored sort goes into totalChooseRS even if none of its items are checked, giving
		// an empty inner map. So totalChooseRS is empty only when no sort was ever stored.
		for (int sortCourseId : sortIds) {
			Map<Integer, Boolean> chooseR = (Map<Integer, Boolean>) totalChooseR
					.get(sortCourseId);
			Map<Integer, String> chooseRS = new HashMap<Integer, String>();
			Set<Integer> subIds = chooseR.keySet();
			for (int subCourseSort : subIds) {
				if (chooseR.get(subCourseSort)) {
					List<String[]> details = (List<String[]>) totallist
							.get(sortCourseId);
					// Each checked position maps to column 0 of the row at that index. For
					// example, rows [["101","Y"],["102","N"]] with toggles {0:true,1:false} give
					// {0:"101"}.
					String fdata = details.get(subCourseSort)[0];
					chooseRS.put(subCourseSort, fdata);
				}
			}
			totalChooseRS.put(sortCourseId, chooseRS);
		}
		totalChooseR.clear();
		// With nothing stored, the local state is cleared and the dialog closes without a request
		// or a listener call.
		if (totalChooseRS.isEmpty()) {
			totalChooseRS = null;
			totallist.clear();
			if (courseSortlist != null) {
				courseSortlist.clear();
			}
			courseSortlist = null;
			dismiss();
		} else {
			// The post runs off the UI thread. Its end is reported as code 33 so that the listener
			// runs in the handler.
			new Thread() {
				@Override
				public void run() {
					dismiss();
					Map<String, String> map = new HashMap<String, String>();
					map.put("tableName", "FoxReadManage");
					map.put("empNum", CommonApplication.jobNo);
					String jsonData = GsonTools
							.createJsonString(totalChooseRS);
					map.put("chooseList", jsonData);
					try {
						new HttpToolRun().postRequest(
								UrlConst.SubscriptionUrl, map);
					} catch (Exception e) {
						e.printStackTrace();
						mySendMessage(Const.CONN_ERROR);
						return;
					} finally {
						// finally also runs after the catch returns, so a failed post sends CONN_ERROR
						// and then 33, and the shared state is cleared either way.
						mySendMessage(33);
						totalChooseRS.clear();
						totalChooseRS = null;
						totallist.clear();
						totallist = null;
						courseSortlist.clear();
						courseSortlist = null;
						adpt = null;
						adapter = null;
						map.clear();
					}
				}

				private void mySendMessage(int index) {
					Message msg = new Message();
					msg.arg1 = index;
					handler.sendMessage(msg);
				}
			}.start();
		}
	}

	private void setCourseData() {
		adapter = new SubscriptionCsortAdapter(context, courseSortlist);
		// Highlights lastItem, which is 0 on the first load.
		adapter.setSelectItem(lastItem);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Action(position);
			}
		});
	}

	/*
	 * 监听一级菜单，切换二级菜单
	 */
	@SuppressLint("NewApi")
	protected void Action(int position) {
		// Set before the download so that the reply is filed under this position.
		curItem = position;
		if (courseSortlist != null && !courseSortlist.isEmpty()) {
			// Stores the outgoing grid's toggles under the previously selected first-level id,
			// then drops that grid until the new second level loads, so it is never stored under
			// another id.
			if (adpt != null) {
				totalChooseR.put(Integer.parseInt(courseSortlist.get(lastItem)[0]),
						adpt.chooseR);
			}
			adpt = null;
			chart.removeAllViews();
			if (position != lastItem) {
				lastItem = position;
			}
			adapter.setSelectItem(position);
			// Column 0 of the row is the id sent to the server, and it is later parsed as the int
			// key for the maps.
			downLoadSortDetailsItems(courseSortlist.get(position)[0]);
		}
	}

	/**
	 * Runs when second-level rows arrive. It saves the rows for the current sort and rebuilds its
	 * toggles from column 1, where "Y" means checked. This replaces any toggles stored earlier for
	 * that sort, so returning to a sort shows the server's state again.
	 */
	private void figureOutSelectData() {
		totallist.put(Integer.parseInt(courseSortlist.get(curItem)[0]),
				detailsList);
		Map<Integer, Boolean> chooseRFromS = new HashMap<Integer, Boolean>();
		for (int i = 0; i < detailsList.size(); i++) {
			if (detailsList.get(i)[1].equals("Y")) {
				chooseRFromS.put(i, true);
			} else {
				chooseRFromS.put(i, false);
			}
		}
		totalChooseR.put(Integer.parseInt(courseSortlist.get(curItem)[0]),
				chooseRFromS);
	}

	/*
	 * 显示二级菜单
	 */
	private void showSortDetailsList() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.subscription_gridview, null);
		GridView gridView = (GridView) view
				.findViewById(R.id.subscription_GridView);
		// Passes the toggles stored for this id to the adapter. Clicks and submit then read them
		// back through adpt.chooseR.
		if (totalChooseR.containsKey(Integer
				.parseInt(courseSortlist.get(curItem)[0]))) {
			adpt = new SubscriptionDialogAdapter(context, detailsList,
					totalChooseR.get(Integer.parseInt(courseSortlist
							.get(curItem)[0])));
		} else {
			adpt = new SubscriptionDialogAdapter(context, detailsList, null);
		}
		gridView.setAdapter(adpt);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Flips the checked state at the clicked position and redraws the grid.
				adpt.chooseR.put(position, !adpt.chooseR.get(position));
				adpt.notifyDataSetChanged();
			}
		});
		// Removes any previous grid so that only one is shown.
		chart.removeAllViews();
		chart.addView(view);
		gridView.invalidate();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.dismiss();
			break;
		}
		// Returning false leaves the key event unhandled after the dialog is dismissed.
		return false;
	}

	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			// Fills the list, then at once requests the second level of the first row, in line
			// with lastItem and curItem starting at 0.
			if (msg.arg1 == 16) { // 加载一级数据
				setCourseData();
				downLoadSortDetailsItems(courseSortlist.get(0)[0]);
			} else if (msg.arg1 == Const.NO_DATA_FLAG) { // 一级数据为空
			} else if (msg.arg1 == Const.NO_DATA_FLAG_EXTRA) { // 二级数据为空
			} else if (msg.arg1 == Const.CONN_ERROR) { // 网络异常
				Toast.makeText(context, "网络异常，请查看网络是否连接",
						Toast.LENGTH_SHORT).show();
			} else if (msg.arg1 == SUBCRIP && isShowing()) { // 对话框已关闭则不再显示
				figureOutSelectData();
				showSortDetailsList();
			} else if (msg.arg1 == 33) {
				// Reached after the upload thread's finally block, whether the post succeeded or
				// not.
				onUploadFinishListener.uploadFinish();
			}
		}
	}
}
