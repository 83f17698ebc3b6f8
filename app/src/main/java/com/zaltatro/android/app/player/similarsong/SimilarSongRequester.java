/*
 * request first checks the network on the caller's thread. If there is no network it calls
 * onNetworkError at once and returns. Otherwise it runs the service call on the IO scheduler and
 * delivers the answer on the main thread. There toSongs turns the response into at most maxCount
 * KGSong items. An empty result ends in onFail. A non-empty one calls onSongsLoaded and then
 * onSuccess. An error signal calls onNetworkError.
 */
package com.zaltatro.android.app.player.similarsong;

import android.content.Context;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the song service for the songs similar to the playing one (by its hash). The answer
 * comes on the main thread: the songs (at most the asked count) first through onSongsLoaded,
 * then onSuccess; no songs -> onFail; no network or a failed request -> onNetworkError.
 */
public class SimilarSongRequester {

    public interface Callback {
        void onNetworkError();

        void onFail();

        void onSuccess();

        void onSongsLoaded(KGSong[] similarSongs);
    }

    private final Context context;

    private SimilarSongRequester(Context context) {
        // Keeping only the application context means a requester held by an async call does not
        // keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public static SimilarSongRequester from(Context context) {
        return new SimilarSongRequester(context);
    }

    public void request(String hash, final String trackName, String userId, final long maxCount,
            final Callback callback) {
        // In this case the callback runs synchronously, before request returns, and on whatever
        // thread called it.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        UltimateSongApi.getSimilarSongListBySongId(hash)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SongList>>() {
                    @Override
                    public void accept(Response<SongList> response) {
                        // toSongs never returns null. An unsuccessful response or missing data
                        // gives an empty array, so a service-side failure reaches onFail, not
                        // onNetworkError.
                        KGSong[] songs = toSongs(response, maxCount);
                        if (songs.length == 0) {
                            callback.onFail();
                            return;
                        }
                        // The songs are delivered before onSuccess, so by the time onSuccess runs
                        // the caller already has them.
                        callback.onSongsLoaded(songs);
                        callback.onSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Every error signal from the request ends here. In RxJava 2 that includes
                        // an exception thrown inside the success consumer above.
                        callback.onNetworkError();
                    }
                });
    }

    /**
     * Copies the service's song fields into KGSong items, with the song id as the hash value.
     */
    static KGSong[] toSongs(Response<SongList> response, long maxCount) {
        List<KGSong> songs = new ArrayList<>();
        if (response != null && response.isSuccess() && response.getData() != null
                && response.getData().list != null) {
            for (Song song : response.getData().list) {
                // The check comes before adding, so at most maxCount items are copied. With 30
                // songs and maxCount 20 it returns 20; a maxCount of 0 or less returns none, which
                // leads to onFail.
                if (songs.size() >= maxCount) {
                    break;
                }
                KGSong item = new KGSong();
                item.setHashValue(song.getSongId());
                item.setTrackName(song.getSongName());
                item.setArtistName(song.getSingerName());
                // This gives "singer - song", e.g. singer "A" and song "B" become "A - B".
                item.setDisplayName(song.getSingerName() + " - " + song.getSongName());
                item.setAlbumName(song.getAlbumName());
                item.setDuration((long) song.getDuration());
                songs.add(item);
            }
        }
        // The zero-length array only supplies the element type; toArray allocates one of the
        // list's size.
        return songs.toArray(new KGSong[0]);
    }
}
