/*
 * Hide animation that shrinks a view about its center from full size to nothing while fading from
 * opaque to transparent.
 */
package com.valroto.foxlearnm.view.menu;

import android.view.animation.Transformation;

/**
 * 菜单项缩小并淡出
 */
public class ShrinkAnimationOut extends ZoomAnimation {

	public ShrinkAnimationOut(int duration) {
		super(Direction.HIDE, duration);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float scale = 1 - interpolatedTime;
		t.getMatrix().setScale(scale, scale, width / 2f, height / 2f);
		// Alpha is clamped to 0..1 in case an interpolator leaves that range.
		t.setAlpha(Math.max(0f, Math.min(1f, 1 - interpolatedTime)));
	}
}
