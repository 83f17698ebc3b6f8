/*
 * Shows the singer categories in a cover grid with an extra search cell in front, so each
 * category's position is one more than its index in the list. getCount, getItem, getView and
 * handleItemClick all apply this offset of one. A category tap starts SingerListActivity with the
 * category id, its name and a mode value of 1 as extras. The search cell only forwards the tap to
 * the listener passed in.
 */
package com.zaltatro.playerHD.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.activity.SingerListActivity;
import com.zaltatro.playerHD.entity.SingerType;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the singer category page: the first cell is the singer search (its tap goes to the
 * page's click listener), the others the categories; a category tap opens its singer list.
 */
public class SingerTypeAdapter extends BaseAdapter {

    private final Context context;
    private final View.OnClickListener searchClickListener;
    private final ImageLoader2 imageLoader;
    private final List<SingerType> singerTypes = new ArrayList<SingerType>();

    public SingerTypeAdapter(Context context, View.OnClickListener searchClickListener) {
        this.context = context;
        this.searchClickListener = searchClickListener;
        this.imageLoader = new ImageLoader2(context, PathConstants.IMAGE_CACHE_DIR);
    }

    /**
     * Copies the list and casts each element to SingerType, so an element of another type fails
     * here rather than when drawn. Null leaves only the search cell.
     */
    public void setSingerTypes(List list) {
        singerTypes.clear();
        if (list != null) {
            for (Object o : list) {
                singerTypes.add((SingerType) o);
            }
        }
    }

    /** Position 0 is the search cell; the rest open the category's singer list. */
    public void handleItemClick(int position) {
        if (position == 0) {
            // The listener receives null as its view, so it must not read that argument.
            searchClickListener.onClick(null);
            return;
        }
        // Removes the search cell's offset; for example, position 3 opens the category at index 2.
        SingerType type = singerTypes.get(position - 1);
        Intent intent = new Intent(context, SingerListActivity.class)
                .putExtra("type", type.getClassId())
                .putExtra("title_key", type.getClassName())
                .putExtra("start_activity_mode", 1);
        // No new-task flag is added, so the context must be one that can start an activity without
        // it.
        context.startActivity(intent);
    }

    @Override
    public int getCount() {
        // Adds one for the search cell, so even with no categories the grid still shows that cell.
        return singerTypes.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The search cell has no item behind it, so callers get null at position 0.
        return position == 0 ? null : singerTypes.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.kg_pad_cover_grid_item, parent, false);
        TextView name = (TextView) view.findViewById(R.id.kg_cover_item_name);
        ImageView image = (ImageView) view.findViewById(R.id.kg_cover_item_image);
        if (position == 0) {
            name.setText(R.string.singer_search_entry_hd4);
            // The search cell has no image URL, so a solid color drawable is set on it directly
            // instead.
            image.setImageDrawable(new ColorDrawable(0xFF2E7D32));
        } else {
            SingerType type = singerTypes.get(position - 1);
            name.setText(type.getClassName());
            imageLoader.loadImage(type.getImageUrl(), image, new ColorDrawable(0xFF3A3F47));
        }
        return view;
    }
}
