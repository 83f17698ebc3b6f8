/*
 * Tracks the audio mode as a free/busy state. init reads the current mode once as the baseline
 * and, on Android 12 and later, subscribes to mode changes that feed update. update tells
 * listeners only when the mapped state differs from the last one. release runs when the lifecycle
 * given to init is destroyed; it drops the subscription and every listener so that init can run
 * again.
 */
package com.zaltatro.android.auto.channel.hongqi.workstate

import android.content.Context
import android.media.AudioManager
import android.os.Build
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.zaltatro.common.utils.KGLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Work state of the car's audio system on the Hongqi channels: busy (1) while the system is in a
 * call or voice session (audio mode other than normal), free (0) otherwise. Listeners are told each
 * change until the lifecycle given to init ends.
 */
class HongqiWorkStateHelper private constructor() {

    private val listeners = CopyOnWriteArrayList<WorkStateListener>()
    private var audioManager: AudioManager? = null
    private var modeListener: AudioManager.OnModeChangedListener? = null
    private var state = STATE_FREE

    fun init(context: Context, lifecycle: Lifecycle) {
        // A second init is ignored until release clears audioManager, even when it passes a
        // different lifecycle.
        if (audioManager != null) return
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager = am
        // The baseline is stored without notifying anyone, so listeners hear only later changes.
        state = toState(am.mode)
        // Below Android 12 there is no subscription, so state keeps its init value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val l = AudioManager.OnModeChangedListener { mode -> update(toState(mode)) }
            modeListener = l
            am.addOnModeChangedListener(context.mainExecutor, l)
        }
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                release()
            }
        })
    }

    fun addListener(listener: WorkStateListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: WorkStateListener) {
        listeners.remove(listener)
    }

    private fun update(newState: Int) {
        // Normal to in-call gives busy (1) and notifies listeners; a later in-call to
        // in-communication also maps to 1, so it is dropped here.
        if (newState == state) return
        state = newState
        KGLog.d(TAG, "work state $newState")
        for (l in listeners) {
            l.onWorkStateChanged(newState)
        }
    }

    private fun release() {
        val am = audioManager
        val l = modeListener
        // The version check repeats because removeOnModeChangedListener exists only from Android
        // 12.
        if (am != null && l != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            am.removeOnModeChangedListener(l)
        }
        modeListener = null
        audioManager = null
        listeners.clear()
    }

    /**
     * Any mode other than normal counts as busy, ringtone included.
     */
    private fun toState(mode: Int) = if (mode == AudioManager.MODE_NORMAL) STATE_FREE else STATE_BUSY

    companion object {
        private const val TAG = "HongqiWorkStateHelper"
        const val STATE_FREE = 0
        const val STATE_BUSY = 1

        private val helper by lazy { HongqiWorkStateHelper() }

        @JvmStatic
        fun getInstance(): HongqiWorkStateHelper = helper
    }
}
