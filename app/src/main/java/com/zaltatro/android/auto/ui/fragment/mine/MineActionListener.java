/*
 * Declares a callback that reports one boolean outcome through onResult.
 */
package com.zaltatro.android.auto.ui.fragment.mine;

public interface MineActionListener {
    void onResult(boolean status);
}
