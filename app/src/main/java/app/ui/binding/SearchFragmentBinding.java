/*
 * Gives typed access to the views of the search screen. inflate loads R.layout.search_fragment and
 * hands the root to bind, which looks up seventeen child IDs in a fixed order and stops at the
 * first one it cannot find. Two of those children, entry_bar and hot_search, are wrapped by
 * calling their own bind methods, so their required children are checked as part of the same call.
 * When every lookup succeeds, the private constructor stores the views in final fields. Otherwise
 * bind throws a NullPointerException naming the missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.flexbox.FlexboxLayout;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.search_fragment. */
public final class SearchFragmentBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts whatever view it is given to ConstraintLayout, so a layout
     * whose root is another type fails with a ClassCastException, and only after all child lookups
     * have passed.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View backButton;

    @NonNull
    public final ConstraintLayout clearHistoryButton;

    @NonNull
    public final ConstraintLayout clearInputButton;

    /**
     * A nested binding rather than the raw view. It is built by SearchEntryBarBinding.bind from
     * the view found under entry_bar, so callers reach that bar's children through this object.
     */
    @NonNull
    public final SearchEntryBarBinding entryBar;

    @NonNull
    public final FlexboxLayout historyFlexbox;

    @NonNull
    public final TextView historyTitle;

    /**
     * Built by SearchHotBinding.bind from the view found under hot_search, so the six children
     * bound there are reachable as hotSearch.hotList, hotSearch.audiobookTitle and so on.
     */
    @NonNull
    public final SearchHotBinding hotSearch;

    @NonNull
    public final View hotSearchRetry;

    @NonNull
    public final ConstraintLayout keywordLayout;

    /**
     * Refers to the ViewStub itself. Once the stub is inflated it removes itself from the
     * hierarchy and is replaced by its layout, but this field keeps pointing at the detached stub.
     * Code that needs the inflated views must keep what ViewStub.inflate returns.
     */
    @NonNull
    public final ViewStub resultStub;

    @NonNull
    public final View searchButton;

    @NonNull
    public final View searchEntry;

    @NonNull
    public final TextView searchHintText;

    @NonNull
    public final ConstraintLayout searchHomeLayout;

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final ConstraintLayout searchInputLayout;

    @NonNull
    public final RecyclerView suggestList;

    private SearchFragmentBinding(@NonNull ConstraintLayout rootView, View backButton, ConstraintLayout clearHistoryButton, ConstraintLayout clearInputButton, SearchEntryBarBinding entryBar, FlexboxLayout historyFlexbox, TextView historyTitle, SearchHotBinding hotSearch, View hotSearchRetry, ConstraintLayout keywordLayout, ViewStub resultStub, View searchButton, View searchEntry, TextView searchHintText, ConstraintLayout searchHomeLayout, EditText searchInput, ConstraintLayout searchInputLayout, RecyclerView suggestList) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.clearHistoryButton = clearHistoryButton;
        this.clearInputButton = clearInputButton;
        this.entryBar = entryBar;
        this.historyFlexbox = historyFlexbox;
        this.historyTitle = historyTitle;
        this.hotSearch = hotSearch;
        this.hotSearchRetry = hotSearchRetry;
        this.keywordLayout = keywordLayout;
        this.resultStub = resultStub;
        this.searchButton = searchButton;
        this.searchEntry = searchEntry;
        this.searchHintText = searchHintText;
        this.searchHomeLayout = searchHomeLayout;
        this.searchInput = searchInput;
        this.searchInputLayout = searchInputLayout;
        this.suggestList = suggestList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means the root's XML layout parameters are not resolved against
        // any container, and the view comes back unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout root rather than the
        // parent, and bind gets the view it expects. A given parent only supplies layout
        // parameters.
        View root = inflater.inflate(R.layout.search_fragment, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchFragmentBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // id is set before each search, so breaking out of this labelled block leaves it holding
        // the first missing view. For example, if back_button and suggest_list are both absent,
        // the message names back_button.
        missingId: {
            id = R.id.back_button;
            // findChildViewById searches the descendants of rootView, not rootView itself. A
            // mismatched view type in the XML fails here with a ClassCastException when the result
            // is assigned to the typed local, rather than with the missing-view message.
            View backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.clear_history_button;
            ConstraintLayout clearHistoryButton = ViewBindings.findChildViewById(rootView, id);
            if (clearHistoryButton == null) {
                break missingId;
            }

            id = R.id.clear_input_button;
            ConstraintLayout clearInputButton = ViewBindings.findChildViewById(rootView, id);
            if (clearInputButton == null) {
                break missingId;
            }

            id = R.id.entry_bar;
            View entryBarView = ViewBindings.findChildViewById(rootView, id);
            if (entryBarView == null) {
                break missingId;
            }
            // If the nested bind finds one of its own children missing, it throws from inside that
            // call, and the lookups after this point never run.
            SearchEntryBarBinding entryBar = SearchEntryBarBinding.bind(entryBarView);

            id = R.id.history_flexbox;
            FlexboxLayout historyFlexbox = ViewBindings.findChildViewById(rootView, id);
            if (historyFlexbox == null) {
                break missingId;
            }

            id = R.id.history_title;
            TextView historyTitle = ViewBindings.findChildViewById(rootView, id);
            if (historyTitle == null) {
                break missingId;
            }

            id = R.id.hot_search;
            View hotSearchView = ViewBindings.findChildViewById(rootView, id);
            if (hotSearchView == null) {
                break missingId;
            }
            // SearchHotBinding.bind checks its own six IDs. If hot_list is absent under
            // hot_search, the exception names hot_list, not hot_search.
            SearchHotBinding hotSearch = SearchHotBinding.bind(hotSearchView);

            id = R.id.hot_search_retry;
            View hotSearchRetry = ViewBindings.findChildViewById(rootView, id);
            if (hotSearchRetry == null) {
                break missingId;
            }

            id = R.id.keyword_layout;
            ConstraintLayout keywordLayout = ViewBindings.findChildViewById(rootView, id);
            if (keywordLayout == null) {
                break missingId;
            }

            id = R.id.result_stub;
            ViewStub resultStub = ViewBindings.findChildViewById(rootView, id);
            if (resultStub == null) {
                break missingId;
            }

            id = R.id.search_button;
            View searchButton = ViewBindings.findChildViewById(rootView, id);
            if (searchButton == null) {
                break missingId;
            }

            id = R.id.search_entry;
            View searchEntry = ViewBindings.findChildViewById(rootView, id);
            if (searchEntry == null) {
                break missingId;
            }

            id = R.id.search_hint_text;
            TextView searchHintText = ViewBindings.findChildViewById(rootView, id);
            if (searchHintText == null) {
                break missingId;
            }

            id = R.id.search_home_layout;
            ConstraintLayout searchHomeLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchHomeLayout == null) {
                break missingId;
            }

            id = R.id.search_input;
            EditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }

            id = R.id.search_input_layout;
            ConstraintLayout searchInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchInputLayout == null) {
                break missingId;
            }

            id = R.id.suggest_list;
            RecyclerView suggestList = ViewBindings.findChildViewById(rootView, id);
            if (suggestList == null) {
                break missingId;
            }

            // The argument order must match the constructor's parameter order. Several neighbours
            // share a type (View, ConstraintLayout, TextView), so a swap would still compile and
            // put views in the wrong fields.
            return new SearchFragmentBinding((ConstraintLayout) rootView, backButton, clearHistoryButton, clearInputButton, entryBar, historyFlexbox, historyTitle, hotSearch, hotSearchRetry, keywordLayout, resultStub, searchButton, searchEntry, searchHintText, searchHomeLayout, searchInput, searchInputLayout, suggestList);
        }
        // getResourceName gives the full package:type/entry name, so the message ends in something
        // like id/back_button instead of a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
