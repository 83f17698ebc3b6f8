/*
 * Applies the search page workers' results and errors to SearchResultActivity. It resets the
 * searching and paging flags, fills or extends the result adapter, swaps the list footers and
 * updates the list height. The other codes show suggestions, close the drop-down or redraw the hot
 * words.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * UI side of the search page: 1 shows a page of result rows (obj; arg1 1 for a new search, arg2
 * 1 when more pages follow), 2 tells that the search failed (network), 3 shows suggestions (obj,
 * String[]), 4 closes the suggestion list when a search starts, 5 redraws the hot words.
 */
class SearchUiHandler extends Handler {

    private final SearchResultActivity activity;

    SearchUiHandler(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages for a destroyed page are ignored, so no view of it is touched.
        if (activity.destroyed) {
            return;
        }
        switch (msg.what) {
            case 1:
                showRows((List) msg.obj, msg.arg1 == 1, msg.arg2 == 1);
                break;
            case 2:
                activity.searching = false;
                activity.loadingMore = false;
                // If the first page failed, the old rows are cleared and the empty view decides
                // what shows. If a later page failed, the loaded rows stay and a tappable
                // no-network footer takes the list's end.
                if (msg.arg1 == 1) {
                    activity.netError = true;
                    activity.resultAdapter.clearSongs();
                    activity.showResultOrEmpty();
                } else {
                    activity.removeFooters();
                    activity.netErrorText.setText(com.zaltatro.playerHD.R.string.no_network);
                    activity.netErrorFooter.setOnClickListener(activity.footerClickListener);
                    activity.getListView().addFooterView(activity.netErrorFooter);
                }
                break;
            case 3:
                activity.showSuggestions((String[]) msg.obj);
                break;
            case 4:
                activity.searchEdit.dismissDropDown();
                break;
            case 5:
                if (activity.recommendAdapter != null) {
                    activity.recommendAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A new search with more pages (arg1 1, arg2 1) replaces the rows and adds the loading footer.
     * A later last page (arg1 0, arg2 0) appends its rows and sets noMoreResult, and no footer is
     * added.
     */
    private void showRows(List rows, boolean first, boolean more) {
        activity.searching = false;
        activity.loadingMore = false;
        activity.netError = false;
        activity.hasMore = more;
        activity.noMoreResult = !more;
        if (first) {
            activity.resultAdapter.setSongs(rows);
        } else {
            activity.resultAdapter.addSongs(rows);
        }
        // Footers are removed before the loading footer is added back, so pages in a row do not
        // pile up footers.
        activity.removeFooters();
        if (more) {
            activity.getListView().addFooterView(activity.loadingFooter);
        }
        // The adapter is attached once, after the footer. On older Android versions a footer must
        // be added before setListAdapter.
        if (activity.getListView().getAdapter() == null) {
            activity.setListAdapter(activity.resultAdapter);
        }
        if (more) {
            activity.hideLoading();
        }
        activity.showResultOrEmpty();
        activity.updateListHeight(activity.resultAdapter);
    }
}
