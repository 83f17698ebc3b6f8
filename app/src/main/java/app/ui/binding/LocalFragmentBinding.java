/*
 * Wraps the local_fragment layout and exposes its inside layout, tab layout, title bar and pager
 * as typed final fields. Either inflate overload inflates the layout and passes the root to bind,
 * and bind can also take a root inflated elsewhere. bind looks up the four ids in order and throws
 * naming the first one absent, so the private constructor only ever receives a full set.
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
import androidx.viewpager2.widget.ViewPager2;
import com.zaltatro.android.widget.AutoInsideLayout;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.android.widget.SimpleAutoSideLayout;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.local_fragment. */
public final class LocalFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AutoInsideLayout insideLayout;

    /**
     * bind requires the view at tab_layout to be a SimpleAutoSideLayout; another class there fails
     * with ClassCastException.
     */
    @NonNull
    public final SimpleAutoSideLayout tabLayout;

    @NonNull
    public final AutoTitleControlBar titleBar;

    /**
     * The androidx ViewPager2; a view of another pager class at view_pager makes bind throw
     * ClassCastException.
     */
    @NonNull
    public final ViewPager2 viewPager;

    private LocalFragmentBinding(@NonNull ConstraintLayout rootView, AutoInsideLayout insideLayout, SimpleAutoSideLayout tabLayout, AutoTitleControlBar titleBar, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.insideLayout = insideLayout;
        this.tabLayout = tabLayout;
        this.titleBar = titleBar;
        this.viewPager = viewPager;
    }

    /**
     * Narrows the return type to ConstraintLayout, matching the cast in bind.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LocalFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the root's layout_ attributes produce no LayoutParams until it is added
        // to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LocalFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the inflated root comes back; attaching, if requested, happens
        // through addView below.
        View root = inflater.inflate(R.layout.local_fragment, parent, false);
        // Precondition: parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LocalFragmentBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Each failed lookup breaks out with id holding that id. Example: if inside_layout is
        // missing, the search ends at the first step and the three later ids are never checked.
        missingId: {
            id = R.id.inside_layout;
            AutoInsideLayout insideLayout = ViewBindings.findChildViewById(rootView, id);
            if (insideLayout == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            SimpleAutoSideLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.title_bar;
            AutoTitleControlBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Requires a ConstraintLayout root; any other class throws ClassCastException here.
            return new LocalFragmentBinding((ConstraintLayout) rootView, insideLayout, tabLayout, titleBar, viewPager);
        }
        // Converts the numeric id to its package:type/entry name so the message names the missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
