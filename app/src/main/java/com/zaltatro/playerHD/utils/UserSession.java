package com.zaltatro.playerHD.utils;

/** The signed-in cloud user of this run: where the user's avatar picture is kept (null when none). */
public class UserSession {

    public static String avatarPath;
}
