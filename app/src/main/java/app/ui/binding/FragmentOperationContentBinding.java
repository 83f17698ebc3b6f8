/*
 * Binds fragment_operation_content, whose ConstraintLayout root holds the ll_net_error
 * ConstraintLayout, a loading view and a pull-to-refresh recycler, each kept in a public final
 * field. Both inflate overloads feed the new root to bind. bind requires all three ids and throws
 * a NullPointerException naming the first missing one, in the order ll_net_error, loading_view,
 * refresh_recycler_view.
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
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.fragment_operation_content. */
public final class FragmentOperationContentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Must be a ConstraintLayout in the layout, since the lookup result is cast to that type on
     * assignment.
     */
    @NonNull
    public final ConstraintLayout llNetError;

    /**
     * Plain View type, so whatever class sits under loading_view is accepted without a cast
     * failure.
     */
    @NonNull
    public final View loadingView;

    @NonNull
    public final AutoPullToRefreshRecyclerView refreshRecyclerView;

    private FragmentOperationContentBinding(@NonNull ConstraintLayout rootView, ConstraintLayout llNetError, View loadingView, AutoPullToRefreshRecyclerView refreshRecyclerView) {
        this.rootView = rootView;
        this.llNetError = llNetError;
        this.loadingView = loadingView;
        this.refreshRecyclerView = refreshRecyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentOperationContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOperationContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_operation_content, parent, false);
        // A true flag needs a non-null parent. The inflater was told not to attach, so this is the
        // only attach.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentOperationContentBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        missingId: {
            id = R.id.ll_net_error;
            ConstraintLayout llNetError = ViewBindings.findChildViewById(rootView, id);
            if (llNetError == null) {
                break missingId;
            }

            id = R.id.loading_view;
            View loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            // refresh_recycler_view also appears in the fragment_long_audio_sub_category binding;
            // this lookup is limited to this root.
            id = R.id.refresh_recycler_view;
            AutoPullToRefreshRecyclerView refreshRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (refreshRecyclerView == null) {
                break missingId;
            }

            // Only reached with all three views found. The cast to ConstraintLayout here is the
            // final check on the root.
            return new FragmentOperationContentBinding((ConstraintLayout) rootView, llNetError, loadingView, refreshRecyclerView);
        }
        // For example, if ll_net_error and loading_view exist but refresh_recycler_view does not,
        // id holds refresh_recycler_view and its resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
