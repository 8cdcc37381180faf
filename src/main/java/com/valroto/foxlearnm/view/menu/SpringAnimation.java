/*
 * Builds one spring animation per child of a menu container and starts them staggered 50 ms apart.
 * Each animation reads the child's left offset when initialized, then scales and shifts the child
 * so it grows out from, or shrinks back toward, the container's left edge. Overshoot and
 * anticipate interpolators give the spring. Visibility and clickability switch at once, before the
 * animation runs.
 */
package com.valroto.foxlearnm.view.menu;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;

/**
 * 弹簧菜单: 展开时各菜单项从包装层左端("+"按钮一侧)弹出到自己的位置,
 * 收起时弹回左端并隐藏
 */
public class SpringAnimation extends ZoomAnimation {

	private static final int DURATION = 300;
	// 相邻菜单项的开始间隔
	private static final int STEP = 50;

	private View child;
	// 起点(包装层左端)相对菜单项位置的横向距离
	private float fromX;

	private SpringAnimation(Direction direction, View child) {
		super(direction, DURATION);
		this.child = child;
	}

	/**
	 * 展开或收起 menus 的所有子项. size 为屏幕宽高
	 */
	public static void startAnimations(ViewGroup menus, Direction direction, int[] size) {
		int count = menus.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = menus.getChildAt(i);
			SpringAnimation animation = new SpringAnimation(direction, child);
			if (direction == Direction.SHOW) {
				// 近的先出
				animation.setStartOffset(i * STEP);
				animation.setInterpolator(new OvershootInterpolator(2f));
				child.setVisibility(View.VISIBLE);
				child.setClickable(true);
			} else {
				// 远的先回
				animation.setStartOffset((count - 1 - i) * STEP);
				animation.setInterpolator(new AnticipateInterpolator(2f));
				// 不可见的子项仍会画完动画
				child.setVisibility(View.INVISIBLE);
				child.setClickable(false);
			}
			child.startAnimation(animation);
		}
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// 动画开始时已完成布局
		fromX = -child.getLeft();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// 展开程度: 0 在起点, 1 在原位
		float p = direction == Direction.SHOW ? interpolatedTime : 1 - interpolatedTime;
		// Scales about the child's center, then shifts left by the remaining share of the
		// distance; at p = 0.5 a child at left 200 is half-size and moved 100 pixels left.
		t.getMatrix().setScale(p, p, width / 2f, height / 2f);
		t.getMatrix().postTranslate(fromX * (1 - p), 0);
		// Overshoot and anticipate push p outside 0..1, so alpha is clamped while scale and offset
		// follow p freely.
		t.setAlpha(Math.max(0f, Math.min(1f, p)));
	}
}
