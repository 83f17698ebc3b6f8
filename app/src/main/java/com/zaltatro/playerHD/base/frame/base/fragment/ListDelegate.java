package com.zaltatro.playerHD.base.frame.base.fragment;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

/**
 * The song list of a tablet page (a ListView with id android:id/list in the page's view): its
 * adapter and footers, item clicks and long clicks, and the menu of a row, all told to the page's
 * ListActionCallback. It also holds the page's edit-mode and search delegates, which work on this
 * list.
 */
public class ListDelegate {

    /** What the page is told of its list; a page overrides what it needs. */
    public interface ListActionCallback {
        default void onListItemClick(ListView l, View v, int position, long id) {
        }

        /** True when the long click was handled. */
        default boolean onItemLongClick(int position) {
            return false;
        }

        /** The row's menu was opened. */
        default void onItemSelected(int position) {
        }

        default void onMenuItemClick(MenuItem item, int position, View view) {
        }

        /** Whether the row at the position has a menu. */
        default boolean isMenuEnabled(int position) {
            return true;
        }
    }

    /** Given to row adapters: opens the menu of a row. */
    public interface ItemMenuListener {
        void onItemMenuClick(int position, View anchor, Menu menu);
    }

    private final PadDelegateFragment fragment;
    private final ListActionCallback callback;
    private ListView listView;
    private ListAdapter adapter;
    private boolean longClickEnabled = true;
    private EditModeDelegate editModeDelegate;
    private SearchDelegate searchDelegate;

    private final ItemMenuListener menuListener = new ItemMenuListener() {
        @Override
        public void onItemMenuClick(final int position, final View anchor, Menu menu) {
            if (callback == null || !callback.isMenuEnabled(position) || menu == null) {
                return;
            }
            callback.onItemSelected(position);
            PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                popup.getMenu().add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle())
                        .setIcon(item.getIcon());
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    callback.onMenuItemClick(item, position, anchor);
                    return true;
                }
            });
            popup.show();
        }
    };

    public ListDelegate(PadDelegateFragment fragment, ListActionCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    /** Binds the page's list; call after the view is created. */
    public void init() {
        View root = fragment.getView();
        listView = root == null ? null : (ListView) root.findViewById(android.R.id.list);
        if (listView == null) {
            return;
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int row = position - listView.getHeaderViewsCount();
                if (editModeDelegate != null && editModeDelegate.isEditMode()) {
                    editModeDelegate.onCheckboxClick();
                } else if (callback != null && row >= 0) {
                    callback.onListItemClick(listView, view, row, id);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int row = position - listView.getHeaderViewsCount();
                return longClickEnabled && callback != null && row >= 0 && callback.onItemLongClick(row);
            }
        });
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /** The adapter's data changed: redraws the rows and brings edit mode up to date. */
    public void notifyAdapter(BaseAdapter adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (editModeDelegate != null && editModeDelegate.isEditMode()) {
            editModeDelegate.refreshData();
        }
    }

    public void refreshAdapter(BaseAdapter adapter) {
        notifyAdapter(adapter);
    }

    public void refresh(BaseAdapter adapter) {
        notifyAdapter(adapter);
    }

    public void updateAdapter(BaseAdapter adapter) {
        notifyAdapter(adapter);
    }

    public void addFooterView(View v) {
        if (listView != null && v != null) {
            listView.addFooterView(v);
        }
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        if (listView != null && v != null) {
            listView.addFooterView(v, data, isSelectable);
        }
    }

    public void addHeader(View v, Object data, boolean isSelectable) {
        if (listView != null && v != null) {
            listView.addHeaderView(v, data, isSelectable);
        }
    }

    /** The view the list sits in. */
    public View getListContainer() {
        return listView == null ? null : (View) listView.getParent();
    }

    public void removeFooterView(View v) {
        if (listView != null && v != null) {
            listView.removeFooterView(v);
        }
    }

    /** Adds a footer to another list of the page (a grid beside the main list). */
    public void addFooterView(ListView list, View v) {
        if (list != null && v != null) {
            list.addFooterView(v);
        }
    }

    public void removeFooterView(ListView list, View v) {
        if (list != null && v != null) {
            list.removeFooterView(v);
        }
    }

    public void disableLongClick() {
        longClickEnabled = false;
    }

    public ItemMenuListener getMenuListener() {
        return menuListener;
    }

    public void setupEditMode(PadDelegateFragment fragment, EditModeDelegate.EditModeCallback editCallback,
            ListDelegate list) {
        editModeDelegate = new EditModeDelegate(fragment, editCallback);
    }

    public EditModeDelegate getEditModeDelegate() {
        return editModeDelegate;
    }

    public void setupSearch(PadDelegateFragment fragment, SearchDelegate.SearchListener listener, int activityIndex) {
        searchDelegate = new SearchDelegate(fragment, listener, this, activityIndex);
    }

    public SearchDelegate getSearchDelegate() {
        return searchDelegate;
    }

    /** Click listener for views of a row tagged with the row's position (Integer): the page hears a row click. */
    public View.OnClickListener getItemViews() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (callback != null && tag instanceof Integer) {
                    int row = (Integer) tag;
                    callback.onListItemClick(listView, v, row, row);
                }
            }
        };
    }

    /** Quick menu listener for row adapters: the picked item goes to the page's callback. */
    public com.zaltatro.android.common.adapter.OnMenuItemListener getActionViews2() {
        return new com.zaltatro.android.common.adapter.OnMenuItemListener() {
            @Override
            public void onMenuItemSelected(MenuItem item, int position, View view) {
                if (callback != null) {
                    callback.onMenuItemClick(item, position, view);
                }
            }
        };
    }

    /** Quick menu listener for row adapters taking a MenuListener: the picked item goes to the page's callback. */
    public com.zaltatro.android.common.adapter.MenuListener getListConfig() {
        return new com.zaltatro.android.common.adapter.MenuListener() {
            @Override
            public void onMenuItemClick(MenuItem item, int position, View view) {
                if (callback != null) {
                    callback.onMenuItemClick(item, position, view);
                }
            }
        };
    }

    /** Row menu listener for the phone list adapters (download list): picks and menu checks go to the page's callback. */
    public com.zaltatro.android.common.delegate.ListDelegate.ItemMenuListener getListHelper() {
        return new com.zaltatro.android.common.delegate.ListDelegate.ItemMenuListener() {
            @Override
            public void onMenuItemClick(MenuItem item, int position, View view) {
                if (callback != null) {
                    callback.onMenuItemClick(item, position, view);
                }
            }

            @Override
            public boolean isMenuEnabled(int position) {
                return callback == null || callback.isMenuEnabled(position);
            }
        };
    }
}
