/*
 * Binds the two views of the hot-course list screen: inject finds each required view by id in
 * source and casts it into the target's field, and reset sets those same fields back to null.
 */
package com.valroto.foxlearnm.view.bigdate;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valroto.foxlearnm.R;
import com.marshalchen.common.ui.DropDownListView;

public class HotCourseShowMoreActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HotCourseShowMoreActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hotcourse_showmore_listview, "field 'listView'");
    target.listView = (DropDownListView) view;
    view = finder.findRequiredView(source, R.id.activity_main_child_title, "field 'maintitle'");
    target.maintitle = (TextView) view;
  }

  public static void reset(HotCourseShowMoreActivity target) {
    target.listView = null;
    target.maintitle = null;
  }
}
