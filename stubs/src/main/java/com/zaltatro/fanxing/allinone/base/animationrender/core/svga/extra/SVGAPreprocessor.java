/*
 * Stand-in for the SVGA animation renderer of the live-streaming SDK (com.zaltatro.fanxing), which
 * is not available. Only the members the project calls. It renders nothing: parsing and
 * preprocessing report an error, so callers take their error path (the KTV score animation
 * stays empty).
 */
package com.zaltatro.fanxing.allinone.base.animationrender.core.svga.extra;

public class SVGAPreprocessor {
    private static final SVGAPreprocessor INSTANCE = new SVGAPreprocessor();

    public static SVGAPreprocessor getInstance() {
        return INSTANCE;
    }

    /** No renderer here: the file is not unpacked, the result carries the error. */
    public PreprocessResult preprocess(String svgaFilePath, PreprocessConfig config) {
        PreprocessResult result = new PreprocessResult();
        result.result = false;
        result.error = new UnsupportedOperationException("SVGA preprocessing is not available: " + svgaFilePath);
        return result;
    }
}
