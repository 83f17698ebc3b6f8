/*
 * Turns RecommendIcon entries into square grid cells that show the icon image and a selected mark.
 * Each cell is sized so three fit across the screen width, minus the margins and spacing. The
 * selection is either set with setSelectedPosition or found while binding: the first bound icon
 * whose image file name matches selectedName, ignoring case, becomes selectedPosition while that
 * is still -1. The adapter is passed to a NetMusicLoader as its listener, but both callbacks are
 * empty.
 */
package com.zaltatro.android.mymusic.playlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zaltatro.playerHD.R;
import com.zaltatro.android.common.adapter.BaseArrayAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.widget.ImageLoader;
import com.zaltatro.android.mymusic.playlist.entity.RecommendIcon;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.netmusic.loader.NetMusicLoader;
import com.zaltatro.framework.netmusic.loader.NetMusicLoader.Listener;

import java.util.ArrayList;

public class RecommendIconAdapter extends BaseArrayAdapter<RecommendIcon> implements
        Listener {

    private DelegateFragment fragment;

    private Context context;

    private LayoutInflater inflater;

    private ImageLoader imageLoader;

    private int itemWidth;

    private int itemHeight;

    /**
     * Selected cell. -1 means none yet, and while it is -1 getView may adopt the cell that matches
     * selectedName.
     */
    private int selectedPosition = -1;

    private String selectedName;
    
    private String sourceName;

    private NetMusicLoader iconLoader;

    public RecommendIconAdapter(DelegateFragment mFragment,
            ArrayList<RecommendIcon> recommendIconList) {
        super(recommendIconList);
        fragment = mFragment;
        context = mFragment.getContext();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context, 100);
        iconLoader = new NetMusicLoader(mFragment, this, sourceName);
        // Screen width minus two margin10 values and two horizontal spacings, split three ways.
        // Example: 1080 px with a margin of 20 and a spacing of 10 gives (1080 - 40 - 20) / 3 =
        // 340.
        itemWidth = (NetworkUtil.getScreenSize(context)[0]
                - 2 * context.getResources().getDimensionPixelSize(R.dimen.margin10) - 2 * context
                    .getResources().getDimensionPixelSize(
                R.dimen.kg_config_item_horizontal_spacing)) / 3;
        itemHeight = itemWidth;
    }

    public void setSelectedName(String name) {
        selectedName = name;
    }

    @Override
    public int getCount() {
        return getDataList().size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendViewHolder cache;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kg_flow_recommend_item,
                    null);
            cache = new RecommendViewHolder();
            cache.icon = (KGImageView) convertView.findViewById(R.id.icon);
            cache.selectedMark = (KGImageView) convertView.findViewById(R.id.selected_mark);
            convertView.setTag(cache);
            // Layout params are set only when a cell is first inflated. Recycled cells keep the
            // size they were given.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth,itemHeight);
            convertView.setLayoutParams(params);
            
        } else {
            cache = (RecommendViewHolder) convertView.getTag();
        }

        RecommendIcon item = getItem(position);
        if (item != null) {
            String imageurl = item.getImageUrl();
            // Matching uses the file name of the URL before the {size} substitution. Once
            // selectedPosition is set, later matches do not move it, so a new selectedName applies
            // only after the position is reset to -1.
            if (selectedName != null
                    && FileNameUtil.getFileName(imageurl).equalsIgnoreCase(
                            selectedName)) {
                if (selectedPosition == -1) {
                    selectedPosition = position;
                }
            }
            
            // The {size} placeholder becomes 150. The result serves both as the URL to download
            // and as the name of the cache file.
            imageurl = imageurl.replace("{size}", "150");
            String savePath = PathConstants.IMAGE_CACHE_DIR + FileNameUtil.getFileName(imageurl);

            // The icon is tagged with the URL it now shows before the loader receives it.
            cache.icon.setTag(imageurl);
            Bitmap cachedImage = imageLoader.loadBitmap(position, imageurl, savePath,
                    cache.icon);
            if (cachedImage == null) {
                cache.icon.setImageResource(R.drawable.kg_default_album_cover);
            } else {
                cache.icon.setImageBitmap(cachedImage);
            }
            // The mark is shown only on the selected cell and hidden on every other cell, so
            // recycled cells lose a stale mark.
            if (selectedPosition != -1 && selectedPosition == position) {
                cache.selectedMark.setVisibility(View.VISIBLE);
            } else {
                cache.selectedMark.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public void clearImageCache() {
        imageLoader.clearCache();
    }

    @Override
    public void onSongsLoaded(KGSong[] kgSons) {
    }

    @Override
    public void onSongsLoaded(KGSong[] kgSons, int fmId, int fmType) {
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    static class RecommendViewHolder {
        KGImageView icon;

        KGImageView selectedMark;
    }

}
