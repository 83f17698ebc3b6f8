package com.zaltatro.android.common.delegate;

import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.LocalSongList;

import java.util.ArrayList;
import java.util.HashMap;

import com.zaltatro.playerHD.R;

/**
 * Search over a page's list: the search box of the page layout hands each typed word to the
 * page, which filters its list. A page may also open a search (openSearch): typed words then go
 * to onKeywordChanged, the page hands its results back (showResults) and they replace the page's
 * rows in its list until the search is closed.
 */
public class SearchDelegate {

    public interface Listener {
        void onTextChanged(String text);

        /** The opened search was closed. */
        default void onSearchExit() {
        }

        /** A word was typed while the search is open. */
        default void onKeywordChanged(String keyword) {
        }

        default void onResultItemClick(AdapterView<?> parent, View view, int position, long id, LocalMusic song) {
        }

        default void onSearchOpened() {
        }

        /** The word of the open search was cleared. */
        default void onSearchCleared() {
        }

        /** The other local list's names: onKeywordChanged, onSearchExit, onSearchOpened, and the search closing. */
        default void onSearch(String keyword) {
        }

        default void onExitSearch() {
        }

        default void onSearchOpen() {
        }

        default void onSearchClose() {
        }
    }

    private final DelegateHost host;
    private final Listener listener;
    private final ListDelegate listDelegate;
    private EditText searchEdit;
    private boolean searching;
    private boolean open;
    private boolean resultsShown;
    private LocalSearchAdapter searchAdapter;
    private AdapterView.OnItemClickListener pageItemClick;

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString().trim();
            searching = text.length() > 0;
            if (listener != null) {
                if (open) {
                    if (!searching) {
                        listener.onSearchCleared();
                    }
                    listener.onKeywordChanged(text);
                    listener.onSearch(text);
                } else {
                    listener.onTextChanged(text);
                }
            }
            listDelegate.updateSkin();
        }
    };

    public SearchDelegate(Fragment fragment, Listener listener, int type, ListDelegate listDelegate) {
        this.host = new DelegateHost(fragment);
        this.listener = listener;
        this.listDelegate = listDelegate;
    }

    public void init() {
        searchEdit = (EditText) host.findViewById(R.id.common_search_edit);
        if (searchEdit != null) {
            searchEdit.addTextChangedListener(watcher);
        }
    }

    public boolean isSearching() {
        return searching;
    }

    public boolean isSearchMode() {
        return searching;
    }

    /** The list the search results are shown in (the page's list, filtered). */
    public android.widget.ListView getSearchListView() {
        return listDelegate.getListView();
    }

    /** Clears the word, so the page shows its whole list again. */
    public void exitSearch() {
        if (searchEdit != null && searchEdit.length() > 0) {
            searchEdit.setText("");
        }
        searching = false;
    }

    /** Opens the search: the search box takes the focus, typed words go to onKeywordChanged. */
    public void openSearch() {
        open = true;
        if (searchEdit != null) {
            searchEdit.requestFocus();
        }
        if (listener != null) {
            listener.onSearchOpened();
            listener.onSearchOpen();
        }
    }

    /** Closes the opened search: the word is cleared and the page's own rows come back. */
    public void closeSearch() {
        if (!open) {
            return;
        }
        open = false;
        exitSearch();
        ListView list = listDelegate.getListView();
        if (resultsShown && list != null) {
            list.setAdapter(listDelegate.getAdapter());
            list.setOnItemClickListener(pageItemClick);
        }
        resultsShown = false;
        if (listener != null) {
            listener.onSearchClose();
            listener.onSearchExit();
            listener.onExitSearch();
        }
    }

    public boolean isSearchOpen() {
        return open;
    }

    public boolean isSearchActive() {
        return open;
    }

    /** The opened search's results (the highlighted part of each name by song id) shown in the page's list. */
    public void showResults(ArrayList<LocalMusic> results, HashMap<Long, SpannableString> highlights) {
        ListView list = listDelegate.getListView();
        if (!open || list == null) {
            return;
        }
        LocalSearchAdapter adapter = getSearchAdapter();
        LocalSongList data = new LocalSongList();
        data.setSongs(results);
        adapter.setData(data);
        adapter.setHighlights(highlights);
        if (!resultsShown) {
            resultsShown = true;
            pageItemClick = list.getOnItemClickListener();
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int row = position - ((ListView) parent).getHeaderViewsCount();
                    if (listener != null && row >= 0 && row < searchAdapter.getCount()) {
                        listener.onResultItemClick(parent, view, row, id, searchAdapter.getItem(row));
                    }
                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    /** The other local list's names for openSearch / isSearchActive / showResults / getSearchAdapter. */
    public void enterSearch() {
        openSearch();
    }

    public boolean isResultShowing() {
        return isSearchActive();
    }

    public void showResult(ArrayList<LocalMusic> results, HashMap<Long, SpannableString> highlights) {
        showResults(results, highlights);
    }

    public LocalSearchAdapter getResultAdapter() {
        return getSearchAdapter();
    }

    public LocalSearchAdapter getSearchAdapter() {
        if (searchAdapter == null) {
            searchAdapter = new LocalSearchAdapter(host.getActivity());
        }
        return searchAdapter;
    }

    /** A deleted song leaves the results. */
    public void removeSong(long songId) {
        if (searchAdapter != null) {
            searchAdapter.removeSong(songId);
            searchAdapter.notifyDataSetChanged();
        }
    }

    public void release() {
        if (searchEdit != null) {
            searchEdit.removeTextChangedListener(watcher);
        }
    }
}
