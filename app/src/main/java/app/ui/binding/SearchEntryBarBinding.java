/*
 * Binds the search_entry_bar layout, a ConstraintLayout holding three required entry views;
 * inflate creates the tree and bind looks up each id, either throwing a NullPointerException with
 * the first missing one's name or returning a binding whose fields are all non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.search_entry_bar. */
public final class SearchEntryBarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * All three entries are typed as plain View, so bind checks only that a view with each id
     * exists, never its class; only the root cast can throw ClassCastException.
     */
    @NonNull
    public final View categoryEntry;

    @NonNull
    public final View rankEntry;

    @NonNull
    public final View singerEntry;

    private SearchEntryBarBinding(@NonNull ConstraintLayout rootView, View categoryEntry, View rankEntry, View singerEntry) {
        this.rootView = rootView;
        this.categoryEntry = categoryEntry;
        this.rankEntry = rankEntry;
        this.singerEntry = singerEntry;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchEntryBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchEntryBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false keeps the returned view the root itself; a given parent still supplies layout
        // params.
        View root = inflater.inflate(R.layout.search_entry_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchEntryBarBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        missingId: {
            // Checked in the order category, rank, singer; if both rank_entry and singer_entry are
            // missing, the message names rank_entry.
            id = R.id.category_entry;
            View categoryEntry = ViewBindings.findChildViewById(rootView, id);
            if (categoryEntry == null) {
                break missingId;
            }

            id = R.id.rank_entry;
            View rankEntry = ViewBindings.findChildViewById(rootView, id);
            if (rankEntry == null) {
                break missingId;
            }

            id = R.id.singer_entry;
            View singerEntry = ViewBindings.findChildViewById(rootView, id);
            if (singerEntry == null) {
                break missingId;
            }

            return new SearchEntryBarBinding((ConstraintLayout) rootView, categoryEntry, rankEntry, singerEntry);
        }
        // id holds the failed lookup here, since every break happens right after that lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
