/*
 * Puts the nine TextViews of the non-education log layout, tet and assistant among them, into
 * MyLogNonEduFragment's package-visible fields, and can clear them again. The fragment's
 * ButterKnife.inject(this, parentView) leads to inject, which must finish before setTextSize,
 * since that method calls every one of these fields.
 */
package com.valroto.foxlearnm.view.learncentre;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valroto.foxlearnm.R;

public class MyLogNonEduFragment$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field name in its error when source lacks the id, so a
   * layout missing any of these ids stops onCreateView instead of leaving a null field.
   */
  public static void inject(final ButterKnife.Finder finder, final MyLogNonEduFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_log_nonedu_list_tet, "field 'tet'");
    target.tet = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_log_nonedu_list_assistant, "field 'assistant'");
    target.assistant = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_log_nonedu_list_CName, "field 'cName'");
    target.cName = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_log_nonedu_list_studyTime, "field 'sTime'");
    target.sTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_log_nonedu_list_location, "field 'location'");
    target.location = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_log_nonedu_list_rowNum, "field 'rowNum'");
    target.rowNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_log_nonedu_list_sDate, "field 'sDate'");
    target.sDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_log_nonedu_list_hint, "field 'hint'");
    target.hint = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_log_nonedu_list_teacher, "field 'teacher'");
    target.teacher = (TextView) view;
  }

  /**
   * Nulls all nine references so the fragment stops holding the views.
   */
  public static void reset(MyLogNonEduFragment target) {
    target.tet = null;
    target.assistant = null;
    target.cName = null;
    target.sTime = null;
    target.location = null;
    target.rowNum = null;
    target.sDate = null;
    target.hint = null;
    target.teacher = null;
  }
}
