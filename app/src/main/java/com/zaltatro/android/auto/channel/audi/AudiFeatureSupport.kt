/*
 * Supplies channel feature switches for the channel strategy. It refreshes the media session when
 * the play queue changes. On display changes it refreshes car state and posts a screen-update
 * event. It answers fixed capability flags, except drive mode, which it takes from CarStateHelper.
 */
package com.zaltatro.android.auto.channel.audi

import com.zaltatro.android.auto.channel.base.DefaultChannelStrategy
import com.zaltatro.android.automotive.CarStateHelper
import com.zaltatro.android.automotive.CarStateManager
import com.zaltatro.common.exit.AppContextHolder
import com.zaltatro.common.utils.KGLog
import com.zaltatro.framework.service.mediasession.MediaSessionManager
import de.greenrobot.event.EventBus
import event.ChannelEvent

class AudiFeatureSupport : DefaultChannelStrategy() {
    override fun notifyPlayQueue() {
        KGLog.e("AudiTools", "notifyPlayQueue")
        // Refresh is skipped until a media session exists, so queue notifications that arrive
        // before one is created do nothing.
        if (MediaSessionManager.getInstance().getSession() != null) {
            MediaSessionManager.getInstance().refresh()
        }
    }

    override fun updateDisplayId(fromMethod: String) {
        KGLog.w("AudiTools", "updateDisplayId fromMethod is " + fromMethod)
        // Car state is refreshed before the screen-update event is posted, so handlers of that
        // event run after the refresh call; the two logs only record display metrics.
        CarStateManager.getInstance().refresh()
        val changeEvent = ChannelEvent().setEventId("EVENTID_UPDATESCREEN")
        EventBus.getDefault().post(changeEvent)
        KGLog.w(
            "AudiTools",
            "current width is " + AppContextHolder.getInstance().getContext()
                .getResources().getDisplayMetrics().widthPixels
        )
        KGLog.w(
            "AudiTools",
            "current width is " + AppContextHolder.getInstance().getContext()
                .getResources().getDisplayMetrics().heightPixels
        )
    }

    /**
     * Drive-mode support is read from CarStateHelper on each call; the remaining flags are fixed
     * true.
     */
    override fun isSupportDriveMode(): Boolean {
        return CarStateHelper.isDriveModeSupported()
    }

    override fun isPlayFromIdByIndex(): Boolean {
        return true
    }

    override fun forceOpenLog(): Boolean {
        return true
    }

    override fun isSupportShowItemByMediaBrowser(): Boolean {
        return true
    }
}
