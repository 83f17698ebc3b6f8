package com.zaltatro.android.skin;

/**
 * The server's answer to the skin check: when its skins were last updated (0 = not told).
 */
public class SkinCheckResult {
    public long updateTime;
}
