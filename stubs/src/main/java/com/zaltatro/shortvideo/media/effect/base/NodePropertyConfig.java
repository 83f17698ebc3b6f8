/*
 * Stand-in for the node layout settings of the video-effect renderer: it keeps the rectangles the page sets.
 */
package com.zaltatro.shortvideo.media.effect.base;

import java.util.Collections;
import java.util.Map;

public final class NodePropertyConfig {

    private static Map<Integer, RectParam> rects = Collections.emptyMap();

    private NodePropertyConfig() {
    }

    public static void setRect(Map<Integer, RectParam> newRects) {
        rects = newRects != null ? newRects : Collections.<Integer, RectParam>emptyMap();
    }
}
