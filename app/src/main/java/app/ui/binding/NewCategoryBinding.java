/*
 * Inflates or wraps the new_category layout and exposes its error view, loading view, tab strip,
 * top bar and pager as typed fields. Both inflate overloads end in bind. bind looks up each child
 * by id in a fixed order and either builds the binding or throws, naming the first id it could not
 * find. The private constructor is reached only from bind, so every field refers to a view that
 * was actually found.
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
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.widget.smarttablayout.SmartTabLayout;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.new_category. */
public final class NewCategoryBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View errorView;

    @NonNull
    public final View loadingView;

    @NonNull
    public final SmartTabLayout tabLayout;

    @NonNull
    public final AutoTitleControlBar topBar;

    @NonNull
    public final ViewPager viewPager;

    private NewCategoryBinding(@NonNull ConstraintLayout rootView, View errorView, View loadingView, SmartTabLayout tabLayout, AutoTitleControlBar topBar, ViewPager viewPager) {
        this.rootView = rootView;
        this.errorView = errorView;
        this.loadingView = loadingView;
        this.tabLayout = tabLayout;
        this.topBar = topBar;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is left detached;
        // the caller must add it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NewCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The view is inflated with attach set to false even when the caller wants it attached.
        // The parent then only supplies layout params, and the call returns the root view rather
        // than the parent, which bind needs; the view is added by hand below. If attachToParent is
        // true, parent must not be null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.new_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewCategoryBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // id is assigned before each lookup, so a break leaves it on the view that failed. For
        // example, if tab_layout is absent, id stays at tab_layout, the message names it, and
        // top_bar and view_pager are never searched.
        missingId: {
            id = R.id.error_view;
            View errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }

            id = R.id.loading_view;
            View loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            SmartTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.top_bar;
            AutoTitleControlBar topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the given root is not a ConstraintLayout, even
            // when all five children were found.
            return new NewCategoryBinding((ConstraintLayout) rootView, errorView, loadingView, tabLayout, topBar, viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
