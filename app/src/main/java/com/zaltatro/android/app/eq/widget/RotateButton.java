/*
 * Draws a circular knob control with a progress arc and turns touches into a value from 0 to 100.
 * Angles are measured clockwise from the bottom of the view and limited to minAngle..maxAngle.
 * onMeasure derives the centre, radii and arc bounds from the measured width, and onDraw relies on
 * them, so measuring must happen before drawing. onTouchEvent maps each touch point to an angle
 * through angleOf, stores it, redraws and reports progress to the listener. setProgress and
 * getProgress convert between the stored angle and the percentage.
 */
package com.zaltatro.android.app.eq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.common.ResourceIds;

public class RotateButton extends View {

	private float density = getResources().getDisplayMetrics().density;
	// 进度的最小与最大角度
	private float minAngle = 60;
	private float maxAngle = 300;
	/**
	 * Current knob angle in degrees, clockwise from the bottom of the view; it starts at minAngle,
	 * which is progress 0.
	 */
	private float angle = minAngle;
	/**
	 * Angle before the latest touch event, compared with angle so that drag callbacks are skipped
	 * when the knob did not move.
	 */
	private float prevAngle = 0;

	private Matrix matrix = new Matrix();

	private int viewWidth = 0;// view的像素宽度
	/**
	 * Half of viewWidth, used as both the x and the y of the centre, so the view's height is never
	 * consulted.
	 */
	private int center = 0;// 圆心x,y坐标

	// 滑动按钮与进度条半径，用以计算按钮滑动轨迹
	private int knobRadius = 0;
	private int endMarkRadius = 0;
	/**
	 * Radius of the progress arc and of the end marks, set in onMeasure from the background radius
	 * plus a dimension offset.
	 */
	private int progressRadius= 0;

	private Paint bitmapPaint = new Paint();

	/** Background **/
	private Drawable bgDrawable;
	private int bgSize = 0;

	/** Knob **/
	private Bitmap knobBitmap;
	private int knobHalfHeight = 0;

	/** 绿点 **/
	private Bitmap greenPointBitmap;
	private int greenPointHalfWidth = 0;

	/** 灰点 **/
	private Bitmap grayPointBitmap;

	/** 绿线 **/
	private Bitmap greenLineBitmap;
	private int lineHalfWidth = 0;

	/** 灰线 **/
	private Bitmap grayLineBitmap;

	/** 减号 **/
	private Bitmap minusBitmap;
	/** 加号 **/
	private Bitmap plusBitmap;
	private boolean progressAtCenter = false;

	private RectF arcRect = new RectF();
	private Paint progressPaint = new Paint();
	private Paint trackPaint = new Paint();

	private OnRoundKnobChangeListener listener = null;

	// The following points are involved in determining the angle of the knob
	private PointF centerPoint = new PointF();
	private PointF touchPoint = new PointF();
	/**
	 * Together with centerPoint it fixes the zero-degree ray that angleOf measures touch angles
	 * from.
	 */
	private PointF bottomPoint = new PointF();

	
	/**
	 * 滑动事件监听
	 * 
	 */
	public interface OnRoundKnobChangeListener {

		void onKnobDragged(int progress);

		void onKnobReleased(int progress);

	}

	public void setProgressAtCenter(boolean progressAtCenter) {
		this.progressAtCenter = progressAtCenter;
	}

	public RotateButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads the background size (attribute index 2) and the background drawable (index 0), falling
	 * back to dimension and drawable resources, then decodes every bitmap the drawing code uses.
	 */
	public RotateButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				ResourceIds.Styleable.RotateButton, defStyle, 0);

		bgSize = a.getDimensionPixelSize(2, getResources()
				.getDimensionPixelSize(R.dimen.eq_rorate_btn_bg_size));
		bgDrawable = context.getResources().getDrawable(
				a.getResourceId(0, R.drawable.eq_rotate_btn_bg));
		if (bgDrawable != null) {
			// The callback lets the drawable ask this view to redraw, and drawableStateChanged
			// keeps the drawable's state in step with the view.
			bgDrawable.setCallback(this);
			bgDrawable.setDither(true);
		}
		setFocusable(true);
		// The view must stay clickable, because onTouchEvent ignores every event otherwise.
		setClickable(true);
		knobBitmap = BitmapUtil.decodeResource(context.getResources(),
				R.drawable.kg_eq_rotate_btn_knob);
		greenPointBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.eq_rotate_btn_progress_point_green);
		grayPointBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.eq_rotate_btn_progress_point_gray);
		greenLineBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.eq_rotate_btn_progress_line_green);
		grayLineBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.eq_rotate_btn_progress_line_gray);
		minusBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.kg_eq_rotate_btn_progress_minus);
		plusBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.kg_eq_rotate_btn_progress_plus);
		a.recycle();

	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Passes states such as pressed, which onTouchEvent sets, to a stateful background.
		if (bgDrawable != null && bgDrawable.isStateful()) {
			bgDrawable.setState(getDrawableState());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example: a measured width of 200 gives center 100 and bottomPoint (100, 200).
		this.viewWidth = this.getMeasuredWidth();
		this.center = viewWidth / 2;

		centerPoint.x = center;// 圆心
		centerPoint.y = center;
		bottomPoint.x = center;
		bottomPoint.y = 2 * center;

		// Shrinks the background so that at least one offset of margin remains across the width;
		// otherwise bgSize keeps the attribute value.
		if (viewWidth - bgSize < getResources().getDimensionPixelSize(
				R.dimen.eq_rorate_btn_offset)) {
			bgSize = viewWidth
					- getResources().getDimensionPixelSize(
							R.dimen.eq_rorate_btn_offset);
		}

		int bgRadius = bgSize / 2;
		// The knob path lies one offset inside the background edge, and the progress arc lies one
		// progress offset outside it.
		this.knobRadius = bgRadius
				- getResources().getDimensionPixelSize(R.dimen.eq_rorate_btn_offset);
		this.endMarkRadius = bgRadius
				+ 4
				* getResources().getDimensionPixelSize(R.dimen.eq_rorate_btn_offset);
		this.progressRadius = bgRadius
				+ getResources().getDimensionPixelSize(
						R.dimen.eq_rorate_btn_progress_offset);

		this.knobHalfHeight = knobBitmap.getHeight() / 2;
		this.greenPointHalfWidth = greenPointBitmap.getWidth() / 2;
		this.lineHalfWidth = greenLineBitmap.getWidth() / 2;

		// Centres the background square inside the view.
		int bgOffset = (viewWidth - bgSize) / 2;
		if (bgDrawable != null) {
			bgDrawable.setBounds(bgOffset, bgOffset, bgOffset + bgSize,
					bgOffset + bgSize);
		}

		// The arc rectangle is the square of side 2 * progressRadius centred on the view, which is
		// the shape drawArc needs for a circular arc.
		bgOffset = viewWidth / 2 - progressRadius;
		arcRect.left = bgOffset;
		arcRect.top = bgOffset;
		arcRect.right = bgOffset + 2 * progressRadius;
		arcRect.bottom = bgOffset + 2 * progressRadius;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Turns on anti-aliasing and bitmap filtering for every draw call, including the rotated
		// bitmaps.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		// 画旋钮背景
		bgDrawable.draw(canvas);
		// Paint settings are reapplied on every draw before they are used; the stroke widths are
		// raw pixels and are not scaled by density.
		initPaints();
		drawKnobAndArcs(canvas);
		canvas.restore();
	}

	private void initPaints() {
		bitmapPaint.setAntiAlias(true);

		progressPaint.setAntiAlias(true);
		progressPaint.setColor(Color.parseColor("#36abfb"));
		progressPaint.setStrokeWidth(4);
		progressPaint.setStyle(Paint.Style.STROKE);

		trackPaint.setAntiAlias(true);
		trackPaint.setColor(Color.parseColor("#C1C2C4"));
		trackPaint.setStrokeWidth(2);
		trackPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * 绘制中间旋转的旋钮以及已划过的进度
	 * 
	 * @param canvas
	 */
	private void drawKnobAndArcs(Canvas canvas) {

		drawEndMarks(canvas);

		// Places the knob bitmap at the top position (angle 180) and then rotates it about the
		// centre by angle - 180. At angle 180 it is not rotated; at minAngle 60 it turns by -120
		// degrees.
		PointF p = pointOnCircle(180, knobRadius - knobHalfHeight);
		// 先将图像移到圆点坐标，再顺时针旋转angle角度。
		matrix.setTranslate(p.x + knobHalfHeight, p.y + knobHalfHeight);
		matrix.postRotate(angle - 180, center, center);
		canvas.drawBitmap(knobBitmap, matrix, bitmapPaint);

		// 绘制进度弧
		canvas.drawArc(arcRect, 90 + minAngle, angle - minAngle, false,
				progressPaint);
		// drawArc counts degrees clockwise from the right, so 90 is added to convert the
		// bottom-based angles. This track arc covers angle..maxAngle, and the arc above covers
		// minAngle..angle. For example, angle 180 gives a progress sweep of 120 starting at 150
		// and a track sweep of 120 starting at 270.
		canvas.drawArc(arcRect, angle + 90, maxAngle - angle, false,
				trackPaint);
	}

	/**
	 * 
	 * 绘制两端的减号和加号进度标记
	 * 
	 * @param canvas
	 */
	private void drawEndMarks(Canvas canvas) {
		
		// Starts the mark at the bottom of the progress circle and swings it about the centre to 5
		// degrees outside the range end. It then rotates back by the same amount about a point on
		// that ray, so the bitmap ends up moved but not tilted.
		PointF p = pointOnCircle(360, progressRadius);
		matrix.setTranslate(p.x - lineHalfWidth, p.y - lineHalfWidth);
		matrix.postRotate(minAngle - 5, center, center);
		p = pointOnCircle(minAngle - 5, center - lineHalfWidth * 4);
		matrix.postRotate(-(minAngle - 5), p.x, p.y);
		canvas.drawBitmap(minusBitmap, matrix, bitmapPaint);

		// Same placement for the plus mark, 5 degrees past maxAngle.
		p = pointOnCircle(360, progressRadius);
		matrix.setTranslate(p.x - lineHalfWidth, p.y - lineHalfWidth);
		matrix.postRotate(maxAngle + 5, center, center);
		p = pointOnCircle(maxAngle + 5, center - lineHalfWidth * 4);
		matrix.postRotate(-(maxAngle + 5), p.x, p.y);
		canvas.drawBitmap(plusBitmap, matrix, bitmapPaint);
	}

	/**
	 * Uses the law of cosines on the triangle formed by the touch point, the centre and the bottom
	 * point to get the angle at the centre (0..180). It then mirrors that angle for touches right
	 * of the centre, so the result runs 0..360 clockwise from the bottom. With width 200, touch
	 * (0, 100) gives A 141.4, B 100, C 100 and cosB 0, so the result is 90; touch (200, 100) gives
	 * 270.
	 */
	private float angleOf(PointF p1) {
		double A = Math.sqrt((p1.x - bottomPoint.x) * (p1.x - bottomPoint.x)
				+ (p1.y - bottomPoint.y) * (p1.y - bottomPoint.y));
		double B = Math.sqrt((p1.x - centerPoint.x) * (p1.x - centerPoint.x)
				+ (p1.y - centerPoint.y) * (p1.y - centerPoint.y));
		double C = Math
				.sqrt((bottomPoint.x - centerPoint.x)
						* (bottomPoint.x - centerPoint.x)
						+ (bottomPoint.y - centerPoint.y)
						* (bottomPoint.y - centerPoint.y));
		double cosB = (B * B + C * C - A * A) / (2 * B * C);

		double angleB = Math.acos(cosB);
		// acos yields NaN when B is zero (a touch exactly on the centre) or when rounding pushes
		// cosB outside -1..1; the current angle is then kept so the knob stays put.
		if (Double.isNaN(angleB))
			return angle;

		angleB = angleB * 180 / Math.PI;
		if (p1.x > centerPoint.x)
			angleB = 360 - angleB;
		return (float) angleB;
	}

	/**
	 * Inverse of angleOf: returns the point at radius r and the given angle clockwise from the
	 * bottom, or null for angles outside 0..360. The quadrant branches put angle 0 or 360 at
	 * (center, center + r), 90 at (center - r, center) and 180 at (center, center - r).
	 */
	private PointF pointOnCircle(double angle, int r) {
		PointF pf = null;
		if (angle < 0 || angle > 360) {
			return null;
		}
		pf = new PointF();
		if (angle > 270) {
			pf.x = (float) (center - (-Math.sin((360 - angle) * Math.PI / 180) * r));
			pf.y = (float) (center - (-Math.cos((360 - angle) * Math.PI / 180) * r));
		} else if (angle > 180) {
			pf.x = (float) (center - (-Math.cos((270 - angle) * Math.PI / 180) * r));
			pf.y = (float) (center + (-Math.sin((270 - angle) * Math.PI / 180) * r));
		} else if (angle > 90) {
			pf.x = (float) (center + (-Math.sin((180 - angle) * Math.PI / 180) * r));
			pf.y = (float) (center + (-Math.cos((180 - angle) * Math.PI / 180) * r));
		} else {
			pf.x = (float) (center + (-Math.sin(Math.abs(angle) * Math.PI / 180) * r));
			pf.y = (float) (center - (-Math.cos(Math.abs(angle) * Math.PI / 180) * r));
		}
		return pf;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A view that is not clickable still consumes events but never moves.
		if (!this.isClickable()) {
			return true;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			// Stops a scrolling parent from taking over the gesture once the finger is down.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;

		case MotionEvent.ACTION_MOVE:
			setPressed(true);
			break;

		case MotionEvent.ACTION_UP:
			setPressed(false);
			break;

		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			break;
		}

		// Every event, including down, up and cancel, moves the knob to the touch position.
		prevAngle = angle;
		touchPoint = new PointF(event.getX(), event.getY());

		float touchAngle = angleOf(touchPoint);

		// 角度限制在最小与最大角度之间
		angle = touchAngle < minAngle ? minAngle
				: (touchAngle > maxAngle ? maxAngle : touchAngle);

		invalidate();

		if (this.listener != null) {
			// Maps minAngle..maxAngle linearly onto 0..100 and truncates: angle 180 gives (120 /
			// 240) * 100 = 50.
			int progress = (int) ((angle - minAngle) / (maxAngle - minAngle) * 100);
			// Up and cancel cleared the pressed state above, so they report a release; moves
			// report a drag only when the angle changed.
			if (isPressed()) {
				if (prevAngle != angle)
					listener.onKnobDragged(progress);
			} else {
				listener.onKnobReleased(progress);
			}
		}

		return true;
	}

	public void setOnRoundKnobChangeListener(OnRoundKnobChangeListener listener) {
		this.listener = listener;
	}

	// get current Progress of value
	public int getProgress() {
		// The cast truncates, so angle 62 gives 0.83 and returns 0.
		return (int) ((angle - minAngle) / (maxAngle - minAngle) * 100);
	}

	// set Progress of value
	public void setProgress(int progress) {
		// Inverse of getProgress, and it does not notify the listener: progress 25 gives 60 + 0.25
		// * 240 = 120 degrees. postInvalidate lets callers use it from any thread.
		angle = minAngle + progress / 100f * (maxAngle - minAngle);
		postInvalidate();
	}
}
