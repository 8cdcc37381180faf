package com.valroto.foxlearnm.learncentre;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valroto.foxlearnm.AppTestBase;
import com.valroto.foxlearnm.view.MainActivity;

import org.robolectric.Robolectric;

/** Helpers of the learning-centre tests: table cells, texts on screen, the drop-down lists. */
abstract class LearnTest extends AppTestBase {

	static String cell(TableLayout table, int row, int col) {
		TableRow r = (TableRow) table.getChildAt(row);
		return r == null || r.getChildCount() <= col ? null : ((TextView) r.getChildAt(col)).getText().toString();
	}

	/** The first TextView under root that reads text, or null. */
	static TextView find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = find(((ViewGroup) root).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Data rows of a drop-down list (header and footer left out); -1 before its adapter is set. */
	static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of data row pos, as the list's adapter binds it. */
	static View row(ListView list, int pos) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(pos, null, list);
	}

	/** The "more" button in the list's footer. */
	static View moreButton(ListView list) {
		return ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
	}

	/** Waits for the activity that a course link starts (DownloadTheCourseListByCid). */
	static Intent started(Activity from) throws InterruptedException {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** Starts the app for a user named in the launcher intent, as a login would. */
	static Activity launchAs(String jobNo) {
		Bundle user = new Bundle();
		user.putString("getJobNo", jobNo);
		user.putString("getChName", "新用户");
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("getBundle", user);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}
}
