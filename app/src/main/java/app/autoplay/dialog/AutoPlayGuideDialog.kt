/*
 * Shows a small transparent, undimmed popup at the bottom-start of the screen inviting the user to
 * turn on autoplay at launch. The remaining-show count is read from AppSettingPrefs once, at
 * construction. Callers check shouldShowGuide before show, and show then lowers the stored count
 * by one. onResume positions the window and submits a show trace. The open button submits a click
 * trace, launches AutoPlaySettingFragment and dismisses.
 */
package app.autoplay.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import app.ui.binding.AutoPlayGuideBinding
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.statistics.bi.AutoTraceTask
import com.zaltatro.android.auto.statistics.bi.TraceEvent
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment
import com.zaltatro.android.auto.ui.fragment.setting.AutoPlaySettingFragment
import com.zaltatro.common.base.FragmentLauncher
import com.zaltatro.common.setting.AppSettingPrefs
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.utils.TraceManager
import com.zaltatro.playerHD.R

/** 自动播放引导弹框 */

class AutoPlayGuideDialog(fragmentManager: FragmentManager) : AbsDriveDialogFragment() {

    private lateinit var mBinding: AutoPlayGuideBinding
    /**
     * Snapshot taken at construction; decrementCount changes only the stored value, so trace
     * labels and shouldShowGuide use the pre-show number. Example: stored 2 gives the first-popup
     * label and leaves 1; the next instance reads 1, uses the second-popup label and leaves 0.
     */
    private var count = AppSettingPrefs.getInstance().getGuideAutoplayShowCount()

    init {
        if (KGLog.DEBUG) {
            KGLog.d(
                "AutoPlayGuideDialog",
                "init: count=${count}, isLaunchPlayback=${AppSettingPrefs.getInstance().isLaunchPlaybackEnabled()}"
            )
        }
    }

    private fun applyWindowLayout() {
        // Runs from onResume, when the dialog and its window exist; the !! throws if either is
        // missing.
        val window = dialog!!.window!!
        val wlp = window.attributes
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.START or Gravity.BOTTOM)
        wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        wlp.windowAnimations = R.style.bottom_up_out_anim
        // With START|BOTTOM gravity, x and y offset from the left and bottom edges: 15dp in
        // landscape, 11dp in portrait.
        wlp.x = SystemUtils.dip2px(if (isLandScape()) 15.0f else 11.0f)
        wlp.y = SystemUtils.dip2px(75.0f)
        window.setDimAmount(0.0f)
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)//去除背景灰色
        window.attributes = wlp
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = AutoPlayGuideBinding.inflate(LayoutInflater.from(context), container, false)
        bindClickListeners()
        return mBinding.root
    }
    //------------------------------
    // 初始化 & 监听
    //------------------------------

    private fun bindClickListeners() {
        mBinding.closeIcon.setOnClickListener { onCloseClick(it) }
        mBinding.openAutoPlayText.setOnClickListener { onStartPlayClick(it) }
    }


    //------------------------------
    // 核心业务逻辑
    //------------------------------

    override fun onResume() {
        super.onResume()
        applyWindowLayout()

        // Only a count of exactly 2 gets the first-popup label; any other value, including 1, gets
        // the second-popup label.
        TraceManager.getInstance().submit(
            AutoTraceTask(TraceEvent.AUTO_PLAY_GUIDE_SHOW).setSvar1(
                if (count == 2) "首次弹窗" else "第二次弹窗"
            )
        )

    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // Runs after super.show, so the stored count drops on every show whether or not the user
        // clicks anything.
        decrementCount()
    }

    //------------------------------
    // 按钮事件
    //------------------------------

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onStartPlayClick(view: View) {
        AutoTraceUtils.traceSettingSwitch("启动自动播放", null, "开")
        TraceManager.getInstance().submit(
            AutoTraceTask(TraceEvent.AUTO_PLAY_GUIDE_CLICK).setSvar1(
                if ((count == 2)) "首次弹窗" else "第二次弹窗"
            )
        )
        FragmentLauncher.startFragment(AutoPlaySettingFragment::class.java, null)
        dismiss()
    }


    private fun decrementCount() {
        val newCount = AppSettingPrefs.getInstance().getGuideAutoplayShowCount() - 1
        AppSettingPrefs.getInstance().setGuideAutoplayShowCount(newCount)
    }

    //------------------------------
    // 工具方法
    //------------------------------
    fun shouldShowGuide(): Boolean {
        // False once launch playback is already enabled or no shows remain; zero and negative
        // counts both hide the guide.
        return !AppSettingPrefs.getInstance().isLaunchPlaybackEnabled() && count > 0
    }
}
