/*
 * Draws a numeric PIN entry as one bordered box that dividers split into maxLength cells, with a
 * filled dot in each cell for every character typed instead of the digits. Sizes and the skin flag
 * come from XML attributes. applySkinColors then sets the three colors from the skin manager or
 * from fixed resources, and updateSkin and setSupportSkin repeat that and redraw. onDraw
 * recomputes the cell width from the current view width on each frame, and drawDividers and
 * drawDots place their shapes from that width. Callers report text changes through onInputChanged,
 * which notifies the full-password listener once the length reaches maxLength.
 */
package com.zaltatro.android.auto.ui.fragment.setting.settingview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.style.SkinColorRole;

import com.zaltatro.common.ResourceIds;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;

public class PasswordEditText extends AppCompatEditText implements com.zaltatro.common.skinpro.widget.SkinWidget {

    /**
     * Number of cells drawn, and the length at which onInputChanged reports a full password;
     * subclasses read it.
     */
    protected int maxLength = 4; // 最大长度

    // 自定义属性
    private int lineColor;     // 方框颜色
    private int lineWidth = 1; // 方框宽度
    protected int cornerRadius = 0; // 圆角半径
    /**
     * Field initializers run while lineColor is still 0, so dividerColor and dotColor start as 0
     * until readAttributes and applySkinColors assign them.
     */
    private int dividerColor = lineColor; // 分隔符颜色
    private int dividerWidth = 1; // 分隔符宽度
    protected int dotColor = lineColor; // 圆点颜色
    protected int dotRadius = 4; // 圆点半径


    // 绘制相关
    private Paint paint;
    /**
     * Written by onDraw before drawDividers and drawDots read it, so those two depend on running
     * after that assignment.
     */
    protected int cellWidth; // 每个小框的宽度

    // 回调接口
    private OnPasswordFullListener passwordFullListener;

    /**
     * When false, applySkinColors uses fixed resource colors and updateSkin does nothing.
     */
    private boolean skinEnabled = true;


    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        readAttributes(context, attrs);
        // Limits the keyboard to digits.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        // Runs after readAttributes, so the colors it assigns replace those read from XML; only
        // the sizes, corner radius and skin flag from attributes reach the drawing.
        applySkinColors();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.PasswordEditText);
        // getDimension returns pixels, and the defaults are the field values taken as dp and
        // converted, e.g. dotRadius 4 becomes dip2px(4); the indices are positions in the
        // styleable array.
        dividerWidth = (int) ta.getDimension(4, SystemUtils.dip2px(dividerWidth));
        dotRadius = (int) ta.getDimension(8, SystemUtils.dip2px(dotRadius));
        lineWidth = (int) ta.getDimension(2, SystemUtils.dip2px(lineWidth));
        cornerRadius = (int) ta.getDimension(1, 0.0F);
        lineColor = ta.getColor(0, 0xFFFFFF00); // 默认黄色
        dividerColor = ta.getColor(3, dividerColor);
        dotColor = ta.getColor(6, dividerColor);
        skinEnabled = ta.getBoolean(5, true);
        ta.recycle();
    }

    /**
     * super.onDraw is not called, so the EditText does not paint its text, only the box, dividers
     * and dots. Example: width 400, dividerWidth 2 and maxLength 4 give (400 - 6) / 4 = 98 px per
     * cell, with integer division dropping the half pixel.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 计算每个小框的实际宽度
        cellWidth = (getWidth() - (maxLength - 1) * dividerWidth) / maxLength;

        // 绘制外边框和分隔符
        drawBorder(canvas);
        drawDividers(canvas);
        drawDots(canvas);
    }

    private void drawBorder(Canvas canvas) {
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);

        // The rectangle is inset by lineWidth on each side so the stroke, which is centered on the
        // edge, stays inside the view.
        RectF rect = new RectF(
                lineWidth, lineWidth,
                getWidth() - lineWidth ,
                getHeight() - lineWidth);

        if (cornerRadius == 0) {
            canvas.drawRect(rect, paint);
        } else {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }

    private void drawDividers(Canvas canvas) {
        paint.setStrokeWidth(dividerWidth);
        paint.setColor(dividerColor);

        // 绘制分隔线
        for (int i = 0; i < maxLength - 1; i++) {
            // Divider i sits after i+1 cells and i+1 divider widths, shifted by the border width;
            // with cellWidth 98, dividerWidth 2 and lineWidth 1 the first divider is at x = 98 + 2
            // + 1 = 101.
            int x = cellWidth * (i + 1) + dividerWidth * (i + 1) + lineWidth; // 添加lineWidth偏移
            canvas.drawLine(x, lineWidth, x, getHeight() - lineWidth, paint);
        }
    }

    private void drawDots(Canvas canvas) {
        // The dot count follows the current editable text, not the string passed to
        // onInputChanged.
        int textLength = getText().length();
        paint.setColor(dotColor);
        paint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < textLength; i++) {
            // Dot i is centered in cell i: with cellWidth 98, dividerWidth 2 and lineWidth 1, dot
            // 0 is at x = 49 + 1 = 50 and dot 1 at 98 + 49 + 2 + 1 = 150.
            int cx = cellWidth * i + cellWidth / 2 + i * dividerWidth + lineWidth; // 添加lineWidth偏移
            int cy = getHeight() / 2;
            canvas.drawCircle(cx, cy, dotRadius, paint);
        }

    }

    /**
     * Inputs longer than maxLength return without a redraw, an input of exactly maxLength fires
     * the listener before redrawing, and shorter ones only redraw; input must be non-null.
     */
    public void onInputChanged(String input) {
        if (input.length() > maxLength) {
            return;
        }

        if (input.length() == maxLength && passwordFullListener != null) {
            passwordFullListener.onPasswordFull(input);
        }

        invalidate();
    }

    public interface OnPasswordFullListener {
        void onPasswordFull(String password);
    }


    // Setters
    public void setPasswordFullListener(OnPasswordFullListener listener) {
        this.passwordFullListener = listener;
    }

    @Override
    public void updateSkin() {
        // Skipped entirely while skinning is off, so the resource colors set by
        // setSupportSkin(false) stay in place.
        if (skinEnabled) {
            applySkinColors();
            invalidate(); // 重绘视图以应用新颜色
        }
    }

    protected void applySkinColors() {
        if (skinEnabled) {
            lineColor = SkinManager.getInstance().getColor(SkinColorRole.LINE);
            // 设置圆点颜色
            dotColor = SkinManager.getInstance().getColor(SkinColorRole.COMMON_WIDGET);
           // 设置分割线颜色
            dividerColor = SkinManager.getInstance().getColor(SkinColorRole.LINE);
        } else {
            lineColor = getResources().getColor(R.color.skin_line);
            dotColor = getResources().getColor(R.color.skin_common_widget);
            dividerColor = getResources().getColor(R.color.skin_line);
        }
    }

    /**
     * Unlike updateSkin, this recolors in both modes, switching between skin-manager colors and
     * fixed resource colors.
     */
    public void setSupportSkin(boolean supportSkin){
        this.skinEnabled = supportSkin;
        applySkinColors();
        invalidate(); // 重绘视图以应用新颜色
    }
}
