/*
 * Shows a category's specials in a grid: setData copies the given list into the adapter's own, and
 * getView fills each cell with the special's name and a cover from the adapter's ImageLoader,
 * cached under the special image folder. Item ids are the special ids, not positions. setData does
 * not call notifyDataSetChanged, so the caller must redraw. release cancels all cover loads.
 */
package com.zaltatro.playerHD.app.netmusic.bills.classfication;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.widget.ImageLoader;
import com.zaltatro.android.netmusic.bills.classfication.entity.SpecialBill;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of a category's specials: the cover (loaded by url into the special cache folder)
 * and the name.
 */
public class SpecialListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ImageLoader imageLoader;
    private final List<SpecialBill> specials = new ArrayList<SpecialBill>();

    public SpecialListAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
        imageLoader = new ImageLoader(activity);
    }

    /**
     * Because the list is copied, a later change to data does not show; null data empties the
     * grid.
     */
    public void setData(ArrayList<SpecialBill> data) {
        specials.clear();
        if (data != null) {
            specials.addAll(data);
        }
    }

    /** The loader of the cells' covers (paused by the list's scroll listener). */
    public ImageLoader getImageFetcher() {
        return imageLoader;
    }

    /** Drops the cover loads still running. */
    public void release() {
        imageLoader.cancelAll();
    }

    @Override
    public int getCount() {
        return specials.size();
    }

    @Override
    public SpecialBill getItem(int position) {
        return specials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return specials.get(position).getSpecialId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.kg_pad_cover_grid_item, parent, false);
        SpecialBill special = getItem(position);
        ((TextView) view.findViewById(R.id.kg_cover_item_name)).setText(special.getName());
        ImageView image = (ImageView) view.findViewById(R.id.kg_cover_item_image);
        String url = special.getImageUrl();
        // The tag first holds the raw url, then the sized one; with a null or empty url it keeps
        // that value and no load starts.
        image.setTag(url);
        Bitmap cover = null;
        if (!TextUtils.isEmpty(url)) {
            // The "{size}" placeholder is filled with 240, so a url like a/{size}/b.jpg becomes
            // a/240/b.jpg; the cache file name is derived from this sized url.
            url = url.replace("{size}", "240");
            image.setTag(url);
            cover = imageLoader.loadImage(position, url,
                    PathConstants.SPECIAL_IMAGE_CACHE_DIR + FileNameUtil.getCacheFileName(url), image);
        }
        // Without a ready bitmap the picture is cleared, so a recycled cell does not keep another
        // special's cover.
        if (cover != null) {
            image.setImageBitmap(cover);
        } else {
            image.setImageDrawable(null);
        }
        return view;
    }
}
