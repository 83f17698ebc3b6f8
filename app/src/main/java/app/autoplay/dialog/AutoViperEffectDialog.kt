/*
 * Shows a transparent, undimmed popup near the bottom-start of the screen offering to turn on an
 * audio quality effect. onResume positions the window at fixed 25dp and 85dp offsets and traces
 * the show for the current song. The open button sets the audio quality, broadcasts the change,
 * traces the click and dismisses. The close button only dismisses.
 */
package app.autoplay.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import app.ui.binding.ViperEffectGuideBinding
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment
import com.zaltatro.android.auto.utils.AudioQualityUtil
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateSongPlayer

/** 开启音质引导弹框 */

class AutoViperEffectDialog(fragmentManager: FragmentManager) : AbsDriveDialogFragment() {

    private lateinit var mBinding: ViperEffectGuideBinding

    init {
        if (KGLog.DEBUG) {
            KGLog.d("AutoViperEffectDialog", "init: ")
        }
    }

    private fun applyWindowLayout() {
        // Needs the dialog's window, so it is called from onResume rather than during
        // construction.
        val window = dialog!!.window!!
        val wlp = window.attributes
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.START or Gravity.BOTTOM)
        wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        wlp.windowAnimations = R.style.bottom_up_out_anim
        wlp.x = SystemUtils.dip2px(25.0f)
        wlp.y = SystemUtils.dip2px(85.0f)
        window.setDimAmount(0.0f)
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)//去除背景灰色
        window.attributes = wlp
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = ViperEffectGuideBinding.inflate(LayoutInflater.from(context), container, false)
        bindClickListeners()
        return mBinding.root
    }

    //------------------------------
    // 初始化 & 监听
    //------------------------------

    private fun bindClickListeners() {
        mBinding.vClose.setOnClickListener { onCloseClick(it) }
        mBinding.tvOpenAutoPlay.setOnClickListener { onQualityClick(it) }
    }

    private fun onQualityClick(view: View) {
        // The broadcast that follows carries only the action string and no extras.
        AudioQualityUtil.setAudioQuality(7, true)
        BroadcastUtil.sendBroadcast(
            Intent("ACTION_PLAYER_FRAGMENT_AUDIO_QUALITY_CHANGE"),
            true
        )
        val song = UltimateSongPlayer.getInstance().curPlaySong
        // Tracing is skipped when no song is playing, but the dialog still dismisses.
        song?.let {
            AutoTraceUtils.traceViperEffectClick(
                "/播放bar", it.songId
            )
        }

        // Allowing state loss avoids an exception if the host's state has already been saved.
        dismissAllowingStateLoss()
    }

    //------------------------------
    // 核心业务逻辑
    //------------------------------

    override fun onResume() {
        super.onResume()
        applyWindowLayout()
        val song = UltimateSongPlayer.getInstance().curPlaySong
        // Uses the same page path as the click trace and is sent on every resume, not once per
        // show.
        song?.let {
            AutoTraceUtils.traceViperEffectShow("/播放bar", it.songId)
        }
    }


    //------------------------------
    // 按钮事件
    //------------------------------

    private fun onCloseClick(v: View) {
        dismissAllowingStateLoss()
    }


}
