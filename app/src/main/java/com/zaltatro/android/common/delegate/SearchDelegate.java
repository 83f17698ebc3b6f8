package com.zaltatro.android.common.delegate;

import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zaltatro.playerHD.R;

/**
 * Search over a page's list: the search box of the page layout hands each typed word to the
 * page, which filters its list.
 */
public class SearchDelegate {

    public interface Listener {
        void onTextChanged(String text);
    }

    private final DelegateHost host;
    private final Listener listener;
    private final ListDelegate listDelegate;
    private EditText searchEdit;
    private boolean searching;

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
                listener.onTextChanged(text);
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

    public void release() {
        if (searchEdit != null) {
            searchEdit.removeTextChangedListener(watcher);
        }
    }
}
