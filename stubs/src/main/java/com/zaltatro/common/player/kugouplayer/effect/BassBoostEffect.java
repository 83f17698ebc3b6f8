// Stand-in for the native effect engine's BassBoostEffect: bass boost. No DSP; settings are kept as plain state.
package com.zaltatro.common.player.kugouplayer.effect;

public class BassBoostEffect extends AudioEffect {
}
