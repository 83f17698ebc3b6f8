package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;

/**
 * The pitch line of an accompaniment as the server sends it (for singing scores).
 */
public class PitchContent implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public String md5;
    public int offset;
    public int type;
    public String pitch;
}
