package com.zaltatro.playerHD.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups of playlists for the add-to dialog: each group has a title, its playlists (children)
 * and a state (1 open, 0 closed) shown in its header. A tap on a header goes to the group click
 * listener with the group's position as the view's tag.
 */
public class LocalMusicAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List titles = new ArrayList();
    private final List items = new ArrayList();
    private final List<Integer> types = new ArrayList<Integer>();
    private View.OnClickListener groupClickListener;

    /** listView: the list that shows the groups. */
    public LocalMusicAdapter(Context context, ExpandableListView listView) {
        this.context = context;
    }

    public void setGroupClickListener(View.OnClickListener listener) {
        this.groupClickListener = listener;
    }

    /** Replaces the groups' titles (all groups closed). */
    public void setGroupTitles(List groupTitles) {
        titles.clear();
        types.clear();
        for (Object title : groupTitles) {
            titles.add(title);
            types.add(0);
        }
    }

    /** Replaces the groups' playlists, one list per group (null: an empty group). */
    public void setGroupItems(List groupItems) {
        items.clear();
        items.addAll(groupItems);
    }

    /** Adds a group after the others, open or closed. */
    public void addGroupTitle(String title, boolean expanded) {
        titles.add(title);
        types.add(expanded ? 1 : 0);
    }

    /** Sets the playlists of a group. */
    public void addGroupItems(int group, List playlists) {
        while (items.size() <= group) {
            items.add(null);
        }
        items.set(group, playlists);
    }

    /** 1 when the group shows open, 0 closed. */
    public void setGroupType(int group, int type) {
        if (group >= 0 && group < types.size()) {
            types.set(group, type);
            notifyDataSetChanged();
        }
    }

    private List children(int group) {
        Object list = group < items.size() ? items.get(group) : null;
        return list == null ? new ArrayList() : (List) list;
    }

    @Override
    public int getGroupCount() {
        return titles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return ((Playlist) getChild(groupPosition, childPosition)).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hd2_playlist_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.hd2_group_title)).setText(String.valueOf(titles.get(groupPosition)));
        ((TextView) convertView.findViewById(R.id.hd2_group_state)).setText(types.get(groupPosition) == 1 ? "▲" : "▼");
        convertView.setTag(groupPosition);
        convertView.setOnClickListener(groupClickListener);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hd2_playlist_child_item, parent, false);
        }
        ((TextView) convertView).setText(((Playlist) getChild(groupPosition, childPosition)).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
