/*
 * Draws the static frame behind the score chart: an outer rectangle, four horizontal grid lines,
 * percentage labels from 100% down to 0% on the left, and two captions. It uses the same
 * display-metric formulas as LearnMapChart (x = width*2/3 - 120, y = height - 50, top y/7, bottom
 * y*5/8), so its plotTop and plotBottom match the chart's plotTop and baseline. onLayout stores
 * the view bounds, which onDraw uses for the right edge of the frame. writeY and drawAxisName draw
 * with the paint that onDraw has just configured.
 */
package com.valroto.foxlearnm.view.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

@SuppressLint("DrawAllocation")
public class LearnMapCoordinate extends View {

	private Paint paint = null;
	private Context context = null;
	private Canvas canvas = null;

	float plotLeft;
	float plotTop ;
	float plotRight;
	float plotBottom;
	float x ;
	float y ;

	private int left;
	private int top;
	private int right;
	private int bottom;

	public LearnMapCoordinate(Context context) {
		super(context);
		this.context = context;
	}

	public LearnMapCoordinate(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas = canvas;
		canvas.drawColor(Color.TRANSPARENT);    // 绘制透明的背景色  
		paint = new Paint();
		paint.setAntiAlias(true);  // 去锯齿 
		paint.setColor(Color.BLACK);  
		paint.setStyle(Paint.Style.STROKE);  
		paint.setStrokeWidth(2);  
		DisplayMetrics dm=context.getResources().getDisplayMetrics();  
		// Integer division happens before the float assignment, exactly as in LearnMapChart, which
		// keeps the two views aligned.
		x= dm.widthPixels*2/3-120;
		y= dm.heightPixels-50; 

		plotLeft = x/7;
		plotTop = y/7;
		// Uses the view's own width from onLayout (right minus left), so the frame ends x/7 inside
		// the view's right edge wherever the view is placed in its parent.
		plotRight = right-left-x/7;
		plotBottom = y*5/8;
		canvas.drawRect(plotLeft, plotTop, plotRight, plotBottom, paint);   // 外边框

		paint.setStrokeWidth(1);  
		paint.setStyle(Paint.Style.FILL);  // 绘得的矩形为实心 
		
		writeY(); 
		drawAxisName();     // 填写坐标轴内容 
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    
	}

	protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
		this.right = right;
		this.left = left;
		this.top = top;
		this.bottom = bottom;
		super.onLayout(changed, left, top, right, bottom);
	}

	
	private void writeY() {
		
		paint.setColor(Color.BLACK);
		paint.setTextSize(DensityUtil.px2dip(context, 30));
		
		// The labels start 30 units below plotTop and are spaced across the remaining height, so
		// the sixth one lands exactly on plotBottom: plotTop + 30 + 5*(plotBottom - plotTop -
		// 30)/5 = plotBottom.
		float strdingchang = (plotBottom-plotTop-DensityUtil.px2dip(context, 30))/5;  // 字的之间间距		
		canvas.drawText("100%", plotLeft - DensityUtil.px2dip(context, 80), plotTop + DensityUtil.px2dip(context, 30), paint);
		canvas.drawText("80%", plotLeft - DensityUtil.px2dip(context, 80), plotTop + DensityUtil.px2dip(context, 30) + strdingchang, paint);
		canvas.drawText("60%", plotLeft - DensityUtil.px2dip(context, 80), plotTop + DensityUtil.px2dip(context, 30) + 2*strdingchang, paint);
		canvas.drawText("40%", plotLeft - DensityUtil.px2dip(context, 80), plotTop + DensityUtil.px2dip(context, 30) + 3*strdingchang, paint);
		canvas.drawText("20%", plotLeft - DensityUtil.px2dip(context, 80), plotTop + DensityUtil.px2dip(context, 30) + 4*strdingchang, paint);
		canvas.drawText("0%", plotLeft - DensityUtil.px2dip(context, 80), plotTop + DensityUtil.px2dip(context, 30) + 5*strdingchang, paint);

		// 画横坐标
		float jianju = (plotBottom - plotTop ) / 5;
		// Only i from 1 to 4 is drawn, because the outer rectangle already forms the lines at 0
		// and 5 steps.
		for (int i = 1; i < 5; i++) {
			canvas.drawLine(plotLeft, plotTop + i*jianju, plotRight,  plotTop + i*jianju, paint);
		}

	}

	
	/**
	 * 填写坐标轴内容
	 */
	private void drawAxisName() {
		
		paint.setTextSize(DensityUtil.px2dip(context, 25));
		
		// 添加 课程名称
		float jianju_right = DensityUtil.px2dip(context, 30);
		paint.setColor(Color.rgb(0, 176, 240));  
		// The caption is drawn relative to plotRight, so it follows the frame's right edge: x is
		// plotRight + 30 + 30 - 20 units and y is y/3 - 40 + 400 units.
		float labelX = plotRight + jianju_right;
		float labelY = y/3 - DensityUtil.px2dip(context, 40);
		
		float labelTextX = labelX + DensityUtil.px2dip(context, 30);
		canvas.drawText("课程名称", DensityUtil.px2dip(context, -20) + labelTextX, labelY + DensityUtil.px2dip(context, 400), paint);
		
		// 添加 正确率
		paint.setColor(Color.rgb(0, 176, 240));  
		// This caption is left-aligned with the percentage labels at plotLeft - 80 and sits 30
		// units above the frame.
		canvas.drawText("正确率", plotLeft - DensityUtil.px2dip(context, 80), plotTop + DensityUtil.px2dip(context, -30), paint);
		
	}

	
	@SuppressWarnings("unused")
	private void setBackGround() {
		Paint mPaintBackground = new Paint();
		mPaintBackground.setAntiAlias(true);
		mPaintBackground.setStyle(Paint.Style.FILL);
		mPaintBackground.setColor(Color.WHITE);
		mPaintBackground.setAlpha(220);
		LinearGradient linearGradient = new LinearGradient(0, 0, 
				0, getBottom() - getTop(), Color.rgb(169, 117, 180),
				 Color.rgb(224, 243, 248), Shader.TileMode.MIRROR);
		mPaintBackground.setShader(linearGradient);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(254, 224, 144));
		RectF rect = new RectF(left, top, right, bottom);
		canvas.drawRoundRect(rect, 15, 15, paint);
		canvas.drawRect(plotLeft, plotTop, plotRight, plotBottom, mPaintBackground);

		paint.setColor(Color.rgb(169, 117, 180));
		paint.setStyle(Paint.Style.STROKE); // 空心矩形
		paint.setStrokeWidth(2);

		canvas.drawRoundRect(rect, 15, 15, paint);
	}
}
