package com.zaltatro.android.auto.channel.hongqi.workstate

/** Told each work state of the car's audio system: 0 free, 1 busy (a call or voice session). */
fun interface WorkStateListener {
    fun onWorkStateChanged(state: Int)
}
