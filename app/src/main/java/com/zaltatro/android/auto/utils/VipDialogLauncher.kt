/*
 * Decides how to show the login dialog, the VIP prompts, the web page and the lyric player,
 * checking a block flag, login state and parental mode before showing anything. The many
 * showVipTip and showVipPage overloads only fill in defaults and then converge on showVipTipDialog
 * or the six-argument showVipPage. Both of those map the current pay source id to reference and
 * page ids and write them back into the shared PayStatistics singleton before its show or open
 * event fires, so the dialog reads those values afterwards. onResumePlaySuccess walks the fragment
 * tree of the current activity to close any VIP dialog still showing.
 */
package com.zaltatro.android.auto.utils

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zaltatro.AppPrefs
import com.zaltatro.android.app.LoginNavigator
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics
import com.zaltatro.android.auto.teenager.TeenagerMode
import com.zaltatro.android.auto.ui.dialog.AutoLoginDialog2
import com.zaltatro.android.auto.ui.dialog.PlayPrivilege
import com.zaltatro.android.auto.ui.dialog.uservip.LongAudioVipDialog
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants
import com.zaltatro.android.auto.ui.dialog.uservip.VipTipDialog
import com.zaltatro.android.auto.ui.fragment.player.PlayerFragment
import com.zaltatro.android.common.DialogInterceptor
import com.zaltatro.android.common.PlayerManager
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.common.base.FragmentLauncher
import com.zaltatro.common.exit.AppContextHolder
import com.zaltatro.common.config.CommonConfigKeys
import com.zaltatro.common.config.KGConfigManager
import com.zaltatro.common.devkit.config.ChannelUtil
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateTv

/**
 * Stateless helper; all shared state lives in PayStatistics, DialogInterceptor and the fragment
 * managers passed in.
 */
object VipDialogLauncher {
/**
 * The Java overloads generated here let Java callers omit source, which then stays null.
 */
@JvmOverloads
@JvmStatic
fun showLoginDialog(fm: FragmentManager, source: String? = null) {
    // Shows the login dialog with no click listener.
    showAutoLoginDialog(fm, null, source)
}

@JvmOverloads
@JvmStatic
fun showAutoLoginDialog(fm: FragmentManager, listener: View.OnClickListener?, source: String? = null) {
    // Drop any login dialog that is still attached before showing a new one
    val dialog = fm.findFragmentByTag("AutoLoginDialogTAG")
    // Uses the same tag that show() uses at the end, so at most one login dialog stays attached to
    // this manager.
    if (dialog != null) {
        // Allowing state loss lets the removal go through even after the host has saved its state.
        fm.beginTransaction().remove(dialog).commitAllowingStateLoss()
    }

    val autoLoginDialog = AutoLoginDialog2().apply {
        arguments = Bundle().apply {
            putString("KEY_SOURCE_FROM", source)
        }
    }
    // Clears the stored login source id to an empty string each time the dialog is shown.
    PayStatistics.getInstance().setLoginSourceId("")
    autoLoginDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogThemeRounded)
    autoLoginDialog.show(fm, "AutoLoginDialogTAG")
    autoLoginDialog.setClickListener(listener)
}

/**
 * All four showVipTip overloads pass isShowBacking as true; only the showVipPage fallbacks pass
 * false.
 */
@JvmStatic
fun showVipTip(context: Context, fm: FragmentManager, vipTipType: VipDialogConstants.VipTipType) {
    showVipTipDialog(context, fm, vipTipType, true, null, null)
}

@JvmStatic
fun showVipTip(
    context: Context,
    fm: FragmentManager,
    vipTipType: VipDialogConstants.VipTipType,
    listener: View.OnClickListener?
) {
    showVipTipDialog(context, fm, vipTipType, true, listener, null)
}

@JvmStatic
fun showVipTip(
    context: Context,
    fm: FragmentManager,
    vipTipType: VipDialogConstants.VipTipType,
    listener: View.OnClickListener?,
    dismissRunnable: Runnable?
) {
    showVipTipDialog(context, fm, vipTipType, true, listener, dismissRunnable)
}

@JvmStatic
fun showVipTip(
    context: Context,
    fm: FragmentManager,
    vipTipType: VipDialogConstants.VipTipType,
    dismissRunnable: Runnable?
) {
    // Routes through the five-argument overload with a null listener.
    showVipTip(context, fm, vipTipType, null, dismissRunnable)
}

@JvmStatic
fun showVipTipDialog(
    context: Context,
    fm: FragmentManager,
    vipTipType: VipDialogConstants.VipTipType,
    isShowBacking: Boolean,
    listener: View.OnClickListener?,
    dismissRunnable: Runnable?
) {
    // Checked first, so a blocked dialog also skips the login redirect and all statistics updates.
    if (DialogInterceptor.getInstance().blockVipDialog) {
        return
    }
    // A logged-out user is sent to login instead; the VIP dialog is not shown in that case.
    if (!UltimateTv.getInstance().isLogin) {
        LoginNavigator.toLogin(context, "/会员弹窗")
        return
    }
    // Parental mode returns silently, with no dialog and no event.
    if (TeenagerMode.isParentalPatternActive()) {
        return
    }

    // Resolve the referring page id from the pay source, falling back to the stored one
    val firstMediumId = when (PayStatistics.getInstance().getSourceId()) {
        "200401", "200402" -> "301602"
        "201301", "201302", "201305", "201306" -> "301802"
        "201303", "201307", "201308", "201309" -> "3037"
        "201504", "201505", "201508", "201506", "201701", "201702" -> "3004"
        "2002", "2016", "200601", "200602", "200603", "200604", "200605", "200606",
        "201801", "201802", "201803", "201804", "201808" -> "3004"
        "2011" -> "3010"
        "2024" -> "303202"
        else -> null
    } ?: PayStatistics.getInstance().getRefPageId().orEmpty()
    // Written back before the dialog is built, because the setters below read the ref page id from
    // PayStatistics again. For example, source "201301" sets "301802" here and "4002" as the page
    // id, while an unlisted source keeps the stored value, or an empty string if none is stored.
    PayStatistics.getInstance().setRefPageId(firstMediumId)

    // Resolve the page id from the pay source, falling back to the stored one
    val secondMediumId = when (PayStatistics.getInstance().getSourceId()) {
        "2001", "2003", "2005", "2009", "2023", "2029", "2031", "2032",
        "200701", "200702", "200801", "200802", "201001", "201002", "201003", "201401" -> "4003"
        "2034", "2035" -> "4002"
        "201902" -> "4006"
        "201501", "201502", "201503", "201507", "201903" -> "4007"
        "201904" -> "4008"
        "205201" -> "4014"
        "2039", "2040", "2041", "203803" -> "4011"
        "201301", "201302", "201303", "201305", "201306", "201307", "201308", "201309" -> "4002"
        else -> null
    } ?: PayStatistics.getInstance().getPageId().orEmpty()
    // This table also maps the 2013xx sources, which the showVipPage table leaves to the stored
    // page id.
    PayStatistics.getInstance().setPageId(secondMediumId)

    // The pending source id becomes the reported one before the show event is sent.
    PayStatistics.getInstance().setReportSourceId(PayStatistics.getInstance().getPendingSourceId())
    // Source "2012" skips the show event, but the dialog is still built and shown.
    if (!TextUtils.equals("2012", PayStatistics.getInstance().getSourceId())) {
        PayStatistics.getInstance().onVipTipShow()
    }

    val vipTipDialog = VipTipDialog(vipTipType, isShowBacking).apply {
        setClickListener(listener)
        setSourceId(PayStatistics.getInstance().getSourceId())
        setRefPageId(PayStatistics.getInstance().getRefPageId())
        setPageId(PayStatistics.getInstance().getPageId())
        setMixSongId(PayStatistics.getInstance().getMixSongId())
        setPathKey(PayStatistics.getInstance().getPathKey())
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogThemeRounded)
    }
    vipTipDialog.show(fm, "VipTipDialog")
}

@JvmStatic
fun showVipPage(context: Context, fm: FragmentManager, vipTipType: VipDialogConstants.VipTipType) {
    // Passes null for onlyUserInfo, so that key is left out of the bundle.
    showVipPage(context, fm, vipTipType, null, null, null)
}

@JvmStatic
fun showVipPage(
    context: Context,
    fm: FragmentManager,
    vipTipType: VipDialogConstants.VipTipType,
    listener: View.OnClickListener?,
    onlyUserInfo: Boolean?
) {
    // The six-argument overload takes onlyUserInfo before listener, so the arguments are reordered
    // here.
    showVipPage(context, fm, vipTipType, onlyUserInfo, listener, null)
}

@JvmStatic
fun showVipPage(
    context: Context,
    fm: FragmentManager,
    vipTipType: VipDialogConstants.VipTipType,
    onlyUserInfo: Boolean?,
    listener: View.OnClickListener?,
    dismissRunnable: Runnable?
) {
    if (!UltimateTv.getInstance().isLogin) {
        LoginNavigator.toLogin(context, "/会员弹窗")
        return
    }
    if (TeenagerMode.isParentalPatternActive()) {
        return
    }
    // The web page is used only when the config switch is on (false if absent) and the channel
    // supports a web view; otherwise the tip dialog is shown without its back control.
    if (!(KGConfigManager.getInstance().getConfigAsBoolean(CommonConfigKeys.listen_switchparam_vip_open_webview, false) && ChannelUtil.isSupportWebView(context))) {
        showVipTipDialog(context, fm, vipTipType, false, listener, dismissRunnable)
        return
    }

    val bundle = Bundle().apply {
        // Sound effect type 4 together with TYPE_EFFECT overrides the type's own source with
        // "suvip".
        if (PlayerManager.getInstance().getSoundEffectType() == 4 && vipTipType == VipDialogConstants.VipTipType.TYPE_EFFECT) {
            putString("source", "suvip")
        } else {
            putString("source", vipTipType.source)
        }
        // When onlyUserInfo is null, the key is left out rather than stored as false.
        onlyUserInfo?.let { putBoolean("onlyUserInfo", it) }
    }

    try {
        // Resolve the page id from the pay source, falling back to the stored one
        val secondMediumId = when (PayStatistics.getInstance().getSourceId()) {
            "2001", "2003", "2005", "2009", "2023", "2029", "2031", "2032",
            "200701", "200702", "200801", "200802", "201001", "201002", "201003", "201401" -> "4003"
            "2034", "2035" -> "4002"
            "201902" -> "4006"
            "201501", "201502", "201503", "201507", "201903" -> "4007"
            "201904" -> "4008"
            "205201" -> "4014"
            "2042" -> "4012"
            "2039", "2040", "2041", "203803" -> "4011"
            else -> null
        } ?: PayStatistics.getInstance().getPageId().orEmpty()
        // Unlike the tip dialog table, this one maps "2042" to "4012", and sources such as
        // "201301" keep the stored page id.
        PayStatistics.getInstance().setPageId(secondMediumId)

        PayStatistics.getInstance().setReportSourceId(PayStatistics.getInstance().getPendingSourceId())
        PayStatistics.getInstance().onVipPageOpen()
        // The page class is loaded by name, so a missing class or one that is not a Fragment
        // throws here and is caught below.
        FragmentLauncher.startFragment(Class.forName("com.zaltatro.android.auto.ui.dialog.uservip.VipViewFragment").asSubclass(Fragment::class.java), bundle)
    } catch (e: Exception) {
        // Any exception in the try block lands here. The page id and open event may already have
        // been recorded, and showVipTipDialog then maps the page id again with its own table.
        showVipTipDialog(context, fm, vipTipType, false, listener, dismissRunnable)
    }
}

@JvmStatic
fun showLongAudioVipDialog(
    context: Context,
    fm: FragmentManager,
    source: String,
    callFast: Boolean,
    listener: View.OnClickListener?,
    dismissRunnable: Runnable?
) {
    if (DialogInterceptor.getInstance().blockVipDialog) {
        return
    }
    if (!UltimateTv.getInstance().isLogin) {
        LoginNavigator.toLogin(context, "/听书超V弹窗")
        return
    }
    if (TeenagerMode.isParentalPatternActive()) {
        return
    }

    val longAudioVipDialog = LongAudioVipDialog(source, callFast).apply {
        setClickListener(listener)
        // The three PlayPrivilege values are passed exactly as shown; their meaning lies in
        // LongAudioVipDialog.
        setDialogType(PlayPrivilege.VIP, PlayPrivilege.VIP, PlayPrivilege.LIMIT_FREE)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogThemeRounded)
    }
    longAudioVipDialog.show(fm, "LongAudioVipDialog")
}

@JvmStatic
fun openWebView(url: String, title: String) {
    // Defaults isSuccess to false, so the page is not asked to refresh user info.
    openWebView(url, title, false)
}

@JvmStatic
fun openWebView(url: String, title: String, isSuccess: Boolean) {
    FragmentLauncher.startFragment(Class.forName("com.zaltatro.android.auto.ui.fragment.web.WebViewFragment").asSubclass(Fragment::class.java), Bundle().apply {
        putString("KEY_URL", url)
        // A null or empty title is left out of the bundle rather than stored.
        if (!TextUtils.isEmpty(title)) {
            putString("KEY_TITLE", title)
        }
        putBoolean("KEY_REFRESH_USERINFO", isSuccess)
    })
}

@JvmStatic
fun openPlayerLyric() {
    if (!UltimateTv.getInstance().isLogin) {
        // Login is started from the fragment currently on top, not from an activity.
        LoginNavigator.toLoginFromFragment(FragmentLauncher.getCurrentFragment() as DelegateFragment, "/点播音频")
        return
    }
    // When this preference is off, the call does nothing for a logged-in user.
    if (AppPrefs.isPlaySongOpenPlayerFragment()) {
        val bundle = Bundle().apply {
            // Asks PlayerFragment to check the lyric when it opens.
            putBoolean("KEY_CHECK_LYRIC", true)
        }
        FragmentLauncher.startFragment(PlayerFragment::class.java, bundle)
    }
}

/** After playback resumed (e.g. once the VIP was bought), the VIP dialogs asking for it are closed. */
@JvmStatic
fun onResumePlaySuccess() {
    // Returns without doing anything when there is no current activity or it is not a
    // FragmentActivity.
    val activity = AppContextHolder.getInstance().currentActivity as? FragmentActivity ?: return
    dismissVipDialogs(activity.supportFragmentManager)
}

/**
 * Searches depth first through child fragment managers, because VIP dialogs may be shown from
 * nested fragments.
 */
private fun dismissVipDialogs(fm: FragmentManager) {
    for (fragment in fm.fragments) {
        // Matching dialogs are closed with state loss allowed, so this works after state is saved;
        // their own children are not searched. Other fragments are descended into only when added,
        // since asking a detached fragment for its child manager throws.
        if (fragment is VipTipDialog || fragment is LongAudioVipDialog) {
            (fragment as DialogFragment).dismissAllowingStateLoss()
        } else if (fragment.isAdded) {
            dismissVipDialogs(fragment.childFragmentManager)
        }
    }
}
}
