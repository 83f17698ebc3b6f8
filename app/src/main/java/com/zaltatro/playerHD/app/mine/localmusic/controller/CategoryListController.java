/*
 * Shows one category tab as a list whose rows come from items, titled by the subclass's getTitle
 * and labelled with each category's count. A row click opens LocalMusicSortedListFragment with the
 * tab's classification type, the subclass's getValue for the row and the page's source path. Calls
 * go in this order: construct, then init to find and bind the list view, then setData to fill and
 * redraw the rows. show and hide need init first, and release empties the rows and drops the click
 * listener.
 */
package com.zaltatro.playerHD.app.mine.localmusic.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.entity.LocalCategoryManager;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mine.localmusic.LocalMusicFragment;
import com.zaltatro.playerHD.app.mine.localmusic.LocalMusicSortedListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A category tab of the local music page (singers or folders): its list of categories with their
 * song counts; a click opens the category's songs (LocalMusicSortedListFragment with
 * classification_key / classification_value).
 */
abstract class CategoryListController {

    protected final LocalMusicFragment fragment;
    private final int listId;
    private final int classificationType;
    private final String stateKey;
    private ListView listView;
    /**
     * The adapter's only data. setData copies the given elements in, so later changes to the
     * caller's list don't change the rows.
     */
    private final List<LocalCategoryManager> items = new ArrayList<LocalCategoryManager>();

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public LocalCategoryManager getItem(int position) {
            // Position is used directly as an index into items, so rows and items line up only
            // while the list view adds no header rows.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused; only a fresh one is inflated, and both get their
            // texts set again below.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.kg_pad_local_category_item, parent, false);
            LocalCategoryManager item = items.get(position);
            ((TextView) view.findViewById(R.id.local_category_name)).setText(getTitle(item));
            ((TextView) view.findViewById(R.id.local_category_count)).setText(
                    parent.getContext().getString(R.string.kg_hdmine_category_count, item.getCount()));
            return view;
        }
    };

    CategoryListController(LocalMusicFragment fragment, int listId, int classificationType, String stateKey) {
        this.fragment = fragment;
        this.listId = listId;
        this.classificationType = classificationType;
        this.stateKey = stateKey;
    }

    /** The row's title. */
    protected abstract String getTitle(LocalCategoryManager item);

    /** What the songs page looks the category up by. */
    protected abstract String getValue(LocalCategoryManager item);

    public void init() {
        listView = (ListView) fragment.findViewById(listId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalCategoryManager item = items.get(position);
                Bundle args = new Bundle();
                // These keys are what the songs page reads. For the folder tab, for example, this
                // is type 3 with the folder's path as the value.
                args.putInt("classification_key", classificationType);
                args.putString("classification_value", getValue(item));
                args.putString("key_identifier", fragment.getSourcePath());
                fragment.startFragment(LocalMusicSortedListFragment.class, args);
            }
        });
    }

    public void setData(ArrayList<LocalCategoryManager> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // Without this, the list view keeps using the old count and row contents.
        adapter.notifyDataSetChanged();
    }

    /** Back at the row shown when the page's state was saved. */
    public void restoreState(Bundle savedInstanceState) {
        // Does nothing before init, while listView is still null, and on a fresh start. A missing
        // key falls back to row 0, the top.
        if (savedInstanceState != null && listView != null) {
            listView.setSelection(savedInstanceState.getInt(stateKey, 0));
        }
    }

    public void onFragmentResume() {
        adapter.notifyDataSetChanged();
    }

    public void show() {
        listView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        listView.setVisibility(View.GONE);
    }

    public void release() {
        items.clear();
        adapter.notifyDataSetChanged();
        if (listView != null) {
            // Without this, a click after release would index the now empty items.
            listView.setOnItemClickListener(null);
        }
    }
}
