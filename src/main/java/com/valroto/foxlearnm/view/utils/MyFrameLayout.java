/*
 * FrameLayout subclass with only the XML-inflation constructor, so it is created from layouts
 * rather than in code.
 */
package com.valroto.foxlearnm.view.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 知识结构图的容器(布局文件中使用)
 */
public class MyFrameLayout extends FrameLayout {

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
