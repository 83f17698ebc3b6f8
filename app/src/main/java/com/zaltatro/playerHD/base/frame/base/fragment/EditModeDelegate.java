/*
 * Puts a page's ListView into multi-choice edit mode and shows a popup edit bar over it.
 * enterEditMode stores the adapter and list, switches the choice mode, opens the bar and tells the
 * callback, and exitEditMode undoes each step. Checked rows are read from the ListView's checked
 * positions minus the header count, which turns them into adapter positions. After each change
 * refreshState writes the count and select-all state into the bar and tells the callback. The
 * popup is built on first show and reused until destroy drops it. Play and insert-play act on the
 * checked songs, then leave edit mode.
 */
package com.zaltatro.playerHD.base.frame.base.fragment;

import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.android.common.widget.EditModeUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.bills.adapter.BillsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit mode of a page's song list: the list turns multi-choice (the rows are checked through the
 * ListView) and an edit bar (a popup over the list) shows the title, the number of checked rows,
 * select-all, done, and plays or insert-plays the checked songs. The page hears of it through
 * EditModeCallback.
 */
public class EditModeDelegate {

    /** What the page is told of edit mode; a page overrides what it needs. */
    public interface EditModeCallback {
        /**
         * Called after the list has turned multi-choice and the bar has been shown, just before
         * the first onTitleChanged.
         */
        default void onEditModeEnter() {
        }

        /**
         * Called last in exitEditMode, after the checks are cleared and the bar is dismissed, and
         * only when edit mode was on.
         */
        default void onEditModeExit() {
        }

        /** The text of the edit bar's title changed. */
        default void onTitleChanged(String titleText) {
        }

        /** All rows became checked (true) or not all any more (false). */
        default void onSelectAllChanged(boolean isAllSelected) {
        }

        /** The checked rows changed. */
        default void onSelectionChanged() {
        }
    }

    /**
     * Supplies the activity used to inflate the bar, the view the bar is anchored to, strings,
     * toasts and the application context for playback.
     */
    private final PadDelegateFragment fragment;
    /**
     * May be null; every call to it is guarded.
     */
    private final EditModeCallback callback;

    /**
     * Set by enterEditMode even when the list given is null; in that case editMode keeps its old
     * value.
     */
    private ListView listView;
    private ListAdapter adapter;
    private boolean editMode;

    /**
     * Built by showWindow on its first run and kept after exits, so the bar views below are
     * non-null once it exists; destroy clears it, so the next show rebuilds it.
     */
    private PopupWindow window;
    private TextView titleText;
    private TextView countText;
    private CheckBox selectAllBox;
    private View bottomBar;
    /**
     * MATCH_PARENT means EditModeUtil's edit window width is used when that width is positive; any
     * other value is used as given.
     */
    private int windowWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Kept so that a value set before the bar exists is applied when showWindow builds it.
     */
    private int bottomBarVisibility = View.VISIBLE;

    /**
     * Never null, because setTitle turns null into an empty string.
     */
    private String title = "";
    // Where the songs come from and what the edit is about; kept for the page's edit actions.
    private String sourcePath;
    private String statisticsSource;
    private int editType;
    private int mode;
    private int headerType;
    private int fromId;
    private long playlistId;
    private String playlistName;

    public EditModeDelegate(PadDelegateFragment fragment, EditModeCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    /**
     * Only resets the flag; unlike exitEditMode, it leaves the list's choice mode and the bar as
     * they are and tells the callback nothing.
     */
    public void init() {
        editMode = false;
    }

    public void initialize() {
        init();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isEditing() {
        return isEditMode();
    }

    /**
     * False before the first showWindow, after destroy, and whenever the popup has been dismissed.
     */
    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    /**
     * Calling this while already in edit mode rebinds the list and clears its checks again; the
     * bar is not shown twice, because showWindow tests isShowing.
     */
    public void enterEditMode(ListAdapter adapter, ListView listView) {
        this.adapter = adapter;
        this.listView = listView;
        if (listView == null) {
            return;
        }
        // Starts with no rows checked, so the first count reads zero.
        listView.clearChoices();
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        editMode = true;
        showWindow();
        if (callback != null) {
            callback.onEditModeEnter();
            callback.onTitleChanged(getTitleText());
        }
        // Writes the zero count and the unchecked select-all box into the bar and fires
        // onSelectionChanged.
        refreshState();
    }

    public void startEditMode(ListAdapter adapter, ListView listView) {
        enterEditMode(adapter, listView);
    }

    public void start(ListAdapter adapter, ListView listView) {
        enterEditMode(adapter, listView);
    }

    public void bind(ListAdapter adapter, ListView listView) {
        enterEditMode(adapter, listView);
    }

    public void bindAdapter(ListAdapter adapter, ListView listView) {
        enterEditMode(adapter, listView);
    }

    /**
     * The early return lets the done button and both play actions call this without sending
     * onEditModeExit twice.
     */
    public void exitEditMode() {
        if (!editMode) {
            return;
        }
        editMode = false;
        if (listView != null) {
            listView.clearChoices();
            listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            // Relayout makes the rows redraw without their checked look.
            listView.requestLayout();
        }
        dismiss();
        if (callback != null) {
            callback.onEditModeExit();
        }
    }

    private void showWindow() {
        // The bar is inflated and wired once; later calls only reapply its visibility and title
        // and show it again.
        if (window == null) {
            View content = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.kg_pad_edit_mode_bar, null);
            titleText = (TextView) content.findViewById(R.id.kg_edit_mode_title);
            countText = (TextView) content.findViewById(R.id.kg_edit_mode_count);
            selectAllBox = (CheckBox) content.findViewById(R.id.kg_edit_mode_select_all);
            bottomBar = content.findViewById(R.id.kg_edit_mode_bottom_bar);
            selectAllBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelectAll();
                }
            });
            content.findViewById(R.id.kg_edit_mode_done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitEditMode();
                }
            });
            content.findViewById(R.id.kg_edit_mode_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSelected();
                }
            });
            content.findViewById(R.id.kg_edit_mode_insert_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    insertPlaySelected();
                }
            });
            // Example: windowWidth MATCH_PARENT with an EditModeUtil width of 600 gives a 600 px
            // popup; windowWidth 400 gives 400 px whatever EditModeUtil holds.
            int width = windowWidth;
            if (width == ViewGroup.LayoutParams.MATCH_PARENT && EditModeUtil.getEditWindowWidth() > 0) {
                width = EditModeUtil.getEditWindowWidth();
            }
            window = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Clears the shared showing flag on any dismiss of the popup, pairing with the
            // setEditModeShowing(true) after showAtLocation.
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    EditModeUtil.setEditModeShowing(false);
                }
            });
        }
        // Reapplied on each show so values set before the bar existed take effect.
        bottomBar.setVisibility(bottomBarVisibility);
        titleText.setText(title);
        View anchor = fragment.getView();
        // Shows the bar only once the page's view is attached to a window; otherwise edit mode is
        // on with no bar, and a later enterEditMode can still show it.
        if (anchor != null && anchor.getWindowToken() != null && !window.isShowing()) {
            window.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0, 0);
            EditModeUtil.setEditModeShowing(true);
        }
    }

    /**
     * Closes the bar only; edit mode and the list's multi-choice state stay on.
     */
    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    /**
     * Drops the popup and the list references without calling onEditModeExit or resetting the
     * list's choice mode.
     */
    public void destroy() {
        dismiss();
        window = null;
        listView = null;
        adapter = null;
        editMode = false;
    }

    private int getItemCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private int getCheckedCount() {
        return getCheckedPositions().size();
    }

    /** Positions of the checked rows, in list order. */
    private List<Integer> getCheckedPositions() {
        List<Integer> positions = new ArrayList<Integer>();
        if (listView == null) {
            return positions;
        }
        // Checked positions count header rows, so the header count is subtracted; with one header,
        // list position 3 is adapter row 2.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        int offset = listView.getHeaderViewsCount();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            int position = checked.keyAt(i) - offset;
            // Rows unchecked after being checked stay in the array with the value false, and
            // header or footer rows map outside 0 to count-1; both are skipped. The keys come in
            // ascending order, so the result is in list order.
            if (checked.valueAt(i) && position >= 0 && position < getItemCount()) {
                positions.add(position);
            }
        }
        return positions;
    }

    /** Plays the checked songs as the new queue and leaves edit mode. */
    private void playSelected() {
        List<Integer> positions = getCheckedPositions();
        // With nothing checked, a toast is shown and edit mode stays on.
        if (positions.isEmpty()) {
            fragment.showToast(R.string.kg_edit_mode_none_selected);
            return;
        }
        // Songs are copied from the adapter in list order and handed to playAll with a start index
        // of 0.
        Object[] songs = new Object[positions.size()];
        for (int i = 0; i < songs.length; i++) {
            songs[i] = adapter.getItem(positions.get(i));
        }
        PlaybackServiceUtil.playAll(fragment.getApplicationContext(), songs, 0, -1);
        exitEditMode();
    }

    /** Puts the checked songs after the playing one (the page's insert play) and leaves edit mode. */
    private void insertPlaySelected() {
        List<Integer> positions = getCheckedPositions();
        if (positions.isEmpty()) {
            fragment.showToast(R.string.kg_edit_mode_none_selected);
            return;
        }
        // A BillsAdapter goes to the fragment's inserPlay with all positions at once; any other
        // adapter gets one insertPlay call per song, in list order.
        if (adapter instanceof BillsAdapter) {
            fragment.inserPlay(positions, (BillsAdapter) adapter);
        } else {
            for (Integer position : positions) {
                PlaybackServiceUtil.insertPlay(fragment.getApplicationContext(), adapter.getItem(position), false);
            }
        }
        exitEditMode();
    }

    public boolean isAllSelected() {
        int total = getItemCount();
        // An empty list never counts as all selected: 5 rows with 5 checked gives true, and 0 rows
        // gives false.
        return total > 0 && getCheckedCount() == total;
    }

    /** Checks every row, or clears them all when all are checked. */
    public void toggleSelectAll() {
        if (listView == null) {
            return;
        }
        // With 10 rows and 4 checked, check is true and all 10 get checked; with all 10 checked,
        // all of them are cleared.
        boolean check = !isAllSelected();
        int offset = listView.getHeaderViewsCount();
        for (int i = 0; i < getItemCount(); i++) {
            // setItemChecked takes list positions, so the header count is added back.
            listView.setItemChecked(i + offset, check);
        }
        // The callback hears the new select-all state before refreshState fires
        // onSelectionChanged.
        if (callback != null) {
            callback.onSelectAllChanged(check);
        }
        refreshState();
    }

    /** Checks every row. */
    public void selectAll() {
        // Toggles only when some row is unchecked, so this never clears the checks.
        if (!isAllSelected()) {
            toggleSelectAll();
        }
    }

    /** Brings the edit bar up to date with the checked rows. */
    public void refreshState() {
        // The count view and the box are null until the bar is first built.
        if (countText != null) {
            countText.setText(getSelectedCountText());
        }
        if (selectAllBox != null) {
            // Setting the box from the list's real state overrides the flip that a click on the
            // box itself just made.
            selectAllBox.setChecked(isAllSelected());
        }
        if (callback != null) {
            callback.onSelectionChanged();
        }
    }

    /** The list's data changed: checks past its end are dropped. */
    public void refreshData() {
        if (listView != null) {
            int offset = listView.getHeaderViewsCount();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            // Example with no header: after the list shrinks from 8 rows to 5, checks at 5, 6 and
            // 7 are cleared and checks at 0 to 4 are kept.
            for (int i = checked == null ? -1 : checked.size() - 1; i >= 0; i--) {
                int position = checked.keyAt(i) - offset;
                if (position >= getItemCount()) {
                    listView.setItemChecked(checked.keyAt(i), false);
                }
            }
        }
        refreshState();
    }

    public void onDataChanged() {
        refreshData();
    }

    /**
     * The ListView flips a row's check before its click listener runs, so only the bar and the
     * callback need updating here.
     */
    public void onCheckboxClick() {
        refreshState();
    }

    public String getSelectedCountText() {
        // The checked count fills the count format string.
        return fragment.getString(R.string.kg_edit_mode_count, getCheckedCount());
    }

    public String getTitleText() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        if (titleText != null) {
            titleText.setText(this.title);
        }
        // The callback hears of the title only while in edit mode; otherwise the title is passed
        // on at the next enterEditMode.
        if (callback != null && editMode) {
            callback.onTitleChanged(this.title);
        }
    }

    public void setBottomBarVisibility(int visibility) {
        bottomBarVisibility = visibility;
        if (bottomBar != null) {
            bottomBar.setVisibility(visibility);
        }
    }

    public void setWindowWidth(int width) {
        windowWidth = width;
        if (window != null) {
            // An existing popup is resized in place and keeps its height; before the popup exists,
            // the width is used when showWindow builds it.
            window.update(width, window.getHeight());
        }
    }

    public void setWidth(int width) {
        setWindowWidth(width);
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setSource(String source) {
        setSourcePath(source);
    }

    public void setStatisticsSource(String statisticsSource) {
        this.statisticsSource = statisticsSource;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public void setMenuType(int menuType) {
        setMode(menuType);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }
}
