// Stand-in for the native effect engine's Virtualizer: virtualizer. No DSP; settings are kept as plain state.
package com.zaltatro.common.player.kugouplayer.effect;

public class Virtualizer extends AudioEffect {
}
