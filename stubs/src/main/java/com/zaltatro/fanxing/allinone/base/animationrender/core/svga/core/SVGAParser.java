/*
 * Stand-in for the SVGA animation renderer of the live-streaming SDK (com.zaltatro.fanxing), which
 * is not available. Only the members the project calls. It renders nothing: parsing and
 * preprocessing report an error, so callers take their error path (the KTV score animation
 * stays empty).
 */
package com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core;

import android.content.Context;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError(Throwable throwable);
    }

    public SVGAParser(Context context) {
    }

    /** No renderer here: always reports an error. */
    public void parse(String movieEntityPath, String imageDatasPath, SVGAVideoConfig config, ParseCompletion completion) {
        if (completion != null) {
            completion.onError(new UnsupportedOperationException("SVGA rendering is not available"));
        }
    }
}
