/*
 * Overlays a repeated, slanted text watermark on an activity's content. A single shared instance
 * holds the text, alpha, color and size. The setters update these and return the instance, so
 * calls can be chained before show. show or showWithText put a full-size FrameLayout into
 * android.R.id.content with a WaterMarkDrawable as its background. That drawable reads the shared
 * fields each time it draws, so later setter calls affect the next redraw.
 */
package com.zaltatro.android.auto.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.common.utils.SystemUtils;

import java.lang.ref.WeakReference;

public class WaterMarkUtil {
    private static final String TAG = "WaterMarkUtil";
    private WaterMarkUtil() {
    }

    /**
     * Created lazily by getInstance. Every setter returns this field.
     */
    private static WaterMarkUtil instance;

    public static WaterMarkUtil getInstance() {
        if (instance == null) {
            synchronized (WaterMarkUtil.class) {
                instance = new WaterMarkUtil();
            }
        }
        return instance;
    }

    private String watermarkText = "测试版，禁止商用";
    /**
     * Alpha runs from 0 to 255. The default of 30 is roughly 12% opacity.
     */
    private int alpha = 30;
    /**
     * Color 0 has zero alpha. draw then replaces the alpha with the alpha field, so the default
     * draws black text at alpha 30.
     */
    private int color = 0;
    private float textSize = 22;

    public WaterMarkUtil setAlpha2(int alpha) {
        this.alpha = alpha;
        return instance;
    }

    public WaterMarkUtil setText(String watermarkText) {
        this.watermarkText = watermarkText;
        return instance;
    }

    public WaterMarkUtil setColor(int color) {
        this.color = color;
        return instance;
    }

    public WaterMarkUtil setTextSize(float textSize) {
        this.textSize = textSize;
        return instance;
    }

    public void show(Activity activity) {
        WeakReference<Activity> mActivity = new WeakReference<>(activity);
        if (mActivity == null || mActivity.get() == null) return;
        showWithText(mActivity.get(), watermarkText);
    }

    /**
     * Holds the last overlay. It is reused while it belongs to the same activity and replaced when
     * the activity changes.
     */
    private FrameLayout container;

    public void showWithText(Activity activity, String text) {
        WeakReference<Activity> mActivity = new WeakReference<>(activity);
        if (mActivity == null || mActivity.get() == null) return;
        // Stores the text in the shared field, so later show calls reuse it.
        setText(text);

        //添加水印布局
        WaterMarkDrawable waterMarkDrawable = new WaterMarkDrawable();
        ViewGroup mContentView = mActivity.get().findViewById(android.R.id.content);
        if (null == container || container.getContext() != mActivity.get()){
            container = new FrameLayout(mActivity.get());
        }
        // A view that still has a parent cannot be added again. Detaching it first lets the
        // container be re-shown on the same activity.
        ViewParent parent = container.getParent();
        if (parent != null){
            ((ViewGroup) parent).removeView(container);
        }
        // -1 is MATCH_PARENT, so the overlay covers the whole content area.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        container.setLayoutParams(layoutParams);
        container.setBackground(waterMarkDrawable);
        // Added last, the overlay sits above the existing content views.
        mContentView.addView(container);
    }


    /**
     * A non-static inner class, so draw reads the outer alpha, color, textSize and watermarkText
     * fields directly.
     */
    private class WaterMarkDrawable extends Drawable {

        private Paint paint;

        public WaterMarkDrawable() {
            paint = new Paint();
        }

        /**
         * Draws a grid of slanted text across the bounds, using the outer fields.
         */
        @Override
        public void draw(@NonNull Canvas canvas) {

            //获取宽高
            int windowWidth = getBounds().right;
            int windowHeight = getBounds().bottom;

            //设置颜色
            paint.setColor(color);
            //设置字体大小
            paint.setTextSize(SystemUtils.dip2px(textSize));
            //开启抗锯齿
            paint.setAntiAlias(true);
            //获取水印文字宽度
            float textWidth = paint.measureText(watermarkText);
            Log.d(TAG, "width = " + windowWidth + " || height = " + windowHeight + "|| textWidth = " +textWidth);
            //绘制背景，透明
            canvas.drawColor(Color.TRANSPARENT);
            //根据间隔距离，计算绘制多少列数
            int maxColumn = windowWidth / WATERMARK_COLUMN_SPACE + 1;
            // This must follow setColor, because setColor also replaces the paint's alpha.
            paint.setAlpha(alpha);
            for (int j = 0; j < WATERMARK_COLUMN_NUM; j++) {
                //绘制多少列
                for (int k = 0; k < maxColumn; k++) {
                    //绘制路径初始位置，每行起始坐标x,y
                    float startX = k * WATERMARK_COLUMN_SPACE;
                    // windowHeight / 5 uses integer division. A height of 1000 puts rows j = 0 to
                    // 5 at y = 200, 400, …, 1200, so the last row is past the bottom and is
                    // clipped.
                    float startY = WATERMARK_ROW_SPACE + windowHeight / 5 * j;
                    //指定水印路径
                    Path path = new Path();
                    //指定绘制线路起点
                    path.moveTo(startX, startY);
                    //指定绘制终点, 水印文字起点
                    path.lineTo(startX + textWidth, startY - textWidth / 4);
                    //绘制线路
                    canvas.drawPath(path, paint);
                    // Zero offsets place the text starting at the path's start point, directly
                    // along the slanted line.
                    canvas.drawTextOnPath(watermarkText, path, 0, 0, paint);

                }
            }
            //保存画布
            canvas.save();
            //恢复
            canvas.restore();
        }

        /**
         * 水印绘制的行数
         */
        private int WATERMARK_COLUMN_NUM = 6;

        /**
         * 水印绘制行的间隔，单位：px(像素)
         */
        private int WATERMARK_ROW_SPACE = 200;

        /**
         * 水印绘制列的间隔，单位：px(像素)
         */
        private int WATERMARK_COLUMN_SPACE = 600;

        /**
         * Left empty. Transparency comes from the outer alpha field instead.
         */
        @Override
        public void setAlpha(@IntRange(from = 0L, to = 255L) int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

}
