/*
 * Binds R.layout.search_tag. bind checks seven child IDs in a fixed order and builds the binding
 * only when all are present; otherwise it throws a NullPointerException naming the first one
 * missing. inflate always inflates detached and then optionally adds the root to the parent, so
 * bind always receives the layout root. The resulting object is immutable: every view sits in a
 * final field set once by the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.android.widget.AutoSettingsSwitch;
import com.zaltatro.common.widget.smarttablayout.SmartTabLayout;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.search_tag. */
public final class SearchTagBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivPlayAll;

    @NonNull
    public final ConstraintLayout playAllLayout;

    @NonNull
    public final AutoSettingsSwitch switchBtn;

    @NonNull
    public final SmartTabLayout tabLayout;

    @NonNull
    public final FrameLayout tagList;

    @NonNull
    public final TextView tvPlayAll;

    @NonNull
    public final TextView tvSwitchTitle;

    /**
     * The parameter order differs from the field order. tagList comes last here, matching the
     * order in which bind looks views up and passes them.
     */
    private SearchTagBinding(@NonNull ConstraintLayout rootView, ImageView ivPlayAll, ConstraintLayout playAllLayout, AutoSettingsSwitch switchBtn, SmartTabLayout tabLayout, TextView tvPlayAll, TextView tvSwitchTitle, FrameLayout tagList) {
        this.rootView = rootView;
        this.ivPlayAll = ivPlayAll;
        this.playAllLayout = playAllLayout;
        this.switchBtn = switchBtn;
        this.tabLayout = tabLayout;
        // Assignments go by name, so the field order above need not match the parameter list.
        this.tagList = tagList;
        this.tvPlayAll = tvPlayAll;
        this.tvSwitchTitle = tvSwitchTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchTagBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached so the layout root comes back. The parent, if any, supplies layout
        // parameters, and a true attachToParent requires it to be non-null.
        View root = inflater.inflate(R.layout.search_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchTagBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // id always holds the ID being searched for, so after a break it names the view that was
        // not found.
        missingId: {
            id = R.id.iv_play_all;
            ImageView ivPlayAll = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayAll == null) {
                break missingId;
            }

            id = R.id.play_all_layout;
            ConstraintLayout playAllLayout = ViewBindings.findChildViewById(rootView, id);
            if (playAllLayout == null) {
                break missingId;
            }

            id = R.id.switch_btn;
            // The local is typed as AutoSettingsSwitch, so a different view type under switch_btn
            // fails here with a ClassCastException rather than the missing-view message.
            AutoSettingsSwitch switchBtn = ViewBindings.findChildViewById(rootView, id);
            if (switchBtn == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            SmartTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.tv_play_all;
            TextView tvPlayAll = ViewBindings.findChildViewById(rootView, id);
            if (tvPlayAll == null) {
                break missingId;
            }

            id = R.id.tv_switch_title;
            TextView tvSwitchTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSwitchTitle == null) {
                break missingId;
            }

            // tag_list is checked last. If it and any earlier ID are both missing, the earlier one
            // is reported.
            id = R.id.tag_list;
            FrameLayout tagList = ViewBindings.findChildViewById(rootView, id);
            if (tagList == null) {
                break missingId;
            }

            // tvPlayAll and tvSwitchTitle are both TextView, so exchanging them would compile. The
            // order must follow the constructor, which puts tagList after them.
            return new SearchTagBinding((ConstraintLayout) rootView, ivPlayAll, playAllLayout, switchBtn, tabLayout, tvPlayAll, tvSwitchTitle, tagList);
        }
        // Reports the resource name of the missing ID in the NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
