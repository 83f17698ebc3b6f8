/*
 * Stand-in for the SVGA animation renderer of the live-streaming SDK (com.zaltatro.fanxing), which
 * is not available. Only the members the project calls. It renders nothing: parsing and
 * preprocessing report an error, so callers take their error path (the KTV score animation
 * stays empty).
 */
package com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core;

public interface SVGACallback {
    void onError(Throwable throwable);

    void onFinished();

    void onPause();

    void onRepeat();

    void onStep(int frame, double percentage);
}
