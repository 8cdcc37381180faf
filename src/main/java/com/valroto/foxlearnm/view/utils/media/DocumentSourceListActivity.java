/*
 * Shows a grid of document entries passed in the launching intent's "course" bundle, and opens,
 * downloads or deletes each entry's local copy in the download folder on external storage. A tap
 * builds the local path from the entry's URL at index 2. An existing file opens in a PDF or
 * PowerPoint viewer; a missing pdf or ppt is fetched by MultiThreadDownload, whose messages drive
 * MyHandler; any other type goes to a web page for the course id. MyHandler and the polling
 * handler made in showProcessDialog share the progress field, and the position field tells later
 * callbacks which entry was tapped.
 */
package com.valroto.foxlearnm.view.utils.media;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.common.MediaListBaseAdapter;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.dao.service.FileUtils;
import com.valroto.foxlearnm.view.dao.service.MultiThreadDownload;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.minterface.DialogConfirmListener;
import com.valroto.foxlearnm.view.utils.ExitApplication;
import com.valroto.foxlearnm.view.utils.dialog.DialogUtils;
import com.marshalchen.common.ui.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地文档
 */
@SuppressLint("InlinedApi")
public class DocumentSourceListActivity extends MyActivity {

	/**
	 * Rows from the intent: index 2 holds the document URL, and index 5 of the first row holds the
	 * page title.
	 */
	private ArrayList<String[]> data = null;

	private GridView course;

	private String cid;

	private MediaListBaseAdapter adapter;

	String pageTitle = null;

	// 存放路径
	private String savePath = Environment.getExternalStorageDirectory()
			+ File.separator + "download";

	private MyHandler handler = new MyHandler();
	/**
	 * Replaced on every download tap and read by MyHandler for the percentage.
	 */
	private MultiThreadDownload mtd = null;
	private int threadNum = 6;

	ProgressDialog pg;
	private Handler progressHandler;
	/**
	 * Last download percentage, written by MyHandler on code 2 and read each second by
	 * progressHandler, which resets it to 0 once it reaches 100.
	 */
	private int progress;

	// back
	private ImageView backBtn;

	// title
	private TextView childPageTitle;

	// 选中的item
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_reccommend_child);

		ExitApplication.getInstance().addActivity(this);

		Bundle bundle = getIntent().getBundleExtra("course");
		// Requires a "course" bundle with at least one row, because row 0 supplies the title.
		this.data = (ArrayList<String[]>) bundle.getSerializable("course");
		this.cid = bundle.getString("cid");
		pageTitle = data.get(0)[5];

		setUpViews();
	}

	private void setUpViews() {
		// back
		backBtn = (ImageView) findViewById(R.id.activity_main_child_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// title
		childPageTitle = (TextView) findViewById(R.id.activity_main_child_title);
		childPageTitle.setText(pageTitle);

		// course
		course = (GridView) findViewById(R.id.reccommend_child_gridview);
		adapter = new MediaListBaseAdapter(this, data);
		adapter.setSelectItem(99);
		course.setAdapter(adapter);
		course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// Stored before the checks because checkTheFileExsist, judgementDocuType and the
				// download failure path read this field, not the callback argument.
				DocumentSourceListActivity.this.position = position;

				String filePath = savePath + "/"
						+ FileUtils.getFileName(data.get(position)[2]);
				String docuType = FileUtils.getFileType(filePath);
				// Only a missing pdf or ppt is downloaded; an existing file of any type skips
				// straight to judgementDocuType.
				if (!checkTheFileExsist()) {
					if (docuType.equalsIgnoreCase("pdf")
							|| docuType.equalsIgnoreCase("ppt")) {
						mtd = new MultiThreadDownload(data.get(position)[2],
								savePath, handler, threadNum);
						// Progress and completion arrive later as MyHandler messages, so the file
						// is opened there, on code 3.
						mtd.start();
					} else {
						openTheBrowser();
					}
				} else {
					// pdf或者ppt处理
					judgementDocuType();
				}

			}
		});
		
		course.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view, final int lposition,
					long id) {
				
				DialogUtils.getInstance().buildDoubleChoiceDialog(DocumentSourceListActivity.this, "提示", "是否确认删除该文件!",
						new DialogConfirmListener() {
							@Override
							public void chooseConfirm(boolean isConfirm) {
								if (isConfirm) {
									// Only the local file is removed and the grid rows stay, so
									// the next tap on this entry downloads it again.
									if (deleteTheFile(lposition)) {
										ToastUtil
												.show(DocumentSourceListActivity.this, "删除成功!!");
										adapter.notifyDataSetChanged();
									}
								}
							}
						});

				// Returning true consumes the long press, so the click listener does not also run.
				return true;
			}
		});
		
		
	}

	/**
	 * 检查当前文件是否存在
	 * 
	 * @return
	 */
	private boolean checkTheFileExsist() {
		File file = new File(savePath + "/"
				+ FileUtils.getFileName(data.get(position)[2]));
		return (file.exists());
	}
	
	/**
	 * 删除当前文件
	 * 
	 * @return
	 */
	private boolean deleteTheFile(int lposition) {
		boolean ret = false;
		File file = new File(savePath + "/"
				+ FileUtils.getFileName(data.get(lposition)[2]));
		// Reports success whenever the file existed, without checking the result of delete().
		if(file.exists()){
			file.delete();
			ret = true;
		}
		return (ret);
	}
	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// False is returned for every key, so the event counts as unhandled even after back
		// finishes the activity.
		return false;
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// The download reports by message code: 1 opens the progress dialog, 2 carries new
			// progress, 3 means the download finished, and 4 means the server could not be
			// reached or a range failed.
			if (msg.what == 1) {
				showProcessDialog(ProgressDialog.STYLE_HORIZONTAL);
			} else if (msg.what == 2) {
				// The percentage is only stored for the once-a-second poller, not pushed to the
				// dialog here; the speed result is discarded.
				int pro = mtd.getDownloadPersent();
				mtd.getDownloadSpeed();
				progress = pro;

			} else if (msg.what == 3) {
				if (pg != null)
					pg.dismiss();
				// Opens the finished file for whichever entry position now holds.
				judgementDocuType();
			} else if (msg.what == 4) {
				// 下载失败: 关闭进度框, 删除不完整的文件, 再次点击时重新下载
				if (pg != null)
					pg.dismiss();
				// Stops the poller so it no longer updates the dismissed dialog.
				if (progressHandler != null)
					progressHandler.removeCallbacksAndMessages(null);
				deleteTheFile(position);
				Toast.makeText(DocumentSourceListActivity.this, "服务器连接错误！",
						Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	}

	public void showProcessDialog(int style) {
		pg = new ProgressDialog(DocumentSourceListActivity.this);
		pg.setIcon(R.drawable.ic_launcher);
		pg.setMessage("正在下载资源，请稍后...");
		pg.setTitle("系统信息");
		pg.setProgressStyle(style);
		pg.setMax(100);
		pg.show();

		// Polls progress once a second. For example, 40 sets the bar to 40 and schedules another
		// poll 1000 ms later, while 100 or more resets progress to 0 and dismisses the dialog; no
		// further message is sent, so the loop ends.
		progressHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (progress >= 100) {
					progress = 0;
					pg.dismiss();
				} else {
					pg.setProgress(progress);
					progressHandler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		};
		// Clamps a negative leftover to 0 before the first poll, which runs at once.
		progress = progress > 0 ? progress : 0;
		pg.setProgress(progress);
		progressHandler.sendEmptyMessage(1);
	}

	/**
	 * 判断当前文件是pdf还是ppt
	 */
	private void judgementDocuType() {
		String filePath = savePath + "/"
				+ FileUtils.getFileName(data.get(position)[2]);

		String docuType = FileUtils.getFileType(filePath);
		// Any type other than pdf, in any letter case, goes to the PowerPoint viewer.
		if (docuType.equalsIgnoreCase("pdf")) {
			viewThePDF(filePath);
		} else {
			viewThePPT(filePath);
		}
	}

	/**
	 * 查看PPT文档
	 * 
	 * @param filePath
	 */
	private void viewThePPT(String filePath) {
		File file = new File(filePath);
		// A missing file does nothing, with no message.
		if (file.exists()) {
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// If no installed app handles the type, startActivity throws, and the web page is
			// opened instead.
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				openTheBrowser();
			}
		}
	}

	/**
	 * 打开网页查看当前文件
	 */
	private void openTheBrowser() {
		Toast.makeText(DocumentSourceListActivity.this, "系统暂不支持该文件的播放！！", Toast.LENGTH_SHORT).show();
		// For cid 42 the address is ieduUrl followed by ?cid=42; a null cid becomes the text null.
		Uri uri = Uri.parse(UrlConst.ieduUrl + "?cid=" + cid);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}

	/**
	 * 查看PDF文档
	 * 
	 * @param filePath
	 */
	private void viewThePDF(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Same steps as viewThePPT, with the PDF MIME type and the same browser fallback.
			intent.setDataAndType(uri, "application/pdf");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				openTheBrowser();
			}
		}

	}
}
