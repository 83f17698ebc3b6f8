package com.zaltatro.common.kan;

/**
 * The tab the "Kan" (watch) module opens on: 0 MV, 1 Chinese, 2 foreign, 3 scene, 4 hot. The
 * placeholder page sets it before the module page takes over.
 */
public final class KanTabState {
    private static volatile int selectedTab;

    private KanTabState() {
    }

    public static void setSelectedTab(int tab) {
        selectedTab = tab;
    }
}
