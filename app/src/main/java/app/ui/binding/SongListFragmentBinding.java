/*
 * Binds the auto_song_list_fragment_layout tree and exposes an invalid-data view, a
 * pull-to-refresh list, a tab bar, a title control bar and a guide view. inflate builds the tree
 * and passes its root to bind. bind requires the first four children in order and throws on the
 * first one missing, then looks up top_vip_guide without failing when it is absent. Callers can
 * therefore use four of the fields directly but must check topVipGuide for null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.android.widget.AutoInsideLayout;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.android.widget.InvalidDataView;
import com.zaltatro.android.widget.VipGuideView;
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SongListFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final InvalidDataView invalidDataView;

    @NonNull
    public final AutoPullToRefreshRecyclerView recyclerview;

    @NonNull
    public final AutoInsideLayout tabBar;

    @NonNull
    public final AutoTitleControlBar topBar;

    /**
     * Null when the bound tree has no top_vip_guide view; every use needs a null check.
     */
    @Nullable
    public final VipGuideView topVipGuide;

    private SongListFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull InvalidDataView invalidDataView,
            @NonNull AutoPullToRefreshRecyclerView recyclerview,
            @NonNull AutoInsideLayout tabBar, @NonNull AutoTitleControlBar topBar,
            @Nullable VipGuideView topVipGuide) {
        this.rootView = rootView;
        this.invalidDataView = invalidDataView;
        this.recyclerview = recyclerview;
        this.tabBar = tabBar;
        this.topBar = topBar;
        this.topVipGuide = topVipGuide;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SongListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root is not attached and gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SongListFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the call returns the layout root that bind casts; addView below
        // does any attaching.
        View root = inflater.inflate(R.layout.auto_song_list_fragment_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SongListFragmentBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first one missing is reported by its id.
        int id;
        // Only the four required lookups can break out. For example, if tab_bar is missing, id is
        // left as R.id.tab_bar and neither top_bar nor top_vip_guide is looked up.
        missingId: {
            id = R.id.invalid_data_view;
            InvalidDataView invalidDataView = ViewBindings.findChildViewById(rootView, id);
            if (invalidDataView == null) {
                break missingId;
            }

            id = R.id.recyclerview;
            AutoPullToRefreshRecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
            if (recyclerview == null) {
                break missingId;
            }

            id = R.id.tab_bar;
            AutoInsideLayout tabBar = ViewBindings.findChildViewById(rootView, id);
            if (tabBar == null) {
                break missingId;
            }

            id = R.id.top_bar;
            AutoTitleControlBar topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            // top_vip_guide is optional in this layout.
            VipGuideView topVipGuide = ViewBindings.findChildViewById(rootView, R.id.top_vip_guide);

            // topVipGuide may be null here and is stored as it is. The cast requires the root to
            // be a ConstraintLayout, or a ClassCastException is thrown.
            return new SongListFragmentBinding((ConstraintLayout) rootView, invalidDataView,
                    recyclerview, tabBar, topBar, topVipGuide);
        }
        // Only a failed required lookup leads here, so the name reported is always one of
        // invalid_data_view, recyclerview, tab_bar or top_bar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
