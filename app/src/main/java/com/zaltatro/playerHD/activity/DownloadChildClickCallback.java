/*
 * Starts playback only after a row's tap animation finishes. The adapter's current song list
 * becomes an array and plays from the tapped row, then the rows are redrawn.
 */
package com.zaltatro.playerHD.activity;

import android.view.animation.Animation;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.utils.PlayerUtils;

import java.util.List;

/** The tap animation of a downloaded song ended: the downloaded songs play from that one. */
class DownloadChildClickCallback implements Animation.AnimationListener {

    private final DownloadManagerActivity activity;
    /**
     * Index into the adapter's song list where playback begins. It must still be in range when the
     * animation ends, since the list is read then.
     */
    private final int childPosition;

    DownloadChildClickCallback(DownloadManagerActivity activity, int childPosition) {
        this.activity = activity;
        this.childPosition = childPosition;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        List<KGSong> songs = activity.adapter.getSongs();
        PlayerUtils.playSongs(activity.getApplicationContext(), songs.toArray(new KGSong[songs.size()]),
                childPosition, true);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
