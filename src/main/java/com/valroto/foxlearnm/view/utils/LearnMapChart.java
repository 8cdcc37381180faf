/*
 * Draws two score series, one from scoreArr and one from scoreAvgArr, as connected points on a
 * horizontally draggable strip, with dashed drop lines to the baseline, slanted titles below it
 * and a two-entry legend that switches each series on or off. Each onDraw recomputes the layout
 * from display metrics and the drag offset temp_x, maps every score to a y position between
 * plotTop and baseline, then runs helpers that share the paint and canvas fields. Touch handling
 * reads the layout and the legend hit areas left by the last draw. A first tap on an average point
 * selects it and shows a prompt, and a second tap on the same point creates
 * DownloadTheCourseListByCid with cId and the point index.
 */
package com.valroto.foxlearnm.view.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.valroto.foxlearnm.view.dao.DownloadTheCourseListByCid;

public class LearnMapChart extends View{
	
	private float xDown ;
	private float yDown ;
	private float xMove ;
	/**
	 * Left x of the first point; onDraw sets it to offset plus the current drag offset temp_x.
	 */
	float plotLeft;
	float plotTop;
	float plotRight;
	float x;
	float y;
	
	
	float rectLeft;
	float rectTop;
	float rectRight;
	float rectBottom;
	private float[] yValues;
	private float[] avgYValues;											

	private Paint paint = null;
	private Context context = null;
	private float pointRadius ;
	/**
	 * Horizontal distance between neighbouring points; onDraw replaces the initial 50 with
	 * DensityUtil.px2dip(context, 150).
	 */
	private float xdingchang = 50;   //定长
	private Canvas canvas = null;
	private float right;
	
	/**
	 * scoreArr, scoreAvgArr and titleArr are indexed together by the drawing and touch loops, so
	 * they must have equal lengths.
	 */
	private float[] scoreArr = {1f,0.9f,0.8f,0.8f,0.6f,0.6f,0.8f};    	// YOU
	private float[] scoreAvgArr = {0.3f,0.4f,0.2f,0.2f,0.4f,0.6f,0.8f}; // AVG
	private int[] mediaId = null;
	
	float baseline;  			//x轴的高度
	
	private int cId;
	/**
	 * 1000 marks that no point is selected, as long as the arrays are shorter than that; it is
	 * matched against point indexes in drawCircleByPositon.
	 */
	private int clickItem = 1000 ;    
	private boolean showYou = true;
	private boolean showAvg = true;
	/**
	 * Set to true in drawThePrompt once the prompt has been drawn; onTouchEvent clears it when a
	 * different point is tapped, so only a second tap on a point already showing its prompt starts
	 * the download.
	 */
	private boolean isChecked = false;
    private int offset = 10;
    private int promptFrameW = 140;
    private int promptFrameH = 80;                  // 提示框
    private int promptFrameR = 10;
    private int promptFrameP = 8;
    private int promptFrameTS = 20;
    /**
     * Current horizontal drag offset in pixels, added to plotLeft and plotRight on every draw;
     * negative values move the chart left.
     */
    private float temp_x;
	
	public void setScoreAvgArr(float[] scoreAvgArr) {
		this.scoreAvgArr = scoreAvgArr;
	}


	public void setMediaId(int[] mediaId) {
		this.mediaId = mediaId;
	}


	private String[] titleArr = {"ie七大手法","电工技术","说控技术","大学物理","天龙八部","笑我家伙","魔兽世界"};


	public LearnMapChart(Context context) {
		super(context);
		disableHardwareAccelerated(); 
		this.context = context;
	}
	
	
	public LearnMapChart(Context context, AttributeSet attrs) {

		super(context,attrs);
		disableHardwareAccelerated(); 
		this.context = context;
	}
	
	public LearnMapChart(Context context, String[] titleArr,float[] scoreArr) {
		// Delegates to the one-argument constructor, so the layer setup and the context field are
		// applied before the arrays are replaced.
		this(context);
		this.scoreArr = scoreArr;
		this.titleArr = titleArr;
	}
	
	public void setScoreArr(float[] scoreArr) {
		this.scoreArr = scoreArr;
	}


	public void setTitleArr(String[] titleArr) {
		this.titleArr = titleArr;
	}
	
	public void setcId(String cId) {
		// Integer.parseInt throws NumberFormatException on null or non-numeric input.
		this.cId = Integer.parseInt(cId);
	}

	@SuppressLint("NewApi")
	private void disableHardwareAccelerated() {
		// setLayerType exists only above GINGERBREAD_MR1, which is why NewApi is suppressed; the
		// layer is switched to software only when isHardwareAccelerated reports false.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && !isHardwareAccelerated()) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} 
	}

	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas = canvas;
		//绘制透明的背景色  
		canvas.drawColor(Color.TRANSPARENT);

		paint = new Paint();
		paint.setAntiAlias(true);  //去锯齿 
		paint.setColor(Color.GRAY);

		paint.setStyle(Paint.Style.STROKE); //空心矩形

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		xdingchang = DensityUtil.px2dip(context, 150);
		// widthPixels*2/3 uses integer division before the float assignment, e.g. 1080 gives 720 -
		// 120 = 600.
		x = dm.widthPixels*2/3-120 ;
		y = dm.heightPixels-50; 
		pointRadius = DensityUtil.px2dip(context, 12);
		offset = DensityUtil.px2dip(context, 80);

		plotLeft = offset+temp_x;

		plotTop = y/7f;
		plotRight = offset+x*6/7f + temp_x;
		// With heightPixels 1920, y = 1870, plotTop ≈ 267.1 and baseline = 1168.75, so scores from
		// 0 to 1 span about 902 pixels of height.
		baseline = y*5/8f;
		rectLeft = x/7f;
		rectTop = y/7f;
		// right comes from onLayout, so this stays 0 until the first layout pass.
		rectRight = right-x/7f;
		rectBottom = y*5/8f;

		yValues = new float[scoreArr.length];
		for (int i = 0; i < scoreArr.length; i++) {
			// Score 1 maps to plotTop and 0 to baseline; with the numbers above, 0.8 gives 1168.75
			// - 901.6 * 0.8 ≈ 447.5.
			yValues[i] = baseline- ((baseline - plotTop) * scoreArr[i]);
		}

		avgYValues = new float[scoreAvgArr.length];
		for (int i = 0; i < scoreAvgArr.length; i++) {
			avgYValues[i] = baseline- ((baseline - plotTop) * scoreAvgArr[i]);
		}		

		paint.setStyle(Paint.Style.FILL);  //绘得的矩形为实心  
		
		writeX();

		if (showYou) {
			drawquxian();
		} 
		if (showAvg) {
			drawAvgquxian();
		}

		// Math.min keeps the upper of the two points on screen (smaller y), so the dashed line
		// reaches whichever point sits higher.
		if (showYou && showAvg) {
			float[] temp = new float[scoreAvgArr.length];
			for (int i = 0; i < scoreAvgArr.length; i++) {
				temp[i] = Math.min(yValues[i], avgYValues[i]);
			}
			drawXuXianTu(temp);
		} else if(showYou && !showAvg){
			drawXuXianTu(yValues);
		} else if (!showYou && showAvg) {
			drawXuXianTu(avgYValues);
		}

		// Drawn last, so the legend paints over the curves and its hit rectangles are refreshed
		// for the next touch.
		drawTuBiao();
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Stores the right edge in parent coordinates; onDraw uses it for rectRight, and through
		// that the legend position.
		this.right = right;
		super.onLayout(changed, left, top, right, bottom);
	}
	
	private void drawquxian() {

		paint.setColor(Color.rgb(0, 176, 240));
		paint.setStrokeWidth(DensityUtil.px2dip(getContext(), 4));

		for (int i = 0; i < scoreArr.length; i++) {

			// The segment to the next point is drawn only when one exists, so the last point gets
			// just its marker.
			if (i < scoreArr.length - 1) {
				canvas.drawLine(plotLeft+xdingchang*i, yValues[i], plotLeft+xdingchang*(i+1), yValues[i+1],
						paint);
			}
			
			canvas.drawCircle(plotLeft+xdingchang*i, yValues[i], pointRadius, paint);
			
			// Filling a yellow circle 3 units smaller over the outer one leaves a coloured ring.
			paint.setColor(Color.YELLOW);
			canvas.drawCircle(plotLeft+xdingchang*i, yValues[i], pointRadius-DensityUtil.px2dip(context, 3), paint);

			// 百分比
			paint.setColor(Color.BLUE);
			drawWenZhi(plotLeft+xdingchang*i - DensityUtil.px2dip(context, 60), yValues[i]+ pointRadius + DensityUtil.px2dip(context, 13), (int)(scoreArr[i]*100)+"%");
			// Restores the line colour changed by the marker and the label before the next segment
			// is drawn.
			paint.setColor(Color.rgb(0, 176, 240));
		}


	}
	//绘制矩形
	private void drawRectByPositon(float x, float y,float sizeOld,int i) {
		paint.setColor(Color.MAGENTA);
		paint.setStyle(Paint.Style.FILL);

		// Half the side length, so the square is centred on (x, y).
		int size=DensityUtil.px2dip(context, sizeOld);
		RectF jiaoChaDian = new RectF(x-size,y-size,size+x,size+y);  
		canvas.drawRect(jiaoChaDian, paint);  

		paint.setColor(Color.rgb(153, 51, 102));
		paint.setStrokeWidth(DensityUtil.px2dip(getContext(), 4));
		paint.setTextSize(DensityUtil.px2dip(context, 25));
		// The percentage label sits to the right of the square and slightly above its bottom edge.
		drawWenZhi(size+x + DensityUtil.px2dip(context, 5) , size+y - DensityUtil.px2dip(context, 15), (int)(scoreAvgArr[i]*100)+"%");

	}
	private int px2dip(float v) {
		return DensityUtil.px2dip(context, v);
	}
	//绘制圆圈
	private void drawCircleByPositon(float x, float y,float rawRadius, int i) {
		// Only the selected point gets the red ring and the prompt.
		if (clickItem == i) {
			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.STROKE);
			int radius=DensityUtil.px2dip(context, rawRadius);
			canvas.drawCircle(x, y, radius, paint);
			drawThePrompt(x,y,i); // 显示提示框

		}

	}

	private void drawThePrompt(float x, float y,int i) {
		paint.setColor(Color.YELLOW);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		RectF frame=null;
		// Points below 0.8 get the prompt 100 units above them, and higher points get it 100 units
		// below, because high scores lie near plotTop; e.g. 0.9 puts it below.
		if (scoreArr[i] < 0.8) {
			frame=new RectF(x - px2dip(this.promptFrameW/2),
					y - px2dip(this.promptFrameH/2) - px2dip(100),
					x + px2dip(this.promptFrameW/2),
					y + px2dip(this.promptFrameH/2)-px2dip(100));
		} else {
			frame=new RectF(x - px2dip(this.promptFrameW/2),
					y - px2dip(this.promptFrameH/2) + px2dip(100),
					x + px2dip(this.promptFrameW/2),
					y + px2dip(this.promptFrameH/2)+px2dip(100));
		}
		
		// The frame is painted twice, first filled yellow and then outlined in black, using the
		// same RectF.
		canvas.drawRoundRect(frame, px2dip(this.promptFrameR), px2dip(this.promptFrameR), paint);
		
		paint.setStrokeWidth(px2dip(1));
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(frame, px2dip(this.promptFrameR),
				px2dip(this.promptFrameR), paint);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(DensityUtil.px2dip(getContext(), this.promptFrameTS));
		// Marks the prompt as visible, which lets the next tap on this point start the download.
		isChecked = true;
		canvas.drawText("再次点击可", frame.left+px2dip(this.promptFrameP), frame.top + px2dip((this.promptFrameH-this.promptFrameP)/2), paint);
		canvas.drawText("直接进入学习", frame.left+px2dip(this.promptFrameP), frame.top + px2dip(this.promptFrameH-this.promptFrameP), paint);
	}

	//画出Avg曲线
	private void drawAvgquxian() {
		paint.setColor(Color.rgb(153, 51, 102));
		
		for (int i = 0; i < scoreAvgArr.length; i++) {

			if (i < scoreAvgArr.length - 1) {
				paint.setStrokeWidth(DensityUtil.px2dip(getContext(), 4));
				canvas.drawLine(plotLeft+xdingchang*i, avgYValues[i], plotLeft+xdingchang*(i+1), avgYValues[i+1],
						paint);
			}

//			绘制正方形
			drawRectByPositon(plotLeft+xdingchang*i, avgYValues[i],10,i);

//			绘制圆圈
			drawCircleByPositon(plotLeft+xdingchang*i, avgYValues[i],40,i);
			// drawRectByPositon and drawCircleByPositon change the paint colour, so it is restored
			// before the next segment.
			paint.setColor(Color.rgb(153, 51, 102));

		}
		
	}

	private void drawWenZhi(float x, float y, String text) {
		canvas.drawText(text, x, y, paint);
	}
	
	//写字母
	private void writeX() {
		float pianyi_y = DensityUtil.px2dip(context, 30);
		float changdu = DensityUtil.px2dip(context, 270);
		float start_x = plotLeft-DensityUtil.px2dip(context, 30);
		
		paint.setTextSize(DensityUtil.px2dip(context, 25));
		paint.setColor(Color.BLACK);
		for (int i = 0; i < titleArr.length; i++) {
			Path path = new Path();  
			// Each title runs along a straight path that goes changdu to the right and changdu/2
			// down, so the text slants downward from just left of its point.
			path.moveTo(start_x + xdingchang*i, baseline+pianyi_y);  
			path.lineTo(start_x + changdu + xdingchang*i, baseline+pianyi_y +2*changdu/4);  
			canvas.drawTextOnPath(titleArr[i], path, 0, 0, paint);				

		}

	}


	//画虚线
	private void drawXuXianTu(float[] yrr) {
		paint.setColor(Color.rgb(77, 179, 107));
		Path p = new Path();   
		p.addRect(DensityUtil.px2dip(context, 6), DensityUtil.px2dip(context, 3), 
				0, 0, Path.Direction.CCW);  

		// Stamps the small rectangle every 16 units with phase 2, rotated to follow the path,
		// which turns each vertical path into a dashed line.
		PathEffect effect = new PathDashPathEffect(p, DensityUtil.px2dip(context, 16), 
				DensityUtil.px2dip(context, 2), PathDashPathEffect.Style.ROTATE );  
		paint.setPathEffect(effect);

		// Loops over scoreArr.length, so yrr needs at least that many entries.
		for (int i = 0; i < scoreArr.length; i++) {
			Path path = new Path();  
			path.moveTo(plotLeft+xdingchang*i , yrr[i]);  
			path.lineTo(plotLeft+xdingchang*i , baseline);  
			canvas.drawPath(path, paint);  
		}

		// Clears the effect so that the later legend drawing is not dashed.
		paint.setPathEffect(null); 
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown =  event.getX();
			yDown =  event.getY();
			// Legend toggles are decided on touch-down from the rectangles stored by the last
			// drawTuBiao call.
			isShowYouAndAvg(xDown,yDown);
			break;
		case MotionEvent.ACTION_UP:
			float up_x =  event.getX();
			float up_y =  event.getY();
			// Adds the finished drag to slip_xl so that the next drag continues from where this
			// one stopped instead of snapping back.
			slip_xl = slip_xl + up_x - xDown;
			slip_yl = slip_yl + up_y - yDown;

			for (int i = 0; i < scoreArr.length; i++) {
				// The hit box is 40 units on each side of an average point, matching the 40-unit
				// selection circle drawn there.
				float hitLeft = plotLeft+xdingchang*i - px2dip(40),
						hitTop = avgYValues[i]-px2dip(40),
						hitRight = plotLeft+xdingchang*i + px2dip(40),
						hitBottom = avgYValues[i]+ px2dip(40);

				if (up_x > hitLeft && up_x < hitRight && up_y > hitTop && up_y < hitBottom) {
					// A tap selects a point only when mediaId is non-empty and the average series
					// is visible.
					if (mediaId != null && mediaId.length != 0) {
						if(showAvg) {
							if (clickItem != i) {
								clickItem = i;
								isChecked = false;
							}
							if(isChecked) {
								// Passes the point index as a string, together with cId and the
								// context.
								new DownloadTheCourseListByCid(cId, getContext(),i+"");
							}
						} 
					}	


				}

			}
			
			invalidate();

			break;
		case MotionEvent.ACTION_MOVE:
			xMove = event.getX();
			// The offset is relative to where this drag began plus all earlier drags; onDraw reads
			// it as temp_x.
			temp_x = slip_xl + (xMove - xDown);//负的值往左
			invalidate();
			break;
		default:
			break;
		}

		// Returning true keeps MOVE and UP events coming after DOWN.
		return true;
	}

	private float slip_xl = 0;//滑动结束后x轴坐标位置
	private float slip_yl = 0;

	private RectF listenLeftRect;
	private RectF listenRightRect;
	
	private void isShowYouAndAvg(float touchX,float touchY) {
		// RectF.contains counts the left edge but not the right one, so a touch on the shared edge
		// of the two hit areas toggles only the right series.
		if (listenLeftRect.contains(touchX, touchY)) {
			if (showYou) {
				showYou = false;
			} else {
				showYou = true;
			}
		} 
		if (listenRightRect.contains(touchX, touchY)) {
			if (showAvg) {
				showAvg = false;
			} else {
				showAvg = true;
			}
		} 
		invalidate();
	}



	private void drawTuBiao() {
		float sizeTubiao = DensityUtil.px2dip(context, 25);
		String youScore = "你的成绩";
		String avgScore = "平均成绩";

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(DensityUtil.px2dip(context, 25));

		if (showYou) {
			paint.setColor(0x99FFFF00);	
		} else {
			paint.setColor(Color.GRAY);	
		}
		
		// The legend is placed relative to rectRight and 50 units above rectTop; the local right
		// shadows the field of the same name.
		float left = rectRight-DensityUtil.px2dip(context, 350);
		float top = rectTop-DensityUtil.px2dip(context, 50)-sizeTubiao;
		float right = left+sizeTubiao;
		float bottom = rectTop-DensityUtil.px2dip(context, 50);
		
		RectF leftRect = new RectF(left, top, right,bottom);
		canvas.drawRect(leftRect, paint);

		if (showYou) {
			paint.setColor(Color.rgb(0, 176, 240));
		} else {
			paint.setColor(Color.GRAY);	
		}
		canvas.drawText(youScore, DensityUtil.px2dip(context, 10)+right, bottom - DensityUtil.px2dip(context, 5), paint);


		if (showAvg) {
			paint.setColor(Color.MAGENTA);	
		} else {
			paint.setColor(Color.GRAY);	
		}
		RectF rightRect = new RectF(DensityUtil.px2dip(context, 150)+right, top, DensityUtil.px2dip(context, 150)+right+sizeTubiao, bottom);
		canvas.drawRect(rightRect, paint);
		
		if (showAvg) {
			paint.setColor(0xff993366);	
		} else {
			paint.setColor(Color.GRAY);	
		}
		canvas.drawText(avgScore, DensityUtil.px2dip(context, 160)+right+sizeTubiao, bottom - DensityUtil.px2dip(context, 5), paint);


		// Each hit area extends 10 pixels above and below the legend. The left one spans from the
		// first swatch to the second swatch, and the right one spans the second swatch and its
		// text.
		listenLeftRect = new RectF(left, top-10, DensityUtil.px2dip(context, 150)+right, 10+bottom);
		listenRightRect = new RectF(DensityUtil.px2dip(context, 150)+right, top-10, DensityUtil.px2dip(context, 300)+right+sizeTubiao, 10+bottom);
	}
	
	private void test(){
		paint.setStyle(Paint.Style.STROKE);
	}
	
	@SuppressWarnings("unused")
	private void setBackGround() {
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		Rect rect = new Rect((int)rectLeft,(int)rectTop, (int)rectRight, (int)rectBottom);
		canvas.drawRect(rect, paint);

	}
}
