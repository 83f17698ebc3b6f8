/*
 * Shows a one-time full-screen guide overlay for a PlayerGuideType, filled with its icon, title
 * and subtitle, and records in AppPrefs that it was shown, so later calls return true without
 * showing anything. The overlay closes on a tap on its content, on back, on an outside touch, or
 * after three seconds.
 */
package com.zaltatro.android.auto.utils

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.AppPrefs
import com.zaltatro.common.utils.MainThreadHandler
import com.zaltatro.playerHD.R

object GuideDialogHelper {

    /**
     * 显示引导弹窗
     * @param context Activity上下文
     * @param guideEnum 引导类型
     * @return 是否已经显示过引导
     */
    fun showGuideDialog(context: Activity, guideEnum: PlayerGuideType): Boolean {
        // 检查是否已经显示过引导
        if (AppPrefs.isGuideShown(guideEnum.preferenceKey)) {
            return true // 已显示过，直接返回true
        }

        try {
            val dialog = Dialog(context, R.style.GuideDialogTheme)
            val view: View = LayoutInflater.from(context).inflate(
                R.layout.auto_player_fragment_guide,
                null
            )

            view.setOnClickListener { dialog.dismiss() }

            // 设置引导内容
            val ivGuide = view.findViewById<ImageView>(R.id.player_guide_iv)
            val tvDes = view.findViewById<TextView?>(R.id.player_guide_des)
            val tvGesture = view.findViewById<TextView?>(R.id.player_guide_gesture)

            ivGuide?.setImageResource(guideEnum.iconRes)
            tvDes?.text = guideEnum.title
            tvGesture?.text = guideEnum.subtitle

            dialog.setContentView(view)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            dialog.show()

            // 标记已显示引导
            AppPrefs.markGuideShown(guideEnum.preferenceKey)
            // 设置3秒后自动消失
            MainThreadHandler.getHandler().postDelayed({
                // A tap may already have closed the dialog, and a dialog whose Activity is
                // finishing or destroyed is left alone.
                if (!context.isFinishing && !context.isDestroyed && dialog.isShowing) {
                    dialog.dismiss()
                }
            }, 3000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // False both when the guide was just shown and when building it failed.
        return false
    }
}
