/*
 * Base for the menu animations: keeps the show or hide direction, sets the duration, and records
 * the view's own width and height when the animation is initialized, which subclasses use as the
 * scaling pivot.
 */
package com.valroto.foxlearnm.view.menu;

import android.view.animation.Animation;

/**
 * 弹出菜单动画的基类
 */
public abstract class ZoomAnimation extends Animation {

	// 菜单展开 / 收起
	public enum Direction {
		SHOW, HIDE
	}

	protected Direction direction;
	// 视图自身宽高, 动画开始时得到
	protected int width;
	protected int height;

	public ZoomAnimation(Direction direction, long duration) {
		this.direction = direction;
		setDuration(duration);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.width = width;
		this.height = height;
	}
}
