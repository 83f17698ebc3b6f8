/*
 * Draws a percentage label on a bitmap that slides to the right as progress grows. setProgress
 * stores the value, rebuilds the "N%" text and calls invalidate. onDraw then places the bitmap at
 * a matching x offset and centres the text on it.
 */
package com.zaltatro.android.scan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

public class ProgressTipView extends View {

	private BitmapDrawable background;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String progressText = "0%";
	private int progress;

	public ProgressTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(background.getIntrinsicHeight()));
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		textPaint.getTextBounds(progressText, 0, progressText.length(), rect);
		// Example: width 400 and progress 50 give x = 200; with text 30 wide, x moves left by 30
		// once x reaches 370, so the label stays inside the view.
		int x = getWidth() * progress / 100, y;
		if(x >= (getWidth()-rect.width())) {
			x -= rect.width();
		}
		// Subtracting the centre of the text bounds centres the glyphs vertically, because the
		// baseline is not their middle.
		y = getHeight() / 2 - rect.centerY();
		canvas.drawBitmap(background.getBitmap(), x, 0, textPaint);
		canvas.drawText(progressText, background.getIntrinsicWidth() / 2 - rect.centerX() + x, y - 4, textPaint);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		this.progressText = progress + "%";
		invalidate();
	}
	
}
