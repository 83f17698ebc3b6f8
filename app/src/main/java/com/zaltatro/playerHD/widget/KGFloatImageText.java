package com.zaltatro.playerHD.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Text that flows around a picture: the picture sits at its given place, the lines beside it
 * start after the picture and its margin, the lines below it take the whole width.
 */
public class KGFloatImageText extends View {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect imageRect = new Rect();
    private final Rect imageMargin = new Rect();
    private Bitmap image;
    private String text = "";
    private int spacing;

    public KGFloatImageText(Context context) {
        this(context, null);
    }

    public KGFloatImageText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextSize(24f);
    }

    /** Text size in pixels. */
    public void setTextSize(float px) {
        paint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    /** Room kept free around the picture (right and bottom before the text). */
    public void setImageMargin(Rect margin) {
        imageMargin.set(margin);
        requestLayout();
        invalidate();
    }

    /** Extra room between lines, in pixels. */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
        requestLayout();
        invalidate();
    }

    public void setImage(Bitmap bitmap, int left, int top, int width, int height) {
        this.image = bitmap;
        imageRect.set(left, top, left + width, top + height);
        requestLayout();
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int lineHeight = lineHeight();
        int lines = breakLines(width).size();
        int height = getPaddingTop() + lines * lineHeight + getPaddingBottom();
        if (image != null) {
            height = Math.max(height, getPaddingTop() + imageRect.bottom + imageMargin.bottom);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image != null && !image.isRecycled()) {
            Rect dst = new Rect(imageRect);
            dst.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawBitmap(image, null, dst, null);
        }
        int lineHeight = lineHeight();
        float baseline = getPaddingTop() - paint.ascent();
        List<int[]> lines = breakLines(getWidth());
        for (int i = 0; i < lines.size(); i++) {
            int[] line = lines.get(i);
            canvas.drawText(text, line[0], line[1], getPaddingLeft() + startX(i * lineHeight), baseline
                    + i * lineHeight, paint);
        }
    }

    private int lineHeight() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return fm.descent - fm.ascent + spacing;
    }

    /** Where a line whose top is at y starts: after the picture while the line is beside it. */
    private int startX(int y) {
        if (image != null && y < imageRect.bottom + imageMargin.bottom) {
            return imageRect.right + imageMargin.right;
        }
        return 0;
    }

    /** The text as lines (start, end) that fit the width, broken at new lines and at the edge. */
    private List<int[]> breakLines(int width) {
        List<int[]> lines = new ArrayList<int[]>();
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        if (contentWidth <= 0 || text.length() == 0) {
            return lines;
        }
        int lineHeight = lineHeight();
        int start = 0;
        while (start < text.length()) {
            if (text.charAt(start) == '\n') {
                lines.add(new int[] {start, start});
                start++;
                continue;
            }
            int available = contentWidth - startX(lines.size() * lineHeight);
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            int count = available > 0 ? paint.breakText(text, start, end, true, available, null) : 0;
            if (count <= 0) {
                count = 1;
            }
            lines.add(new int[] {start, start + count});
            start += count;
            if (start < text.length() && text.charAt(start) == '\n') {
                start++;
            }
        }
        return lines;
    }
}
