package com.zaltatro.android.auto.ui.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import com.zaltatro.common.utils.SystemUtils

/**
 * Lays a queue dialog's window (the player's queue, the MV list, KTV 已点) out as a panel at the page's end: half the
 * screen wide, the window's height, on a dark ground. Called once the window exists (onStart).
 */
fun Dialog.layOutAsQueuePanel() {
    window?.let {
        it.setLayout(SystemUtils.getScreenWidth(context) / 2, ViewGroup.LayoutParams.MATCH_PARENT)
        it.setGravity(Gravity.END)
        it.setBackgroundDrawable(ColorDrawable(0xF0202020.toInt()))
    }
}
