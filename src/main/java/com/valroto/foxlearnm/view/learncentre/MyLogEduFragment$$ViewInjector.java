/*
 * Puts the seven TextViews of the education-log layout into MyLogEduFragment's package-visible
 * fields, and can clear them again. ButterKnife.inject(this, parentView) in the fragment leads
 * here, and it must finish before setTextSize, which calls every one of these fields.
 */
package com.valroto.foxlearnm.view.learncentre;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valroto.foxlearnm.R;

public class MyLogEduFragment$$ViewInjector {
  /**
   * Each findRequiredView looks the id up in source and fails, naming the quoted field in its
   * error, when the layout lacks it, so a renamed id stops onCreateView instead of leaving a null
   * field.
   */
  public static void inject(final ButterKnife.Finder finder, final MyLogEduFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_log_edu_list_sDate, "field 'sDate'");
    target.sDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_log_edu_list_CName, "field 'cName'");
    target.cName = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_log_edu_list_hint, "field 'hint'");
    target.hint = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_log_edu_list_rowNum, "field 'rowNum'");
    target.rowNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_log_edu_list_studyTime, "field 'sTime'");
    target.sTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_log_edu_list_location, "field 'location'");
    target.location = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_log_edu_list_teacher, "field 'teacher'");
    target.teacher = (TextView) view;
  }

  /**
   * Nulls all seven references so the fragment stops holding the views.
   */
  public static void reset(MyLogEduFragment target) {
    target.sDate = null;
    target.cName = null;
    target.hint = null;
    target.rowNum = null;
    target.sTime = null;
    target.location = null;
    target.teacher = null;
  }
}
