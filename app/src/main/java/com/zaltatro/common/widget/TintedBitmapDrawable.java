/*
 * Bitmap drawable that tints its bitmap on draw, using a PorterDuff color filter when a mode is
 * set, otherwise a lighting filter together with the tint color's alpha.
 */
package com.zaltatro.common.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;

/**
 * A {@link BitmapDrawable} that tints its bitmap with a color when drawn.
 */
public final class TintedBitmapDrawable extends BitmapDrawable {
    /** Mode of the PorterDuff tint filter, or null to tint with a lighting filter. */
    private PorterDuff.Mode tintMode;
    private PorterDuffColorFilter tintFilter; 
    private int tintColor;
    private int tintAlpha;

	  public TintedBitmapDrawable(Resources res, Bitmap bitmap, int color) {
		super(res, bitmap);
		tintColor = color;
		tintAlpha = Color.alpha(color);

	  }
    
    public TintedBitmapDrawable(Resources res, int resId, int color) {
        super(res, BitmapFactory.decodeResource(res, resId));
        tintColor = color;
        tintAlpha = Color.alpha(color);
    }
    
    @Override
    public void draw(Canvas canvas) {
        final Paint paint = getPaint();
        // The tint filter is built lazily on a draw that finds no color filter on the paint; a
        // filter already on the paint, including one built by an earlier draw, is kept.
        if (paint.getColorFilter() == null) {
        	if (tintMode != null) {
        		paint.setColorFilter(tintFilter = new PorterDuffColorFilter(tintColor, tintMode));
			} else {
				// The lighting filter multiplies each RGB channel by the tint's channel and
				// ignores alpha, so alpha goes through the paint: tint 0x80FF0000 keeps red,
				// zeroes green and blue and draws at alpha 128.
				paint.setColorFilter(new LightingColorFilter(tintColor, 0));
				paint.setAlpha(tintAlpha);
			}
        }
        super.draw(canvas);
    }

    @Override
    public void setTint(int color) {
        // Only stores the color and alpha; they are read when draw builds a filter for a paint
        // that has none.
        tintColor = color;
        tintAlpha = Color.alpha(color);
    }
    /**
     * Tints the bitmap with a source-in PorterDuff color filter.
     */
    public void applySrcInMode() {
		setColorFilterMode(PorterDuff.Mode.SRC_IN);
    }

	public void setColorFilterMode(PorterDuff.Mode mode) {
		tintMode = mode;
	}

}
