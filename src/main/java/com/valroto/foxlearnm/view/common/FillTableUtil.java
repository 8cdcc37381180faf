/*
 * Builds a TableLayout from string arrays: setTheTableTag clears the table and adds one header
 * row, then fillTheTable appends one row per array, or a single red message row when the list is
 * empty. The dataFlag constant decides how many array elements become cells, whether text wraps,
 * and which cells become clickable. Clicking a course cell passes an id held in the array to a
 * course-list download. Header and cell text go through a traditional-to-simplified Chinese
 * converter, and the optional Handler gets a message when the empty-table row is tapped.
 */
package com.valroto.foxlearnm.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.dao.DownloadTheCourseListByCid;
import com.valroto.foxlearnm.view.utils.Const;

import java.io.IOException;
import java.util.List;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 
 * 描述： 公共类，填充各个表格。
 */
@SuppressLint("NewApi") public class FillTableUtil {

	private Context context;
	/**
	 * tableInfo and length are overwritten for each row in fillTheTable and only describe the row
	 * being built.
	 */
	private String tableInfo[];
	private int length = 0;
	/**
	 * If getInstance throws IOException, convertor stays null.
	 */
	public JChineseConvertor convertor;
	private Handler handler;
	public FillTableUtil(Context context){
		this.context = context;
		try {
			convertor = JChineseConvertor.getInstance();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only this constructor sets handler; with the other one, taps on the empty-table row send
	 * nothing.
	 */
	public FillTableUtil(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
		try {
			convertor = JChineseConvertor.getInstance();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 方法用途和描述: 设置表格的表头信息
	 * 
	 * @param dataFlag
	 *            选择表格填充的不同方式
	 */
	public void setTheTableTag(TableLayout tableContent, String[] tableTag,
			int dataFlag) {
		// Clearing first puts the header at row 0 and drops earlier rows, so this must run before
		// fillTheTable.
		tableContent.removeAllViews();
		TableRow tableRow = new TableRow(context);

		for (int i = 0, temp = tableTag.length; i < temp; i++) {
			TextView tempView = new TextView(context);
			tempView.setTextColor(Color.BLACK);
			tempView.setText(convertor.t2s(tableTag[i]));
			tempView.setTextSize(CommonApplication.THRID_G_SIZE);

			TableRow.LayoutParams params;
			// For MY_SCORE_COUNT each column is SCREENWIDTH/(n+1) and may wrap; otherwise
			// SCREENWIDTH/(n+3), e.g. 720 px and 6 tags gives 80 px each, so the columns fill two
			// thirds of the width.
			if (dataFlag != Const.MY_SCORE_COUNT) {
				tempView.setSingleLine(true);
				params = new TableRow.LayoutParams(CommonApplication.SCREENWIDTH / (tableTag.length + 3), TableRow.LayoutParams.MATCH_PARENT);
			} else {
				params = new TableRow.LayoutParams(CommonApplication.SCREENWIDTH / (tableTag.length + 1), TableRow.LayoutParams.MATCH_PARENT);
				tempView.setSingleLine(false);
			}
			if (i == tableTag.length - 1) {
				params.setMargins(0, 0, 0, 1);
			} else {
				params.setMargins(0, 0, 0, 1);
			}
			tempView.setPadding(5, 20, 1, 20);
			tempView.setGravity(Gravity.LEFT);
			tableRow.addView(tempView, params);
			tableRow.setBackgroundResource(R.drawable.table_tag_corners_bg);
		}
		tableContent.addView(tableRow, new TableLayout.LayoutParams());
	}

	/**
	 * 
	 * 方法用途和描述: 塞入真实的表格信息，以及对表格的分布进行布局
	 * 
	 * @param dataFlag
	 *            选择表格填充的不同方式
	 */
	@SuppressLint("NewApi")
	public void fillTheTable(TableLayout tableContent,
			List<String[]> tableInfos, int dataFlag, boolean refreshFlag) {
		// An empty list skips data rows and shows one message row instead.
		if (tableInfos.size() != 0) {
			for (int j = 0, tempInt = tableInfos.size(); j < tempInt; j++) {
				tableInfo = tableInfos.get(j);

				TableRow tableRow = new TableRow(context);
				tableRow.setClickable(true);
				// For the two course flags the last two elements are not cells: element length
				// holds a numeric id and element length+1 the link text. For example, a 7-element
				// array gives 5 cells, the id at index 5 and the text at 6. For MY_RECORD_ONLINE
				// only the last element, the id, is held back.
				if (dataFlag == Const.MY_COURSES_EDU_BG || dataFlag == Const.MY_COURSES_PROMOTE) {
					length = tableInfo.length - 2;
				} else if (dataFlag == Const.MY_RECORD_ONLINE) {
					length = tableInfo.length - 1;
				} else {
					length = tableInfo.length;
				}

				for (int i = 0; i < length; i++) {
					// Cell width uses the same (count + 3) divisor as the header, so columns line
					// up when the header count equals length.
					TableRow.LayoutParams params = new TableRow.LayoutParams(
							CommonApplication.SCREENWIDTH / (length + 3), TableRow.LayoutParams.MATCH_PARENT);

					TextView tempView = new TextView(context);
					tempView.setTextColor(Color.BLACK);
					// A null cell is shown with null text and is not passed to the converter.
					if (tableInfo[i] != null) {
						tempView.setText(convertor.t2s(tableInfo[i]));
					} else {
						tempView.setText(tableInfo[i]);
					}
					tempView.setTextSize(CommonApplication.THRID_G_SIZE);
					if (i == length - 1) {
						// The 1 px bottom margin lets the row's table_bolder_color show under each
						// cell as a separator line.
						params.setMargins(0, 0, 0, 1);
					} else {
						params.setMargins(0, 0, 0, 1);
					}
					if (dataFlag == Const.MY_ACCOUNT_BALANCE) {
						tempView.setSingleLine(false);
					} else {
						tempView.setSingleLine(true);
					}
					tempView.setPadding(5, 20, 0, 20);
					// Row shading alternates by row index: even rows use table_fill_color2 and odd
					// rows use table_fill_color1.
					if (j % 2 == 0) {
						tempView.setBackgroundColor(context.getResources().getColor(R.color.table_fill_color2));
					} else {
						tempView.setBackgroundColor(context.getResources().getColor(R.color.table_fill_color1));
					}
					if (dataFlag == Const.MY_RECORD_ONLINE){
						// For MY_RECORD_ONLINE the cell at length-3 is a progress value: green if
						// it is exactly "100%", blue_1 otherwise, and it must not be null. Because
						// this check comes first, when length is 4 cell 1 is treated as progress,
						// not as a link.
						if (i == length - 3 && tableInfo[i].equals("100%")) {
							tempView.setBackgroundColor(context.getResources().getColor(R.color.green));
							tempView.setTextColor(context.getResources().getColor(R.color.white));
						}else if (i == length - 3 && ! tableInfo[i].equals("100%")) {
							tempView.setBackgroundColor(context.getResources().getColor(R.color.blue_1));
							tempView.setTextColor(context.getResources().getColor(R.color.white));
						}else if(i == 1){
							// The view id carries the cid to the click listener; parseInt throws
							// NumberFormatException if the id element is not numeric text.
							tempView.setId(Integer.parseInt(tableInfo[length]));
							tempView.setTextColor(context.getResources().getColor(R.color.blue));
							// The two listeners differ only in the selector drawable applied after
							// a tap, chosen to match the row shading.
							if(j%2 == 0){
								tempView.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										int cid = v.getId();
										playTheMedia(cid);
										v.setBackground(context.getResources().getDrawable(R.drawable.white_bg_text_selector));
									}
								});
							}else{
								tempView.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										int cid = v.getId();
										playTheMedia(cid);
										v.setBackground(context.getResources().getDrawable(R.drawable.blue_bg_text_selector));
									}
								});
							}
						}
					}
					tempView.setGravity(Gravity.LEFT);
					// A course row's last cell becomes a link only when its text is "点击查看". Its
					// text is then replaced by the converted element length+1, and its id is taken
					// from element length.
					if ((dataFlag == Const.MY_COURSES_EDU_BG || dataFlag == Const.MY_COURSES_PROMOTE) && i == length - 1
							&& tableInfo[length - 1] != null
							&& tableInfo[length - 1].equals("点击查看")) {
						tempView.setClickable(true);
						tempView.setId(Integer.parseInt(tableInfo[length]));
						tempView.setText(convertor.t2s(tableInfo[length + 1]));
						tempView.setTextColor(context.getResources().getColor(
								R.color.blue));

						if(j%2 == 0){
							tempView.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									int cid = v.getId();
									playTheMedia(cid);
									v.setBackground(context.getResources().getDrawable(R.drawable.white_bg_text_selector));
								}
							});
						}else{
							tempView.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									int cid = v.getId();
									playTheMedia(cid);
									v.setBackground(context.getResources().getDrawable(R.drawable.blue_bg_text_selector));
								}
							});
						}
					}
					tableRow.addView(tempView, params);
					tableRow.setBackgroundColor(context.getResources().getColor(
							R.color.table_bolder_color));
				}
				tableContent.addView(tableRow, new TableLayout.LayoutParams());
			}
		}else{
			// Both message rows send dataFlag in arg2 when tapped (if a handler was given). Otherwise
			// dataFlag must be a valid index into Const.dataNotFind.
			if(refreshFlag){
				TableRow tableRow = new TableRow(context);
				TableRow.LayoutParams params = new TableRow.LayoutParams(
						CommonApplication.SCREENWIDTH / 12, 100, 1f);
				params.setMargins(0, 0, 0, 1);
				TextView tempView = new TextView(context);
				tempView.setText("<点击刷新>");
				tempView.setClickable(true);
				tempView.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						v.setBackground(context.getResources().getDrawable(R.drawable.white_bg_text_selector));
						 Message msg = new Message();
				         msg.arg2 = dataFlag;
				         if (handler != null)
				        	 handler.sendMessage(msg);
					}
				});
				tempView.setGravity(Gravity.CENTER);
				tempView.setTextColor(context.getResources().getColor(R.color.red));
				tableRow.addView(tempView, params);
				tableContent.addView(tableRow, new TableLayout.LayoutParams());
			}else{
				TableRow tableRow = new TableRow(context);
				TableRow.LayoutParams params = new TableRow.LayoutParams(
						CommonApplication.SCREENWIDTH / 12, 100, 1f);
				params.setMargins(0, 0, 0, 1);
				TextView tempView = new TextView(context);
				tempView.setClickable(true);
				// dataFlag also picks the message text from Const.dataNotFind.
				tempView.setText(Const.dataNotFind[dataFlag]);
				tempView.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						v.setBackground(context.getResources().getDrawable(R.drawable.white_bg_text_selector));
						Message msg = new Message();
				        msg.what = 1;
				        msg.arg2 = dataFlag;
				        if (handler != null)
				        	handler.sendMessage(msg);
					}
				});
				tempView.setGravity(Gravity.CENTER);
				tempView.setTextColor(context.getResources().getColor(R.color.red));
				tableRow.addView(tempView, params);
				tableContent.addView(tableRow, new TableLayout.LayoutParams());
			}
		}
	}
	/**
	 * The created object is not kept, so any effect comes from the DownloadTheCourseListByCid
	 * constructor, which is given the cid, the context and null.
	 */
	private void playTheMedia(int cid){
		new DownloadTheCourseListByCid(cid,context,null);
	}

}
