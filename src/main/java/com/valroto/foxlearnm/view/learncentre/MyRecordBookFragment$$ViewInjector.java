/*
 * Fills and clears the six header TextView fields of MyRecordBookFragment. inject looks up each
 * view by its layout id through the given finder and casts it to TextView, and reset sets the same
 * fields back to null. inject has to run on an inflated layout that holds every one of these ids,
 * as MyRecordBookFragment.onCreateView does through ButterKnife.inject.
 */
package com.valroto.foxlearnm.view.learncentre;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valroto.foxlearnm.R;

public class MyRecordBookFragment$$ViewInjector {
  /**
   * The quoted description names the target field, so a missing id can be traced back to the field
   * it was meant to fill.
   */
  public static void inject(ButterKnife.Finder finder, MyRecordBookFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_record_book_list_rowNum, "field 'rowNum'");
    target.rowNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_record_book_list_progress, "field 'progress'");
    target.progress = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_record_book_list_studyTime, "field 'studyTime'");
    target.studyTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_record_book_list_CType, "field 'cType'");
    target.cType = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_record_book_list_examStatus, "field 'examStatus'");
    target.examStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_record_book_list_CName, "field 'courseName'");
    target.courseName = (TextView) view;
  }

  public static void reset(MyRecordBookFragment target) {
    target.rowNum = null;
    target.progress = null;
    target.studyTime = null;
    target.cType = null;
    target.examStatus = null;
    target.courseName = null;
  }
}
