/*
 * Searches the current employee's notes by keyword and lists the matches. The search button starts
 * downloadData, which requests matches on a worker thread, stores the SearchNotes response in
 * result and posts arg1 = 1 to handler. Handler, on the main thread, builds a fresh adapter over
 * the returned rows or shows a zero count. Rows hide the delete button, and tapping one opens
 * NotesDetailsActivity for that note's id.
 */
package com.valroto.foxlearnm.view.notes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.domain.SearchNotes;
import com.valroto.foxlearnm.view.utils.ExitApplication;

import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotesSerachActivity extends MyActivity implements AdapterView.OnItemClickListener {
	private ImageView back;
	private TextView search_num;
	private EditText search_keyword;
	private Button search;
	private ListView notesListView;
	/**
	 * Set to the response's own row list on each search that returns rows; a new adapter is built
	 * over it each time.
	 */
	private List<Map<String, String>> myNotes;
	private ProgressBar proccessBar;
	private LinearLayout showProccessBar;
	private RelativeLayout relative;
	PopupMenu popup = null;
	/**
	 * Match count as reported by the server, shown in the result label instead of the list size.
	 */
	private int rowcount = 0;
	/**
	 * Set on the main thread before downloadData starts, and read by its worker thread as the
	 * key_word parameter.
	 */
	private String keyword = null;
	/**
	 * Response of the latest search, or null if the request threw; the worker thread writes it and
	 * handler reads it after the message arrives.
	 */
	SearchNotes result;
	String allNotesString;
	Runnable sendRunnable;
	Socket theclientSocket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notes_serach);
		ExitApplication.getInstance().addActivity(this);
		showProccessBar = (LinearLayout) findViewById(R.id.search_note_showProccessBar);
		proccessBar = (ProgressBar) findViewById(R.id.serach_note_proccessBar);
		showProccessBar.setVisibility(LinearLayout.GONE);
		relative = (RelativeLayout) findViewById(R.id.search_layout);
		search = (Button) findViewById(R.id.btnSearchNotes);
		search.setTextSize(CommonApplication.FIRST_G_SIZE);
		search_keyword = (EditText) findViewById(R.id.search_keyword);
		search_keyword.setTextSize(CommonApplication.SECOND_G_SIZE);
		relative.setVisibility(1);
		search.setVisibility(1);
		search_num = (TextView) findViewById(R.id.search_num);

		back = (ImageView) findViewById(R.id.activity_main_child_back_btn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backToHome();
			}
		});

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keyword = search_keyword.getText().toString();
				// Only an exactly empty keyword is rejected before any request; the text is not
				// trimmed, so whitespace is sent as typed.
				if (keyword.equals("")) {
					Toast.makeText(NotesSerachActivity.this, "请输入关键字后搜索...", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The progress row is shown before the request; handler hides the inner
					// progress bar when a QUERY_OK reply arrives.
					showProccessBar.setVisibility(1);
					downloadData();
				}
			}
		});
		notesListView = (ListView) findViewById(R.id.SearchNotes);
		notesListView.setOnItemClickListener(this);

	}

	/**
	 * One thread and one message per search click, with result set to null on any exception so
	 * handler can tell a failed request apart.
	 */
	private void downloadData() {
		new Thread() {
			private void sendMessage() {
				Message msg = new Message();
				msg.arg1 = 1;
				handler.sendMessage(msg);
			}

			public void run() {
				try {
					Map<String, String> tabMap = new HashMap<String, String>();
					tabMap.put("tableName", "SearchNotes");
					tabMap.put("empNum", CommonApplication.jobNo);
					tabMap.put("key_word", keyword);
					result = new TableTools().getSearchNotes(UrlConst.baseUrl, tabMap);
					System.out.println(result);
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				sendMessage();
				super.run();
			}

		}.start();
	}

	/**
	 * Only arg1 == 1 is handled. A null result shows the no-network toast, and a reply whose state
	 * is not QUERY_OK changes nothing on screen.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.arg1 == 1) {
				if (result != null) {
					System.out.println("result.getBackState()" + result.getBackState());
					System.out.println("result.getMyNotes()" + result.getMyNotes().size());
					// The two QUERY_OK checks split on whether any rows came back: rows fill the
					// list, and none sets the label to zero results.
					if (result.getBackState().equals("QUERY_OK") && result.getMyNotes().size() > 0) {
						getNotesList();
					}
					if (result.getBackState().equals("QUERY_OK")
							&& result.getMyNotes().size() == 0) {
						proccessBar.setVisibility(LinearLayout.GONE);
						search_num.setText("共搜索到0条结果");
					}
				} else {
					Toast.makeText(NotesSerachActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
				}
			}
			super.handleMessage(msg);
		}
	};

	private void backToHome() {
		this.finish();
	}

	/**
	 * Copies the rows and the server's count out of result, then rebuilds the list from them.
	 */
	private void getNotesList() {
		myNotes = result.getMyNotes();
		rowcount = result.getRowcount();
		setNotesData();
	}

	/**
	 * A new adapter replaces the previous one on every search that finds rows, so earlier results
	 * are dropped rather than merged.
	 */
	private void setNotesData() {
		NotesListSimpleAdapter adapter = new NotesListSimpleAdapter(this, myNotes,
				R.layout.notes_item, new String[] { "n_id", "note_title", "note_content", },
				new int[] { R.id.tvNId, R.id.tvTitle, R.id.tvContentSub });
		notesListView.setAdapter(adapter);
		proccessBar.setVisibility(LinearLayout.GONE);
		search_num.setText("共搜索到" + rowcount + "条结果");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition returns the adapter's row map for the clicked position. The cast
		// requires the response rows to be HashMaps, and n_id must parse as an int.
		HashMap<String, String> listitem = (HashMap<String, String>) notesListView
				.getItemAtPosition(position);
		int NId = Integer.parseInt(listitem.get("n_id"));
		System.out.println("notelist n_id:----------->" + NId);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("n_id", NId + "");
		intent.putExtras(bundle);
		// Unlike the manage screen, no EditFlag is passed and the target is the details screen.
		intent.setClass(NotesSerachActivity.this, NotesDetailsActivity.class);
		startActivity(intent);
	}

	/**
	 * Uses the same row layout as the manage list but hides the delete button, so tapping is the
	 * only action on a row here.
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
			notes.get(position);
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rlNotes);

			// Alternates backgrounds by position parity, as the manage screen does.
			if (position % 2 == 0) {
				layout.setBackgroundResource(R.drawable.bg_list_danhongse);
			} else {
				layout.setBackgroundResource(R.drawable.bg_list_danlvse);
			}
			Button btn = (Button) view.findViewById(R.id.btnDelNotes);
			// GONE also removes the button's space from the row layout, not just its image.
			btn.setVisibility(View.GONE);

			return view;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean issuccess;
		if (keyCode == KeyEvent.KEYCODE_BACK // 用户按下了back键
		) {
			NotesSerachActivity.this.finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			issuccess = true;
		}
		else {
			issuccess = super.onKeyDown(keyCode, event);
		}
		return issuccess;
	}

}
