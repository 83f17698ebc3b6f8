package com.zaltatro.android.auto.channel.hongqi.parkstate

/** Told each park brake state: 1 released (the car may move), 0 applied. */
fun interface ParkStateListener {
    fun onParkStateChanged(parkBrakeSwitch: Int)
}
