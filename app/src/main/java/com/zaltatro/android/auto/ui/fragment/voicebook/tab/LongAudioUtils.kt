/*
 * Shows the pending long-audio invite popup and opens the free-zone resource list from a stored
 * banner. Both actions read shared mutable state: MediaActAgent.longAudioInvite and inviteShown
 * for the popup, and freeBannerEntity for the page. freeBannerEntity must be set before
 * startFreePage is called, or the call does nothing.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.tab

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.zaltatro.android.auto.ui.MediaActAgent
import com.zaltatro.android.auto.ui.dialog.uservip.ActivityPopDialog
import com.zaltatro.android.auto.ui.fragment.catalogue.ResourceListFragment
import com.zaltatro.common.base.FragmentLauncher
import com.zaltatro.common.utils.KGLog
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateTv
import app.evmedor.PlaySourceTracker2

object LongAudioUtils {
    private const val TAG: String = "LongAudioUtils"

    fun showInviteIfNeeded() {
        // All three conditions must hold: an invite is pending, the user is logged in, and no
        // popup has been shown yet.
        if (MediaActAgent.longAudioInvite != null && UltimateTv.getInstance().isLogin && !inviteShown) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "checkLongAudioInvite MediaActAgent.invitePopDialogEntity = " + MediaActAgent.longAudioInvite)
            }
            val activityPopDialog = ActivityPopDialog()
            activityPopDialog.setEntity(MediaActAgent.longAudioInvite)
            activityPopDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogTheme)
            activityPopDialog.setDialogType2(1)
            activityPopDialog.show(FragmentLauncher.getCurrentFragment().childFragmentManager, "ActivityDialog")
            // After a show, the flag is set and the invite is cleared, and either one alone stops
            // a later call from showing it again.
            inviteShown = true
            MediaActAgent.longAudioInvite = null
        }
    }

    var inviteShown = false

    // ============== 限免banner跳转 ========================
    var freeBannerEntity: LongAudioBannerEntity? = null

    fun startFreePage() {
        KGLog.d(TAG,"startLongAudioFreePage freeLongAudioBannerEntity = $freeBannerEntity")
        // With no banner stored, only the log line above runs and no page opens.
        freeBannerEntity?.let {
            val bundle = Bundle()
            bundle.putString("FROM_HOME_TAB_ID", it.getId())
            bundle.putString("FROM_HOME_TAB_NAME", it.getDisplayTitle())
            // getGroups() may return null, and then null is stored under this key.
            bundle.putSerializable("REC_RESOURCE_GROUP_LIST", it.getGroups())
            bundle.putSerializable("PlaySourceTrackerEvent", PlaySourceTracker2("/限免弹窗/限免专区"))
            FragmentLauncher.startFragment(ResourceListFragment::class.java, bundle)
        }
    }
}
