package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;

/**
 * The device's auto-play settings: whether the device playlist and auto play are supported (1)
 * and, in ext, the chosen play mode.
 */
public class AutoPlayModeInfo implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public int support_dev_playlist;
    public int support_auto_play;
    public Ext ext;

    public Ext getExt() {
        return ext;
    }

    /** The chosen auto-play mode (0 = none). */
    public static class Ext implements Serializable {
        private static final transient long serialVersionUID = 1L;

        public int playmode;
    }
}
