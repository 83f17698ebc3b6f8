/*
 * Backs a singer list whose cells show the singer name and also the photo, but only when an
 * ImageLoader2 was supplied. setSingers or setDatas replaces the whole list. getPositionForSection
 * then maps an index letter to the first matching row, so a side index can jump to it. The image
 * loader belongs to the caller: this adapter never creates or releases it.
 */
package com.zaltatro.playerHD.app.netmusic.singer.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.bills.protocol.SingerListApi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.singer.SingerType;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of singers: photo (when an image loader is given) and name. setDatas shows an alphabetic
 * singer list, whose letters getPositionForSection finds.
 */
public class SingerAdapter extends BaseAdapter {

    private final Context context;
    private final SingerType singerType;
    private final ImageLoader2 imageLoader;
    private final List<SingerInfo> singers = new ArrayList<SingerInfo>();

    public SingerAdapter(Context context, SingerType singerType, ImageLoader2 imageLoader) {
        this.context = context;
        this.singerType = singerType;
        this.imageLoader = imageLoader;
    }

    public SingerAdapter(Context context, ImageLoader2 imageLoader) {
        // Leaves the singer type null.
        this(context, null, imageLoader);
    }

    /**
     * Replaces the contents; a null list leaves the adapter empty rather than keeping the old
     * rows.
     */
    public void setSingers(List<SingerInfo> list) {
        singers.clear();
        if (list != null) {
            singers.addAll(list);
        }
    }

    public void setDatas(SingerListApi.SingerListResult result) {
        // A null result clears the list.
        setSingers(result == null ? null : result.singers);
    }

    /** Position of the first singer under the letter: 0 for "热" (the hot singers on top), -1 for none. */
    public int getPositionForSection(String letter) {
        if ("热".equals(letter)) {
            return 0;
        }
        // Linear scan that returns the first match; for example, letters A, A, B give 2 for "B"
        // and -1 for "C". TextUtils.equals makes a null letter match a singer whose letter is also
        // null.
        for (int i = 0; i < singers.size(); i++) {
            if (TextUtils.equals(letter, singers.get(i).letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return singers.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < singers.size() ? singers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.kg_netmusic_singer_item, parent, false);
        SingerInfo singer = singers.get(position);
        ((TextView) view.findViewById(R.id.kg_singer_item_name)).setText(singer.singerName);
        ImageView photo = (ImageView) view.findViewById(R.id.kg_singer_item_image);
        // Visibility is set on both branches because a recycled cell keeps whatever state its
        // previous bind left.
        if (imageLoader != null) {
            photo.setVisibility(View.VISIBLE);
            imageLoader.loadImage(singer.imageUrl, photo, new ColorDrawable(0xFF3A3F47));
        } else {
            photo.setVisibility(View.GONE);
        }
        return view;
    }
}
