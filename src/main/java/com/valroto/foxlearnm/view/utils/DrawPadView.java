/*
 * Runs a finger-drawing pad backed by an off-screen bitmap. Each touch gesture builds a Path,
 * which onDraw previews on top of the bitmap; on lift the path is painted into the bitmap and
 * stored with its paint in savePath for undo and redo. Callers must run initPaint and then
 * initCanvas before any touch or draw, and eraser before setting flag to 1, because those create
 * the paints, bitmap and canvas the later steps use. removeAllPaint whites out the bitmap and
 * records where undo must stop. SaveCurrentImage uploads the bitmap and a thumbnail on a worker
 * thread and reports back through a main-thread handler.
 */
package com.valroto.foxlearnm.view.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.dao.service.UploadBitmap;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ClassName: DrawPadView
 * @Description: 画布视图
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class DrawPadView extends View {

	/**
	 * Pen paint built by initPaint; each new pen stroke takes a copy of it.
	 */
	public Paint mPaint;
	/**
	 * Used only to copy mBitmap onto the view in onDraw.
	 */
	private Paint mBitmapPaint; // 位图画笔

	private Path mPath;
	/**
	 * Taken from the display size at construction; the attribute constructor leaves 90 pixels off
	 * the height.
	 */
	private int bitmapWidth; // 位图宽
	private int bitmapHeight; // 位图高
	/**
	 * Holds every committed stroke; it is what onDraw shows and what gets uploaded.
	 */
	public Bitmap mBitmap; // 位图
	private Canvas mCanvas; // 画布
	/**
	 * Set to the stroke count after each successful upload, marking how many strokes were saved.
	 */
	public int savePathCount=0; // 保存PATH集合的大小
	/**
	 * Index in savePath of the first stroke after the last clear; undo never goes below it.
	 */
	public int clearPathCount=0; // 清空PATH集合的大小

	/**
	 * Background image from the second constructor, scaled to the bitmap size in initCanvas.
	 */
	Bitmap bm;
	File tempFile = null;
	/**
	 * Moves shorter than 4 pixels on both axes are ignored.
	 */
	private static final float TOUCH_TOLERANCE = 4; // 触摸移动的最小距离
	private float mX, mY; // 当前笔触位
	public ArrayList<DrawPath> savePath; // 已绘制路径的集合
	/**
	 * Stack of undone strokes; redo takes from the end.
	 */
	private ArrayList<DrawPath> deletePath; // 舍弃路径集合
	/**
	 * Created on ACTION_DOWN and added to savePath on ACTION_UP.
	 */
	private DrawPath dp; // 封装路径以及画笔的对象
	public int flag = 0; // 当前画笔标志 1橡皮 非1钢笔 默认钢笔
	private Path ePath; // 橡皮路径
	private Paint ePaint; // 橡皮画笔
	/**
	 * Empty for a new drawing; otherwise its last path segment is the upload file name.
	 */
	String imageUri = ""; // 网络读取校激励图片路径
	String filepath = ""; // sdcard 图像路径
	/**
	 * Once true, initCanvas only paints white and never rebuilds the bitmap.
	 */
	public boolean clearFlag = false; // 用于读取Activity是否清空画布 默认false未清空
	String strCreatTime;
	/**
	 * Written by the upload thread before it posts a message, then read by the handler.
	 */
	boolean upLoadflag = false; // 如果上传失败 seton false 成功 setup true  
	private Context context;
	/**
	 * Created while the view is constructed, so it handles messages on that thread's looper.
	 */
	private Handler handler = new MyHandler(); // 接收消息的handler  Main主线

	/**
	 * Pairs a stroke's path with the paint needed to redraw it.
	 */
	class DrawPath {
		Path path; // 路径
		Paint paint; // 画笔
	}
	  /**
	   *  构造函数
	   */
	public DrawPadView(Context context, AttributeSet attrs) {
		// For layout inflation; the context must be an Activity, since it is cast to read the
		// display size, and no background bitmap is set.
		super(context, attrs);
		this.context = context;
		strCreatTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		bitmapWidth = dm.widthPixels;
		bitmapHeight = dm.heightPixels - 90;
		savePath = new ArrayList<DrawPath>();
		deletePath = new ArrayList<DrawPath>();
	}

	  /**
	   * @param context
	   * @param url  图片路径地址
	   * @param bitmap   Bitmap 图片的Bitmap对象
	   */
	public DrawPadView(Context context, String url, Bitmap bitmap) {
		// For building in code with a background image and its url; uses the full display height.
		super(context);
		this.context = context;
		this.bm = bitmap;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		imageUri = url;
		bitmapWidth = dm.widthPixels;
		bitmapHeight = dm.heightPixels;
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		strCreatTime = formatter.format(curDate);

		savePath = new ArrayList<DrawPath>();
		deletePath = new ArrayList<DrawPath>();
	}

	public void initPaint() {
		// 初始化画笔
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(Color.BLUE);
		mPaint.setStrokeWidth(5);
	}
	/**
	 * 初始化画布
	 */
	@SuppressLint({ "NewApi", "SdCardPath" })
	public void initCanvas() {
		// Before any clear this rebuilds bitmap, canvas and paths; after a clear it only paints
		// the existing canvas white.
		if (!clearFlag) // 没有点击清空按钮
		{

			mBitmapPaint = new Paint(Paint.DITHER_FLAG);
			// RGB_565 has no alpha, so the eraser leaves opaque white rather than transparency.
			mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
					Bitmap.Config.RGB_565); // 创建一个位图
			mCanvas = new Canvas(mBitmap); // 实化一个位图 和画布
			// Any failure while scaling or drawing bm, such as when no background was passed,
			// falls back to a white fill.
			try {
				// 如果没有可用的图片说明是新创建的校激励 只显示白底色
				bm = Bitmap.createScaledBitmap(bm, bitmapWidth, bitmapHeight,
						true);
				mCanvas.drawBitmap(bm, getMatrix(), mPaint);
			} catch (Exception e) {
				e.printStackTrace();
				mCanvas.drawColor(Color.WHITE);
			}
			// Fresh paths let onDraw draw before the first touch.
			mPath = new Path();
			ePath = new Path();
			mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		} else {
			// 如果点击了清空按钮
			mCanvas.drawColor(Color.WHITE);
		}
	}
	/**
	 * 设置画笔颜色
	 * @param color
	 */
	public void PenSetColor(int color) {
		mPaint.setColor(color);
	}
	/**
	 * 设置画笔宽度
	 * @param Width
	 */
	public void PenSetWidth(int Width) {
		mPaint.setStrokeWidth(Width);
	}
	/**
	 * 数据绘制
	 *
	 * @param   canvas  需要绘制的画布对象
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The committed bitmap goes first and the stroke still in progress on top, since it
		// reaches the bitmap only in touch_up.
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		// Both paths are null after touch_up, so only the bitmap is shown until the next touch.
		if (mPath == null && ePath == null)
			return;
		if (flag == 1)// 为1说明当前画笔是橡皮 非1当前画笔不是橡皮或者其它画笔
		{
			canvas.drawPath(ePath, ePaint);

		} else {
			canvas.drawPath(mPath, mPaint);
		}
	}
	/**
	 * 设置橡皮
	 */
	public void eraser() {
		// Erasing paints thick white strokes, which also cover the background image.
		ePaint = new Paint();
		ePaint.setAntiAlias(true);
		ePaint.setDither(true);
		ePaint.setStyle(Paint.Style.STROKE);
		ePaint.setStrokeJoin(Paint.Join.ROUND);
		ePaint.setStrokeCap(Paint.Cap.ROUND);
		ePaint.setColor(Color.WHITE);
		ePaint.setStrokeWidth(50);
	}
	/**
	 * 撤销
	 * 
	 */
	public void undo() {
		// Strokes made before the last clear are gone from the pad and cannot be undone.
		if (savePath == null || savePath.size() <= clearPathCount) {
			return;
		} else {
			// Rebuilds the bitmap from the background, then replays the remaining strokes made
			// since the last clear. After a clear, initCanvas only paints white, so the background
			// image is not restored.
			initCanvas();
			DrawPath newDp = savePath.get(savePath.size()-1);
			// The undone stroke is kept so redo can restore it.
			deletePath.add(newDp);
			savePath.remove(savePath.size() - 1);
			Iterator<DrawPath> iter = savePath.subList(clearPathCount, savePath.size()).iterator();
			while (iter.hasNext()) // 重新绘制
			{
				DrawPath dp = iter.next();
				mCanvas.drawPath(dp.path, dp.paint);
			}					
			invalidate();
		}
	}
	/**
	 * 重做
	 * 
	 */
	public void redo() {
		if (deletePath.size() > 0) {
			DrawPath newDp = deletePath.get(deletePath.size()-1);
			savePath.add(newDp);
			// It was the newest stroke, so drawing it on top of the current bitmap gives the same
			// result as a full replay.
			mCanvas.drawPath(newDp.path, newDp.paint); // 把撤销掉的逐一拿出来绘制到画布上
			deletePath.remove(deletePath.size()-1);
			invalidate();
		} 
	}	
	/**
	 *  清空
	 */
	public void removeAllPaint() {
		clearFlag = true;
		// deletePath is left as it is, so redo can still bring back strokes undone before the
		// clear.
		clearPathCount=savePath.size();
		mCanvas.drawColor(Color.WHITE);
		invalidate();
	}

	// 获取保存文件名
	private String getSaveFileName() {
		String fileName = "";
		if ("".equals(imageUri)) {
			// For example, with imageUri "dir/a.png" the name is "a.png"; a null imageUri gives an
			// empty name.
			fileName = "N" + strCreatTime + ".png"; // 新创建的校激励避免文件名相同被覆盖
		} else {
			if (imageUri != null && imageUri.length() > 0)
				fileName = imageUri.substring(imageUri.lastIndexOf("/") + 1);
		}
		System.out.println(fileName);
		return fileName;
	}

	// 保存当前图片 what=1保存且继续画图 =2保存回退
	public void SaveCurrentImage(final int what) {

		// The upload runs off the UI thread; `what` is passed on, where 1 asks for a clear after a
		// successful save and 2 frees the bitmaps.
		new Thread(new Runnable() {
			private void mySendMessage(int flag, int what) {
				Message msg = new Message();
				msg.arg1 = flag;
				msg.what = what;
				handler.sendMessage(msg);
			}

			public void run() {
				UploadBitmap uploadBitmap = UploadBitmap.getInstance(); // 上传图片service
				Map<String, String> params = new HashMap<String, String>();
				params.put("empNum", CommonApplication.jobNo);
				params.put("fileName", getSaveFileName());
				Map<String, Bitmap> bitmap_map = new HashMap<String, Bitmap>();
				// A 100x80 thumbnail; the aspect ratio is not kept.
				Bitmap smallbitmap = Bitmap.createScaledBitmap(mBitmap, 100, 80, true);
				bitmap_map.put("bigPic", mBitmap);
				bitmap_map.put("smallPic", smallbitmap);
				try {
					upLoadflag = uploadBitmap.postBitmap(UrlConst.upLoadUrl, params, bitmap_map);
				} catch (IOException e) {
					e.printStackTrace();
					upLoadflag = false;
					// Both outcomes send arg1 0; the handler acts only on arg1 0 and reads
					// upLoadflag for the result.
					mySendMessage(0, what);
					return;
				} finally {
					// With what 2 both bitmaps are recycled even after a failed upload, so the pad
					// must not be drawn or saved again.
					if (what == 2) {
						bitmap_map.clear();
						smallbitmap.recycle();
						mBitmap.recycle(); 
					}
				}
				// Only reached when postBitmap did not throw; a failed upload leaves the strokes unsaved.
				if (upLoadflag) savePathCount=savePath.size();
				mySendMessage(0, what); // 通知handler上传结果
			}
		}).start();
	}
 
	 @TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getSDCardPath() {
	        boolean sdcardExist = Environment.getExternalStorageState()
	                .equals(Environment.MEDIA_MOUNTED);
	        if (sdcardExist) {
	            return Environment.getExternalStorageDirectory().toString();
	        } else {    	      
	            File sdcard1 = new File("/storage/sdcard1");
	            if(sdcard1.exists()){
	            	    return sdcard1.getAbsolutePath();
	            } 
	        }
            return null;
	            
	    }
 
 	// 接收上传线程发出的消息 显示上传是否成功
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				if (upLoadflag)
					Toast.makeText(context, "保存成功！", Toast.LENGTH_SHORT)
							.show();
				else
					Toast.makeText(context, "保存失败！", Toast.LENGTH_SHORT)
							.show();
				// The pad is cleared only once the drawing is saved.
				if (msg.what == 1 && upLoadflag) {
					removeAllPaint();
				}
			}
		}
	}

	/**
	 * Starts the active path, pen or eraser by flag, at the touch point and remembers it as the
	 * last point.
	 */
	private void touch_start(float x, float y) {
		if (flag == 1) {
			ePath.reset();
			ePath.moveTo(x, y);
		} else {
			mPath.reset();

			mPath.moveTo(x, y);
		}
		mX = x;
		mY = y;
	}

	private void touch_move(float x, float y) {
		// For example, from (10,10) a move to (12,13) is ignored, while a move to (15,10) adds a
		// curve with control point (10,10) ending at the midpoint (12.5,10).
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			if (flag == 1) {
				ePath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			} else {
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			}
			mX = x;
			mY = y;
		}
	}

	private void touch_up() {
		if (flag == 1) {
			// Extends the stroke to the last accepted point and commits it to the bitmap.
			ePath.lineTo(mX, mY);
			mCanvas.drawPath(ePath, ePaint);

			mPaint.setStrokeWidth(mPaint.getStrokeWidth());
		} else {
			mPath.lineTo(mX, mY);
			mCanvas.drawPath(mPath, mPaint);

		}
		// Stores the DrawPath built on ACTION_DOWN. A pen stroke keeps a copy of mPaint, so later
		// PenSetColor or PenSetWidth calls do not change how saved pen strokes are redrawn by undo
		// and redo.
		savePath.add(dp);
		// Clearing both paths stops the preview in onDraw; ACTION_DOWN creates new ones.
		mPath = null;
		ePath = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (flag == 1) {
				ePath = new Path();
				dp = new DrawPath();
				dp.path = ePath;
				// Eraser strokes store the shared ePaint itself, not a copy.
				dp.paint = ePaint;
			} else {
				mPath = new Path();
				dp = new DrawPath();
				dp.path = mPath;
				dp.paint = new Paint(mPaint);
			}
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			invalidate();
			break;
		}
		// Returning true for every action keeps the MOVE and UP events of the gesture coming to
		// this view.
		return true;
	}
	
}
