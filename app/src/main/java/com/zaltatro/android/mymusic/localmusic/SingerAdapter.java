/*
 * Binds artist category rows, each with a name, a song count and a singer cover loaded
 * asynchronously by one SingerImageLoader. Rows are recycled through a holder kept in the view
 * tag. Each cover ImageView is also tagged with its artist name, so a late image callback can find
 * the view that currently shows that artist. A position set by setHighlightPosition is drawn gray
 * on its next bind and then cleared. cancelLoading stops all pending loads through the loader.
 */
package com.zaltatro.android.mymusic.localmusic;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.adapter.AbstractListAdapter;
import com.zaltatro.android.common.entity.LocalCategoryManager;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.framework.image.loader.SingerImageLoader;

import java.util.ArrayList;

/**
 * 歌手列表适配器
 */
public class SingerAdapter extends AbstractListAdapter<LocalCategoryManager> {
    private Context context;
    private LayoutInflater inflater;
    private SingerImageLoader imageLoader;
    private int transparentColor;
    private int highlightPosition = -1;

    public SingerAdapter(Context ctx, ArrayList<LocalCategoryManager> list) {
        context = ctx;
        transparentColor = context.getResources().getColor(android.R.color.transparent);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new SingerImageLoader(context);
        if (list != null)
            setData(list);
    }

    public void setHighlightPosition(int highlightPosition) {
        this.highlightPosition = highlightPosition;
    }

    @Override
    public long getItemId(int position) {
        // Uses the category's own id as the row id, and falls back to the base id when the item is
        // null.
        LocalCategoryManager sc = getItem(position);
        if (sc != null) {
            return sc.getId();
        }

        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        SingerViewHolder singerViewHolder;
        if (convertView == null) {
            singerViewHolder = new SingerViewHolder();
            convertView = inflater.inflate(R.layout.kg_my_audio_category_item, null);
            singerViewHolder.cover = (ImageView) convertView.findViewById(R.id.category_cover);
        	ViewGroup.LayoutParams layoutParams = singerViewHolder.cover.getLayoutParams();
        	// 设置歌手头像尺寸
			layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.list_header_cover_with);
			layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.list_header_cover_with);
			singerViewHolder.cover.setLayoutParams(layoutParams);
            singerViewHolder.name = (TextView) convertView.findViewById(R.id.category_name);
            singerViewHolder.count = (TextView) convertView.findViewById(R.id.category_count);
            convertView.setTag(singerViewHolder);
        } else {
            singerViewHolder = (SingerViewHolder) convertView.getTag();
        }
        // Reset on every bind, because a recycled row may still carry the highlight color.
        convertView.setBackgroundColor(transparentColor);
        if (position == highlightPosition) {
            convertView.setBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
            // The highlight is used up on the first bind of that position, so scrolling the row
            // away and back shows it without the highlight.
            highlightPosition = -1;
        }
        LocalCategoryManager sc = getItem(position);
        final String singerName = sc.getName();
        singerViewHolder.name.setText(singerName);
        singerViewHolder.count.setText(context.getString(R.string.category_count_tip, sc.getCount()));
        // parent.findViewWithTag finds the view by this artist name. Once a recycled view is
        // retagged for another artist, a late callback for the old name no longer reaches it.
        singerViewHolder.cover.setTag(singerName);
        Bitmap cover = imageLoader.loadImage(singerName, singerViewHolder.cover, new AsyncImageLoader.ImageCallback() {
            public void imageLoaded(Bitmap imageBitmap, String imageurl) {
                if (imageBitmap != null && !TextUtils.isEmpty(imageurl)) {
                    View v = parent.findViewWithTag(singerName);
                    if (v != null && v instanceof ImageView) {
                        ((ImageView) v).setImageBitmap(imageBitmap);
                    }

                }
            }
        });

        // A bitmap returned at once is shown directly; otherwise the default cover shows until the
        // callback replaces it.
        if (cover != null) {
            singerViewHolder.cover.setImageBitmap(cover);
        } else {
            singerViewHolder.cover.setImageResource(R.drawable.kg_cover_default_icon);
        }

        return convertView;
    }

    public void cancelLoading() {
        imageLoader.cancelAll();
    }

    class SingerViewHolder {
        ImageView cover;
        TextView name;
        TextView count;
    }
}
