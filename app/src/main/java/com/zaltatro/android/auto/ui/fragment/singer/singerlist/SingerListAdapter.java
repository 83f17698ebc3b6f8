/*
 * Shows singers as grid tiles, binding each tile's name, optional song and album counts, and
 * avatar, and opens a singer page on click. The host fragment feeds pages through updateSingers or
 * appendSingers and sets category name, search origin, KTV mode, tracking path and description
 * layout through setters; these are read when holders are created, bound or clicked. A click
 * builds a Bundle with the singer, search flag and tracking path, starts either the KTV singer
 * fragment or the singer detail fragment, and records analytics events.
 */
package com.zaltatro.android.auto.ui.fragment.singer.singerlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.fragment.ktv.singer.KtvSingerFragment;
import com.zaltatro.android.auto.ui.fragment.search.SearchFragment;
import com.zaltatro.android.auto.ui.fragment.singer.SingerDetailFragment;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.Singer;

import app.evmedor.PlaySourceTracker2;

import java.util.ArrayList;
import java.util.List;

public class SingerListAdapter extends RecyclerView.Adapter<SingerListAdapter.SingerViewHolder> {

    private Context context;
    private List<Singer> singers;
    private final DelegateFragment fragmentHost;

    /**
     * Null means the list came from search; it selects the analytics path and the element label in
     * onItemClick.
     */
    private String categoryName;

    /**
     * Read in onCreateViewHolder to pick the layout and in onBindViewHolder to fill descView;
     * changing it does not re-inflate holders that already exist.
     */
    private boolean showDescription = false;

    private void onItemClick(Singer singer, int position, SingerViewHolder holder, View v) {
        Bundle bundle = new Bundle();
        // KTV mode only navigates and skips the category click tracing of the other branch; the
        // search-result trace below still runs in both modes.
        if (ktvMode) {
            bundle.putSerializable("KEY_SINGER_ENTITY", singer);
            bundle.putSerializable("FROM_SEARCH", fromSearch);
            bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append( singer.singerName));
            fragmentHost.startFragment(KtvSingerFragment.class, bundle);
        } else {
            bundle.putSerializable("KEY_SINGER_ENTITY", singer);
            bundle.putSerializable("FROM_SEARCH", fromSearch);
            bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append( singer.singerName));
            // Example: with categoryName 内地男歌手 the path is 首页/歌手/更多/内地男歌手; with null it is the
            // fixed search path.
            String lastAreaPage = categoryName == null ? "首页/搜索/歌手/" : "首页/歌手/更多/" + categoryName;
            // Position is reported 1-based, so the first tile sends 1.
            AutoTraceUtils.traceSingerClick(lastAreaPage, singer.singerName, singer.singerId, String.valueOf(position + 1));
            AutoTraceUtils.traceElementClick("歌手",getPlaySourceTrackerEvent().getSourcePath(), categoryName == null ? "" :categoryName,"选择内容");
            fragmentHost.startFragment(SingerDetailFragment.class, bundle);
        }
        if(fromSearch){
            // Reports holder.getLayoutPosition(), the 0-based position in the current layout, not
            // the 1-based bind position sent above.
            AutoTraceUtils.traceSearchResultClick("歌手",
                    singer.singerName, String.valueOf(holder.getLayoutPosition()),
                    getPlaySourceTrackerEvent().getSourcePath(), getPlaySourceTrackerEvent().getSourcePath(),
                    "封面", null, SearchFragment.getCurrentSearchWord());
        }
    }

    class SingerViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView nameView;

        private TextView descView;

        SingerViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_singer_cover);
            nameView = itemView.findViewById(R.id.tv_singer_name);
            // findViewById returns null when the inflated layout has no tv_singer_desc, which
            // onBindViewHolder checks before use.
            descView = itemView.findViewById(R.id.tv_singer_desc);
        }
    }

    public SingerListAdapter(Context context, DelegateFragment fragmentHost) {
        this.context = context;
        singers = new ArrayList<>();
        this.fragmentHost = fragmentHost;
    }

    // 添加歌手列表方法
    public void updateSingers(boolean isRefresh, List<Singer> newSingers) {
        // start holds the old size so new items are inserted after existing ones. Example: with 20
        // items, a refresh of 10 notifies removal of 20 at 0 and insertion of 10 at 0; without
        // refresh it inserts 10 at 20.
        int start = singers.size();
        if (isRefresh) {
            singers.clear();
            notifyItemRangeRemoved(0, start);
            start = 0;
        }
        // newSingers must not be null, since ArrayList.addAll throws NullPointerException on a
        // null collection.
        singers.addAll(newSingers);
        notifyItemRangeInserted(start, newSingers.size());
    }

    public void appendSingers(List<Singer> newSingers) {
        updateSingers(false, newSingers);
    }

    public void clearSingers() {
        singers.clear();
        // Unlike a refresh through updateSingers, this signals a full data change instead of a
        // removed range.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The position is the stable id, so an id follows the slot rather than the singer;
        // clearing and refilling reuses the same ids.
        return position;
    }

    @Override
    public int getItemCount() {
        return singers == null ? 0 : singers.size();
    }

    @Override
    public SingerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SingerViewHolder(LayoutInflater.from(context).inflate(
                showDescription ? R.layout.item_rec_singer2 : R.layout.item_rec_singer, parent, false));
    }

    @Override
    public void onBindViewHolder(SingerViewHolder holder, int position) {
        // A null entry returns early, leaving the holder's text, image and click listener from any
        // earlier binding.
        if(singers.get(position) == null) {
            return;
        }
        Singer singer = singers.get(position);
        holder.nameView.setText(singer.singerName);

        if (showDescription && holder.descView != null) {
            // Example: 12 songs and 3 albums shows 歌曲 12  专辑 3.
            holder.descView.setText("歌曲 " + singer.audioCount + "  专辑 " + singer.albumCount);
        }

        // The sizable image resized to 480 is preferred. When singerImgSizable is null, singerImg
        // is used, and a null URL skips the replace below.
        String singerAvatar = singer.singerImgSizable != null ? ImageLoader.getResizedUrl(singer.singerImgSizable, 480) : singer.singerImg;
        // 替换 /240/ 为 /480/，把240换成480，图片会大一些
        if (singerAvatar != null) {
            singerAvatar = singerAvatar.replace("/240/", "/480/");
        }
        // Search results use a different default avatar from category lists.
        int defResId = fromSearch ? R.drawable.search_singer_avatar : R.drawable.byd_def_singer_avatar;
        ImageLoader.loadImage(singerAvatar, defResId, holder.coverView, context,true,defResId);
        // The listener captures the singer and position at bind time.
        holder.itemView.setOnClickListener(v -> onItemClick(singer, position, holder, v));
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    private boolean fromSearch;
    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }

    private boolean ktvMode = false;
    public void enableKtvMode() {
        this.ktvMode = true;
    }
    private PlaySourceTracker2 playSourceTrackerEvent;
    public void setPlaySourceTrackerEvent(PlaySourceTracker2 playSourceTrackerEvent) {
        this.playSourceTrackerEvent = playSourceTrackerEvent;
    }

    public PlaySourceTracker2 getPlaySourceTrackerEvent() {
        // With no tracker set, each call returns a new PlaySourceTracker2 and nothing is stored.
        return playSourceTrackerEvent != null ? playSourceTrackerEvent : new PlaySourceTracker2();
    }

    public void setShowDescription(boolean showDescription) {
        this.showDescription = showDescription;
    }
}
