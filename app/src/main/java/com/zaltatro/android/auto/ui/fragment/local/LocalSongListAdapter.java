/*
 * Song list adapter for downloaded songs. A tap plays the whole display list from the tapped
 * position, and delete asks for confirmation before removing the download and its row. Play and
 * delete both work on the lists kept by BaseSongListFragment, reached through getDisplaySongs and
 * getSongs.
 */
package com.zaltatro.android.auto.ui.fragment.local;

import android.content.Intent;

import com.zaltatro.android.auto.ConfirmDialog;
import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController;
import com.zaltatro.android.auto.ui.fragment.songlist.BaseSongListFragment;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.ultimatetv.download.SongDownloadManager;
import com.zaltatro.ultimatetv.entity.Song;

import app.evmedor.PlaySourceTracker;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalSongListAdapter extends BaseSongListFragment<Song> {
    String sourceType = "";

    public LocalSongListAdapter(@Nullable DelegateFragment delegateFragment) {
        super(delegateFragment, false, false, true, false, false, false, true);
    }

    @Override
    public void onPlayTrack(String content) {

    }

    @Override
    public void onPlaySong(int absolutePosition, Song song) {
        List<Song> songList = getDisplaySongs();
        if (songList.isEmpty()) {
            ToastUtil.makeIconText(KGCommonApplication.getContext(), -1, "当前没有可播放的歌曲", 0).show();
            return;
        }
        PlaySourceTracker.setDataSource("");
        PlaySourceTracker.setPlayFromPath(getPlaySourceTracker().getSourcePath());
        PlaybackResourceController.getInstance().clearCurPlayResource();
        PlayerManager.getInstance().play(songList, absolutePosition, 0, true, "");

    }

    @NotNull
    @Override
    protected Song toSong(Song song) {
        // Items are already songs, so they pass through unchanged.
        return song;
    }

    /**
     * Only the positive button deletes; the message names the singer and the song.
     */
    @Override
    public void onDelete(Song data, int position) {
        ConfirmDialog dialog = new ConfirmDialog(delegateFragment.getContext());
        dialog.setMessage("删除歌曲");
        dialog.setSubContentText("确定要删除“".concat(data.singerName).concat("-").concat(data.songName).concat("”？"));
        dialog.centerSubContent();
        dialog.setButtonMode(2);
        dialog.setPositiveClickListener(() -> {
            deleteSong(data, position);
        });
        dialog.show();
    }

    /**
     * Removes the row from the full list, then rebuilds the display list before notifying at
     * position; the broadcast tells download-change listeners to refresh.
     */
    private void deleteSong(Song song, int position) {
        SongDownloadManager.getInstance().deleteDownloadSong(song.songId);
        getSongs().remove(position);
        refreshDisplaySongs();
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, 1);
        delegateFragment.showToast("该歌曲已删除");
        BroadcastUtil.sendBroadcast(new Intent("ACTION_DOWNLOAD_MUM_CHANGE"));
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
