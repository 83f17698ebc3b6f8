/*
 * Stand-in for a layout rectangle of the video-effect renderer (a native renderer that can't run here).
 */
package com.zaltatro.shortvideo.media.effect.base;

public class RectParam {
    public final int mode;
    public final int left;
    public final int bottom;
    public final int right;
    public final int top;
    /** The same values as the renderer reads them: offset from the bottom, width and height. */
    public final int down;
    public final int width;
    public final int height;

    public RectParam(int mode, int left, int bottom, int right, int top) {
        this.mode = mode;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
        this.down = bottom;
        this.width = right;
        this.height = top;
    }

    public RectParam(int left, int bottom, int right, int top) {
        this(0, left, bottom, right, top);
    }
}
