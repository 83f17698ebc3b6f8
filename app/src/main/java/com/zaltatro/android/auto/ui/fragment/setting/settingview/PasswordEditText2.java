/*
 * Draws the PIN field as maxLength separate rounded cells with a fixed gap between them, and
 * centers a dot in each cell for every character in the text. It replaces the parent's onDraw
 * entirely, so the parent's border, dividers and dot placement are not used; only maxLength,
 * dotRadius and dotColor are shared. Colors come from the applySkinColors override, and
 * updatePaints creates the three paints lazily and recolors them at the start of every draw.
 */
package com.zaltatro.android.auto.ui.fragment.setting.settingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.style.SkinColorRole;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.SystemUtils;

public class PasswordEditText2 extends PasswordEditText {

    /**
     * Created in updatePaints on the first draw, not in the constructor.
     */
    private Paint strokePaint, fillPaint, dotPaint;
    /**
     * These get their values from applySkinColors, which the parent constructor calls before this
     * class's field initializers run; an initializer here would overwrite those values.
     */
    private int strokeColor, fillColor;
    /**
     * Gap in px between cells; it is assigned only after the parent constructor returns.
     */
    private int spacing = SystemUtils.dip2px(getContext(), 12.0F);
    private final RectF cellRect = new RectF();
    /**
     * Upper limit of the cell corner radius; drawCell shrinks it for small cells.
     */
    private final int cornerRadius2 = SystemUtils.dip2px(4.0F);

    private int cellWidth2;





    public PasswordEditText2(Context context) {
        super(context);
    }

    public PasswordEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    private void drawCells(Canvas canvas) {
        for (int i = 0; i < maxLength; i++) {
            // Cell i starts after i cells and i gaps; with cellWidth2 73 and spacing 36, cell 2
            // spans 218 to 291.
            int left = (cellWidth2 + spacing) * i;
            cellRect.set(left, 0, left + cellWidth2, getHeight());
            drawCell(canvas, cellRect);

        }
    }

    private void drawCell(Canvas canvas, RectF rect) {
        // 绘制圆角矩形背景
        float cornerRadius = Math.min(cornerRadius2, Math.min(rect.width(), rect.height()) * 0.5f);

        // 填充绘制
        if (fillPaint == null) {
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        // Fill is drawn first so the stroke lands on top of it.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius , fillPaint);

        // 描边绘制
        if (strokePaint == null) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius , strokePaint);
    }

    private void updatePaints() {
        if (strokePaint == null) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
        }
        if (fillPaint == null) {
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);
        }
        if (dotPaint == null) {
            dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dotPaint.setStyle(Paint.Style.FILL);
        }
        fillPaint.setColor(fillColor);
        strokePaint.setColor(strokeColor);
        dotPaint.setColor(dotColor);
    }


    /**
     * Runs during the parent constructor as well as from updateSkin and setSupportSkin; the fill,
     * stroke and dot colors set here ignore the skin flag.
     */
    @Override
    protected void applySkinColors() {
        super.applySkinColors();
        fillColor = Color.parseColor("#80FFFFFF");
        strokeColor = Color.parseColor("#80FFFFFF");
        dotColor = SkinManager.getInstance().getColor(SkinColorRole.PRIMARY_TEXT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Same division as the parent but with spacing in place of dividers: width 400, spacing 36
        // and maxLength 4 give (400 - 108) / 4 = 73.
        cellWidth2 = (getWidth() - (maxLength - 1) * spacing) / maxLength;

        // The paints must exist and carry their colors before drawCells and the dot loop use them.
        updatePaints();
        drawCells(canvas);
        // Each dot reuses the cell geometry of the same index, so it sits at that cell's center.
        int textLength = getText().length();
        for (int i = 0; i < textLength; i++) {
            int left = (cellWidth2 + spacing) * i;
            cellRect.set(left, 0, left + cellWidth2, getHeight());
            canvas.drawCircle(cellRect.centerX(), cellRect.centerY(), dotRadius, dotPaint);
        }


    }


}
