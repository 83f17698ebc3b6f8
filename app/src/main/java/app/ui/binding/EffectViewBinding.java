/*
 * Gives typed access to the five named children of an inflated effect_view tree: an ImageView,
 * three plain-View mask views and a PlayEffectView. inflate builds the tree and hands its root to
 * bind. bind looks up the ids in a fixed order and builds the binding only when all five exist.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimate.playeffect.PlayEffectView;

/** Holds the root and the child views of R.layout.effect_view. */
public final class EffectViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The ai_cover_view id must belong to an ImageView, because bind casts at assignment.
     */
    @NonNull
    public final ImageView aiCoverView;

    /**
     * Typed as plain View, as are aiMaskCenter and aiMaskTop, so any view class carrying these ids
     * is accepted.
     */
    @NonNull
    public final View aiMaskBottom;

    @NonNull
    public final View aiMaskCenter;

    @NonNull
    public final View aiMaskTop;

    /**
     * The play_effect_view id must belong to a PlayEffectView or a subclass, or bind throws
     * ClassCastException.
     */
    @NonNull
    public final PlayEffectView playEffectView;

    private EffectViewBinding(@NonNull ConstraintLayout rootView, ImageView aiCoverView, View aiMaskBottom, View aiMaskCenter, View aiMaskTop, PlayEffectView playEffectView) {
        this.rootView = rootView;
        this.aiCoverView = aiCoverView;
        this.aiMaskBottom = aiMaskBottom;
        this.aiMaskCenter = aiMaskCenter;
        this.aiMaskTop = aiMaskTop;
        this.playEffectView = playEffectView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EffectViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EffectViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching, so the returned view is the layout root. attachToParent true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.effect_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EffectViewBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Only a break leaves this block, with id set to the failed lookup. For example, a tree
        // missing ai_mask_center but holding the ids before it reports ai_mask_center.
        missingId: {
            id = R.id.ai_cover_view;
            ImageView aiCoverView = ViewBindings.findChildViewById(rootView, id);
            if (aiCoverView == null) {
                break missingId;
            }

            id = R.id.ai_mask_bottom;
            View aiMaskBottom = ViewBindings.findChildViewById(rootView, id);
            if (aiMaskBottom == null) {
                break missingId;
            }

            id = R.id.ai_mask_center;
            View aiMaskCenter = ViewBindings.findChildViewById(rootView, id);
            if (aiMaskCenter == null) {
                break missingId;
            }

            id = R.id.ai_mask_top;
            View aiMaskTop = ViewBindings.findChildViewById(rootView, id);
            if (aiMaskTop == null) {
                break missingId;
            }

            id = R.id.play_effect_view;
            // The generic lookup casts at this assignment. A wrong view class here throws
            // ClassCastException instead of being reported as missing.
            PlayEffectView playEffectView = ViewBindings.findChildViewById(rootView, id);
            if (playEffectView == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new EffectViewBinding((ConstraintLayout) rootView, aiCoverView, aiMaskBottom, aiMaskCenter, aiMaskTop, playEffectView);
        }
        // Reached only through a break. getResourceName supplies the full name for the error
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
