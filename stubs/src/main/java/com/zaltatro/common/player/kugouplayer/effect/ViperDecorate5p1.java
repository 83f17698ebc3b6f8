// Stand-in for the native effect engine's ViperDecorate5p1: 5.1 decoration. No DSP; settings are kept as plain state.
package com.zaltatro.common.player.kugouplayer.effect;

public class ViperDecorate5p1 extends AudioEffect {
}
