/*
 * A dialog fragment that lets the user pick a lyric text size on a seek bar. It restores the saved
 * index from AppPrefs, falling back to 1 when that value is out of range. Each valid progress
 * change posts a PlayerLyricSizeEvent with the matching size from DateResources.lyricTextSizes,
 * saves the index and traces the size label. Each onResume resizes the window to half the screen
 * width in landscape or 90% in portrait, with no dimming.
 */
package com.zaltatro.android.auto.ui.fragment.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.PlayerLyricDialogBinding
import com.zaltatro.AppPrefs
import com.zaltatro.android.auto.DateResources
import com.zaltatro.android.auto.events.PlayerLyricSizeEvent
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.statistics.bi.TraceEvent
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.widget.seekbar.SignSeekBar
import com.zaltatro.playerHD.R
import de.greenrobot.event.EventBus

class PlayerLyricDialog : AbsDriveDialogFragment() {

    companion object {
        const val TAG = "PlayerLyricDialog"
        /**
         * Converted from 24dp once, when the companion object is first initialized.
         */
        private val sideMarginPx: Int = SystemUtils.dip2px(24F)
        fun getSideMargin() = sideMarginPx

    }

    private lateinit var mBinding: PlayerLyricDialogBinding
    /**
     * Indexed by the same progress value as lyricTextSizes.
     */
    private var sizeLabels = arrayOf("小", "常规", "大", "超大")

    private fun updateWindowSize() {
        // Returns early when the fragment has no context, for example when it is not attached.
        if (context == null) return
        dialog?.run {
            window?.run {
                setBackgroundDrawableResource(R.color.transparent)
                with(attributes) {
                    // For example, a 1920 px wide landscape screen gives 960, and a 1080 px wide
                    // portrait screen gives 972.
                    width = (
                            if (isLandScape()) {
                                SystemUtils.getScreenWidth(this@PlayerLyricDialog.context) / 2f
                            } else {
                                SystemUtils.getScreenWidth(this@PlayerLyricDialog.context) * 0.9f
                            }
                            ).toInt()
                    dimAmount = 0f
                }
                // The modified attributes are assigned back to the window so the new width and dim
                // take effect.
                setAttributes(attributes)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding =
            PlayerLyricDialogBinding.inflate(LayoutInflater.from(context), container, false)
        return mBinding.root
    }

    override fun onResume() {
        super.onResume()
        updateWindowSize()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.btnClose.setOnClickListener { dismiss() }

        var savedIndex = AppPrefs.getPlayerPageLyricSize()
        // A stored value of -1, or one equal to the array size, falls back to index 1.
        if (savedIndex < 0 || savedIndex >= DateResources.lyricTextSizes.size) {
            savedIndex = 1
        }
        // Progress is set before the listener is attached, so restoring the saved value posts no
        // event and writes no preference.
        mBinding.seekBar.progress = savedIndex

        mBinding.seekBar.setOnProgressChangedListener(object : SignSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(bar: SignSeekBar?, progress: Int, value: Float, fromUser: Boolean) {
                // Out-of-range progress is ignored, so no event, save or trace happens for it.
                if (progress >= 0 && progress < DateResources.lyricTextSizes.size) {
                    val size = DateResources.lyricTextSizes[progress]
                    // Posted on every in-range change, whether or not fromUser is true.
                    EventBus.getDefault().post(PlayerLyricSizeEvent(size))
                    AppPrefs.savePlayerPageLyricSize(progress)
                    AutoTraceUtils.trace(sizeLabels[progress], TraceEvent.PLAYER_LYRIC_SIZE)
                }
            }

            override fun onProgressSettled(
                bar: SignSeekBar?,
                progress: Int,
                value: Float,
                fromUser: Boolean,
            ) {
            }

            override fun onProgressReleased(bar: SignSeekBar?, progress: Int, value: Float) {

            }
        })
    }
}
