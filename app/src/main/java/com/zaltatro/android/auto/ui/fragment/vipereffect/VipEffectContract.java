/*
 * Declares the contract between an audio effect view and its presenter. The view reacts to the
 * panel opening and closing, to preset and configuration changes, and takes band states either all
 * at once through applyAllBands or one by one through setBandEnabled. The presenter offers mode
 * codes MODE_0 to MODE_6, per-mode gain setting and computation, enable checks, reset and apply.
 */
package com.zaltatro.android.auto.ui.fragment.vipereffect;

public interface VipEffectContract {
    interface EffectView<T extends EffectPresenter> extends EffectViewBase<T> {
        void onOpenPanel();

        void onClosePanel();

        void applyAllBands(boolean xbass, int xbass_requestGain, boolean xbass_requestEnable, int xbass_actualGain, boolean dynamic, int dynamic_gain, boolean colour, int colour_actualGain, boolean clarity, int clarity_preGain, boolean clarity_applyOutput, int clarity_outGain, boolean clarity_enabled);

        void onPresetChanged();

        void setBandEnabled(int bandCode, boolean enable, int gain);

        void onConfigChanged();
    }
    interface EffectPresenter extends EffectPresenterBase {
        boolean isSupported();

        int MODE_0 = 0;
        int MODE_1 = 1;
        int MODE_2 = 2;
        int MODE_3 = 3;
        int MODE_4 = 4;
        int MODE_5 = 5;
        int MODE_6 = 6;

        void reset();

        boolean isModeEnabled(int mode);

        boolean isEnabled();

        void setBandGain(int mode, int gain, boolean enable);

        int computeGain(int mode, boolean power, boolean disable);

        void apply();
    }
}
