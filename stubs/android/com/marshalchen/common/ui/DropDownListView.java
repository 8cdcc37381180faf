// Stand-in for the marshalchen common library's DropDownListView, written from the app's callers.
// One header row (position 0): pull the list down while it is at the top, or tap the header, to
// refresh. One footer row: a "more" button that calls the bottom listener.
package com.marshalchen.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Keeps one header row at position 0 and one footer button. A downward drag that starts while the
 * header is fully visible pads the header by half the drag. Releasing at least 60dp below the
 * touch-down point, or tapping the header, sets the loading text and calls the drop-down listener;
 * the header keeps that text until onDropDownComplete. The footer button calls the bottom listener
 * only while hasMore holds. It stays enabled while loading, so a request that failed can be
 * retried. With hasMore false, the button is hidden unless setShowFooterWhenNoMore(true) was
 * called.
 */
public class DropDownListView extends ListView {

	public interface OnDropDownListener {
		void onDropDown();
	}

	private static final String TEXT_PULL = "下拉或点击刷新";
	private static final String TEXT_RELEASE = "松开刷新";
	private static final String TEXT_LOADING = "加载中...";
	private static final String TEXT_MORE = "更多";
	private static final String TEXT_NO_MORE = "没有更多了";

	private OnDropDownListener onDropDownListener;
	private View.OnClickListener onBottomListener;

	private LinearLayout headerLayout;
	private TextView headerText;
	private TextView headerSecondText;
	private Button footerButton;

	private boolean hasMore = true;
	private boolean showFooterWhenNoMore = false;
	private boolean bottomLoading = false;
	private boolean dropDownLoading = false;

	// 下拉手势
	private float downY;
	private boolean pulling;
	private final int pullThreshold;
	private final int headerPadding;

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullThreshold = dp(60);
		headerPadding = dp(10);

		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		headerLayout.setGravity(Gravity.CENTER);
		headerLayout.setPadding(0, headerPadding, 0, headerPadding);
		headerText = new TextView(context);
		headerText.setText(TEXT_PULL);
		headerText.setTextColor(Color.DKGRAY);
		headerText.setGravity(Gravity.CENTER);
		headerLayout.addView(headerText);
		headerSecondText = new TextView(context);
		headerSecondText.setTextColor(Color.GRAY);
		headerSecondText.setGravity(Gravity.CENTER);
		headerSecondText.setVisibility(View.GONE);
		headerLayout.addView(headerSecondText);
		// 点击头部也刷新
		headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dropDown();
			}
		});
		addHeaderView(headerLayout, null, false);

		LinearLayout footerLayout = new LinearLayout(context);
		footerLayout.setGravity(Gravity.CENTER);
		footerButton = new Button(context);
		footerButton.setText(TEXT_MORE);
		footerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasMore && onBottomListener != null) {
					bottomLoading = true;
					updateFooter();
					onBottomListener.onClick(v);
				}
			}
		});
		footerLayout.addView(footerButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerLayout, null, false);
		updateFooter();
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		onDropDownListener = listener;
	}

	public void setOnBottomListener(View.OnClickListener listener) {
		onBottomListener = listener;
	}

	/** 刷新结束, secondText 显示在头部(如 "上次更新时间:...") */
	public void onDropDownComplete(CharSequence secondText) {
		dropDownLoading = false;
		headerText.setText(TEXT_PULL);
		headerSecondText.setText(secondText);
		headerSecondText.setVisibility(View.VISIBLE);
	}

	/** 底部加载结束 */
	public void onBottomComplete() {
		bottomLoading = false;
		updateFooter();
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		updateFooter();
	}

	/** 没有更多时是否仍显示底部 */
	public void setShowFooterWhenNoMore(boolean show) {
		showFooterWhenNoMore = show;
		updateFooter();
	}

	private void dropDown() {
		dropDownLoading = true;
		headerText.setText(TEXT_LOADING);
		if (onDropDownListener != null) {
			onDropDownListener.onDropDown();
		}
	}

	private void updateFooter() {
		if (hasMore) {
			// 加载中仍可再点(上次请求失败时不会收到 onBottomComplete)
			footerButton.setVisibility(View.VISIBLE);
			footerButton.setEnabled(true);
			footerButton.setText(bottomLoading ? TEXT_LOADING : TEXT_MORE);
		} else {
			footerButton.setVisibility(showFooterWhenNoMore ? View.VISIBLE : View.GONE);
			footerButton.setEnabled(false);
			footerButton.setText(TEXT_NO_MORE);
		}
	}

	/** 列表在顶部: 头部整行可见 */
	private boolean atTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!pulling && !atTop()) {
				// 还没到顶, 从当前位置重新计算下拉距离
				downY = ev.getY();
				break;
			}
			float dy = ev.getY() - downY;
			if (dy > 0) {
				pulling = true;
				headerLayout.setPadding(0, headerPadding + (int) (dy / 2), 0, headerPadding);
				headerText.setText(dy >= pullThreshold ? TEXT_RELEASE
						: (dropDownLoading ? TEXT_LOADING : TEXT_PULL));
			} else if (pulling) {
				pulling = false;
				resetHeader();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pulling) {
				boolean fire = ev.getY() - downY >= pullThreshold;
				pulling = false;
				resetHeader();
				if (fire) {
					dropDown();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				resetHeader();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void resetHeader() {
		headerLayout.setPadding(0, headerPadding, 0, headerPadding);
		headerText.setText(dropDownLoading ? TEXT_LOADING : TEXT_PULL);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
