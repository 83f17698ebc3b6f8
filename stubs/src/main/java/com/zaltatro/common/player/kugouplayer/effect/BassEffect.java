// Stand-in for the native effect engine's BassEffect: clear voice / dynamic bass. No DSP; settings are kept as plain state.
package com.zaltatro.common.player.kugouplayer.effect;

public class BassEffect extends AudioEffect {
    public void enableClearVoice(boolean enable) {
        setParam("clear_voice", enable ? 1 : 0);
    }

    public void enableDynamicBass(boolean enable) {
        setParam("dynamic_bass", enable ? 1 : 0);
    }
}
