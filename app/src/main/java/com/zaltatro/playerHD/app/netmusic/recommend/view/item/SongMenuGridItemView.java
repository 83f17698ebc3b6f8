/*
 * Builds a song menu grid cell in code: a 120dp square cover, with a play icon pinned to its
 * bottom-end corner, above a white name limited to two lines and as wide as the cover. bind sets
 * the name and starts a Glide load of picUrl into the cover, which keeps its dark background until
 * the picture arrives. getChildViews gives the adapter only the play icon as this cell's child
 * view.
 */
package com.zaltatro.playerHD.app.netmusic.recommend.view.item;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.common.entity.SongMenuViewData;
import com.zaltatro.playerHD.bootstrap.adapter.ListAdapter2;

/** A cell of the song menu grid: picture with a play button (child view 0) and the name. */
public class SongMenuGridItemView extends LinearLayout implements ListAdapter2.ItemView<SongMenuViewData> {

    private final ImageView image;
    private final ImageView playButton;
    private final TextView name;

    public SongMenuGridItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(8, 8, 8, 8);
        FrameLayout cover = new FrameLayout(context);
        // Density-scaled size: 120dp becomes 240px at density 2.0. The name below uses the same
        // width, so long names wrap under the cover instead of widening the cell.
        int size = (int) (120 * context.getResources().getDisplayMetrics().density);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xFF3A3F47);
        cover.addView(image, new FrameLayout.LayoutParams(size, size));
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setContentDescription(context.getString(R.string.hd4_play_song_menu));
        cover.addView(playButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        addView(cover);
        name = new TextView(context);
        name.setTextColor(0xFFFFFFFF);
        name.setMaxLines(2);
        addView(name, new LayoutParams(size, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bind(SongMenuViewData data, int position) {
        name.setText(data.name);
        // Each bind starts a new Glide request into the same ImageView, which replaces that view's
        // earlier request, so a recycled cell ends up with the picture of its latest data.
        Glide.with(getContext()).load(data.picUrl).into(image);
    }

    @Override
    public View[] getChildViews() {
        return new View[] {playButton};
    }
}
