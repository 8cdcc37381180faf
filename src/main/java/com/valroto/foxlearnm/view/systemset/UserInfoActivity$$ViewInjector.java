/*
 * Binds the widgets of UserInfoActivity's layout to the activity's fields and clears them again.
 * inject looks up each required view in source through ButterKnife's Finder and casts it to the
 * type of the matching field, while reset sets those same fields back to null. The activity's
 * ButterKnife.inject(this) call runs inject, so it only works after a layout containing all of
 * these ids has been set as the content view.
 */
package com.valroto.foxlearnm.view.systemset;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valroto.foxlearnm.R;
import com.marshalchen.common.ui.roundedimageview.RoundedImageView;

public class UserInfoActivity$$ViewInjector {
  /**
   * Each lookup fails when its id is absent from source, and the quoted field name goes into the
   * failure message; a view whose class differs from the field's type fails at the cast instead.
   * The lookups do not depend on each other, so their order does not matter.
   */
  public static void inject(ButterKnife.Finder finder, final UserInfoActivity target, Object source) {
    View view;
    // When called through ButterKnife.inject(this) from the activity, source is the activity
    // itself, so the search covers its content view.
    view = finder.findRequiredView(source, R.id.userinfo_username, "field 'username'");
    target.username = (TextView) view;
    view = finder.findRequiredView(source, R.id.change_photo_TextBtn, "field 'changePhotoTextBtn'");
    target.changePhotoTextBtn = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.uerinfo_individuallity_signature_EditT, "field 'uerinfoIndividuallitySignatureEditT'");
    target.uerinfoIndividuallitySignatureEditT = (EditText) view;
    view = finder.findRequiredView(source, R.id.activity_main_child_title, "field 'childPageTitle'");
    target.childPageTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.userinfo_workerID, "field 'empNum'");
    target.empNum = (EditText) view;
    view = finder.findRequiredView(source, R.id.userinfo_factory_entry_date, "field 'factoryEntryDate'");
    target.factoryEntryDate = (EditText) view;
    view = finder.findRequiredView(source, R.id.change_individuallity_signature_TextBtn, "field 'changeIndividuallitySignatureTextBtn'");
    target.changeIndividuallitySignatureTextBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.userinfo_user_sex, "field 'Sex'");
    target.Sex = (TextView) view;
    view = finder.findRequiredView(source, R.id.userinfo_BU, "field 'bBU'");
    target.bBU = (EditText) view;
    view = finder.findRequiredView(source, R.id.userinfo_dept, "field 'dept'");
    target.dept = (EditText) view;
    view = finder.findRequiredView(source, R.id.userinfo_work_site, "field 'workSite'");
    target.workSite = (TextView) view;
    view = finder.findRequiredView(source, R.id.uerinfo_individuallity_signature_Text, "field 'uerinfoIndividuallitySignatureText'");
    target.uerinfoIndividuallitySignatureText = (TextView) view;
    view = finder.findRequiredView(source, R.id.userinfo_dept_sort, "field 'deptSort'");
    target.deptSort = (EditText) view;
    view = finder.findRequiredView(source, R.id.user_photo, "field 'userPic'");
    // The layout must hold a RoundedImageView under this id, because a plain ImageView would fail
    // the cast.
    target.userPic = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.userinfo_title, "field 'title'");
    target.title = (EditText) view;
    view = finder.findRequiredView(source, R.id.activity_main_child_back_btn, "field 'backBtn'");
    target.backBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.userinfo_level, "field 'level'");
    target.level = (EditText) view;
    view = finder.findRequiredView(source, R.id.userinfo_work_sort, "field 'workSort'");
    target.workSort = (EditText) view;
    view = finder.findRequiredView(source, R.id.userinfo_BG, "field 'bBG'");
    target.bBG = (EditText) view;
  }

  /**
   * Nulls every field that inject assigned, so the activity stops holding the views; listeners and
   * view state set elsewhere are left as they are.
   */
  public static void reset(UserInfoActivity target) {
    target.username = null;
    target.changePhotoTextBtn = null;
    target.uerinfoIndividuallitySignatureEditT = null;
    target.childPageTitle = null;
    target.empNum = null;
    target.factoryEntryDate = null;
    target.changeIndividuallitySignatureTextBtn = null;
    target.Sex = null;
    target.bBU = null;
    target.dept = null;
    target.workSite = null;
    target.uerinfoIndividuallitySignatureText = null;
    target.deptSort = null;
    target.userPic = null;
    target.title = null;
    target.backBtn = null;
    target.level = null;
    target.workSort = null;
    target.bBG = null;
  }
}
