/*
 * Custom view that draws six animated sine waves across its width, each tapered to zero at both
 * ends. refreshHandler posts message 1 to itself every 100 ms and invalidates the view each time.
 * Each onDraw draws one full-alpha, full-stroke wave plus five thinner, fainter ones, then shifts
 * every phase by 60 degrees so the waves appear to travel. Attaching restarts the loop and
 * detaching stops it.
 */
package com.zaltatro.android.app.player.similarsong;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.utils.SystemUtils;

public class SimilarCurveView extends View
{
	private Paint paint = null;
	private int viewHeight = 0;
	private int viewWidth = 0;
	private float strokeWidth;
	private float baseOffset;
	private float[] phases;
	private int color;
	private final String className = getClass().getSimpleName();
	
	public SimilarCurveView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public SimilarCurveView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}
	
	public SimilarCurveView(Context context)
	{
		super(context);
		initView(context);
	}
	
	private void initView(Context context)
	{
		strokeWidth = SystemUtils.dip2px(context, 2);
		baseOffset = 0;
		// One phase per wave, in degrees, indexed in the order onDraw draws them.
		phases = new float[6];
		color = Color.WHITE;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		// Starts the refresh loop at construction, before the view is attached.
		refreshHandler.sendEmptyMessage(1);
		if(Build.VERSION.SDK_INT>=11){
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		paint.setStrokeWidth(strokeWidth);
		drawWave(20, 1.5f, canvas, 255, 0, phases[0]);
		// At 60 degrees per frame and one frame per 100 ms, each wave completes a cycle every 6
		// frames, about 0.6 s.
		phases[0] -= 60;

		paint.setStrokeWidth(strokeWidth / 2);
		drawWave(18, 1.5f, canvas, 100, 0, phases[1]);
		phases[1] -= 60;
		drawWave(9, 1.5f, canvas, 100, 0, phases[2]);
		phases[2] -= 60;
		drawWave(16, 1.5f, canvas, 100, 0, phases[3]);
		phases[3] -= 60;
		drawWave(12, 1.5f, canvas, 100, 0, phases[4]);
		phases[4] -= 60;
		drawWave(8, 1.5f, canvas, 100, 0, phases[5]);
		phases[5] -= 60;
	}
	
	/**
	 * 绘制波
	 * 
	 * @param amplifier
	 *            波纹振幅
	 * @param frequency
	 *            波纹频率
	 * @param alpha
	 *            透明度 0~255
	 * @param phase
	 *            波纹移动相位
	 */
	private void drawWave(float amplifier, float frequency, Canvas canvas, int alpha, int startY, float phase)
	{
		// Amplitude is scaled so an amplifier of 20 reaches a quarter of the height, with a floor
		// of 4 px. For a height of 100, max is 25 and amplifier 9 gives 11.25. The baseline is the
		// vertical centre, and frequency 1.5 puts one and a half cycles across the width.
		paint.setAlpha(alpha);

		viewHeight = getHeight();
		viewWidth = getWidth();

		float max = viewHeight / 4;
		float mStartX = (float) (viewHeight / 2);
		float x = amplifier / 20.0f * max;
		if (x < 4)
		{
			x = 4;
		}
		// A non-zero startY would push the baseline down by height/startY; every call in onDraw
		// passes 0, so the waves stay centred.
		if (startY != 0)
		{
			mStartX = mStartX + (float) (viewHeight / startY);
		}
		
		// Approximates the curve with viewWidth-1 one-pixel line segments, each joining
		// consecutive x positions.
		for (int i = 0; i < viewWidth - 1; i++)
		{
			float temp = hannWindow(i, viewWidth);
			float y = x * temp
					* (float) Math.sin((2 * phase * (float) Math.PI / 360) + (2 * Math.PI * frequency * i / viewWidth));
			float y1 = x
					* temp
					* (float) Math.sin((2 * phase * (float) Math.PI / 360) + (2 * Math.PI * frequency * (i + 1) / viewWidth));

			canvas.drawLine(i, mStartX - y, i + 1, mStartX - y1, paint);
		}

	}
	
	/**
	 * 正弦包络，使波纹两端收拢为零
	 */
	private float hannWindow(int m, int i)
	{
		// Computes sin(pi * m / i), with m the x position and i the width. It is 0 at x = 0, peaks
		// at 1 in the middle (width 200, x 100 gives sin(pi/2) = 1) and falls back toward 0 at the
		// right edge.
		float coe = (float) (Math.PI / i);
		float y = (float) Math.sin(m * coe);
		return y;
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Removing the pending message first keeps a re-attach from running a second loop
		// alongside the one queued in initView, which would double the redraw rate.
		refreshHandler.removeMessages(1);
		refreshHandler.sendEmptyMessage(1);
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		refreshHandler.removeMessages(1);
		super.onDetachedFromWindow();
	}
	
	private Handler refreshHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			final int i = msg.what;
			
			switch (i)
			{
				case 1:
					invalidate();
					// Reschedules itself, so the loop continues until onDetachedFromWindow removes
					// the message.
					refreshHandler.sendEmptyMessageDelayed(1, 100);
					break;
				
				default:
					break;
			}
		}
		
	};
}
