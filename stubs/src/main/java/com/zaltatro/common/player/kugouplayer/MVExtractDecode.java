// Stand-in for the native engine's MV extract-and-decode path. That native path is absent here,
// so it reports itself unsupported and callers fall back as their code does.
package com.zaltatro.common.player.kugouplayer;

public class MVExtractDecode {
    public static boolean isSupport() {
        return false;
    }
}
