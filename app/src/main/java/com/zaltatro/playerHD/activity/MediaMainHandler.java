package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The main screen's own messages on the main thread: version / notice dialogs (2, 3, 19), the
 * pushed notice (7), the progress tick (10), a failed service binding (11), the lyric tick (14),
 * the views after a reset (18), the start-up work 2 s after creation (21), hiding the lyric panel
 * (27), a sub-app's request (35), the outcome of adding songs (36) and a retried avatar (52).
 */
class MediaMainHandler extends Handler {

    private static final int DIALOG_NEW_VERSION_TIPS = 3;
    private static final int DIALOG_NOTICE = 4;
    private static final int DIALOG_UPDATE_FORCE = 13;

    private final MediaActivity activity;

    MediaMainHandler(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 2: // new version
                activity.showDialog(DIALOG_NEW_VERSION_TIPS);
                break;
            case 3: // update notice
                activity.showDialog(DIALOG_NOTICE);
                break;
            case 7: // notice to push
                activity.showPushNotification();
                break;
            case 10: // progress tick
                activity.queueProgressRefresh(activity.refreshNow());
                break;
            case 11: // the playback or download service could not be bound
                activity.showMessageRes(com.zaltatro.playerHD.R.string.hd1_bind_failed);
                break;
            case 14: // lyric tick
                activity.syncLyric();
                activity.scheduleLyricRefresh();
                break;
            case 18: // after a reset of the play views
                activity.updateMenuPanel();
                break;
            case 19: // forced update
                activity.showDialog(DIALOG_UPDATE_FORCE);
                break;
            case 21: // start-up work
                activity.checkConfig();
                activity.reportStartup();
                activity.showSideTip();
                break;
            case 27: // the lyric panel hides 5 s after it was last toggled
                if (activity.lyricPanelView != null && activity.lyricPanelView.getVisibility() == View.VISIBLE) {
                    activity.lyricPanelView.startAnimation(activity.quickActionExitAnim);
                    activity.lyricPanelView.setVisibility(View.INVISIBLE);
                }
                break;
            case 35: // a sub-app's request (play / make a list)
                activity.handleSubappIntent(activity.getIntent());
                break;
            case 36: // outcome of adding songs to a new list
                if (msg.obj != null) {
                    activity.showMessage(msg.obj.toString());
                }
                break;
            case 52: // avatar retried
                activity.loadFullScreenAvatar();
                break;
            default:
                break;
        }
    }
}
