/*
 * Builds a dropdown that lists song menu tag groups inside a scrolling vertical layout. setData
 * only stores the group names and their tag lists; refreshViews must then be called to rebuild
 * every view from them. show anchors the popup below a view. Taps go to whichever listeners are
 * set at tap time, so listeners may be set before or after the views are built.
 */
package com.zaltatro.playerHD.app.netmusic.songmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.bootstrap.widget.expandable.listener.OnChildItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup of all song menu tags: an "all" button, then each group's name with its tags in rows. A
 * tag tap goes to the child item listener (group and tag); refreshViews builds the views from the
 * data set.
 */
public class SongMenuPopup extends PopupWindow {

    /**
     * Tags per horizontal row. Each tag has weight 1, so a full row splits its width four ways.
     */
    private static final int TAGS_PER_ROW = 4;

    private final Context context;
    private final LinearLayout content;
    private List<String> groups = new ArrayList<String>();
    private List<List<String>> children = new ArrayList<List<String>>();
    private View.OnClickListener allClickListener;
    private OnChildItemClickListener<String, String> childItemClickListener;

    public SongMenuPopup(Context context, int width, int height) {
        super(width, height);
        this.context = context;
        ScrollView scroll = new ScrollView(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(content);
        setContentView(scroll);
        setBackgroundDrawable(new ColorDrawable(0xF0263238));
        // Because the window is focusable, outside-touchable and has a background drawable, a
        // touch outside it closes it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setData(List<String> groups, List<List<String>> children) {
        // Null inputs become empty lists, so refreshViews then shows only the "all" button.
        this.groups = groups != null ? groups : new ArrayList<String>();
        this.children = children != null ? children : new ArrayList<List<String>>();
    }

    public void setOnAllClickListener(View.OnClickListener listener) {
        this.allClickListener = listener;
    }

    public void setOnChildItemClickListener(OnChildItemClickListener<String, String> listener) {
        this.childItemClickListener = listener;
    }

    public void show(View anchor, int xoff, int yoff) {
        showAsDropDown(anchor, xoff, yoff);
    }

    public void refreshViews() {
        // Clearing first keeps repeated calls from stacking duplicate buttons and rows.
        content.removeAllViews();
        Button all = new Button(context);
        all.setText(R.string.hd4_all_song_menus);
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allClickListener != null) {
                    allClickListener.onClick(v);
                }
            }
        });
        content.addView(all);
        // Only groups that have both a name and a tag list are shown; surplus entries in the
        // longer list are ignored.
        int groupCount = Math.min(groups.size(), children.size());
        for (int g = 0; g < groupCount; g++) {
            // Copied into final locals so that each tag's click handler keeps its own group and
            // positions.
            final int groupPosition = g;
            final String group = groups.get(g);
            final TextView groupView = new TextView(context);
            groupView.setText(group);
            groupView.setTextColor(0xFFFFFFFF);
            groupView.setPadding(16, 16, 16, 8);
            content.addView(groupView);
            List<String> tags = children.get(g);
            LinearLayout row = null;
            for (int c = 0; c < tags.size(); c++) {
                // A new row starts at tags 0, 4, 8 and so on. With 6 tags the rows hold 4 and 2,
                // and since a row fills the width, each of the last two tags takes half of it. row
                // is set on the first pass, so it is never null below.
                if (c % TAGS_PER_ROW == 0) {
                    row = new LinearLayout(context);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    content.addView(row);
                }
                final int childPosition = c;
                final String tag = tags.get(c);
                TextView tagView = new TextView(context);
                tagView.setText(tag);
                tagView.setTextColor(0xFFE0E0E0);
                tagView.setGravity(Gravity.CENTER);
                tagView.setPadding(8, 12, 8, 12);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (childItemClickListener != null) {
                            // The group's header view is passed as the group view, and the tapped
                            // tag as the child view.
                            childItemClickListener.onChildItemClick(groupView, v, groupPosition, childPosition,
                                    group, tag);
                        }
                    }
                });
                row.addView(tagView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
    }
}
