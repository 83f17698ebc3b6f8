package com.zaltatro.playerHD.bootstrap.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag picker: per group a line with the group's view and its tags' views in a horizontal scroll;
 * the groups sit groupsPerRow to a row. Views are made from the given view classes (Context
 * constructor; text views get the data's text). One tag is selected at a time; a tap selects it
 * and tells the listeners.
 */
public class TagMenu<G, C> {

    /** A tag was tapped: the scroll it sits in, its view, its group and position, the group's and its data. */
    public interface OnItemClickListener<G, C> {
        void onItemClick(View scrollView, View card, int group, int child, G titleName, C tagName);
    }

    private final Context context;
    private final Class<? extends View> groupViewClass;
    private final int groupsPerRow;
    private final Class<? extends View> childViewClass;
    private OnItemClickListener<G, C>[] listeners;
    private final List<List<View>> childViews = new ArrayList<List<View>>();

    public TagMenu(Context context, Class<? extends View> groupViewClass, int groupsPerRow,
            Class<? extends View> childViewClass) {
        this.context = context;
        this.groupViewClass = groupViewClass;
        this.groupsPerRow = Math.max(groupsPerRow, 1);
        this.childViewClass = childViewClass;
    }

    public void setOnItemClickListeners(OnItemClickListener<G, C>[] listeners) {
        this.listeners = listeners;
    }

    public void bind(ViewGroup container, final List<G> groups, final List<List<C>> children) {
        container.removeAllViews();
        childViews.clear();
        LinearLayout row = null;
        int count = Math.min(groups.size(), children.size());
        for (int g = 0; g < count; g++) {
            if (g % groupsPerRow == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                container.addView(row);
            }
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.addView(create(groupViewClass, groups.get(g)));
            final HorizontalScrollView scroll = new HorizontalScrollView(context);
            LinearLayout tags = new LinearLayout(context);
            tags.setOrientation(LinearLayout.HORIZONTAL);
            scroll.addView(tags);
            line.addView(scroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            List<View> views = new ArrayList<View>();
            List<C> groupChildren = children.get(g);
            for (int c = 0; c < groupChildren.size(); c++) {
                final int group = g;
                final int child = c;
                View card = create(childViewClass, groupChildren.get(c));
                card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(group, child);
                        if (listeners != null) {
                            for (OnItemClickListener<G, C> l : listeners) {
                                if (l != null) {
                                    l.onItemClick(scroll, v, group, child, groups.get(group),
                                            children.get(group).get(child));
                                }
                            }
                        }
                    }
                });
                tags.addView(card);
                views.add(card);
            }
            childViews.add(views);
            row.addView(line, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /** Marks the tag at (group, child) selected and every other one not. */
    public void select(int group, int child) {
        for (int g = 0; g < childViews.size(); g++) {
            List<View> views = childViews.get(g);
            for (int c = 0; c < views.size(); c++) {
                views.get(c).setSelected(g == group && c == child);
            }
        }
    }

    private View create(Class<? extends View> viewClass, Object data) {
        View view;
        try {
            view = viewClass.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no (Context) constructor: " + viewClass, e);
        }
        if (view instanceof TextView) {
            ((TextView) view).setText(String.valueOf(data));
        }
        return view;
    }
}
