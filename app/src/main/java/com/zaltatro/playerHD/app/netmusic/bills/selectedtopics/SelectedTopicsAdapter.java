/*
 * Backs the list of selected topics. It keeps its own list of SelectedTopicEntity and inflates
 * selected_topics_item rows, filling each with the topic's name and description. The picture is
 * loaded through an ImageLoader2 that caches in the image cache directory. setData appends and
 * clearData empties, and neither one notifies the list, so callers must call notifyDataSetChanged
 * after changing the data.
 */
package com.zaltatro.playerHD.app.netmusic.bills.selectedtopics;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

/** Rows of the selected topics: picture, name and description. */
public class SelectedTopicsAdapter extends BaseAdapter {

    private final Context context;
    private final ImageLoader2 imageLoader;
    /**
     * setData copies entries into this list, so later changes to the caller's list do not show
     * here.
     */
    private final List<SelectedTopicEntity> topics = new ArrayList<SelectedTopicEntity>();

    public SelectedTopicsAdapter(Context context) {
        this.context = context;
        this.imageLoader = new ImageLoader2(context, PathConstants.IMAGE_CACHE_DIR);
    }

    public ImageLoader2 getImageLoader() {
        return imageLoader;
    }

    /**
     * Appends to what is already held, so call clearData first to replace the data. A null list
     * adds nothing.
     */
    public void setData(List<SelectedTopicEntity> list) {
        if (list != null) {
            topics.addAll(list);
        }
    }

    public void clearData() {
        topics.clear();
    }

    public void release() {
        // Pending loads are cancelled before the loader is released.
        imageLoader.cancelAll();
        imageLoader.release();
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, and both texts are set again below, so no text
        // from another topic stays.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.selected_topics_item, parent, false);
        SelectedTopicEntity topic = topics.get(position);
        ((TextView) view.findViewById(R.id.selected_topic_name)).setText(topic.getName());
        ((TextView) view.findViewById(R.id.selected_topic_description)).setText(topic.getDescription());
        // The dark ColorDrawable is passed to the loader as the row's default drawable.
        imageLoader.loadImage(topic.getImageUrl(), (ImageView) view.findViewById(R.id.selected_topic_image),
                new ColorDrawable(0xFF3A3F47));
        return view;
    }
}
