package com.zaltatro.common.useraccount.utils;

import java.util.UUID;

/**
 * The session id that ties the steps of one registration or password retrieval together on the
 * server (the code request and the later checks).
 */
public class SessionUtils {
    private static String session;

    /** Starts a new session. */
    public static synchronized String newSessionId() {
        session = UUID.randomUUID().toString().replace("-", "");
        return session;
    }

    /** The current session, started when there is none. */
    public static synchronized String getSession() {
        return session != null ? session : newSessionId();
    }
}
