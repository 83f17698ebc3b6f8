/*
 * Draws one or two concentric stroked rings in the centre of the view. Each ring grows by
 * radiusOffset per draw, from initRadius up to maxRadius, then restarts, and it fades as it grows.
 * The outer ring moves from the first draw. The inner ring starts only once the outer one reaches
 * threshold, so the two stay about half the growth range apart. onDraw never calls invalidate, so
 * the rings advance only when something else redraws the view.
 */
package com.zaltatro.android.audioidentify.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.ResourceIds;

public class CircleWaveView extends View {
	private Paint paint;
	private int initRadius = 120; // 初始半径
	private int innerRadius;
	private int outerRadius;
	private int maxRadius = 350; // 最大半径
	private int radiusOffset = 10; //圆扩大的幅度
	private float strokeWidth; //波纹宽度
	private RectF outerRect;
	private RectF innerRect; //绘制圆的外框
	private boolean started;
	private int threshold;

	public CircleWaveView(Context context) {
		this(context, null);
	}

	public CircleWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CircleWaveView);
		outerRect = new RectF();
		innerRect = new RectF();

		// Attribute indices: 0 colour, 1 stroke width, 2 max radius, 3 initial radius, 4 step; the
		// second argument of each call is the fallback.
		strokeWidth = a.getDimension(1, 2);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(a.getColor(0, 0));

		initRadius = (int) a.getDimension(3, 120);
		maxRadius = (int) a.getDimension(2, 350);
		radiusOffset = (int) a.getDimension(4, 10);
		// Both rings start at initRadius, but the inner one is neither drawn nor moved until
		// started is set.
		innerRadius = outerRadius = initRadius;
		// Midpoint of the growth range; with the defaults, (350 - 120) / 2 + 120 = 235.
		threshold = (maxRadius - initRadius) / 2 + initRadius;
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		outerRect.set(getWidth() / 2 - outerRadius,
			getHeight() / 2 - outerRadius,
			getWidth() / 2 + outerRadius,
			getHeight() / 2 + outerRadius);
		// Alpha falls linearly with radius: at 120 of 350 it is (230 / 350) * 255 ≈ 167, and it
		// nears 0 close to maxRadius.
		int alpha = (int) ((double) (maxRadius - outerRadius) / maxRadius * 255);
		paint.setAlpha(alpha);
		canvas.drawOval(outerRect, paint);

		if (started) {
			innerRect.set(getWidth() / 2 - innerRadius,
				getHeight() / 2 - innerRadius,
				getWidth() / 2 + innerRadius,
				getHeight() / 2 + innerRadius);
			alpha = (int) ((double) (maxRadius - innerRadius) / maxRadius * 255);
			paint.setAlpha(alpha);
			canvas.drawOval(innerRect, paint);
			innerRadius += radiusOffset;
			if (innerRadius >= maxRadius) {
				innerRadius = initRadius;
			}
		} else {
			// One-way latch: once the outer ring first reaches threshold, started stays true and
			// the inner ring cycles on its own from then on.
			if (outerRadius >= threshold) {
				started = true;
				innerRect.set(getWidth() / 2 - innerRadius,
					getHeight() / 2 - innerRadius,
					getWidth() / 2 + innerRadius,
					getHeight() / 2 + innerRadius);
				alpha = (int) ((double) (maxRadius - innerRadius) / maxRadius * 255);
				paint.setAlpha(alpha);
				canvas.drawOval(innerRect, paint);
				innerRadius += radiusOffset;
				if (innerRadius >= maxRadius) {
					innerRadius = initRadius;
				}
			}
		}
		// Advance after drawing and wrap at maxRadius, so the radius always stays in [initRadius,
		// maxRadius).
		outerRadius += radiusOffset;
		if (outerRadius >= maxRadius) {
			outerRadius = initRadius;
		}
	}

	public int getMaxRadius() {
		return maxRadius;
	}

	public int getInitRadius() {
		return initRadius;
	}

	public int getRadiusOffset() {
		return radiusOffset;
	}
}
