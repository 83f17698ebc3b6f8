/*
 * Binds the auto_new_recommend_layout tree, rooted at a NestedScrollableHost. It exposes a
 * pull-to-refresh list, a loading view, and an error group made of a ConstraintLayout, an icon and
 * a title. inflate builds the tree and passes its root to bind, which resolves the five children
 * in order and builds the binding only if every one is found. The binding just hands out these
 * references; deciding which of the list, loading or error views is visible is done elsewhere.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.common.widget.recyclerview.NestedScrollableHost;
import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NewRecommendLayoutBinding implements ViewBinding {
    @NonNull
    private final NestedScrollableHost rootView;

    /**
     * errorIcon and errorTitle are looked up from the root like every other child, not from within
     * llNetError.
     */
    @NonNull
    public final ImageView errorIcon;

    @NonNull
    public final TextView errorTitle;

    @NonNull
    public final ConstraintLayout llNetError;

    @NonNull
    public final CommonLoadingView loadingView;

    @NonNull
    public final AutoPullToRefreshRecyclerView pullToRefresh;

    private NewRecommendLayoutBinding(@NonNull NestedScrollableHost rootView,
            @NonNull ImageView errorIcon, @NonNull TextView errorTitle,
            @NonNull ConstraintLayout llNetError, @NonNull CommonLoadingView loadingView,
            @NonNull AutoPullToRefreshRecyclerView pullToRefresh) {
        this.rootView = rootView;
        this.errorIcon = errorIcon;
        this.errorTitle = errorTitle;
        this.llNetError = llNetError;
        this.loadingView = loadingView;
        this.pullToRefresh = pullToRefresh;
    }

    @Override
    @NonNull
    public NestedScrollableHost getRoot() {
        // Returns the root narrowed to NestedScrollableHost, the class the cast in bind requires.
        return rootView;
    }

    @NonNull
    public static NewRecommendLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is detached and has no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NewRecommendLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value as the layout root instead of parent. addView below
        // attaches it only when attachToParent is true.
        View root = inflater.inflate(R.layout.auto_new_recommend_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewRecommendLayoutBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first one missing is reported by its id.
        int id;
        // Lookups run in field order and stop at the first null. If loading_view is missing,
        // error_icon, error_title and ll_net_error are found, id is left as R.id.loading_view, and
        // pull_to_refresh is never tried.
        missingId: {
            id = R.id.error_icon;
            ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
            if (errorIcon == null) {
                break missingId;
            }

            id = R.id.error_title;
            TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
            if (errorTitle == null) {
                break missingId;
            }

            id = R.id.ll_net_error;
            ConstraintLayout llNetError = ViewBindings.findChildViewById(rootView, id);
            if (llNetError == null) {
                break missingId;
            }

            id = R.id.loading_view;
            CommonLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.pull_to_refresh;
            AutoPullToRefreshRecyclerView pullToRefresh = ViewBindings.findChildViewById(rootView, id);
            if (pullToRefresh == null) {
                break missingId;
            }

            // Requires the root to be a NestedScrollableHost; any other root class throws
            // ClassCastException here.
            return new NewRecommendLayoutBinding((NestedScrollableHost) rootView, errorIcon,
                    errorTitle, llNetError, loadingView, pullToRefresh);
        }
        // The int id left by the break is turned into its resource name so that the message names
        // the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
