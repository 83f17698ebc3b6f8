/*
 * Lists the caller's account names, one row per entry, each with a name and a × mark. The list is
 * held by reference, so removeItem also changes the caller's list. Rows are built in code and
 * reused when the list view passes back an earlier row. A tap on × only reports the row's position
 * to the listener, which decides whether to call removeItem.
 */
package com.zaltatro.common.useraccount.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The saved account names under the login name field: each row the name and a delete mark.
 */
public class UserNameAdapter extends BaseAdapter {

    public interface OnDeleteClickListener {
        void onDelete(int index);
    }

    private final Context context;
    private final List<String> names;
    private OnDeleteClickListener onDeleteClickListener;

    public UserNameAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        onDeleteClickListener = listener;
    }

    /**
     * Like getItem, this throws for an index outside the list.
     */
    public String getName(int index) {
        return names.get(index);
    }

    /**
     * remove(int) removes by position; later names shift down one place, and notifyDataSetChanged
     * redraws rows with their new positions.
     */
    public void removeItem(int index) {
        names.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change after a removal.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView name;
        TextView delete;
        // A reused row is read back by child order: the name first, then the × mark, as added in
        // the branch below.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            name = (TextView) row.getChildAt(0);
            delete = (TextView) row.getChildAt(1);
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            name = new TextView(context);
            name.setTextColor(0xFF333333);
            // A width of 0 with weight 1 makes the name take all the remaining width, which pushes
            // × to the right edge.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            delete = new TextView(context);
            delete.setText("×");
            delete.setTextColor(0xFF999999);
            row.addView(delete, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        name.setText(names.get(position));
        // A new listener is set on every bind, so a reused row reports its current position, not
        // the one it was first built for.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping × does nothing.
                if (onDeleteClickListener != null) {
                    onDeleteClickListener.onDelete(position);
                }
            }
        });
        return row;
    }
}
