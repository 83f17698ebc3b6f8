package com.zaltatro.android.common.utils;

import com.zaltatro.ultimatetv.SyncRecentRecordCallback;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.HistoryAppDatabase;
import com.zaltatro.ultimatetv.data.entity.RecentPlaylist;
import com.zaltatro.ultimatetv.data.entity.RecentResourceInfo;
import com.zaltatro.ultimatetv.data.entity.RecentSongLocal;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The recently played songs, as the SDK keeps them (locally and synced with the user's
 * account), and the rules the song lists read from a song's failProcess.
 */
public final class RecentSongRepository {

    private RecentSongRepository() {
    }

    /**
     * One answer with the recent songs; a failure gives a failed Response with the SDK's
     * message.
     */
    private static Observable<Response<List<RecentSongLocal>>> recent(final boolean localOnly) {
        return Observable.create(emitter -> UltimateTv.getInstance().getRecent(new SyncRecentRecordCallback() {
            @Override
            public void notify(List<RecentSongLocal> songList) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(Response.success(songList));
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String msg) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(Response.<List<RecentSongLocal>>fail(-1, msg));
                    emitter.onComplete();
                }
            }
        }, localOnly));
    }

    /** Brings the account's recent songs in line with the server (after a login). */
    public static Observable<Response<List<RecentSongLocal>>> syncRecentSongs() {
        return recent(false);
    }

    /** The recent songs as the user's setting shows them (local only, or with the account's). */
    public static Observable<Response<List<RecentSongLocal>>> fetchRecentSongs() {
        return recent(UltimateTv.getInstance().getIsOnlyLocalRecent());
    }

    public static Observable<Response<List<RecentSongLocal>>> getRecentSongs() {
        return fetchRecentSongs();
    }

    public static Observable<Response<List<RecentSongLocal>>> loadRecentSongs() {
        return fetchRecentSongs();
    }

    /** The playlists played lately, newest first. */
    public static Observable<Response<List<RecentPlaylist>>> fetchRecentPlaylists() {
        return HistoryAppDatabase.getInstance().recentPlaylistDao().getAllPlaylist()
                .map(list -> Response.success(list))
                .toObservable();
    }

    /** Records the playlist as played now (playing it again moves it to the top). */
    public static void addRecentPlaylist(Playlist playlist) {
        final RecentPlaylist recent = new RecentPlaylist();
        recent.playlistId = playlist.playlistId;
        recent.playlistName = playlist.playlistName;
        recent.picImg = playlist.picImg;
        recent.playlistExtraId = playlist.playlistExtraId;
        recent.authorName = playlist.authorName;
        recent.intro = playlist.intro;
        recent.createTime = playlist.createTime;
        recent.playedTime = System.currentTimeMillis();
        Schedulers.io().scheduleDirect(() -> HistoryAppDatabase.getInstance().recentPlaylistDao().insert(recent));
    }

    /** Records the resource (album, radio, long-audio program...) as played now. */
    public static void addRecentResource(ResourceInfo resource) {
        if (resource == null || resource.resourceId == null) {
            return;
        }
        final RecentResourceInfo recent = new RecentResourceInfo();
        recent.resourceId = resource.resourceId;
        recent.resourceType = resource.resourceType;
        recent.resourceName = resource.resourceName;
        recent.resourcePic = resource.resourcePic;
        recent.singerName = resource.singerName;
        recent.playedTime = System.currentTimeMillis();
        Schedulers.io().scheduleDirect(() -> HistoryAppDatabase.getInstance().resourceInfoDao().insert(recent));
    }

    /** Anything stands between the user and the song. */
    public static boolean isUnplayable(int failProcess) {
        return FailProcessUtils.hasFailProcess(failProcess);
    }

    /** The song has to be paid for, by a membership or by buying it. */
    public static boolean isNeedPay(int failProcess) {
        return FailProcessUtils.isVipRequired(failProcess) || FailProcessUtils.isPayRequired(failProcess);
    }

    public static boolean isVip(int failProcess) {
        return FailProcessUtils.isVipRequired(failProcess);
    }

    public static boolean isVipRequired(int failProcess) {
        return FailProcessUtils.isVipRequired(failProcess);
    }

    public static boolean isCoinRequired(int failProcess) {
        return FailProcessUtils.isPayRequired(failProcess);
    }
}
