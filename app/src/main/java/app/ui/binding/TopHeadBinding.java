/*
 * Binds the top_head layout: a background View, a content_layout ConstraintLayout and a vip_area
 * View under a ConstraintLayout root. bind looks them up in that order and throws a
 * NullPointerException with the resource name of the first one missing, so an instance exists only
 * when all three were found.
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
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.top_head. */
public final class TopHeadBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * background and vipArea are plain Views, so bind imposes no subtype on them, while
     * contentLayout must be a ConstraintLayout.
     */
    @NonNull
    public final View background;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final View vipArea;

    private TopHeadBinding(@NonNull ConstraintLayout rootView, View background, ConstraintLayout contentLayout, View vipArea) {
        this.rootView = rootView;
        this.background = background;
        this.contentLayout = contentLayout;
        this.vipArea = vipArea;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TopHeadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TopHeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching, so the returned view is this layout's root, not parent.
        View root = inflater.inflate(R.layout.top_head, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TopHeadBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // For example, with background and content_layout found and vip_area absent, the third
        // check breaks with id equal to R.id.vip_area, and the message ends with vip_area's
        // resource name.
        missingId: {
            id = R.id.background;
            View background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.vip_area;
            View vipArea = ViewBindings.findChildViewById(rootView, id);
            if (vipArea == null) {
                break missingId;
            }

            return new TopHeadBinding((ConstraintLayout) rootView, background, contentLayout, vipArea);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
