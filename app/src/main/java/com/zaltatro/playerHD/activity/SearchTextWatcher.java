package com.zaltatro.playerHD.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Search box of the list search page: every change searches again (the list passed in, else the
 * stored list) and shows the clear button while there is text.
 */
class SearchTextWatcher implements TextWatcher {

    private final SearchPlayListsActivity activity;
    private final SingerSearchActivity singerSearch;

    SearchTextWatcher(SearchPlayListsActivity activity) {
        this.activity = activity;
        this.singerSearch = null;
    }

    /** The song search page: asks for suggestions of the typed text (not for a picked word). */
    private SearchResultActivity searchPage;

    SearchTextWatcher(SearchResultActivity searchPage) {
        this.activity = null;
        this.singerSearch = null;
        this.searchPage = searchPage;
    }

    /** The singer search: keeps the trimmed keyword for its search button. */
    SearchTextWatcher(SingerSearchActivity singerSearch) {
        this.activity = null;
        this.singerSearch = singerSearch;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        if (searchPage != null) {
            searchPage.clearButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            if (!searchPage.selectingHint && text.length() > 0) {
                searchPage.requestSuggest(text, 300L);
            }
            return;
        }
        if (singerSearch != null) {
            singerSearch.keyword = text;
            singerSearch.clearButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            return;
        }
        activity.clearButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        search(activity, text);
    }

    static void search(SearchPlayListsActivity activity, String text) {
        if (activity.songList != null && !activity.songList.isEmpty()) {
            activity.filterSongs(text);
        } else {
            activity.searchDatabase(text, activity.playlistId);
        }
    }
}
