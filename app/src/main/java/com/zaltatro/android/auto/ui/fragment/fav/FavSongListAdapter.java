/*
 * Adapts the liked-songs list to the shared song-list base class. It turns a play request into a
 * SongListClickEvent over the playable songs and opens MVs with the full song list. FavFragment
 * supplies the SongListInfo through setResourceInfo after each loaded page, and until then play
 * requests post nothing.
 */
package com.zaltatro.android.auto.ui.fragment.fav;

import android.widget.Toast;

import com.zaltatro.android.auto.entity.SongListInfo;
import com.zaltatro.android.auto.ui.fragment.mv.MvFragment;
import com.zaltatro.android.auto.ui.fragment.songlist.BaseSongListFragment;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.event.SongListClickEvent;
import com.zaltatro.ultimatetv.entity.Song;

import de.greenrobot.event.EventBus;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * 收藏歌曲列表适配器
 */
public class FavSongListAdapter extends BaseSongListFragment<Song> {
    private final String playlistId;
    private SongListInfo resourceInfo;

    public FavSongListAdapter(DelegateFragment fragment, String playListId) {
        super(fragment, true, false, false, false, false);
        playlistId = playListId;
    }

    @Override
    public void onPlaySong(int position, Song song) {
        // Only displayable songs are queued; an empty set shows a toast instead, and nothing is
        // posted while resourceInfo is still null.
        List<Song> accessibleSongList = getDisplaySongs();
        if (accessibleSongList.isEmpty()) {
            ToastUtil.makeText(KGCommonApplication.getContext(), -1, "当前没有可播放的歌曲", Toast.LENGTH_SHORT).show();
        } else {
            if (resourceInfo != null) {
                // The unplayable count is set on every play. For example, 50 loaded and 45
                // playable gives 5.
                resourceInfo.noRightSongCnt = getSongs().size() - accessibleSongList.size();
                // FavFragment's play buttons call this with position 0 and a null song.
                EventBus.getDefault().post(new SongListClickEvent(resourceInfo, accessibleSongList, position, getPlaySourceTracker()));
            }
        }
    }

    @Override
    protected Song toSong(Song song) {
        return song;  // 直接返回，因为列表已经是 Song 类型
    }

    @Override
    public void onPlayTrack(String clickContent) {

    }

    @Override
    protected void openMv(String mvItemId) {
        // MV playback gets every loaded song, including those left out of getDisplaySongs.
        MvFragment.startMvBySongList(delegateFragment, getSongs(), mvItemId, resourceInfo, getPlaySourceTracker()
        );
    }

    @Override
    public void updateData(boolean clearAll, @NotNull List<Song> datas) {
        super.updateData(clearAll, datas);
    }

    public SongListInfo getResourceInfo() {
        return resourceInfo;
    }

    /**
     * FavFragment calls this with a new object after each non-empty page, replacing the previous
     * one.
     */
    public void setResourceInfo(SongListInfo resourceInfo) {
        this.resourceInfo = resourceInfo;

    }
}
