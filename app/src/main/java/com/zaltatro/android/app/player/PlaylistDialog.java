package com.zaltatro.android.app.player;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.playerHD.R;

/**
 * The player's queue popup: title (where the queue comes from), the queued songs (MenuHolder)
 * scrolled to the playing one, and a clear button.
 */
public class PlaylistDialog extends PopupWindow {

    private final ListView listView;
    private final TextView titleView;
    private final View clearButton;
    private MenuHolder menuHolder;
    private final Context context;

    public PlaylistDialog(Context context) {
        super(context);
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.player_queue_dialog, null);
        listView = (ListView) root.findViewById(R.id.player_queue_list);
        titleView = (TextView) root.findViewById(R.id.player_queue_title);
        clearButton = root.findViewById(R.id.player_queue_clear);
        setContentView(root);
        setWidth(DisplayUtil.dpToPx(context, 300));
        setHeight(DisplayUtil.dpToPx(context, 400));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnClearClickListener(View.OnClickListener listener) {
        clearButton.setOnClickListener(listener);
    }

    public void setMenuHolder(MenuHolder holder) {
        menuHolder = holder;
        if (listView.getAdapter() != holder) {
            listView.setAdapter(holder);
        }
    }

    public void setSourceName(String name) {
        titleView.setText(name);
    }

    /** New rows shown, the playing one scrolled into view. */
    public void refresh() {
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
        if (menuHolder != null && menuHolder.getCurrentPosition() >= 0) {
            listView.setSelection(menuHolder.getCurrentPosition());
        }
    }

    private int horizontalOffset;

    /** How far from the window's side (gravity) the popup shows, in pixels. */
    public void setHorizontalOffset(int offset) {
        horizontalOffset = offset;
    }

    /** Shows the popup at the given side of the window, above the anchor's bottom. */
    public void show(View anchor, int gravity) {
        refresh();
        showAtLocation(anchor, gravity, horizontalOffset, anchor.getHeight());
    }

    /** Shows the popup at the gravity (Gravity bits) of the window the anchor is in (no anchor: the activity's window). */
    public void showAt(View anchor, int gravity) {
        refresh();
        if (anchor == null && context instanceof android.app.Activity) {
            anchor = ((android.app.Activity) context).getWindow().getDecorView();
        }
        showAtLocation(anchor, gravity == 0 ? Gravity.CENTER : gravity, horizontalOffset, 0);
    }
}
