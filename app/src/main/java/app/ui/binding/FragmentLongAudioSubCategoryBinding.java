/*
 * Binds fragment_long_audio_sub_category: bind finds an InvalidDataView, a pull-to-refresh
 * recycler and a SmartTabLayout under a ConstraintLayout root and keeps them in public final
 * fields. Both inflate overloads inflate the layout and pass its root to bind. bind fails with a
 * NullPointerException naming the first missing id, checked in the order invalid_data_view,
 * refresh_recycler_view, tab_layout. The root is cast to ConstraintLayout only after all three are
 * found.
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
import com.zaltatro.android.widget.InvalidDataView;
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.common.widget.smarttablayout.SmartTabLayout;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.fragment_long_audio_sub_category. */
public final class FragmentLongAudioSubCategoryBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Bound even when hidden: the lookup cares only that the view exists in the tree, not whether
     * it is visible.
     */
    @NonNull
    public final InvalidDataView invalidDataView;

    /**
     * Typed AutoPullToRefreshRecyclerView, so a view of any other class under
     * refresh_recycler_view fails the cast in bind with ClassCastException.
     */
    @NonNull
    public final AutoPullToRefreshRecyclerView refreshRecyclerView;

    @NonNull
    public final SmartTabLayout tabLayout;

    private FragmentLongAudioSubCategoryBinding(@NonNull ConstraintLayout rootView, InvalidDataView invalidDataView, AutoPullToRefreshRecyclerView refreshRecyclerView, SmartTabLayout tabLayout) {
        this.rootView = rootView;
        this.invalidDataView = invalidDataView;
        this.refreshRecyclerView = refreshRecyclerView;
        this.tabLayout = tabLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLongAudioSubCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLongAudioSubCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Returns the inflated root, not parent, because attachToRoot is false. Attaching, if
        // asked for, happens just below and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_long_audio_sub_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLongAudioSubCategoryBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        missingId: {
            id = R.id.invalid_data_view;
            InvalidDataView invalidDataView = ViewBindings.findChildViewById(rootView, id);
            if (invalidDataView == null) {
                break missingId;
            }

            id = R.id.refresh_recycler_view;
            AutoPullToRefreshRecyclerView refreshRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (refreshRecyclerView == null) {
                break missingId;
            }

            // tab_layout is also looked up by the fragment_category binding; each binding searches
            // only its own root.
            id = R.id.tab_layout;
            SmartTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            // All three locals are non-null here. The root cast is the last check and fails if the
            // root is not a ConstraintLayout.
            return new FragmentLongAudioSubCategoryBinding((ConstraintLayout) rootView, invalidDataView, refreshRecyclerView, tabLayout);
        }
        // getResourceName turns the int id into a readable name. It throws
        // Resources.NotFoundException if the id cannot be resolved.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
