/*
 * Pointer lookups on MotionEvent that use the multi-touch API when the runtime offers
 * getPointerId(int), and otherwise act as if only one pointer exists, with id 0 at index 0. A
 * static initializer probes for the API once, and HAS_POINTER_ID_API then picks the branch in
 * every public method.
 */
package com.zaltatro.common.utils;

import android.view.MotionEvent;

public class MotionEventCompat {
    /**
     * Masks for decoding getAction(): for an action of 0x0106, action & ACTION_MASK gives 6
     * (ACTION_POINTER_UP), and (action & ACTION_POINTER_INDEX_MASK) >> ACTION_POINTER_INDEX_SHIFT
     * gives pointer index 1.
     */
    public static final int ACTION_MASK = 255;
    public static final int ACTION_POINTER_INDEX_MASK = 65280;
    public static final int ACTION_POINTER_INDEX_SHIFT = 8;
    public static final int ACTION_POINTER_UP = 6;
    public static boolean HAS_POINTER_ID_API;

    private static class PointerCompatApi {
        public static float getXAt(MotionEvent e, int i) {
            // Index 0 and below use the single-pointer getter, which reports the first pointer.
            if (i > 0) {
                return e.getX(i);
            }
            return e.getX();
        }

        public static float getYAt(MotionEvent e, int i) {
            if (i > 0) {
                return e.getY(i);
            }
            return e.getY();
        }

        public static int findIndexById(MotionEvent e, int i) {
            return e.findPointerIndex(i);
        }

        public static int getIdAt(MotionEvent e, int i) {
            return e.getPointerId(i);
        }
    }

    public static int getPointerIndexById(MotionEvent e, int id) {
        if (HAS_POINTER_ID_API) {
            return PointerCompatApi.findIndexById(e, id);
        }
        // Without the API only the first pointer is known, so any id other than 0 gives -1, as
        // findPointerIndex does for an unknown id.
        if (id == 0) {
            return 0;
        }
        return -1;
    }

    public static int getPointerIdByIndex(MotionEvent e, int index) {
        if (HAS_POINTER_ID_API) {
            return PointerCompatApi.getIdAt(e, index);
        }
        return 0;
    }

    public static float getXByIndex(MotionEvent e, int index) {
        if (HAS_POINTER_ID_API) {
            return PointerCompatApi.getXAt(e, index);
        }
        return e.getX();
    }

    public static float getYByIndex(MotionEvent e, int index) {
        if (HAS_POINTER_ID_API) {
            return PointerCompatApi.getYAt(e, index);
        }
        return e.getY();
    }

    static {
        try {
            // A NoSuchMethodException here sends every method to its single-pointer fallback.
            MotionEvent.class.getMethod("getPointerId", new Class[]{Integer.TYPE});
            HAS_POINTER_ID_API = true;
        } catch (NoSuchMethodException e) {
            HAS_POINTER_ID_API = false;
        }
    }
}
