/*
 * Song list adapter for the current playing list that starts playback from a tapped row.
 * playFromPosition first records the play source, then chooses one of three ways to start
 * playback. On a connected device it plays by index; when no queue is playing it plays the
 * displayed songs; otherwise it plays a rebuilt copy of the player's queue. Any open dialogs are
 * dismissed afterwards.
 */
package com.zaltatro.android.auto.ui.fragment.player;

import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController;
import com.zaltatro.android.auto.ui.fragment.mv.MvFragment;
import com.zaltatro.android.auto.ui.fragment.songlist.BaseSongListFragment;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.common.dialog8.Dialog8Manager;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.ultimatetv.UltimateDeviceConnectManager;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Nullable;
import app.evmedor.PlaySourceTracker;
import app.evmedor.PlaySourceTracker2;

public class PlayingListAdapter extends BaseSongListFragment<KGMusic> {

    public PlayingListAdapter(DelegateFragment delegateFragment, boolean disableLikeStateBt, boolean disableMoreActionBt, PlaySourceTracker2 playSourceTracker) {
        super(delegateFragment, false, false, true, disableLikeStateBt, disableMoreActionBt);
        setPlaySourceTracker(playSourceTracker);
    }

    @Override
    public void onPlaySong(int index, Song kgSong) {
        AutoTraceUtils.traceSongPlay("播放页", true);
        // The Song argument is not used; only the row index decides what plays.
        playFromPosition(index);
    }

    @Override
    public void onPlayTrack(String trackName) {

    }

    @Override
    protected Song toSong(KGMusic item) {
        return LongAudioConverter.toSong(item);
    }

    @Override
    protected void openMv(String mvId) {
        // MVs open with the full song list and the current play resource, and the source path is
        // extended with the playing-list label.
        MvFragment.startMvBySongList(delegateFragment, getSongs(), mvId, PlaybackResourceController.getInstance().curPlayResource, getPlaySourceTracker().append("播放列表"));
    }

    @Override
    public int indexOfSong(@Nullable List songs, @Nullable Song song) {
        // Returns -1 for every input, so this lookup never reports a song as found.
        return -1;
    }

    protected void playFromPosition(int position) {
        // The source flags are set before playback starts so that the new track is attributed to
        // the playing list.
        PlayerManager.getInstance().setPlaySource(true, "playinglist");
        PlayerManager.getInstance().playFromPlayingList = true;
        prepareForPlay();
        if (UltimateDeviceConnectManager.getInstance().isUsing()) {
            // With a connected device, the index is handed over directly and no list is rebuilt.
            UltimateSongPlayer.getInstance().playByIndex(position);
        } else if (!PlayerManager.getInstance().isQueuePlaying()) {
            UltimateSongPlayer.getInstance().play(getDisplaySongs(), position, true);
        } else {
            // The queue is converted item by item to Song so that its order still matches
            // position; position must be inside the queue, or get throws
            // IndexOutOfBoundsException.
            List<KGMusic> queue = UltimateSongPlayer.getInstance().getQueue();
            List<Song> singleSongs = new ArrayList<>();
            for (KGMusic kgMusic : queue) {
                singleSongs.add(LongAudioConverter.toSong(kgMusic));
            }
            if (singleSongs.get(position).isVipSong == 1) {
                // For a VIP song, the payment statistics entry code is set before playback starts.
                PayStatistics.getInstance().setEntryCode("200401");
            }
            UltimateSongPlayer.getInstance().play(singleSongs, position, true);
        }

        Dialog8Manager.getInstance().dismissAll();
    }

    /** The playing list becomes the play source of what starts next. */
    private void prepareForPlay() {
        PlaySourceTracker.setPlayFromPath(getPlaySourceTracker().getPlayFromPath());
    }

}
