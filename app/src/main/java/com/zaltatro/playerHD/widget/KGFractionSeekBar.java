/*
 * Draws a seek bar with a fixed row of labelled stops, one per entry of timeLabels, painting
 * everything from bitmaps in place of SeekBar's own drawing. SeekBar's own touch handling moves
 * the progress, and onDraw turns that progress into a thumb x. The thumb follows the finger while
 * pressed and snaps to a stop once released. On release the chosen 1-based stop goes to the
 * FractionListener, and setSelection forces a stop that holds until the next press. onMeasure must
 * run before drawing, because it sets the segment geometry that every draw uses.
 */
package com.zaltatro.playerHD.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.zaltatro.playerHD.R;

public class KGFractionSeekBar extends SeekBar {

	private int segmentCount = 0;
	private float segmentWidth = 0;
	private int selectedIndex = 3;
	/**
	 * Holds a 1-based stop from setSelection; while set, it overrides selectedIndex and the thumb
	 * position on every draw until the next ACTION_DOWN clears it.
	 */
	private int pendingIndex = -1; // -1 means no pending external change

	private Paint paint;
	private float backgroundTop;
	private float fractionTop;
	/**
	 * Thumb left edges that center the thumb on the first and last stop; onMeasure sets them and
	 * both thumb methods clamp to them.
	 */
	private float minThumbX = 0;
	private float maxThumbX = 0;
	private float textOffset = 10;

	private Bitmap thumbBitmap;
	private Bitmap fractionBitmap;
	private Bitmap backgroundBitmap;
	private Bitmap fractionProgressBitmap;
	private Bitmap progressBitmap;
	private Resources resources;
	private float textSize;
	float thumbX;
	private boolean touchReleased = true;
	private FractionListener listener;

	/**
	 * Labels and values are paired by index, so a reported stop i corresponds to timeValues[i -
	 * 1].
	 */
	private String[] timeLabels = { "10分钟", "20分钟", "30分钟", "60分钟", "90分钟" };
	private int[] timeValues = { 10, 20, 30, 60, 90 };

	public int[] getTimeValues() {
		return this.timeValues;
	}

	public KGFractionSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.resources = context.getResources();
		this.thumbBitmap = BitmapFactory.decodeResource(this.resources,
				R.drawable.dialogsetting_sleepmode_seekbar_thumb);
		this.fractionBitmap = BitmapFactory.decodeResource(this.resources,
				R.drawable.dialogsetting_sleepmode_seekbar_background_fraction);
		this.backgroundBitmap = BitmapFactory.decodeResource(this.resources,
				R.drawable.dialogsetting_sleepmode_seekbar_background);
		this.fractionProgressBitmap = BitmapFactory.decodeResource(this.resources,
				R.drawable.dialogsetting_sleepmode_seekbar_fraction_progress);
		this.progressBitmap = BitmapFactory.decodeResource(this.resources,
				R.drawable.dialogsetting_sleepmode_seekbar_progress);
		this.textOffset = this.resources.getDimensionPixelSize(R.dimen.dialog_setting_sleepseekbar_text_between_top);
		this.textSize = this.resources.getDimensionPixelSize(R.dimen.dialog_setting_sleepseekbar_text_between_top);

		this.segmentCount = this.timeLabels.length;

		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setColor(Color.WHITE);

		this.pendingIndex = -1;
	}

	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Each stop sits at the center of an equal segment, and the int division drops any
		// remainder: width 500 with 5 stops gives 100. With a 20 px thumb, minThumbX = 100 - 120 /
		// 2 = 40 and maxThumbX = 500 - 60 = 440, which puts the thumb's center at 50 and 450, the
		// first and last segment centers.
		this.segmentWidth = getMeasuredWidth() / this.segmentCount;
		this.backgroundTop = (getMeasuredHeight() - this.backgroundBitmap.getHeight()) / 2;
		this.fractionTop = (getMeasuredHeight() - this.fractionBitmap.getHeight()) / 2;
		this.minThumbX = this.segmentWidth - (this.segmentWidth + this.thumbBitmap.getWidth()) / 2.0F;
		this.maxThumbX = this.segmentCount * this.segmentWidth - (this.segmentWidth + this.thumbBitmap.getWidth())
				/ 2.0F;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// super keeps SeekBar updating its progress from the finger; this method returns true for
		// every event, so it consumes them all.
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.touchReleased = false;
			// A new press drops any setSelection override so the thumb follows the finger again.
			this.pendingIndex = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			this.touchReleased = true;
			// snaps to a segment and updates selectedIndex
			computeSnappedThumbX();
			if (listener != null) {
				listener.onFractionSelected(this.selectedIndex);
			}
			invalidate();
		}

		return true;
	}

	protected synchronized void onDraw(Canvas canvas) {
		float x;
		if (this.backgroundBitmap != null) {
			// The tiles span from the first stop's center to the last, and the count is rounded up
			// to whole tiles. With segmentWidth 100, 5 stops and a 30 px tile, (400 + 29) / 30
			// gives 14 tiles.
			int bkLength = (int) ((this.segmentWidth * (this.segmentCount - 1) + this.backgroundBitmap.getWidth() - 1.0F) / this.backgroundBitmap
					.getWidth());
			for (int i = 0; i < bkLength; i++) {
				x = this.segmentWidth / 2.0F + this.backgroundBitmap.getWidth() * i;
				canvas.drawBitmap(this.backgroundBitmap, x, this.backgroundTop, null);
			}
		}

		for (int i = 1; i <= this.segmentCount; i++) {
			float dx = i * this.segmentWidth - (this.segmentWidth + this.fractionBitmap.getWidth()) / 2.0F;
			canvas.drawBitmap(this.fractionBitmap, dx, this.fractionTop, this.paint);
			Rect rect = new Rect();
			this.paint.setTextSize(this.textSize);
			this.paint.getTextBounds(this.timeLabels[(i - 1)], 0, this.timeLabels[(i - 1)].length(), rect);
			// This is the marker's left edge minus half the text width; the baseline sits
			// textOffset below the marker top plus the text height.
			float textDx = i * this.segmentWidth
					- (this.segmentWidth + rect.width() + this.fractionBitmap.getWidth()) / 2.0F;
			canvas.drawText(this.timeLabels[(i - 1)], textDx, this.fractionTop + rect.height() + this.textOffset,
					this.paint);
		}

		// Both thumb methods also rewrite selectedIndex, so this must run before the progress and
		// marker drawing below.
		if (!this.touchReleased) {
			this.thumbX = computeFreeThumbX();
		} else {
			this.thumbX = computeSnappedThumbX();
		}

		// This is applied after the thumb computation, so an external selection wins over the
		// index derived from progress.
		if (this.pendingIndex != -1) {
			this.selectedIndex = this.pendingIndex;
		}

		if (this.progressBitmap != null) {
			int progressLength = 0;
			if (!this.touchReleased) {
				// While dragging, tiles fill from the first stop's center up to the thumb's
				// center, counted in whole tiles rounded down.
				progressLength = (int) ((this.thumbX - this.segmentWidth / 2
						+ this.thumbBitmap.getWidth() / 2)
						/ this.progressBitmap.getWidth());
			} else {
				// Once released, tiles fill from the first stop's center to the selected stop's
				// center, rounded up to whole tiles.
				progressLength = (int) ((this.segmentWidth * (this.selectedIndex - 1)
						+ this.progressBitmap.getWidth() - 1.0F) / this.progressBitmap
						.getWidth());
			}
			for (int i = 0; i < progressLength; i++) {
				float oddX = this.segmentWidth / 2.0F + this.progressBitmap
						.getWidth() * i;
				canvas.drawBitmap(this.progressBitmap, oddX, this.backgroundTop,
						null);
			}
		}
		for (int i = 1; i <= this.selectedIndex; i++) {
			x = i * this.segmentWidth
					- (this.segmentWidth + this.fractionProgressBitmap
							.getWidth()) / 2.0F;
			canvas.drawBitmap(this.fractionProgressBitmap, x, this.fractionTop,
					this.paint);
		}

		if (this.thumbBitmap != null) {
			if (this.pendingIndex != -1) {
				x = this.pendingIndex * this.segmentWidth
						- (this.segmentWidth + this.thumbBitmap.getWidth())
						/ 2.0F;
				canvas.drawBitmap(this.thumbBitmap, x,
						(getHeight() - this.thumbBitmap.getHeight()) / 2,
						this.paint);
			} else {
				canvas.drawBitmap(this.thumbBitmap, this.thumbX,
						(getHeight() - this.thumbBitmap.getHeight()) / 2,
						this.paint);
			}
		}
	}

	public void setThumbOffset(int thumbOffset) {
		super.setThumbOffset(thumbOffset);
	}

	private float computeFreeThumbX() {
		float currentThumbX = getProgress() * getWidth() / getMax();

		if (currentThumbX <= this.minThumbX) {
			currentThumbX = this.minThumbX;
		}

		if (currentThumbX >= this.maxThumbX) {
			currentThumbX = this.maxThumbX;
		}

		// Scanning from the last stop down, the first stop whose marker left edge is at or before
		// x becomes selected. With segmentWidth 100 and a 10 px marker, the thresholds are 45,
		// 145, 245 and so on, so x = 130 selects stop 1.
		for (int i = this.segmentCount; i >= 1; i--) {
			int ndx = (int) (i * this.segmentWidth);
			if ((int) currentThumbX >= ndx - (this.segmentWidth + this.fractionProgressBitmap.getWidth()) / 2.0F) {
				this.selectedIndex = i;
				break;
			}
		}

		return currentThumbX;
	}

	private float computeSnappedThumbX() {
		float currentThumbX = getProgress() * getWidth() / getMax();
		if (currentThumbX <= this.minThumbX) {
			currentThumbX = this.minThumbX;
		}

		if (currentThumbX >= this.maxThumbX) {
			currentThumbX = this.maxThumbX;
		}

		// Takes the first stop whose bound, i * segmentWidth minus half the thumb width, lies
		// beyond x, and moves x to that stop's centered position. With segmentWidth 100 and a 20
		// px thumb, x = 130 fails at stop 1 (bound 90) and passes at stop 2 (bound 190), so x
		// becomes 140 and selectedIndex becomes 2.
		for (int i = 1; i <= this.segmentCount; i++) {
			if (currentThumbX < i * this.segmentWidth - this.thumbBitmap.getWidth() / 2) {
				currentThumbX = i * this.segmentWidth - (this.segmentWidth + this.thumbBitmap.getWidth()) / 2.0F;
				this.selectedIndex = i;
				break;
			}
		}
		return currentThumbX;
	}

	public void setOnFractionChangeListener(FractionListener listener) {
		this.listener = listener;
	}

	/**
	 * position is read as a 1-based stop, the same numbering the listener receives.
	 */
	public void setSelection(int position) {
		this.pendingIndex = position;
		this.touchReleased = true;
		requestLayout();
	}
	
}
