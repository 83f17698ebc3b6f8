/*
 * Scrolls a single line of text sideways when it is wider than the view. On the first draw after
 * new text, onDraw measures it and, 200 ms later, replaces overflowing text with three copies
 * joined by a blank spacer and calls startScroll. The run method then moves the view one pixel
 * every 10 ms until it has scrolled two copies' worth, jumps back and ellipsizes. Setting text
 * clears needsMeasure, and a change of right edge in onLayout restores the single-copy text, so
 * the check runs again.
 */
package com.zaltatro.playerHD.bootstrap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字超出显示宽度时循环滚动的TextView。
 */
public class KGMarqueeText extends TextView implements TextWatcher, Runnable {
	
	private boolean paused = false;
	
	/**
	 * Despite the name, true means the current text has already been checked;
	 * setText(CharSequence, BufferType) sets it back to false.
	 */
	private boolean needsMeasure = false;
	/**
	 * startScroll开始滚动延迟
	 */
	private int delayStartTime = 3000;
	/**
	 * 重复文本之间的分隔空白
	 */
	private String spacer = "      ";
	
	private float measuredTextWidth;
	private int textWidth;

	private int scrollOffset;

	public KGMarqueeText(Context context) {
		super(context, null);
	}

	public KGMarqueeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setEllipsize(null);
		addTextChangedListener(this);
	}

	public KGMarqueeText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 滚动前停留时间,default:3000
	 * 
	 * @param delayStartTime
	 */
	public void setDelayStartTime(int delayStartTime) {
		this.delayStartTime = delayStartTime;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (!needsMeasure) {
			getTextWidth();
			needsMeasure = true;
			
			CharSequence text = getText();
			if (TextUtils.isEmpty(text)) {
				return;
			}
			
			String tmpText = text.toString();
			
			// 文本尚未拼接成三段时，测量宽度并在过长时拼接后开始滚动
			String[] splitArray = tmpText.split(spacer);
			if (splitArray == null || splitArray.length != 3) {
				displayText = tmpText;
				
				Paint paint = getPaint();
				measuredTextWidth = paint.measureText(tmpText);
				
				pauseScroll();
				// Left false so the next draw, after the tripled text is set, measures again and
				// records that width in textWidth.
				needsMeasure = false;
				scrollOffset = 0;
				
				postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// A content width of 0 means the view has not been laid out yet; then the
						// text stays as it is.
						if (getContentWidth() > 0) {
							if (measuredTextWidth > getContentWidth()) {
								StringBuilder builder = new StringBuilder(text).append(spacer).append(text).append(spacer).append(text);
								// super.setText still reaches the overridden setText(CharSequence,
								// BufferType), which stores the tripled string as originalText;
								// the next line puts back the single copy.
								KGMarqueeText.super.setText(builder.toString());
								originalText = text.toString();
								startScroll();
							}
						}
					}
				}, 200);

			}

		}
	}
	
	/**
	 * Measures the current text, which for tripled text means three copies plus two spacers.
	 */
	private void getTextWidth() {
		Paint paint = getPaint();
		String str = getText().toString();
		textWidth = (int) paint.measureText(str);
		
		// The spacer grows by three spaces at a time until it is at least 100 px.
		while (paint.measureText(spacer) < 100)
			spacer += "   ";
	}

	@Override
	public void run() {
		
		if (measuredTextWidth < getContentWidth()) {
			return;
		}
		scrollOffset++;
		scrollTo(scrollOffset, 0);
		
		// A paused run still moves one pixel but schedules no further tick.
		if (paused) return;

		// Example: one copy of 300 px and a spacer of 100 px give textWidth 1100, so scrolling
		// stops at 1100 − 300 = 800 px, about 8 s at one pixel per 10 ms tick.
		if (getScrollX() >= textWidth - measuredTextWidth) {
			scrollOffset = -getContentWidth();

			scrollTo(0, 0);

			setEllipsize(TextUtils.TruncateAt.END);
		} else {
			removeCallbacks(this);
			postDelayed(this, 10);
		}
	}

	private int getContentWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	/**
	 * 获取原始显示文本
	 * 
	 * @return String
	 */
	public String getOriginText() {
		return TextUtils.isEmpty(displayText) ? getText().toString() : displayText;
	}

	/**
	 * 命令开始滚动
	 */
	public void startScroll() {
		paused = false;
		scrollOffset = 0;
		removeCallbacks(this);
		setEllipsize(null);

		// The first tick waits delayStartTime, 3000 ms unless set, before the text starts moving.
		postDelayed(this, delayStartTime);
	}

	/**
	 * 暂停滚动
	 */
	public void pauseScroll() {
		paused = true;
	}
	
	/**
	 * 显示文本
	 * 
	 * @param text
	 */
	public void setText(String text) {
		super.setText(text);
		// originalText is recorded whenever the text is set. onLayout reapplies it when the
		// right edge moves.
		originalText = text;
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		originalText = text == null ? null : text.toString();
		needsMeasure = false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int lengthBefore,
			int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}
	
	private String originalText;
	private String displayText = "";
	int lastLayoutRight;
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The text is reset only when the right edge changes. originalText then holds the single
		// copy, so the view measures again at the new width.
		if (lastLayoutRight != right) {
			setText(originalText);
			lastLayoutRight = right;
		}
	}
}
