/*
 * Shows all local songs, read from the database in the order chosen by the stored sort type,
 * through a LocalSongAdapter. The list is loaded when the view is created, and loaded again on
 * local-audio, sort-type and scan-over broadcasts. It is also reloaded when a song-info broadcast
 * from source 2 arrives after the final batch has been handed out. After a scan ends, songs not
 * yet fixed are queried on an io thread and passed to SongInfoFetcher in groups of BATCH_SIZE.
 * batchCount and currentBatch are shared between that batching and the song-info check in the
 * receiver.
 */
package com.zaltatro.android.auto.ui.fragment.local;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.common.SongInfoFetcher;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.framework.scan.ScanManager;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import app.functions.ResponseConsumer;

public class LocalMusicFragment extends LocalMusicBaseFragment {

    private LocalSongAdapter adapter;
    /**
     * Number of batches from the latest non-empty saveLocalMusicBatches call; 0 until then.
     */
    private int batchCount;
    /**
     * Index of the last batch handed out; after the loop it equals batchCount − 1.
     */
    private int currentBatch;
    public static final int BATCH_SIZE = 50;
    private Disposable fixDisposable;
    private Disposable loadDisposable;

    public int getThisPage() {
        return 18;
    }

    @Override
    protected boolean useAutoLoadRecycler() {
        return false;
    }

    @Override
    protected boolean isGridLayout() {
        return false;
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        String action = intent.getAction();
        if(("com.zaltatro.android.auto.action.local_audio_sort_type_changed".equals(action)
            || "com.zaltatro.android.auto.scan_over".equals(action))
        ){
            // A sort change and the end of a scan both reload the visible list; scan-over also
            // starts fixing the songs.
            loadLocalMusic();
            if("com.zaltatro.android.auto.scan_over".equals(action)){
                RxUtil.dispose(fixDisposable);
                // Any earlier fix query is disposed first. Errors are logged without stopping the
                // fragment.
                fixDisposable = KugouAutoDatabase.getInstance().localMusicDao().getAllNotFixed("-4095").observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(localMusics -> {
                    saveLocalMusicBatches(localMusics);
                }, LocalMusicFragment::logFixError);
            }
        }else if("action_got_song_info".equals(action)){
            // Reload once the last batch has been processed
            if(intent.getIntExtra("key_got_song_info_from", 0) == 2 && currentBatch+1 == batchCount ){
                // Before any batching both counters are 0, so the check fails. After batching
                // currentBatch is batchCount − 1, so every later source-2 broadcast passes it; for
                // 120 songs, 2 + 1 == 3.
                loadLocalMusic();
            }
        }else if("action_play_all_local_songs".equals(action)){
            if(adapter != null){
                // With no songs displayed, it shows a toast instead of starting playback.
                if(adapter.getDisplaySongs().isEmpty()) {
                    ToastUtil.makeText(getContext(), "当前没有本地音乐").show();
                }else{
                    adapter.playList();
                }
            }
        }
    }

    public static void playLocalMusic(List<LocalMusic> songs, BaseAutoFragment fragment, int position, String source, int page){

    }

    private void saveLocalMusicBatches(List<LocalMusic> localMusics) {
        // A null or empty result returns early and leaves batchCount and currentBatch unchanged.
        if (CollectionUtils.isEmpty(localMusics)) {
            return;
        }
        KGLog.d("fixLocalMusic", "all size:" + localMusics.size());
        // Hand the songs over in batches of BATCH_SIZE
        batchCount = (localMusics.size() + BATCH_SIZE - 1)/BATCH_SIZE;
        // With 120 songs, batchCount is (120 + 49)/50 = 3, giving sublists 0–50, 50–100 and 100–120.
        // subList returns views backed by localMusics.
        for (int i = 0; i < batchCount; i++) {
            // Updated before each fetch, so the song-info check sees the index of the batch most
            // recently handed out.
            currentBatch = i;
            List<LocalMusic> subList = localMusics.subList(i * BATCH_SIZE, Math.min((i + 1) * BATCH_SIZE, localMusics.size()));
            KGLog.d("fixLocalMusic", "subList size:" + subList.size());
            SongInfoFetcher.getInstance().fetchSongs(subList, false);
        }
    }

    private Observable<List<LocalMusic>> getLocalMusicSource(){
        // getAll is the default for any sort type not matched below. 0 and 7 sort by add time, 1
        // and 8 by song name, 3 and 9 by singer, and each pair differs only in the flag passed.
        Observable<List<LocalMusic>> asd = KugouAutoDatabase.getInstance().localMusicDao().getAll();
        int sortType = AppPrefs.getLocalMusicSortType();
        if(sortType == 0){
            asd = KugouAutoDatabase.getInstance().localMusicDao().getAllSortByAddTime(false);
        }else if(sortType == 7){
            asd = KugouAutoDatabase.getInstance().localMusicDao().getAllSortByAddTime(true);
        }else if(sortType == 1){
            asd = KugouAutoDatabase.getInstance().localMusicDao().getAllSortBySongName(true);
        }else if(sortType == 8){
            asd = KugouAutoDatabase.getInstance().localMusicDao().getAllSortBySongName(false);
        }else if(sortType == 3){
            asd = KugouAutoDatabase.getInstance().localMusicDao().getAllSortBySinger(true);
        }else if(sortType == 9){
            asd = KugouAutoDatabase.getInstance().localMusicDao().getAllSortBySinger(false);
        }
        return asd;
    }

    private void onLoadMusicFinally() throws Exception {
        Log.d("local_music", "doFinally");
        statusContainer.showContent();
    }

    private void loadLocalMusic() {
        RxUtil.dispose(loadDisposable);
        loadDisposable = getLocalMusicSource()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onLoadMusicFinally)
                .subscribe(new ResponseConsumer<List<LocalMusic>>() {
                    @Override
                    public void accept(List<LocalMusic> localMusics) throws Exception {
                        // Same rule as the folder tab: an empty result during a scan does not
                        // replace the adapter data.
                        if ((localMusics == null || localMusics.isEmpty()) && ScanManager.scanning) {
                            Log.d("local_music", "(localMusics == null || localMusics.isEmpty()) && ScanUtil.isScaning");
                        } else {
                            Log.d("local_music", "size="+localMusics.size());
                            if(getAdapter(LocalMusicFragment.this) != null) {
                                // The first argument is always true here, and the adapter receives
                                // the full list each time.
                                getAdapter(LocalMusicFragment.this).updateData(true, localMusics);
                            }
                        }
                    }
                });
    }

    /**
     * A static method, so the error callback holds no reference to the fragment.
     */
    private static void logFixError(Throwable throwable) throws Exception {
        KGLog.e("fixLocalMusic", "getAllNotFixed:" + throwable.toString());
    }

    @Override
    protected void onReset() {

    }

    @Override
    protected void onLocalAudioChanged() {
        Log.d("local_music", "onLocalAudioChange ->setupAdapterData");
        loadLocalMusic();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both the list load and the fix query are stopped so neither calls back into a destroyed
        // view.
        RxUtil.dispose(loadDisposable);
        RxUtil.dispose(fixDisposable);
        if(recyclerView3 != null){
            recyclerView3.setAdapter(null);
        }
        if(autoLoadRecyclerView != null){
            autoLoadRecyclerView.setAdapter(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (ScanManager.getInstance(this.getApplicationContext()).isScanning()) {
            statusContainer.showLoading();
        }
        statusContainer.setNodataText("您还没有本地音乐");
        statusContainer.setEmptyTipIconVisibility(true);
        // Unlike the folder tab, this tab loads as soon as its view exists.
        loadLocalMusic();
    }

    @Override
    protected void addIntentActions(IntentFilter intentFilter) {
        intentFilter.addAction("com.zaltatro.android.auto.action.local_audio_sort_type_changed");
        intentFilter.addAction("com.zaltatro.android.auto.scan_over");
        intentFilter.addAction("action_got_song_info");
        intentFilter.addAction("action_play_all_local_songs");
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Built once with play source "/单曲", then reused for every later view.
        if(adapter == null) {
            adapter = new LocalSongAdapter(this);
            adapter.setPlaySource("/单曲");
        }
        return adapter;
    }

    /**
     * Static accessor used by the anonymous consumer in loadLocalMusic to reach the adapter field.
     */
    static LocalSongAdapter getAdapter(LocalMusicFragment fragment){
        return fragment.adapter;
    }

}
