/*
 * Times a 30-minute parental-password window and switches teenager mode off when it ends.
 * startAndRefreshTeenagerMode schedules one main-looper message for the time still left, counted
 * from the stored set time. When the message fires, the handler clears the password and its set
 * time, shows a toast and posts TeenagerZoneCloseEvent. isParentalPatternActive applies the same
 * 30-minute rule on demand.
 */
package com.zaltatro.android.auto.teenager

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast

import com.zaltatro.AppPrefs
import com.zaltatro.android.common.PlayerManager
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.exit.AppContextHolder
import com.zaltatro.common.ResourceIds
import com.zaltatro.common.toast.ToastUtil
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.MainThreadHandler
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.tencent.mmkv.MMKV

import de.greenrobot.event.EventBus

import kotlin.math.max

object TeenagerMode {

    private val TAG = "TeenagerMode"

    private const val MSG_CLEAR_PATTERN = 1

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, the window used both by the overdue check and by the
     * scheduled clear.
     */
    private const val PATTERN_DURATION_MS = 30 * 60 * 1000L

    const val CLEAR_QUEUE_FLAG_KEY = "BUNDLE_MSG_CLEAR_QUEUE_FLAG"

    /**
     * Held only in this object's memory, starting as true.
     */
    private var teenagerModeEnabled = true

    /**
     * Bound to the main looper, so the clear, the toast and the event post run on the main thread
     * whichever thread scheduled them.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_CLEAR_PATTERN) {
                if (KGLog.isDebug()) {
                    KGLog.i(getTag(), "handler clearParentalPattern")
                }
                clearParentalPattern()
                ToastUtil.makeText(
                    KGCommonApplication.getContext(),
                    "\u672a\u6210\u5e74\u6a21\u5f0f\u5df2\u5230\u65f6\u5173\u95ed\uff0c\u53ef\u91cd\u65b0\u5f00\u542f"
                ).show()
                EventBus.getDefault().post(TeenagerZoneCloseEvent(true))
            }
        }
    }

    private fun skipNonVipSong() {
        ToastUtil.makeTextWithIcon(
            AppContextHolder.getInstance().getContext(),
            -1,
            "\u5f53\u524d\u4e0d\u662fVIP\uff0c\u4e0d\u652f\u6301\u64ad\u653e\u4f1a\u5458\u6b4c\u66f2\uff0c\u5c06\u81ea\u52a8\u5207\u6362\u5230\u4e0b\u4e00\u9996",
            Toast.LENGTH_SHORT
        ).show()

        // The next track is requested only when requestAudioFocus returns 1. Any other result
        // shows the focus-failure toast instead.
        if (1 == PlayerManager.getInstance().requestAudioFocus(true, "onNextBtnClicked")) {
            UltimateSongPlayer.getInstance().next()
        } else {
            ToastUtil.makeTextWithIcon(
                AppContextHolder.getInstance().getContext(),
                -1,
                AppContextHolder.getInstance().getContext().getString(ResourceIds.StringRes.request_audio_focus_fail),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * 清除家长密码
     */
    fun clearParentalPattern() {
        AppPrefs.saveParentalPassword("")
        AppPrefs.saveParentalPatternSetPwdTime(0L)
    }

    /**
     * 判断家长密码是否过期
     *
     * @return true:过期 false:未过期
     */
    fun isParentalPatternOverdue(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        val parentalPatternSetDate =
            MMKV.defaultMMKV().decodeLong("parental_pattern_set_pwd_time", 0L)
        if (KGLog.isDebug()) {
            KGLog.i(TAG,
                "isParentalPatternOverdue   parentalPatternSetDate:$parentalPatternSetDate")
        }
        // A zero set time, which is also the missing-key default, counts as overdue. Otherwise the
        // check is strict: a pattern set at time t is still valid at exactly t + 1,800,000 ms.
        return if (parentalPatternSetDate == 0L) {
            true
        } else {
            parentalPatternSetDate + PATTERN_DURATION_MS < currentTimeMillis
        }
    }

    fun startAndRefreshTeenagerMode() {
        val patternSetTime = AppPrefs.getParentalPatternSetPwdTime()
        // Example: a pattern set 10 minutes ago gives 1,800,000 − 600,000 = 1,200,000 ms left. A
        // pattern set more than 30 minutes ago, or a zero set time, gives a negative value, which
        // is clamped to 0 below so the clear runs on the next main-loop turn.
        val remainTime =
            PATTERN_DURATION_MS - (System.currentTimeMillis() - patternSetTime)
        if (KGLog.isDebug()) {
            KGLog.i(TAG, "handler startAndRefreshTeenagerMode remainTime=:$remainTime")
        }
        // Removing any pending clear first means repeated calls restart the countdown instead of
        // stacking clears.
        handler.removeMessages(MSG_CLEAR_PATTERN)
        handler.sendEmptyMessageDelayed(MSG_CLEAR_PATTERN, max(0L, remainTime))
    }

    fun skipNonVipSongAsync() {
        // Callers on any thread can use this, because the toasts and the player call are moved
        // onto the main thread.
        MainThreadHandler.post { skipNonVipSong() }
    }

    fun getTag(): String {
        return TAG
    }

    fun isParentalPatternActive(): Boolean {
        return AppPrefs.hasParentalPassword() && !isParentalPatternOverdue()
    }

    fun isTeenagerModeEnabled(): Boolean {
        return teenagerModeEnabled
    }

    fun setTeenagerModeEnabled(enabled: Boolean) {
        teenagerModeEnabled = enabled
    }
}
