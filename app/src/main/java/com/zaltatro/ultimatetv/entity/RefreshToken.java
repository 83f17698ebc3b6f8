package com.zaltatro.ultimatetv.entity;

/**
 * Answer of the token refresh: refresh is 1 when a new token was issued (then the UserAuth fields
 * hold it).
 */
public class RefreshToken extends UserAuth {
    private static final transient long serialVersionUID = 1L;

    public int refresh;

    public int getRefresh() {
        return refresh;
    }
}
