/*
 * Runs search over a page's local songs by swapping the page's ListView onto its own result
 * adapter. Focusing the search box enters search mode and calls onSearchStart; each later text
 * change goes to the listener, which searches and calls showResult. The first showResult saves the
 * list's adapter and item click listener, then installs the result adapter and a click listener
 * that hands the picked LocalMusic to the listener. restoreList puts the saved pair back.
 * exitSearch does that, empties the box and calls onSearchExit, while cancel restores the list
 * silently.
 */
package com.zaltatro.playerHD.base.frame.base.fragment;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.LocalSongList;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Search in a page's local song list: the page's search box (kg_pad_search_input) reports each
 * input to the SearchListener, which searches and hands the songs found to showResult; they are
 * then shown in the list in place of the page's own adapter until the search is left.
 */
public class SearchDelegate {

    public interface SearchListener {
        void onResultItemClick(AdapterView<?> parent, View v, int position, long id, LocalMusic song);

        void onSearchExit();

        void onSearchStart();

        /** The text of the search box changed. */
        void onInputChanged(String s);

        void onSearchClear();

        /** A keyword was set from outside the search box. */
        void onKeywordChanged(String s);
    }

    /** Rows of the songs found, with the matched part highlighted. */
    public static class SearchAdapter extends BaseAdapter {
        /**
         * Never null: setResultDatas turns null into an empty list.
         */
        private LocalSongList resultDatas = new LocalSongList();
        /**
         * Keyed by audio id; a song with no entry shows its plain display name.
         */
        private HashMap<Long, SpannableString> highlights = new HashMap<Long, SpannableString>();

        public LocalSongList getResultDatas() {
            return resultDatas;
        }

        public void setResultDatas(LocalSongList datas) {
            resultDatas = datas == null ? new LocalSongList() : datas;
            notifyDataSetChanged();
        }

        /**
         * The songs are copied into a new list, so later changes to the caller's list leave the
         * rows alone; the highlights are set first so the redraw from setResultDatas uses them.
         */
        void setResult(List<LocalMusic> songs, HashMap<Long, SpannableString> spans) {
            LocalSongList list = new LocalSongList();
            list.setSongs(new ArrayList<LocalMusic>(songs));
            highlights = spans == null ? new HashMap<Long, SpannableString>() : spans;
            setResultDatas(list);
        }

        /** Redraws the rows after the song with this audio id changed. */
        public void refreshSong(long audioId) {
            // Redraws only when the id is among the results shown.
            for (LocalMusic song : songs()) {
                if (song.getAudioId() == audioId) {
                    notifyDataSetChanged();
                    return;
                }
            }
        }

        /**
         * Removes the first song with that id and reports whether one was found.
         */
        boolean removeSong(long audioId) {
            List<LocalMusic> songs = songs();
            for (int i = 0; i < songs.size(); i++) {
                if (songs.get(i).getAudioId() == audioId) {
                    songs.remove(i);
                    notifyDataSetChanged();
                    return true;
                }
            }
            return false;
        }

        /**
         * Gives an empty list in place of null, so counts and loops need no null check.
         */
        private List<LocalMusic> songs() {
            List<LocalMusic> songs = resultDatas.getSongs();
            return songs == null ? new ArrayList<LocalMusic>() : songs;
        }

        @Override
        public int getCount() {
            return songs().size();
        }

        @Override
        public LocalMusic getItem(int position) {
            return songs().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the song's audio id.
            return getItem(position).getAudioId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when the ListView passes a convertView.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.kg_pad_search_result_item, parent, false);
            LocalMusic song = getItem(position);
            SpannableString span = highlights.get(song.getAudioId());
            ((TextView) view.findViewById(R.id.kg_search_result_name))
                    .setText(span != null ? span : song.getDisplayName());
            return view;
        }
    }

    private final PadDelegateFragment fragment;
    private final SearchListener listener;
    private final ListDelegate listDelegate;
    private final int activityIndex;
    private final SearchAdapter searchAdapter = new SearchAdapter();

    /**
     * Null when the page's view has no search box; then search can still be entered through
     * enterSearch.
     */
    private EditText input;
    private boolean searchMode;
    /**
     * True only while the result adapter is set on the list; listAdapter and listClickListener
     * hold what it replaced.
     */
    private boolean showingResult;
    private ListAdapter listAdapter;
    private AdapterView.OnItemClickListener listClickListener;

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text changes outside search mode are ignored.
            if (!searchMode) {
                return;
            }
            // An emptied box sends onSearchClear and then onInputChanged with the empty string.
            if (s.length() == 0) {
                listener.onSearchClear();
            }
            listener.onInputChanged(s.toString());
        }
    };

    public SearchDelegate(PadDelegateFragment fragment, SearchListener listener, ListDelegate listDelegate,
            int activityIndex) {
        this.fragment = fragment;
        this.listener = listener;
        this.listDelegate = listDelegate;
        this.activityIndex = activityIndex;
    }

    /**
     * Call after the page's view exists; gaining focus in the box enters search mode.
     */
    public void init() {
        View root = fragment.getView();
        input = root == null ? null : (EditText) root.findViewById(R.id.kg_pad_search_input);
        if (input != null) {
            input.addTextChangedListener(watcher);
            input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && !searchMode) {
                        enterSearch();
                    }
                }
            });
        }
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    public boolean isSearching() {
        return isSearchMode();
    }

    /** The list the results show in: the page's list. */
    public ListView getResultListView() {
        return listDelegate.getListView();
    }

    public void enterSearch() {
        // Repeated calls send onSearchStart only once per search.
        if (searchMode) {
            return;
        }
        searchMode = true;
        listener.onSearchStart();
    }

    /** Shows the songs found in the list, in place of the page's adapter. */
    public void showResult(List<LocalMusic> result, HashMap<Long, SpannableString> highlightSpans) {
        // Results that arrive after the search is left are dropped.
        if (!searchMode) {
            return;
        }
        searchAdapter.setResult(result == null ? new ArrayList<LocalMusic>() : result, highlightSpans);
        ListView listView = listDelegate.getListView();
        // The swap and save happen once per search, so later results only refill the adapter and
        // the saved adapter stays the page's own.
        if (!showingResult && listView != null) {
            listAdapter = listDelegate.getAdapter();
            listClickListener = listView.getOnItemClickListener();
            listView.setAdapter(searchAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Header rows are subtracted to get the result row, and clicks outside the
                    // results, such as on header or footer rows, are ignored.
                    int row = position - listDelegate.getListView().getHeaderViewsCount();
                    if (row >= 0 && row < searchAdapter.getCount()) {
                        listener.onResultItemClick(parent, view, row, id, searchAdapter.getItem(row));
                    }
                }
            });
            showingResult = true;
        }
    }

    public boolean isShowingResult() {
        return showingResult;
    }

    public boolean hasResultList() {
        return showingResult && searchAdapter.getCount() > 0;
    }

    /**
     * Null unless results are showing.
     */
    public LocalSongList getSearchResult() {
        return showingResult ? searchAdapter.getResultDatas() : null;
    }

    public SearchAdapter getSearchAdapter() {
        return showingResult ? searchAdapter : null;
    }

    /**
     * Works on the result adapter whether or not it is on the list.
     */
    public void removeSong(long audioId) {
        searchAdapter.removeSong(audioId);
    }

    /** Leaves the search: the page's own list comes back and the box is emptied. */
    public void exitSearch() {
        if (!searchMode) {
            return;
        }
        searchMode = false;
        restoreList();
        if (input != null) {
            // With the watcher off and searchMode already false, emptying the box reaches no
            // listener method.
            input.removeTextChangedListener(watcher);
            input.setText("");
            input.clearFocus();
            input.addTextChangedListener(watcher);
        }
        listener.onSearchExit();
    }

    public void exitSearchMode() {
        exitSearch();
    }

    /**
     * Swaps back only when a result was showing; the flag is cleared either way.
     */
    private void restoreList() {
        ListView listView = listDelegate.getListView();
        if (showingResult && listView != null) {
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(listClickListener);
        }
        showingResult = false;
    }

    /** Drops the result without telling the page, as when its view goes. */
    public void cancel() {
        // Unlike exitSearch, this calls no listener method and leaves the box's text as it is.
        restoreList();
        searchMode = false;
    }

    /**
     * Restores the list, then detaches the watcher so the box no longer reaches this delegate.
     */
    public void destroy() {
        cancel();
        if (input != null) {
            input.removeTextChangedListener(watcher);
            input = null;
        }
    }
}
