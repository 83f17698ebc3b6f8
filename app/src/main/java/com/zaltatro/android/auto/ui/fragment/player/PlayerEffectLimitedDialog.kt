/*
 * Shows a fixed-size, non-cancelable dialog with a ten-second countdown that closes it on its own.
 * onCreateView styles and sizes the window and inflates the binding, and onViewCreated then
 * records the current page name, starts the countdown in initView and reports an exposure event.
 * The confirm button, the close button and the end of the countdown each dismiss the dialog and
 * notify the listener. onDismiss disposes the countdown, so ticks stop whichever of these paths
 * closed the dialog.
 */
package com.zaltatro.android.auto.ui.fragment.player

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.ui.binding.PlayerEffectLimitedDialogBinding

import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.base.FragmentLauncher
import com.zaltatro.common.utils.FragmentVisibility
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.util.RxUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

import config.LayoutConfig

/**
 * 限时免费弹窗
 */
class PlayerEffectLimitedDialog(var listener: EffectDialogListener? = null, var effectName: String) :
    AbsDriveDialogFragment() {
    /**
     * Holds the running countdown subscription; it is disposed before a new one starts and again
     * in onDismiss, so no tick reaches the binding after dismissal.
     */
    private var countdownDisposable: Disposable? = null
    /**
     * Assigned in onCreateView; initView reads it, so initView may only run after onCreateView.
     */
    private lateinit var mBinding: PlayerEffectLimitedDialogBinding
    private fun initView() {
        mBinding.background.setBackgroundResource(R.drawable.ic_player_effect_dialog_bg)
        mBinding.confirmButton.setOnClickListener { onConfirmClick(it) }
        mBinding.closeButton.setOnClickListener { onCloseClick(it) }
        RxUtil.dispose(countdownDisposable)
        // 倒计时10秒，结束后自动关闭
        countdownDisposable = Observable.intervalRange(
            0,
            11,
            0,
            1,
            TimeUnit.SECONDS,
        ).subscribeOn(
            Schedulers.io(),
        ).observeOn(
            AndroidSchedulers.mainThread(),
        ).doOnComplete {
            // Completion arrives on the main thread right after the tick that shows "0", about ten
            // seconds after the start.
            onCountdownFinished()
        }.subscribe {
            // intervalRange(0, 11, 0, 1s) emits 0 through 10, the first at once and then one per
            // second, so the text reads "10", then "9", and so on down to "0" on the last tick.
            mBinding.countdownText.text = "${10 - it!!}"
        }
    }

    private fun onConfirmClick(view: View?) {
        listener?.onConfirmed()
        dismissAllowingStateLoss()
    }

    private fun onCloseClick(view: View?) {
        listener?.onClosed()
        dismiss()
    }

    private fun onCountdownFinished() {
        KGLog.d(logTag, "倒计时结束关闭")
        // The dialog argument is ignored by onDialogCancel; this call only records the auto-close
        // trace with pageName and traceTitle before dismissing.
        onDialogCancel(dialog)
        dismissAllowingStateLoss()
        listener?.onClosed()
    }

    /**
     * Also installed as the cancel listener in onCreateView, so a cancel and the countdown end
     * both record the same trace label.
     */
    private fun onDialogCancel(dialogInterface: DialogInterface?) {
        AutoTraceUtils.trace(pageName, traceTitle, "自动关闭")
    }

    private fun reportExposure() {
        // Starts as an empty string, so the event is still reported if building the JSON throws,
        // with extra left at this initial value.
        var extra = ""
        try {
            extra = JSONObject().run {
                put("cover_name", effectName)
                put("cover_mode", "限免") // 当前处于限免阶段
                toString()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        PayStatistics.create().setType("2033").setEventId("304101").setExtra(extra).report()
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        // Clears the decor padding and sets the window to 390 by 280 dp converted to pixels,
        // dimming the page behind at 0.3.
        dialog!!.window!!.decorView.setPadding(0, 0, 0, 0)
        val wmLayoutParams = dialog!!.window!!.attributes
        wmLayoutParams.width = SystemUtil.dip2px(KGCommonApplication.getContext(), 390f)
        wmLayoutParams.height = SystemUtil.dip2px(KGCommonApplication.getContext(), 280f)
        dialog!!.window!!.attributes = wmLayoutParams
        dialog!!.window!!.setDimAmount(0.3f)
        dialog?.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window?.apply {
                setBackgroundDrawableResource(R.color.transparent)
            }
            setOnCancelListener { onDialogCancel(it) }
        }
        // In full-screen mode the dialog window gets the same full-screen setting, so showing it
        // does not change the system bars.
        if (FragmentVisibility.isFullScreen) {
            LayoutConfig.getInstance().fullScreenSetting(dialog!!.window!!, true)
        }
        // attachToParent is false, so the fragment itself attaches the returned root.
        mBinding = PlayerEffectLimitedDialogBinding.inflate(LayoutInflater.from(context), viewGroup, false)
        return mBinding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismiss path, so the countdown cannot fire onCountdownFinished after a
        // confirm or close.
        RxUtil.dispose(countdownDisposable)
    }

    val logTag = "Player-Effect-Limited-Dialog"
    private var pageName = "播放页"
    /**
     * The template interpolates the constant 7, so this getter always returns the same title.
     */
    private val traceTitle:String
        get() = "播放动效${7}天限免"
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // pageName keeps its default unless a current fragment exists, in which case its simple
        // class name is used; this runs before initView and reportExposure so both use the updated
        // name.
        FragmentLauncher.getCurrentFragment()?.apply { pageName = javaClass.simpleName }
        initView()
        reportExposure()
    }
    interface EffectDialogListener{
        fun onConfirmed()
        fun onClosed()
    }
}
