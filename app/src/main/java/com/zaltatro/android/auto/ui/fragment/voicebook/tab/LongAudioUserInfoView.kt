/*
 * Shows the long-audio tab's header: a super-VIP banner whose look and click depend on login and
 * VIP state, and a listen-task entry controlled by a remote config switch. Each constructor runs
 * initView, which inflates the binding and sets up the task entry. updateUserInfo then decides the
 * banner's visibility, background, button text and click targets. The banner is refreshed on
 * attach, on login or logout broadcasts, and on VipContactUpdateEvent. The receiver, skin observer
 * and EventBus subscriber are registered in onAttachedToWindow and released in
 * onDetachedFromWindow, so those calls must stay paired.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.tab

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.evmedor.PlaySourceTracker2
import app.ui.binding.LongAudioUserInfoBinding
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics
import com.zaltatro.android.auto.ui.activity.main.MediaActivity
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants
import com.zaltatro.android.auto.ui.fragment.catalogue.ResourceListFragment
import com.zaltatro.android.auto.ui.fragment.main.MainFragment
import com.zaltatro.android.auto.utils.VipDialogLauncher
import com.zaltatro.android.common.utils.UserPrivilegeUtils
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.base.FragmentLauncher
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.config.CommonConfigKeys
import com.zaltatro.common.config.KGConfigManager
import com.zaltatro.common.devkit.config.ChannelUtil
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.utils.VipContactManager
import com.zaltatro.event.VipContactUpdateEvent
import com.zaltatro.playerHD.R
import com.zaltatro.skincore.SkinManager
import com.zaltatro.skincore.SkinObserver
import com.zaltatro.ultimatetv.UltimateTv
import de.greenrobot.event.EventBus

class LongAudioUserInfoView : LinearLayout, SkinObserver.SkinChangeListener {
    /**
     * All three constructors end in initView, so userInfoBinding is set before any other method
     * can read it.
     */
    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs) {
        initView(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int,
    ) : super(context, attrs, defStyle) {
        initView(attrs)
    }

    /**
     * Any access before initView runs throws UninitializedPropertyAccessException.
     */
    private lateinit var userInfoBinding: LongAudioUserInfoBinding

    private fun initView(attrs: AttributeSet?) {
        userInfoBinding =
            LongAudioUserInfoBinding.inflate(LayoutInflater.from(context), this, true)
        val isLandScape = SystemUtil.isLandScape()
        val isNightMode = SkinManager.getInstance().isNightMode
        // In landscape the banner is hidden and not filled here. updateUserInfo still runs later
        // from onAttachedToWindow and fills its contents.
        if (isLandScape) {
            userInfoBinding.clUserInfo.visibility = View.GONE
        } else {
            userInfoBinding.clUserInfo.visibility = View.VISIBLE
            updateUserInfo()
        }
        // The remote switch defaults to false, so without a config value the task entry stays
        // hidden.
        val isLongAudioTaskEnable =
            KGConfigManager.getInstance().getConfigAsBoolean(
                CommonConfigKeys.listen_switchparam_long_audio_task,
                false,
            )
        if (isLongAudioTaskEnable) {
            // The gradient spans the text view's width, which is 0 until layout, so waiting for a
            // global layout pass gives it a measured width. isNightMode is captured once here, so
            // a later skin change does not recolor it.
            userInfoBinding.tvLongAudioTask.viewTreeObserver.addOnGlobalLayoutListener {
                applyTitleGradient(isNightMode)
            }
            // The free-VIP label follows the same landscape rule as the banner.
            userInfoBinding.tvLongAudioFreeVip.visibility =
                if (isLandScape) View.GONE else View.VISIBLE
            userInfoBinding.vLongAudioTask.visibility = View.VISIBLE
            userInfoBinding.vLongAudioTask.setOnClickListener { onListenTaskClick(it!!) }
            // Logs a show event only when the task entry is actually made visible.
            AutoTraceUtils.traceLongAudioTaskShow()
        } else {
            userInfoBinding.vLongAudioTask.visibility = View.GONE
        }
    }

    private fun doNothing() {}

    private fun applyTitleGradient(isNightMode: Boolean) {
        userInfoBinding.tvLongAudioTask.viewTreeObserver.removeOnGlobalLayoutListener {
            doNothing()
        }
        // A shader set on the TextView's paint colors the glyphs themselves, and CLAMP keeps the
        // end colors past the edges.
        val paint = userInfoBinding.tvLongAudioTask.paint
        val width = userInfoBinding.tvLongAudioTask.width.toFloat()
        // Night mode and day mode each use their own two-color pair, blended left to right.
        val colors = if (isNightMode) {
            intArrayOf(-0x2444, -0xf5792)
        } else {
            intArrayOf(-0x114370, -0x1764a5)
        }
        val shader = LinearGradient(0f, 0f, width, 0f, colors, null, Shader.TileMode.CLAMP)
        paint.setShader(shader)
    }

    /**
     * Logged-in users open the configured task page in a web view, but only on channels that
     * support WebView; otherwise nothing happens. Logged-out users get the login dialog, and only
     * when a MainFragment instance exists to host it.
     */
    private fun onListenTaskClick(it: View) {
        AutoTraceUtils.traceListenTaskClick()
        if (UltimateTv.getInstance().isLogin) {
            if (ChannelUtil.isSupportWebView(context)) {
                val longAudioTaskUrl =
                    KGConfigManager.getInstance()
                        .getConfig(CommonConfigKeys.listen_long_audio_task_url)
                VipDialogLauncher.openWebView(longAudioTaskUrl, "", true)
                AutoTraceUtils.traceWebClick("/听书/听书任务")
            }
        } else {
            if (MainFragment.getInstance() != null) {
                VipDialogLauncher.showLoginDialog(
                    MainFragment.getInstance().childFragmentManager,
                    "/听书/听书任务",
                )
            }
        }
    }


    /**
     * Kept in a field so the instance registered on attach is the same one unregistered on detach.
     */
    private val loginReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                val action = intent.action
                // Both actions refresh the banner, since login state decides its whole layout.
                // These strings must match the ones added in registerLoginReceiver.
                if (action == "com.zaltatro.android.auto.user_login_success" || action == "com.zaltatro.android.auto.user_logout") {
                    updateUserInfo()
                }
            }
        }

    private fun registerLoginReceiver() {
        val filter = IntentFilter()
        filter.addAction("com.zaltatro.android.auto.user_login_success")
        filter.addAction("com.zaltatro.android.auto.user_logout")
        BroadcastUtil.registerReceiver(loginReceiver, filter)
    }


    /**
     * There are three cases. A logged-in active super VIP has every banner child hidden, including
     * the buy button, and gets the paid background. Any other logged-in user, and any logged-out
     * user, gets the price button and the unpaid background. In each case the task switch picks
     * between two background variants. For example, a logged-out user with the switch on gets
     * bg_long_audio_su_vip_v_s_n and a banner click that opens the login dialog.
     */
    private fun updateUserInfo() {
        val isLongAudioTaskEnable =
            KGConfigManager.getInstance().getConfigAsBoolean(
                CommonConfigKeys.listen_switchparam_long_audio_task,
                false,
            )
        val user = UltimateTv.getInstance().loginUser
        if (user != null) {
            if (UserPrivilegeUtils.isSuVipActive(user.suVipEndTime, user.isSuVip)) {
                userInfoBinding.ivSuperVip?.visibility = View.GONE
                userInfoBinding.ivUserHead?.visibility = View.GONE
                userInfoBinding.tvUserName?.visibility = View.GONE
                userInfoBinding.tvVipState?.visibility = View.GONE
                userInfoBinding.tvBtnSuVip?.visibility = View.GONE

                val bgResId = if (isLongAudioTaskEnable) {
                    R.drawable.bg_long_audio_su_vip_v_s_y
                } else {
                    R.drawable.bg_long_audio_su_vip_v_l_y
                }
                userInfoBinding.clUserInfo.setBackgroundResource(bgResId)
            } else {
                userInfoBinding.ivSuperVip?.visibility = View.GONE
                userInfoBinding.ivUserHead?.visibility = View.GONE
                userInfoBinding.tvUserName?.visibility = View.GONE
                userInfoBinding.tvVipState?.visibility = View.GONE

                setSuVipBtnText(isLongAudioTaskEnable)
                val bgResId = if (isLongAudioTaskEnable) {
                    R.drawable.bg_long_audio_su_vip_v_s_n
                } else {
                    R.drawable.bg_long_audio_su_vip_v_l_n
                }
                userInfoBinding.clUserInfo.setBackgroundResource(bgResId)
            }
            // For logged-in users of either tier, tapping the banner opens the member-picks list.
            userInfoBinding.clUserInfo.setOnClickListener { onMoreClick(it!!) }
        } else {
            userInfoBinding.ivSuperVip?.visibility = View.GONE
            userInfoBinding.ivUserHead?.visibility = View.GONE
            userInfoBinding.tvUserName?.visibility = View.GONE
            userInfoBinding.tvVipState?.visibility = View.GONE

            setSuVipBtnText(isLongAudioTaskEnable)
            val bgResId = if (isLongAudioTaskEnable) {
                R.drawable.bg_long_audio_su_vip_v_s_n
            } else {
                R.drawable.bg_long_audio_su_vip_v_l_n
            }
            userInfoBinding.clUserInfo.setBackgroundResource(bgResId)
            // For logged-out users, tapping the banner goes to login instead of the list.
            userInfoBinding.clUserInfo.setOnClickListener {
                if (MainFragment.getInstance() != null) {
                    VipDialogLauncher.showLoginDialog(
                        MainFragment.getInstance().childFragmentManager,
                        "/听书/点击超V",
                    )
                }
            }
        }
        // These two listeners are set on every call, whichever branch ran above.
        userInfoBinding.tvBtnSuVip.setOnClickListener { onSuperVipClick(it!!) }
        userInfoBinding.ivUserHead.setOnClickListener {
            if (MainFragment.getInstance() != null) {
                MainFragment.getInstance().selectTab(0)
            }
        }
    }

    /**
     * Shows the buy button and moves it depending on the task switch. When a super-VIP price is
     * known, it is placed in front of the fixed suffix. The price is used only when a VIP contact,
     * a logged-in user, prices3 and a non-empty suvip value all exist; otherwise the button shows
     * the suffix alone.
     */
    fun setSuVipBtnText(isLongAudioTaskEnable: Boolean) {
        val vipContact = VipContactManager.getInstance().getContact()
        val vipPrice = vipContact?.prices3
        val vipPriceText = if (vipContact != null
            && UltimateTv.getInstance().getLoginUser() != null
            && vipPrice != null && !TextUtils.isEmpty(vipPrice.suvip)
        ) {
            vipPrice.suvip
        } else {
            ""
        }
        val vipPriceStr = if (TextUtils.isEmpty(vipPriceText)) {
            ""
        } else {
            "$vipPriceText"
        }
        val btnText = "${vipPriceStr}开通"
        userInfoBinding.tvBtnSuVip.visibility = View.VISIBLE
        userInfoBinding.tvBtnSuVip.text = btnText
        // With the task entry shown, the top constraint is dropped and a 15dp bottom margin pins
        // the button near the bottom. Without it, the button is tied to both parent edges, which
        // centers it vertically with no margin. Each branch clones the current layout first so the
        // other constraints are kept.
        if (isLongAudioTaskEnable) {
            val set = ConstraintSet()
            set.clone(userInfoBinding.clUserInfo)
            set.clear(R.id.tv_btn_su_vip, ConstraintSet.TOP)
            set.setMargin(R.id.tv_btn_su_vip, ConstraintSet.BOTTOM, SystemUtils.dip2px(15f))
            set.applyTo(userInfoBinding.clUserInfo)
        } else {
            val set = ConstraintSet()
            set.clone(userInfoBinding.clUserInfo)
            set.connect(R.id.tv_btn_su_vip, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            set.connect(R.id.tv_btn_su_vip, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            set.setMargin(R.id.tv_btn_su_vip, ConstraintSet.BOTTOM, 0)
            set.applyTo(userInfoBinding.clUserInfo)
        }
    }

    /**
     * Logged-in users get the three PayStatistics ids set and then the super-VIP page, shown on
     * MediaActivity's fragment manager. Logged-out users get the login dialog when a MainFragment
     * exists.
     */
    private fun onSuperVipClick(v: View) {
        if (UltimateTv.getInstance().isLogin) {
            PayStatistics.getInstance().setFirstId("2044")
            PayStatistics.getInstance().setSecondId("3044")
            PayStatistics.getInstance().setThirdId("4002")
            VipDialogLauncher.showVipPage(context, MediaActivity.getInstance().supportFragmentManager, VipDialogConstants.VipTipType.TYPE_SUPER_VIP)
        } else {
            if (MainFragment.getInstance() != null) {
                VipDialogLauncher.showLoginDialog(
                    MainFragment.getInstance().childFragmentManager,
                    "/听书/点击超V",
                )
            }
        }
    }

    /**
     * Created lazily by getPlaySourceTrackerEvent and then reused for the view's lifetime.
     */
    private var playSourceTrackerEvent: PlaySourceTracker2? = null
    /**
     * Opens ResourceListFragment, passing the home-tab id and name and the tracker with this
     * click's path appended.
     */
    private fun onMoreClick(it: View) {
        val bundle = Bundle()
        bundle.putString("FROM_HOME_TAB_ID", "LONG_AUDIO_VIP_REC")
        bundle.putString("FROM_HOME_TAB_NAME", "会员精选")
        bundle.putSerializable(
            "PlaySourceTrackerEvent",
            getPlaySourceTrackerEvent().append("会员精选/更多"),
        )
        FragmentLauncher.startFragment(ResourceListFragment::class.java, bundle)
    }

    fun getPlaySourceTrackerEvent(): PlaySourceTracker2 {
        if (playSourceTrackerEvent == null) {
            playSourceTrackerEvent = PlaySourceTracker2("")
        }
        return playSourceTrackerEvent!!
    }

    /**
     * Refreshes on every attach because login or VIP state may have changed while the view was
     * detached and the receiver was not registered.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerLoginReceiver()
        updateUserInfo()
        SkinManager.getInstance().addObserver(this)
        // EventBus throws if the same subscriber registers twice, so the isRegistered check guards
        // against repeated attaches.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BroadcastUtil.unregisterReceiver(loginReceiver)
        SkinManager.getInstance().removeObserver(this)
        EventBus.getDefault().unregister(this)
    }

    override fun onSkinUpdate(target: Any?) {
    }

    /**
     * EventBus calls this on the main thread when VIP contact data changes, so the button's price
     * text is refreshed.
     */
    fun onEventMainThread(event: VipContactUpdateEvent) {
        updateUserInfo()
    }
}
