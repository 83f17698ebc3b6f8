/*
 * Stand-in for the SVGA animation renderer of the live-streaming SDK (com.zaltatro.fanxing), which
 * is not available. Only the members the project calls. It renders nothing: parsing and
 * preprocessing report an error, so callers take their error path (the KTV score animation
 * stays empty).
 */
package com.zaltatro.fanxing.allinone.base.animationrender.core.svga.extra;

public class PreprocessConfig {
    public int inSampleSize;
}
