/*
 * Holds a singer's MVs for a grid and binds each cell's name and picture. Pictures load through
 * the adapter's own ListImageLoader via CoverLoader. Data is appended page by page with addData
 * and reset with clearData; no click handling lives here.
 */
package com.zaltatro.playerHD.app.netmusic.singer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.common.widget.ListImageLoader;
import com.zaltatro.framework.netmusic.bills.entity.SingerMv;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

/** Grid cells of a singer's MVs (picture and name); the grid's own click listener plays them. */
public class SingerMvAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ListImageLoader imageLoader;
    private final List<SingerMv> mvs = new ArrayList<SingerMv>();

    public SingerMvAdapter(Fragment fragment) {
        this.inflater = LayoutInflater.from(fragment.getActivity());
        this.imageLoader = new ListImageLoader(fragment.getActivity(), 20);
    }

    public ListImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Appends; a null page changes nothing. Nothing here calls notifyDataSetChanged.
     */
    public void addData(List<SingerMv> data) {
        if (data != null) {
            mvs.addAll(data);
        }
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it alter what the grid
     * shows at its next refresh.
     */
    public List<SingerMv> getDatas() {
        return mvs;
    }

    public void clearData() {
        mvs.clear();
    }

    public int getMvCount() {
        return mvs.size();
    }

    public void stopImageLoading() {
        imageLoader.stopLoading();
    }

    @Override
    public int getCount() {
        return mvs.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list give null rather than an exception.
        return position >= 0 && position < mvs.size() ? mvs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is. Its text and image are overwritten below, and
        // CoverLoader clears the image when the MV has no picture URL.
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.kg_pad_cover_grid_item, parent, false);
        SingerMv mv = mvs.get(position);
        ((TextView) view.findViewById(R.id.kg_cover_item_name)).setText(mv.mvName);
        CoverLoader.show(imageLoader, position, mv.imageUrl,
                (ImageView) view.findViewById(R.id.kg_cover_item_image));
        return view;
    }
}
