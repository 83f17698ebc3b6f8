/*
 * Loads playlists through PlaylistCategoryViewModel and shows them as a grid of ResourceInfo cards
 * through a MultiTypeAdapter. The view model's LiveData drives the view: statusLiveData toggles
 * the progress dialog and error state, playlistData refills the shared playlists list, and
 * categoryData fills the tab strip. The personal flag is read once from the arguments and chooses
 * between the personal load and the category-plus-playlists load. A tab click, like the retry
 * button, goes through loadSelected, which reloads the playlists for the current tab.
 */
package com.zaltatro.android.auto.ui.fragment.playlist.playlistcategory;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.fragment.newrec.RecPlaylistItemViewBinder;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.ui.TVFocusRecyclerView;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.android.widget.InvalidDataView;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.PlaylistCategoryGroupList;
import com.zaltatro.ultimatetv.entity.PlaylistList;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import java.util.ArrayList;
import java.util.List;

import config.LayoutConfig;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The "more" page of the recommended playlists: a recommend tab and one tab per playlist category,
 * each showing its playlists in a grid. Opened with FROM_PERSONAL it shows the personal
 * recommended playlists without tabs. A tap on a playlist goes out as a ResourceItemClickEvent
 * (RecPlaylistItemViewBinder), like the home page's playlist cards.
 */
public class PlaylistCategoryFragment extends BaseAutoFragment<PlaylistCategoryViewModel> {
    /**
     * Argument key read as a boolean in onViewCreated; a missing key or null arguments means the
     * categorized mode.
     */
    public static final String FROM_PERSONAL_KEY = "FROM_PERSONAL";

    private AutoTitleControlBar topBar;
    private RecyclerView tabList;
    private TVFocusRecyclerView recyclerView;
    private InvalidDataView invalidDataView;

    /**
     * Backed by the playlists list below, which is refilled in place rather than replaced.
     */
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private final List<ResourceInfo> playlists = new ArrayList<>();
    private final RecPlaylistItemViewBinder playlistBinder = new RecPlaylistItemViewBinder();
    private final CategoryTabAdapter tabAdapter = new CategoryTabAdapter();
    /**
     * Set in onViewCreated before initView and initData, which both branch on it.
     */
    private boolean personal;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.auto_playlist_category_fragment, container, false);
        topBar = root.findViewById(R.id.top_bar);
        tabList = root.findViewById(R.id.playlist_category_tabs);
        recyclerView = root.findViewById(R.id.recycler_view);
        invalidDataView = root.findViewById(R.id.invalid_data_view);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        personal = getArguments() != null && getArguments().getBoolean(FROM_PERSONAL_KEY, false);
        initView();
        initData();
    }

    private void initView() {
        topBar.setTitle(personal ? "专属推荐" : "推荐歌单");
        topBar.setAutoBaseFragment(this);
        tabList.setVisibility(personal ? View.GONE : View.VISIBLE);
        tabList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        tabList.setAdapter(tabAdapter);

        // Landscape takes the column count from LayoutConfig; portrait uses 4 columns, as the rank page.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                isLandScape() ? LayoutConfig.getInstance().landItemNum() : 4, RecyclerView.VERTICAL, false));
        // Each item gets this margin on all four sides, so neighbouring cards end up twice the
        // margin apart and the edge cards once.
        final int margin = getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(margin, margin, margin, margin);
            }
        });
        // The tracker is set before the binder is registered, so every card it binds carries the
        // page's source.
        playlistBinder.setPlaySourceTracker(getPlaySourceTrackerEvent());
        adapter.register(ResourceInfo.class, playlistBinder);
        adapter.setItems(playlists);
        recyclerView.setAdapter(adapter);

        invalidDataView.setDataView(recyclerView);
        invalidDataView.putText("EmptyData", "没有数据");
        // Retry reloads whatever is currently selected, the personal list or the selected tab.
        invalidDataView.setNoNetReTryClickListener(v -> loadSelected());
    }

    private void initData() {
        // Observers are bound to the view lifecycle, so they detach when the view is destroyed and
        // are not stacked if the view is recreated.
        mViewModel.statusLiveData.observe(getViewLifecycleOwner(), this::showLoadState);
        mViewModel.playlistData.observe(getViewLifecycleOwner(), this::onPlaylistsLoaded);
        if (personal) {
            mViewModel.loadPersonalPlaylists();
        } else {
            // Categories are only observed and loaded in the tabbed mode, since the tab strip is
            // hidden otherwise.
            mViewModel.categoryData.observe(getViewLifecycleOwner(), this::onCategoriesLoaded);
            mViewModel.loadCategories();
            // A null category id matches the recommend tab, which is selected at start.
            mViewModel.loadPlaylists(null);
        }
    }

    private void loadSelected() {
        if (personal) {
            mViewModel.loadPersonalPlaylists();
        } else {
            // Null for tab 0, otherwise the id of the chosen category.
            mViewModel.loadPlaylists(tabAdapter.selectedCategoryId());
        }
    }

    private void showLoadState(RequestStatus status) {
        if (status.state == RequestStatus.RequestState.LOADING) {
            showProgressDialog();
        } else if (status.state == RequestStatus.RequestState.COMPLETED) {
            dismissProgressDialog();
        } else if (status.state == RequestStatus.RequestState.ERROR) {
            dismissProgressDialog();
            // Playlists already shown stay; the no-network state shows only over an empty grid.
            if (playlists.isEmpty()) {
                // The retry listener set in initView then reloads through loadSelected.
                invalidDataView.setType("NoNet");
            }
        }
    }

    /** The recommend tab comes first, then the categories of every group in order. */
    private void onCategoriesLoaded(Response<PlaylistCategoryGroupList> response) {
        // On a missing payload the tab strip keeps only the recommend tab.
        if (response == null || response.data == null || response.data.list == null) {
            return;
        }
        List<PlaylistCategoryGroupList.Category> categories = new ArrayList<>();
        // Null groups and groups without categories are skipped; the remaining categories keep
        // their group order.
        for (PlaylistCategoryGroupList.Group group : response.data.list) {
            if (group != null && group.categories != null) {
                categories.addAll(group.categories);
            }
        }
        // This also resets the selection to the recommend tab, whose playlists were requested at
        // start.
        tabAdapter.setCategories(categories);
    }

    private void onPlaylistsLoaded(Response<PlaylistList> response) {
        // The list is cleared first so that a tab switch replaces the grid instead of appending to
        // it; a missing payload leaves the grid empty.
        playlists.clear();
        if (response != null && response.data != null && response.data.list != null) {
            for (Playlist playlist : response.data.list) {
                playlists.add(toResource(playlist));
            }
        }
        // The adapter holds this same list, so one full refresh redraws the new contents.
        adapter.notifyDataSetChanged();
        // An empty result shows the "EmptyData" text set in initView; otherwise the type is set to
        // "Unable".
        invalidDataView.setType(playlists.isEmpty() ? "EmptyData" : "Unable");
    }

    /** A playlist as the resource of type "3" that the playlist cards bind and the play controller opens. */
    private static ResourceInfo toResource(Playlist playlist) {
        // Only these five fields are filled; the rest keep ResourceInfo's defaults.
        ResourceInfo info = new ResourceInfo();
        info.resourceType = "3";
        info.resourceId = playlist.playlistId;
        info.resourceName = playlist.playlistName;
        info.resourcePic = playlist.picImg;
        info.dataSource = playlist.dataSource;
        return info;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name traced is the same string used as the title for the current mode.
        AutoTraceUtils.tracePage(personal ? "专属推荐" : "推荐歌单", getPlaySourceTrackerEvent().getSourcePath());
    }

    /** Tab strip: position 0 is the recommend tab, the others are the loaded categories. */
    private class CategoryTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<PlaylistCategoryGroupList.Category> categories = new ArrayList<>();
        /**
         * Adapter position of the highlighted tab, where 0 is the recommend tab and n is
         * categories.get(n - 1).
         */
        private int selected = 0;

        void setCategories(List<PlaylistCategoryGroupList.Category> list) {
            categories.clear();
            categories.addAll(list);
            // New categories reset the highlight to the recommend tab.
            selected = 0;
            notifyDataSetChanged();
        }

        /** Null for the recommend tab. */
        String selectedCategoryId() {
            // For example, selected 0 gives null, and selected 3 gives the id of
            // categories.get(2).
            return selected == 0 ? null : categories.get(selected - 1).categoryId;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            int padding = parent.getResources().getDimensionPixelSize(R.dimen.dp_16);
            // Vertical padding is half the horizontal, for example 16px sideways and 8px above and
            // below.
            textView.setPadding(padding, padding / 2, padding, padding / 2);
            // The unit is pixels because getDimensionPixelSize already converted the dimension;
            // the default sp unit would scale it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources().getDimensionPixelSize(R.dimen.home_rec_item_title_size));
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(position == 0 ? "推荐" : categories.get(position - 1).categoryName);
            // The colour comes from comparing this position with selected, so notifyItemChanged on
            // a tab is enough to restyle it.
            textView.setTextColor(getResources().getColor(position == selected
                    ? R.color.playlist_category_tab_selected : R.color.playlist_category_tab_normal));
            textView.setOnClickListener(v -> {
                // The position is read at click time because the holder may have moved since it
                // was bound.
                int clicked = holder.getAdapterPosition();
                // NO_POSITION happens while the adapter is updating; clicking the tab that is
                // already selected would only repeat the same request.
                if (clicked == RecyclerView.NO_POSITION || clicked == selected) {
                    return;
                }
                int previous = selected;
                selected = clicked;
                // Both the old and the new tab are rebound so that their colours swap.
                notifyItemChanged(previous);
                notifyItemChanged(clicked);
                // Runs after selected is updated, so selectedCategoryId returns the clicked tab's
                // id.
                loadSelected();
            });
        }

        @Override
        public int getItemCount() {
            // One extra item for the recommend tab, so even with no categories the strip shows one
            // tab.
            return categories.size() + 1;
        }
    }
}
