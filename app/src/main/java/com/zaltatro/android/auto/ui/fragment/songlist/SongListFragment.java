/*
 * Song list whose items are already Song objects, so toSong passes each one through unchanged.
 * Tapping a song posts a SongListClickEvent on the EventBus with the attached SongListInfo and the
 * displayed songs, then reports the tap to clickReportListener. openMv starts the MV screen with
 * the full loaded list.
 */
package com.zaltatro.android.auto.ui.fragment.songlist;

import android.widget.Toast;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.entity.SongListInfo;
import com.zaltatro.android.auto.ui.fragment.mv.MvFragment;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.event.SongListClickEvent;
import com.zaltatro.ultimatetv.entity.Song;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SongListFragment extends BaseSongListFragment<Song> {
    /**
     * When this is null, taps still report a click but post no play event.
     */
    private SongListInfo resourceInfo;

    public SongListFragment(DelegateFragment delegateFragment) {
        // Passes handleNets as true and turns none of the vip, listen-forbid, like or more-action
        // options off.
        super(delegateFragment, true, false, false, false, false);
    }

    @Override
    protected Song toSong(Song data) {
        return data;
    }

    @Override
    public void onPlayTrack(String clickContent) {
        if (clickReportListener != null) {
            clickReportListener.onReport(clickContent);
        }
    }

    @Override
    public void onPlaySong(int adapterPos, Song kgSong) {
        // Plays from the displayed list, not the full list, so songs left out of the display are
        // never queued.
        List<Song> validSongs = getDisplaySongs();
        if (validSongs.isEmpty()) {
            ToastUtil.makeText(KGCommonApplication.getContext(), -1, "当前没有可播放的歌曲", Toast.LENGTH_SHORT).show();
        } else {
            if (resourceInfo != null) {
                // noRightSongCnt is set to the number of songs left out of the display list. For
                // example, 20 loaded and 17 shown gives 3.
                resourceInfo.noRightSongCnt = (getSongs().size() - validSongs.size());
                EventBus.getDefault().post(new SongListClickEvent(resourceInfo, validSongs,
                        adapterPos, getPlaySourceTracker()));
            }
        }
        // Search results also store the tapped song id, even when the display list was empty.
        if (fromSearch) {
            AppPrefs.saveRecommendSongId(kgSong.songId);
        }
        // Reported as the fixed label plus the adapter position, for example position 4 gives the
        // suffix "_4".
        onPlayTrack("歌曲名" + "_" + adapterPos);
    }

    public SongListFragment(DelegateFragment delegateFragment, boolean handleNets, boolean disableVipSign,
                            boolean disableMusicListenForbid) {
        super(delegateFragment, handleNets, disableVipSign, disableMusicListenForbid, false, false);
    }

    @Override
    protected void openMv(String songId) {
        MvFragment.startMvBySongList(delegateFragment, getSongs(), songId, resourceInfo, getPlaySourceTracker());
    }

    public SongListInfo getResourceInfo() {
        return resourceInfo;
    }

    public void setResourceInfo(SongListInfo resourceInfo) {
        this.resourceInfo = resourceInfo;
    }
}
