/*
 * Binds R.layout.search_hot, the layout SearchFragmentBinding reaches through its hot_search
 * child. bind looks up six children in order and, if all exist, stores them in final fields
 * through a private constructor. inflate creates a standalone copy, while SearchFragmentBinding
 * passes in a view already inside its own layout. A missing child ends the lookups and throws a
 * NullPointerException naming that child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.search_hot. */
public final class SearchHotBinding implements ViewBinding {
    /**
     * Cast from the view passed to bind. When this binding is reached through
     * SearchFragmentBinding, getRoot returns the hot_search view of the search screen.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView audiobookList;

    @NonNull
    public final ConstraintLayout audiobookListContainer;

    @NonNull
    public final TextView audiobookTitle;

    @NonNull
    public final RecyclerView hotList;

    @NonNull
    public final ConstraintLayout hotListContainer;

    @NonNull
    public final TextView hotTitle;

    /**
     * Reached only through bind, which has already checked all six views for null.
     */
    private SearchHotBinding(@NonNull ConstraintLayout rootView, RecyclerView audiobookList, ConstraintLayout audiobookListContainer, TextView audiobookTitle, RecyclerView hotList, ConstraintLayout hotListContainer, TextView hotTitle) {
        this.rootView = rootView;
        this.audiobookList = audiobookList;
        this.audiobookListContainer = audiobookListContainer;
        this.audiobookTitle = audiobookTitle;
        this.hotList = hotList;
        this.hotListContainer = hotListContainer;
        this.hotTitle = hotTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchHotBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchHotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so the returned view is the layout root even when a parent is
        // given. Attaching follows only when attachToParent is true, and then the parent must be
        // non-null.
        View root = inflater.inflate(R.layout.search_hot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchHotBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // id is updated before each search, so a break leaves the missing view's ID in it. For
        // example, with audiobook_list and audiobook_list_container found but audiobook_title
        // absent, the message names audiobook_title.
        missingId: {
            id = R.id.audiobook_list;
            RecyclerView audiobookList = ViewBindings.findChildViewById(rootView, id);
            if (audiobookList == null) {
                break missingId;
            }

            id = R.id.audiobook_list_container;
            ConstraintLayout audiobookListContainer = ViewBindings.findChildViewById(rootView, id);
            if (audiobookListContainer == null) {
                break missingId;
            }

            id = R.id.audiobook_title;
            TextView audiobookTitle = ViewBindings.findChildViewById(rootView, id);
            if (audiobookTitle == null) {
                break missingId;
            }

            id = R.id.hot_list;
            RecyclerView hotList = ViewBindings.findChildViewById(rootView, id);
            if (hotList == null) {
                break missingId;
            }

            id = R.id.hot_list_container;
            ConstraintLayout hotListContainer = ViewBindings.findChildViewById(rootView, id);
            if (hotListContainer == null) {
                break missingId;
            }

            id = R.id.hot_title;
            TextView hotTitle = ViewBindings.findChildViewById(rootView, id);
            if (hotTitle == null) {
                break missingId;
            }

            // The arguments follow the constructor's list/container/title grouping. audiobookList
            // and hotList share a type, as do both containers and both titles, so swapped
            // arguments would compile.
            return new SearchHotBinding((ConstraintLayout) rootView, audiobookList, audiobookListContainer, audiobookTitle, hotList, hotListContainer, hotTitle);
        }
        // Turns the failing integer ID into its resource name so the exception shows which view
        // was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
