/*
 * Receives the adapter position of a tapped item from SoundEffectAdapter.
 */
package com.zaltatro.android.auto.ui.fragment.radioscene;

public interface OnSceneItemClickListener {
    void onItemClick(int position);
}
