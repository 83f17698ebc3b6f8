/*
 * Feeds the download manager's expandable list with two groups whose rows come from groupChildren,
 * indexed by group position. The caller sets groupStates and the downloading flag, and
 * getGroupView reads them whenever it builds a header. A header shows its title, child count and
 * arrow, and only the buttons that fit its group. getChildView binds each row by the child's type,
 * a download record or a song, and wires its controls to the listeners given at construction. No
 * setter here calls notifyDataSetChanged, so new flags and states appear only once the list
 * rebuilds its views.
 */
package com.zaltatro.playerHD.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.downloader.DownloadInfo;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.widget.MenuPopupWindow;

import java.util.List;

/**
 * The download manager's two groups: 0 the downloads in progress (DownloadInfo: name, progress,
 * a delete icon tagged with its record under R.id.download_delete), 1 the downloaded songs
 * (KGSong: name, singer and a menu button whose items go to the menu listener). Each group header
 * carries the group buttons (start/pause all, cancel all, edit) that go to the header listener;
 * the start button reads "pause all" while something downloads. A tap on a row goes to the child
 * click listener. Group state 1 shows open.
 */
public class DownloadExpandAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final ExpandableListView listView;
    private final List groupTitles;
    private final List groupChildren;
    private final View.OnClickListener deleteListener;
    private final ExpandableListView.OnChildClickListener childClickListener;
    private final ItemMenuListener menuListener;
    private final View.OnClickListener headerListener;
    private final Context menuContext;
    private final Menu menu;
    /**
     * One state per group, indexed by group position in getGroupView. A state of 1 draws the up
     * arrow and any other value draws the down arrow.
     */
    private final int[] groupStates = new int[2];
    private boolean downloading;

    public DownloadExpandAdapter(Context context, ExpandableListView listView, List groupTitles, List groupChildren,
            View.OnClickListener deleteListener, ExpandableListView.OnChildClickListener childClickListener,
            ItemMenuListener menuListener, View.OnClickListener headerListener, Context menuContext, Menu menu) {
        this.context = context;
        this.listView = listView;
        this.groupTitles = groupTitles;
        this.groupChildren = groupChildren;
        this.deleteListener = deleteListener;
        this.childClickListener = childClickListener;
        this.menuListener = menuListener;
        this.headerListener = headerListener;
        this.menuContext = menuContext;
        this.menu = menu;
    }

    public void setGroupState(int group, int state) {
        // Group indexes outside 0 and 1 are ignored.
        if (group >= 0 && group < groupStates.length) {
            groupStates[group] = state;
        }
    }

    /** Whether some download runs or waits (the start button then pauses all). */
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /** The downloads in progress (group 0). */
    public DownloadInfo[] getDownloadInfos() {
        List list = children(0);
        // The array has the list's size and is filled in list order.
        return (DownloadInfo[]) list.toArray(new DownloadInfo[list.size()]);
    }

    /** The downloaded songs (group 1). */
    public List<KGSong> getSongs() {
        // Returns the group's own list, not a copy, or a fresh empty list when group 1 has no
        // entry.
        return children(1);
    }

    private List children(int group) {
        // A group with no entry in groupChildren counts as empty. The new list made for it is not
        // stored, so anything added to it is lost.
        return group < groupChildren.size() ? (List) groupChildren.get(group) : new java.util.ArrayList();
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List list = children(groupPosition);
        // A position outside the group gives null, and getChildView then matches neither type
        // branch.
        return childPosition >= 0 && childPosition < list.size() ? list.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within a group, so two groups share ids; hasStableIds returning false
        // is consistent with that.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recycled headers are reused as they are, which is why every text, visibility and
        // listener below is set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hd2_download_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.hd2_group_title)).setText(
                groupTitles.get(groupPosition) + "(" + getChildrenCount(groupPosition) + ")"
                        + (groupStates[groupPosition] == 1 ? " ▲" : " ▼"));
        Button start = (Button) convertView.findViewById(R.id.download_all_start);
        View cancel = convertView.findViewById(R.id.download_all_delete);
        View edit = convertView.findViewById(R.id.download_edit);
        // The start and cancel buttons show only on group 0 when it has rows, and edit shows only
        // on group 1 when it has songs. For example, with 2 downloads and 0 songs, the group 0
        // header shows start and cancel, and the group 1 header shows no buttons.
        boolean inProgress = groupPosition == 0;
        start.setVisibility(inProgress && getChildrenCount(0) > 0 ? View.VISIBLE : View.GONE);
        cancel.setVisibility(inProgress && getChildrenCount(0) > 0 ? View.VISIBLE : View.GONE);
        edit.setVisibility(!inProgress && getChildrenCount(1) > 0 ? View.VISIBLE : View.GONE);
        start.setText(downloading ? R.string.hd2_pause_all : R.string.download_all_start);
        // All three buttons share headerListener, which must tell them apart by the clicked view.
        start.setOnClickListener(headerListener);
        cancel.setOnClickListener(headerListener);
        edit.setOnClickListener(headerListener);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hd2_download_child_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.hd2_download_name);
        TextView state = (TextView) convertView.findViewById(R.id.hd2_download_state);
        View delete = convertView.findViewById(R.id.hd2_download_delete);
        View menuButton = convertView.findViewById(R.id.hd2_download_menu);
        // A final copy of the row view, so the anonymous listeners below can capture it.
        final View row = convertView;
        Object child = getChild(groupPosition, childPosition);
        if (child instanceof DownloadInfo) {
            DownloadInfo info = (DownloadInfo) child;
            name.setText(info.getTitle());
            // Multiplying before the integer division keeps precision. For example, 2,500,000 of
            // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25. A size of 0 shows 0 and avoids
            // dividing by zero.
            int percent = info.getFileSize() > 0 ? (int) (info.getDownloadedSize() * 100 / info.getFileSize()) : 0;
            state.setText(context.getString(R.string.hd2_download_progress, percent));
            delete.setVisibility(View.VISIBLE);
            // The record is stored under this key, so deleteListener can read which download the
            // icon belongs to.
            delete.setTag(R.id.download_delete, info);
            delete.setOnClickListener(deleteListener);
            // Both icons' visibility is set in each branch, because a recycled row may come from
            // the other group and still show its icons.
            menuButton.setVisibility(View.GONE);
        } else if (child instanceof KGSong) {
            KGSong song = (KGSong) child;
            name.setText(song.getDisplayName());
            state.setText(song.getSingerName());
            delete.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Each tap builds a new popup, and the picked item is passed on with the group
                    // and child positions captured when the row was bound.
                    new MenuPopupWindow(menuContext, new MenuPopupWindow.Callback() {
                        @Override
                        public void onMenuItemClick(MenuItem item) {
                            menuListener.onMenuItemClick(item, groupPosition, childPosition, row);
                        }
                    }).showMenuPopup(v, menu);
                }
            });
        }
        // The row's own click listener is replaced on every bind, so a recycled row reports its
        // current positions and child id to childClickListener.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childClickListener.onChildClick(listView, v, groupPosition, childPosition,
                        getChildId(groupPosition, childPosition));
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
