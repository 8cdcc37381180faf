/*
 * Binds the view fields of HotCourseActivity to the views in its content layout, and later clears
 * them. inject looks up each resource id through the ButterKnife finder on the given source, casts
 * the result to the field's declared type and stores it on the target. reset sets the same fields
 * back to null. The ids here must match the activity's @InjectView fields one for one, because the
 * activity reads listView, scrollView, reference and maintitle right after
 * ButterKnife.inject(this) in onCreate.
 */
package com.valroto.foxlearnm.view.bigdate;

import android.view.View;

import butterknife.ButterKnife;

import com.valroto.foxlearnm.R;

public class HotCourseActivity$$ViewInjector
{
	/**
	 * Every lookup is required, so this must run after the target's content view is set.
	 * findRequiredView throws, naming the quoted field, when an id is absent from source, and one
	 * missing id stops the binding and leaves the later fields unset. Each cast throws
	 * ClassCastException if the layout has another view type at that id, for example a ListView
	 * where the GridView hot_edu_course_content is expected.
	 */
	public static void inject(ButterKnife.Finder finder, final com.valroto.foxlearnm.view.bigdate.HotCourseActivity target, Object source)
	{
		// Reused for every lookup; it only carries the view that was found to the cast on the next
		// line.
		View view;
		view = finder.findRequiredView(source, R.id.top_panel_list, "field 'listView'");
		target.listView = (com.valroto.foxlearnm.view.bigdate.InnerListView) view;
		view = finder.findRequiredView(source, R.id.hot_edu_course_content, "field 'hotEduCourseContent'");
		target.hotEduCourseContent = (android.widget.GridView) view;
		view = finder.findRequiredView(source, R.id.slider, "field 'slider'");
		target.slider = (com.marshalchen.common.uimodule.slider.SliderLayout) view;
		view = finder.findRequiredView(source, R.id.hot_nama_more, "field 'hotNamaMore'");
		target.hotNamaMore = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.hot_major_course_content, "field 'hotMajorCourseContent'");
		target.hotMajorCourseContent = (android.widget.GridView) view;
		view = finder.findRequiredView(source, R.id.hotcourse_scrollview, "field 'scrollView'");
		target.scrollView = (android.widget.ScrollView) view;
		view = finder.findRequiredView(source, R.id.hot_common_more, "field 'hotCommonMore'");
		target.hotCommonMore = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.hot_auth_more, "field 'hotAuthMore'");
		target.hotAuthMore = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.reference, "field 'reference'");
		target.reference = (android.widget.LinearLayout) view;
		view = finder.findRequiredView(source, R.id.hot_ency_more, "field 'hotEncyMore'");
		target.hotEncyMore = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.hot_tech_course_content, "field 'hotTechCourseContent'");
		target.hotTechCourseContent = (android.widget.GridView) view;
		view = finder.findRequiredView(source, R.id.hot_tech_more, "field 'hotTechMore'");
		target.hotTechMore = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.hot_mama_course_content, "field 'hotMamaCourseContent'");
		target.hotMamaCourseContent = (android.widget.GridView) view;
		view = finder.findRequiredView(source, R.id.hot_common_course_content, "field 'hotCommonCourseContent'");
		target.hotCommonCourseContent = (android.widget.GridView) view;
		view = finder.findRequiredView(source, R.id.hot_auth_course_content, "field 'hotAuthCourseContent'");
		target.hotAuthCourseContent = (android.widget.GridView) view;
		view = finder.findRequiredView(source, R.id.hot_lands_more, "field 'hotLandsMore'");
		target.hotLandsMore = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.hot_edu_more, "field 'hotEduMore'");
		target.hotEduMore = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.hot_major_more, "field 'hotMajorMore'");
		target.hotMajorMore = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.custom_indicator, "field 'customIndicator'");
		target.customIndicator = (com.marshalchen.common.uimodule.slider.Indicators.PagerIndicator) view;
		// Field names and ids differ in places, e.g. mainmBackBtn comes from
		// activity_main_child_back_btn, so renaming either one means editing both the activity's
		// annotation and this lookup.
		view = finder.findRequiredView(source, R.id.activity_main_child_back_btn, "field 'mainmBackBtn'");
		target.mainmBackBtn = (android.widget.ImageView) view;
		view = finder.findRequiredView(source, R.id.my_hot_showProccessBar, "field 'progress'");
		target.progress = (android.widget.LinearLayout) view;
		view = finder.findRequiredView(source, R.id.activity_main_child_title, "field 'maintitle'");
		target.maintitle = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.custom_indicator2, "field 'customIndicator2'");
		target.customIndicator2 = (com.marshalchen.common.uimodule.slider.Indicators.PagerIndicator) view;
		// This id is hot_Ency_course_content with a capital E, while the matching TextView id is
		// hot_ency_more. Resource ids are case-sensitive, so each spelling must stay as it is.
		view = finder.findRequiredView(source, R.id.hot_Ency_course_content, "field 'hotEncyCourseContent'");
		target.hotEncyCourseContent = (android.widget.GridView) view;
		view = finder.findRequiredView(source, R.id.hot_lands_course_content, "field 'hotLandsCourseContent'");
		target.hotLandsCourseContent = (android.widget.GridView) view;
		view = finder.findRequiredView(source, R.id.topPanel_content, "field 'tpcontent'");
		target.tpcontent = (android.widget.LinearLayout) view;
	}

	/**
	 * Nulls the same 26 fields that inject assigns, in the same order, so the target drops its
	 * references to the views and any of these fields read afterwards is null.
	 */
	public static void reset(com.valroto.foxlearnm.view.bigdate.HotCourseActivity target)
	{
		target.listView = null;
		target.hotEduCourseContent = null;
		target.slider = null;
		target.hotNamaMore = null;
		target.hotMajorCourseContent = null;
		target.scrollView = null;
		target.hotCommonMore = null;
		target.hotAuthMore = null;
		target.reference = null;
		target.hotEncyMore = null;
		target.hotTechCourseContent = null;
		target.hotTechMore = null;
		target.hotMamaCourseContent = null;
		target.hotCommonCourseContent = null;
		target.hotAuthCourseContent = null;
		target.hotLandsMore = null;
		target.hotEduMore = null;
		target.hotMajorMore = null;
		target.customIndicator = null;
		target.mainmBackBtn = null;
		target.progress = null;
		target.maintitle = null;
		target.customIndicator2 = null;
		target.hotEncyCourseContent = null;
		target.hotLandsCourseContent = null;
		target.tpcontent = null;
	}
}
