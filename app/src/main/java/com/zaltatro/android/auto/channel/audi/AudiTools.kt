/*
 * Provides one lazily built, synchronized-lazy AudiTools per process. Its init installs an
 * AudiFeatureSupport, and setChannelUI sets the channel UI to DisplaySwitchUiConfig.
 */
package com.zaltatro.android.auto.channel.audi

import com.zaltatro.android.auto.channel.strategy.ChannelTools

class AudiTools private constructor() : ChannelTools() {
    public override fun setChannelUI() {
        channelUI = DisplaySwitchUiConfig()
    }

    companion object {
        private const val TAG = "AudiTools"
        val instance: AudiTools by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AudiTools()
        }
    }

    init {
        super.setFeatureSupport(AudiFeatureSupport())
    }
}
