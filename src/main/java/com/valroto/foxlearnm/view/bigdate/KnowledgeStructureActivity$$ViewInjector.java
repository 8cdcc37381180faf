/*
 * Binds the six views of the knowledge-structure screen to the activity's fields: inject finds
 * each required view by id in source and casts it to that field's type, and reset nulls the same
 * six fields.
 */
package com.valroto.foxlearnm.view.bigdate;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.utils.MyFrameLayout;

public class KnowledgeStructureActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final KnowledgeStructureActivity target, Object source) {
    View view;
    // The quoted field name is the description findRequiredView reports when the id is absent from
    // source, so it names the field that failed to bind.
    view = finder.findRequiredView(source, R.id.big_frame_listview, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.knowledge_structure_web, "field 'webViewframe'");
    target.webViewframe = (MyFrameLayout) view;
    view = finder.findRequiredView(source, R.id.webview_chart_full_screen, "field 'fullScreen'");
    target.fullScreen = (TextView) view;
    view = finder.findRequiredView(source, R.id.webView_progressBar, "field 'pb'");
    target.pb = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.activity_main_child_title, "field 'mainChildTitle'");
    target.mainChildTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.chart_desc, "field 'chartDesc'");
    target.chartDesc = (TextView) view;
  }

  public static void reset(KnowledgeStructureActivity target) {
    target.listView = null;
    target.webViewframe = null;
    target.fullScreen = null;
    target.pb = null;
    target.mainChildTitle = null;
    target.chartDesc = null;
  }
}
