/*
 * Binds the radio_category layout, exposing an invalid-data view, two SmartTabLayouts (tabBar and
 * tabLayout), two AutoTitleControlBars (titleBar and topBar) and a ViewPager. Each pair has
 * distinct ids, and bind requires all six children. Both inflate overloads route through bind,
 * which checks the ids in a fixed order and throws on the first one missing. A layout that
 * contains only one of each pair therefore fails to bind.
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
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.widget.smarttablayout.SmartTabLayout;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.radio_category. */
public final class RadioCategoryBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final InvalidDataView invalidDataView;

    @NonNull
    public final SmartTabLayout tabBar;

    @NonNull
    public final SmartTabLayout tabLayout;

    @NonNull
    public final AutoTitleControlBar titleBar;

    @NonNull
    public final AutoTitleControlBar topBar;

    @NonNull
    public final ViewPager viewPager;

    /**
     * bind is the only caller, and it passes only views it has found, so all six fields are
     * non-null.
     */
    private RadioCategoryBinding(@NonNull ConstraintLayout rootView, InvalidDataView invalidDataView, SmartTabLayout tabBar, SmartTabLayout tabLayout, AutoTitleControlBar titleBar, AutoTitleControlBar topBar, ViewPager viewPager) {
        this.rootView = rootView;
        this.invalidDataView = invalidDataView;
        this.tabBar = tabBar;
        this.tabLayout = tabLayout;
        this.titleBar = titleBar;
        this.topBar = topBar;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RadioCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RadioCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attach is passed as false so the root view itself is returned and the parent only
        // supplies layout params. The addView that follows needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.radio_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RadioCategoryBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // The order is invalid_data_view, tab_bar, tab_layout, title_bar, top_bar, view_pager. If
        // tab_bar is present but tab_layout is not, id stays at tab_layout, the message names it,
        // and the last three ids are never searched.
        missingId: {
            id = R.id.invalid_data_view;
            InvalidDataView invalidDataView = ViewBindings.findChildViewById(rootView, id);
            if (invalidDataView == null) {
                break missingId;
            }

            id = R.id.tab_bar;
            // The two tab strips are separate lookups, and finding tab_bar says nothing about
            // tab_layout. A view with this id that is not a SmartTabLayout throws
            // ClassCastException from the generic cast.
            SmartTabLayout tabBar = ViewBindings.findChildViewById(rootView, id);
            if (tabBar == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            SmartTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.title_bar;
            // As with the tab strips, title_bar and top_bar are distinct ids, and each must
            // resolve to an AutoTitleControlBar.
            AutoTitleControlBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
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

            // The root must be a ConstraintLayout, or this cast throws even after all six lookups
            // pass.
            return new RadioCategoryBinding((ConstraintLayout) rootView, invalidDataView, tabBar, tabLayout, titleBar, topBar, viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
