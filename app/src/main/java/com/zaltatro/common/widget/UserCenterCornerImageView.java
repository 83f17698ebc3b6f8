/*
 * Rounded image view that shows a solid bitmap in the skin color at a set size, and draws a
 * translucent rounded overlay while pressed, focused or selected. setBitmapSize stores the size
 * and rebuilds the bitmap through updateSkin, which the skin system can also call. Without a
 * positive size the image is cleared. drawableStateChanged tracks the active state, and onDraw
 * paints the overlay over the image with the view's corner radius.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import app.style.SkinColorRole;
import com.zaltatro.common.ResourceIds;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;

/**
 * Description：个人中心icon(即歌单icon)的id控件，可维持圆角，点击态有遮罩
 */
public class UserCenterCornerImageView extends RoundedImageView implements SkinWidget {
    /**
     * Set by drawableStateChanged and read in onDraw.
     */
    private boolean stateActive = false;
    private Paint overlayPaint;
    private int shadowColor = 0;//默认是透明色
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Used both to round the view and to round the pressed overlay, so the overlay matches the
     * corners.
     */
    private int cornerRadius;
    public UserCenterCornerImageView(Context context) {
        super(context);
        initView();
    }

    public UserCenterCornerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserCenterCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Fills a width x height ARGB_8888 bitmap with one color. Both sizes must be positive for
     * createBitmap, which updateSkin checks before calling.
     */
    private Bitmap createColorBitmap(@ColorInt int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Rect rect = new Rect(0, 0, width, height);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);
        return bitmap;
    }


    private void initView() {
        shadowColor = Color.parseColor("#4c000000");
        overlayPaint = new Paint();
        overlayPaint.setAntiAlias(true);
        overlayPaint.setColor(0x44000000);
        overlayPaint.setStyle(Paint.Style.FILL);
        cornerRadius = (int) SystemUtils.getDimenValue(getContext(), ResourceIds.Dimen.kg_navigation_playlist_icon_corner_radius);
        setCornerRadius(cornerRadius);
    }

    /**
     * 实际的bitmap大小
     */
    public void setBitmapSize(int width, int height) {
        this.bitmapWidth = width;
        this.bitmapHeight = height;
        updateSkin();
    }

    @Override
    public void updateSkin() {
        Bitmap bitmap = null;
        // A zero or negative size leaves bitmap null, which clears the image instead of passing an
        // invalid size to createBitmap.
        if (bitmapWidth > 0 && bitmapHeight > 0) {
            // Keeps the low 24 RGB bits of the skin color and ORs a fixed constant into the upper
            // bits.
            int color = SkinManager.getInstance().getColor(SkinColorRole.BASIC_WIDGET) & 0xffffff | 0xf000000;
            bitmap = createColorBitmap(color, bitmapWidth, bitmapHeight);
        }
        setImageBitmap(bitmap);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressed, focused or selected each turn the overlay on. Both branches invalidate, so the
        // overlay appears or disappears at once.
        if (isPressed() || isFocused() || isSelected()) {
            stateActive = true;
            invalidate();
        } else {
            stateActive = false;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stateActive) {
            // The overlay covers the measured size and is rounded with cornerRadius.
            RectF dst = new RectF(0f, 0f, getMeasuredWidth(), getMeasuredHeight());
            canvas.drawRoundRect(dst, cornerRadius, cornerRadius, overlayPaint);
        }

    }
}
