/*
 * Backs a grid of channel cells. Each cell has a square picture a quarter of the screen width
 * wide, a name, and a playing mark shown only when showPlaying is set and the channel is playing.
 * Pictures load through a loader caching under the image cache directory, and release cancels
 * pending loads and frees it. getSongs looks a channel up by id.
 */
package com.zaltatro.playerHD.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of the radio channels: picture, name and a playing mark (when marks are shown).
 * A tapped picture goes to the channel click listener; the "more songs" button (tag: the channel)
 * to the item click listener.
 */
public class ChannelAdapter extends BaseAdapter {

    private final Context context;
    private final int cellWidth;
    private final View.OnClickListener itemClickListener;
    /**
     * An untyped list whose items are all cast to Channel; a null list becomes an empty one, so
     * the count is 0.
     */
    private final List channels;
    private final boolean showPlaying;
    private final ChannelClickListener channelClickListener;
    private final ImageLoader2 imageLoader;

    public ChannelAdapter(Context context, int screenWidth, View.OnClickListener itemClickListener, List channels,
            boolean showPlaying, ChannelClickListener channelClickListener) {
        this.context = context;
        // Integer division: a 1080-pixel screen gives 270-pixel cells, and so does a 1082-pixel
        // one.
        this.cellWidth = screenWidth / 4;
        this.itemClickListener = itemClickListener;
        this.channels = channels != null ? channels : new ArrayList();
        this.showPlaying = showPlaying;
        this.channelClickListener = channelClickListener;
        this.imageLoader = new ImageLoader2(context, PathConstants.IMAGE_CACHE_DIR);
    }

    /** The songs the channel with this id holds so far (none when it is not in the grid). */
    public KGSong[] getSongs(int channelId) {
        // Linear search; the first channel with a matching id wins, so any later duplicates are
        // never read.
        for (Object item : channels) {
            Channel channel = (Channel) item;
            if (channel.getId() == channelId) {
                ArrayList<KGSong> songs = channel.getSongs();
                // The returned array is new, so changing it leaves the channel's song list as it
                // is.
                return songs.toArray(new KGSong[songs.size()]);
            }
        }
        return new KGSong[0];
    }

    public void release() {
        imageLoader.cancelAll();
        imageLoader.release();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < channels.size() ? channels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.net_main_channel_item, parent, false);
        }
        Channel channel = (Channel) channels.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.net_main_channel_icon);
        // These are set on every bind because rows may be recycled. Both sides use the same width,
        // so the picture stays square.
        icon.getLayoutParams().width = cellWidth;
        icon.getLayoutParams().height = cellWidth;
        imageLoader.loadImage(channel.getIcon(), icon, new ColorDrawable(0xFF455A64));
        // A fresh listener per bind captures this row's position, replacing the one a recycled row
        // carried.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (channelClickListener != null) {
                    channelClickListener.onChannelClick(v, position);
                }
            }
        });
        ((TextView) convertView.findViewById(R.id.net_main_channel_name)).setText(channel.getName());
        convertView.findViewById(R.id.net_main_channel_playing)
                .setVisibility(showPlaying && channel.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        View more = convertView.findViewById(R.id.net_main_channel_more);
        // The shared item listener reads which channel was tapped from this tag.
        more.setTag(channel);
        more.setOnClickListener(itemClickListener);
        return convertView;
    }
}
