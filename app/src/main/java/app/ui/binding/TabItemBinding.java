/*
 * Binds the tab_item layout, exposing six children under its ConstraintLayout root: a select
 * image, a nested ConstraintLayout, a background View and three TextViews. bind finds them in a
 * fixed order and throws a NullPointerException naming the first missing id. The inflate overloads
 * only create the root and delegate to bind, so no field is null on a returned instance.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.tab_item. */
public final class TabItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivSelect;

    /**
     * A ConstraintLayout found below the root by id, so it is a separate view from rootView, which
     * getRoot returns.
     */
    @NonNull
    public final ConstraintLayout layoutTab;

    @NonNull
    public final View tabBackground;

    @NonNull
    public final TextView tabName;

    @NonNull
    public final TextView tvGroupName;

    @NonNull
    public final TextView tvName;

    /**
     * Private, so instances come only from bind, which has already checked every argument.
     */
    private TabItemBinding(@NonNull ConstraintLayout rootView, ImageView ivSelect, ConstraintLayout layoutTab, View tabBackground, TextView tabName, TextView tvGroupName, TextView tvName) {
        this.rootView = rootView;
        this.ivSelect = ivSelect;
        this.layoutTab = layoutTab;
        this.tabBackground = tabBackground;
        this.tabName = tabName;
        this.tvGroupName = tvGroupName;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; with true, addView is called on it
     * directly.
     */
    @NonNull
    public static TabItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.tab_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabItemBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Six lookups, each assigning id first. For example, if iv_select, layout_tab and
        // tab_background resolve but tab_name does not, the break leaves id at R.id.tab_name and
        // the three found views are discarded.
        missingId: {
            id = R.id.iv_select;
            ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
            if (ivSelect == null) {
                break missingId;
            }

            id = R.id.layout_tab;
            ConstraintLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
            if (layoutTab == null) {
                break missingId;
            }

            id = R.id.tab_background;
            View tabBackground = ViewBindings.findChildViewById(rootView, id);
            if (tabBackground == null) {
                break missingId;
            }

            id = R.id.tab_name;
            TextView tabName = ViewBindings.findChildViewById(rootView, id);
            if (tabName == null) {
                break missingId;
            }

            id = R.id.tv_group_name;
            TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
            if (tvGroupName == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The root is cast only after all six children are found, so a missing child is
            // reported before a wrong root type would be.
            return new TabItemBinding((ConstraintLayout) rootView, ivSelect, layoutTab, tabBackground, tabName, tvGroupName, tvName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
