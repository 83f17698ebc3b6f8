package com.zaltatro.android.auto.ui.fragment.vipereffect;

/** An effect panel driven by a presenter of type T. */
public interface EffectViewBase<T extends EffectPresenterBase> {
}
