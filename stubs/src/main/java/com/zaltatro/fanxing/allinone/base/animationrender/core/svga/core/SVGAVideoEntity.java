/*
 * Stand-in for the SVGA animation renderer of the live-streaming SDK (com.zaltatro.fanxing), which
 * is not available. Only the members the project calls. It renders nothing: parsing and
 * preprocessing report an error, so callers take their error path (the KTV score animation
 * stays empty).
 */
package com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core;

/** A parsed animation; the stand-in parser never makes one. */
public class SVGAVideoEntity {
    private int frames;
    private boolean released;

    public int getFrames() {
        return released ? 0 : frames;
    }

    public void release() {
        released = true;
    }
}
