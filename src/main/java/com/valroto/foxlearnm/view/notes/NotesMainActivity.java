/*
 * Hosts the notes screen, swapping a text-notes fragment and a handwritten-notes fragment in one
 * container through two header buttons. onCreate adds the text-notes fragment only on a fresh
 * start. Later clicks replace the container with a new fragment instance, sliding in from the left
 * for text and from the right for handwritten, and recolor both buttons. currentPage records which
 * page is shown (0 text, 3 handwritten) so onResume can restore the highlight, and a static flag
 * with a 200 ms Timer drops clicks that come too soon after the previous one.
 */
package com.valroto.foxlearnm.view.notes;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyFragmentActivity;
import com.valroto.foxlearnm.view.dao.utils.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @category 主笔记界面, 在文字笔记和手写笔记两个页面之间切换
 */
public class NotesMainActivity extends MyFragmentActivity implements
		View.OnClickListener {

	private ImageView backBtn;
	private LinearLayout modeTxt, modeDraw;
	private TextView PageTitle, txtShiftText, drawShiftText;
	private ImageView txtShiftImg, drawShiftImg;
	/**
	 * Static, so shared by every instance; set false when a click starts and set back to true by
	 * the timer's thread.
	 */
	private static boolean flag = true;
	public int currentPage = 0;
	NotesListFrament txtNotes;
	DrawNotesListFrament drawNotes;
	Timer timer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes_main_layout);
		findViewById();
		setListener();
		// On a restore the fragment manager brings back the shown fragment itself, so none is
		// added and txtNotes stays null.
		if (savedInstanceState == null) {
			txtNotes = new NotesListFrament();
			changeFragmentt(txtNotes);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageLoader.imageCache.clear();
		timer = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("currentPage" + currentPage);
		// Only 0 and 3 are ever assigned; any other value leaves the buttons unchanged.
		if (currentPage == 0) {
			setTxtNotesBtnSelected();
		} else if (currentPage == 3) {
			setDrawNotesBtnSelected();
		}
	}

	private void setListener() {
		modeTxt.setOnClickListener(this);
		modeDraw.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	private void findViewById() {
		backBtn = (ImageView) findViewById(R.id.activity_main_child_back_btn);
		modeTxt = (LinearLayout) findViewById(R.id.btn_mode_shift_txt);

		modeDraw = (LinearLayout) findViewById(R.id.btn_mode_shift_draw);
		modeTxt.setVisibility(1);
		modeDraw.setVisibility(1);

		PageTitle = (TextView) findViewById(R.id.activity_main_child_title);
		PageTitle.setText("云笔记");
		PageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);

		txtShiftText = (TextView) findViewById(R.id.btn_mode_shift_txt_text);
		txtShiftText.setTextSize(CommonApplication.SECOND_G_SIZE);

		drawShiftText = (TextView) findViewById(R.id.btn_mode_shift_draw_text);
		drawShiftText.setTextSize(CommonApplication.SECOND_G_SIZE);

		txtShiftImg = (ImageView) findViewById(R.id.btn_mode_shift_txt_img);
		drawShiftImg = (ImageView) findViewById(R.id.btn_mode_shift_draw_img);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Slides in from the left for text notes; changeFragment mirrors it from the right. Both
	 * replace under the same tag, so the container holds one fragment.
	 */
	private void changeFragmentt(Fragment targetFragment) {
		getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right)
				.replace(R.id.notes_main_fragment, targetFragment,
						"notesfragment").commit();
	}

	private void changeFragment(Fragment targetFragment) {
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left)
				.replace(R.id.notes_main_fragment, targetFragment, "notesfragment")
				.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly; every key, back included, returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View arg0) {
		// While flag is false every click is ignored, back button included.
		if (flag) {
			flag = false;
			switch (arg0.getId()) {
			case R.id.activity_main_child_back_btn:
				finish();
				break;

			case R.id.btn_mode_shift_txt:
				currentPage = 0;
				// Each switch builds a new fragment, so its list loads again from page 1.
				txtNotes = new NotesListFrament();
				changeFragmentt(txtNotes);
				setTxtNotesBtnSelected();
				break;

			case R.id.btn_mode_shift_draw:
				currentPage = 3;
				drawNotes = new DrawNotesListFrament();
				changeFragment(drawNotes);
				setDrawNotesBtnSelected();
				break;

			default:
				break;
			}

			// 200 毫秒后才允许再次点击
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					flag = true;
				}
			}, 200);
		}
	}

	/**
	 * 设置文本笔记按钮选中背景效果
	 */
	private void setTxtNotesBtnSelected() {
		txtShiftImg.setImageResource(R.drawable.txt_notes_shift2);
		txtShiftText.setTextColor(Color.YELLOW);
		drawShiftImg.setImageResource(R.drawable.draw_notes_shift1);
		drawShiftText.setTextColor(Color.WHITE);
	}

	/**
	 * 设置手写笔记按钮选中背景效果
	 */
	private void setDrawNotesBtnSelected() {
		txtShiftImg.setImageResource(R.drawable.txt_notes_shift1);
		txtShiftText.setTextColor(Color.WHITE);
		drawShiftImg.setImageResource(R.drawable.draw_notes_shift2);
		drawShiftText.setTextColor(Color.YELLOW);
	}
}
