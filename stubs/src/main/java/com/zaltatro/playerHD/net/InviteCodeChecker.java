/*
 * Plain stand-in for the tablet edition's invite-code server (the beta access check), which can't
 * be had: every code is refused, so the invite screen stays where its code puts a refused user.
 */
package com.zaltatro.playerHD.net;

public final class InviteCodeChecker {

    private InviteCodeChecker() {
    }

    /** Whether the server accepts the invite code. */
    public static boolean check(String code) {
        return false;
    }
}
