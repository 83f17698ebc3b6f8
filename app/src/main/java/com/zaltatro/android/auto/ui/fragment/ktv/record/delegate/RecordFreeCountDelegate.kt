package com.zaltatro.android.auto.ui.fragment.ktv.record.delegate

import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants
import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvBaseDelegate
import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvBaseFragment
import com.zaltatro.android.auto.utils.VipDialogLauncher
import com.zaltatro.common.utils.KGLog
import com.zaltatro.ultimatetv.UltimateTv

/**
 * The free recordings are used up: offers the K-song VIP (a user who has it meanwhile is not
 * asked). payload names the song (accid, mvId) the offer was made for.
 */
class RecordFreeCountDelegate(fragment: KtvBaseFragment<*>, private val payload: String) :
    KtvBaseDelegate(fragment) {

    private var isVip = false

    /** Reads the user's VIP state again (it may have changed since the last offer). */
    fun refresh() {
        isVip = UltimateTv.getInstance().isKSingOrSongVip
    }

    fun show() {
        if (isVip) return
        val page = fragment ?: return
        val context = page.context ?: return
        KGLog.d(TAG, "no free record count left: $payload")
        VipDialogLauncher.showVipTip(context, page.childFragmentManager, VipDialogConstants.VipTipType.TYPE_KTV)
    }

    companion object {
        const val TAG = "RecordFreeCountDelegate"
    }
}
