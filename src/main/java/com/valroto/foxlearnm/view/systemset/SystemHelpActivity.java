/*
 * Shows a read-only help screen. onCreate inflates the layout, registers the activity with the
 * ExitApplication singleton and calls initView. initView sets the page title, fills the list from
 * getSystemMHelpInfo through a SimpleAdapter and makes the back image finish the activity. The
 * hardware back key also finishes it.
 */
package com.valroto.foxlearnm.view.systemset;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.utils.ExitApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 系统帮助，帮助信息界面
 */
public class SystemHelpActivity extends MyActivity {
	private ImageView backBtn;
	private TextView childPageTitle;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_system_m_helpinfo);
		ExitApplication.getInstance().addActivity(this);
		initView();
	}

	// 初始化界面
	protected void initView() {
		backBtn = (ImageView) this.findViewById(R.id.activity_main_child_back_btn);
		childPageTitle = (TextView) this.findViewById(R.id.activity_main_child_title);
		childPageTitle.setText("帮助信息");
		childPageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);
		listView = (ListView) this.findViewById(R.id.main_system_helpinfo_content);
		// The "title" and "text" keys map by position onto the two item TextViews, so they must
		// match the keys put in getSystemMHelpInfo, or those fields stay empty.
		SimpleAdapter adapter = new SimpleAdapter(this, getSystemMHelpInfo(), R.layout.activity_main_system_m_helpinfo_list,new String[] { "title", "text" }, new int[] {R.id.main_system_m_help_listitem_title, R.id.main_system_m_help_listitem_text });
		listView.setAdapter(adapter);
		listView.setClickable(false);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SystemHelpActivity.this.finish();
			}
		});
	}

	// 帮助信息资料
	public List<HashMap<String, Object>> getSystemMHelpInfo() {
		// Titles and texts pair by index: the loop runs to helpTitle.length, so helptext needs at
		// least that many entries or an ArrayIndexOutOfBoundsException is thrown. Both arrays hold
		// six entries here.
		String[] helpTitle = { "1.功能介绍", "2.关于学习园地说明", "3.关于能力测评的说明","4.关于为我推荐", "5.关于云端笔记的说明", "6.推荐使用" };
		String[] helptext = { "富学管家，为学员提供量身定制的学习计划导航；并具备学习效果追踪与统计功能；"
						+ "能力测评模块将以个人化岗位能力要求基准进行测评，并将结果与标准要求对比，对不足的"
						+ "能力将由系统自动推荐学习课程。 ",

				"学习园地提供晋升课程，学历课程，学习日志，学习记录，学分统计，课程收藏等查询功能，还"
						+ "提供了云笔记，知识图谱等方便学员了解课程难点，并制定出适合自己的学习计划。",

				"能力测评将以您的:[职系]、[管理职]、[年资]为基准进行测试，并将结果与标准要求对比，以此"
						+ "获得客观评价。",

				"此模块是根据学员自身的属性，如入厂时间，职系职位等提供的课程推荐。如需要学习更多课程，"
						+ "可进入富学网学习。",

				"在学习过程中，遇到重难点时，可随时记录，方便以后复习。也可以记录每天的生活，上传到云"
						+ "端。我们为您永久的保存你生活学习中的点点滴滴。",

				"富学管家是示例学院\tAPP工作室推出的服务于网络教育平台的一款产品。同时，我们还推出了：乐学网，"
						+ "富士堂，IE好帮手，富人定制，生活好帮手...多款网络教育服务类产品。" };
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < helpTitle.length; i++) {
			// A new map per row keeps each row's title and text separate in the list.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", helpTitle[i]);
			map.put("text", helptext[i]);
			data.add(map);
		}
		return data;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		// Returns false for every key, including back after finish, so the event is reported as
		// not consumed here.
		return false;
	}

}
