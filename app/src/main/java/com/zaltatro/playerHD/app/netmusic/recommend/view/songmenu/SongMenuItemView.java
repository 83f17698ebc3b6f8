/*
 * Builds a classify-page grid cell in code: a 120dp square, centre-cropped picture over a white
 * name of at most two lines and the same width. bind sets the name and lets Glide load picUrl into
 * the picture, and the dark background shows until the load completes.
 */
package com.zaltatro.playerHD.app.netmusic.recommend.view.songmenu;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.playerHD.app.netmusic.sample.model.SongMenu;
import com.zaltatro.playerHD.bootstrap.adapter.ListAdapter2;

/** A cell of the classify page's song menu grid: picture and name. */
public class SongMenuItemView extends LinearLayout implements ListAdapter2.ItemView<SongMenu> {

    private final ImageView image;
    private final TextView name;

    public SongMenuItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(8, 8, 8, 8);
        // Density-scaled size, for example 360px at density 3.0, shared by the picture and the
        // name width.
        int size = (int) (120 * context.getResources().getDisplayMetrics().density);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xFF3A3F47);
        addView(image, new LayoutParams(size, size));
        name = new TextView(context);
        name.setTextColor(0xFFFFFFFF);
        name.setMaxLines(2);
        addView(name, new LayoutParams(size, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bind(SongMenu data, int position) {
        name.setText(data.name);
        Glide.with(getContext()).load(data.picUrl).into(image);
    }
}
