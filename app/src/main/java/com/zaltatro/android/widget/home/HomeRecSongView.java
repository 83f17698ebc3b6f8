/*
 * Shows a recommended song module as a two-column grid and, for some modules, fetches the songs
 * before binding them. updateData picks the row size for the module. It then either binds the
 * group at once or subscribes to a loader from getSourceData and binds when that loader emits.
 * Long-audio modules can also be reloaded through onViewCreated, and that result replaces the
 * adapter's list in updateList. changeDisposable, loading, pendingGroup and resumeOnAttach are
 * shared by these paths so that a load cut off by detaching from the window is restarted on
 * reattach.
 */
package com.zaltatro.android.widget.home;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.fragment.catalogue.ResourceListFragment;
import com.zaltatro.android.auto.ui.fragment.newrec.HomeSongAdapter;
import com.zaltatro.android.auto.ui.fragment.operationcontent.CommonRepo;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.event.ResourceItemClickEvent;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Objects;

public class HomeRecSongView extends HomeBaseDataView {
    private HomeSongAdapter songAdapter;
    /**
     * Holds the one in-flight load, either the source load from updateData or the change load from
     * onViewCreated. Starting a new load disposes the old one.
     */
    private Disposable changeDisposable;
    /**
     * True only while a change load runs, which blocks a second onViewCreated load. It is cleared
     * on success, error and detach, and when updateData replaces the load.
     */
    private boolean loading;
    /**
     * Set when detaching cuts off a live load, so that onAttachedToWindow starts the load again.
     */
    private boolean resumeOnAttach;
    /**
     * Group and index of the last source load, replayed on reattach. Null means the last load was
     * a change load.
     */
    private ResourceGroup pendingGroup;
    private int pendingModuleIndex;
    /**
     * Row size: 6 by default and 10 for the long-audio module. It bounds the ids sent on click and
     * decides which grid row drops its bottom margin.
     */
    private int songCount = 6;
    private final int columnCount = 2;

    public HomeRecSongView(Context context) {
        this(context, null);
    }

    public HomeRecSongView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRecSongView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleSong(true);
        binding.titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a playlist from the group's name and module id. Per module id it then
                // sets an origin code and the group, and three modules override the playlist id
                // with 1, 2 or 6. The long-audio module instead opens the resource list with the
                // tab id, name and group. Every other unlisted module opens the song list with
                // origin 5.
                if (resourceGroup != null && binding.titleBar.isMoreViewVisible()) {
                    Playlist playlist = new Playlist();
                    playlist.playlistName = resourceGroup.name;
                    playlist.playlistId = resourceGroup.moduleId;
                    playlist.picImg = "";
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append(resourceGroup.name + "/更多"));
                    if (TextUtils.equals(resourceGroup.moduleId, "car6571")) {
                        bundle.putInt("KEY_SONG_LIST_FROM", 7);
                        bundle.putSerializable("RecSongData", resourceGroup);
                        playlist.playlistId = String.valueOf(resourceGroup.moduleId);
                    } else if (TextUtils.equals(resourceGroup.moduleId, "car6577")) {
                        bundle.putInt("KEY_SONG_LIST_FROM", 6);
                        bundle.putSerializable("RecSongData", resourceGroup);
                        playlist.playlistId = String.valueOf(1);
                    } else if (TextUtils.equals(resourceGroup.moduleId, "car6579")) {
                        bundle.putInt("KEY_SONG_LIST_FROM", 6);
                        bundle.putSerializable("RecSongData", resourceGroup);
                        playlist.playlistId = String.valueOf(2);
                    } else if (TextUtils.equals(resourceGroup.moduleId, "car6585")) {
                        bundle.putInt("KEY_SONG_LIST_FROM", 6);
                        bundle.putSerializable("RecSongData", resourceGroup);
                        playlist.playlistId = String.valueOf(6);
                    }else if (TextUtils.equals(resourceGroup.moduleId,"LONG_AUDIO_MORE_REC")){
                        bundle.putString("FROM_HOME_TAB_ID", resourceGroup.moduleId);
                        bundle.putString("FROM_HOME_TAB_NAME", resourceGroup.name);
                        bundle.putSerializable("REC_RESOURCE_GROUP", resourceGroup);
                    } else {
                        bundle.putInt("KEY_SONG_LIST_FROM", 5);
                    }
                    if (TextUtils.equals(resourceGroup.moduleId,"LONG_AUDIO_MORE_REC")){
                        FragmentLauncher.startFragment(ResourceListFragment.class, bundle);
                    }else {
                        bundle.putSerializable("KEY_SONG_LIST", playlist);
                        FragmentLauncher.startFragment(SongListFragment2.class, bundle);
                    }
                    AutoTraceUtils.traceModuleClick(resourceGroup.name,
                            "更多", "", resourceGroup.moduleId);
                }
            }
        });
        // Built here but never attached to a view
        View.OnClickListener loginClickListener = view -> onLoginClick(view);
    }

    private void onLoginClick(View view) {
        // When the user is logged in, the click reloads through onViewCreated, which does work
        // only for the long-audio module.
        if (!UltimateTv.getInstance().isLogin()) {
            LoginNavigator.navigateToLogin(getContext());
        } else {
            onViewCreated();
        }
    }

    @Override
    protected void setupChildViews() {
        songAdapter = new HomeSongAdapter((resourceInfo, position) -> onResourceItemClick(resourceInfo, position));
        adapter.register(ResourceInfo.class, songAdapter);
    }

    private void onResourceItemClick(ResourceInfo resourceInfo, int position) {
        if (resourceGroup != null) {
            // Sends ids for at most songCount entries from the front of the group list. A list of
            // 8 with songCount 6 gives 6 ids, and a list of 3 gives 3.
            int max = Math.min(resourceGroup.list.size(), songCount);
            String[] ids = new String[max];
            for (int i = 0; i < max; i++) {
                ids[i] = resourceGroup.list.get(i).resourceId;
            }
            ResourceItemClickEvent event = new ResourceItemClickEvent(resourceInfo, true, ids, position);
            // Resource type "11" marks a long-audio item
            event.setLongAudio(Objects.equals(resourceInfo.resourceType, "11"));
            event.setPlaySourceTrackerEvent(getPlaySourceTrackerEvent().append(resourceGroup.getResourceGroupName()));
            // The flag passed to setDolbyLimitSong is true only for module 5003.
            event.setDolbyLimitSong("5003".equals(resourceGroup.moduleId));
            EventBus.getDefault().post(event);
        }
    }

    @Override
    protected boolean needsBackground() {
        return false;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Integer division turns the layout position into a row number, and the row equal
                // to songCount / columnCount gets no bottom margin. With 6 songs and 2 columns
                // that row is 3, so positions 4 and 5 get 0 (4 / 2 + 1 = 3). Positions 0 to 3 get
                // the vertical margin.
                int bottom = parent.getChildLayoutPosition(view) / columnCount + 1 == songCount / columnCount ? 0 : getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_ver);
                outRect.set(getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), 0,
                        getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), bottom);
            }
        };
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // The span count is always columnCount, whatever songCount or the orientation is.
        return new GridLayoutManager(getContext(), columnCount);
    }

    @Override
    protected int getSingleMaxCount() {
        return songCount;
    }

    @Override
    public void updateData(ResourceGroup resourceGroup, int moduleIndex) {
        // The group must not be null, because its module id and list are read right away.
        final Observable<ResourceGroup> observable = getSourceData(resourceGroup);
        // songCount and the single-song mode are set before any binding, so getSingleMaxCount
        // already returns the new size.
        if (TextUtils.equals(resourceGroup.moduleId, "LONG_AUDIO_MORE_REC")) {
            songCount = 10;
            setSingleSong(false);
        } else {
            songCount = 6;
            setSingleSong(true);
        }
        if (observable != null) {
            // A newer request replaces any unfinished one. loading is reset so that a cancelled
            // change load does not block onViewCreated.
            if (changeDisposable != null && !changeDisposable.isDisposed()) {
                changeDisposable.dispose();
                loading = false;
            }
            // Kept so that a detach before completion can replay this call on reattach.
            pendingGroup = resourceGroup;
            pendingModuleIndex = moduleIndex;
            changeDisposable = observable.subscribe(loadedGroup -> onSourceLoaded(resourceGroup, moduleIndex, loadedGroup), this::onLoadError);
        } else {
            super.updateData(resourceGroup, moduleIndex);
        }
        // The adapter receives the group and a tracker only when the group has a name. It uses the
        // argument even while the base binding is still waiting for the loader.
        if (resourceGroup.getResourceGroupName() != null) {
            songAdapter.setResourceGroup(resourceGroup);
            songAdapter.setPlaySourceTracker(getPlaySourceTrackerEvent().append(resourceGroup.getResourceGroupName()));
        }
    }

    /** Loads the bound group's songs again (the page hosting the row came back into view). */
    public void refresh(com.zaltatro.android.common.delegate.DelegateFragment fragment) {
        // Reloads only while a group is bound and the hosting fragment is added. The module index
        // passed is always 0.
        if (resourceGroup != null && fragment != null && fragment.isAdded()) {
            updateData(resourceGroup, 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a still-running subscription is disposed and marked for resume. loading is cleared
        // either way, so a later onViewCreated can start fresh.
        if (changeDisposable != null && !changeDisposable.isDisposed()) {
            changeDisposable.dispose();
            resumeOnAttach = true;
        }
        loading = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            // A non-null pendingGroup means the cut-off load came from updateData, so that call is
            // repeated. Otherwise the change load is started again.
            if (pendingGroup != null) {
                updateData(pendingGroup, pendingModuleIndex);
            } else {
                onViewCreated();
            }
        }
    }

    // Binds the original group once the source request has completed
    private void onSourceLoaded(ResourceGroup group, int moduleIndex, ResourceGroup loadedGroup) throws Exception {
        super.updateData(group, moduleIndex);
    }

    @Override
    protected void onViewCreated() {
        if (resourceGroup != null) {
            // Skips while a change load is running. It does nothing unless getChangeData returns a
            // loader, which happens only for the long-audio module.
            if (loading) {
                return;
            }
            Observable<ResourceGroup> changeObservable = getChangeData();
            if (changeObservable != null) {
                if (changeDisposable != null && !changeDisposable.isDisposed()) {
                    changeDisposable.dispose();
                }
                loading = true;
                // Clearing pendingGroup makes a later reattach restart this change load rather
                // than an earlier source load.
                pendingGroup = null;
                changeDisposable = changeObservable.subscribe(this::updateList, this::onLoadError);
            }
        }
    }

    protected Observable<ResourceGroup> getChangeData() {
        if (resourceGroup != null && TextUtils.equals(resourceGroup.moduleId, "LONG_AUDIO_MORE_REC")) {
            // Same request as the long-audio case in getSourceData.
            return CommonRepo.INSTANCE.loadLongAudioRecommend(resourceGroup, 2, 1, 10);
        }
        return null;
    }

    private void updateList(ResourceGroup group) throws Exception {
        loading = false;
        if (group != null) {
            // A null or empty result leaves the current items in place. Otherwise the shared list
            // is replaced and the whole adapter is redrawn.
            if (CollectionUtils.isNotEmpty(group.list)) {
                resourceInfoList.clear();
                resourceInfoList.addAll(group.list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void onLoadError(Throwable throwable) throws Exception {
        // Only the loading flag is reset, so onViewCreated can try again.
        loading = false;
    }

    private Observable<ResourceGroup> getSourceData(ResourceGroup resourceGroup) {
        // A loader is returned only when the group has no entries or a null first entry and its
        // module id is one of the four listed. Any other case returns null, and updateData then
        // binds at once.
        if (CollectionUtils.isEmpty(resourceGroup.list) || resourceGroup.list.get(0) == null) {
            if (TextUtils.equals(resourceGroup.moduleId, "car6577")) {
                return CommonRepo.INSTANCE.loadRecommendedCardGroup(resourceGroup, 1);
            } else if (TextUtils.equals(resourceGroup.moduleId, "car6579")) {
                return CommonRepo.INSTANCE.loadRecommendedCardGroup(resourceGroup, 2);
            } else if (TextUtils.equals(resourceGroup.moduleId, "car6585")) {
                return CommonRepo.INSTANCE.loadRecommendedCardGroup(resourceGroup, 6);
            }else if (TextUtils.equals(resourceGroup.moduleId, "LONG_AUDIO_MORE_REC")){
                return CommonRepo.INSTANCE.loadLongAudioRecommend(resourceGroup, 2, 1, 10);
            }
        }
        return null;
    }
}
