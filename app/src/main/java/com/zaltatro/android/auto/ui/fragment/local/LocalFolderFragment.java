/*
 * Builds the list of local music folders from the song table. On each tab selection or
 * local-audio-change broadcast, it reads every stored song on an io thread. It counts the songs
 * per folder path whose files still exist, keeps only folders that exist on disk, names each
 * folder by its last path segment, and hands the list to the adapter on the main thread. Before
 * each new load it disposes the previous one so only one stays active. onDestroyView disposes the
 * last one.
 */
package com.zaltatro.android.auto.ui.fragment.local;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.common.entity.LocalFolder;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.AppFile;
import com.zaltatro.framework.scan.ScanManager;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.functions.ResponseConsumer;

public class LocalFolderFragment extends LocalMusicBaseFragment {

    /**
     * Created on first createAdapter call and returned again on later calls, so the same instance
     * survives view recreation.
     */
    private LocalFolderAdapter adapter;
    private Disposable loadDisposable;

    /**
     * Registered through doFinally after observeOn, so it runs on the main thread once the load
     * completes, fails or is disposed.
     */
    private void onLoadFinally() throws Exception {
        Log.d("local_floder", "doFinally");
        statusContainer.showContent();
    }

    private void loadLocalFolders() {
        // Drops the subscription from an earlier selection or broadcast so two loads never write
        // to the adapter at once.
        RxUtil.dispose(loadDisposable);
        loadDisposable = KugouAutoDatabase.getInstance().localMusicDao().getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onLoadFinally)
                .subscribe(new ResponseConsumer<List<LocalMusic>>() {
                    @Override
                    public void accept(List<LocalMusic> localMusics) throws Exception {
                        // An empty result while a scan is still running leaves the adapter
                        // untouched, so a partly built table is not shown as an empty folder list.
                        if((localMusics == null || localMusics.isEmpty())  && ScanManager.scanning){
                            Log.d("local_floder", "(localMusics == null || localMusics.isEmpty()) && ScanUtil.isScaning");
                        }else{
                            // Count the existing songs of each folder
                            Map<String, Integer> classMap = new HashMap<>();
                            // Songs whose file has been removed are left out of the counts; for
                            // example, three rows in /sdcard/Music with one file deleted give that
                            // folder a count of 2.
                            for(LocalMusic localMusic: localMusics){
                                File file = new File(localMusic.getFilePath());
                                if (!file.exists()) {
                                    Log.d("local_floder", file.getAbsolutePath() + " is not exist.");
                                } else {
                                    String folder = localMusic.getFolderPath();
                                    if (classMap.containsKey(folder)) {
                                        classMap.put(folder, classMap.get(folder) + 1);
                                    } else {
                                        classMap.put(folder,1);
                                    }
                                }
                            }
                            List<LocalFolder> locals = new ArrayList<>(classMap.size());
                            for (Map.Entry<String, Integer> entry : classMap.entrySet()) {
                                String folder = entry.getKey();
                                // Songs with a null or empty folder path were counted under that
                                // key, but the entry is dropped here rather than shown.
                                if (TextUtils.isEmpty(folder)) {
                                    if (KGLog.DEBUG) {
                                        KGLog.e("localmusic", "getSongClassificationFromLocalMusicSoryByPath name is null");
                                    }
                                    continue;
                                }
                                // Besides each song file, the folder itself must still exist on
                                // disk for it to be listed.
                                if(new AppFile(folder).exists()) {
                                    LocalFolder localFolder = new LocalFolder();
                                    // Every folder built here gets the same id of -1.
                                    localFolder.setId(-1L);
                                    localFolder.setSongCount(entry.getValue());
                                    String folderName = folder;
                                    localFolder.setPath(folder);
                                    // Use the last non-empty path segment as the folder name
                                    String[] split = folder.split("/");
                                    for (int i = split.length - 1; i >= 0; i--) {
                                        if (!TextUtils.isEmpty(split[i])) {
                                            folderName = split[i];
                                            break;
                                        }
                                    }
                                    localFolder.setName(folderName);
                                    locals.add(localFolder);
                                }
                            }
                            // The list follows HashMap iteration order, so folders are not sorted
                            // by name or count.
                            adapter.setClassifications(locals);
                            statusContainer.showContent();
                        }
                    }
                });
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending load so its callback cannot touch the adapter or statusContainer after
        // the view is gone.
        RxUtil.dispose(loadDisposable);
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
        // Shows the loading state only while a scan is running; otherwise the status container
        // stays in whatever state the base class set.
        if (ScanManager.getInstance(this.getApplicationContext()).isScanning()) {
            statusContainer.showLoading();
        }
        statusContainer.setNodataText("您还没有本地目录");
        statusContainer.setEmptyTipIconVisibility(true);
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        // Loads again each time the tab is selected, not once in onViewCreated.
        loadLocalFolders();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        if(adapter == null){
            adapter = new LocalFolderAdapter(this);
        }
        return adapter;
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
    protected void onReset() {

    }

    @Override
    protected void onLocalAudioChanged() {
        loadLocalFolders();
    }

}
