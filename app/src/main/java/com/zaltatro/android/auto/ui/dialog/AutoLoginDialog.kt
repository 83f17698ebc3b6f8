/*
 * Shows a QR-code login dialog with two tabs, KG and WX, each backed by its own QR view and
 * LoginCallback. On creation the dialog size, QR size and scale factor are computed from the host
 * window, and text and padding shrink when the dialog is smaller than its base layout. The
 * callbacks keep per-tab load-error flags, and updateLoginMode reads them so that switching tabs
 * shows the right QR or error view. A successful scan triggers a user-change request, statistics
 * and broadcasts, then dismisses the dialog. A shared AppBootTimer measures the time from QR
 * display to the login result.
 */
package com.zaltatro.android.auto.ui.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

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
import com.zaltatro.common.dialog8.Dialog8Manager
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
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers
import com.zaltatro.ultimatetv.widgets.qrcode.LoginCallback

import io.reactivex.android.schedulers.AndroidSchedulers

import app.ui.binding.AutoLoginDialogBinding

import reflection.ReflectionUtils

import skin.SkinResourceManager

/**
 * 车机扫码登录界面
 */
class AutoLoginDialog : AbsDriveDialogFragment(), View.OnClickListener,
    SkinObserver.SkinChangeListener {
    lateinit var binding: AutoLoginDialogBinding
    /**
     * Set by the WX callback's loadError and cleared by its onQRCodeDisplay, even while the KG tab
     * is showing; updateLoginMode reads it so that switching to WX shows the error view instead of
     * a dead QR.
     */
    private var wxQrcodeLoadError: Boolean = false
    /**
     * KG counterpart of wxQrcodeLoadError, kept independently so that each tab remembers its own
     * failure.
     */
    private var kgQrcodeLoadError: Boolean = false
    /**
     * Computed by updateDialogSize during onViewCreated and applied to the window in onStart,
     * which runs later in the fragment lifecycle.
     */
    private var dialogWidth: Int = 0
    private var dialogHeight: Int = 0
    /**
     * Side length in pixels passed to both QR views. It is derived from the dialog size minus the
     * root view's padding.
     */
    private var qrCodeSize: Int = 0
    /**
     * Selects which tab's views are visible. It is changed only through updateLoginMode, so that
     * views and state stay in step.
     */
    private var loginMode: Int = LOGIN_MODE_KG
    /**
     * Stays 1.0 unless updateDialogSize finds the available area too wide (landscape) or too tall
     * (portrait). Values below 1 make updateViewDimensionByScaleRatio shrink text and padding.
     */
    private var scaleRatio: Float = 1.0f
    /**
     * Guards the text-expansion multiplier so it is multiplied into scaleRatio at most once per
     * dialog instance, even if the sizing code runs again.
     */
    private var hasExpansionSize = false
    /**
     * Started when either QR code is displayed. Stopped on login completion, and its cost time is
     * reported to ApmStatistics.
     */
    var timeMonitor: AppBootTimer =
        AppBootTimer(111515)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Invoked with a null view when the dialog is dismissed, so the owner can react to the dialog
     * closing whether or not login succeeded.
     */
    var clickListener: View.OnClickListener? = null

    /**
     * All clickable views registered in onViewCreated share this handler, which dispatches on view
     * id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> dismissAllowingStateLoss()
            R.id.iv_tab_kg ->
                updateLoginMode(LOGIN_MODE_KG)
            R.id.iv_tab_wx ->
                updateLoginMode(LOGIN_MODE_WX)
            R.id.iv_qr_load_error -> {
                when {
                    // Reloads only the QR view of the active tab; the other tab keeps its current
                    // state.
                    isKgLoginMode() -> binding.kgQrcode.reloadQRCode()
                    isWeixinLoginMode() -> binding.wxQrcode.reloadQRCode()
                }
            }
            R.id.tv_check -> {
                // Clicking the label toggles the checkbox manually. The tip overlay and tips text
                // are then hidden while the agreement is accepted and shown again when it is not.
                binding.cbUserAgreement.toggle()
                binding.flQrTip.visibility =
                    if (binding.cbUserAgreement.isChecked) View.GONE else View.VISIBLE
                binding.tvQrTips.visibility =
                    if (binding.cbUserAgreement.isChecked) View.GONE else View.VISIBLE
            }
            // A CheckBox has already toggled itself when its click listener fires, so only the
            // overlays need to follow the new checked state.
            binding.cbUserAgreement.id -> {
                binding.flQrTip.visibility =
                    if (binding.cbUserAgreement.isChecked) View.GONE else View.VISIBLE
                binding.tvQrTips.visibility =
                    if (binding.cbUserAgreement.isChecked) View.GONE else View.VISIBLE
            }
            R.id.fl_qr_tip -> {
                // Tapping the tip overlay counts as accepting the agreement: it checks the box and
                // hides the overlay.
                binding.cbUserAgreement.isChecked = true
                binding.flQrTip.visibility = View.GONE
            }

        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        enableInvalidate = false
        // Window setup runs before inflation, so that channel-specific window handling and
        // full-screen flags are in place when the content is attached.
        dialog?.window?.let {
            if (ChannelUtil.isBYDChannel()) {
                FragmentVisibility.setupWindow(it)
            }
            if (FragmentVisibility.isFullScreen) {
                LayoutConfig.getInstance().fullScreenSetting(it, true)
            }
        }

        enableInvalidate = false
        binding = AutoLoginDialogBinding.inflate(inflater, container, false)
        // Registered here and removed in onDestroyView, so that skin updates never reach a
        // destroyed binding.
        SkinManager.getInstance().addSkinUpdateListener(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SkinManager.getInstance().removeSkinUpdateListener(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A dismissal is traced only when the user is still logged out, which separates abandoning
        // the dialog from closing it after a successful login.
        if (UltimateTv.getInstance().isLogin.not()) {
            AutoTraceUtils.traceLoginDialogDismiss()
        }
        clickListener?.onClick(null)
    }

    override fun onResume() {
        super.onResume()
        // Applied on each resume so that only the layout's own rounded background shows around the
        // content.
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
    }

    override fun onSkinUpdate(obj: Any?) {
        // After the skin is applied, updateLoginMode re-runs because the unselected tab images are
        // fetched from SkinResourceManager and must be reloaded for the new skin.
        SkinManager.getInstance().applySkin()
        updateLoginMode(loginMode)
    }

    override fun onStart() {
        super.onStart()
        // Width is always dialogWidth. Height becomes MATCH_PARENT on a 1:1 screen (unless the
        // channel check excludes it); otherwise it is the computed dialogHeight.
        dialog?.window?.setLayout(
            dialogWidth, if (SystemUtils.is1to1Screen(
                    isLandScape()
                ) && !ChannelUtil.isHuaWeiVolvoV1V2()
            ) ViewGroup.LayoutParams.MATCH_PARENT else dialogHeight
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sizing must run before the QR views are configured, because qrCodeSize and scaleRatio
        // are produced here and read just below.
        updateDialogSize()
        updateViewDimensionByScaleRatio()
        binding.ivClose.setOnClickListener(this)

        binding.kgQrcode.setLoginCallback(mKGLoginCallback)
        binding.kgQrcode.setLoadWhenVisible(true)
        binding.kgQrcode.setFlExpiredBackgroundColor(Color.parseColor("#B3000000"))
        binding.kgQrcode.setBtnExpiredLineSpace(0f, 1.1f)
        binding.kgQrcode.updateQRCodeSize(qrCodeSize, qrCodeSize)
        // The text's first line plus the newline take indices 0 to 6, so the colour span from
        // index 7 covers only the second line, the tap-to-refresh prompt.
        val btnExpiredText = SpannableString("二维码已过期\n点击刷新")
        btnExpiredText.setSpan(ForegroundColorSpan(Color.parseColor("#00A9FF")),
            7,
            btnExpiredText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.kgQrcode.setBtnExpiredText(btnExpiredText)

        binding.wxQrcode.setLoginCallback(mWXLoginCallback)
        binding.wxQrcode.updateQRCodeSize(qrCodeSize, qrCodeSize)
        binding.wxQrcode.setLoadWhenVisible(true)
        binding.ivQrLoadError.setOnClickListener(this)
        binding.cbUserAgreement.setOnClickListener(this)
        binding.ivTabKg.setOnClickListener(this)
        binding.ivTabWx.setOnClickListener(this)
        binding.flQrTip.setOnClickListener(this)
        // Hides the WX tab when the layout config asks for it. The WX QR view still receives its
        // callback and size.
        if (LayoutConfig.getInstance().isHideWXLogin()) {
            binding.ivTabWx.visibility = View.GONE
        } else {
            binding.ivTabWx.visibility = View.VISIBLE
        }
        // The leading space makes the first span start at index 1. The first label with its space
        // is 9 characters long, so span one covers 1 to 9. The prefix through the separator and
        // its spaces is 12 characters, so span two covers 12 to 18, the end of the string.
        val agreement = " 乐云用户服务协议 和 乐云隐私政策"
        val privacyClickSpan = SpannableString(agreement)
        privacyClickSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens the service agreement in a child web-view dialog, passing 2 as the text
                // type to PrivacyUtil. The child fragment manager ties its lifetime to this
                // dialog.
                AutoWebViewDialog.newInstanceWithSvw(
                    "乐云用户服务协议", PrivacyUtil.getPrivacyText(
                        context, 2
                    ), true
                ).apply {
                    setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogThemeRounded)
                    show(childFragmentManager, "AutoWebViewDialogFragment")
                }
            }

            // Colours the link from the current skin and removes the underline that ClickableSpan
            // draws by default.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = SkinResourceManager.getInstance().getColor(R.color.auto_login_link_color)
                ds.isUnderlineText = false
            }
        }, 1, " 乐云用户服务协议".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacyClickSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Same as the first span, but opens the privacy policy, passing type 3.
                AutoWebViewDialog.newInstanceWithSvw(
                    "乐云隐私政策", PrivacyUtil.getPrivacyText(
                        context, 3
                    ), true
                ).apply {
                    setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogThemeRounded)
                    show(childFragmentManager, "AutoWebViewDialogFragment")
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = SkinResourceManager.getInstance().getColor(R.color.auto_login_link_color)
                ds.isUnderlineText = false
            }
        }, " 乐云用户服务协议 和 ".length, privacyClickSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The separate underlined views open the same two documents as the spans, with the same
        // types and style.
        binding.ulA.setOnClickListener {
            AutoWebViewDialog.newInstanceWithSvw(
                "乐云用户服务协议", PrivacyUtil.getPrivacyText(
                    context, 2
                ), true
            ).apply {
                setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogThemeRounded)
                show(childFragmentManager, "AutoWebViewDialogFragment")
            }
        }
        binding.ulB.setOnClickListener {
            AutoWebViewDialog.newInstanceWithSvw(
                "乐云隐私政策", PrivacyUtil.getPrivacyText(
                    context, 3
                ), true
            ).apply {
                setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogThemeRounded)
                show(childFragmentManager, "AutoWebViewDialogFragment")
            }
        }
        // Applies the initial tab after all listeners and QR settings are in place, so the first
        // visible state matches loginMode.
        updateLoginMode(loginMode)
    }

    private val mKGLoginCallback: LoginCallback = object : LoginCallback {

        // Code 0 means success. Both outcomes end by dismissing the dialog. Unlike the WX
        // callback, this one does not stop the timer itself; on success, updateKugouUserId stops
        // it when the user-change call completes.
        override fun loginResult(code: Int, msg: String) {
            KGLog.d(TAG, "KgLoginResult code=$code msg=$msg")
            if (code == 0) {
                updateKugouUserId(false)
                AutoTraceUtils.traceLoginSuccess(AutoTraceUtils.LOGIN_TYPE_KG)
                BroadcastUtil.sendBroadcast(Intent("com.zaltatro.android.auto.user_login_success"))
            } else {
                AutoTraceUtils.traceLoginFail(AutoTraceUtils.LOGIN_TYPE_KG, code)
                ApmStatistics.reportLoginFail(timeMonitor.getCostTime(), code, msg, false, false)
                ToastUtil.makeText(AppContextHolder.getInstance().getContext(), 0, "登录失败", 0).show()
            }
            dismissAllowingStateLoss()
        }

        override fun loadError(code: Int, msg: String) {
            // The flag is set whatever tab is active. The views are only swapped when KG is
            // showing, and updateLoginMode applies the flag later.
            kgQrcodeLoadError = true
            KGLog.d(TAG, " loadError" + isKgLoginMode())
            if (isKgLoginMode()) {
                binding.kgQrcode.visibility = View.INVISIBLE
                binding.ivQrLoadError.visibility = View.VISIBLE
                binding.tvQrTips.visibility = View.GONE
            }
            ToastUtil.makeText(AppContextHolder.getInstance().getContext(), 0, "二维码加载失败", 0).show()
            AutoTraceUtils.traceQrCodeLoad(AutoTraceUtils.QR_LOAD_FAIL, AutoTraceUtils.QR_TYPE_KG)
        }

        override fun onQRCodeDisplay() {
            // Only the KG callback restores the normal QR background here. Both callbacks switch
            // to the expired background in onQRCodeExpired.
            binding.llQrCode.setBackgroundResource(R.drawable.auto_login_qr_bg)
            AutoTraceUtils.traceQrCodeLoad(AutoTraceUtils.QR_LOAD_SUCCESS, AutoTraceUtils.QR_TYPE_KG)
            // Starts timing from the moment a QR code is visible, so the reported cost covers the
            // user's scan-and-confirm time.
            timeMonitor.start()
            kgQrcodeLoadError = false
            if (isKgLoginMode()) {
                binding.kgQrcode.visibility = View.VISIBLE
                binding.ivQrLoadError.visibility = View.INVISIBLE
                // The tips text stays visible until the agreement checkbox is checked.
                binding.tvQrTips.visibility =
                    if (binding.cbUserAgreement.isChecked) View.GONE else View.VISIBLE
            }
        }

        override fun onQRCodeExpired() {
            binding.llQrCode.setBackgroundResource(R.drawable.auto_login_qr_expired_bg)
            if (isKgLoginMode()) {
                // The expired QR view is hidden and the error view is shown; clicking that view
                // reloads the QR of the active tab.
                binding.kgQrcode.visibility = View.GONE
                binding.ivQrLoadError.visibility = View.VISIBLE
            }
            ToastUtil.makeText(AppContextHolder.getInstance().getContext(), 0, "二维码已过期", 0).show()
        }
    }

    private val mWXLoginCallback: LoginCallback = object : LoginCallback {

        override fun loginResult(code: Int, msg: String) {
            KGLog.d(TAG, "WxLoginResult code=$code msg=$msg")
            // Stopped before branching, so the failure report below gets the elapsed time. On
            // success, updateKugouUserId stops and reports it again when its request finishes.
            timeMonitor.stop()
            if (code == 0) {
                // true marks the result as coming from the WX path in the login-result report.
                updateKugouUserId(true)
                AutoTraceUtils.traceLoginSuccess(AutoTraceUtils.LOGIN_TYPE_WX)
                BroadcastUtil.sendBroadcast(Intent("com.zaltatro.android.auto.user_login_success"))
            } else {
                AutoTraceUtils.traceLoginFail(AutoTraceUtils.LOGIN_TYPE_WX, code)
                ApmStatistics.reportLoginFail(timeMonitor.getCostTime(), code, msg, false, true)
                ToastUtil.makeText(AppContextHolder.getInstance().getContext(), 0, "登录失败", 0).show()
            }
            dismissAllowingStateLoss()
        }

        override fun loadError(code: Int, msg: String) {
            // Mirrors the KG loadError, using the WX flag and view.
            wxQrcodeLoadError = true
            if (isWeixinLoginMode()) {
                binding.wxQrcode.visibility = View.INVISIBLE
                binding.ivQrLoadError.visibility = View.VISIBLE
                binding.tvQrTips.visibility = View.GONE
            }
            AutoTraceUtils.traceQrCodeLoad(AutoTraceUtils.QR_LOAD_FAIL, AutoTraceUtils.QR_TYPE_WX)
            ToastUtil.makeText(AppContextHolder.getInstance().getContext(), 0, "二维码加载失败", 0).show()
        }

        override fun onQRCodeDisplay() {
            // Each tab's display restarts the shared timer, so the measured time runs from the
            // most recent QR shown on either tab.
            timeMonitor.start()
            wxQrcodeLoadError = false
            if (isWeixinLoginMode()) {
                binding.wxQrcode.visibility = View.VISIBLE
                binding.ivQrLoadError.visibility = View.GONE
                binding.tvQrTips.visibility =
                    if (binding.cbUserAgreement.isChecked) View.GONE else View.VISIBLE
            }
            AutoTraceUtils.traceQrCodeLoad(AutoTraceUtils.QR_LOAD_SUCCESS, AutoTraceUtils.QR_TYPE_WX)
        }

        override fun onQRCodeExpired() {
            binding.llQrCode.setBackgroundResource(R.drawable.auto_login_qr_expired_bg)
            if (isWeixinLoginMode()) {
                binding.wxQrcode.visibility = View.GONE
                binding.ivQrLoadError.visibility = View.VISIBLE
            }
            ToastUtil.makeText(AppContextHolder.getInstance().getContext(), 0, "二维码已过期", 0).show()
        }
    }

    /**
     * 更新用户id
     */
    @SuppressLint("CheckResult")
    private fun updateKugouUserId(isWeixin: Boolean) {
        // Looks up a class and its static field by name through reflection and passes the value to
        // setAccountBind. When the class or field is missing, or the value is not an Int, the
        // exception is caught and only logged in debug builds, and the request below still runs.
        try {
            val accountManagerCls = ReflectionUtils.findClass("com.zaltatro.android.auto.channel.byd.BydAccountManager")
            val bindAction = ReflectionUtils.getStaticField(
                accountManagerCls, "BIND_ACTION_UPDATE"
            )
            LayoutConfig.getInstance().setAccountBind(bindAction as Int)
        } catch (e: Exception) {
            if (KGLog.DEBUG) KGLog.d(TAG, "setAccountBind: ${e.message}")
        }
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // because the handlers touch statistics and broadcasts tied to the UI flow.
        CarApi.changeKgUser().subscribeOn(KGSchedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (KGLog.DEBUG) KGLog.d(TAG, "changeKgUser: $it")
                // Only a successful response with data saves the new user id and reports the login
                // time. An unsuccessful response with no error neither stops the timer nor
                // reports.
                if (it.isSuccess && it.data != null) {
                    AppPrefs.saveKugouUserId(it.data!!.kugouUserId)
                    BroadcastUtil.sendBroadcast(Intent("KUGOU_ID_RECEIVED"))
                    SearchStatistics.setUserId(it.data!!.kugouUserId)
                    SearchStatistics.setUserId(it.data!!.kugouUserId)
                    timeMonitor.stop()
                    ApmStatistics.reportLoginResult(timeMonitor.getCostTime(), isWeixin)
                }
            }, {
                if (KGLog.DEBUG) KGLog.d(TAG, "changeKgUser|authorization throwable： $it")
                timeMonitor.stop()
                ApmStatistics.reportLoginResult(timeMonitor.getCostTime(), isWeixin)
            })
    }

    private fun isKgLoginMode(): Boolean {
        return loginMode == LOGIN_MODE_KG
    }

    private fun isWeixinLoginMode(): Boolean {
        return loginMode == LOGIN_MODE_WX
    }

    private fun updateLoginMode(curTab: Int) {
        // loginMode is stored before any view changes, so that isKgLoginMode and isWeixinLoginMode
        // already reflect the new tab if callbacks fire during the update.
        loginMode = curTab
        when (loginMode) {
            LOGIN_MODE_KG -> {
                // The other tab's QR view is hidden first; each branch then shows either its own
                // QR view or the shared error view, depending on its load-error flag.
                binding.wxQrcode.visibility = View.GONE
                binding.ivTabKg.isSelected = true
                binding.ivTabWx.isSelected = false
                binding.ivTabKg.setImageResource(R.drawable.auto_login_kg_tab_title_select)
                binding.ivTabWx.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.auto_login_wx_tab_title_unselect))
                binding.ivDiagram.setImageResource(R.drawable.auto_login_kg_diagram)
                // The span from 4 to 13 skips the 4-character lead-in including its space and
                // colours the next 9 characters, up to the space before the last word.
                val subtitleKgText = SpannableString("请使用 乐云音乐APP扫码 登录")
                subtitleKgText.setSpan(ForegroundColorSpan(Color.parseColor("#1E84E4")),
                    4,
                    13,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.tvDesc.text = subtitleKgText
                if (kgQrcodeLoadError) {
                    binding.kgQrcode.visibility = View.GONE
                    binding.ivQrLoadError.visibility = View.VISIBLE
                    binding.tvQrTips.visibility = View.GONE
                } else {
                    binding.kgQrcode.visibility = View.VISIBLE
                    binding.ivQrLoadError.visibility = View.GONE
                    binding.tvQrTips.visibility =
                        if (binding.cbUserAgreement.isChecked) View.GONE else View.VISIBLE
                }
                AutoTraceUtils.traceLoginTabShow(AutoTraceUtils.QR_TYPE_KG)
            }

            LOGIN_MODE_WX -> {
                binding.kgQrcode.visibility = View.GONE

                binding.ivTabKg.isSelected = false
                binding.ivTabWx.isSelected = true
                binding.ivTabKg.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.auto_login_kg_tab_title_unselect))
                binding.ivTabWx.setImageResource(R.drawable.auto_login_wx_tab_title_select)
                binding.ivDiagram.setImageResource(R.drawable.auto_login_wx_diagram)
                // The 7-character lead-in includes the space, so the span from 7 to 15 colours the
                // 8-character quoted account name, quotation marks included.
                val subtitleWxText = SpannableString("请关注微信号 “乐云智能设备” 授权登录")
                subtitleWxText.setSpan(ForegroundColorSpan(Color.parseColor("#009E4D")),
                    7,
                    15,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.tvDesc.text = subtitleWxText
                if (wxQrcodeLoadError) {
                    binding.wxQrcode.visibility = View.GONE
                    binding.ivQrLoadError.visibility = View.VISIBLE
                    binding.tvQrTips.visibility = View.GONE
                } else {
                    binding.wxQrcode.visibility = View.VISIBLE
                    binding.ivQrLoadError.visibility = View.GONE
                    binding.tvQrTips.visibility =
                        if (binding.cbUserAgreement.isChecked) View.GONE else View.VISIBLE
                }
                AutoTraceUtils.traceLoginTabShow(AutoTraceUtils.QR_TYPE_WX)
            }
        }
    }

    private fun updateDialogSize() {
        // Channel-dependent source: one channel measures this dialog's own decor view, all others
        // measure the host activity's. A null window or view gives 0.
        var screenWidth =
            (if (ChannelUtil.isHongqiChannel()) dialog?.window?.decorView?.width else getHostActivity()?.window?.decorView?.width)
                ?: 0
        var screenHeight =
            (if (ChannelUtil.isHongqiChannel()) dialog?.window?.decorView?.height else getHostActivity()?.window?.decorView?.height)
                ?: 0
        // A zero size means the view has not been laid out yet, so the physical screen size is
        // used instead.
        if (screenWidth <= 0 || screenHeight <= 0) {
            val screenSize = SystemUtil.getScreenSize(context)
            screenWidth = screenSize[0]
            screenHeight = screenSize[1]
        }
        // When the config requires margins, the right margin is subtracted from the width. The top
        // margin and the configured top and bottom padding come off the height.
        var finalWidth =
            if (LayoutConfig.getInstance().isDialogNeedMargin()) screenWidth - LayoutConfig.getInstance()
                .specificRightMargin() else screenWidth
        val windowHeight =
            (if (LayoutConfig.getInstance().isDialogNeedMargin()) screenHeight - LayoutConfig.getInstance()
                .specificTopMargin() else screenHeight) - (LayoutConfig.getInstance().specifiedPaddingTop
                    + LayoutConfig.getInstance().specifiedPaddingBottom)
        val loginDialogHeight = LayoutConfig.getInstance().loginDialogHeight
        // A non-negative configured login height overrides the computed window height; a negative
        // one means none is configured.
        var finalHeight =
            if (loginDialogHeight >= 0) loginDialogHeight else windowHeight

        // For this ChannelEnum entry both dimensions are scaled to 80% in full screen and 90%
        // otherwise. For example, 1920 by 720 becomes 1536 by 576 in full screen.
        if (ChannelEnum.gacAH8.isHit()) {
            val radius = if (FragmentVisibility.isFullScreen) 0.8f else 0.9f
            finalWidth = (finalWidth * radius).toInt()
            finalHeight = (finalHeight * radius).toInt()
        }
        val ratio = finalWidth.toFloat() / finalHeight
        val padding: Int
        // Landscape example: 1920 by 720 gives a ratio of 2.67, above the limit, so the width
        // comes from the height: 720*1.7777778*900/960 = 1200. The height is 640, and scaleRatio
        // is 640/675 = 0.948. With 1280 by 800 (ratio 1.6), the width is 1280*900/960 = 1200, the
        // height is 640, and scaleRatio is unchanged.
        if (isLandScape()) {
            if (ratio > 1.7777778f) {
                dialogWidth = (finalHeight * 1.7777778f * 900 / 960).toInt()
                dialogHeight = (dialogWidth * 0.53333336f).toInt()
                scaleRatio = (dialogHeight.toFloat() / (finalHeight * 900 / 960))
            } else {
                dialogWidth = finalWidth * 900 / 960
                dialogHeight = (dialogWidth * 0.53333336f).toInt()
            }
            padding =
                (binding.clRootView.paddingTop + binding.clRootView.paddingBottom)
            binding.llQrCode.paddingTop
            binding.llQrCode.paddingBottom
            // In landscape, the QR side is a fixed share of the dialog height minus the root's
            // vertical padding. For example, 640*214/480 = 285, minus the padding.
            qrCodeSize = dialogHeight * 214 / 480 - padding
        } else {
            // Portrait example: 1080 by 1600 gives a ratio of 0.675, above 0.5625, so the width
            // comes from the height: 1600*0.5625*480/540 = 800. The height is 800*1.75 = 1400, and
            // scaleRatio is 800/960 = 0.833.
            if (ratio > 0.5625f) {
                val width = (finalHeight * 0.5625f * 480 / 540).toInt()
                dialogWidth = width
                dialogHeight = (width * 1.75f).toInt()
                scaleRatio = (width.toFloat() / (finalWidth * 480 / 540))
            } else {
                dialogWidth = finalWidth * 480 / 540
                dialogHeight = dialogWidth * 840 / 480
            }
            padding =
                (binding.clRootView.paddingLeft + binding.clRootView.paddingRight)
            binding.llQrCode.paddingLeft
            binding.llQrCode.paddingRight
            // In portrait, the QR side is taken from the width instead. For example, 800*250/480 =
            // 416, minus the root's horizontal padding.
            qrCodeSize = dialogWidth * 250 / 480 - padding
        }
        if (KGLog.DEBUG) {
            KGLog.d(
                TAG,
                "width:$dialogWidth  height:$dialogHeight  isLandScape:${isLandScape()}  screenSize:$finalWidth $finalHeight  scaleRatio:$scaleRatio cardViewPadding:$padding"
            )
        }
    }

    private fun updateViewDimensionByScaleRatio() {
        val textSize70 =
            resources.getDimensionPixelSize(R.dimen.auto_login_dialog_qr_tips_padding)
        // The unscaled tips padding is applied before the early returns, so the tips view gets a
        // defined padding even when no scaling happens.
        binding.tvQrTips.setPadding(textSize70, textSize70, textSize70, textSize70)
        // Only a ratio strictly between 0 and 1 scales anything. A dialog that fits its base
        // layout keeps its dimension resources as they are.
        if (scaleRatio >= 1.0f) return
        if (scaleRatio <= 0f) return //异常容错
        // The configured expansion multiple enlarges the scale factor once. For example, 0.833
        // times 1.2 gives about 1.0, so text keeps nearly its base size while the dialog itself
        // stays smaller.
        if (!hasExpansionSize && LayoutConfig.getInstance().dialogTextExpansionMultiple > 1) {
            scaleRatio *= LayoutConfig.getInstance().dialogTextExpansionMultiple
            hasExpansionSize = true
        }
        run {
            // Each dimension resource is read in pixels and multiplied by scaleRatio. Sizes use
            // setTextSize with COMPLEX_UNIT_PX, so the scaled pixel value is not converted from sp
            // again.
            var paddingSize =
                (resources.getDimensionPixelSize(R.dimen.auto_login_dialog_tab_padding) * scaleRatio).toInt()
            binding.ivTabKg.setPadding(paddingSize, paddingSize, paddingSize, paddingSize)
            binding.ivTabWx.setPadding(paddingSize, paddingSize, paddingSize, paddingSize)
            paddingSize =
                (resources.getDimensionPixelSize(R.dimen.auto_login_dialog_close_btn_padding) * scaleRatio).toInt()
            binding.ivClose.setPadding(paddingSize, paddingSize, paddingSize, paddingSize)
            var textSize = resources.getDimensionPixelSize(R.dimen.auto_login_dialog_desc_text_size)
            binding.tvDesc.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, textSize * scaleRatio
            )

            //二维码状态不正常区域
            textSize = resources.getDimensionPixelSize(R.dimen.auto_login_dialog_qr_tips_text_size)
            binding.tvQrTips.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, textSize * scaleRatio
            )
            // This overrides the unscaled tips padding set at the top of the method.
            paddingSize = resources.getDimensionPixelSize(R.dimen.auto_login_dialog_qr_tips_padding)
                .times(scaleRatio).toInt()
            binding.tvQrTips.setPadding(paddingSize, paddingSize, paddingSize, paddingSize)
            //协议
            textSize = resources.getDimensionPixelSize(R.dimen.auto_login_dialog_link_text_size)
            binding.tvAgreementSeparator.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scaleRatio)
            binding.ulA.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scaleRatio)
            binding.tvAgreementLabel.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, textSize * scaleRatio
            )
            binding.ulB.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, textSize * scaleRatio
            )
        }
    }

    companion object {

        const val LOGIN_MODE_KG = 0
        const val LOGIN_MODE_WX = 1

        const val TAG = "AutoLoginDialogTAG"

        /**
         * 显示车机扫码登录界面
         */
        @JvmStatic
        fun showAutoLoginDialog(
            sourceFrom: String? = null
        ) {
            // Any dialogs managed by Dialog8Manager are dismissed first, so the login dialog is
            // not stacked over them. The pay entrance is also cleared.
            Dialog8Manager.getInstance().dismissAll()
            val homeFragment = MainFragment.getInstance()
            PayStatistics.getInstance().setEntrance("")
            val loginDialog = AutoLoginDialog2().apply {
                // Arguments are set only when a source is given; otherwise the new dialog has no
                // arguments bundle.
                if (sourceFrom != null) {
                    arguments = Bundle().apply { putString("KEY_SOURCE_FROM", sourceFrom) }
                }
                setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogThemeRounded)
            }
            // The dialog is shown through MainFragment's fragment manager, tagged with TAG. If
            // that manager is null, nothing is shown and no error is raised.
            homeFragment.fragmentManager?.let {
                loginDialog.show(it, TAG)
            }
        }

    }
}
