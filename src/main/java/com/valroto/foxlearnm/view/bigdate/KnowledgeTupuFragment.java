/*
 * Draws one course's knowledge chart as two TableLayouts: the header row in one and the data rows
 * in the other. onCreateView inflates the layout and binds its views. It then copies the row list
 * from the arguments and builds every row and cell in code from that copy. Cell text and the
 * course name are converted with JChineseConvertor.t2s before display. A cell holding p, c, n or h
 * becomes a colored block without text. The first column is half as wide as the rest.
 */
package com.valroto.foxlearnm.view.bigdate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import taobe.tec.jcc.JChineseConvertor;

/** 单个图谱 */
public class KnowledgeTupuFragment extends Fragment {
	View parentView;
	/** 简体和繁体转化 */
	JChineseConvertor convertor;

	/**
	 * Row currently being drawn by fillTheTable and its cell count; both are overwritten on every
	 * row.
	 */
	String[] tableInfo;
	/* 每行列数 */
	int length = 0;
	private Activity context;
	private List<String[]> dataResult;
	/** 表格内容部分 */
	private TableLayout tupuTableTagContent, tupuTableContent;
	private TextView tupu_cName;
	private String cName = "";

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dataResult != null) {
			dataResult.clear();
			dataResult = null;
		}
		tupu_cName = null;
		// Both layouts are bound in onCreateView, which must have run before this.
		releaseTableCache(tupuTableTagContent);
		releaseTableCache(tupuTableContent);
		convertor = null;
		parentView = null;
		context = null;
	}

	/**
	 * Each child is cast to TableRow, which holds because setTheTableTag and fillTheTable add only
	 * TableRows.
	 */
	private void releaseTableCache(TableLayout lay) {
		for (int i = 0; i < lay.getChildCount(); i++) {
			TableRow t = (TableRow) lay.getChildAt(i);
			t.removeAllViews();
		}
		lay.removeAllViews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.extra_knowledge_tupu, container,
				false);
		initView();
		// Set before the table methods run, since every row and cell is created with this context.
		context = getActivity();
		try {
			// The converter must be obtained before any text is set, since the header, cells and
			// name all pass through t2s.
			convertor = JChineseConvertor.getInstance();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Row 0 of dataResult is the header and the remaining rows are data. The list must hold at
		// least the header row, or get(0) throws. A copy: the arguments keep the rows for a view made
		// again.
		dataResult = new ArrayList<String[]>((List<String[]>) getArguments().getSerializable(
				"dataResult"));
		cName = getArguments().getString("cName");
		// 填充表头
		setTheTableTag(tupuTableTagContent, dataResult.get(0));
		// 填充表格数据
		fillTheTable(tupuTableContent, dataResult, false);
		// The course name is shown through the same t2s conversion as the cell text.
		tupu_cName.setText(convertor.t2s(cName));
		tupu_cName.setTextSize(CommonApplication.THRID_G_SIZE);
		dataResult.clear();
		return parentView;
	}

	protected void initView() {
		tupuTableTagContent = (TableLayout) parentView
				.findViewById(R.id.extra_Knowledge_tupu_tableTag_content);
		tupuTableContent = (TableLayout) parentView
				.findViewById(R.id.extra_Knowledge_tupu_table_content);
		tupu_cName = (TextView) parentView
				.findViewById(R.id.extra_knowledge_tupu_cName);

		TextView tupu_txt_cName = (TextView) parentView
				.findViewById(R.id.extra_knowledge_tupu_txt_cName);
		tupu_txt_cName.setTextSize(CommonApplication.SECOND_G_SIZE);
		TextView extra_Knowledge_tupu_p = (TextView) parentView
				.findViewById(R.id.extra_Knowledge_tupu_p);
		extra_Knowledge_tupu_p.setTextSize(CommonApplication.FOUR_G_SIZE);
		TextView extra_Knowledge_tupu_c = (TextView) parentView
				.findViewById(R.id.extra_Knowledge_tupu_c);
		extra_Knowledge_tupu_c.setTextSize(CommonApplication.FOUR_G_SIZE);
		TextView extra_Knowledge_tupu_n = (TextView) parentView
				.findViewById(R.id.extra_Knowledge_tupu_n);
		extra_Knowledge_tupu_n.setTextSize(CommonApplication.FOUR_G_SIZE);
		TextView extra_Knowledge_tupu_h = (TextView) parentView
				.findViewById(R.id.extra_Knowledge_tupu_h);
		extra_Knowledge_tupu_h.setTextSize(CommonApplication.FOUR_G_SIZE);
	}

	/**
	 * The layout is cleared first, so a second call replaces the header instead of adding another
	 * row. On a 1280-pixel-wide screen the first column is 1280/20 = 64 pixels and each other
	 * column is 1280/10 = 128.
	 */
	public void setTheTableTag(TableLayout tableContent, String[] tableTag) {
		tableContent.removeAllViews();
		TableRow tableRow = new TableRow(context);// 每循环一次创建一个TabRow
		int temp = tableTag.length;
		for (int i = 0; i < temp; i++) {
			TextView tempView = new TextView(context);
			tempView.setText(convertor.t2s(tableTag[i]));
			tempView.setTextSize(CommonApplication.THRID_G_SIZE);
			TableRow.LayoutParams params;
			if (i == 0) {
				params = new TableRow.LayoutParams(CommonApplication.SCREENWIDTH / 20,
						TableRow.LayoutParams.MATCH_PARENT);
			} else {
				params = new TableRow.LayoutParams(CommonApplication.SCREENWIDTH / 10,
						TableRow.LayoutParams.MATCH_PARENT);
				
			}
			tempView.setSingleLine(false);
			// Cells keep a 1-pixel margin left, top and bottom, and only the last one also on the
			// right; the row's background shows through these gaps as grid lines without doubling
			// between neighbours.
			if (i == tableTag.length - 1) {
				params.setMargins(1, 1, 1, 1);
			} else {
				params.setMargins(1, 1, 0, 1);
			}
			tempView.setPadding(3, 20, 1, 20);
			tempView.setBackgroundColor(context.getResources().getColor(
					R.color.table_title_fill_color1));
			tempView.setGravity(Gravity.LEFT);
			tableRow.addView(tempView, params);
			tableRow.setBackgroundColor(context.getResources().getColor(R.color.table_bolder_color_for_tupu));
		}
		tableContent.addView(tableRow, new TableLayout.LayoutParams());
	}

	@SuppressLint("NewApi")
	public void fillTheTable(TableLayout tableContent,
			List<String[]> tableInfos, boolean refreshFlag) {
		// An empty list returns at once; a list holding only the header adds no rows, because the
		// loop starts at 1.
		if (tableInfos.size() == 0)
			return;
		int tempSize = tableInfos.size();
		// Index 0 is skipped because setTheTableTag draws the header in its own layout.
		for (int j = 1; j < tempSize; j++) {
			tableInfo = tableInfos.get(j);
			TableRow tableRow = new TableRow(context);// 每循环一次创建一个TabRow
			length = tableInfo.length;
			for (int i = 0; i < length; i++) {
				TableRow.LayoutParams params;
				if (i == 0) {
					params = new TableRow.LayoutParams(
							CommonApplication.SCREENWIDTH / 20,
							TableRow.LayoutParams.MATCH_PARENT);
				} else {
					params = new TableRow.LayoutParams(
							CommonApplication.SCREENWIDTH / 10,
							TableRow.LayoutParams.MATCH_PARENT);
				}
				final TextView tempView = new TextView(context);
				
				if (i == length - 1) {
					// Data cells have no top margin, so each row sits directly under the bottom
					// line of the row above.
					params.setMargins(1, 0, 1, 1);
				} else {
					params.setMargins(1, 0, 0, 1);
				}
				tempView.setPadding(3, 20, 1, 20);
				tempView.setGravity(Gravity.CENTER_VERTICAL);
				// Only an exact match on p, c, n or h gives a colored block with no text; any
				// other value is drawn as text on the title fill color.
				if ("p".equals(tableInfo[i])) {
					tempView.setBackgroundColor(context.getResources().getColor(R.color.soil_red));
				} else if ("c".equals(tableInfo[i])) {
					tempView.setBackgroundColor(context.getResources().getColor(R.color.blue_for_tupu));
				} else if ("n".equals(tableInfo[i])) {
					tempView.setBackgroundColor(context.getResources().getColor(R.color.red_for_tupu));
				} else if ("h".equals(tableInfo[i])) {
					tempView.setBackgroundColor(context.getResources().getColor(R.color.green_for_tupu));
				} else {
					// Null cells skip the conversion and are set as null text.
					if (tableInfo[i] != null) {
						tempView.setText(convertor.t2s(tableInfo[i]));
					} else {
						tempView.setText(tableInfo[i]);
					}
					tempView.setTextSize(CommonApplication.THRID_G_SIZE);
					tempView.setBackgroundColor(context.getResources().getColor(R.color.table_title_fill_color1));
				}
				tableRow.addView(tempView, params);
				// The row background is the border color that shows through the cell margins.
				tableRow.setBackgroundColor(context.getResources().getColor(R.color.table_bolder_color_for_tupu));
			}
			tableContent.addView(tableRow, new TableLayout.LayoutParams());
		}
	}
}
