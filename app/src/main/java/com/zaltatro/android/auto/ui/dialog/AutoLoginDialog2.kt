/*
 * Shows a modal login dialog with two QR codes: one for WeChat and one for the Kugou client. The
 * codes are only usable once the agreement check box is selected. The static entry point replaces
 * any earlier dialog with the same tag, and the dialog sizes itself from the host window and
 * channel rules before its views are wired. Each QR view reports back through its own
 * LoginCallback, which sets that code's expired or load-failed flag and then calls
 * updateQrVisibility to redraw the overlays. A successful scan refreshes the Kugou user id through
 * CarApi, reports the timing, broadcasts the login and dismisses the dialog.
 */
package com.zaltatro.android.auto.ui.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import app.ui.binding.DialogAutoLoginBinding

import config.LayoutConfig

import com.zaltatro.AppPrefs
import com.zaltatro.android.auto.network.CarApi
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.statistics.SearchStatistics
import com.zaltatro.android.auto.statistics.apm.ApmStatistics
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics
import com.zaltatro.android.auto.ui.fragment.main.MainFragment
import com.zaltatro.common.app.boot.AppBootTimer
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.devkit.config.ChannelEnum
import com.zaltatro.common.devkit.config.ChannelUtil
import com.zaltatro.common.privacy.PrivacyUtil
import com.zaltatro.common.toast.ToastUtil
import com.zaltatro.common.utils.FragmentVisibility
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.exit.AppContextHolder
import com.zaltatro.playerHD.R
import com.zaltatro.skincore.SkinManager
import com.zaltatro.skincore.SkinObserver
import com.zaltatro.ultimatetv.UltimateTv
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.KugouUser
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers
import com.zaltatro.ultimatetv.widgets.qrcode.LoginCallback

import io.reactivex.android.schedulers.AndroidSchedulers

import reflection.ReflectionUtils

import skin.SkinResourceManager

/**
 * Dialog fragment that listens for skin changes so the check-box tint and QR overlays can be
 * reapplied, and handles clicks on the close, refresh, tip and check-box views itself.
 */
@SuppressLint("ResourceType")
class AutoLoginDialog2 : AbsDriveDialogFragment(), View.OnClickListener, SkinObserver.SkinChangeListener {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
    }

    /**
     * Prepares the dialog window before the layout is inflated. On the BYD channel the window goes
     * through FragmentVisibility.setupWindow, and in full-screen mode LayoutConfig applies its
     * full-screen settings. It then inflates the binding and registers as a skin observer, which
     * onDestroyView undoes.
     */
    override fun onCreateView(inflater: LayoutInflater, window: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.enableInvalidate = false
        if (dialog?.window != null) {
            dialog?.window?.apply {
                if (ChannelUtil.isBYDChannel()) {
                    FragmentVisibility.setupWindow(this)
                }
                if(FragmentVisibility.isFullScreen){
                    LayoutConfig.getInstance().fullScreenSetting(this, true)
                }
            }
        }
        this.enableInvalidate = false
        binding = DialogAutoLoginBinding.inflate(inflater, window, false)
        SkinManager.getInstance().addObserver(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SkinManager.getInstance().removeObserver(this)
    }

    /**
     * Reruns the visibility pass because it ends by recolouring the check icon from
     * SkinResourceManager, so a skin switch picks up the new colours.
     */
    override fun onSkinUpdate(obj: Any?) {

        updateQrVisibility()
    }



    /**
     * Records a login-cancel trace only when the dialog closes without a logged-in user. It then
     * tells the optional external listener, passing a null view.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!UltimateTv.getInstance().isLogin()) {
            AutoTraceUtils.traceLoginCancel()
        }
        if (clickListener != null) {
            clickListener!!.onClick(null)
        }
    }

    /**
     * Makes the window background transparent so only the inflated layout's own background shows
     * around the content.
     */
    override fun onResume() {
        super.onResume()
        var window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawableResource(
                R.color.transparent
            )
        }
    }

    /**
     * Relies on updateDialogSize having already run in onViewCreated, which comes before onStart.
     * Until it runs, both sizes are 0.
     */
    override fun onStart() {
        super.onStart()
        var window = dialog?.window

        window?.setLayout(
            dialogWidth,
            dialogHeight
        )
    }

    /**
     * Derives dialog and QR sizes from a base area. The Hongqi channel measures the dialog's own
     * decor view, while others measure the host activity's decor. If either side is not positive
     * (for example, before layout), the screen size is used instead. Configured margins and
     * paddings are subtracted, and a non-negative getLoginDialogHeight value replaces the height.
     * On gacAH8, both sides are scaled to 80% in full screen and 90% otherwise.
     */
    private fun updateDialogSize() {
        val width = if (ChannelUtil.isHongqiChannel()) {
            dialog?.window?.decorView?.width ?: 0
        } else {
            getHostActivity()?.window?.decorView?.width ?: 0
        }

        val height = if (ChannelUtil.isHongqiChannel()) {
            dialog?.window?.decorView?.height ?: 0
        } else {
            getHostActivity()?.window?.decorView?.height ?: 0
        }

        var realWidth = width
        var realHeight = height
        if (realWidth <= 0 || realHeight <= 0) {
            val size = SystemUtil.getScreenSize(context)
            realWidth = size[0]
            realHeight = size[1]
        }
        if (LayoutConfig.getInstance().isDialogNeedMargin()) {
            realWidth -= LayoutConfig.getInstance().specificRightMargin()
            realHeight -= LayoutConfig.getInstance().specificTopMargin()
        }

        realHeight -= LayoutConfig.getInstance().getSpecifiedPaddingTop() + LayoutConfig.getInstance()
            .getSpecifiedPaddingBottom()
        val specifiedWidth = LayoutConfig.getInstance().getLoginDialogHeight()
        if (specifiedWidth >= 0) realHeight = specifiedWidth
        if (ChannelEnum.gacAH8.isHit()){
            if (FragmentVisibility.isFullScreen){
                realWidth = (realWidth * 0.8f).toInt()
                realHeight = (realHeight * 0.8f).toInt()
            }else{
                realWidth = (realWidth * 0.9f).toInt()
                realHeight = (realHeight * 0.9f).toInt()
            }
        }
        // Landscape example: a realHeight of 1080 gives dialogHeight 1080*384/540 = 768,
        // dialogWidth 590*768/384 = 1180 and qrCodeSize 190*768/384 = 380. Integer division
        // truncates at each step.
        if (isLandScape()) {
            dialogHeight = realHeight * 384 / 540
            dialogWidth = 590 * dialogHeight / 384
            qrCodeSize = 190 * dialogHeight / 384
        } else if (SystemUtils.is1to1Screen(false)) {
            dialogWidth = realWidth * 500 / 540
            dialogHeight = dialogWidth * 384 / 540
            qrCodeSize = 190 * dialogWidth / 540
        } else {
            // Other portrait screens: a realWidth of 1080 gives width 1000, height 1000*384/500 =
            // 768 and QR size 190*1000/500 = 380.
            dialogWidth = realWidth * 500 / 540
            dialogHeight = dialogWidth * 384 / 500
            qrCodeSize = 190 * dialogWidth / 500
        }
    }

    /**
     * Sizes must be computed before updateQRCodeSize reads qrCodeSize here; otherwise both QR
     * views would get 0. Both QR views load only when visible. The final updateQrVisibility call
     * sets the initial overlay state from the check box.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateDialogSize()
        updateViewDimensionByScaleRatio()
        binding.ivClose.setOnClickListener(this)
        binding.kgQrView.setLoginCallback(kugouLoginCallback)
        binding.kgQrView.setLoadWhenVisible(true)
        binding.kgQrView.updateQRCodeSize(qrCodeSize, qrCodeSize)

        binding.wxQrView.setLoginCallback(wxLoginCallback)
        binding.wxQrView.updateQRCodeSize(qrCodeSize, qrCodeSize)
        binding.wxQrView.setLoadWhenVisible(true)
        binding.tvQrRefreshClickKg.setOnClickListener(this)
        binding.tvQrRefreshClick.setOnClickListener(this)
        binding.ivCheck.setOnClickListener(this)
        binding.flQrTip.setOnClickListener(this)
        binding.flQrTipKg.setOnClickListener(this)
        // When LayoutConfig hides WeChat login, the WeChat tip, the general login tip and the QR
        // card are all set to GONE.
        if(LayoutConfig.getInstance().isHideWXLogin()){
            hideLoginViews()
        }
        val ssb = SpannableString(" 《示例用户服务协议》 和 《示例隐私政策》")
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AutoWebViewDialog.newInstanceWithSvw(
                    "示例用户服务协议",
                    PrivacyUtil.getPrivacyText(context, 2),
                    true
                ).run {
                    setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogThemeRounded)
                    show(this@AutoLoginDialog2.childFragmentManager, "AutoWebViewDialogFragment")
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.setColor(
                    SkinResourceManager.getInstance()
                        .getColor(R.color.auto_login_link_color)
                )
                ds.setUnderlineText(false)
            }
        }, 1, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AutoWebViewDialog.newInstanceWithSvw(
                    "示例隐私政策",
                    PrivacyUtil.getPrivacyText(context, 3),
                    true
                ).run {
                    setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogThemeRounded)
                    show(this@AutoLoginDialog2.childFragmentManager, "AutoWebViewDialogFragment")
                }
            }

            /**
             * 给文字设置颜色
             * @param ds
             */
            override fun updateDrawState(ds: TextPaint) {
                ds.setColor(
                    SkinResourceManager.getInstance()
                        .getColor(R.color.auto_login_link_color)
                )
                ds.setUnderlineText(false)
            }
        }, 12, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Tapping the service-agreement text opens a rounded web dialog with privacy text 2, as a
        // child of this dialog.
        binding.tvPrivacy.setOnClickListener{
            AutoWebViewDialog.newInstanceWithSvw(
                "示例用户服务协议",
                PrivacyUtil.getPrivacyText(context, 2),
                true
            ).run {
                setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogThemeRounded)
                show(this@AutoLoginDialog2.childFragmentManager, "AutoWebViewDialogFragment")
            }
        }
        // Tapping the policy text opens the same kind of dialog with privacy text 3.
        binding.tvPolicy.setOnClickListener{
            AutoWebViewDialog.newInstanceWithSvw(
                "示例隐私政策",
                PrivacyUtil.getPrivacyText(context, 3),
                true
            ).run {
                setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogThemeRounded)
                show(this@AutoLoginDialog2.childFragmentManager, "AutoWebViewDialogFragment")
            }
        }
        updateQrVisibility()
    }

    /**
     * Routes the clicks registered in onViewCreated. Close dismisses with state loss allowed, so
     * it also works after state has been saved.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_close -> {
                dismissAllowingStateLoss()
            }

            R.id.tv_qr_refresh_click -> {
                binding.wxQrView.reloadQRCode(
                )
            }

            R.id.tv_qr_refresh_click_kg -> {
                binding.kgQrView.reloadQRCode(
                )
            }

            // Tapping the tip overlay over either QR code counts as agreeing: it selects the check
            // box and reveals both codes.
            R.id.fl_qr_tip_kg, R.id.fl_qr_tip -> {
                binding.ivCheck.isSelected = true
                updateQrVisibility()
            }

            // Toggles agreement, redraws the overlays and records the click with the source passed
            // in the arguments. The source is null when none was supplied.
            R.id.iv_check ->{
                binding.ivCheck.isSelected = !binding.ivCheck.isSelected
                updateQrVisibility()
                AutoTraceUtils.traceLoginClick("微信/客户端","同意协议",arguments?.getString(SOURCE_FROM_KEY))
            }
        }
    }

    private var qrCodeReady = false
    /**
     * Handles Kugou-client scan events. Both success and failure are traced, with the scan
     * recorded as a click, and both end by dismissing the dialog.
     */
    private val kugouLoginCallback: LoginCallback = object : LoginCallback {
        override fun loginResult(code: Int, msg: String) {
            KGLog.d(LOG_TAG, "KgLoginResult code=$code msg=$msg")

            // Code 0 is treated as success: the user id is refreshed (with the non-WeChat flag for
            // timing), a login broadcast is sent and login mode 0 is stored. Any other code
            // reports the failure with the elapsed time and shows a toast.
            if (code == 0) {
                updateKugouUserId(false)
                AutoTraceUtils.traceLoginSuccess(AutoTraceUtils.LOGIN_TYPE_KG)
                BroadcastUtil.sendBroadcast(Intent("com.zaltatro.android.auto.user_login_success"))
                AppPrefs.saveMineLastQrcodeLoginMode(0)
            } else {
                AutoTraceUtils.traceLoginFail(AutoTraceUtils.LOGIN_TYPE_KG, code)
                ApmStatistics.reportLoginFailed(timeMonitor.getCostTime(), code, msg, false, false)
                ToastUtil.makeText(AppContextHolder.getInstance().getContext(), 0, "登录失败", Toast.LENGTH_SHORT)
                    .show()
            }
            AutoTraceUtils.traceLoginClick(
                AutoTraceUtils.LOGIN_TYPE_KG,
                "扫码",
                arguments?.getString(SOURCE_FROM_KEY)
            )
            dismissAllowingStateLoss()

        }

        // Runs whenever a code is shown, including after a reload. It restarts the timer and
        // clears both Kugou error flags so the refresh overlay goes away.
        override fun onQRCodeDisplay() {
            AutoTraceUtils.traceQrCodeState(
                AutoTraceUtils.QR_DISPLAY,
                AutoTraceUtils.LOGIN_TYPE_KG,
                arguments?.getString(SOURCE_FROM_KEY)
            )
            timeMonitor.start()
            kgQrLoadFailed = false
            kgQrExpired = false
            updateQrVisibility()
        }

        // Marks the code expired. While the check box is selected, updateQrVisibility then shows
        // the refresh overlay with the expired text.
        override fun onQRCodeExpired() {
            kgQrExpired = true
            updateQrVisibility()
            ToastUtil.makeText(AppContextHolder.getInstance().getContext(), 0, "二维码已过期", Toast.LENGTH_SHORT).show()
        }

        // Marks the load as failed, then shows the failure overlay and toast and records the
        // failed load.
        override fun loadError(code: Int, msg: String) {
            kgQrLoadFailed = true
            updateQrVisibility()
            KGLog.d(LOG_TAG, " loadError  KGLogin")
            ToastUtil.makeText(AppContextHolder.getInstance().getContext(), 0, "二维码加载失败", Toast.LENGTH_SHORT)
                .show()
            AutoTraceUtils.traceQrCodeState(
                AutoTraceUtils.QR_LOAD_FAIL,
                AutoTraceUtils.LOGIN_TYPE_KG,
                arguments?.getString(SOURCE_FROM_KEY)
            )
        }
    }



    // Error states of the WeChat QR code
    private var wxQrExpired = false
    private var wxQrLoadFailed = false
    // Error states of the Kugou client QR code
    private var kgQrExpired = false
    private var kgQrLoadFailed = false
    /**
     * Hides the WeChat tip, the login tip and the QR card.
     */
    private fun hideLoginViews() {
        binding.tvWxLoginTip.visibility = View.GONE
        binding.tvLoginTip.visibility = View.GONE
        binding.cardQr.visibility = View.GONE
    }
    /**
     * Does nothing if the check icon has no drawable. Otherwise it tints the icon with the link
     * colour when selected and the unlink colour when not, using SRC_IN so only the icon's own
     * pixels change colour.
     */
    private fun updateCheckIconTint() {
        val drawable = binding.ivCheck.drawable ?: return
        if (binding.ivCheck.isSelected){
            drawable.setColorFilter(SkinResourceManager.getInstance().getColor(R.color.dialog_login_link_text_color), PorterDuff.Mode.SRC_IN)
        }else{
            drawable.setColorFilter(SkinResourceManager.getInstance().getColor(R.color.dialog_login_unlink_text_color), PorterDuff.Mode.SRC_IN)
        }
    }
    /**
     * Single place that turns the agreement and error flags into overlays. When the box is
     * unselected, the tip covers both codes and the refresh overlays are hidden. When it is
     * selected, the tips are hidden and each code shows a refresh overlay for its own error.
     * Expired is checked first, so if both flags are set the expired text wins.
     */
    private fun updateQrVisibility() {
        if (binding.ivCheck.isSelected) {
            binding.flQrTip.visibility = View.GONE
            binding.flQrTipKg.visibility = View.GONE

            if (wxQrExpired) {
                binding.flQrRefresh.visibility = View.VISIBLE
                binding.tvQrRefreshTip.text = "二维码已过期"
                binding.tvQrRefreshTip.visibility = View.VISIBLE
            } else if (wxQrLoadFailed) {
                binding.flQrRefresh.visibility = View.VISIBLE
                binding.tvQrRefreshTip.text = "二维码加载失败"
                binding.tvQrRefreshTip.visibility = View.VISIBLE
            } else {
                binding.flQrRefresh.visibility = View.GONE
            }

            if (kgQrExpired) {
                binding.flQrRefreshKg.visibility = View.VISIBLE
                binding.tvQrRefreshTipKg.text = "二维码已过期"
                binding.tvQrRefreshTipKg.visibility = View.VISIBLE
            } else if (kgQrLoadFailed) {
                binding.flQrRefreshKg.visibility = View.VISIBLE
                binding.tvQrRefreshTipKg.text = "二维码加载失败"
                binding.tvQrRefreshTipKg.visibility = View.VISIBLE
            } else {
                binding.flQrRefreshKg.visibility = View.GONE

            }
        } else {
            binding.flQrTip.visibility = View.VISIBLE
            binding.flQrTipKg.visibility = View.VISIBLE
            binding.flQrRefresh.visibility = View.GONE
            binding.flQrRefreshKg.visibility = View.GONE
        }
        updateCheckIconTint()

    }

    /**
     * Timer started when a QR code is displayed and stopped after a login result. Its getCostTime
     * value feeds the APM login-cost and login-failure reports.
     */
    var timeMonitor: AppBootTimer = AppBootTimer(111515)

    @SuppressLint("CheckResult")
    private fun updateKugouUserId(isWeixin: Boolean) {
        // Reads the static int BIND_ACTION_UPDATE from a class loaded by name and passes it to
        // LayoutConfig. If the class or field is missing, or the value is not an Int, the
        // exception is caught and only logged in debug builds, so the user refresh below still
        // runs.
        try {
            val value = ReflectionUtils.getStaticField(
                ReflectionUtils.loadClass("com.zaltatro.android.auto.channel.byd.BydAccountManager"), "BIND_ACTION_UPDATE"
            )
            LayoutConfig.getInstance().setAccountBind(value as Int)
        } catch (e: Exception) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "setAccountBind: " + e.message)
            }
        }
        // Fetches the user on the io scheduler and handles the result on the main thread. Only a
        // successful response with data saves the id, broadcasts KUGOU_ID_RECEIVED, updates search
        // statistics and reports the cost. An unsuccessful response reports nothing.
        CarApi.changeKgUser().subscribeOn(KGSchedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: Response<KugouUser> ->
                if (KGLog.DEBUG) {
                    KGLog.d(LOG_TAG, "changeKgUser: $response")
                }
                if (response.isSuccess && response.data != null) {
                    AppPrefs.saveKugouUserId(response.data.kugouUserId)
                    BroadcastUtil.sendBroadcast(Intent("KUGOU_ID_RECEIVED"))
                    SearchStatistics.setUserId(response.data.kugouUserId)
                    SearchStatistics.setUserId(response.data.kugouUserId)
                    timeMonitor.stop()
                    ApmStatistics.reportLoginCost(timeMonitor.getCostTime(), isWeixin)
                }

            }) { throwable: Throwable? ->
                if (KGLog.DEBUG) {
                    KGLog.d(
                        LOG_TAG,
                        "changeKgUser|authorization throwable： $throwable"
                    )
                }
                // On error the timer is still stopped and the cost reported, so a failed refresh
                // is timed as well.
                timeMonitor.stop()
                ApmStatistics.reportLoginCost(timeMonitor.getCostTime(), isWeixin)
            }
    }

    /**
     * Applies the same padding (7dp horizontal, 15dp vertical) to the four QR tip texts.
     */
    private fun updateViewDimensionByScaleRatio() {
        val px7 = getResources().getDimensionPixelSize(R.dimen.dp_7)
        val px15 = getResources().getDimensionPixelSize(R.dimen.dp_15)
        binding.tvQrTip.setPadding(px7, px15, px7, px15)
        binding.tvQrTipKg.setPadding(px7, px15, px7, px15)
        binding.tvQrTipDesc.setPadding(px7, px15, px7, px15)
        binding.tvQrTipDescKg.setPadding(px7, px15, px7, px15)
    }

    /**
     * Mirrors the Kugou callback for the WeChat code. It differs in three ways: it stops the timer
     * as soon as a result arrives, it stores login mode 1 on success, and it passes true as the
     * WeChat flag.
     */
    private val wxLoginCallback: LoginCallback = object : LoginCallback {
        override fun loginResult(code: Int, msg: String) {
            KGLog.d(LOG_TAG, "WxLoginResult code=$code msg=$msg")
            timeMonitor.stop()
            if (code == 0) {
                updateKugouUserId(true)
                AutoTraceUtils.traceLoginSuccess(AutoTraceUtils.LOGIN_TYPE_WX)
                BroadcastUtil.sendBroadcast(Intent("com.zaltatro.android.auto.user_login_success"))
                AppPrefs.saveMineLastQrcodeLoginMode(1)
            } else {
                AutoTraceUtils.traceLoginFail(AutoTraceUtils.LOGIN_TYPE_WX, code)
                ApmStatistics.reportLoginFailed(timeMonitor.getCostTime(), code, msg, false, true)
                ToastUtil.makeText(AppContextHolder.getInstance().getContext(), 0, "登录失败", Toast.LENGTH_SHORT)
                    .show()
            }
            AutoTraceUtils.traceLoginClick(
                AutoTraceUtils.LOGIN_TYPE_WX,
                "扫码",
                arguments?.getString(SOURCE_FROM_KEY)
            )
            dismissAllowingStateLoss()
        }

        // Restarts the timer and clears both WeChat error flags so a freshly shown code hides its
        // refresh overlay.
        override fun onQRCodeDisplay() {
            timeMonitor.start()
            wxQrLoadFailed = false
            wxQrExpired = false
            updateQrVisibility()
            AutoTraceUtils.traceQrCodeState(
                AutoTraceUtils.QR_DISPLAY,
                AutoTraceUtils.LOGIN_TYPE_WX,
                arguments?.getString(SOURCE_FROM_KEY)
            )
        }

        override fun onQRCodeExpired() {
            wxQrExpired = true
            updateQrVisibility()
            ToastUtil.makeText(AppContextHolder.getInstance().getContext(), 0, "二维码已过期", Toast.LENGTH_SHORT).show()
        }
        override fun loadError(code: Int, msg: String) {
            wxQrLoadFailed = true
            updateQrVisibility()
            AutoTraceUtils.traceQrCodeState(
                AutoTraceUtils.QR_LOAD_FAIL,
                AutoTraceUtils.LOGIN_TYPE_WX,
                arguments?.getString(SOURCE_FROM_KEY)
            )

            ToastUtil.makeText(AppContextHolder.getInstance().getContext(), 0, "二维码加载失败", Toast.LENGTH_SHORT)
                .show()
        }
    }
    /**
     * Inflated in onCreateView. Any method that touches it, including onSkinUpdate, relies on the
     * view having been created; the skin observer is registered only after inflation.
     */
    lateinit var binding: DialogAutoLoginBinding
    /**
     * Optional listener run from onDismiss with a null view.
     */
    private var clickListener: View.OnClickListener? = null
    /**
     * Written only by updateDialogSize and 0 until it runs.
     */
    private var qrCodeSize = 0
    private var dialogWidth = 0
    private var dialogHeight = 0
    private var scaleRatio = 1.0f

    /**
     * The listener must be set before the dialog is dismissed to receive the dismissal.
     */
    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    companion object {
        const val LOG_TAG: String = "AutoLoginDialogTAG"
        const val SOURCE_FROM_KEY = "KEY_SOURCE_FROM"

        /**
         * Opens the dialog on MainFragment's fragment manager and first resets the pay statistics
         * source to an empty string. Arguments are created only for a non-null source. Any
         * fragment already tagged LOG_TAG is removed before the new one is shown under that tag.
         * If the fragment manager is null, nothing is shown.
         */
        @SuppressLint("CommitTransaction")
        @JvmStatic
        fun showAutoLoginDialog(sourceFrom: String? = null) {
            val mainFragment = MainFragment.getInstance()
            PayStatistics.getInstance().setSource("")
            AutoLoginDialog2().apply {
                setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogThemeRounded)
                if (sourceFrom != null) {
                    arguments = Bundle().apply {
                        putString(SOURCE_FROM_KEY, sourceFrom)
                    }
                }
                val dialogFragment =
                    mainFragment.fragmentManager?.findFragmentByTag(LOG_TAG)
                if (dialogFragment != null) {
                    val transaction = mainFragment.fragmentManager?.beginTransaction()
                    transaction?.remove(dialogFragment)
                    transaction?.commitAllowingStateLoss()
                }
                mainFragment.fragmentManager?.let {
                    show(it, LOG_TAG)
                }
            }
        }
    }
}
