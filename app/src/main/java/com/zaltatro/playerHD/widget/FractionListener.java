package com.zaltatro.playerHD.widget;

/**
 * Told by KGFractionSeekBar which segment the thumb snapped to when the touch ends.
 */
public interface FractionListener {
    void onFractionSelected(int index);
}
