/*
 * Shows a bottom dialog that lists every effect type from PlayEffectManager with a preview frame,
 * and closes itself after five seconds without a touch on the list. In onViewCreated it starts the
 * countdown, requests one frame capture per effect type at the current play position and hands the
 * shared effectPaths map to the list adapter. As each capture arrives, its path is stored on the
 * main thread and only that row is refreshed. onDestroyView cancels the timer and any pending
 * captures.
 */
package com.zaltatro.android.auto.ui.fragment.player

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.common.devkit.config.ChannelUtil
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.ultimatetv.ContextProvider
import com.zaltatro.playerHD.R
import com.zaltatro.ultimate.PlayEffectManager
import com.zaltatro.ultimatetv.UltimateSongPlayer

import app.ui.binding.SwitchEffectDialogBinding

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Function：音效切换弹窗
 */
class SwitchEffectDialog(
    val delegate: DelegateFragment? = null,
    val listener: EffectSelectListener? = null,
    val dismissCallback: DismissCallback? = null,
) : AbsDriveDialogFragment() {

    companion object {
        val TAG = "SwitchEffectDialog"
        /**
         * The total time is DURATION_SECONDS * TICK_INTERVAL_MS = 5 × 1000 = 5000 ms, with a tick
         * every 1000 ms.
         */
        val DURATION_SECONDS = 5L
        val TICK_INTERVAL_MS = 1000L
    }

    interface EffectSelectListener {
        fun onEffectSelected(index: Int, effectType: PlayEffectManager.EffectType)
    }

    interface DismissCallback {
        fun onDismiss()
    }

    lateinit var mBinding: SwitchEffectDialogBinding
    var effectPaths = HashMap<PlayEffectManager.EffectType, String>()
    /**
     * This field is set only in onViewCreated, and onDestroyView and the touch listener both rely
     * on it being set by then.
     */
    lateinit var mCountDownTimer: CountDownTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Recreated by the system: the listener and callback are gone, so close.
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.setCancelable(true)
        mBinding = SwitchEffectDialogBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops onFinish from calling dismiss after the view is gone. Cancelling
        // the captures stops late callbacks from touching mBinding.
        mCountDownTimer.cancel()
        PlayEffectManager.getInstance().cancelCapture()
        mBinding.rvEffect.adapter = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for each way the dialog closes: timeout, back press or a tap outside.
        dismissCallback?.onDismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 创建并启动 CountDownTimer
        mCountDownTimer = object : CountDownTimer(
            DURATION_SECONDS * TICK_INTERVAL_MS,
            TICK_INTERVAL_MS
        ) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                dismiss()
            }
        }.start()

        // 获取当前播放位置（毫秒）
        val currentTime = UltimateSongPlayer.getInstance().getPlayPositionMs()

        PlayEffectManager.getInstance().setCaptureCallback(null)

        // Each type gets one capture request sized 145×80 dp, taken at the play position read
        // above.
        PlayEffectManager.getInstance().getEffectTypes().forEach {
            PlayEffectManager.getInstance().captureEffectFrame(it,
                SystemUtils.dip2px(145f), SystemUtils.dip2px(80f), currentTime) { path, effectType ->
                KGLog.d(TAG, "onCaptureSucceed effect=$effectType},path=$path")
                // The capture callback may come on any thread, so the map write and the refresh
                // are posted to the main thread. The row index is the type's position in
                // getEffectTypes, which is the same list the adapter gets. For example, the third
                // type refreshes row 2.
                GlobalScope.launch(Dispatchers.Main) {
                    effectPaths[effectType] = path
                    mBinding.rvEffect.adapter?.notifyItemChanged(PlayEffectManager.getInstance().getEffectTypes().indexOf(effectType))
                }
            }
            // onViewCreated already runs on the main thread, so any posted result runs after this
            // line. That keeps this default from overwriting a path that arrives early.
            effectPaths[it] = ""
        }

        mBinding.rvEffect.layoutManager =
            LinearLayoutManager(ContextProvider.get().context, RecyclerView.HORIZONTAL, false)
        mBinding.rvEffect.addItemDecoration(ItemSpacingDecoration())
        mBinding.rvEffect.adapter =
            PlayerEffectAdapter(effectPaths, PlayEffectManager.getInstance().getEffectTypes(), PlayEffectManager.getInstance().getCurrentEffectIndex(), listener)

        // Each touch restarts the full five seconds. Returning false lets the list still scroll
        // and handle clicks.
        mBinding.rvEffect.setOnTouchListener { _, _ ->
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel()  // 取消原有倒计时
                mCountDownTimer.start()  // 重新启动倒计时
            }
            false
        }

        val params: WindowManager.LayoutParams? = dialog!!.window!!.attributes
        // In landscape the width is an offset plus 165 dp per effect type. With four types and the
        // default 20 dp offset, that is 20 + 4 × 165 = 680 dp. The two channel checks change the
        // offset to −8 dp or −5 dp.
        if (isLandScape()) {
            var parentOffset = SystemUtils.dip2px(20f)
            parentOffset = if (ChannelUtil.isL233orSub()) {
                -SystemUtils.dip2px(8f)
            } else {
                if (ChannelUtil.isB233()) {
                    -SystemUtils.dip2px(5f)
                } else {
                    parentOffset
                }
            }
            params!!.width =
                parentOffset + SystemUtils.dip2px(165f) * PlayEffectManager.getInstance().getEffectTypes().size
            params.y = SystemUtils.dip2px(52f)
        } else {
            // In portrait the dialog spans the full width and sits 22 dp above the bottom, instead
            // of 52 dp.
            params!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.y = SystemUtils.dip2px(22f)
        }

        params.gravity = Gravity.BOTTOM
        params.windowAnimations = R.style.bottom_up_out_anim
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        dialog!!.window!!.setDimAmount(0f)
        dialog!!.window!!.attributes = params
    }

    private class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            // The 5 dp goes on both sides of each item, so neighbouring items are 10 dp apart.
            val spacing = SystemUtils.dip2px(5f)
            outRect.set(spacing, 0, spacing, 0)
        }
    }
}
