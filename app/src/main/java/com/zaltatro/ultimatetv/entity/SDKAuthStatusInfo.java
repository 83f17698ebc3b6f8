package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;

/**
 * The SDK authorisation state of this app package and signature: status 0 = authorised.
 */
public class SDKAuthStatusInfo implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public int status = -1;

    public int getStatus() {
        return status;
    }
}
