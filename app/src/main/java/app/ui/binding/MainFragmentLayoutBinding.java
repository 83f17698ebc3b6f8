/*
 * Holds references to the views of the main layout, inflated from
 * R.layout.main_fragment_layout_new. The layout holds top-bar icons and layouts, a tab strip, a
 * ViewPager2 and an InvalidDataView. bind checks each required child in turn and throws a
 * NullPointerException naming the first absent one. The tab scroll view is the one exception: it
 * is optional and may be stored as null. The root ConstraintLayout is reachable through both
 * getRoot and contentLayout, which hold the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.zaltatro.android.common.widget.pressed.AutoPressedLinearLayout;
import com.zaltatro.android.widget.InvalidDataView;
import com.zaltatro.common.widget.smarttablayout.AutoHomeSmartTabLayout;
import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainFragmentLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final InvalidDataView invalidData;

    @NonNull
    public final ImageView iotConnectIcon;

    @NonNull
    public final ImageView logoIcon;

    @NonNull
    public final ImageView rootLayoutIcon;

    @NonNull
    public final ImageView searchIcon;

    @NonNull
    public final AutoPressedLinearLayout iotConnectLayout;

    @NonNull
    public final View searchLayout;

    @NonNull
    public final ConstraintLayout topBarLayout;

    /**
     * Set from the root itself, not from a lookup, so it is the same view getRoot returns.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * The only nullable field: bind stores whatever the lookup returns, so callers must null-check
     * it before use.
     */
    @Nullable
    public final HorizontalScrollView tabScrollView;

    @NonNull
    public final AutoHomeSmartTabLayout tabLayout;

    @NonNull
    public final TextView iotConnectText;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Argument order here must match the call in bind; several arguments share a type, such as the
     * four ImageViews, so a swap would compile but bind the wrong views.
     */
    private MainFragmentLayoutBinding(@NonNull ConstraintLayout root,
            @NonNull InvalidDataView invalidData, @NonNull ImageView iotConnectIcon,
            @NonNull ImageView logoIcon, @NonNull ImageView rootLayoutIcon,
            @NonNull ImageView searchIcon, @NonNull AutoPressedLinearLayout iotConnectLayout,
            @NonNull View searchLayout, @NonNull ConstraintLayout topBarLayout,
            @NonNull ConstraintLayout contentLayout,
            @Nullable HorizontalScrollView tabScrollView,
            @NonNull AutoHomeSmartTabLayout tabLayout, @NonNull TextView iotConnectText,
            @NonNull ViewPager2 viewPager) {
        this.root = root;
        this.invalidData = invalidData;
        this.iotConnectIcon = iotConnectIcon;
        this.logoIcon = logoIcon;
        this.rootLayoutIcon = rootLayoutIcon;
        this.searchIcon = searchIcon;
        this.iotConnectLayout = iotConnectLayout;
        this.searchLayout = searchLayout;
        this.topBarLayout = topBarLayout;
        this.contentLayout = contentLayout;
        this.tabScrollView = tabScrollView;
        this.tabLayout = tabLayout;
        this.iotConnectText = iotConnectText;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static MainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the layout's own root comes back for bind; the parent, if
        // given, only supplies layout params and must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.main_fragment_layout_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainFragmentLayoutBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported below.
        int id;
        // A failed required lookup breaks out of this labeled block to the error path with id
        // naming that view; the constructor runs only if every required lookup succeeds.
        missingId: {
            id = R.id.invalid_data_view;
            InvalidDataView invalidData = ViewBindings.findChildViewById(rootView, id);
            if (invalidData == null) {
                break missingId;
            }

            id = R.id.iv_iot_connect;
            ImageView iotConnectIcon = ViewBindings.findChildViewById(rootView, id);
            if (iotConnectIcon == null) {
                break missingId;
            }

            id = R.id.iv_logo;
            ImageView logoIcon = ViewBindings.findChildViewById(rootView, id);
            if (logoIcon == null) {
                break missingId;
            }

            id = R.id.iv_root_layout;
            ImageView rootLayoutIcon = ViewBindings.findChildViewById(rootView, id);
            if (rootLayoutIcon == null) {
                break missingId;
            }

            id = R.id.iv_search;
            ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
            if (searchIcon == null) {
                break missingId;
            }

            id = R.id.ll_iot_connect;
            AutoPressedLinearLayout iotConnectLayout = ViewBindings.findChildViewById(rootView, id);
            if (iotConnectLayout == null) {
                break missingId;
            }

            id = R.id.ll_search;
            View searchLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchLayout == null) {
                break missingId;
            }

            id = R.id.ll_top_bar;
            ConstraintLayout topBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (topBarLayout == null) {
                break missingId;
            }

            // No lookup is needed, so no break is possible; the cast throws ClassCastException if
            // the root is not a ConstraintLayout.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            // Optional view: absent in some layout variants, so no null check.
            int scrollViewTabId = R.id.scroll_view_tab;
            // This lookup never takes the error path, so it uses its own local for the id and
            // leaves id untouched; a null result is passed on to the constructor unchanged.
            HorizontalScrollView scrollViewTab = ViewBindings.findChildViewById(rootView, scrollViewTabId);

            // Required checks resume after the optional view, so a missing tab_layout is still
            // reported even when scroll_view_tab is also absent.
            id = R.id.tab_layout;
            AutoHomeSmartTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.tv_iot_connect;
            TextView iotConnectText = ViewBindings.findChildViewById(rootView, id);
            if (iotConnectText == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // rootView is cast again here, giving the same reference already held in
            // contentLayout.
            return new MainFragmentLayoutBinding((ConstraintLayout) rootView, invalidData,
                    iotConnectIcon, logoIcon, rootLayoutIcon, searchIcon, iotConnectLayout,
                    searchLayout, topBarLayout, contentLayout, scrollViewTab, tabLayout,
                    iotConnectText, viewPager);
        }
        // The numeric id becomes its resource name so the message says which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
