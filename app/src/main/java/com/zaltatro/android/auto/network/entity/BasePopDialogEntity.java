package com.zaltatro.android.auto.network.entity;

import java.io.Serializable;

/**
 * What every popup of the server's popup config has: its texts and picture, its kind (type), the
 * config version, and the seconds its close button waits (countdown).
 */
public class BasePopDialogEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String content;
    public String pic;
    public int type;
    public int version;
    public int countdown;
}
