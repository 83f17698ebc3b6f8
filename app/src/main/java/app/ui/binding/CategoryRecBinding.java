/*
 * Binds the category_rec layout to its root plus a header view and a RecyclerView, both required.
 * Besides the usual overloads it offers a two-argument inflate that always attaches to the given
 * parent. All overloads end in bind, which throws naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.category_rec. */
public final class CategoryRecBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed only as View, so the header can be any view class in the layout.
     */
    @NonNull
    public final View headerView;

    @NonNull
    public final RecyclerView recyclerView;

    private CategoryRecBinding(@NonNull ConstraintLayout rootView, View headerView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.headerView = headerView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CategoryRecBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /** Inflates the layout into parent (the view that hosts it). */
    @NonNull
    public static CategoryRecBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Always attaches, so the returned binding's root is already a child of parent when this
        // returns.
        return inflate(inflater, parent, true);
    }

    @NonNull
    public static CategoryRecBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the inflater returns the inflated root, not parent, while
        // parent still provides its layout params.
        View root = inflater.inflate(R.layout.category_rec, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CategoryRecBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // If recycler_view is missing but header_view is present, the first check passes and the
        // second break leaves id at R.id.recycler_view for the message.
        missingId: {
            id = R.id.header_view;
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new CategoryRecBinding((ConstraintLayout) rootView, headerView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
