/*
 * Binds the fragment's seven header TextViews from the inflated layout and releases them again.
 * inject looks up each id in the source view through the ButterKnife finder and casts it into the
 * matching field, while reset nulls the same seven fields so the views can be collected.
 */
package com.valroto.foxlearnm.view.learncentre;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valroto.foxlearnm.R;

public class MyRecordOnlineFragment$$ViewInjector {
  /**
   * Every lookup is required, and the string names the field for the error ButterKnife reports
   * when the id is missing from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final MyRecordOnlineFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_record_online_list_studyTime, "field 'sTime'");
    target.sTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_record_online_list_credit, "field 'credit'");
    target.credit = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_record_online_list_CName, "field 'cName'");
    target.cName = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_record_online_list_examStatus, "field 'examStatus'");
    target.examStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_record_online_list_progress, "field 'progress'");
    target.progress = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_record_online_list_CType, "field 'cType'");
    target.cType = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_record_online_list_rowNum, "field 'rowNum'");
    target.rowNum = (TextView) view;
  }

  public static void reset(MyRecordOnlineFragment target) {
    target.sTime = null;
    target.credit = null;
    target.cName = null;
    target.examStatus = null;
    target.progress = null;
    target.cType = null;
    target.rowNum = null;
  }
}
