// Stand-in for the marshalchen common library's RoundedImageView, written from the app's callers.
// An ImageView that draws its image clipped to a circle (the largest one centred in the content
// area). The app uses it for the user's avatar.
package com.marshalchen.common.ui.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

	private final Path clipPath = new Path();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		clipPath.reset();
		clipPath.addCircle(left + w / 2, top + h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
