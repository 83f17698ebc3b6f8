package com.zaltatro.common.widget;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.RequiresApi;
import androidx.core.graphics.BitmapCompat;
import androidx.core.view.GravityCompat;

/**
 * A {@link Drawable} that renders a Bitmap as a rounded or circular image.
 * <p>
 * Use {@link #setCornerRadius(float)} or {@link #setCircular(boolean)} to make the Bitmap appear rounded.  When a Bitmap is in circular mode the smallest edge of the Bitmap is scaled to fill the
 * Drawable's bounds.  When a Bitmap is in rounded mode bitmap with maintain its intrinsic dimensions but the corners will be clipped.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
@RequiresApi(Build.VERSION_CODES.GINGERBREAD)
public class RoundedBitmapDrawable extends Drawable {
    /**
     * Anti-aliasing smooths the rounded edge, and filtering smooths the scaled bitmap.
     */
    private static final int PAINT_FLAGS = Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG;
    private int targetDensity = DisplayMetrics.DENSITY_DEFAULT;
    private int gravity = Gravity.FILL;

    private boolean circular;
    private final Bitmap bitmap;
    private final Paint paint;
    private final BitmapShader shader;
    final Rect dstRect = new Rect();   // Gravity.apply() mutates this
    private final RectF dstRectF = new RectF();
    private Path clipPath;
    private final Matrix shaderMatrix = new Matrix();
    private int scaledWidth;
    private int scaledHeight;
    private boolean dirty = true;
    private float cornerRadius;
    private int mogoColor;
    private Paint mogoPaint;
    private boolean showMogo;
    private boolean sameCornerRadius = true;
    private float[] radii;
    private Matrix mapMatrix;
    private int mapWidth;
    private int mapHeight;

    /**
     * A null res keeps the default density of 160 dpi. A null bitmap leaves the intrinsic size at
     * -1 and no shader, and draw() then does nothing.
     */
    public RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        paint = new Paint(PAINT_FLAGS);

        if (res != null) {
            targetDensity = res.getDisplayMetrics().densityDpi;
        }
        this.bitmap = bitmap;
        if (this.bitmap != null) {
            computeScaledSize();
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        } else {
            scaledHeight = scaledWidth = -1;
            shader = null;
        }
        sameCornerRadius = true;
        
        mogoPaint = new Paint(PAINT_FLAGS);
        mogoPaint.setStyle(Paint.Style.FILL);
    }

    private void computeScaledSize() {
        scaledWidth = bitmap.getScaledWidth(targetDensity);
        scaledHeight = bitmap.getScaledHeight(targetDensity);
    }

    private void updateRadius() {
        // The integer division happens before the value is stored. For a 101x61 bitmap, min is 61
        // and the radius is 30, not 30.5.
        cornerRadius = Math.min(scaledHeight, scaledWidth) / 2;
    }

	@Override
    public void draw(Canvas canvas) {
    	Bitmap bitmap=this.bitmap;
        if (bitmap == null)
            return;
        // The rect is recomputed before the shader check, because updateDstRect may install the
        // shader on the paint.
        updateDstRect();
        
        // No shader means no rounding, so the bitmap is drawn plainly with square corners.
        if (paint.getShader() == null) {
            canvas.drawBitmap(bitmap, null, dstRect, paint);
            if(showMogo) {
                mogoPaint.setColor(mogoColor);
                canvas.drawRect(dstRect, mogoPaint);
            }
        } else {
        	if(sameCornerRadius) {
                canvas.drawRoundRect(dstRectF, cornerRadius, cornerRadius, paint);
				Log.d("RoundedBitmap", "showMogo:"+showMogo);
	            if(showMogo) {
	            	mogoPaint.setColor(mogoColor);
					Log.d("RoundedBitmap", "drawRoundRect:" + dstRectF);
					canvas.drawRoundRect(dstRectF, cornerRadius, cornerRadius, mogoPaint);
	            }
        	} else {
        		// The path is reused across draws and rebuilt from the current rect and radii each
        		// time.
        		if(clipPath==null)
        			clipPath=new Path();
        		clipPath.reset();
        		clipPath.addRoundRect(dstRectF, radii, Path.Direction.CCW);
        		clipPath.close();
        		canvas.drawPath(clipPath, paint);
        		if(showMogo) {
        			mogoPaint.setColor(mogoColor);
        			canvas.drawPath(clipPath, mogoPaint);
        		}
        	}
        		
            
        }
    }

    @Override
    public int getOpacity() {
        int gravity = this.gravity;
        if (gravity != Gravity.FILL || circular) {
            // A smaller bitmap than its container is only transparent at its corners, so
            // it would be threading hairs to try to detect that as Gravity.CENTER or a small
            // cornerRadius.
            return PixelFormat.TRANSLUCENT;
        }

        Bitmap bm = bitmap;
        if (bm != null && !bm.hasAlpha()
                && paint.getAlpha() >= 255 && !isRounded(cornerRadius) && sameCornerRadius) {
            // The bitmap is opaque and we're not drawing partially transparent pixels in the
            // corners so we know the result will be opaque.
            return PixelFormat.OPAQUE;
        }

        // We can't make any assumptions, the result may be translucent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Sets whether the paint used to draw the bitmap is anti-aliased.
     *
     * @param enabled true if the paint should be anti-aliased, false otherwise
     *
     */
    public void setAntiAlias(boolean enabled) {
        paint.setAntiAlias(enabled);
        invalidateSelf();
    }

    /**
     * Returns whether the paint used to draw the bitmap is anti-aliased.
     *
     * @return true if the paint is anti-aliased, false otherwise
     *
     */
    public boolean isAntiAlias() {
        return paint.isAntiAlias();
    }

    /**
     * Sets whether this drawable is circular.
     *
     * @param circular <code>true</code> if the drawable is circular,<code>false</code> otherwise
     * @see #setCornerRadius(float)
     */
    public void setCircular(boolean circular) {
    	// Marks the rect dirty so the next draw recomputes it as a centred square. Turning
    	// circular off goes through setCornerRadius(0), which also removes the shader.
    	dirty = true;
        this.circular = circular;
        if (circular) {
            updateRadius();
            paint.setShader(shader);
            invalidateSelf();
        } else {
            setCornerRadius(0);
        }
    }

    /**
     * Returns whether the drawable is circular.
     *
     * @return <code>true</code> if this is a circular drawable, <code>false</code> otherwise
     */
    public boolean isCircular() {
        return circular;
    }

    /**
     * Sets the same corner radius for all corners of the bitmap.
     *
     * @param cornerRadius the corner radius to set in pixels.
     * @see #getCornerRadius()
     */
    public void setCornerRadius(float cornerRadius) {
    	// Reset before the equality check, so passing the current radius still switches back from
    	// per-corner radii. In that case nothing is invalidated and circular is left unchanged.
    	sameCornerRadius = true;
        if (this.cornerRadius == cornerRadius) {
            return;
        }
        circular = false;
        // A radius at or below 0.05 counts as square, and the shader is dropped so draw() uses
        // plain drawBitmap.
        if (isRounded(cornerRadius)) {
            paint.setShader(shader);
        } else {
            paint.setShader(null);
        }
        this.cornerRadius = cornerRadius;
        invalidateSelf();
    }

    /**
     * Sets a separate radius for each corner. When all radii are equal this is the same as
     * {@link #setCornerRadius(float)}.
     */
    public void setCornerRadii(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        // Path.addRoundRect expects 8 values, an x and y radius per corner. They run top-left,
        // top-right, bottom-right, bottom-left.
        radii = new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom};
        // All four equal collapses to the single-radius path, so drawRoundRect is used instead of
        // a Path.
        if (leftTop == rightTop && rightTop == rightBottom && rightBottom == leftBottom) {
            setCornerRadius(leftTop);
        } else {
            sameCornerRadius = false;
            paint.setShader(shader);
            invalidateSelf();
        }
    }

    /**
     * @return the current corner radius
     *
     * @see #setCornerRadius(float)
     */
    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Sets whether the bitmap should have mipmaps generated for it. This allows for better
     * down-sampling and anti-aliasing.
     *
     * @param mipMap True if a mipMap should be generated.
     *
     * @see BitmapCompat#setHasMipMap(Bitmap, boolean)
     */
    public void setMipMap(boolean mipMap) {
    	Bitmap bitmap=this.bitmap;
        if (bitmap != null) {
        	BitmapCompat.setHasMipMap(bitmap, mipMap);
            invalidateSelf();
        }
    }

    /**
     * @return True if the bitmap has a mipMap
     * @see #setMipMap(boolean)
     * @see BitmapCompat#hasMipMap(Bitmap)
     */
    public boolean hasMipMap() {
    	Bitmap bitmap=this.bitmap;
        return bitmap != null && BitmapCompat.hasMipMap(bitmap);
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    /** Returns the alpha value of the drawable's paint. */
    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    /** Returns the color filter of the drawable's paint. */
    @Override
    public ColorFilter getColorFilter() {
        return paint.getColorFilter();
    }

    @Override
    public void setDither(boolean dither) {
        paint.setDither(dither);
        invalidateSelf();
    }

    /** Sets whether the bitmap should be filtered or not. */
    @Override
    public void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
        invalidateSelf();
    }

    /**
     * Returns the gravity used to position/stretch the bitmap within its bounds.
     * See {@link #setGravity(int)}.
     *
     * @return the Gravity used for the bitmap.
     * @see #setGravity(int)
     */
    public int getGravity() {
        return gravity;
    }

    /**
     * Sets how the bitmap should be positioned/stretched within this drawable's bounds.
     *
     * @param gravity the gravity to set - {@link Gravity#CENTER},{@link Gravity#FILL}, {@link Gravity#CENTER_HORIZONTAL}, etc.
     * @see #getGravity()
     */
    public void setGravity(int gravity) {
        if (this.gravity != gravity) {
            this.gravity = gravity;
            dirty = true;
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return scaledWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return scaledHeight;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // A circular radius tracks the bounds. updateDstRect later overwrites it with half the
        // drawn square's side.
        if (circular) {
            updateRadius();
        }
        dirty = true;
    }

    /**
     * This does not mark the rect dirty, so the mapping takes effect only on the next recompute
     * (bounds, gravity or circular change).
     */
    public void setMapping(Matrix matrix, int width, int height) {
    	mapMatrix = matrix;
    	mapWidth = width;
    	mapHeight = height;
    }

    /**
     * Work is skipped unless a size, gravity or shape change set dirty.
     */
    void updateDstRect() {
        if (dirty) {
            if (circular) {
                // Attempt to fill the bounds rectangle.
                final int minDimen = Math.min(scaledWidth, scaledHeight);
                // Example: with FILL gravity and bounds of 300x200, the rect is 300x200.
                // minDrawDimen is 200 and insetLeft is 50, giving a 200x200 square with a radius
                // of 100.
                applyGravity(gravity, minDimen, minDimen, getBounds(), dstRect);
                final int minDrawDimen = Math.min(dstRect.width(), dstRect.height());
                final int insetLeft = Math.max(0, (dstRect.width() - minDrawDimen) / 2);
                final int insetTop = Math.max(0, (dstRect.height() - minDrawDimen) / 2);
                dstRect.inset(insetLeft, insetTop);
                cornerRadius = minDrawDimen * 0.5f;
            } else {
                applyGravity(gravity, scaledWidth, scaledHeight, getBounds(), dstRect);
            }

            dstRectF.set(dstRect);

            if (shader != null) {
                // Position the shader and scale it to the smallest edge of the bitmap.
                shaderMatrix.setTranslate(dstRectF.left, dstRectF.top);
                // The bitmap is stretched to the rect. A 100x50 bitmap in a 200x200 rect scales by
                // 2 horizontally and 4 vertically.
                shaderMatrix.preScale(
                        dstRectF.width() / bitmap.getWidth(),
                        dstRectF.height() / bitmap.getHeight());
                shader.setLocalMatrix(shaderMatrix);
                paint.setShader(shader);
            }
            if(mapWidth>0&&mapHeight>0&&mapMatrix!=null) {
            	// Clip the drawn rect to the part of the mapped bounds that lies inside the mapping area.
            	RectF out = new RectF();
            	mapMatrix.mapRect(out, new RectF(getBounds()));
            	Log.d("RoundedBitmap","out:"+out.toString());
            	Log.d("RoundedBitmap","bounds:"+getBounds().toString());
            	Log.d("RoundedBitmap","mDstRect:"+dstRect.toString());
            	// Only the drawn rect is trimmed, not the shader matrix, so the bitmap keeps its
            	// scale. Example: bounds width 100, mapped out.left -20 and out.width 200 give a
            	// left edge of 20/200*100 = 10.
            	if(out.left<0) {
            		dstRectF.left=(int) (Math.abs(out.left)/out.width()*getBounds().width());
            	}
            	if(out.top<0) {
            		dstRectF.top=(int) (Math.abs(out.top)/out.height()*getBounds().height());
            	}
            	if(out.right>mapWidth) {
            		dstRectF.right=(int) (((mapWidth-out.left)/out.width())*getBounds().width());
            	}
            	if(out.bottom>mapHeight) {
            		dstRectF.bottom=(int) (((mapHeight-out.top)/out.height())*getBounds().height());
            	}
            	Log.e("RoundedBitmap","adjust mDstRectF:"+dstRectF.toString());
            }
            
            // Only cleared after the shader and the mapping trim have both been applied.
            dirty = false;
        }
    }

    private static boolean isRounded(float cornerRadius) {
        return cornerRadius > 0.05f;
    }

    /** Returns the bitmap used for drawing the drawable. */
    public final Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Gets the {@link Paint} instance being used to display the bitmap.
     */
    public final Paint getPaint() {
        return paint;
    }

    /**
     * Set the density scale at which this drawable will be rendered.
     *
     * @param canvas The Canvas from which the density scale must be obtained.
     * @see android.graphics.Bitmap#setDensity(int)
     * @see android.graphics.Bitmap#getDensity()
     */
    public void setTargetDensityFromCanvas(Canvas canvas) {
        setTargetDensity(canvas.getDensity());
    }

    /**
     * Set the density scale at which this drawable will be rendered.
     *
     * @param metrics The DisplayMetrics indicating the densityDpi for which to render.
     * @see android.graphics.Bitmap#setDensity(int)
     * @see android.graphics.Bitmap#getDensity()
     */
    public void setTargetDensityFromMetrics(DisplayMetrics metrics) {
        setTargetDensity(metrics.densityDpi);
    }

    /**
     * Set the density at which this drawable will be rendered.
     * <p>
     * Note: the target density is intended for use by the same owner of the
     * underlying {@link Bitmap}.
     *
     * @param density The density scale for this drawable.
     * @see #computeScaledSize()
     */
    public void setTargetDensity(int density) {
        if (targetDensity != density) {
            // The comparison uses the raw value, so passing 0 when already at the default of 160
            // still recomputes the size.
            targetDensity = density == 0 ? DisplayMetrics.DENSITY_DEFAULT : density;
            if (bitmap != null) {
                computeScaledSize();
            }
            invalidateSelf();
        }
    }

    /**
     * Applies given gravity to position and, as appropriate, stretch the bitmap,
     * using a left-to-right layout direction.
     *
     * @param gravity The desired position and stretch.
     * @param w The width of the bitmap.
     * @param h The height of the bitmap.
     * @param container The rectangle in which the bitmap should be positioned.
     * @param outRect A rectangle in which the results of positioning are returned.
     * @see Gravity#apply(int, int, int, android.graphics.Rect, android.graphics.Rect)
     */
    void applyGravity(int gravity, int w, int h, Rect container, Rect outRect) {
        // Layout direction 0 is left-to-right, so START and END resolve as LEFT and RIGHT.
        GravityCompat.apply(gravity, w, h, container, outRect,0);
    }

    /**
     * This does not invalidate. The new colour shows on the next draw.
     */
    public void setMogoColor(int color) {
        mogoColor = color;
    }

	/**
	 * This does not invalidate or touch radii, so setting it to false without calling
	 * setCornerRadii first leaves radii null.
	 */
	public void setSameCornerRadius(boolean same) {
		sameCornerRadius = same;
	}

	public void setShowMogo(boolean show) {
        // Invalidates only when the flag actually changes.
        boolean skin = showMogo != show;
        showMogo = show;
        if(skin)
            invalidateSelf();
    }

}
