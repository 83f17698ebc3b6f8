package com.zaltatro.playerHD.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.ContextMenuCallback;
import com.zaltatro.playerHD.adapter.PlaylistAdapter3;

/**
 * The play queue over the playing bar: the queue's rows (a tap plays), a clear and a close button
 * (the list click listener), rows' menus to the menu callback.
 */
public class QueuePopup extends PopupWindow {

    private final PlaylistAdapter3 adapter;
    private final ListView listView;

    public QueuePopup(Context context, PlaylistAdapter3 adapter, AdapterView.OnItemClickListener itemClick,
            View.OnClickListener listClick, ContextMenuCallback menuCallback) {
        super(context);
        this.adapter = adapter;
        View content = LayoutInflater.from(context).inflate(R.layout.hd1b_queue_popup, null);
        listView = (ListView) content.findViewById(R.id.queue_popup_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClick);
        content.findViewById(R.id.queue_popup_clear).setOnClickListener(listClick);
        content.findViewById(R.id.queue_popup_close).setOnClickListener(listClick);
        setContentView(content);
        float density = context.getResources().getDisplayMetrics().density;
        setWidth((int) (360 * density));
        setHeight((int) (480 * density));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /** Reads the queue again. */
    public void refresh() {
        adapter.refresh();
    }

    /** Scrolls the list to the row (clamped to the queue). */
    public void setSelectionIndex(int index) {
        listView.setSelection(Math.max(0, Math.min(index, adapter.getCount() - 1)));
    }

    /** Shows the queue (read again) at the anchor's window, placed by gravity. */
    public void showAt(View anchor, int gravity) {
        refresh();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int offsetY = anchor.getRootView().getHeight() - location[1];
        showAtLocation(anchor, gravity, 0, offsetY);
    }
}
