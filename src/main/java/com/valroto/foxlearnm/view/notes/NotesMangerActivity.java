/*
 * Shows the current employee's notes (keyed by CommonApplication.jobNo) as a paged list fetched
 * from the server, ten rows per request. GetDataTask runs each page request off the main thread.
 * Its onPostExecute either replaces myNotes (pull-down refresh) or appends to it (initial load and
 * load-more at the bottom), and pageNow and moreDataCount carry the paging state from one task to
 * the next. A row's delete button stores the note id in NIdStr and asks for confirmation;
 * deleteNotes then posts the server's answer to handler, which reloads from page one on success.
 * Tapping a row opens EditNotesActivity for that note.
 */
package com.valroto.foxlearnm.view.notes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.domain.DeleteNotes;
import com.valroto.foxlearnm.view.domain.GetAllNotes;
import com.valroto.foxlearnm.view.domain.GetDetailNotes;
import com.valroto.foxlearnm.view.minterface.DialogConfirmListener;
import com.valroto.foxlearnm.view.utils.ExitApplication;
import com.valroto.foxlearnm.view.utils.dialog.DialogUtils;
import com.marshalchen.common.ui.DropDownListView;
import com.marshalchen.common.ui.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotesMangerActivity extends MyActivity implements
		AdapterView.OnItemClickListener {

	private NotesListSimpleAdapter adapter;
	private ImageView back;
	private TextView PageTitle;
	/**
	 * Backing list shared with the adapter: rows are changed in place and shown after
	 * notifyDataSetChanged, so once the adapter exists this list must not be swapped for another
	 * one.
	 */
	private List<Map<String, String>> myNotes;
	/**
	 * Requests count pages from 1, but after a failed load on an empty list this drops to 0, so
	 * the next load-more increments it back to 1.
	 */
	private int pageNow = 1; // 第几页
	private int pageSize = 10; // 每页多少条数据
	private DropDownListView notesListView;
	/**
	 * Last page response, written on the background thread by doInBackground; the handler's arg1
	 * == 1 branch reads it.
	 */
	private GetAllNotes result;
	private DeleteNotes Dresult;
	private GetDetailNotes DetailResult;
	/**
	 * Id of the note whose delete button was pressed last; deleteNotes reads it on its worker
	 * thread.
	 */
	private String NIdStr;
	private int NId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notes_list_manage);
		ExitApplication.getInstance().addActivity(this);
		notesListView = (DropDownListView) findViewById(R.id.lvNotes);
		notesListView.setOnItemClickListener(this);

		PageTitle = (TextView) findViewById(R.id.activity_main_child_title);
		PageTitle.setText("管理笔记");
		PageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);
		back = (ImageView) findViewById(R.id.activity_main_child_back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				backToHome();
			}
		});
		/**
		 * 从服务器连接数据库 获取数据！
		 */
		myNotes = new ArrayList<Map<String, String>>();
		notesListView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// A pull-down restarts paging at page 1 with a zero row count, and the task's
				// drop-down flag makes onPostExecute replace the list instead of appending.
				pageNow = 1;
				moreDataCount = 0;
				new GetDataTask(true, false).execute();

			}
		});
		notesListView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Load-more advances the page before the request, so it asks for the next unseen
				// page; a failed request rolls pageNow back in onPostExecute.
				pageNow++;
				new GetDataTask(false, false).execute();
			}
		});
		notesListView.setShowFooterWhenNoMore(true);

		// The first successful load creates and attaches the adapter (after a failed first load,
		// the pull-down that follows does).
		new GetDataTask(false, true).execute();
	}

	private void backToHome() {

		this.finish();
	}

	/**
	 * Compared with moreDataCount to decide when load-more stops; each non-null response
	 * overwrites it with getNotesCount().
	 */
	public int MORE_DATA_MAX_COUNT = 1;
	/**
	 * Rows received since the last reset to page 1, summed in onPostExecute. For example, with 23
	 * notes, pages of 10, 10 and 3 bring it to 23, and the third load disables load-more.
	 */
	public int moreDataCount = 0;

	/**
	 * Fetches page pageNow off the main thread. isDropDown decides whether onPostExecute replaces
	 * or extends myNotes, and which DropDownListView completion call it makes.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<Map<String, String>>> {
		private boolean isDropDown;
		private boolean isInit;

		public GetDataTask(boolean drop, boolean isfirst) {
			isDropDown = drop;
			isInit = isfirst;
		}

		@Override
		protected ArrayList<Map<String, String>> doInBackground(Void... p) {
			Map<String, String> tabMap = new HashMap<String, String>();
			tabMap.put("tableName", "GetAllNotes");
			tabMap.put("pageNow", pageNow + "");
			tabMap.put("pageSize", pageSize + "");
			tabMap.put("empNum", CommonApplication.jobNo);
			System.out.println(tabMap);
			try {
				// An exception here ends the task with null (failure), while a null response falls
				// through and yields an empty page that is treated as success.
				result = new TableTools().getAllNotes(UrlConst.baseUrl, tabMap);
			} catch (Exception e) {
				e.printStackTrace();
				// A null return tells onPostExecute the request failed. It then shows the
				// connection toast, leaves the list unchanged and sets the counters back to it.
				return null;
			} finally {
				tabMap.clear();
			}
			if (result != null) {
				// The server's total is captured on the worker thread, before the page rows are
				// handed to onPostExecute.
				MORE_DATA_MAX_COUNT = result.getNotesCount();
				return (ArrayList<Map<String, String>>) result.getMyNotes();
			}
			return new ArrayList<Map<String, String>>();
		}

		@Override
		protected void onPostExecute(ArrayList<Map<String, String>> result) {
			if (result == null) {
				ToastUtil.show(NotesMangerActivity.this, "服务器连接异常!");
				// 列表不变: 页码和计数退回到列表已有的行, 下次加载更多重新请求失败的那一页
				moreDataCount = myNotes.size();
				// Rounds up to whole pages: 20 rows gives (20 + 9) / 10 = 2, so the next load-more
				// asks for page 3 again; an empty list gives 0, so it asks for page 1.
				pageNow = (moreDataCount + pageSize - 1) / pageSize;
				// Ends whichever refresh started this task: onDropDownComplete for a pull-down,
				// onBottomComplete for load-more and for the initial load.
				if (isDropDown) {
					notesListView.onDropDownComplete(null);
				} else {
					notesListView.onBottomComplete();
				}
			} else {
				// Adds this page's size, possibly zero, before the list changes, so the load-more
				// check below sees the new total.
				moreDataCount += result.size();
				if (adapter == null) {
					// The adapter wraps myNotes itself, so later clear and addAll calls reach the
					// screen through notifyDataSetChanged.
					adapter = new NotesListSimpleAdapter(NotesMangerActivity.this, myNotes,
							R.layout.notes_item, new String[] { "n_id", "note_title",
									"note_content" }, new int[] { R.id.tvNId, R.id.tvTitle,
									R.id.tvContentSub });
					notesListView.setAdapter(adapter);
				}
				// A pull-down replaces every row and turns load-more back on, because the row
				// count was reset before the request.
				if (isDropDown) {
					myNotes.clear();
					myNotes.addAll(result);
					adapter.notifyDataSetChanged();
					notesListView.setHasMore(true);// 重新允许上拉刷新
					SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm:ss");
					notesListView.onDropDownComplete("上次更新时间:" + f.format(new Date()));
				}
				else {
					myNotes.addAll(result);
					adapter.notifyDataSetChanged();
					// Load-more stops once the rows received reach the server's total. The initial
					// load also takes this path, so a first page that already holds every note
					// disables it at once.
					if (moreDataCount >= MORE_DATA_MAX_COUNT) {
						System.out.println("moreDataCount" + moreDataCount + "  "
								+ MORE_DATA_MAX_COUNT);
						notesListView.setHasMore(false);// 不允许上拉刷新
					}
					notesListView.onBottomComplete();
				}
				super.onPostExecute(result);
			}

		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages from worker
	 * threads are handled there and can touch views. arg1 picks which stored response to check: 0
	 * for Dresult, 1 for result, 2 for DetailResult.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				if (result != null) {
					// A successful but empty query becomes a hint to add notes rather than an
					// error.
					if (result.getBackState().equals("QUERY_OK") && result.getMyNotes().size() == 0) {
						Toast.makeText(NotesMangerActivity.this, "无笔记内容请添加笔记", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(NotesMangerActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
				}
			}
			else if (msg.arg1 == 0) {
				// Dresult is null when the delete request threw, which is reported as no network.
				if (Dresult != null) {
					if (Dresult.getNotesString().equals("DEL_NOTES_OK")) {
						Toast.makeText(NotesMangerActivity.this, "删除成功", Toast.LENGTH_SHORT)
								.show();
						// 从第一页重新加载, 删掉的笔记不再显示
						pageNow = 1;
						moreDataCount = 0;
						new GetDataTask(true, false).execute();
					}
					else if (Dresult.getNotesString().equals("DEL_NOTES_ERR")) {
						Toast.makeText(NotesMangerActivity.this, "服务器错误，删除失败！", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(NotesMangerActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
				}
			}
			else if (msg.arg1 == 2) {
				if (DetailResult != null) {
					DetailResult.getNotesString();
				} else {
					Toast.makeText(NotesMangerActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * SimpleAdapter that keeps its data list so getView can reach each row's map, tints rows
	 * alternately and wires each row's delete button.
	 */
	public class NotesListSimpleAdapter extends SimpleAdapter {
		private List<? extends Map<String, ?>> notes;

		/**
		 * Constructor
		 * 
		 * @param context
		 *            The context where the View associated with this SimpleAdapter is running
		 * @param data
		 *            A List of Maps. Each entry in the List corresponds to one row in the list. The
		 *            Maps contain the data for each row, and should include all the entries
		 *            specified in "from"
		 * @param resource
		 *            Resource identifier of a view layout that defines the views for this list
		 *            item. The layout file should include at least those named views defined in
		 *            "to"
		 * @param from
		 *            A list of column names that will be added to the Map associated with each
		 *            item.
		 * @param to
		 *            The views that should display column in the "from" parameter. These should all
		 *            be TextViews. The first N views in this list are given the values of the first
		 *            N columns in the from parameter.
		 */
		public NotesListSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			notes = data;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			@SuppressWarnings("unchecked")
			final Map<String, String> notesMap = (Map<String, String>) notes.get(position);
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rlNotes);

			// Even positions get one background and odd positions the other, so neighbouring rows
			// differ.
			if (position % 2 == 0) {
				layout.setBackgroundResource(R.drawable.bg_list_danhongse);
			} else {
				layout.setBackgroundResource(R.drawable.bg_list_danlvse);
			}

			Button buttonDel = (Button) view.findViewById(R.id.btnDelNotes);
			buttonDel.setTag(notesMap);
			buttonDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each getView call replaces this listener, so a recycled row's button reads
					// the note at the position it currently shows.
					Map<String, String> notesMap = (Map<String, String>) notes.get(position);
					System.out.println("NNNNNNID=====" + notesMap.get("n_id"));
					// Only stores the id for deleteNotes; nothing is sent until the dialog is
					// confirmed.
					NIdStr = notesMap.get("n_id").toString();
					System.out.println("删除笔记ID号" + NIdStr);
					DelDialog();
				}
			});
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position is one ahead of the myNotes index here (position 1 is the first note). A
		// non-numeric n_id makes parseInt throw NumberFormatException.
		int NId = Integer.parseInt(myNotes.get(position - 1).get("n_id"));

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("n_id", NId + "");
		bundle.putString("EditFlag", "EDIT");
		intent.putExtras(bundle);
		intent.setClass(NotesMangerActivity.this, EditNotesActivity.class);
		startActivity(intent);
	}

	/**
	 * Only a true choice from the dialog listener starts the delete request for NIdStr.
	 */
	public void DelDialog() {
		DialogUtils.getInstance().buildDoubleChoiceDialog(this, "提示", "确认删除吗？",
				new DialogConfirmListener() {
					@Override
					public void chooseConfirm(boolean confirm_flg) {
						if (confirm_flg == true) {
							deleteNotes();
						}
					}
				});
	}

	/**
	 * Sends the delete on a plain thread and posts arg1 = 0 once the request returns or throws,
	 * with Dresult set to null on an exception, so handler reports the outcome either way.
	 */
	private void deleteNotes() {
		new Thread() {
			private void sendMessage() {
				Message msg = new Message();
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}

			public void run() {
				try {
					Map<String, String> tabMap = new HashMap<String, String>();
					tabMap.put("tableName", "DeleteNotes");
					tabMap.put("n_id", NIdStr);
					Dresult = new TableTools().getDeleteNotes(UrlConst.baseUrl, tabMap);

					System.out.println("发送请求删除的ID号" + NIdStr);

				} catch (Exception e) {
					e.printStackTrace();
					Dresult = null;
				}
				sendMessage();
				super.run();
			}

		}.start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean issuccess;
		// Back is consumed here: the activity finishes with a slide animation and returning true
		// stops further handling, while other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK // 用户按下了back键
		) {

			NotesMangerActivity.this.finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			issuccess = true;
		}
		else {
			issuccess = super.onKeyDown(keyCode, event);
		}
		return issuccess;
	}

}
