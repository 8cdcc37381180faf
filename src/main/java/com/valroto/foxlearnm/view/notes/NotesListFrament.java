/*
 * Shows a paged list of text notes fetched from a server, plus a spring-out menu for adding,
 * managing and searching notes. onCreateView inflates the layout, sizes and wires the menu through
 * initViews, registers pull-down, bottom and item-click listeners, then starts the first
 * GetDataTask. Each GetDataTask reads pageNow and pageSize on a background thread and stores the
 * reply in the shared result field and MORE_DATA_MAX_COUNT. On the main thread it then merges the
 * rows into myNotes, which the adapter reads directly. pageNow and moreDataCount are shared by all
 * tasks: pull-down resets them, bottom loads advance pageNow, and a failed load recomputes both
 * from the rows held.
 */
package com.valroto.foxlearnm.view.notes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.domain.GetAllNotes;
import com.valroto.foxlearnm.view.menu.DeviceUtility;
import com.valroto.foxlearnm.view.menu.EnlargeAnimationOut;
import com.valroto.foxlearnm.view.menu.ShrinkAnimationOut;
import com.valroto.foxlearnm.view.menu.SpringAnimation;
import com.valroto.foxlearnm.view.menu.ZoomAnimation;
import com.marshalchen.common.ui.DropDownListView;
import com.marshalchen.common.ui.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @category 文本类型笔记的列表界面。
 */
@SuppressLint("NewApi")
public class NotesListFrament extends Fragment {

	/**
	 * Root view inflated in onCreateView; it must be set before initViews, which looks up every
	 * menu view inside it.
	 */
	private View parentView;

	/**
	 * The same list object is handed to the adapter, and tasks mutate it before calling
	 * notifyDataSetChanged, so it must be changed in place, not replaced, once the adapter exists.
	 */
	private List<Map<String, String>> myNotes;
	private NotesListSimpleAdapter adapter;

	private int pageNow = 1;
	private int pageSize = 10;
	/**
	 * Total note count from the server (result.getNotesCount()), compared with moreDataCount to
	 * decide when the footer stops offering more rows.
	 */
	public int MORE_DATA_MAX_COUNT = 1;
	/**
	 * Rows loaded so far, summed per task; e.g. three full pages of 10 give 30, and once that
	 * reaches MORE_DATA_MAX_COUNT the list is told there is no more.
	 */
	public int moreDataCount = 0;
	/**
	 * 支持下拉刷新和上拉加载的笔记列表
	 */
	private DropDownListView notesListView;

	private GetAllNotes result;
	private Activity context;
	private Animation animRotateClockwise;
	private Animation animRotateAntiClockwise;
	/**
	 * Flipped by showLinearMenus: false means the next toggle plays SHOW, true means it plays
	 * HIDE.
	 */
	private boolean areMenusShowing;
	// 扩展菜单栏里面的各个子菜单项
	private ViewGroup menusWrapper;
	// 扩展菜单的 + 按钮
	private View imageViewPlus;
	// 扩展菜单里的 进行快速菜单摊开的相对布局
	private View shrinkRelativeLayout;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// onDestroy nulls notesListView, and onPostExecute tests exactly that field to drop
		// results of tasks still running.
		if (myNotes != null) {
			myNotes.clear();
		}
		animRotateClockwise = null;
		animRotateAntiClockwise = null;
		notesListView = null;
		context = null;
	}

	/**
	 * 该方法将会在Fragment初次使用的时候进行创建调用
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater
				.inflate(R.layout.activity_notes_list, container, false);
		context = getActivity();
		initViews();
		parentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		myNotes = new ArrayList<Map<String, String>>();
		context = getActivity();
		notesListView = (DropDownListView) parentView
				.findViewById(R.id.lvNotes);

		notesListView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// Pull-down restarts at page 1 with a zero count; that task replaces the rows, so
				// afterwards the count equals the rows shown.
				pageNow = 1;
				moreDataCount = 0;
				new GetDataTask(true, false).execute();
				System.out.println("onDropDown");
			}
		});

		/**
		 * 上拉加载事件: 加载下一页 (pageNow)
		 */
		notesListView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("onClick");
				// pageNow is advanced before the task starts because doInBackground reads it; if
				// the request throws, onPostExecute rolls it back.
				pageNow++;
				new GetDataTask(false, false).execute();
			}
		});
		/**
		 * 根据NId 查询详细笔记内容
		 * 
		 */
		notesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有头部视图, 所以数据下标为 position - 1
				int NId = Integer.parseInt(myNotes.get(position - 1)
						.get("n_id"));
				System.out.println("notelist n_id:----------->" + NId
						+ "position" + position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("n_id", String.valueOf(NId));
				intent.putExtras(bundle);
				intent.setClass(getActivity(), NotesDetailsActivity.class);
				startActivity(intent);
			}
		});
		/**
		 * 没有更多数据时仍显示 footer
		 */
		notesListView.setShowFooterWhenNoMore(true);
		// The first successful load creates the adapter and sets it on the list (after a failed
		// first load, the pull-down that follows does).
		new GetDataTask(false, true).execute();
		return parentView;
	}

	private void initViews() {
		ImageButton note_menu_add = (ImageButton) parentView
				.findViewById(R.id.note_menu_add);
		ImageButton note_menu_delete = (ImageButton) parentView
				.findViewById(R.id.note_menu_delete);
		ImageButton note_menu_search = (ImageButton) parentView
				.findViewById(R.id.note_menu_search);
		imageViewPlus = parentView.findViewById(R.id.note_imageview_plus);
		menusWrapper = (ViewGroup) parentView
				.findViewById(R.id.note_menus_wrapper);
		shrinkRelativeLayout = parentView
				.findViewById(R.id.note_relativelayout_shrink);

		// All sizes derive from CommonApplication.SCREENHEIGHT with integer division; e.g. 1920
		// gives a 274 high menu bar, 213 × 160 buttons and a 192 square shrink layout.
		ViewGroup.LayoutParams param1 = menusWrapper.getLayoutParams();
		ViewGroup.LayoutParams param = shrinkRelativeLayout.getLayoutParams();
		ViewGroup.LayoutParams param_add = note_menu_add.getLayoutParams();
		ViewGroup.LayoutParams param_delete = note_menu_delete
				.getLayoutParams();
		ViewGroup.LayoutParams param_search = note_menu_search
				.getLayoutParams();

		// 菜单栏高度 = 手机屏幕总高度 / 7;
		param1.height = CommonApplication.SCREENHEIGHT / 7;
		param_add.height = CommonApplication.SCREENHEIGHT / 9;
		param_add.width = CommonApplication.SCREENHEIGHT / 12;

		// 手机屏幕总高度 / 9 = delete 的高度;
		param_delete.height = CommonApplication.SCREENHEIGHT / 9;
		param_delete.width = CommonApplication.SCREENHEIGHT / 12;

		param_search.height = CommonApplication.SCREENHEIGHT / 9;
		param_search.width = CommonApplication.SCREENHEIGHT / 12;

		param.height = CommonApplication.SCREENHEIGHT / 10;
		param.width = CommonApplication.SCREENHEIGHT / 10;

		shrinkRelativeLayout.setVisibility(View.VISIBLE);

		// Loaded once and reused on every toggle; onDestroy nulls both.
		animRotateClockwise = AnimationUtils.loadAnimation(context,
				R.anim.rotate_clockwise);
		animRotateAntiClockwise = AnimationUtils.loadAnimation(context,
				R.anim.rotate_anticlockwise);

		shrinkRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLinearMenus();
			}
		});

		// SpringMenuOnclick calls showLinearMenus once during setup, so the menus start out shown
		// and areMenusShowing starts as true.
		SpringMenuOnclick();
	}

	private void showLinearMenus() {
		// Screen size is passed to SpringAnimation for both directions; the state flips only after
		// the animations have started.
		int[] size = DeviceUtility.getScreenSize(getActivity());
		if (!areMenusShowing) {
			SpringAnimation.startAnimations(menusWrapper,
					ZoomAnimation.Direction.SHOW, size);
			imageViewPlus.startAnimation(animRotateClockwise);
		} else {
			SpringAnimation.startAnimations(menusWrapper,
					ZoomAnimation.Direction.HIDE, size);
			imageViewPlus.startAnimation(animRotateAntiClockwise);
		}
		areMenusShowing = !areMenusShowing;
	}

	private void SpringMenuOnclick() {
		showLinearMenus();
		// Children 0, 1 and 2 of menusWrapper are taken as add, manage and search; getChildAt
		// returns null if the layout has fewer children.
		menusWrapper.getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startSpringMenuAnimations(menusWrapper.getChildAt(0));
				// The new-note editor is started from the host activity held in context, with
				// EditFlag NEW in its extras.
				String EditFlag = "NEW";
				Intent it = new Intent(context, EditNotesActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("EditFlag", EditFlag);
				it.putExtras(bundle);
				context.startActivity(it);
			}
		});

		menusWrapper.getChildAt(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startSpringMenuAnimations(menusWrapper.getChildAt(1));
				Intent intent = new Intent(context, NotesMangerActivity.class);
				context.startActivity(intent);
			}
		});

		menusWrapper.getChildAt(2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startSpringMenuAnimations(menusWrapper.getChildAt(2));
				Intent intent = new Intent(context, NotesSerachActivity.class);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Plays a 300 ms enlarge animation on the tapped item and marks the menus as showing, so the
	 * next tap on the shrink layout plays HIDE.
	 */
	private void startSpringMenuAnimations(View view) {
		areMenusShowing = true;
		Animation shrinkOut1 = new ShrinkAnimationOut(300);
		Animation growOut = new EnlargeAnimationOut(300);
		shrinkOut1.setInterpolator(new AnticipateInterpolator(2f));
		shrinkOut1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imageViewPlus.clearAnimation();
			}
		});
		view.startAnimation(growOut);
	}

	/**
	 * Flag pairs: (true, false) is pull-down and replaces the list; (false, true) is the first
	 * load; (false, false) appends the next page. The first successful one creates the adapter.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, ArrayList<Map<String, String>>> {

		private boolean isDropDown;
		private boolean isInit;

		public GetDataTask(boolean isDropDown, boolean isInit) {
			this.isDropDown = isDropDown;
			this.isInit = isInit;
		}

		@Override
		protected ArrayList<Map<String, String>> doInBackground(Void... params) {
			// pageNow is read here, at run time, so it carries whatever the listener set just
			// before execute.
			Map<String, String> map = new HashMap<String, String>();
			map.put("tableName", "GetAllNotes");
			map.put("pageNow", String.valueOf(pageNow));
			map.put("pageSize", String.valueOf(pageSize));
			map.put("empNum", CommonApplication.jobNo);
			System.out.println(map);
			try {
				// result is a fragment field, written by each task's background thread.
				result = new TableTools().getAllNotes(UrlConst.baseUrl, map);
			} catch (Exception e) {
				e.printStackTrace();
				// null means the request threw. onPostExecute shows a connection toast for it and
				// does not change the list; the counters go back to the rows it holds.
				return null;
			} finally {
				// Runs on both paths, so the request map is emptied even when getAllNotes throws.
				map.clear();
			}
			if (result != null) {
				MORE_DATA_MAX_COUNT = result.getNotesCount();
				return (ArrayList<Map<String, String>>) result.getMyNotes();
			} else {
				// A null reply, unlike an exception, counts as success: no toast and zero rows
				// added.
				return new ArrayList<Map<String, String>>();
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Map<String, String>> result) {
			// 界面已销毁 (onDestroy 置空了列表和 context): 不再处理结果
			if (notesListView == null) {
				return;
			}
			if (result == null) {
				ToastUtil.show(context, "服务器连接异常!");
				// 列表不变: 页码和计数退回到列表已有的行, 下次加载更多重新请求失败的那一页
				moreDataCount = myNotes.size();
				// Ceiling of rows over page size; e.g. 20 rows give (20 + 9) / 10 = 2, so the next
				// bottom load increments to page 3, the page that failed.
				pageNow = (moreDataCount + pageSize - 1) / pageSize;
				if (isDropDown) {
					notesListView.onDropDownComplete(null);
				} else {
					notesListView.onBottomComplete();
				}
			} else {
				// Added before the pull-down branch clears the rows; since pull-down already set
				// the count to 0, it ends up equal to the new page's size.
				moreDataCount = moreDataCount + result.size();
				if (adapter == null) {
					// 第一次成功加载时创建适配器
					adapter = new NotesListSimpleAdapter(
							context,
							myNotes,
							R.layout.notes_item,
							new String[] { "n_id", "note_title",
									"note_content" },
							new int[] { R.id.tvNId, R.id.tvTitle,
									R.id.tvContentSub });
					notesListView.setAdapter(adapter);
				}
				if (isDropDown) {
					myNotes.clear();
					myNotes.addAll(result);
					adapter.notifyDataSetChanged();
					// 下拉刷新时重新 设置 footerView
					notesListView.setHasMore(true);
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"MM-dd HH:mm:ss");
					notesListView.onDropDownComplete("上次更新时间:"
							+ dateFormat.format(new Date()));
				} else {
					myNotes.addAll(result);
					adapter.notifyDataSetChanged();
					// E.g. a total of 23 with pages of 10: after the third page the count is 23,
					// so setHasMore(false). Pull-down does not run this check.
					if (moreDataCount >= MORE_DATA_MAX_COUNT) {
						System.out.println("moreDataCount" + moreDataCount
								+ "  " + MORE_DATA_MAX_COUNT);
						notesListView.setHasMore(false);
					}
					notesListView.onBottomComplete();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * SimpleAdapter over myNotes that alternates row backgrounds and hides each row's delete
	 * button.
	 */
	public class NotesListSimpleAdapter extends SimpleAdapter {

		private List<? extends Map<String, ?>> notes;

		public NotesListSimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.notes = data;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			notes.get(position);

			RelativeLayout relativeLayout = (RelativeLayout) view
					.findViewById(R.id.rlNotes);
			// Even and odd adapter positions alternate between the two backgrounds; the header
			// view is not part of these positions.
			if (position % 2 == 0) {
				relativeLayout.setBackgroundResource(R.drawable.bg_list_danhongse);
			} else {
				relativeLayout.setBackgroundResource(R.drawable.bg_list_danlvse);
			}
			Button deleteButton = (Button) view.findViewById(R.id.btnDelNotes);
			deleteButton.setVisibility(View.GONE);
			return view;
		}
	}
}
