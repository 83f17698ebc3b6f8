/*
 * Holds net bill entries appended page by page and draws each with a title, an optional singer
 * line and a picture loaded by the adapter's own ImageLoader2 using the image cache directory.
 * tagType decides whether the singer line may show. When a tag click listener is set, each row
 * carries its Integer position as tag and gets that listener. columnCount is only stored here,
 * never below 1, for whoever reads getColumnCount.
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

import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.entity.NetBillEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of net bills (albums, song lists, sub-categories): picture, title and singer. With a tag
 * click listener each row hands its position (the view's tag) to it; a wrapping adapter lays the
 * rows out in getColumnCount() columns.
 */
public class TagListAdapter extends BaseAdapter {

    private final Context context;
    private final List<NetBillEntry> bills = new ArrayList<NetBillEntry>();
    private final ImageLoader2 imageLoader;
    private View.OnClickListener tagClickListener;
    /**
     * Default is one column.
     */
    private int columnCount = 1;
    private int tagType;

    public TagListAdapter(Context context) {
        this.context = context;
        // Each adapter creates its own loader, which release cancels and frees.
        this.imageLoader = new ImageLoader2(context, PathConstants.IMAGE_CACHE_DIR);
    }

    /** 0: label lists (title and singer); else the singer line is left out. */
    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public void setOnTagClickListener(View.OnClickListener listener) {
        this.tagClickListener = listener;
    }

    public void setColumnCount(int columnCount) {
        // Values below 1 become 1; for example, 0 or -2 give 1.
        this.columnCount = Math.max(columnCount, 1);
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void addBills(List<NetBillEntry> page) {
        if (page != null) {
            bills.addAll(page);
        }
        // This notifies even when page is null and nothing was added.
        notifyDataSetChanged();
    }

    public void clear() {
        bills.clear();
        notifyDataSetChanged();
    }

    public void release() {
        imageLoader.cancelAll();
        // Pending loads are cancelled before the loader is released.
        imageLoader.release();
    }

    @Override
    public int getCount() {
        return bills.size();
    }

    @Override
    public Object getItem(int position) {
        return bills.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.net_bill_list_item, parent, false);
        }
        NetBillEntry bill = bills.get(position);
        ((TextView) convertView.findViewById(R.id.net_bill_title)).setText(bill.getTitle());
        TextView singer = (TextView) convertView.findViewById(R.id.net_bill_singer);
        singer.setText(bill.getSinger());
        // Only tagType 0 shows the singer, and only when the bill has one.
        singer.setVisibility(tagType == 0 && bill.getSinger() != null ? View.VISIBLE : View.GONE);
        ImageView icon = (ImageView) convertView.findViewById(R.id.net_bill_icon);
        imageLoader.loadImage(bill.getImageUrl(), icon, new ColorDrawable(0xFF555555));
        if (tagClickListener != null) {
            // The tag is an Integer position, so the listener reads getTag() as Integer to find
            // the bill.
            convertView.setTag(Integer.valueOf(position));
            convertView.setOnClickListener(tagClickListener);
        }
        return convertView;
    }
}
