package com.zaltatro.android.common.delegate;

import androidx.fragment.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zaltatro.playerHD.R;

/**
 * List of a page: binds the ListView of the page layout, its adapter and item clicks, and holds
 * the page's edit mode and search over that list.
 */
public class ListDelegate {

    /** Page's answers to the list. The page overrides the ones it handles. */
    public interface ListCallback {
        default void onItemClick(ListView l, View v, int position, long id) {
        }

        default void onListItemClick(ListView l, View v, int position, long id) {
        }

        default void onMoreClick(int position) {
        }

        default void onMenuButtonClick(int position) {
        }

        default void onMenuItemClick(MenuItem item, int position, View view) {
        }

        default void onContextMenuItemClick(MenuItem item, int position, View view) {
        }

        /** A long press on a row; true when the page took it. */
        default boolean onItemLongClick(int position) {
            return false;
        }

        /** The first row shown changed (the list scrolled). */
        default void onPositionChanged(int newPosition) {
        }

        /** A row got the selection (keys, trackball). */
        default void onItemSelected(int position) {
        }

        /** Whether the row's own menu may open. */
        default boolean isMenuEnabled(int position) {
            return true;
        }

        /** The row's menu button was pressed: the page opens or closes the row's menu. */
        default void onMenuToggle(int position) {
        }

        /** Whether the row can be clicked (a song that cannot be played is not). */
        default boolean isItemEnabled(int position) {
            return true;
        }
    }

    /** A pick in a row's own menu: handed to the page's ListCallback.onMenuItemClick. */
    public interface ItemMenuListener {
        void onMenuItemClick(MenuItem item, int position, View view);

        /** Whether the row's menu may open. */
        boolean isMenuEnabled(int position);
    }

    final DelegateHost host;
    private final ListCallback callback;
    private ListView listView;
    private ListAdapter adapter;
    private EditModeDelegate editModeDelegate;
    private SearchDelegate searchDelegate;

    public ListDelegate(Fragment fragment, ListCallback callback) {
        this.host = new DelegateHost(fragment);
        this.callback = callback;
    }

    public ListDelegate(DelegateActivity activity, ListCallback callback) {
        this.host = new DelegateHost(activity);
        this.callback = callback;
    }

    /** Binds the page's list and hands item clicks to the page. */
    public void init() {
        listView = findList();
        if (listView == null) {
            return;
        }
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editModeDelegate != null && editModeDelegate.isEditMode()) {
                    editModeDelegate.onItemChecked();
                    return;
                }
                if (callback != null && callback.isItemEnabled(position)) {
                    callback.onItemClick(listView, view, position, id);
                    callback.onListItemClick(listView, view, position, id);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return callback != null && callback.onItemLongClick(position);
            }
        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    callback.onItemSelected(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirst = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem != lastFirst) {
                    lastFirst = firstVisibleItem;
                    if (callback != null) {
                        callback.onPositionChanged(firstVisibleItem);
                    }
                }
            }
        });
    }

    public void updateSkin() {
        if (listView != null) {
            listView.invalidateViews();
        }
    }

    public void enableEditMode(Fragment fragment, EditModeDelegate.Callback callback, ListDelegate list) {
        editModeDelegate = new EditModeDelegate(fragment, callback, list);
    }

    public void enableSearch(Fragment fragment, SearchDelegate.Listener listener, int type) {
        searchDelegate = new SearchDelegate(fragment, listener, type, this);
    }

    public EditModeDelegate getEditModeDelegate() {
        return editModeDelegate;
    }

    public SearchDelegate getSearchDelegate() {
        return searchDelegate;
    }

    /** For adapters whose rows carry a menu: reports the picks to the page. */
    public ItemMenuListener getItemMenuListener() {
        return new ItemMenuListener() {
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

    public ListView getListView() {
        // pages reach their list (to add headers) before initDelegates binds it
        if (listView == null) {
            listView = findList();
        }
        return listView;
    }

    // The page's list: the app's list id, or Android's in the layouts shared with the tablet's list pages
    private ListView findList() {
        View list = host.findViewById(R.id.list);
        return (ListView) (list != null ? list : host.findViewById(android.R.id.list));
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

    /** Shows the adapter's data again. */
    public void notifyDataChanged(BaseAdapter adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Same as notifyDataChanged. */
    public void refreshList(BaseAdapter adapter) {
        notifyDataChanged(adapter);
    }

    /** A header row above the list's rows. */
    public void addHeader(View v, Object data, boolean isSelectable) {
        if (listView != null && v != null) {
            listView.addHeaderView(v, data, isSelectable);
        }
    }

    /** For adapters: clicks of a row's menu button (tagged with the row's position) open or close its menu. */
    public View.OnClickListener getItemWidth() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (callback != null && tag instanceof Integer) {
                    callback.onMenuToggle((Integer) tag);
                }
            }
        };
    }

    /** For adapters taking a MenuListener: the picks of a row's menu go to the page. */
    public com.zaltatro.android.common.adapter.MenuListener getItemHeight() {
        return new com.zaltatro.android.common.adapter.MenuListener() {
            @Override
            public void onMenuItemClick(MenuItem item, int position, View view) {
                if (callback != null) {
                    callback.onMenuItemClick(item, position, view);
                }
            }
        };
    }

    /** For adapters taking a quick-menu listener (the local song rows): the picks go to the page. */
    public com.zaltatro.android.common.adapter.OnQuickMenuItemClickListener getListHelper() {
        return new com.zaltatro.android.common.adapter.OnQuickMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItem item, int position, View view) {
                if (callback != null) {
                    callback.onMenuItemClick(item, position, view);
                }
            }
        };
    }

    public com.zaltatro.android.common.adapter.OnQuickMenuItemClickListener getItemHelper() {
        return getListHelper();
    }

    public void notifyAdapter(BaseAdapter adapter) {
        notifyDataChanged(adapter);
    }

    public void refresh(BaseAdapter adapter) {
        notifyDataChanged(adapter);
    }

    /** Shows the adapter's data, setting it on the list first if the list shows another one. */
    public void updateAdapter(BaseAdapter adapter) {
        if (this.adapter != adapter) {
            setAdapter(adapter);
        } else {
            notifyDataChanged(adapter);
        }
    }

    public void refreshAdapter(BaseAdapter adapter) {
        updateAdapter(adapter);
    }

    public void addFooterView(View v) {
        if (listView != null) {
            listView.addFooterView(v);
        }
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        if (listView != null) {
            listView.addFooterView(v, data, isSelectable);
        }
    }

    public void removeFooterView(View v) {
        if (listView != null) {
            listView.removeFooterView(v);
        }
    }
}
