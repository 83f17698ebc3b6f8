package com.zaltatro.common.entity;

/** Login of an old app version, kept encrypted in the "token_uid" preferences (Gson bean). */
public class TokenUidEntity {
    public long uid;
    public String token;
}
