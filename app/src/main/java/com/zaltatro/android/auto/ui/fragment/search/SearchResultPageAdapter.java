/*
 * Builds the pages of a tabbed search-result pager, one pull-to-refresh list per media type, from
 * a SparseArray that maps page positions to type strings. The constructor stores that array and
 * sizes the pages through initPages. getPageTitle, createPullRefreshView and createTopView read
 * the array by position. The type-based helpers turn a type back into a position with
 * getTypePosition and forward to the base adapter's per-position methods. createPullRefreshView
 * picks a linear or grid layout per type; for grids it sets a side padding so that padding plus
 * half the item spacing adds up to a chosen edge margin. Tag helpers live in a separate map keyed
 * by type.
 */
package com.zaltatro.android.auto.ui.fragment.search;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.widget.PullRefreshPagerAdapter;
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import config.LayoutConfig;

import decoration.GridSpacingDecoration;

public class SearchResultPageAdapter extends PullRefreshPagerAdapter {
    /**
     * Type strings stored as the values of mediaTypes. getTypePosition matches them by reference,
     * so callers should pass these constants.
     */
    public static final String TYPE_ALL = "all";
    public static final String TYPE_SONG = "song";
    public static final String TYPE_KTV = "ktv";
    public static final String TYPE_ALBUM = "album";
    public static final String TYPE_SINGER = "singer";
    public static final String TYPE_SONG_LIST = "song_list";
    public static final String TYPE_LONG_AUDIO = "long_audio";
    public static final String TYPE_MV = "mv";

    /**
     * Page position to media type: page callbacks read it by key, and getTypePosition searches it
     * by value.
     */
    private SparseArray<String> mediaTypes;
    /**
     * Created on the first setTagHelper call and null until then, which getTagHelper treats as no
     * helper.
     */
    private Map<String, SearchTagHelper> tagHelpers = null;

    private static final String TAG = "SearchResultPageAdapter";

    /**
     * mediaTypes must be non-null, since its size is read at once to set the page count passed to
     * initPages.
     */
    public SearchResultPageAdapter(Context context, SparseArray<String> mediaTypes) {
        super();
        this.mediaTypes = mediaTypes;
        initPages(context, mediaTypes.size());
    }

    /**
     * Returns the side padding that, added to half the item spacing and any margin already
     * applied, gives edgeHMargin. Example: the landscape album case uses 25 and 28 dp with 0
     * applied, so 25 - 0 - 14 = 11 dp. The landscape singer case uses 40, giving 25 - 20 = 5 dp.
     * Integer division drops an odd pixel of normalHSpace.
     */
    private int calcEdgePadding(int edgeHMargin, int normalHSpace, int alreadyHMargin) {
        int edgePadding = edgeHMargin - alreadyHMargin - normalHSpace / 2;
        // When half the spacing plus the existing margin exceeds the edge margin, the result is
        // logged as an error and clamped to 0. For example, a 25 dp edge with 60 dp spacing gives
        // -5, so the outer gap ends up wider than edgeHMargin.
        if (edgePadding < 0) {
            KGLog.e(TAG, String.format(Locale.getDefault(), "edgeHMargin - alreadyHMargin < (normalHSpace / 2), %d,%d,%d", edgeHMargin, alreadyHMargin, normalHSpace));
            edgePadding = 0;
        }
        return edgePadding;
    }

    /**
     * Replaces only the left and right padding and keeps the view's current top and bottom.
     */
    private void setHorizontalPadding(AutoPullToRefreshRecyclerView recyclerView, int edgePadding) {
        recyclerView.setPadding(edgePadding, recyclerView.getPaddingTop(), edgePadding, recyclerView.getPaddingBottom());
    }

    /**
     * SparseArray.indexOfValue compares with ==, not equals, so a type matches only when it is the
     * same instance stored in mediaTypes, as the TYPE_ constants and other interned literals are.
     * Returns the page position (the key), not the array index, or -1 when absent; the callers
     * below pass that -1 on unchanged.
     */
    public int getTypePosition(String type) {
        int index = mediaTypes.indexOfValue(type);
        if (index != -1) {
            return mediaTypes.keyAt(index);
        }
        return -1;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // position must be a key in mediaTypes: a missing key yields null, and switching on a null
        // String throws NullPointerException. Unknown types fall to the default label, the same
        // one TYPE_SONG uses.
        String mediaType = mediaTypes.get(position);
        String title;
        switch (mediaType) {
            case TYPE_ALL:
                title = "综合";
                break;
            case TYPE_SONG:
                title = "单曲";
                break;
            case TYPE_ALBUM:
                title = "专辑";
                break;
            case TYPE_MV:
                title = "MV";
                break;
            case TYPE_SINGER:
                title = "歌手";
                break;
            case TYPE_SONG_LIST:
                title = "歌单";
                break;
            case TYPE_KTV:
                title = "K歌";
                break;
            case TYPE_LONG_AUDIO:
                title = "听书";
                break;
            default:
                title = "单曲";
        }
        return title;
    }

    /**
     * A later call with the same type replaces the earlier helper.
     */
    public void setTagHelper(String type, SearchTagHelper helper){
        if (tagHelpers == null) {
            tagHelpers = new HashMap<>();
        }
        tagHelpers.put(type, helper);
    }

    @Override
    protected AutoPullToRefreshRecyclerView createPullRefreshView(Context container, int position) {
        AutoPullToRefreshRecyclerView recyclerView = new AutoPullToRefreshRecyclerView(container);
        // landCount is the landscape column count from LayoutConfig; MV grids use one fewer.
        int landCount = LayoutConfig.getInstance().landItemNum();
        String mediaType = mediaTypes.get(position);
        int edgeHMargin, normalHSpace, normalVSpace, normalBottomV;
        // All, song and KTV pages are plain vertical lists with no padding or decoration added
        // here. A type matching none of the branches gets neither a layout manager nor a
        // decoration.
        if (TYPE_ALL.equals(mediaType) || TYPE_SONG.equals(mediaType) || TYPE_KTV.equals(mediaType)) {
            recyclerView.setLayoutManager(new LinearLayoutManager(container));
        } else if (TYPE_ALBUM.equals(mediaType)) {
            // Landscape uses a 25 dp edge and 28 dp spacing, portrait a 20 dp edge and 15 dp
            // spacing; both pass 0 as the margin already applied.
            if (SystemUtil.isLandScape()) {
                edgeHMargin = SystemUtils.dip2px(25);
                normalHSpace = SystemUtils.dip2px(28);
                normalVSpace = SystemUtils.dip2px(10);
                normalBottomV = SystemUtils.dip2px(10);
                setHorizontalPadding(recyclerView, calcEdgePadding(edgeHMargin, normalHSpace, SystemUtils.dip2px(0)));
            } else {
                edgeHMargin = SystemUtils.dip2px(20);
                normalHSpace = SystemUtils.dip2px(15);
                normalVSpace = SystemUtils.dip2px(10);
                normalBottomV = SystemUtils.dip2px(10);
                setHorizontalPadding(recyclerView, calcEdgePadding(edgeHMargin, normalHSpace, SystemUtils.dip2px(0)));
            }

            // Columns come from landCount in landscape and are fixed at 4 in portrait.
            recyclerView.setLayoutManager(new GridLayoutManager(container, SystemUtil.isLandScape() ? landCount : 4));
            // normalHSpace / 2 is passed as both horizontal values. It is the same half that
            // calcEdgePadding subtracted, so padding plus that half adds up to edgeHMargin unless
            // it was clamped.
            recyclerView.addItemDecoration(new GridSpacingDecoration(normalHSpace / 2, normalVSpace, normalHSpace / 2, normalBottomV));
        } else if (TYPE_SONG_LIST.equals(mediaType)) {
            // Song lists widen the landscape spacing to 40 dp, so the edge padding is 25 - 20 = 5
            // dp; portrait matches the album values.
            if (SystemUtil.isLandScape()) {
                edgeHMargin = SystemUtils.dip2px(25);
                normalHSpace = SystemUtils.dip2px(40);
                normalVSpace = SystemUtils.dip2px(10);
                normalBottomV = SystemUtils.dip2px(10);
                setHorizontalPadding(recyclerView, calcEdgePadding(edgeHMargin, normalHSpace, SystemUtils.dip2px(0)));
            } else {
                edgeHMargin = SystemUtils.dip2px(20);
                normalHSpace = SystemUtils.dip2px(15);
                normalVSpace = SystemUtils.dip2px(10);
                normalBottomV = SystemUtils.dip2px(10);
                setHorizontalPadding(recyclerView, calcEdgePadding(edgeHMargin, normalHSpace, SystemUtils.dip2px(0)));
            }
            recyclerView.setLayoutManager(new GridLayoutManager(container, SystemUtil.isLandScape() ? landCount : 4));
            recyclerView.addItemDecoration(new GridSpacingDecoration(normalHSpace / 2, normalVSpace, normalHSpace / 2, normalBottomV));
        } else if (TYPE_SINGER.equals(mediaType)) {
            // Singer pages use the same numbers and column counts as song lists.
            if (SystemUtil.isLandScape()) {
                edgeHMargin = SystemUtils.dip2px(25);
                normalHSpace = SystemUtils.dip2px(40);
                normalVSpace = SystemUtils.dip2px(10);
                normalBottomV = SystemUtils.dip2px(10);
                setHorizontalPadding(recyclerView, calcEdgePadding(edgeHMargin, normalHSpace, SystemUtils.dip2px(0)));
            } else {
                edgeHMargin = SystemUtils.dip2px(20);
                normalHSpace = SystemUtils.dip2px(15);
                normalVSpace = SystemUtils.dip2px(10);
                normalBottomV = SystemUtils.dip2px(10);
                setHorizontalPadding(recyclerView, calcEdgePadding(edgeHMargin, normalHSpace, SystemUtils.dip2px(0)));
            }

            recyclerView.setLayoutManager(new GridLayoutManager(container, SystemUtil.isLandScape() ? landCount : 4));
            recyclerView.addItemDecoration(new GridSpacingDecoration(normalHSpace / 2, normalVSpace, normalHSpace / 2, normalBottomV));
        } else if (TYPE_MV.equals(mediaType)) {
            // MV landscape spacing is 26 dp, giving padding 25 - 13 = 12 dp; portrait spacing is
            // 10 dp, giving 20 - 5 = 15 dp.
            if (SystemUtil.isLandScape()) {
                edgeHMargin = SystemUtils.dip2px(25);
                normalHSpace = SystemUtils.dip2px(26);
                normalVSpace = SystemUtils.dip2px(10);
                normalBottomV = SystemUtils.dip2px(10);
                setHorizontalPadding(recyclerView, calcEdgePadding(edgeHMargin, normalHSpace, SystemUtils.dip2px(0)));
            } else {
                edgeHMargin = SystemUtils.dip2px(20);
                normalHSpace = SystemUtils.dip2px(10);
                normalVSpace = SystemUtils.dip2px(10);
                normalBottomV = SystemUtils.dip2px(10);
                setHorizontalPadding(recyclerView, calcEdgePadding(edgeHMargin, normalHSpace, SystemUtils.dip2px(0)));
            }

            // One column fewer than the other grids: landCount - 1 in landscape, 3 in portrait.
            // landCount must be at least 2 here, since GridLayoutManager rejects a span count
            // below 1.
            recyclerView.setLayoutManager(new GridLayoutManager(container, SystemUtil.isLandScape() ? landCount - 1 : 3));
            recyclerView.addItemDecoration(new GridSpacingDecoration(normalHSpace / 2, normalVSpace, normalHSpace / 2, normalBottomV));
        } else if (TYPE_LONG_AUDIO.equals(mediaType)) {
            // Long-audio pages use the song-list numbers and column counts.
            if (SystemUtil.isLandScape()) {
                edgeHMargin = SystemUtils.dip2px(25);
                normalHSpace = SystemUtils.dip2px(40);
                normalVSpace = SystemUtils.dip2px(10);
                normalBottomV = SystemUtils.dip2px(10);
                setHorizontalPadding(recyclerView, calcEdgePadding(edgeHMargin, normalHSpace, SystemUtils.dip2px(0)));
            } else {
                edgeHMargin = SystemUtils.dip2px(20);
                normalHSpace = SystemUtils.dip2px(15);
                normalVSpace = SystemUtils.dip2px(10);
                normalBottomV = SystemUtils.dip2px(10);
                setHorizontalPadding(recyclerView, calcEdgePadding(edgeHMargin, normalHSpace, SystemUtils.dip2px(0)));
            }
            recyclerView.setLayoutManager(new GridLayoutManager(container, SystemUtil.isLandScape() ? landCount : 4));
            recyclerView.addItemDecoration(new GridSpacingDecoration(normalHSpace / 2, normalVSpace, normalHSpace / 2, normalBottomV));
        }
        return recyclerView;
    }

    @Override
    public View createTopView(Context container, int position) {
        String type = mediaTypes.get(position);
        View topView = null;
        // Album, song-list and song pages get a header inflated from auto_search_tag_item with no
        // parent. Every other type returns null.
        if (TYPE_ALBUM.equals(type)) {
            topView = LayoutInflater.from(container).inflate(R.layout.auto_search_tag_item, null);
        } else if (TYPE_SONG_LIST.equals(type)) {
            topView = LayoutInflater.from(container).inflate(R.layout.auto_search_tag_item, null);
        } else if (TYPE_SONG.equals(type)) {
            topView = LayoutInflater.from(container).inflate(R.layout.auto_search_tag_item, null);
        }
        return topView;
    }

    public String getMediaType(int position) {
        // Unlike getPageTitle, a position missing from mediaTypes falls back to TYPE_ALL here.
        return mediaTypes.get(position, TYPE_ALL);
    }

    public AutoPullToRefreshRecyclerView getRecyclerView(String type) {
        int position = getTypePosition(type);
        return getPullRefreshView(position);
    }

    /**
     * The cast to T is unchecked, so the adapter class the caller expects must match what the page
     * holds.
     */
    public <T extends RecyclerView.Adapter> T getViewHolder(String type) {
       return getPageAdapter(getTypePosition(type));
    }

    /**
     * Returns null when no helper was ever set or none was set for this type.
     */
    public SearchTagHelper getTagHelper(String type){
        if(tagHelpers == null){
            return null;
        }
        return tagHelpers.get(type);
    }

    public View getHeaderView(String type) {
        int position = getTypePosition(type);
        return getTopView(position);
    }

    /**
     * Maps the media type to its page position and passes isLoadMore through as that page's
     * refresh-state flag.
     */
    public void finishLoadMore(String mediaType, boolean isLoadMore) {
        int position = getTypePosition(mediaType);
        super.setRefreshState(position, isLoadMore);
    }

    /**
     * type here is the status kind handed to setInvalidType, separate from mediaType, which only
     * selects the page.
     */
    public void showStatus(String mediaType, String type) {
        int position = getTypePosition(mediaType);
        super.setInvalidType(position, type);
    }

    /**
     * emptyData and text are forwarded unchanged to showInvalidMessage for the page of this media
     * type.
     */
    public void showEmptyData(String mediaType, String emptyData, String text) {
        int position = getTypePosition(mediaType);
        showInvalidMessage(position, emptyData, text);
    }

    /**
     * Calls the base class's position-based setHasMore, not this type-based one.
     */
    public void setHasMore(String mediaType, boolean hasMore) {
        int position = getTypePosition(mediaType);
        super.setHasMore(position, hasMore);
    }
}
