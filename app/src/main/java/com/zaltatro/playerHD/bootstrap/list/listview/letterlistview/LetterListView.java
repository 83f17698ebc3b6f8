/*
 * Draws a vertical strip of the index letters A–Z plus "#", one equal-height row each, and reports
 * which letter the finger is over. onMeasure derives the row height, a vertical centring offset
 * and a font size that fills part of a row, and onDraw uses them to place each letter and shade
 * the selected row. Touch events go through dispatchTouchEvent to updateSelection, which maps the
 * touch Y to an index and notifies the listener. Lifting the finger clears the strip's background
 * and may send one more callback. The touching flag is static, so every instance shares it.
 */
package com.zaltatro.playerHD.bootstrap.list.listview.letterlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.common.utils.NetworkUtil;

public class LetterListView extends View {

	public static final String[] LETTERS = new String[] { "A", "B", "C", "D",
			"E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	
	/**
	 * Index into letters of the shaded row; -1 means no row is shaded.
	 */
	int selectedIndex;
	OnLetterTouchListener listener;

	private int paddingLeft;
	private int paddingRight;

	private float baseTextSize;
	private int selectedBgColor;
	private int normalBgColor;
	private int contentWidth;

	private int viewHeight;
	private String[] letters;

	private int centerX;
	private float letterTextSize;

	/**
	 * Static, so one strip's touch state, and a call to onParentScrollStarted, affects the
	 * background of every LetterListView.
	 */
	private static boolean touching = false;

	public LetterListView(Context context) {
		this(context, null);
	}

	public LetterListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public LetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}


	private void init() {
		selectedIndex = -1;
		setLetters(LETTERS);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		highlightPaint = new Paint();
		backgroundPaint = new Paint();
		highlightRect = new Rect();
		backgroundRect = new Rect();
	}


	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
	}

	private int baselineOffset;
	private int topOffset;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		contentWidth = View.MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight;
		viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		centerX = contentWidth / 2;
		
		// 算出具体每个字母用多大的高度显示
		itemHeight = viewHeight / letters.length; 
		
		// 算出剩余的高度
		int remainHeight = viewHeight - letters.length * itemHeight; 
		
		// 算出中心偏移，为了绘图方便直接为Y坐标。
		topOffset = remainHeight / 2; 
		// Example for the values above: a 550 px high strip with 27 letters gives itemHeight 20,
		// 10 px left over and topOffset 5. A unit text size makes the metrics below give the line
		// height per point of text size.
		baseTextSize = 1;

		// 仅在首次测量时按单位字号的行高推算字母字号
		if(letterTextSize <= 0) {
			textPaint.setTextSize(baseTextSize);
			FontMetrics fontMetrics = textPaint.getFontMetrics();
			float textHeightUnit = fontMetrics.descent - fontMetrics.ascent;
			if(NetworkUtil.getScreenSize(getContext())[1] >= 480) {
				// Example: itemHeight 20 and a unit line height of 1.17 give about 17.1, so the
				// font is about 11.4 in this branch (two thirds) and about 15 in the other (seven
				// eighths). The check uses the second value returned by NetworkUtil.getScreenSize.
				letterTextSize = itemHeight / textHeightUnit / 3 * 2;
			} else {
				letterTextSize = itemHeight / textHeightUnit / 8 * 7;
			}
		}
		
		textPaint.setTextSize(letterTextSize);
		FontMetrics fontMetrics = textPaint.getFontMetrics();
		int actualFontHeight = (int)(fontMetrics.descent - fontMetrics.ascent);
		// Rows are drawn from their bottom edge, so this is the distance from a row's bottom up to
		// the baseline that centres the glyph box. For example, itemHeight 20, font height 14 and
		// descent 3 give (20 − 14) / 2 + 3 = 6.
		baselineOffset = (int)((itemHeight - actualFontHeight) / 2.0f + Math.abs(fontMetrics.descent));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


	private int itemHeight;
	Rect highlightRect;
	Rect backgroundRect;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// drawY is advanced before each drawText, so inside the loop it is the bottom of row i,
		// not its top.
		float drawY = topOffset;
		// The full-height background is painted only while a finger is on the strip.
		if (touching) {
			backgroundRect.set(paddingLeft, 0, paddingLeft + contentWidth, viewHeight);
			canvas.drawRect(backgroundRect, backgroundPaint);
		}
		for (int i = 0; i < letters.length; i++) {
			if (i == selectedIndex) {
				if(highlighted) {
					highlightPaint.setColor(selectedBgColor);
				} else {
					highlightPaint.setColor(normalBgColor);
				}

				// The highlight covers exactly the selected row, starting from the same topOffset
				// the letters use.
				int itemTop = topOffset + selectedIndex * itemHeight;
				highlightRect.set(paddingLeft, itemTop, paddingLeft + contentWidth, itemTop + itemHeight);
				canvas.drawRect(highlightRect, highlightPaint);
				textPaint.setColor(Color.WHITE);
				textPaint.setFakeBoldText(true);
			} else {
				textPaint.setColor(Color.WHITE);
				textPaint.setFakeBoldText(false);
			}

			// 居中
			float centerPosition = paddingLeft + centerX;
			float textPosition = centerPosition - textPaint.measureText(letters[i]) / 2;
			drawY += itemHeight;
			canvas.drawText(letters[i], textPosition, drawY - baselineOffset, textPaint);
		}
	}

	Paint textPaint, highlightPaint, backgroundPaint;
	
	private boolean highlighted;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Cleared on every touch event, so the selected row is filled with normalBgColor when it
		// is drawn.
		highlighted = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			updateSelection(event);
			break;
		case MotionEvent.ACTION_UP:
			onTouchUp();
			break;
		case MotionEvent.ACTION_MOVE:
			updateSelection(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			onTouchUp();
			break;
		}
		// Returning true claims the whole gesture, so MOVE and UP events keep arriving here and
		// onTouchEvent is bypassed.
		return true;
	}

	/** The page holding the strip started a horizontal drag: the strip's touch is over. */
	public static void onParentScrollStarted() {
		touching = false;
	}

	private int moveCount;
	private boolean shouldNotifyOnRelease;

	private void onTouchUp() {
		touching = false;
		invalidate();
		// The release callback fires only if the selection changed at least twice during this
		// gesture; the counters are then reset for the next gesture.
		if (shouldNotifyOnRelease && listener != null) {
			listener.onTouchUp();
		}
		shouldNotifyOnRelease = false;
		moveCount = 0;
	}

	/**
	 * 更新选择
	 * 
	 * @param event
	 */
	private synchronized void updateSelection(MotionEvent event) {
		touching = true;
		// Maps Y against the full view height, ignoring topOffset. With height 540 and 27 letters,
		// Y 100 gives 100 / 540 × 27 = 5.0, which is "F". A Y slightly above the top truncates to
		// 0, while one far enough above gives a negative index, which is ignored. A Y past the
		// bottom is clamped to "#".
		int newIndex = (int) (event.getY() / getHeight() * letters.length);
		if (newIndex >= 0) {
			if (newIndex >= letters.length) {
				newIndex = letters.length - 1;
			}
			if (selectedIndex != newIndex) {
				selectedIndex = newIndex;
				if (listener != null) {
					listener.onLetterChanged(letters[selectedIndex]);
				}
				postInvalidate();
				// Post-increment: the first change of a gesture, usually the DOWN, is only
				// counted, and a second change arms the release callback.
				if(moveCount++ > 0) {
					shouldNotifyOnRelease = true;
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setOnTouchingLetterChangedListener(
			OnLetterTouchListener onTouchingLetterChangedListener) {
		this.listener = onTouchingLetterChangedListener;
	}

	public String[] getLetters() {
		return letters;
	}

	public void setLetters(String[] letters) {
		// Row height is recomputed only at the next measure, and letterTextSize keeps the value
		// from the first measure.
		this.letters = letters;
	}

	/** Highlights the letter (none when it is not among the letters). */
	public void setSelectedLetter(String letter) {
		// Searches the default letters when none are set. An unknown or null letter leaves
		// selectedIndex at -1, which removes the shading.
		String[] shown = letters != null ? letters : LETTERS;
		selectedIndex = -1;
		for (int i = 0; i < shown.length; i++) {
			if (shown[i].equals(letter)) {
				selectedIndex = i;
				break;
			}
		}
		invalidate();
	}
}
