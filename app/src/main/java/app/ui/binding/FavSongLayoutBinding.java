/*
 * Binds the auto_fav_song_layout tree, whose root doubles as the ll_root view. It exposes the root
 * together with a side layout, a tab bar, a title control bar, a guide view and a vertical pager.
 * inflate creates the tree and hands its root to bind, which checks the five children in order and
 * returns a binding only when each one is present. The root is held twice, privately as rootView
 * and publicly as llRoot, so getRoot and llRoot give the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.android.ui.AutoVerticalViewPager;
import com.zaltatro.android.ui.TVFocusConstraintLayout;
import com.zaltatro.android.widget.AutoInsideLayout;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.android.widget.SimpleAutoSideLayout;
import com.zaltatro.android.widget.VipGuideView;
import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FavSongLayoutBinding implements ViewBinding {
    @NonNull
    private final TVFocusConstraintLayout rootView;

    /**
     * Same object as rootView; reading this field or calling getRoot gives the identical view.
     */
    @NonNull
    public final TVFocusConstraintLayout llRoot;

    @NonNull
    public final SimpleAutoSideLayout simpleSide;

    @NonNull
    public final AutoInsideLayout tabBar;

    @NonNull
    public final AutoTitleControlBar topBar;

    @NonNull
    public final VipGuideView topVipGuide;

    @NonNull
    public final AutoVerticalViewPager viewPager;

    private FavSongLayoutBinding(@NonNull TVFocusConstraintLayout rootView,
            @NonNull TVFocusConstraintLayout llRoot, @NonNull SimpleAutoSideLayout simpleSide,
            @NonNull AutoInsideLayout tabBar, @NonNull AutoTitleControlBar topBar,
            @NonNull VipGuideView topVipGuide, @NonNull AutoVerticalViewPager viewPager) {
        this.rootView = rootView;
        this.llRoot = llRoot;
        this.simpleSide = simpleSide;
        this.tabBar = tabBar;
        this.topBar = topBar;
        this.topVipGuide = topVipGuide;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public TVFocusConstraintLayout getRoot() {
        // Returns the root typed as TVFocusConstraintLayout, the same reference stored in llRoot.
        return rootView;
    }

    @NonNull
    public static FavSongLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root is left unattached and without layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FavSongLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that the returned view is the layout root, which bind casts.
        // Attaching, when asked for, is done separately by addView.
        View root = inflater.inflate(R.layout.auto_fav_song_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FavSongLayoutBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first one missing is reported by its id.
        int id;
        // The root is cast to TVFocusConstraintLayout before any lookup, so a root of another
        // class fails with ClassCastException and never reaches the missing-view exception.
        missingId: {
            // The root view itself is the ll_root view.
            TVFocusConstraintLayout llRoot = (TVFocusConstraintLayout) rootView;

            // A null from findChildViewById breaks out with id still holding the id that failed. For example,
            // a missing tab_bar leaves id = R.id.tab_bar, and top_bar and later views are never
            // tried.
            id = R.id.simple_side;
            SimpleAutoSideLayout simpleSide = ViewBindings.findChildViewById(rootView, id);
            if (simpleSide == null) {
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

            id = R.id.top_vip_guide;
            VipGuideView topVipGuide = ViewBindings.findChildViewById(rootView, id);
            if (topVipGuide == null) {
                break missingId;
            }

            id = R.id.view_pager;
            AutoVerticalViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // rootView is cast again here. It is the same object already held as llRoot, so both
            // constructor arguments refer to one view.
            return new FavSongLayoutBinding((TVFocusConstraintLayout) rootView, llRoot, simpleSide,
                    tabBar, topBar, topVipGuide, viewPager);
        }
        // Reached only through a break. The resource name of the first missing child, for example
        // one ending in id/top_bar, forms the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
