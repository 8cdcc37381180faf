/*
 * Fills and clears the six header TextView fields of MyRecordNormalFragment. inject finds each
 * view by its layout id through the given finder and casts it to TextView, and reset nulls the
 * same fields. Some field names differ from their ids, for example the studyTime id fills sTime
 * and the CName id fills cName.
 */
package com.valroto.foxlearnm.view.learncentre;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valroto.foxlearnm.R;

public class MyRecordNormalFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, MyRecordNormalFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_record_normal_list_rowNum, "field 'rowNum'");
    target.rowNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_record_normal_list_credit, "field 'credit'");
    target.credit = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_record_normal_list_isTech, "field 'isTech'");
    target.isTech = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_record_normal_list_CType, "field 'cType'");
    target.cType = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_record_normal_list_CName, "field 'cName'");
    target.cName = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_record_normal_list_studyTime, "field 'sTime'");
    target.sTime = (TextView) view;
  }

  /**
   * Clears every field inject set, so the fragment keeps no view references.
   */
  public static void reset(MyRecordNormalFragment target) {
    target.rowNum = null;
    target.credit = null;
    target.isTech = null;
    target.cType = null;
    target.cName = null;
    target.sTime = null;
  }
}
