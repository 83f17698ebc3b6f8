/*
 * Shows a group's songs on the home screen in a grid through a DolbySongAdapter and turns each
 * song tap into a ResourceItemClickEvent posted on the default EventBus. The constructor marks the
 * view single-song through the inherited setSingleSong. It also wires the title bar so that a tap
 * while the more view is visible builds a Playlist from the group's name and module id and opens
 * SongListFragment2. postSongClick sends the ids of the first getSingleMaxCount() items of the
 * group along with the tapped item. updateData hands the group to the adapter only after the base
 * class has stored it.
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

import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.fragment.operationcontent.DolbySongAdapter;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.event.ResourceItemClickEvent;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import de.greenrobot.event.EventBus;

import config.LayoutConfig;

public class HomeDobiSongView extends HomeBaseDataView {
    private DolbySongAdapter songAdapter;

    public HomeDobiSongView(Context context) {
        this(context, null);
    }

    public HomeDobiSongView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeDobiSongView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setSingleSong(true);

        binding.titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resourceGroup != null) {
                    if (binding.titleBar.isMoreViewVisible()) {
                        // The Playlist exists only to carry the group into the song list: its name
                        // and id come from the group, its picture is left empty, and list-origin
                        // code 5 goes into the bundle.
                        Playlist playlist = new Playlist();
                        playlist.playlistName = resourceGroup.name;
                        playlist.playlistId = resourceGroup.moduleId;
                        playlist.picImg = "";
                        Bundle bundle = new Bundle();
                        bundle.putInt("KEY_SONG_LIST_FROM", 5);
                        bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append(resourceGroup.name + "/更多"));
                        bundle.putSerializable("KEY_SONG_LIST", playlist);
                        FragmentLauncher.startFragment(SongListFragment2.class, bundle);
                        AutoTraceUtils.traceModuleClick(resourceGroup.name, "更多", "", resourceGroup.moduleId);
                    }
                }
            }
        });
    }

    /**
     * The adapter calls this back with the tapped item and its position. Ids come from the group's
     * own list, capped at the per-row maximum; for example, with 10 songs in portrait (max 4), ids
     * holds the first 4 resourceIds. Nothing is posted when the group or its list is null.
     */
    private void postSongClick(ResourceInfo item, int pos) {
        if (resourceGroup != null && resourceGroup.list != null) {

            int maxSize = getSingleMaxCount();
            int size = Math.min(resourceGroup.list.size(), maxSize);

            String[] ids = new String[size];
            for (int i = 0; i < size; i++) {
                ids[i] = resourceGroup.list.get(i).resourceId;
            }
            ResourceItemClickEvent event = new ResourceItemClickEvent(item, true, ids, pos);
            event.setPlaySourceTrackerEvent(getPlaySourceTrackerEvent().append(item.getResourceName()));
            // The flag is true only for module id 6825 or 5003; TextUtils.equals returns false for
            // a null moduleId instead of throwing.
            event.setDolbyLimitSong(TextUtils.equals("6825", resourceGroup.moduleId) || TextUtils.equals("5003", resourceGroup.moduleId));
            // This replaces the tracker set two lines above, so the posted event carries the
            // group-name path rather than the song-name path.
            event.setPlaySourceTrackerEvent(getPlaySourceTrackerEvent().append(resourceGroup.getResourceGroupName()));
            EventBus.getDefault().post(event);
        }

    }

    @Override
    protected void setupChildViews() {
        // The method reference sends every adapter tap to postSongClick, which reads this view's
        // current group.
        songAdapter = new DolbySongAdapter(this::postSongClick);
        adapter.register(ResourceInfo.class, songAdapter);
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
                // Each item gets an equal left and right margin and no top or bottom offset.
                outRect.set(getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), 0,
                        getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), 0);
            }
        };
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getContext(), getSingleMaxCount());
    }

    @Override
    protected int getSingleMaxCount() {
        // Portrait is fixed at 4 columns. The same value sizes the grid and caps the ids array in
        // postSongClick.
        return isLandscape() ? LayoutConfig.getInstance().landItemNum() : 4;
    }

    @Override
    public void updateData(ResourceGroup resourceGroup, int position) {
        super.updateData(resourceGroup, position);
        // When the group is null or the adapter has not been created yet, the adapter is left
        // alone. this.resourceGroup is the field that the super call has just set.
        if (songAdapter != null && resourceGroup != null) {
            songAdapter.setResourceGroup(resourceGroup);
            songAdapter.setPlaySourceTracker(getPlaySourceTrackerEvent().append(this.resourceGroup.getResourceGroupName()));
        }
    }
}
