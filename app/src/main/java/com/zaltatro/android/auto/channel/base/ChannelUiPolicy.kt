/*
 * Supplies the default answers to the ChannelUI questions about layout, theme, toasts, dialogs and
 * feature visibility. Most methods test one or more ChannelEnum entries or ChannelUtil channel
 * checks at call time and return a fixed value, or a fixed default when none matches. The class is
 * open, so a subclass can replace single answers; the protected backgroundColorStr and delegate
 * fields are not read here. Padding and dialog sizes also use Build.MODEL, display metrics, system
 * bar heights and inset heights stored in AppPrefs. Only toastInCenter caches its result, in the
 * companion fields.
 */
package com.zaltatro.android.auto.channel.base

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics
import channel.ChannelDelegate
import com.zaltatro.AppPrefs
import com.zaltatro.android.auto.channel.strategy.ChannelUI
import com.zaltatro.common.devkit.config.ChannelEnum
import com.zaltatro.common.devkit.config.ChannelUtil
import com.zaltatro.common.exit.AppContextHolder
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtils

open class ChannelUiPolicy : ChannelUI {
    companion object {
        // toastInCenter() 的计算结果缓存
        var toastCenterChecked: Boolean = false
        var toastCenter: Boolean = false
        /**
         * Returned by getDisplayId, so callers get this value rather than a real display id unless
         * a subclass overrides getDisplayId.
         */
        val noDisplayId: Int = -10086
    }

    protected var backgroundColorStr: String? = null

    protected var delegate: ChannelDelegate? = null

    override fun getIsNightModeByChannel(context: Context): Boolean = false

    override fun needChangeDPISet(): Boolean = false

    override fun isDefaultDarkMode(): Boolean = false

    override fun isUiModeWithSystemChannel(): Boolean = false

    /**
     * Returns true as soon as any of the seven channel checks hits. The checks have no side
     * effects, so their order does not change the result.
     */
    override fun isKeepUiModeWithSystem(): Boolean {
        if (ChannelEnum.xiaopengP5.isHit) {
            return true
        }
        if (ChannelEnum.xiaopengP54.isHit) {
            return true
        }
        if (ChannelUtil.isHuaWeiZuoCangChannel()) {
            return true
        }
        if (ChannelEnum.yiqibenteng202643.isHit) {
            return true
        }
        if (ChannelEnum.xiaopengMona.isHit) {
            return true
        }
        if (ChannelEnum.changan203287.isHit) {
            return true
        }
        if (ChannelEnum.changan203091.isHit) {
            return true
        }
        return false
    }

    override fun showNightModeSetting(): Boolean = true

    override fun isShowNightSwitchFollowSystem(): Boolean = true

    override fun isLandInMultiWindow(): Boolean = false

    override fun isSpecifiedScreen(): Boolean = false

    override fun getPlayBarTopYOffset(): Int = 0

    override fun specialKTVName(): String {
        return ""
    }

    override fun isMvFullScreen(): Boolean =
        ChannelEnum.gaca02.isHit || ChannelEnum.gacAH8.isHit

    /**
     * The decode setting is hidden for Huawei BMW, for all Dazhong channels and for nio203213.
     * Every other channel shows it.
     */
    override fun showMVDecodeSetting(): Boolean =
        !ChannelUtil.isHuaWeiBMWChannel() && !ChannelUtil.isDaZhongChannel() && !ChannelEnum.nio203213.isHit

    override fun showPermissionFloatDialog(): Boolean = !ChannelUtil.isHuaWeiBMWChannel()

    override fun isMineFragmentUsesPortraitLayout(): Boolean = ChannelUtil.isHuaWeiBMWChannel()

    override fun hidePermissionJump(): Boolean = ChannelEnum.wuling203275.isHit

    override fun forceEQSettingFragmentRatio(): Float = -1f

    override fun showSettingPermission(): Boolean = true

    override fun settingNoSelected(): Boolean = false

    override fun getDisplayId(): Int = noDisplayId

    override fun isCustomCheckUpdate(): Boolean = false

    /**
     * True for every non-official channel. huaweiVolvo and changan203287 also turn it on even when
     * the channel counts as official.
     */
    override fun isShowStatusBar(): Boolean =
        ChannelEnum.huaweiVolvo.isHit || !ChannelUtil.isOfficialChannel() || ChannelEnum.changan203287.isHit

    override fun isLogoOnLeft(): Boolean =
        ChannelEnum.huaweiVolvo.isHit || ChannelUtil.isHuaWeiBMWChannel()

    /**
     * Also true whenever isForceStatusBarClearShow returns true. Because of that call, a subclass
     * that overrides isForceStatusBarClearShow changes this result as well.
     */
    override fun isHideStatusBarSetting(): Boolean =
        ChannelEnum.huaweiVolvo.isHit || ChannelEnum.huayang.isHit ||
                ChannelEnum.xiaopengP54.isHit || ChannelEnum.greatwallhafu.isHit ||
                ChannelEnum.yiqibenteng202643.isHit || ChannelEnum.changan203091.isHit ||
                ChannelEnum.shangqidazhongMos3_2.isHit || ChannelEnum.nio203213.isHit ||
                ChannelEnum.xiaopengMona.isHit || ChannelEnum.wuling203275.isHit ||
                ChannelEnum.dazhong203047.isHit || ChannelEnum.changan203091.isHit ||
                ChannelEnum.changan203287.isHit || isForceStatusBarClearShow() ||
                ChannelEnum.huaweiMINI_BMW.isHit

    override fun isForceStatusBarClearShow(): Boolean =
        ChannelEnum.changan203287.isHit || ChannelEnum.changan203091.isHit

    override fun isSidePlayerOnLeft(): Boolean = false

    override fun isGotoSystemDesktop(): Boolean = !ChannelUtil.isHuaWeiZuoCangChannel()

    override fun isTransparentNavBar(): Boolean = ChannelEnum.yiqibenteng202643.isHit

    override fun needExpandHiResBtnHeight(): Boolean = false

    override fun isDialogAnimationsBottomUp(): Boolean = ChannelUtil.isHuaWeiZuoCangChannel()

    /**
     * Returns a 0.85 multiplier for the Huawei ZuoCang and BMW channel groups and a neutral 1.0
     * for all other channels.
     */
    override fun getDialogHeightFactor(): Float =
        if (ChannelUtil.isHuaWeiZuoCangChannel() || ChannelUtil.isHuaWeiBMWChannel()) 0.85f
        else 1.0f

    override fun popNeedPaddingOffset(): Boolean = false

    override fun showAllTransparent(): Boolean = false

    override fun showDownloadBtnInPlayerFragment(): Boolean = !ChannelEnum.nio203213.isHit

    override fun showDownloadTabInLocalFragment(): Boolean = !ChannelEnum.nio203213.isHit

    override fun isHideKtv(): Boolean = false

    override fun directUseOriginalDpi(): Boolean = false

    override fun dpiChangeWidthOffset(): Int = 0

    /**
     * Returns 8 items when SystemUtils.isSuperWidthScreen(2.2f, true) reports true, otherwise 5.
     */
    override fun landItemNum(): Int =
        if (SystemUtils.isSuperWidthScreen(2.2f, true)) 8 else 5

    override fun isFinishActivityOnKeycodeBack(): Boolean =
        false

    override fun isShowVipTrial(): Boolean =
        true

    override fun isEnableAnimPlayState(): Boolean =
        true

    override fun getSpecifiedHeight(): Int =
        0

    override fun getSpecifiedWidth(): Int =
        0

    override fun miniPlayBarRightOffset(): Int =
        0

    override fun isContentNeedMargin(): Boolean =
        false

    override fun isDialogNeedMargin(): Boolean =
        false

    override fun isRecreateAfterSwitchScreen(): Boolean =
        false

    override fun getSpecifiedPaddingLeft(): Int =
        0

    override fun getSpecifiedPaddingRight(): Int =
        0

    /**
     * Only huaweizuocang203067 can keep the 808 start value. For example, with a current activity
     * 3200 px wide and 1200 px high it returns (1200 * 0.8) = 960. With a width of 2800 px or
     * less, or with no current activity, it stays 808.
     */
    override fun getLoginDialogHeight(): Int {
        var dialogHeight = 808
        if (ChannelEnum.huaweizuocang203067.isHit) {
            val activity = AppContextHolder.getInstance().getCurrentActivity()
            if (activity != null && activity.getResources().getDisplayMetrics().widthPixels > 2800) {
                dialogHeight = (activity.getResources().getDisplayMetrics().heightPixels * 0.8f).toInt()
            }
        } else {
            // huaweiVolvo compares Build.MODEL case-sensitively here: exactly "Polestar" gives 905
            // and exactly "Volvo" gives 600. Any other model falls through to -1.
            if (ChannelEnum.huaweiVolvo.isHit) {
                val deviceName = Build.MODEL
                if (deviceName == "Polestar") {
                    return 905
                }
                if (deviceName == "Volvo") {
                    return 600
                }
            }
            // Every channel other than huaweizuocang203067 ends here unless one of the two Volvo
            // models matched above.
            dialogHeight = -1
        }
        return dialogHeight
    }

    /**
     * Each channel branch either returns a fixed value or falls through to the inset fallback at
     * the end of the method. Which values apply depends on the channel and, for some channels, on
     * Build.MODEL or orientation.
     */
    override fun getSpecifiedPaddingTop(): Int {
        if (ChannelEnum.huaweiVolvo.isHit) {
            val deviceName = Build.MODEL

            // "V1" and "Volvo" are matched ignoring case, but "Polestar" is only a case-sensitive
            // substring match. huaweiVolvo models that match none of the three skip this block and
            // use the inset fallback.
            if (("V1".equals(deviceName, ignoreCase = true))
                || (deviceName?.contains("Polestar") == true)
                || "Volvo".equals(deviceName, ignoreCase = true)
            ) {
                // Polestar is tested first, so any model containing it gets 176 before the Volvo
                // and V1 checks run.
                if (deviceName.contains("Polestar")) {
                    KGLog.e("Polestar&Kugou=================>", "return 176")
                    return 176;
                } else if ("Volvo".equals(deviceName, ignoreCase = true)) {
                    KGLog.e("Volvo&Kugou=================>", "return 0")
                    return 30;
                } else if ("V1".equals(deviceName, ignoreCase = true)) {
                    return 10;
                } else if (deviceName.startsWith("EX90") || deviceName.startsWith("PS3")) {
                    return 232;
                } else {
                    return 0;
                }
            }
        } else {
            // Every Dazhong channel except Mos3_2 gets 126, apart from dazhong203047, which gets
            // 0. Mos3_2 continues and reaches its own 0 further down.
            if (ChannelUtil.isDaZhongChannel() && !ChannelEnum.shangqidazhongMos3_2.isHit) {
                if (ChannelEnum.dazhong203047.isHit) {
                    return 0
                }
                return 126;
            }

            if (ChannelEnum.yiqibenteng202643.isHit) {
                // Any orientation other than landscape, including undefined, gives 114.
                if (AppContextHolder.getInstance().getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    return 114
                }
                // In landscape the status bar height is divided by 1.5 and truncated, e.g. 60 px
                // becomes 40 and 64 px becomes 42.
                return (SystemUtils.getStatusBarHeight(AppContextHolder.getInstance().getContext()) / 1.5f).toInt()
            }

            // changan203091 returns 0 only for these two models. Its other models skip the else
            // branch and go straight to the inset fallback.
            if (ChannelEnum.changan203091.isHit) {
                val deviceName = Build.MODEL
                if ("msmnile_gvmq for arm64".equals(deviceName, ignoreCase = true)) {
                    return 0;
                } else if (deviceName.startsWith("C318")) {
                    return 0;
                }
            } else {
                // Each of these channels gets a fixed padding. A channel matching none of them
                // reaches the inset fallback.
                if (ChannelEnum.xiaopengP54.isHit) return 0

                if (ChannelEnum.xiaopengMona.isHit) return 0

                if (ChannelEnum.shangqidazhongMos3_2.isHit) return 0

                if (ChannelEnum.shangqidazhongMos4_0.isHit) return 0

                if (ChannelEnum.nio203213.isHit) {
                    return 80
                }

                if (ChannelEnum.wuling203275.isHit) {
                    return 0
                }

                if (ChannelEnum.hongqi203211.isHit) {
                    return 0
                }
            }
        }

        // 未记录高度时回退到系统状态栏高度
        val deviceStatusBarHeight = AppPrefs.getTopBarHeightWindowInsets()
        // Only a negative stored value triggers the fallback, so a stored 0 is returned unchanged.
        return if (deviceStatusBarHeight < 0) {
            SystemUtils.getStatusBarHeight(AppContextHolder.getInstance().getContext())
        } else {
            deviceStatusBarHeight
        }
    }

    /**
     * Unlike the top padding, a missing stored bottom inset becomes 0 rather than a system bar
     * height.
     */
    override fun getSpecifiedPaddingBottom(): Int {

        if (ChannelEnum.yiqibenteng202643.isHit) {
            var metricsSystem: DisplayMetrics = AppContextHolder.getInstance().getContext().getResources().getDisplayMetrics()
            // Applies only to an exact 1920x978 display. For example, a navigation bar of 90 px
            // returns 70. Other sizes fall through to the stored inset.
            if (metricsSystem.widthPixels == 1920 && metricsSystem.heightPixels == 978) {
                var statusBarHeight = SystemUtils.getNavigationBarHeight(AppContextHolder.getInstance().getContext())
                return statusBarHeight - 20
            }
        } else if (ChannelEnum.changan203091.isHit) {
            val deviceName = Build.MODEL
            // changan203091 models starting with "C211 MCA" get 80. Other models use the stored
            // inset.
            if (deviceName.startsWith("C211 MCA")) {
                return 80;
            }
        }

        val deviceNavigationBarHeight = AppPrefs.getBottomBarHeightWindowInsets()
        return if (deviceNavigationBarHeight < 0) {
            0
        } else {
            deviceNavigationBarHeight
        }
    }

    override fun isChangeDarkModeByRecreate(): Boolean {
        return ChannelUtil.isHuaWeiZuoCangChannel()
    }

    /**
     * Returns 1.2 only for channels where isHuaWeiVolvoV1V2 is true, otherwise 1.0.
     */
    override fun getDialogTextExpansionMultiple(): Float =
        if (ChannelUtil.isHuaWeiVolvoV1V2()) 1.2f else 1.0f

    /**
     * Both day/night listener hooks do nothing in this class, so adding and removing them has no
     * effect unless overridden.
     */
    override fun addDayNightModeListener(context: Context) = Unit

    override fun removeDayNightModeListener(context: Context) = Unit

    override fun isSuperWidthNeedBar(): Boolean =
        ChannelEnum.greatwallhafu.isHit

    override fun showVipBarInMiniBar(): Boolean =
        !ChannelEnum.nio203213.isHit

    override fun showViperEffectUI(): Boolean =
        !ChannelEnum.nio203213.isHit

    override fun isHideAppWidgets(): Boolean =
        false

    override fun forcePaddingPlayer(): Boolean =
        false

    override fun isShowSidePlayer(): Boolean =
        true

    override fun isForceHideSidePlayer(): Boolean =
        false

    override fun specificRightMargin(): Int =
        0

    override fun specificTopMargin(): Int =
        0

    override fun specificBottomMargin(): Int =
        0

    override fun multiChannelSettingMargin(): Int =
        0

    override fun specificLeftMargin(): Int =
        0

    override fun isMainScreen(): Boolean =
        true

    override fun isHideMainTabExit(): Boolean =
        ChannelUtil.isDaZhongChannel() || ChannelUtil.isHuaWeiBMWChannel() || ChannelEnum.huaweiVolvo.isHit

    override fun isKillAppOnClickHomeBtn(): Boolean =
        false

    override fun isHideHomeScenePlayBtn(): Boolean =
        ChannelEnum.changan203091.isHit || ChannelEnum.changan203287.isHit

    override fun specifiedScreenForceShowStateBar(): Boolean =
        false

    /**
     * The flag is set before the check, so the first call fixes the result until
     * toastCenterChecked is reset. On any channel other than huaweiMINI_BMW the cached value stays
     * false.
     */
    override fun toastInCenter(): Boolean {
        if (!toastCenterChecked) {
            toastCenterChecked = true;
            if (ChannelEnum.huaweiMINI_BMW.isHit) {
                //如果是标准的分辨率,则toast居中
                val screenSize = SystemUtils.getScreenSize(AppContextHolder.getInstance().getContext())
                // Centered only when the first two entries of the screen size are exactly 1280 and
                // 740. For example, 1280x720 caches false.
                toastCenter = screenSize[0] == 1280 && screenSize[1] == 740
            }
        }
        return toastCenter
    }

    override fun toastYOffset(): Int {
        // changan203091 is checked first, so a channel that hits both changan203091 and nio203213
        // gets 80.
        if (ChannelEnum.changan203091.isHit) {
            return 80
        }
        if (ChannelEnum.nio203213.isHit) {
            return 360
        }
        return 0
    }

    override fun toastXOffset(): Int =
        0

    override fun isUseSystemOriginalToast(): Boolean =
        ChannelEnum.huaweiVolvo.isHit

    /**
     * Returns false only for huaweiVolvo with a model starting with "X041". Every other case
     * returns true, including channels where isUseSystemOriginalToast is false.
     */
    override fun isSystemOriginalToastResetDensity(): Boolean {
        if (ChannelEnum.huaweiVolvo.isHit) {
            val deviceName = Build.MODEL
            if (deviceName.startsWith("X041")) {
                return false
            }
        }
        return true
    }

    override fun autoMainUseAnimation(): Boolean =
        !ChannelEnum.greatwallhafu.isHit

    override fun superWidthShowPopPlayer(): Boolean =
        false

    override fun enableSuperWidthXOffset(): Boolean =
        true

    override fun dialogTextOnLeft(): Boolean =
        false

    override fun supportFocusUI(): Boolean =
        false

    override fun forceSetScreenSize(): Boolean =
        false

    /**
     * True for the Huawei ZuoCang channels and for the two xiaopeng entries P54 and Mona.
     */
    override fun isDensityUpdateConfiguration(): Boolean =
        ChannelUtil.isHuaWeiZuoCangChannel() || ChannelEnum.xiaopengP54.isHit
                || ChannelEnum.xiaopengMona.isHit

    /**
     * Auto-play on start is disabled for HD channels and for dazhong203045.
     */
    override fun enableStartAutoPlay(): Boolean =
        (!ChannelUtil.isHDChannel()) && (!ChannelEnum.dazhong203045.isHit)

    override fun hideRadioSceneRest(): Boolean =
        ChannelEnum.dazhong203045.isHit

    override fun isShowHomeBannerPlayCard(): Boolean =
        false

    override fun isPlayQueueFromLeft(): Boolean =
        false

    override fun getLyricViewCellRowMargin(): Int =
        10

    override fun dailyRecMonthTextSpSize(): Int =
        if (ChannelUtil.isHuaWeiZuoCangChannel()) 14 else 13

    override fun dialogNeedLeftPaddingAndMainNotUsedOffset(): Int = 0

    override fun dialogNeedLeftPaddingAndMainNotUsed(): Boolean =
        false

    /**
     * `and` does not short-circuit, so the name comparison always runs. The result is true only
     * for "RadioSceneFragment" on the Huawei BMW channel.
     */
    override fun specialLockForDriveMode(name: String): Boolean =
        ChannelUtil.isHuaWeiBMWChannel() and ("RadioSceneFragment" == name)

    /**
     * Returns true only when ChannelEnum.audi or ChannelEnum.baoshijie hits.
     */
    override fun hideUpdateWindow(): Boolean =
        ChannelEnum.audi.isHit || ChannelEnum.baoshijie.isHit

    override fun getPlayerProgressTextSize(): Int =
        if (ChannelEnum.greatwallhafu.isHit) 11 else 13

    /**
     * English lyrics get 24 and all other lyrics 20, whatever the channel.
     */
    override fun getLyricViewTextSize(isEnglish: Boolean): Int =
        if (isEnglish) 24 else 20

    override fun isHideSceneOtherEffect(): Boolean =
        false

    override fun isHideSceneSilenceButton(): Boolean =
        false

    override fun finishMVOnBackground(): Boolean =
        false

    /**
     * Does nothing in this class, so no window insets are hidden unless a subclass overrides it.
     */
    override fun hideAllWindowInset(activity: Activity) = Unit

    override fun isHideWXLogin(): Boolean =
        ChannelEnum.dazhong203045.isHit || ChannelEnum.shangqidazhongMos4_0.isHit

    /**
     * Returns null rather than backgroundColorStr, so setting that field has no effect unless a
     * subclass overrides this method.
     */
    override fun getAppBackgroundColorStr(): String? = null
}
