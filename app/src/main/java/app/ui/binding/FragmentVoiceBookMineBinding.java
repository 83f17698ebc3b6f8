/*
 * Binds the fragment_voice_book_mine layout. inflate builds the tree and passes its root to bind,
 * which finds five required children by id in a fixed order. The private constructor then stores
 * them, and getRoot returns the ConstraintLayout root. The first missing id stops bind and is
 * reported by its resource name in a NullPointerException.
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
import com.zaltatro.android.ui.AutoVerticalViewPager;
import com.zaltatro.android.widget.AutoInsideLayout;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.android.widget.SimpleAutoSideLayout;
import com.zaltatro.android.widget.VipGuideView;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.fragment_voice_book_mine. */
public final class FragmentVoiceBookMineBinding implements ViewBinding {
    /**
     * This is the object passed to bind, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AutoInsideLayout headerBar;

    @NonNull
    public final SimpleAutoSideLayout sideLayout;

    @NonNull
    public final AutoTitleControlBar titleBar;

    @NonNull
    public final AutoVerticalViewPager viewPager;

    @NonNull
    public final VipGuideView vipBanner;

    /**
     * This is reached only from bind once every lookup is non-null. All five views have different
     * types, so a misordered argument would not compile.
     */
    private FragmentVoiceBookMineBinding(@NonNull ConstraintLayout rootView, AutoInsideLayout headerBar, SimpleAutoSideLayout sideLayout, AutoTitleControlBar titleBar, AutoVerticalViewPager viewPager, VipGuideView vipBanner) {
        this.rootView = rootView;
        this.headerBar = headerBar;
        this.sideLayout = sideLayout;
        this.titleBar = titleBar;
        this.viewPager = viewPager;
        this.vipBanner = vipBanner;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentVoiceBookMineBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's layout params from the XML are not applied at inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVoiceBookMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so that the returned view is the layout root and not the
        // parent.
        View root = inflater.inflate(R.layout.fragment_voice_book_mine, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentVoiceBookMineBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Each lookup writes id before searching, so a break leaves id naming the view that was
        // absent.
        missingId: {
            id = R.id.header_bar;
            AutoInsideLayout headerBar = ViewBindings.findChildViewById(rootView, id);
            if (headerBar == null) {
                break missingId;
            }

            id = R.id.side_layout;
            SimpleAutoSideLayout sideLayout = ViewBindings.findChildViewById(rootView, id);
            if (sideLayout == null) {
                break missingId;
            }

            id = R.id.title_bar;
            AutoTitleControlBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // The view with id view_pager must be an AutoVerticalViewPager, or the typed
            // assignment throws ClassCastException.
            id = R.id.view_pager;
            AutoVerticalViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.vip_banner;
            VipGuideView vipBanner = ViewBindings.findChildViewById(rootView, id);
            if (vipBanner == null) {
                break missingId;
            }

            // The root cast requires a ConstraintLayout at the top of the layout.
            return new FragmentVoiceBookMineBinding((ConstraintLayout) rootView, headerBar, sideLayout, titleBar, viewPager, vipBanner);
        }
        // Reached only by a break, this step resolves the int id to its package:type/entry name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
