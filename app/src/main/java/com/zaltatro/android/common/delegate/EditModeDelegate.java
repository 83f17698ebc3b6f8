package com.zaltatro.android.common.delegate;

import androidx.fragment.app.Fragment;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Edit mode of a page's list: items are checked instead of opened; the page hears when the mode
 * starts and ends and how many items are checked.
 */
public class EditModeDelegate {

    /** Page's answers to edit mode. The page overrides the ones it handles. */
    public interface Callback {
        default void onEnterEditMode() {
        }

        default void onEditModeStarted() {
        }

        default void onExitEditMode() {
        }

        default void onTitleChanged(String titleText) {
        }

        default void onCheckedChanged(boolean allChecked) {
        }

        default void onSelectAllChanged(boolean selected) {
        }

        default void onSelectionChanged() {
        }
    }

    private final Callback callback;
    private final ListDelegate listDelegate;
    private boolean editMode;

    public EditModeDelegate(Fragment fragment, Callback callback, ListDelegate listDelegate) {
        this.callback = callback;
        this.listDelegate = listDelegate;
    }

    public void init() {
        editMode = false;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isEditing() {
        return editMode;
    }

    public boolean isInEditMode() {
        return editMode;
    }

    public void enterEditMode() {
        ListView list = currentList();
        if (list == null || editMode) {
            return;
        }
        editMode = true;
        list.clearChoices();
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setAdapterEditMode(list, true);
        if (callback != null) {
            callback.onEnterEditMode();
            callback.onEditModeStarted();
        }
        onItemChecked();
    }

    public void exitEditMode() {
        if (!editMode) {
            return;
        }
        editMode = false;
        ListView list = currentList();
        if (list != null) {
            list.clearChoices();
            list.setChoiceMode(ListView.CHOICE_MODE_NONE);
            setAdapterEditMode(list, false);
            list.invalidateViews();
        }
        if (callback != null) {
            callback.onExitEditMode();
        }
    }

    // The list's adapter draws its rows with check boxes while in edit mode.
    private static void setAdapterEditMode(ListView list, boolean on) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof com.zaltatro.android.common.adapter.BaseListAdapter) {
            ((com.zaltatro.android.common.adapter.BaseListAdapter<?>) adapter).setEditMode(on);
        }
    }

    /** An item was checked or unchecked: tells the page the count and whether all are checked. */
    void onItemChecked() {
        ListView list = currentList();
        if (list == null || callback == null) {
            return;
        }
        int checked = list.getCheckedItemCount();
        ListAdapter adapter = list.getAdapter();
        int total = adapter != null ? adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() : 0;
        boolean all = total > 0 && checked >= total;
        callback.onTitleChanged(checked == 0 && title != null ? title : "已选择" + checked + "项");
        callback.onCheckedChanged(all);
        callback.onSelectAllChanged(all);
        callback.onSelectionChanged();
    }

    /**
     * Broadcasts of the edit bar's actions on a list's checked songs ("type" extra: 1 cloud songs,
     * 2 local entries): 0 delete them, 1 add them to a list, 2 the deletion was made in the
     * database, 3 delete them from the cloud list.
     */
    public static final String[] ACTIONS = {
            "com.zaltatro.playerHD.edit_mode.delete",
            "com.zaltatro.playerHD.edit_mode.add_to_list",
            "com.zaltatro.playerHD.edit_mode.deleted",
            "com.zaltatro.playerHD.edit_mode.cloud_delete"
    };

    private ListView editList;
    private long playlistId;
    private int editType;
    private String sourcePath;
    private String title;

    /** Edit mode of this kind (see setEditType). */
    public void enterEditMode(int editType) {
        setEditType(editType);
        enterEditMode();
    }

    /** Edit mode on the given list (a page whose list is not the list delegate's). */
    public void enterEditMode(ListAdapter adapter, ListView list) {
        editList = list;
        if (list != null && list.getAdapter() == null && adapter != null) {
            list.setAdapter(adapter);
        }
        enterEditMode();
    }

    private ListView currentList() {
        return editList != null ? editList : listDelegate.getListView();
    }

    /** Checks every item, or none when all are checked. */
    public void toggleSelectAll() {
        ListView list = currentList();
        if (list == null || !editMode) {
            return;
        }
        boolean check = !isAllSelected();
        int headers = list.getHeaderViewsCount();
        ListAdapter adapter = list.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount() - list.getFooterViewsCount();
        for (int i = headers; i < count; i++) {
            list.setItemChecked(i, check);
        }
        onItemChecked();
    }

    public boolean isAllSelected() {
        ListView list = currentList();
        if (list == null) {
            return false;
        }
        ListAdapter adapter = list.getAdapter();
        int total = adapter != null ? adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() : 0;
        return total > 0 && list.getCheckedItemCount() >= total;
    }

    /** The list (playlist id), kind of edit and statistics path the edit bar's actions name. */
    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /** The statistics path of the page (the local music pages' name for setSourcePath). */
    public void setStatKey(String statKey) {
        setSourcePath(statKey);
    }

    /** The page the edit comes from (its kind of edit). */
    public void setFrom(int from) {
        setEditType(from);
    }

    /** The title the page was opened with, shown while nothing is checked. */
    public void setTitleKey(String titleKey) {
        setTitle(titleKey);
    }

    /** Title shown while nothing is checked. */
    public void setTitle(String title) {
        this.title = title;
        if (callback != null && editMode) {
            callback.onTitleChanged(title);
        }
    }

    public void updateSkin() {
        ListView list = listDelegate.getListView();
        if (list != null) {
            list.invalidateViews();
        }
    }

    /** Leaving the page for another screen ends edit mode. */
    public void onStartActivity(Intent intent) {
        exitEditMode();
    }

    public void release() {
        exitEditMode();
    }
}
