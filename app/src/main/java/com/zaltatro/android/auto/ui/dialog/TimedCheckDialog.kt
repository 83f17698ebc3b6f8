/*
 * Shows a small transparent dialog with a check option that closes itself two seconds after
 * show(). The checked flag starts from AppPrefs and may be toggled by tapping. On dismissal it is
 * saved, and if set it is applied through TimedCheckManager with extraText. The countdown stops in
 * onStop and starts again in onStart. While it is pending, every close path goes through dismiss()
 * so the choice is not lost.
 */
package com.zaltatro.android.auto.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import app.ui.binding.DialogTimedCheckBinding
import com.zaltatro.AppPrefs
import com.zaltatro.android.common.TimedCheckManager
import com.zaltatro.common.utils.FragmentVisibility
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.playerHD.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import config.LayoutConfig

class TimedCheckDialog : AbsDriveDialogFragment() {

    lateinit var binding: DialogTimedCheckBinding

    var extraText : String? = null
    /**
     * Read from preferences when the instance is constructed, not when it is shown.
     */
    var checked = AppPrefs.isAddToDevicePlaylist()
    /**
     * Set in onCreate; the timer callback dismisses through it.
     */
    lateinit var weak: WeakReference<TimedCheckDialog>

    private var timer: Disposable? = null

    /**
     * Saving and applying happen before super.dismiss(), so they still take place when the base
     * class returns early for a finishing activity.
     */
    override fun dismiss() {
        if (checked) {
            TimedCheckManager.getInstance().applyChecked(extraText)
        }
        AppPrefs.saveAddToDevicePlaylist(checked)
        timer?.dispose()
        super.dismiss()
    }

    /**
     * Back, a tap outside or another dialog closes through here. While the 2-second timer is
     * still pending, the choice is applied as in dismiss().
     */
    override fun dismissAllowingStateLoss() {
        // dismiss() disposes the timer, so a nested dismissAllowingStateLoss() call from the base
        // class's dismiss listener goes straight to super and the choice is not applied twice. If
        // the timer was never created, the null check fails and nothing is applied.
        if (timer?.isDisposed == false) {
            dismiss()
            return
        }
        super.dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        // Restarts only a countdown that onStop disposed; the full two seconds begin again.
        if (timer?.isDisposed == true) {
            startTimer()
        }
    }

    override fun onStop() {
        timer?.dispose()
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        weak = WeakReference(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The dialog is created before onCreateView, and its window is sized to wrap its content.
        val window = dialog!!.window
        window?.let {
            it.attributes?.width = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        if (FragmentVisibility.isFullScreen) {
            LayoutConfig.getInstance().fullScreenSetting(window!!, true)
        }

        // 创建实例，并对控件进行设置
        binding = DialogTimedCheckBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs after the base onResume has positioned the window, and makes the background clear
        // with no dimming.
        dialog!!.window!!.let {
            it.setBackgroundDrawableResource(R.color.transparent)
            it.setDimAmount(0.0f)
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets 15dp of horizontal and 10dp of vertical padding, converted to pixels.
        binding.layoutContent.setPadding(SystemUtil.dip2px(this.context, 15f), SystemUtil.dip2px(this.context, 10f), SystemUtil.dip2px(this.context, 15f), SystemUtil.dip2px(this.context, 10f))
        if (checked) {
            binding.ivCheck.setImageResource(R.drawable.login_check_selected)
        } else {
            binding.ivCheck.setImageResource(R.drawable.login_check_normal)
        }

        // When the option is not checkable, taps do nothing and the area is hidden but keeps its
        // space. The value loaded from preferences is still saved and applied on dismiss.
        if(TimedCheckManager.getInstance().isCheckable()) {
            binding.layoutContent.setOnClickListener {
                checked = !checked
                if(checked) {
                    binding.ivCheck.setImageResource(R.drawable.login_check_selected)
                } else {
                    binding.ivCheck.setImageResource(R.drawable.login_check_normal)
                }
            }
        } else {
            binding.layoutCheck.visibility = View.INVISIBLE
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // 2秒后消失
        startTimer()
    }

    /**
     * Disposing the previous timer first keeps only one countdown running; it fires on the main
     * thread.
     */
    private fun startTimer() {
        timer?.dispose()
        timer = Observable.timer(2, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                weak.get()?.dismiss()
            }
    }
}
