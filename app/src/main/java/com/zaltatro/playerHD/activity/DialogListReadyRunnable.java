package com.zaltatro.playerHD.activity;

/** Runs once the dialog list's content is in place: styles the list for the current skin. */
class DialogListReadyRunnable implements Runnable {

    private final BaseDialogListActivity activity;

    DialogListReadyRunnable(BaseDialogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.refreshSkin();
        }
    }
}
