package com.zaltatro.playerHD.activity;

/** Runs once the list's content is in place: styles the list and its menu for the current skin. */
class ListReadyRunnable implements Runnable {

    private final BaseListActivity activity;

    ListReadyRunnable(BaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.refreshSkin();
        }
    }
}
