/*
 * Binds R.layout.ktv_category_v2, whose root must be a ConstraintLayout, to four required child
 * views. inflate builds the tree and passes its root to bind. bind looks up each id in turn and
 * either returns a fully populated binding or throws a NullPointerException naming the first id it
 * could not find.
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
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.android.widget.InvalidDataView;
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.ktv_category_v2. */
public final class KtvCategoryV2Binding implements ViewBinding {
    /**
     * bind casts the root to ConstraintLayout, so a layout with another root class fails there
     * with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final InvalidDataView invalidDataView;

    /**
     * Typed as plain View, so bind accepts any view class under loading_view.
     */
    @NonNull
    public final View loadingView;

    @NonNull
    public final AutoPullToRefreshRecyclerView recyclerView;

    @NonNull
    public final AutoTitleControlBar titleBar;

    private KtvCategoryV2Binding(@NonNull ConstraintLayout rootView, InvalidDataView invalidDataView, View loadingView, AutoPullToRefreshRecyclerView recyclerView, AutoTitleControlBar titleBar) {
        this.rootView = rootView;
        this.invalidDataView = invalidDataView;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KtvCategoryV2Binding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no LayoutParams from its layout attributes and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KtvCategoryV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToRoot false so the call returns the layout root, then added by hand
        // when asked; parent must be non-null in that case.
        View root = inflater.inflate(R.layout.ktv_category_v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KtvCategoryV2Binding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        missingId: {
            // Lookups run in the order invalid_data_view, loading_view, recycler_view, title_bar;
            // if only recycler_view is missing, id holds R.id.recycler_view at the break and the
            // message names it.
            id = R.id.invalid_data_view;
            InvalidDataView invalidDataView = ViewBindings.findChildViewById(rootView, id);
            if (invalidDataView == null) {
                break missingId;
            }

            id = R.id.loading_view;
            View loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            AutoPullToRefreshRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.title_bar;
            AutoTitleControlBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            return new KtvCategoryV2Binding((ConstraintLayout) rootView, invalidDataView, loadingView, recyclerView, titleBar);
        }
        // Reached only through a break, when id holds the lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
