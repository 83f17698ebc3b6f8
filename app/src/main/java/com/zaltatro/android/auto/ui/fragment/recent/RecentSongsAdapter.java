/*
 * Song list for the recent-play screen, built on BaseSongListFragment. It turns each
 * RecentSongLocal into a Song with LongAudioConverter. Tapping a song posts a click event that
 * carries the whole displayed list.
 */
package com.zaltatro.android.auto.ui.fragment.recent;

import androidx.annotation.NonNull;

import com.zaltatro.android.auto.entity.SongListInfo;
import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController;
import com.zaltatro.android.auto.ui.fragment.songlist.BaseSongListFragment;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.event.SongListClickEvent;
import com.zaltatro.ultimatetv.data.entity.RecentSongLocal;
import com.zaltatro.ultimatetv.entity.Song;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RecentSongsAdapter extends BaseSongListFragment<RecentSongLocal> {

    public RecentSongsAdapter(DelegateFragment delegateFragment) {
        super(delegateFragment, false, false, false, false, false, true, true);
    }

    @Override
    public void onPlaySong(int position, Song kgSong) {
        // The current playback resource is cleared before the new list is posted.
        PlaybackResourceController.getInstance().clearCurPlayResource();

        List<Song> playSongs = getDisplaySongs();
        SongListInfo ListInfo = new SongListInfo();
        ListInfo.resourceId = "-999";
        ListInfo.resourceType = "TYPE_APP_RECENT_SONG";
        ListInfo.resourceName = "最近播放";
        ListInfo.page = 1;
        // pageSize and total both equal the displayed count, so 12 songs become page 1 of size 12,
        // the whole list as one page.
        ListInfo.pageSize = playSongs.size();
        ListInfo.total = playSongs.size();

        EventBus.getDefault().post(new SongListClickEvent(ListInfo, playSongs, position, getPlaySourceTracker()));
    }

    /**
     * Tapping a track does nothing here.
     */
    @Override
    public void onPlayTrack(String clickContent) {

    }

    @NonNull
    @Override
    protected Song toSong(RecentSongLocal data) {
        return LongAudioConverter.toSong(data);
    }
}
