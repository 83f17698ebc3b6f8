/*
 * Draws up to five overlapping sine curves, each a Path with its own stroke width from weights and
 * a fading alpha. An envelope pins each curve to the centre line at both ends and lets it peak
 * mid-width. initWaves builds the per-wave paints, paths and amplitudes from number and alphaStep,
 * so setNumber and setAmplifier must run before it. A later setAmplifier leaves the existing
 * amplitudes unchanged. Each onDraw rebuilds every path from scratch and then advances phase by
 * speed.
 */
package com.zaltatro.android.audioidentify.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.common.ResourceIds;

import java.util.ArrayList;

public class SiriSineWaveView extends ImageView {
	private ArrayList<Paint> paints;
	private ArrayList<Path> paths;
	private ArrayList<Float> amplitudes;
	/**
	 * Stroke width per wave index; its length also caps number.
	 */
	private int[] weights = new int[]{6, 4, 2, 2, 1};
	private int number;//波纹个数，最多weights.length
	private final int alphaDelta = 30;//alpha递减差
	private float alphaStep;
	private int viewHeight = 0;//此view的高度
	private int drawWidth = 0; //绘制区域（除去leftPadding后的宽度）
	private float phase; // 相位偏移
	private float frequency; // 频率
	private float speed; // 速度
	private float leftInset; //左边缩进距离
	private int strokeColor;//正弦波颜色

	public SiriSineWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.SineWaveView);
		leftInset = a.getDimension(1, 0);
		frequency = a.getFloat(4, 0.8f);
		phase = a.getFloat(6, -0.15f);
		speed = a.getFloat(3, -1.2f);
		strokeColor = a.getColor(2, Color.DKGRAY);
		int num = a.getInt(7, 4);
		setNumber(num);
		setAmplifier(a.getFloat(5, 1.0f));
		initWaves(getNumber());
		a.recycle();
	}

	public void setAmplifier(float amplifier) {
		// Capped at 1; initWaves uses it as the amplitude fraction of the first wave.
		alphaStep = amplifier > 1 ? 1 : amplifier;
	}

	public void setFrequency(float frequency) {
		this.frequency = frequency;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void initWaves(int number) {
		paints = new ArrayList<>(number);
		paths = new ArrayList<>(number);
		amplitudes = new ArrayList<>(number);
		for (int i = 0; i < number; i++) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(strokeColor);
			paint.setStrokeWidth(weights[i]);
			paint.setStyle(Paint.Style.STROKE);
			// Alpha drops by 30 per wave, giving 255, 225, 195, 165, 135 for five waves.
			paint.setAlpha(255 - alphaDelta * i);
			paints.add(paint);
			paths.add(new Path());
			// Fractions fall linearly: number 4 with alphaStep 1 gives 1, 0.75, 0.5, 0.25.
			amplitudes.add((float) (number - i) * alphaStep / number);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		viewHeight = getHeight();
		int left = (int) leftInset;//绘制左边界
		drawWidth = getWidth() - left;//绘制的右边界
		// Peak half-height, kept back from the edge by the widest stroke (6 px).
		float h = viewHeight /2  - weights[0];
		float yPosition = viewHeight / 2;//绘制的中心线的Y方向的位置(取view竖直方向中间的线为中心点)
		for (Path path : paths) {
			path.reset();
			// Paths are reset every frame; each starts at the left edge on the centre line, so the
			// first segment runs from x 0 to x left.
			path.moveTo(0, yPosition);
		}
		for (int i = left; i < drawWidth - 1; i++) {
			for (int j = 0; j < paths.size(); j++) {
				// Here phase is in radians; the sine is scaled by the envelope, the wave's
				// amplitude fraction and h, then offset to the centre line.
				float y = (float) (envelope(i, drawWidth) * amplitudes.get(j) * h * Math.sin(2 * Math.PI * i / drawWidth * frequency + phase) + yPosition);
				paths.get(j).lineTo(i, y);
			}
		}
		for (int k = 0; k < paths.size(); k++) {
			canvas.drawPath(paths.get(k), paints.get(k));
		}
		phase += speed;
	}

	private double envelope(int x, float width){
		// Equals 1 - (2x/width - 1)^2, which is 0 at both ends and 1 at mid-width; width 400, x
		// 100 gives 1 - 0.25 = 0.75.
		return 1- Math.pow(2 / width * ((float) x - width / 2 ), 2);
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int mNumber) {
		// Keeps number within weights.length (5), because initWaves indexes weights by wave.
		this.number = mNumber > weights.length ? weights.length : mNumber;
	}

	/**
	 * Recolours the paints that already exist, which the constructor creates through initWaves.
	 */
	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		for (Paint paint : paints) {
			paint.setColor(strokeColor);
		}
	}
}
