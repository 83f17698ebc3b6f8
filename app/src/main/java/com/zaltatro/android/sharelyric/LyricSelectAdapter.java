/*
 * Shows lyric lines as checkable rows and tracks which positions are checked. getView splits a
 * line in two with LyricTextUtils.splitText once a width is set, paints checked rows, and records
 * each row's holder by position in holders so callers can reach the row views. toggleItem flips
 * one position in the checked set, repaints the row it is given and reports the new count to the
 * listener. setLyricLines sizes holders to the line count, so it has to run before rows are drawn
 * for holders to fill.
 */
package com.zaltatro.android.sharelyric;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

import java.util.HashSet;
import java.util.Set;

/**
 * The lyric rows of the share page, each checkable. A row wider than the list is shown on two
 * lines; checked rows are marked with the selection colour.
 */
public class LyricSelectAdapter extends BaseAdapter {

    /** Told how many rows are checked after each change. */
    public interface LyricSelectListener {
        void onCheckedSizeChanged(int size);
    }

    /** The views of one row; indexed by the row's position. */
    public static class LyricLineHolder {
        public View rowView;
        public TextView firstLineView;
        public TextView secondLineView;
        public boolean hasSecondLine;
    }

    private final Context context;
    private final LyricSelectListener listener;
    private String[] lyricLines = {};
    /**
     * getCheckedRows returns this same set object, so changes a caller makes through it are seen
     * here.
     */
    private Set<Integer> checkedRows = new HashSet<>();
    /**
     * Entries stay null until their row is drawn. A recycled row's holder is written again under
     * its new position, so two entries can share one holder.
     */
    private LyricLineHolder[] holders = new LyricLineHolder[0];
    /**
     * Stays 0 until setWidth is called, and 0 turns off splitting in getView.
     */
    private int width;

    public LyricSelectAdapter(Context context, LyricSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setLyricLines(String[] lines) {
        lyricLines = lines != null ? lines : new String[0];
        // A fresh array of nulls, one per line. Holders from the previous lines are dropped.
        holders = new LyricLineHolder[lyricLines.length];
    }

    public String[] getLyricLines() {
        return lyricLines;
    }

    public Set<Integer> getCheckedRows() {
        return checkedRows;
    }

    public void setCheckedRows(Set<Integer> rows) {
        checkedRows = rows != null ? rows : new HashSet<Integer>();
    }

    /** Width (px) of a lyric line; text beyond it goes to the row's second line. */
    public void setWidth(int width) {
        this.width = width;
    }

    public LyricLineHolder[] getHolders() {
        return holders;
    }

    /** Checks or unchecks the row and tells the listener the new count. */
    public void toggleItem(int position, View view) {
        // Set.remove returns false when the position was not checked, so one call either unchecks
        // or checks. Toggling position 3 twice leaves the set as it was.
        if (!checkedRows.remove(position)) {
            checkedRows.add(position);
        }
        markChecked(view, checkedRows.contains(position));
        if (listener != null) {
            listener.onCheckedSizeChanged(checkedRows.size());
        }
    }

    @Override
    public int getCount() {
        return lyricLines.length;
    }

    @Override
    public String getItem(int position) {
        return lyricLines[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LyricLineHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_lyric_item, parent, false);
            holder = new LyricLineHolder();
            holder.rowView = convertView;
            holder.firstLineView = (TextView) convertView.findViewById(R.id.lyric_first_line);
            holder.secondLineView = (TextView) convertView.findViewById(R.id.lyric_second_line);
            convertView.setTag(holder);
        } else {
            holder = (LyricLineHolder) convertView.getTag();
        }
        // Without a width, each line stays whole. With width 300 and a line measuring 420 px,
        // splitText returns the part that fits and the rest.
        String[] parts = width > 0
                ? LyricTextUtils.splitText(lyricLines[position], width, holder.firstLineView.getPaint())
                : new String[]{lyricLines[position]};
        // splitText returns null only for a null line, which is shown as empty text.
        holder.firstLineView.setText(parts != null && parts.length > 0 ? parts[0] : "");
        holder.hasSecondLine = parts != null && parts.length > 1;
        holder.secondLineView.setText(holder.hasSecondLine ? parts[1] : "");
        // GONE, so a one-line row reserves no space for the empty second line.
        holder.secondLineView.setVisibility(holder.hasSecondLine ? View.VISIBLE : View.GONE);
        markChecked(convertView, checkedRows.contains(position));
        if (position < holders.length) {
            holders[position] = holder;
        }
        return convertView;
    }

    private void markChecked(View row, boolean checked) {
        if (row != null) {
            // 0 is a fully transparent colour, so an unchecked row shows what lies behind it.
            row.setBackgroundColor(checked ? context.getResources().getColor(R.color.share_lyric_selected_item_color) : 0);
        }
    }
}
