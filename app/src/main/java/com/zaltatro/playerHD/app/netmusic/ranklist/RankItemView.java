/*
 * A rank grid cell built in code: a vertical layout with a square cover image above a centered
 * white name. It is bound to a RankItem through ListAdapter2's ItemView contract, and bind loads
 * the picture with Glide.
 */
package com.zaltatro.playerHD.app.netmusic.ranklist;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.playerHD.bootstrap.adapter.ListAdapter2;

/** A cell of the rank grid: the ranking's picture and name. */
public class RankItemView extends LinearLayout implements ListAdapter2.ItemView<RankItem> {

    private final ImageView image;
    private final TextView name;

    public RankItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The padding is in raw pixels and not scaled by density, unlike the image size below.
        setPadding(8, 8, 8, 8);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xFF3A3F47);
        // Converts 120dp to pixels. A density of 2.0 gives a 240-pixel square, and the cast
        // truncates any fraction.
        int size = (int) (120 * context.getResources().getDisplayMetrics().density);
        addView(image, new LayoutParams(size, size));
        name = new TextView(context);
        name.setTextColor(0xFFFFFFFF);
        name.setGravity(Gravity.CENTER);
        addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bind(RankItem data, int position) {
        name.setText(data.name);
        // Loading into the reused ImageView hands Glide the same target, and Glide replaces any
        // earlier request for it.
        Glide.with(getContext()).load(data.imageUrl).into(image);
    }
}
