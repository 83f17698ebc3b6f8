/*
 * Sliding drawer that always draws its handle first, then places the content next to it, pulled
 * back by edgeOffset: below the handle when contentAbove is set, otherwise to its left. While the
 * drawer moves, or when it is closed and has no drawing cache, the content is drawn through a
 * translated canvas. When the drawer is open, the content is drawn at its laid-out position.
 */
package com.zaltatro.android.lyric.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.SlidingDrawer;

public class KrcSlidingDrawer extends SlidingDrawer
{
	private int edgeOffset;
	private boolean contentAbove;

	public int getContentHeight() {
		// The height left below the handle: a 600 px drawer whose handle ends at 80 returns 520.
		int height = getHeight() - getHandle().getBottom();
		return height;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		long drawingTime = getDrawingTime();
		final View handle = getHandle();
		final View content = getContent();

		drawChild(canvas, handle, drawingTime);

		final boolean isMoving = isMoving();
		if (isMoving) {
			// Saving and restoring the canvas keeps the translation from affecting later drawing.
			canvas.save();

			int x, y;

			if (contentAbove) {
				x = handle.getLeft();
				y = handle.getBottom() - edgeOffset;
			} else {

				x = handle.getLeft() - edgeOffset;
				y = handle.getTop();
			}

			canvas.translate(x, y);
			drawChild(canvas, content, drawingTime);

			canvas.restore();

		} else if (isOpened()) {
			drawChild(canvas, content, drawingTime);

		} else {
			// When closed, a cached bitmap is drawn instead of the content if one exists.
			Bitmap cache = getDrawingCache();

			if (cache != null) {
				if (contentAbove) {
					int bottom = handle.getBottom();
					canvas.drawBitmap(cache, handle.getLeft(), bottom - edgeOffset, null);

				} else {
					canvas.drawBitmap(cache, handle.getRight() - edgeOffset, handle.getTop(), null);

				}

			} else {
				canvas.save();

				int x, y;

				if (contentAbove) {
					x = handle.getLeft();
					y = handle.getBottom() - edgeOffset;

				} else {
					x = handle.getLeft() - edgeOffset;
					y = handle.getTop();
				}

				canvas.translate(x, y);
				drawChild(canvas, content, drawingTime);

				canvas.restore();
			}
		}
	}

	protected KrcSlidingDrawer() {
		super(null, null);
	}
}
