/*
 * A ListView meant to sit inside a ScrollView: at the start of each touch it asks the registered
 * outer ScrollView not to intercept, so vertical drags scroll the list instead of the surrounding
 * page.
 */
package com.valroto.foxlearnm.view.bigdate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 放在ScrollView中的ListView: 按下时让外层ScrollView不拦截触摸, 列表自己可以滚动
 */
public class InnerListView extends ListView {

	private ScrollView parentScrollView;

	public InnerListView(Context context) {
		super(context);
	}

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The request is made on each ACTION_DOWN so it covers the new gesture; with no parent
		// registered the list behaves as a plain ListView.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && parentScrollView != null) {
			parentScrollView.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
