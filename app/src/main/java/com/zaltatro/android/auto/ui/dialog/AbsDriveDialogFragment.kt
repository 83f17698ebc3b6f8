/*
 * Provides a base DialogFragment that shows or hides a driving-mode overlay, repositions its
 * window on every resume and reshapes it when a DialogEvent arrives. onCreate registers with
 * EventBus, onViewCreated finds driverView and subscribes to CarStateManager, and onResume applies
 * the window offsets and adds the dialog to Dialog8Manager. onDestroyView undoes these steps and
 * clears the shared state: driverView, the car-state listener, showListener and mBaseX. show() and
 * the two dismiss methods wrap the framework calls so that showListener is told about both ends of
 * the dialog's life.
 */
package com.zaltatro.android.auto.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.content.res.Configuration
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zaltatro.android.auto.ScreenDensityHelper
import com.zaltatro.android.auto.manager.LeftBottomDialogManager
import com.zaltatro.android.auto.ui.activity.main.MediaActivity
import com.zaltatro.android.auto.utils.DialogUtils
import com.zaltatro.android.automotive.CarStateListener
import com.zaltatro.android.automotive.CarStateManager
import com.zaltatro.common.base.page.PageViewUtil
import com.zaltatro.common.base.pagenorm.impls.EasyFunc
import com.zaltatro.common.dialog.DialogEvent
import com.zaltatro.common.dialog8.Dialog8Manager
import com.zaltatro.common.utils.KGLog
import com.zaltatro.playerHD.R
import de.greenrobot.event.EventBus
import config.LayoutConfig

abstract class AbsDriveDialogFragment : DialogFragment() {
    private val mEasyFunc: EasyFunc = EasyFunc()
    var enableInvalidate = false
    /**
     * Changed only through setDialogType, together with dialogType; with no varargs it becomes an
     * empty array.
     */
    var mutexShowDialogType: Array<out PlayPrivilege>? = emptyArray()
        private set
    var dialogType: PlayPrivilege? =
        PlayPrivilege.DEFAULT
        private set
    var sendEventWhenDismiss = false

    // 支持开车模式时的相关字段
    protected var driverView: View? = null
    private var mOnCarStateChangedListener: CarStateListener? = null
    protected val supportDriveMode: Boolean = LayoutConfig.getInstance().isSupportDriveMode()
    private var showListener: ShowListener? = null
    /**
     * The window x captured on the first onResume, so later calls, including those from
     * invalidate(), start again from it. It is cleared in onDestroyView.
     */
    private var mBaseX: Int? = null

    /**
     * Uses the same rule as onViewCreated: state 2 on the main screen shows driverView and wires
     * its close icon to dismiss(), and any other state hides it. It does nothing while driverView
     * is null.
     */
    private fun switchContentWithDrivingMode(carState: Int) {
        // 仅主屏在开车状态下显示驾驶提示视图
        val qrCodeLimit = carState == 2 && LayoutConfig.getInstance().isMainScreen()
        KGLog.e("CarStateHelper","onchange carstate is $carState,class is ${this.javaClass.simpleName}, isMainScreen is ${LayoutConfig.getInstance().isMainScreen()}")
        if(driverView != null ) {
            KGLog.e("CarStateHelper","driverView is not null and qrCodeLimit is $qrCodeLimit")
            if (qrCodeLimit) {
                driverView?.visibility = View.VISIBLE
                driverView!!.findViewById<ImageView>(R.id.iv_driving_close).setOnClickListener {
                    dismiss()
                }
            } else {
                driverView?.visibility = View.GONE
            }
        }
    }

    override fun dismiss() {
        // The listener is notified and cleared before the finishing check, so onDismiss still
        // fires when the activity is finishing and super.dismiss() is skipped. Clearing it also
        // stops onDestroyView from notifying it a second time.
        showListener?.onDismiss()
        showListener = null
        val ctx = context
        if (ctx is Activity) {
            KGLog.e("AbsDialogFragment", "context is Activity")
            if (ctx.isFinishing) {
                return
            }
        }
        try {
            if (sendEventWhenDismiss) {
                LeftBottomDialogManager.getInstance().postLeftBottomDialogEvent()
            }
            // A null fragmentManager means the fragment is not attached, so there is nothing to
            // dismiss; exceptions from the framework are only logged.
            if (fragmentManager != null) {
                super.dismiss()
            }
        } catch (e: Exception) {
            if (KGLog.DEBUG) {
                KGLog.e("AbsDialogFragment", "AbsDialogFragment.dismiss() Exception : $e")
            }
        }
    }

    /**
     * Unlike dismiss(), this path does not notify showListener; onDestroyView does that instead.
     */
    override fun dismissAllowingStateLoss() {
        val ctx = context
        if (ctx is Activity) {
            KGLog.e("AbsDialogFragment", "context is Activity")
            if (ctx.isFinishing) {
                return
            }
        }
        try {
            if (sendEventWhenDismiss) {
                LeftBottomDialogManager.getInstance().postLeftBottomDialogEvent()
            }
            if (fragmentManager != null) {
                super.dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            if (KGLog.DEBUG) {
                KGLog.e("AbsDialogFragment", "AbsDialogFragment.dismiss() Exception : $e")
            }
        }
    }

    /**
     * Does nothing unless enableInvalidate is set. It copies the owner activity window's height
     * onto the dialog window, then calls onResume() to reapply the offsets from the saved base x.
     */
    open fun invalidate() {
        if (!enableInvalidate) return

        // 调整dialog尺寸
        val dialog = dialog
        if (dialog != null) {
            try {
                if (KGLog.DEBUG) KGLog.d("DialogHolder", "invalidate" + dialog)
                val oa: Activity = dialog.ownerActivity!!
                val window: Window = oa.window
                val attributes = dialog.window!!.attributes
                if (KGLog.DEBUG) KGLog.d(
                    "DialogHolder",
                    "window.attributes.height=" + window.attributes.height
                )
                // A non-positive height, such as MATCH_PARENT (-1) or WRAP_CONTENT (-2), is not a
                // usable pixel size, so the dialog is made to fill the height instead.
                if (window.attributes.height > 0) {
                    attributes!!.height = window.attributes.height
                } else {
                    attributes!!.height = WindowManager.LayoutParams.MATCH_PARENT
                }
                dialog.window!!.attributes = attributes
                // A null owner activity or window makes the !! operators above throw, and the
                // catch only logs it.
                onResume()
            } catch (e: Exception) {
                if (KGLog.DEBUG) KGLog.d("DialogHolder", e.message)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guard avoids registering twice, because EventBus throws when a subscriber is
        // registered again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        ScreenDensityHelper.fixActivityDensity(requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)

        // 取消开车模式状态改变的通知
        if (supportDriveMode) {
            mOnCarStateChangedListener?.let {
                CarStateManager.getInstance()
                    .unregister(javaClass.simpleName, it)
            }
        }
        // Fires onDismiss only if dismiss() has not already done so, since both paths clear the
        // field.
        showListener?.onDismiss()
        showListener = null
        driverView = null
        mBaseX = null
    }

    override fun onResume() {
        super.onResume()
        getDialog()?.let {
            // Every step below starts from the x the window had before the first resume.
            it.window?.attributes?.let { wl -> wl.x = mBaseX ?: wl.x.also { x -> mBaseX = x } }
            if (LayoutConfig.getInstance().isContentNeedMargin()) {
                val wl = it.window!!.attributes
                // Gravity is compared by exact value, so a combined value such as START|TOP is not
                // matched and is forced to CENTER.
                if (wl!!.gravity != Gravity.START && wl.gravity != Gravity.END && wl.gravity != Gravity.LEFT && wl.gravity != Gravity.RIGHT) {
                    wl.gravity = Gravity.CENTER
                }
                // Example: with a base x of 0 and a specificRightMargin of 100, x becomes -50;
                // without mBaseX, a second resume would move it to -100.
                wl.x -= LayoutConfig.getInstance().specificRightMargin() / 2
                // START or LEFT dialogs replace the shifted x with an absolute value: the left
                // margin plus 30.
                if(wl.gravity == Gravity.START || wl.gravity == Gravity.LEFT) {
                    wl.x = LayoutConfig.getInstance().specificLeftMargin() + 30
                }
                wl.y = LayoutConfig.getInstance().specificTopMargin() / 2
                it.window!!.attributes = wl
            }
            // This offset and the next one can both apply, and each adds to x for START or LEFT
            // gravity.
            if(LayoutConfig.getInstance().popNeedPaddingOffset()) {
                val wl = it.window!!.attributes
                if (wl!!.gravity == Gravity.LEFT || wl.gravity == Gravity.START) {
                    wl.x += LayoutConfig.getInstance().specifiedPaddingLeft
                    it.window!!.attributes = wl
                }
            }
            if(LayoutConfig.getInstance().dialogNeedLeftPaddingAndMainNotUsed()) {
                val wl = it.window!!.attributes
                if (wl!!.gravity == Gravity.LEFT || wl.gravity == Gravity.START) {
                    wl.x += LayoutConfig.getInstance().dialogNeedLeftPaddingAndMainNotUsedOffset()
                    it.window!!.attributes = wl
                }
            }
        }
        // Mutex dialogs are closed first, then this dialog is added to Dialog8Manager. Closing the
        // dialog window removes it again and goes through dismissAllowingStateLoss(), so subclass
        // overrides of that method run.
        DialogUtils.dismissMutexDialogs(this)
        Dialog8Manager.getInstance().add(this)
        dialog?.setOnDismissListener {
            Dialog8Manager.getInstance().remove(this)
            dismissAllowingStateLoss()
        }
    }

    /**
     * EventBus calls this on the main thread for any DialogEvent.
     */
    fun onEventMainThread(event: DialogEvent) {
        invalidate()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A subclass may set driverView before calling super; otherwise the overlay is looked up
        // in the inflated view.
        if(driverView == null) {
            KGLog.d("AbsDialogFragment","first null")
            driverView = view.findViewById(R.id.distraction_layout)
        }
        if(driverView == null) {
            KGLog.d("AbsDialogFragment","last null")
        }
        if (supportDriveMode && driverView != null) {
            // The initial state is read once under the class's simple name; later changes arrive
            // through the listener registered below under the same key.
            if (CarStateManager.getInstance().getCarState(this.javaClass.simpleName) == 2 && LayoutConfig.getInstance().isMainScreen()) {
                driverView?.visibility = View.VISIBLE
                driverView!!.findViewById<ImageView>(R.id.iv_driving_close).setOnClickListener {
                    dismiss()
                }
            } else {
                driverView?.visibility = View.GONE
            }
            // 驾驶模式监听
            if (mOnCarStateChangedListener == null) {
                mOnCarStateChangedListener = CarStateListener { carState ->
                    KGLog.i("CarStateHelper", "onChanged, carState:$carState")
                    switchContentWithDrivingMode(carState)
                }
            }
            val listener = mOnCarStateChangedListener
            if (listener != null) {
                CarStateManager.getInstance()
                    .register(this.javaClass.simpleName, listener)
            }
        } else if (driverView != null) {
            driverView?.visibility = View.GONE
        }
    }

    fun setDialogType(type: PlayPrivilege?, vararg mutexShowDialogType : PlayPrivilege) {
        this.dialogType = type
        this.mutexShowDialogType = mutexShowDialogType
    }

    /**
     * Sets the base class flags mDismissed to false and mShownByMe to true before adding, so an
     * instance that was dismissed earlier can be shown again. If a field is missing, only the
     * stack trace is printed.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // 通过反射重置DialogFragment的状态标记位
        try {
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed[this] = false
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            val shownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMe.isAccessible = true
            shownByMe[this] = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Commits even after the state has been saved. The commit runs later, so onShow fires
        // before the dialog is actually on screen.
        ft.commitAllowingStateLoss()
        showListener?.onShow()
    }

    open fun showProgressDialog(cancelable: Boolean, message: String?) {
        mEasyFunc.showProgressDialog(
            PageViewUtil.of(this),
            4,
            cancelable,
            message
        )
    }

    open fun dismissProgressDialog() {
        mEasyFunc.dismissProgressDialog()
    }

    fun setShowListener(showListener: ShowListener) {
        this.showListener = showListener
    }

    open fun isLandScape(): Boolean = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /** The activity hosting the dialog, or null while detached. */
    fun getHostActivity(): Activity? = activity

    /**
     * onShow comes from show(); onDismiss comes from dismiss() or onDestroyView, whichever runs
     * first.
     */
    interface ShowListener {
        /**
         * 在show时回调
         */
        fun onShow()
        /**
         * 在dismiss时回调
         */
        fun onDismiss()
    }
}
