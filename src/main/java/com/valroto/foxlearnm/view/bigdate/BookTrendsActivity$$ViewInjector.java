/*
 * Butter Knife injector that looks up five views by id in the source, casts each to its field
 * type, and assigns it to the activity. reset sets the same five fields back to null.
 */
package com.valroto.foxlearnm.view.bigdate;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valroto.foxlearnm.R;

public class BookTrendsActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final BookTrendsActivity target, Object source) {
    View view;
    // findRequiredView fails if the id is missing, and the quoted field name appears in that
    // error.
    view = finder.findRequiredView(source, R.id.webView_progressBar, "field 'pb'");
    target.pb = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.activity_main_child_title, "field 'mainChildTitle'");
    target.mainChildTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.chart_desc, "field 'chartDesc'");
    target.chartDesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.big_frame_listview, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.knowledge_structure_web, "field 'webViewframe'");
    target.webViewframe = (FrameLayout) view;
  }

  /**
   * Clears each reference that inject set, so the views can be released.
   */
  public static void reset(BookTrendsActivity target) {
    target.pb = null;
    target.mainChildTitle = null;
    target.chartDesc = null;
    target.listView = null;
    target.webViewframe = null;
  }
}
