/*
 * Keeps two public boolean flags, both false at start, in one shared instance built when
 * InstanceHolder is first loaded by getInstance.
 */
package com.zaltatro.android.common;

public class FlagHolder {
    public boolean enabled = false;
    public boolean pending = false;

    private FlagHolder() {
    }

    public static FlagHolder getInstance() {
        return FlagHolder.InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        public static final FlagHolder INSTANCE = new FlagHolder();
    }

}
