package com.zaltatro.android.auto.channel.hongqi.parkstate

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.zaltatro.android.automotive.CarStateListener
import com.zaltatro.android.automotive.CarStateManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Park brake state on the Hongqi channels, read from the car state the app already follows
 * (CarStateManager): while the car is driving (state 2) the brake counts as released (1),
 * otherwise as applied (0). Listeners are told each change until the lifecycle given to init ends.
 */
class HongqiParkStateHelper private constructor() : CarStateListener {

    private val listeners = CopyOnWriteArrayList<ParkStateListener>()
    private var registered = false
    private var state = STATE_APPLIED

    fun init(context: Context?, lifecycle: Lifecycle) {
        if (registered) return
        registered = true
        CarStateManager.getInstance().register(NAME, this)
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                release()
            }
        })
    }

    fun addListener(listener: ParkStateListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: ParkStateListener) {
        listeners.remove(listener)
    }

    override fun onCarStateChanged(carState: Int) {
        val newState = if (carState == CAR_DRIVING) STATE_RELEASED else STATE_APPLIED
        if (newState == state) return
        state = newState
        for (l in listeners) {
            l.onParkStateChanged(newState)
        }
    }

    private fun release() {
        if (!registered) return
        registered = false
        CarStateManager.getInstance().unregister(NAME, this)
        listeners.clear()
    }

    companion object {
        private const val NAME = "HongqiParkStateHelper"
        private const val CAR_DRIVING = 2
        const val STATE_APPLIED = 0
        const val STATE_RELEASED = 1

        private val helper by lazy { HongqiParkStateHelper() }

        @JvmStatic
        fun getInstance(): HongqiParkStateHelper = helper
    }
}
