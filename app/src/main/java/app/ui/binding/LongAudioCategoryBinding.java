/*
 * Wraps the long_audio_category layout, exposing a fragment container, a tab strip and a pager as
 * typed fields. The inflate overloads inflate the layout and pass its root to bind, which checks
 * the three ids in a fixed order and throws on the first one missing; the private constructor runs
 * only when all three are found.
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
import com.zaltatro.android.widget.AutoInsideLayout;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.widget.smarttablayout.SmartTabLayout;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.long_audio_category. */
public final class LongAudioCategoryBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AutoInsideLayout fragmentContainer;

    /**
     * bind requires a SmartTabLayout at tab_layout; another class there throws ClassCastException.
     */
    @NonNull
    public final SmartTabLayout tabLayout;

    /**
     * This is the ViewPager class imported from the common.base package, not an androidx pager,
     * and bind requires the view at view_pager to be of that class.
     */
    @NonNull
    public final ViewPager viewPager;

    private LongAudioCategoryBinding(@NonNull ConstraintLayout rootView, AutoInsideLayout fragmentContainer, SmartTabLayout tabLayout, ViewPager viewPager) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    /**
     * Narrows the return type to ConstraintLayout, the class bind cast the root to.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LongAudioCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is used, so the root's layout_ attributes yield no LayoutParams until it joins
        // a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LongAudioCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the inflated root is returned; addView below handles
        // attaching.
        View root = inflater.inflate(R.layout.long_audio_category, parent, false);
        // Precondition: parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LongAudioCategoryBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // id is reassigned before each search, so a break leaves it at the failing lookup.
        // Example: with view_pager absent, the container and tab strip are found and view_pager is
        // reported.
        missingId: {
            id = R.id.fragment_container;
            AutoInsideLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            SmartTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout or this cast throws ClassCastException.
            return new LongAudioCategoryBinding((ConstraintLayout) rootView, fragmentContainer, tabLayout, viewPager);
        }
        // Turns the numeric id back into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
