/*
 * Builds Android view animations: each factory method creates a translate, alpha or scale
 * animation and passes it through setProperties, which gives it the shared 500 ms duration and an
 * accelerating interpolator, then returns it for the caller to start. The two anim methods instead
 * wrap one translation in an AnimationSet and start it on the given view at once.
 */
package com.valroto.foxlearnm.view.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 动画效果工具类
 * 
 * 默认单位 ANIMATION_TIME
 * 
 * **/
public class AnimationUtil {

	/* 默认动画单位时间 */
	private static final int ANIMATION_TIME = 500;

	public static Animation inFromRightAnimation() {

		// Parent-relative X runs from +1.0 to 0, so the view starts one full parent width to the
		// right of its laid-out place and slides back; Y stays at 0.
		Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		return setProperties(inFromRight);
	}

	public static Animation outToRightAnimation() {

		Animation outToRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		return setProperties(outToRight);
	}

	public static Animation inFromLeftAnimation() {

		Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		return setProperties(inFromLeft);
	}

	public static Animation outToLeftAnimation() {

		Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		return setProperties(outtoLeft);
	}

	public static Animation alphaAnimationIn() {
		// Fades from 40% to full opacity; the out variant reverses this, so neither one ever
		// reaches full transparency.
		Animation alpha = new AlphaAnimation(0.4f, 1.0f);
		return setProperties(alpha);
	}

	public static Animation alphaAnimationout() {
		Animation alpha = new AlphaAnimation(1.0f, 0.4f);
		return setProperties(alpha);
	}

	public static Animation scaleAnimationForLoginDialog() {
		// Grows both axes from one ninth to full size around the centre of the parent, since both
		// pivots are 0.5 of the parent.
		Animation scale = new ScaleAnimation(1.0f / 9.0f, 1.0f, 1.0f / 9.0f, 1.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
		return setProperties(scale);
	}

	/**
	 * Changes the passed instance and returns that same object, which is why each factory method
	 * can return this call directly.
	 */
	public static Animation setProperties(Animation animation) {
		animation.setDuration(ANIMATION_TIME);
		animation.setInterpolator(new AccelerateInterpolator());

		return animation;
	}

	/**
	 * 动画效果
	 * @param view
	 */
	public static void animToRight(View view) {
		// The set holds a single translation, and true makes it share the set's interpolator.
		// Unlike the factory methods this skips setProperties, so only the duration is set here.
		AnimationSet _animationSet = new AnimationSet(true);
        
	    TranslateAnimation _offset = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,0.0f,
		   				Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF,0.0f);
	      _offset.setDuration(ANIMATION_TIME);
	        
	      _animationSet.addAnimation(_offset);
	        
	      view.startAnimation(_animationSet);
      
	}
	
	/**
	 * 动画效果
	 * @param view
	 */
	public static void animToLeft(View view) {

		
		AnimationSet _animationSet = new AnimationSet(true);
	     // The start X is parent-relative while the other three values are self-relative, so the
	     // view starts one parent width to the right of its place and slides left into it.
	     TranslateAnimation _offset = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,1.0f,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f);
	        _offset.setDuration(ANIMATION_TIME);
	        _animationSet.addAnimation(_offset);  
	        view.startAnimation(_animationSet);
	    		

	}
}
