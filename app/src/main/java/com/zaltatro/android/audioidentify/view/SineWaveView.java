/*
 * Draws one sine curve across the view as one-pixel line segments around the vertical centre. Its
 * amplitude comes from amplifier, scaled to at most a quarter of the height. After each draw the
 * phase shifts by speed, so repeated redraws make the wave scroll. The setters take effect on the
 * next draw.
 */
package com.zaltatro.android.audioidentify.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.common.ResourceIds;

public class SineWaveView extends ImageView {
	private Paint paint = null;
	private int viewHeight = 0;//此view的高度
	private int drawWidth = 0; //绘制区域（除去leftPadding后的宽度）
	private float phase; // 相位偏移
	private float amplifier; // 振幅
	private float frequency; // 频率
	private float speed; // 速度
	private float strokeWidth; //正弦波宽度
	private int color;//正弦波颜色
	private float leftPadding; //左边缩进距离
	private boolean flag = false;
	private static float lastWidth = -1;
	private static float lastHeight = -1;

	public SineWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.SineWaveView);
		strokeWidth = a.getDimension(0, 2);
		leftPadding = a.getDimension(1, 0);
		amplifier = a.getFloat(5, 5.0f);
		frequency = a.getFloat(4, 2.0f);
		phase = a.getFloat(6, 0.0f);
		speed = a.getFloat(3, 50.0f);
		color = a.getColor(2, Color.WHITE);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		a.recycle();
	}

	public void setAmplifier(float amplifier) {
		this.amplifier = amplifier;
	}

	public void setFrequency(float frequency) {
		this.frequency = frequency;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		viewHeight = getHeight();
		int left = (int) leftPadding;//绘制左边界
		drawWidth = getWidth() - left;//绘制的右边界
		// Clamps the field itself, so a value above 20 set through setAmplifier is replaced by 20.
		if (amplifier > 20)
			amplifier = 20;
		int ratio = 4;
		// Integer division on the height: amplifier 5 in a 200 px view gives 5/20 * 50 = 12.5 px;
		// the floor below keeps at least 4 px.
		float amplifierTemp = (amplifier / 20) * (viewHeight / ratio);

		if (amplifierTemp < 4)
			amplifierTemp = 4;

		float yPosition = viewHeight / 2;//绘制的中心线的Y方向的位置(取view竖直方向中间的线为中心点)
		for (int i = left; i < drawWidth - 1; i++) {
			float x1 = i;
			// Phase is in degrees, converted with 2π/360, and frequency full cycles span drawWidth
			// pixels; the sine is subtracted because screen y grows downward.
			float y1 = yPosition - (float) Math.sin(phase * 2 * (float) Math.PI / 360 + 2 * Math.PI * frequency * i / drawWidth) * amplifierTemp;
			//y1,x1为正弦线的起始坐标
			float x2 = i + 1;
			float y2 = yPosition - (float) Math.sin(phase * 2 * (float) Math.PI / 360 + 2 * Math.PI * frequency * (i + 1) / drawWidth) * amplifierTemp;
			//y2,x2为正弦线的结束坐标
			canvas.drawLine(x1, y1, x2, y2, paint);
		}
		// Each draw moves the wave by speed degrees, 50 by default, for the next frame.
		phase -= speed;
	}

}
