/*
 * Draws a five-axis radar chart on a 0–10 scale. render takes the center and radius from the
 * display metrics and draws the spokes and five concentric pentagons. It then draws a fixed
 * standard polygon (standardArr) and a data polygon (arr), followed by axis labels and a two-entry
 * legend. All drawing methods share one Paint that render creates, and each method sets the color
 * and style it needs. Tapping a legend entry flips its show flag on finger-up and invalidates, so
 * the next render leaves out or restores that polygon.
 */
package com.valroto.foxlearnm.view.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

/**
 * 雷达图
 */
public class MyView_RadarChart extends DemoView {
	// 数据数组
	private float[] arr = { 0, 0, 0, 0, 0 };
	// 标准值换算后的长度
	private int[] standardLength = new int[5];
	// 标准值
	private int[] standardArr = { 8, 8, 8, 8, 8 };

	/**
	 * Outer pentagon radius in pixels; a value of 10 on any axis reaches exactly this distance
	 * from the center.
	 */
	float R;// 半径

	/**
	 * Chart center, recomputed on every render from the display metrics rather than the view's own
	 * size; the legend and the touch boxes are placed relative to it.
	 */
	float x;// x坐标

	float y;// y坐标

	private Paint paint;

	public MyView_RadarChart(Context context) {
		super(context);
		this.context = context;
	}

	private Context context;
	// 右侧图例的横向起点
	private float jianJu;
	private float maring;
	private float lineLength;
	/**
	 * Radius of the legend dots, in pixels.
	 */
	float minR = 4;
	// 两个图形是否显示
	private boolean yellow_isno = true;
	private boolean green_isno = true;

	public MyView_RadarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void render(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);// 设置空白画布

		paint = new Paint();// 创建一个画笔
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);// 抗锯齿
		paint.setTextSize(dp14);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Integer division happens before the conversion to float, e.g. a 1080 px wide, 1920 px
		// tall display gives x = 360 and y = 1920 / 2 - 60 = 900.
		x = dm.widthPixels / 3; // 获取分辨率宽度
		y = dm.heightPixels / 2 - 60;
		Configuration config = context.getResources().getConfiguration();

		// 检测实际转屏
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Both orientations use a fifth of the width, e.g. 1080 px gives R = 216; under any
			// other orientation value R keeps what it held after the last render.
			R = dm.widthPixels / 5;
		}
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			R = dm.widthPixels / 5;

		}

		// The legend starts 1.5 radii right of the center, e.g. 360 + 1.5 × 216 = 684 px;
		// onTouchEvent builds its hit boxes from the same origin.
		jianJu = x + 1.5f * R;// 距离右边列表圆点和横线之间的距离
		maring = DensityUtil.px2dip(context, 80);// 图例距中心的上下距离
		lineLength = DensityUtil.px2dip(context, 100);// 横线的长度。

		// Each data value is scaled from the 0–10 range to a pixel length, e.g. arr[0] = 6.5 with
		// R = 216 gives 140.4 px; drawPath plots these five lengths, so arr must hold at least
		// five entries.
		manage = (arr[0] * R) / 10;
		common = (arr[1] * R) / 10;
		specilKonw = (arr[2] * R) / 10;
		dynamic = (arr[3] * R) / 10;
		technical = (arr[4] * R) / 10;

		// 计算出标准值对应的长度
		for (int i = 0; i < standardLength.length; i++) {
			// Standard lengths are truncated to int, e.g. 8 × 216 / 10 = 172.8 becomes 172.
			standardLength[i] = (int) ((standardArr[i] * R) / 10);
		}

		// The five spoke directions (0,-1), (0.95,-0.3), (0.58,0.8), (-0.58,0.8) and (-0.95,-0.3)
		// are repeated in every polygon, dot and label below, so changing one means changing all
		// of them; the spokes are drawn now, while the paint is still a gray stroke.
		canvas.drawLine(x, y, x + 0.95f * R, y - R * 0.3f, paint);// 右上角的线
		canvas.drawLine(x, y, x + 0.58f * R, y + R * 0.8f, paint);// 右下角的线
		canvas.drawLine(x, y, x, y - R, paint);// 垂直上方的线，类似于经度。
		canvas.drawLine(x, y, x - 0.58f * R, y + R * 0.8f, paint);// 左下角的线
		canvas.drawLine(x, y, x - 0.95f * R, y - R * 0.3f, paint);// 左上角的线

		// Grid rings at 100%, 80%, 60%, 40% and 20% of R line up with the 10, 8, 6, 4, 2 scale
		// labels that drawText places on the upward spoke.
		drawWjx(x, y, R, canvas);// 五边形，最外部的五边形。
		drawWjx(x, y, R * 0.8f, canvas);// 80%的五边形。
		drawWjx(x, y, R * 0.6f, canvas);// 60%的五边形。
		drawWjx(x, y, R * 0.4f, canvas);// 40%的五边形。
		drawWjx(x, y, R * 0.2f, canvas);// 20%的五边形。

		// The standard polygon is drawn before the data polygon, so the data layer lies on top
		// where the two overlap.
		if (yellow_isno) {
			drawYellow(canvas);
		}
		if (green_isno) {
			drawPath(x, y, canvas);
		}
		// Text and legend are drawn last so they stay readable above both filled areas.
		drawText(x, y, R, canvas);
		drawRight(canvas);

	}

	/**
	 * Draws the legend: each entry has a horizontal line with a dot at its middle and a label at
	 * its right end, with the standard entry maring above the center and the data entry maring
	 * below. A hidden entry has its dot, line and label in gray. A shown entry gets its own color
	 * for dot and line, and its label is drawn afterwards in black.
	 */
	private void drawRight(Canvas canvas) {
		// 能力要求图例
		if (yellow_isno) {
			paint.setColor(0xffff6600);
			canvas.drawCircle(jianJu + lineLength / 2, y - maring, minR, paint);
		} else {
			paint.setColor(Color.GRAY);
			canvas.drawText("能力要求", jianJu + lineLength, y - maring + DensityUtil.px2dip(context, 10), paint);
			canvas.drawCircle(jianJu + lineLength / 2, y - maring, minR, paint);
		}

		// The line takes whichever color the branch above just set.
		canvas.drawLine(jianJu, y - maring, jianJu + lineLength, y - maring, paint);

		// 自我测评图例
		if (green_isno) {
			paint.setColor(0xff0066cc);
			canvas.drawCircle(jianJu + lineLength / 2, y + maring, minR, paint);
		} else {
			paint.setColor(Color.GRAY);
			canvas.drawText("自我测评", jianJu + lineLength, y + maring + DensityUtil.px2dip(context, 10), paint);
			canvas.drawCircle(jianJu + lineLength / 2, y + maring, minR, paint);
		}

		canvas.drawLine(jianJu, y + maring, jianJu + lineLength, y + maring, paint);
		// 黑色文本部分。
		paint.setColor(Color.BLACK);
		if (yellow_isno) {
			canvas.drawText("能力要求", jianJu + lineLength, y - maring + DensityUtil.px2dip(context, 10), paint);
		}
		if (green_isno) {
			canvas.drawText("自我测评", jianJu + lineLength, y + maring + DensityUtil.px2dip(context, 10), paint);
		}
	}

	// 自我测评图形各顶点的长度
	private float common;
	private float specilKonw;
	private float dynamic;
	private float technical;
	private float manage;// 管理的比例。

	// 能力要求区域绘图
	private void drawYellow(Canvas canvas) {
		// Fills the standard polygon with a translucent color, marks each vertex with a solid dot,
		// strokes the outline and prints each standard value near its vertex; the vertex for axis
		// i lies standardLength[i] along spoke direction i.
		paint.setColor(0x66f79646);
		paint.setStyle(Paint.Style.FILL);// 设置填充方式
		Path path = new Path();
		path.moveTo(x, y - standardLength[0]);
		path.lineTo((float) (x + 0.95 * standardLength[1]), (float) (y - 0.3 * standardLength[1]));
		path.lineTo((float) (x + 0.58 * standardLength[2]), (float) (y + 0.8 * standardLength[2]));
		path.lineTo((float) (x - 0.58 * standardLength[3]), (float) (y + 0.8 * standardLength[3]));
		path.lineTo((float) (x - 0.95 * standardLength[4]), (float) (y - 0.3 * standardLength[4]));
		path.close();
		canvas.drawPath(path, paint);
		paint.setColor(0xffff6600);

		canvas.drawCircle(x, y - standardLength[0], 4, paint);// 管理
		canvas.drawCircle(x + 0.95f * standardLength[1], y - standardLength[1] * 0.3f, 4, paint);// 通识
		canvas.drawCircle(x + 0.58f * standardLength[2], y + 0.8f * standardLength[2], 4, paint);// 专业知识
		canvas.drawCircle(x - 0.58f * standardLength[3], y + 0.8f * standardLength[3], 4, paint);// 产业动态
		canvas.drawCircle(x - 0.95f * standardLength[4], y - standardLength[4] * 0.3f, 4, paint);// 核心技能
		paint.setStyle(Paint.Style.STROKE);// 设置描边方式

		Path path2 = new Path();
		path2.moveTo(x, y - standardLength[0]);
		path2.lineTo(x + 0.95f * standardLength[1], y - 0.3f * standardLength[1]);
		path2.lineTo(x + 0.58f * standardLength[2], y + 0.8f * standardLength[2]);
		path2.lineTo(x - 0.58f * standardLength[3], y + 0.8f * standardLength[3]);
		path2.lineTo(x - 0.95f * standardLength[4], y - 0.3f * standardLength[4]);
		path2.close();
		canvas.drawPath(path2, paint);

		// The style is switched back to fill so the value labels, and the text drawn later, come
		// out as solid glyphs.
		paint.setStyle(Paint.Style.FILL);// 设置填充方式
		canvas.drawText(String.valueOf(standardArr[0]), x, y - standardLength[0], paint);
		// The small px2dip offsets move each label off its vertex so it does not cover the dot.
		canvas.drawText(String.valueOf(standardArr[1]), x + 0.95f * standardLength[1] - DensityUtil.px2dip(context, 10),
				y - 0.3f * standardLength[1] - DensityUtil.px2dip(context, 8), paint);
		canvas.drawText(String.valueOf(standardArr[2]), x + 0.58f * standardLength[2] + DensityUtil.px2dip(context, 10),
				y + 0.8f * standardLength[2] + DensityUtil.px2dip(context, 5), paint);
		canvas.drawText(String.valueOf(standardArr[3]), x - 0.58f * standardLength[3] - DensityUtil.px2dip(context, 25),
				y + 0.8f * standardLength[3] + DensityUtil.px2dip(context, 8), paint);
		canvas.drawText(String.valueOf(standardArr[4]), x - 0.95f * standardLength[4] - DensityUtil.px2dip(context, 5),
				y - 0.3f * standardLength[4] - DensityUtil.px2dip(context, 10), paint);
	}

	/**
	 * 动画蓝色的图形变化
	 * 
	 * @param x
	 * @param y
	 * @param canvas
	 */
	private void drawPath(float x, float y, Canvas canvas) {

		// 填充如同动画的蓝色区域
		paint.setColor(0x660066cc);
		// Follows the same fill, dots, outline and labels sequence as drawYellow, but uses the
		// five scaled data lengths from render and the data color; the x and y parameters shadow
		// the fields with identical values.
		paint.setStyle(Paint.Style.FILL);// 设置填充方式
		Path path = new Path();
		path.moveTo(x, y - manage);
		path.lineTo((float) (x + 0.95 * common), (float) (y - 0.3 * common));
		path.lineTo((float) (x + 0.58 * specilKonw), (float) (y + 0.8 * specilKonw));
		path.lineTo((float) (x - 0.58 * dynamic), (float) (y + 0.8 * dynamic));
		path.lineTo((float) (x - 0.95 * technical), (float) (y - 0.3 * technical));
		path.close();
		canvas.drawPath(path, paint);
		// 画圆点
		paint.setColor(0xff0066cc);
		canvas.drawCircle(x, y - manage, 4, paint);

		canvas.drawCircle(x + 0.95f * common, y - 0.3f * common, 4, paint);

		canvas.drawCircle(x + 0.58f * specilKonw, y + 0.8f * specilKonw, 4, paint);

		canvas.drawCircle(x - 0.58f * dynamic, y + 0.8f * dynamic, 4, paint);

		canvas.drawCircle(x - 0.95f * technical, y - 0.3f * technical, 4, paint);

		paint.setStyle(Paint.Style.STROKE);// 设置描边方式
		Path path2 = new Path();
		path2.moveTo(x, y - manage);
		path2.lineTo(x + 0.95f * common, y - 0.3f * common);
		path2.lineTo(x + 0.58f * specilKonw, y + 0.8f * specilKonw);
		path2.lineTo(x - 0.58f * dynamic, y + 0.8f * dynamic);
		path2.lineTo(x - 0.95f * technical, y - 0.3f * technical);
		path2.close();
		canvas.drawPath(path2, paint);
		paint.setStyle(Paint.Style.FILL);// 设置填充方式
		// 动态的人员显示的坐标
		canvas.drawText(subZeroAndDot(String.valueOf(arr[0])), x, y - manage, paint);
		canvas.drawText(subZeroAndDot(String.valueOf(arr[1])), x + 0.95f * common - DensityUtil.px2dip(context, 5),
				y - 0.3f * common + DensityUtil.px2dip(context, 28), paint);
		canvas.drawText(subZeroAndDot(String.valueOf(arr[2])), x + 0.58f * specilKonw - DensityUtil.px2dip(context, 25),
				y + 0.8f * specilKonw + DensityUtil.px2dip(context, 30), paint);
		canvas.drawText(subZeroAndDot(String.valueOf(arr[3])), x - 0.58f * dynamic + DensityUtil.px2dip(context, 5),
				y + 0.8f * dynamic + DensityUtil.px2dip(context, 20), paint);
		canvas.drawText(subZeroAndDot(String.valueOf(arr[4])), x - 0.95f * technical - DensityUtil.px2dip(context, 15),
				y - 0.3f * technical + DensityUtil.px2dip(context, 35), paint);

	}

	/**
	 * 绘画五边形方法
	 * 
	 * @param x
	 * @param y
	 * @param R
	 * @param canvas
	 */
	private void drawWjx(float x, float y, float R, Canvas canvas) {
		// Uses the shared paint as it stands, so the grid rings come out as gray outlines only
		// because render calls this before any fill style is set.
		Path path = new Path();
		path.moveTo(x, y - R);
		path.lineTo(x + 0.95f * R, y - 0.3f * R);
		path.lineTo(x + 0.58f * R, y + 0.8f * R);
		path.lineTo(x - 0.58f * R, y + 0.8f * R);
		path.lineTo(x - 0.95f * R, y - 0.3f * R);
		path.close();
		canvas.drawPath(path, paint);
	}

	// 画文字
	private void drawText(float x, float y, float R, Canvas canvas) {
		/*
		 * 分别是管理，通识，专业知识，产业动态，核心是技能 这里是五边图的文字
		 */
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		// weiyi is the leftward offset for the scale numbers beside the upward spoke; the
		// two-digit 10 is moved a further half offset left.
		int weiyi = DensityUtil.px2dip(context, 26);

		canvas.drawText("10", x - weiyi * 3 / 2, y - R, paint);
		canvas.drawText("8", x - weiyi, y - 0.8f * R, paint);
		canvas.drawText("6", x - weiyi, y - 0.6f * R, paint);
		canvas.drawText("4", x - weiyi, y - 0.4f * R, paint);
		canvas.drawText("2", x - weiyi, y - 0.2f * R, paint);
		canvas.drawText("0", x - weiyi, y, paint);

		// Axis names sit just outside each outer vertex; the left-side names get large leftward
		// offsets so that their text ends near the pentagon.
		canvas.drawText("管理", x - DensityUtil.px2dip(context, 44), y - R - weiyi - 10, paint);
		canvas.drawText("通识", x + 0.95f * R + DensityUtil.px2dip(context, 15), y - 0.3f * R, paint);
		canvas.drawText("专业知识", x + 0.58f * R + DensityUtil.px2dip(context, 12),
				y + 0.8f * R + DensityUtil.px2dip(context, 32), paint);
		canvas.drawText("产业动态", x - 0.58f * R - DensityUtil.px2dip(context, 150),
				y + 0.8f * R + DensityUtil.px2dip(context, 32), paint);
		canvas.drawText("核心技能", x - 0.95f * R - DensityUtil.px2dip(context, 145), y - 0.3f * R, paint);

	}

	/**
	 * 触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each legend hit box runs from jianJu to px2dip(320) right of it, and px2dip(40) above
		// and below its legend line; a finger-up inside a box flips that entry's flag and requests
		// a redraw.
		float ex = event.getX();
		float ey = event.getY();
		float yellowLeft = jianJu;
		float yellowRight = jianJu + DensityUtil.px2dip(context, 320);
		float yellowBottom = y - maring + DensityUtil.px2dip(context, 40);
		float yellowTop = y - maring - DensityUtil.px2dip(context, 40);
		
		float greenLeft = jianJu;
		float greenRight = jianJu + DensityUtil.px2dip(context, 320);
		float greenTop = y + maring - DensityUtil.px2dip(context, 40);
		float greenBottom = y + maring + DensityUtil.px2dip(context, 40);

		// 点击能力要求图例
		if (ex > yellowLeft && ex < yellowRight && ey > yellowTop && ey < yellowBottom) {
			// 抬起时切换显示状态
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (isYellow_isno()) {
					setYellow_isno(false);
				} else {
					setYellow_isno(true);
				}
				invalidate();

			}

		}
		// 点击自我测评图例
		if (ex > greenLeft && ex < greenRight && ey > greenTop && ey < greenBottom) {
			// 抬起时切换显示状态
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (isGreen_isno()) {
					setGreen_isno(false);
				} else {
					setGreen_isno(true);
				}
				invalidate();
			}
		}

		// Returning true for every event, including those outside both boxes, keeps the view
		// receiving the rest of the gesture, so the ACTION_UP check can fire.
		return true;
	}

	public void setYellow_isno(boolean yellow_isno) {
		this.yellow_isno = yellow_isno;
	}

	public void setGreen_isno(boolean green_isno) {
		this.green_isno = green_isno;
	}

	public boolean isYellow_isno() {
		return yellow_isno;
	}

	public boolean isGreen_isno() {
		return green_isno;
	}

	/*
	 * 传递数组
	 */
	public void setArr(float[] arr) {
		// Stores the array reference without redrawing; the values take effect on the next render,
		// which reads elements 0 to 4.
		this.arr = arr;
	}

	/**
	 * 去掉浮点型数据的末尾的零 eg: 12.301000 ==> 12.301
	 * 
	 * @param s
	 * @return
	 */
	public String subZeroAndDot(String s) {
		// Only strings with a dot after the first character are trimmed, so whole numbers like 120
		// keep their zeros; e.g. 12.500 becomes 12.5, and 8.0 becomes 8. and then 8.
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");// 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return s;
	}

	/**
	 * 画框框
	 * 
	 * @param canvas
	 */
	private void fang(Canvas canvas) {
		// Outlines the same two rectangles that onTouchEvent uses as legend hit boxes, using the
		// current paint color.
		paint.setStyle(Paint.Style.STROKE);

		float left_yellow = jianJu;
		float other = jianJu + DensityUtil.px2dip(context, 320);
		float top_yellow = y - maring + DensityUtil.px2dip(context, 40);
		float bottom_yellow = y - maring - DensityUtil.px2dip(context, 40);
		System.out.println(left_yellow + "-" + other + "-" + top_yellow + "-" + bottom_yellow);
		Path path = new Path();
		path.moveTo(left_yellow, bottom_yellow);
		path.lineTo(other, bottom_yellow);
		path.lineTo(other, top_yellow);
		path.lineTo(left_yellow, top_yellow);
		path.close();
		canvas.drawPath(path, paint);

		float left = jianJu;
		float other_green = jianJu + DensityUtil.px2dip(context, 320);
		float top = y + maring - DensityUtil.px2dip(context, 40);
		float bottom = y + maring + DensityUtil.px2dip(context, 40);
		Path pathgreen = new Path();
		pathgreen.moveTo(left, top);
		pathgreen.lineTo(other_green, top);
		pathgreen.lineTo(other_green, bottom);
		pathgreen.lineTo(left, bottom);
		pathgreen.close();
		canvas.drawPath(pathgreen, paint);

	}

	/**
	 * Fills a rounded rectangle as wide as the view, 2000 px tall, with 15 px corners, using a
	 * vertical gradient that fades to transparent over the view's height and mirrors beyond it.
	 */
	private void setBackGround(Canvas canvas) {
		Paint mPaintBackground = new Paint();
		mPaintBackground.setAntiAlias(true);
		mPaintBackground.setStyle(Paint.Style.FILL);
		mPaintBackground.setColor(Color.WHITE);
		mPaintBackground.setAlpha(220);
		/*
		 * LinearGradient渐变
		 */

		LinearGradient linearGradient = new LinearGradient(0, 0, 0, getBottom() - getTop(), 0xffc6c6a7, 0x00ffffff,
				Shader.TileMode.MIRROR);
		mPaintBackground.setShader(linearGradient);
		Paint paint = new Paint();
		paint.setAntiAlias(true);// 去除锯齿
		paint.setColor(Color.rgb(254, 224, 144));
		
		//绘画圆角矩形
		RectF rect = new RectF(0, 0, getRight() - getLeft(), 2000);
		
		canvas.drawRoundRect(rect, 15, 15, mPaintBackground);

	}
}
