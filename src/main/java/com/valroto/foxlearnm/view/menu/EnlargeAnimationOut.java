/*
 * Hide animation that scales a view about its center from 1 to 2 while fading it out.
 */
package com.valroto.foxlearnm.view.menu;

import android.view.animation.Transformation;

/**
 * 点击的菜单项放大并淡出
 */
public class EnlargeAnimationOut extends ZoomAnimation {

	public EnlargeAnimationOut(int duration) {
		super(Direction.HIDE, duration);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// At time 0.5 the view is drawn 1.5 times larger at alpha 0.5.
		float scale = 1 + interpolatedTime;
		t.getMatrix().setScale(scale, scale, width / 2f, height / 2f);
		t.setAlpha(1 - interpolatedTime);
	}
}
