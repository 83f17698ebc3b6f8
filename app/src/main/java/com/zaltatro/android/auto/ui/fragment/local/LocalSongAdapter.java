/*
 * Backs a list of LocalMusic entries, turning each into a Song through LongAudioConverter and
 * starting playback of the whole displayed list from the tapped position. Users who are not logged
 * in or not VIP meet an extra step: a restricted local file stops playback with a toast when
 * offline, or plays online with a notice when connected.
 */
package com.zaltatro.android.auto.ui.fragment.local;

import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController;
import com.zaltatro.android.auto.ui.fragment.songlist.BaseSongListFragment;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.utils.UserPrivilegeUtils;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.framework.scan.LocalFileChecker;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.data.entity.LocalSong;
import com.zaltatro.ultimatetv.entity.Song;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import app.evmedor.PlaySourceTracker;

public class LocalSongAdapter extends BaseSongListFragment<LocalMusic> {
    /**
     * Appended to PLAY_FROM_MUSIC_PATH; left empty, the play-from path is the prefix alone.
     */
    String playSource = "";

    public LocalSongAdapter(@Nullable DelegateFragment delegateFragment) {
        super(delegateFragment, false, false, true, true, true);
    }

    @Override
    @NotNull
    protected Song toSong(LocalMusic localMusic) {
        return LongAudioConverter.toSong(localMusic);
    }

    @Override
    public void onPlayTrack(String clickContent) {
    }

    @Override
    public void onPlaySong(int position, Song song) {
        if (!UltimateTv.getInstance().isLogin() || !UserPrivilegeUtils.isVip()) {
            // The cast requires song to be a LocalSong; any other Song type throws
            // ClassCastException here.
            if (LocalFileChecker.isRestrictedFile(((LocalSong) song).getLocalFilePath())) {
                if (!SystemUtil.isNetworkConected(delegateFragment.getContext())) {
                    delegateFragment.showToast("当前歌曲为会员专属，需转为在线播放，请先连接网络");
                    return;
                } else {
                    delegateFragment.showToast("当前歌曲为会员专属，已为你自动转为在线播放");
                }
            }
        }
        // Previous play resource and data source are cleared before the new play-from path is set,
        // so the tracker records only this local play.
        PlaybackResourceController.getInstance().clearCurPlayResource();
        PlaySourceTracker.setDataSource("");
        PlaySourceTracker.setPlayFromPath(PlaySourceTracker.PLAY_FROM_MUSIC_PATH + playSource);
        PlayerManager.getInstance().playSongs(getDisplaySongs(), position,
                true, "");
    }

    public void setPlaySource(String source) {
        this.playSource = source;
    }
}
