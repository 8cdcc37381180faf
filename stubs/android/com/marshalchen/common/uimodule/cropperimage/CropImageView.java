// Stand-in for the marshalchen common library's CropImageView, written from the app's callers.
// Shows a bitmap fitted into the view with a crop box over it. Drag inside the box to move it,
// drag a corner to resize it (kept square when the aspect ratio is fixed). getCroppedImage
// returns the part of the bitmap under the box.
package com.marshalchen.common.uimodule.cropperimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Only the four corners of the crop box act as resize handles here, whereas the cropper library's
 * CropImageView also lets each edge be dragged on its own.
 */
public class CropImageView extends View {

	private static final int NONE = 0, MOVE = 1, CORNER = 2;

	private Bitmap bitmap;
	private boolean fixedAspectRatio = false;

	// 图片在 View 中的位置, 以及裁剪框
	private final RectF imageRect = new RectF();
	private final RectF cropRect = new RectF();

	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint shadePaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final float touchRadius;
	private final float minSize;

	private int touchMode = NONE;
	private float lastX, lastY;
	// 拖动角时固定的对角
	private float anchorX, anchorY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadePaint.setColor(0x99000000);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(dp(2));
		touchRadius = dp(24);
		minSize = dp(40);
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		layoutImage();
		invalidate();
	}

	/** true: 裁剪框保持正方形 */
	public void setFixedAspectRatio(boolean fixed) {
		fixedAspectRatio = fixed;
		layoutImage();
		invalidate();
	}

	/** 顺时针旋转图片 degrees 度, 裁剪框重置 */
	public void rotateImage(int degrees) {
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		layoutImage();
		invalidate();
	}

	/** 裁剪框下的图片; 没有图片时返回 null */
	public Bitmap getCroppedImage() {
		if (bitmap == null || imageRect.isEmpty()) {
			return null;
		}
		float scale = bitmap.getWidth() / imageRect.width();
		int x = clamp(Math.round((cropRect.left - imageRect.left) * scale), 0, bitmap.getWidth() - 1);
		int y = clamp(Math.round((cropRect.top - imageRect.top) * scale), 0, bitmap.getHeight() - 1);
		int w = clamp(Math.round(cropRect.width() * scale), 1, bitmap.getWidth() - x);
		int h = clamp(Math.round(cropRect.height() * scale), 1, bitmap.getHeight() - y);
		return Bitmap.createBitmap(bitmap, x, y, w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImage();
	}

	/** 图片居中缩放到 View 内, 裁剪框取图片中间 80% */
	private void layoutImage() {
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bitmap == null || vw <= 0 || vh <= 0) {
			imageRect.setEmpty();
			cropRect.setEmpty();
			return;
		}
		float scale = Math.min((float) vw / bitmap.getWidth(), (float) vh / bitmap.getHeight());
		float iw = bitmap.getWidth() * scale;
		float ih = bitmap.getHeight() * scale;
		float left = getPaddingLeft() + (vw - iw) / 2;
		float top = getPaddingTop() + (vh - ih) / 2;
		imageRect.set(left, top, left + iw, top + ih);

		float cw = iw * 0.8f;
		float ch = ih * 0.8f;
		if (fixedAspectRatio) {
			cw = ch = Math.min(cw, ch);
		}
		cropRect.set(imageRect.centerX() - cw / 2, imageRect.centerY() - ch / 2,
				imageRect.centerX() + cw / 2, imageRect.centerY() + ch / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null || imageRect.isEmpty()) {
			return;
		}
		canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
		// 裁剪框外变暗
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
		canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
		canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
		canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
		canvas.drawRect(cropRect, borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null || cropRect.isEmpty()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchMode = NONE;
			float[][] corners = { { cropRect.left, cropRect.top, cropRect.right, cropRect.bottom },
					{ cropRect.right, cropRect.top, cropRect.left, cropRect.bottom },
					{ cropRect.left, cropRect.bottom, cropRect.right, cropRect.top },
					{ cropRect.right, cropRect.bottom, cropRect.left, cropRect.top } };
			for (float[] c : corners) {
				if (Math.abs(x - c[0]) <= touchRadius && Math.abs(y - c[1]) <= touchRadius) {
					touchMode = CORNER;
					anchorX = c[2];
					anchorY = c[3];
					break;
				}
			}
			if (touchMode == NONE && cropRect.contains(x, y)) {
				touchMode = MOVE;
			}
			lastX = x;
			lastY = y;
			return touchMode != NONE;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == MOVE) {
				float dx = clamp(x - lastX, imageRect.left - cropRect.left, imageRect.right - cropRect.right);
				float dy = clamp(y - lastY, imageRect.top - cropRect.top, imageRect.bottom - cropRect.bottom);
				cropRect.offset(dx, dy);
				lastX = x;
				lastY = y;
				invalidate();
			} else if (touchMode == CORNER) {
				resizeTo(x, y);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchMode = NONE;
			return true;
		}
		return true;
	}

	/** 对角不动, 拖动的角移到 (x, y), 不超出图片 */
	private void resizeTo(float x, float y) {
		float dirX = x >= anchorX ? 1 : -1;
		float dirY = y >= anchorY ? 1 : -1;
		float maxW = dirX > 0 ? imageRect.right - anchorX : anchorX - imageRect.left;
		float maxH = dirY > 0 ? imageRect.bottom - anchorY : anchorY - imageRect.top;
		float w = Math.min(Math.max(Math.abs(x - anchorX), minSize), maxW);
		float h = Math.min(Math.max(Math.abs(y - anchorY), minSize), maxH);
		if (fixedAspectRatio) {
			w = h = Math.min(Math.max(w, h), Math.min(maxW, maxH));
		}
		float ex = anchorX + dirX * w;
		float ey = anchorY + dirY * h;
		cropRect.set(Math.min(anchorX, ex), Math.min(anchorY, ey), Math.max(anchorX, ex), Math.max(anchorY, ey));
	}

	private static int clamp(int v, int min, int max) {
		return Math.max(min, Math.min(max, v));
	}

	private static float clamp(float v, float min, float max) {
		return Math.max(min, Math.min(max, v));
	}

	private float dp(int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
