/*
 * Lists the downloaded songs, leaving out long audio items, and lets the user play them all or
 * delete one. Each time the fragment is selected, loadDownloadedSongs reads the download store on
 * an io thread and hands the filtered list to the adapter on the main thread. It then sends a
 * download-change broadcast and calls fillMvIds, which asks the song API about the same ids and
 * copies their mv ids onto the listed songs. Each request has its own disposable, disposed before
 * the next request and again in onDestroyView, so a reload drops any reply still pending from the
 * previous one.
 */
package com.zaltatro.android.auto.ui.fragment.local;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ConfirmDialog;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.download.SongDownloadHelper;
import com.zaltatro.ultimatetv.download.SongDownloadManager;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.util.RxUtil;

import app.evmedor.PlaySourceTracker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;

public class DownloadedSongsFragment extends LocalMusicBaseFragment {
    /**
     * Created once by createAdapter and reused for the fragment's life; its source type marks
     * plays from this list as coming from the download path.
     */
    private LocalSongListAdapter songAdapter;
    private Disposable downloadSubscription;
    private Disposable songInfoSubscription;

    /**
     * Emits the download store's list once and then completes, so each subscription gives exactly
     * one list; it runs on the subscribing thread, which loadDownloadedSongs sets to io.
     */
    private static void emitDownloadSongs(ObservableEmitter<List<Song>> emitter) throws Exception {
        emitter.onNext(SongDownloadHelper.getInstance().getDownloadSong());
        emitter.onComplete();
    }

    /**
     * Deletes the stored download, then removes the row at position from the adapter's full list.
     * The display list is rebuilt before the adapter is notified, so the removal matches the new
     * data. The broadcast lets listeners of the download-change action refresh.
     */
    private void deleteSong(Song song, int position) {
        SongDownloadManager.getInstance().deleteDownloadSong(song.songId);
        if (songAdapter != null) {
            songAdapter.getSongs().remove(position);
            songAdapter.refreshDisplaySongs();
            songAdapter.notifyItemRemoved(position);
            songAdapter.notifyItemRangeChanged(position, 1);
        }
        showToast("该歌曲已删除");
        BroadcastUtil.sendBroadcast(new Intent("ACTION_DOWNLOAD_MUM_CHANGE"));
    }

    /**
     * Copies mv ids onto songList in place. For three songs the request carries their three ids; a
     * reply holding two of them updates only those two songs, and the third keeps its mv id. Any
     * earlier request is disposed first, and an empty list ends here without a request.
     */
    private void fillMvIds(List<Song> songList) {
        RxUtil.d(songInfoSubscription);
        int infoSize = songList.size();
        if (infoSize == 0) {
            return;
        }

        String[] songIds = new String[infoSize];
        for (int i = 0; i < infoSize; i++) {
            songIds[i] = songList.get(i).songId;
        }

        Observable<Response<SongList>> observableSongInfo = UltimateSongApi.getBatchQuerySongInfoList(songIds);

        songInfoSubscription = observableSongInfo.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Response<SongList>>() {
                    @Override
                    public void accept(Response<SongList> response) throws Exception {
                        // A null reply, empty data or an empty list leaves the songs unchanged and
                        // the adapter is not refreshed.
                        if (response != null && response.getData() != null && response.getData().getList() != null && response.getData().getList().size() != 0) {
                            // Keyed by songId; if the reply repeats an id, the last entry wins.
                            Map<String, Song> infoMap = new HashMap<>();
                            List<Song> infoList = response.getData().getList();
                            for (Song song : infoList) {
                                infoMap.put(song.songId, song);
                            }

                            for (Song song : songList) {
                                if (infoMap.containsKey(song.songId)) {
                                    song.setMvId(infoMap.get(song.songId).mvId);
                                }
                            }
                            // Refreshes every row because any of them may have gained an mv id.
                            songAdapter.notifyDataSetChanged();
                        }
                    }
                }, throwable -> Log.e("down_music", "batch song info request failed", throwable));
    }

    @Override
    protected boolean useAutoLoadRecycler() {
        return false;
    }

    @Override
    protected boolean isGridLayout() {
        return false;
    }

    /**
     * Ends the status container's loading state; doOnTerminate calls it after a list or an error.
     */
    private void hideLoading() throws Exception {
        statusContainer.finishLoading();
    }

    /**
     * Returns the same adapter on every call, so the base class and this fragment share one
     * instance.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        if (songAdapter == null) {
            songAdapter = new LocalSongListAdapter(this);
            songAdapter.setSourceType(PlaySourceTracker.PLAY_FROM_DOWNLOAD_PATH);
        }
        return songAdapter;
    }

    @Override
    protected void onReset() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusContainer.setNodataText("您还没有下载音乐");
        statusContainer.setEmptyTipIconVisibility(true);
    }

    @Override
    protected void onLocalAudioChanged() {

    }

    /**
     * Registers the play-all action so that onBroadcastReceived is called for it.
     */
    @Override
    protected void addIntentActions(IntentFilter filter) {
        filter.addAction("action_play_all_downloaded_songs");
    }

    /**
     * Plays the whole display list, or shows a toast when there is nothing to play; a broadcast
     * that arrives before the adapter exists is ignored.
     */
    @Override
    protected void onBroadcastReceived(Intent intent) {
        if ("action_play_all_downloaded_songs".equals(intent.getAction())) {
            if (songAdapter != null) {
                if (songAdapter.getDisplaySongs().isEmpty()) {
                    ToastUtil.makeText(getContext(), "当前没有已下载音乐").show();
                } else {
                    songAdapter.playList();
                }
            }
        }
    }

    public int getThisPage() {
        return 18;
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        loadDownloadedSongs();
    }

    /**
     * Runs on every selection, so the list is re-read each time the page is shown; disposing the
     * previous subscription first keeps two reads from both updating the adapter.
     */
    private void loadDownloadedSongs() {
        RxUtil.d(downloadSubscription);
        downloadSubscription = downloadSongsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(this::hideLoading)
                .subscribe(new Consumer<List<Song>>() {
                    @Override
                    public void accept(List<Song> result) throws Exception {
                        // A null or empty list leaves the adapter as it was and sends no broadcast
                        // and no mv lookup.
                        if (result == null || result.isEmpty()) {
                            Log.d("down_music", "(downloadSongList == null || downloadSongList.isEmpty())");
                            return;
                        }
                        Log.d("down_music", "size=" + result.size());
                        // Long audio items are not listed among the downloaded songs
                        List<Song> songList = new ArrayList<>();
                        for (Song item : result) {
                            // Example: of five downloads with two marked isLongAudio == 1, three
                            // rows are shown and only those three ids go to fillMvIds.
                            if (item.isLongAudio != 1) {
                                songList.add(item);
                            }
                        }
                        if (songAdapter != null) {
                            songAdapter.updateData(true, songList);
                        }

                        // Sent after each non-empty load so that listeners see the current
                        // download list.
                        BroadcastUtil.sendBroadcast(new Intent("ACTION_DOWNLOAD_MUM_CHANGE"));

                        fillMvIds(songList);
                    }
                });
    }

    /**
     * Wraps emitDownloadSongs so the store is read lazily, at subscription time.
     */
    private Observable<List<Song>> downloadSongsObservable() {
        return Observable.create(emitter -> emitDownloadSongs(emitter));
    }

    /**
     * Asks for confirmation, naming the singer and the song; only the positive button runs
     * deleteSong, with the same position.
     */
    public void confirmDelete(Song data, int position) {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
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
     * Disposes both requests and detaches the adapters so that no reply reaches a view that no
     * longer exists.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxUtil.d(downloadSubscription);
        if (recyclerView3 != null) {
            recyclerView3.setAdapter(null);
        }

        if (autoLoadRecyclerView != null) {
            autoLoadRecyclerView.setAdapter(null);
        }
        RxUtil.d(songInfoSubscription);
    }
}
