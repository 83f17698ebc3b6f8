package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;

/**
 * State of a write request: status 1 = done.
 */
public class StatusResult implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public int status;

    public int getStatus() {
        return status;
    }
}
