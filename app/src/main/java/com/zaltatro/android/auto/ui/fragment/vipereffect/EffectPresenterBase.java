package com.zaltatro.android.auto.ui.fragment.vipereffect;

/** Life of an effect presenter: attach when its panel opens, release when it closes. */
public interface EffectPresenterBase {
    void attach();

    void release();
}
