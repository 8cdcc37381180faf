/*
 * ListView with pull-to-refresh and load-more; init adds a header kept above the top by negative
 * padding and a text footer. Touch handling moves a four-state machine from NONE through PULL and
 * RELEASE to REFRESHING and calls the refresh listener on release. An idle scroll at the last row
 * calls the load listener. The owner reports back through setResultSize, onRefreshComplete or
 * onLoadComplete, which end the busy state; more pages load only while the last reported size
 * equals the page size.
 */
package com.valroto.foxlearnm.view.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新, 滑到底部加载更多的ListView.
 * 上一页返回的条数等于每页条数且 loadEnable 为 true 时才加载更多
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	// 下拉刷新的状态: 无, 下拉中, 可松开, 刷新中
	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与头部露出距离之比
	private static final int RATIO = 2;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	private LinearLayout header;
	private TextView headerTip;
	private TextView footer;
	private int headerHeight;

	/**
	 * Change this only through setState, so the header padding and text follow it.
	 */
	private int state = NONE;
	// 是否在列表顶部按下(记录了起点)
	private boolean isRecorded;
	private int startY;
	private boolean isLoading;
	/**
	 * Default page of 10; loading more requires the reported size to equal this, and resultSize
	 * starts at 0, so nothing loads before the first report.
	 */
	private int pageSize = 10;
	// 上一次返回的条数
	private int resultSize;
	// 是否可以加载更多
	public boolean loadEnable = true;

	public AutoListView(Context context) {
		super(context);
		init(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels with rounding: at density 2.0, 50 dp gives 100 px and 12 dp gives
		// 24 px.
		headerHeight = (int) (50 * density + 0.5f);
		int padding = (int) (12 * density + 0.5f);

		header = new LinearLayout(context);
		headerTip = new TextView(context);
		headerTip.setGravity(Gravity.CENTER);
		header.addView(headerTip, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		// 头部默认隐藏在顶部之上
		header.setPadding(0, -headerHeight, 0, 0);
		// As position 0, the header makes getFirstVisiblePosition() == 0 mean the list is at its
		// very top.
		addHeaderView(header, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, padding, 0, padding);
		addFooterView(footer, null, false);

		// The list listens to its own scrolling to detect the bottom.
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	// 刷新结束
	public void onRefreshComplete() {
		setState(NONE);
	}

	// 加载更多结束
	public void onLoadComplete() {
		isLoading = false;
		updateFooter();
	}

	/**
	 * 告知本次返回的条数, 少于每页条数时不再加载更多. 结果已返回, 刷新或加载状态随之结束
	 */
	public void setResultSize(int resultSize) {
		// One call ends either kind of request, since it clears the loading flag and a running
		// refresh.
		this.resultSize = resultSize;
		isLoading = false;
		if (state == REFRESHING) {
			setState(NONE);
		}
		updateFooter();
	}

	private void updateFooter() {
		if (isLoading) {
			footer.setText("加载中…");
		} else if (!loadEnable || resultSize < pageSize) {
			footer.setText("没有更多了");
		} else {
			footer.setText("");
		}
	}

	private void setState(int state) {
		this.state = state;
		switch (state) {
		case NONE:
			// Negative top padding equal to the header height hides the header fully above the
			// list.
			header.setPadding(0, -headerHeight, 0, 0);
			headerTip.setText("");
			break;
		case PULL:
			headerTip.setText("下拉刷新");
			break;
		case RELEASE:
			headerTip.setText("松开刷新");
			break;
		case REFRESHING:
			// Zero padding keeps the header fully shown while the refresh runs.
			header.setPadding(0, 0, 0, 0);
			headerTip.setText("正在刷新…");
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Only a press while the header row is visible records a start; otherwise whenMove
			// records it once the list reaches the top.
			if (getFirstVisiblePosition() == 0) {
				isRecorded = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			whenMove(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting past the threshold starts the refresh, and lifting short just hides the
			// header; super.onTouchEvent still runs for every event, so normal scrolling
			// continues.
			if (state == RELEASE) {
				setState(REFRESHING);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (state == PULL) {
				setState(NONE);
			}
			isRecorded = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	// 在顶部下拉时露出头部
	private void whenMove(MotionEvent ev) {
		// No pulling while a refresh runs; the header stays open until the owner ends it.
		if (state == REFRESHING) {
			return;
		}
		int y = (int) ev.getY();
		if (!isRecorded) {
			if (getFirstVisiblePosition() == 0) {
				isRecorded = true;
				startY = y;
			}
			return;
		}
		// The header shows half the finger's travel: with a 100 px header, a 140 px drag gives 70
		// px and stays PULL, and 200 px or more becomes RELEASE.
		int space = (y - startY) / RATIO;
		// An upward drag or a list scrolled off the top cancels the pull.
		if (space <= 0 || getFirstVisiblePosition() != 0) {
			if (state != NONE) {
				setState(NONE);
			}
			return;
		}
		// Padding rises from -headerHeight toward zero and beyond as the drag grows, revealing the
		// header gradually.
		header.setPadding(0, space - headerHeight, 0, 0);
		if (space >= headerHeight) {
			if (state != RELEASE) {
				setState(RELEASE);
			}
		} else if (state != PULL) {
			setState(PULL);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动且已到底部时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& onLoadListener != null && loadEnable && !isLoading
				&& state != REFRESHING && resultSize == pageSize) {
			// The last position counts the footer, so the footer must be in view; the flag is
			// raised before the callback so another idle at the bottom cannot start a second load.
			isLoading = true;
			updateFooter();
			onLoadListener.onLoad();
		}
	}

	/**
	 * Positions are read only when scrolling stops, so this callback does nothing.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
