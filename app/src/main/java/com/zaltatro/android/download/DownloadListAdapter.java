/*
 * Presents two task lists as one list, with every downloading task placed before every downloaded
 * task, so a position is mapped to a group and a task by comparing it with the size of the
 * downloading list. setData and setDownloadingTasks keep their own copies of the lists, but
 * fileMap is kept as passed, so the caller's later edits to it show at the next redraw. The
 * adapter is also the list's scroll listener: each scroll hands the first visible position to the
 * pinned-header list, which then calls getHeaderState and configurePinnedHeader.
 */
package com.zaltatro.android.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.entity.DownloadTask;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The download manager's list: the downloading tasks (group 0) above the downloaded ones
 * (group 1). Rows name the song (from its file), show the task's state and a delete button (the
 * page's click listener, the task as tag R.id.download_delete); downloaded rows also open the
 * song menu, whose picks go to the list's menu listener. The pinned header names the group of
 * the first row shown.
 */
public class DownloadListAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        PinnedHeaderListView.PinnedHeaderAdapter {

    /**
     * Values returned by getGroupType, which depends only on the position and the current size of
     * the downloading list.
     */
    public static final int GROUP_DOWNLOADING = 0;
    public static final int GROUP_DOWNLOADED = 1;

    private final Context context;
    private final ListDelegate.ItemMenuListener menuListener;
    private final View.OnClickListener clickListener;
    private final Menu rowMenu;
    /**
     * The two lists are shallow copies made in setData or setDownloadingTasks, so the caller's
     * list edits need another setData call to show, while changes to the shared DownloadTask
     * objects show at the next redraw.
     */
    private List<DownloadTask> downloading = new ArrayList<>();
    private List<DownloadTask> downloaded = new ArrayList<>();
    private Map<Long, KGFile> fileMap = new HashMap<>();
    // some downloading task runs or waits: the downloading rows read "downloading", else "paused"
    private boolean hasRunningTasks;

    public DownloadListAdapter(Fragment fragment, List<DownloadTask> downloading, List<DownloadTask> downloaded,
                               Map<Long, KGFile> fileMap, ListDelegate.ItemMenuListener menuListener,
                               View.OnClickListener clickListener, Menu rowMenu) {
        this.context = fragment.getActivity();
        this.menuListener = menuListener;
        this.clickListener = clickListener;
        this.rowMenu = rowMenu;
        setData(downloading, downloaded, fileMap);
    }

    public void setData(List<DownloadTask> downloading, List<DownloadTask> downloaded, Map<Long, KGFile> fileMap) {
        // A null list becomes an empty one, so getCount and getItem never have to check for null.
        this.downloading = downloading != null ? new ArrayList<>(downloading) : new ArrayList<DownloadTask>();
        this.downloaded = downloaded != null ? new ArrayList<>(downloaded) : new ArrayList<DownloadTask>();
        this.fileMap = fileMap != null ? fileMap : new HashMap<Long, KGFile>();
        notifyDataSetChanged();
    }

    public void setDownloadingTasks(List<DownloadTask> tasks) {
        downloading = tasks != null ? new ArrayList<>(tasks) : new ArrayList<DownloadTask>();
        notifyDataSetChanged();
    }

    /**
     * Clears only the adapter's own copy; the list the caller passed in is untouched.
     */
    public void clearDownloadingTasks() {
        downloading.clear();
        notifyDataSetChanged();
    }

    public DownloadTask[] getDownloadingTaskArray() {
        return downloading.toArray(new DownloadTask[0]);
    }

    public DownloadTask[] getDownloadedTaskArray() {
        return downloaded.toArray(new DownloadTask[0]);
    }

    /**
     * Does not notify the list itself; the new flag is read at the next getView.
     */
    public void setHasRunningTasks(boolean running) {
        hasRunningTasks = running;
    }

    /** GROUP_DOWNLOADING or GROUP_DOWNLOADED. */
    public int getGroupType(int position) {
        // Example: with 3 downloading and 2 downloaded tasks, positions 0 to 2 are group 0 and
        // positions 3 to 4 are group 1.
        return position < downloading.size() ? GROUP_DOWNLOADING : GROUP_DOWNLOADED;
    }

    @Override
    public int getCount() {
        return downloading.size() + downloaded.size();
    }

    @Override
    public DownloadTask getItem(int position) {
        // A position outside the list returns null, but getView reads the task without a null
        // check.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        // Example: with 3 downloading tasks, position 4 returns downloaded.get(1).
        return position < downloading.size() ? downloading.get(position) : downloaded.get(position - downloading.size());
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes when rows are added or removed above it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kg_download_list_item, parent, false);
        }
        DownloadTask task = getItem(position);
        // The name is left blank when the task's file id has no entry in fileMap.
        KGFile file = fileMap.get(task.getFileId());
        ((TextView) convertView.findViewById(R.id.download_item_name)).setText(
                file != null ? file.getDisplayName() : "");
        ((TextView) convertView.findViewById(R.id.download_item_state)).setText(stateText(task, position));
        View delete = convertView.findViewById(R.id.download_delete_layout);
        // Stored under the R.id.download_delete key so the shared click listener can get the task
        // back from the view.
        delete.setTag(R.id.download_delete, task);
        delete.setOnClickListener(clickListener);
        View menu = convertView.findViewById(R.id.download_item_menu);
        boolean isDownloaded = getGroupType(position) == GROUP_DOWNLOADED;
        // With no menu listener the menu counts as enabled, so only the group and rowMenu decide
        // whether it shows.
        boolean menuEnabled = menuListener == null || menuListener.isMenuEnabled(position);
        menu.setVisibility(isDownloaded && rowMenu != null && menuEnabled ? View.VISIBLE : View.GONE);
        // A new listener on each bind captures this position, so a recycled row opens the menu for
        // the row it now shows.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRowMenu(v, position);
            }
        });
        return convertView;
    }

    private String stateText(DownloadTask task, int position) {
        if (getGroupType(position) == GROUP_DOWNLOADED) {
            return "";
        }
        // codes of DownloadTask.applyDownloadState: 2 downloading, 4 failed, 5 paused, 6 waiting
        switch (task.getDownloadState()) {
            case 2:
                // Percent is downloadSize*100/fileSize, truncated to an int; 3,000,000 of
                // 4,000,000 bytes shows 75. A zero or unknown size falls back to the plain
                // downloading text.
                if (task.getFileSize() > 0) {
                    return context.getString(R.string.kg_download_state_progress,
                            (int) (task.getDownloadSize() * 100 / task.getFileSize()));
                }
                return context.getString(R.string.kg_download_state_downloading);
            case 4:
                return context.getString(R.string.kg_download_state_failed);
            case 6:
                // Waiting tasks read as waiting only while hasRunningTasks is set, and as paused
                // otherwise.
                return context.getString(hasRunningTasks ? R.string.kg_download_state_waiting
                        : R.string.kg_download_state_paused);
            // Code 5 and any unlisted code read as paused.
            default:
                return context.getString(R.string.kg_download_state_paused);
        }
    }

    private void showRowMenu(final View anchor, final int position) {
        PopupMenu popup = new PopupMenu(context, anchor);
        // Copies each item's group, id, order and title into a fresh popup, so the menu listener
        // receives the same item ids as rowMenu.
        for (int i = 0; i < rowMenu.size(); i++) {
            MenuItem item = rowMenu.getItem(i);
            popup.getMenu().add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (menuListener != null) {
                    menuListener.onMenuItemClick(item, position, anchor);
                }
                // Returns true even without a listener, so the click counts as handled.
                return true;
            }
        });
        popup.show();
    }

    // ---- pinned group header ----

    @Override
    public int getHeaderState(int position) {
        // Example: with 3 downloading tasks, position 2 returns 2 because position 3 is in group
        // 1; position 4 returns 1.
        if (position < 0 || getCount() == 0) {
            return 0;
        }
        // the row after the first one starts the other group: the header is pushed up
        if (position + 1 < getCount() && getGroupType(position + 1) != getGroupType(position)) {
            return 2;
        }
        return 1;
    }

    @Override
    public void configurePinnedHeader(View v, int position, int alpha) {
        TextView title = (TextView) v.findViewById(R.id.download_group_title);
        if (title != null) {
            // The count is the size of the whole group's list, not the number of rows on screen.
            title.setText(getGroupType(position) == GROUP_DOWNLOADING
                    ? context.getString(R.string.kg_download_group_downloading, downloading.size())
                    : context.getString(R.string.kg_download_group_downloaded, downloaded.size()));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Other list types get no header update.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }
}
