/*
 * Fetches songs similar to a given one and renders them into a supplied container as rows of two,
 * then shows a title and a divider line. loadSimilarSongs cancels any earlier request, runs the
 * API call on an io scheduler and passes the response through ResponseHelper. On the main thread,
 * bindSongs caps the list at six, picks one to three reusable row views, fills each pair,
 * highlights the playing song and sets the title. Tapping an item plays the whole returned list
 * from that song. The three row views are inflated once and reused on later loads.
 */
package com.zaltatro.android.auto.ui.fragment.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.ResponseHelper;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SimilarSongsHelper {

    private final DelegateFragment fragment;
    private final LinearLayout container;
    private final TextView titleView;
    private final View lineView;

    public SimilarSongsHelper(DelegateFragment fragment, LinearLayout llSimilarContainer, TextView tvSimilarTitle, View tvSimilarLine) {
        this.fragment = fragment;
        this.container = llSimilarContainer;
        this.titleView = tvSimilarTitle;
        this.lineView = tvSimilarLine;
    }

    /**
     * Each row view holds two song slots, so these three rows show at most six songs; they are
     * inflated once and reused.
     */
    private View similarView1;
    private View similarView2;
    private View similarView3;

    /**
     * The number of rows depends on the song count: 1–2 songs give one row, 3–4 give two, and 5 or
     * more give three. Example: 5 songs give three rows, and the last row's second slot stays
     * empty.
     */
    private List<View> createItemViews(List<Song> dataSource) {
        List<View> views = new ArrayList<>();
        if (dataSource == null || dataSource.isEmpty()) {
            return views;
        }
        if (similarView1 == null) {
            similarView1 = fragment.getLayoutInflater().inflate(R.layout.byd_similar_song_item_layout, container, false);
        }
        if (similarView2 == null) {
            similarView2 = fragment.getLayoutInflater().inflate(R.layout.byd_similar_song_item_layout, container, false);
        }
        if (similarView3 == null) {
            similarView3 = fragment.getLayoutInflater().inflate(R.layout.byd_similar_song_item_layout, container, false);
        }
        if (dataSource.size() < 3) {
            views.add(similarView1);
        } else if (dataSource.size() < 5) {
            views.add(similarView1);
            views.add(similarView2);
        } else {
            views.add(similarView1);
            views.add(similarView2);
            views.add(similarView3);
        }
        return views;
    }

    /**
     * Holds the in-flight request so that a new load disposes the previous one first.
     */
    private Disposable disposable;

    /**
     * Only successful responses are bound; failures leave the current views as they are.
     */
    private void handleResponse(Response response) throws Exception {
        if (response.isSuccess()) {
            bindSongs(response);
        }
    }

    private void bindSongs(Response<SongList> response) {
        // Any missing or empty piece returns early and keeps the previous rows, title and
        // visibility.
        if (container == null || response == null || response.data == null || response.data.getList() == null || response.data.getList().isEmpty()) {
            return;
        }
        List<Song> songs = response.data.getList();
        // Cut to six to match three rows of two slots.
        if (response.data.getList().size() > 6) {
            songs = response.data.getList().subList(0, 6);
        }
        List<View> itemViews = createItemViews(songs);
        // The reused row views must be detached before being added again, because addView rejects
        // a view that already has a parent.
        container.removeAllViews();
        KGMusic curPlaySong = UltimateSongPlayer.getInstance().getCurPlaySong();
        for (int i = 0; i < itemViews.size(); i++) {
            // Stops when this row's first slot would be past the end of the list.
            if (i * 2 >= songs.size()) {
                break;
            }
            final int index = i;
            View itemView = itemViews.get(i);
            View item1 = itemView.findViewById(R.id.item1);
            ImageView ivAlbum1 = itemView.findViewById(R.id.iv_album1);
            TextView tvSongName1 = itemView.findViewById(R.id.tv_song_name1);
            TextView tvSingerName1 = itemView.findViewById(R.id.tv_singer_name1);
            View item2 = itemView.findViewById(R.id.item2);
            ImageView ivAlbum2 = itemView.findViewById(R.id.iv_album2);
            TextView tvSongName2 = itemView.findViewById(R.id.tv_song_name2);
            TextView tvSingerName2 = itemView.findViewById(R.id.tv_singer_name2);
            Song song1 = null;
            Song song2 = null;

            // With an odd count, the last row's second slot is made invisible so it keeps its
            // space. Its listener is replaced with a no-op so a listener left from an earlier bind
            // of this reused view does nothing.
            if ((i * 2 + 1) >= songs.size()) {
                song1 = songs.get(i * 2);
                item2.setVisibility(View.INVISIBLE);
                item2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                song1 = songs.get(i * 2);
                song2 = songs.get(i * 2 + 1);
                item2.setVisibility(View.VISIBLE);
            }
            // The full response list, not the six-item cut; because the cut starts at index 0,
            // index * 2 points at the same song in both.
            List<Song> songs1 = response.data.list;
            if (song1 != null) {
                ImageLoader.loadImage(song1.albumImgSmall, R.drawable.ic_default_album_small, ivAlbum1, fragment, false, R.drawable.auto_default_album);
                tvSongName1.setText(song1.getSongName());
                tvSingerName1.setText(song1.getSingerName());
                item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Song> list = songs1;
                        // Records the clicked song's id against the playing song's id, but only
                        // when something is playing.
                        if (curPlaySong != null) AutoTraceUtils.traceSimilarSongClick(list.get(index * 2).songId, curPlaySong.songId);
                        // The current play resource is cleared before the similar-song list starts
                        // playing in its place.
                        PlaybackResourceController.getInstance().clearCurPlayResource();
                        PlayerManager.getInstance().playSongList(list, index * 2, true, "");
                    }
                });
                // The highlight and colors are set in both branches because the views are reused
                // and would otherwise keep an earlier song's state.
                if (curPlaySong != null && song1.songId.equals(curPlaySong.songId)) {
                    item1.setSelected(true);
                    tvSongName1.setTextColor(container.getResources().getColor(R.color.byd_playing_color));
                    tvSingerName1.setTextColor(container.getResources().getColor(R.color.byd_playing_color));
                } else {
                    item1.setSelected(false);
                    tvSongName1.setTextColor(container.getResources().getColor(R.color.white));
                    tvSingerName1.setTextColor(container.getResources().getColor(R.color.white));
                }
            }

            if (song2 != null) {
                ImageLoader.loadImage(song2.albumImgSmall, R.drawable.ic_default_album_small, ivAlbum2, fragment, false, R.drawable.auto_default_album);
                tvSongName2.setText(song2.getSongName());
                tvSingerName2.setText(song2.getSingerName());
                item2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Song> list = songs1;
                        if (curPlaySong != null) AutoTraceUtils.traceSimilarSongClick(list.get(index * 2 + 1).songId, curPlaySong.songId);
                        PlaybackResourceController.getInstance().clearCurPlayResource();
                        PlayerManager.getInstance().playSongList(list, index * 2 + 1, true, "");
                    }
                });
                if (curPlaySong != null && song2.songId.equals(curPlaySong.songId)) {
                    item2.setSelected(true);
                    tvSongName2.setTextColor(container.getResources().getColor(R.color.byd_playing_color));
                    tvSingerName2.setTextColor(container.getResources().getColor(R.color.byd_playing_color));
                } else {
                    item2.setSelected(false);
                    tvSongName2.setTextColor(container.getResources().getColor(R.color.white));
                    tvSingerName2.setTextColor(container.getResources().getColor(R.color.white));
                }
            }
            container.addView(itemView);
        }

        // The title uses the playing song's trimmed name, cut to 10 characters plus "..." when
        // longer. Example: a 14-character name shows its first 10 characters and then the
        // ellipsis.
        if (itemViews.size() > 0) {
            titleView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            String title = "相似歌曲";
            if ((curPlaySong != null) && !curPlaySong.getSongName().isEmpty()) {
                String songName = curPlaySong.getSongName().trim();
                if (songName.length() > 10) {
                    songName = songName.substring(0, 10) + "...";
                }
                title = songName + " 的相似歌曲";
            }
            titleView.setText(title);
        }
    }

    public void loadSimilarSongs(String hash) {
        // Disposing first means only the most recent request's result is bound.
        RxUtil.dispose(disposable);
        disposable = UltimateSongApi.getSimilarSongListBySongId(hash)
                .flatMap(response -> wrapSimilarSongs(hash, response))
                .subscribeOn(KGSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleResponse((Response) response), error -> logError((Throwable) error));
    }

    /**
     * Hands the raw response to ResponseHelper along with -1, the API name and the song key; the
     * returned source is what reaches handleResponse.
     */
    private static ObservableSource wrapSimilarSongs(String hash, Response r) throws Exception {
        return ResponseHelper.handleApiResponse(r, -1, "getSimilarSongListBySongId", hash);
    }

    /**
     * Errors are only logged, and the section is left unchanged.
     */
    private static void logError(Throwable e) throws Exception {
        KGLog.e(e.toString());
    }
}
