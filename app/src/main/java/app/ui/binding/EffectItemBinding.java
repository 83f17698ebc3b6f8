/*
 * Gives typed access to the six named children of an inflated effect_item tree: four ImageViews, a
 * ConstraintLayout and a name TextView. inflate creates the tree and passes its root to bind. bind
 * looks up each id in a fixed order and builds the binding only when all six exist. Otherwise it
 * throws a NullPointerException naming the first id that was not found.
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

/** Holds the root and the child views of R.layout.effect_item. */
public final class EffectItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * effect_bg, iv_effect, iv_effect_cover and iv_vip_tag must all be ImageViews, because bind
     * casts each found view to that type at assignment.
     */
    @NonNull
    public final ImageView effectBg;

    @NonNull
    public final ImageView ivEffect;

    @NonNull
    public final ImageView ivEffectCover;

    @NonNull
    public final ImageView ivVipTag;

    /**
     * The layout_effect id must belong to a ConstraintLayout nested under the root. It is separate
     * from rootView, which is reached through getRoot.
     */
    @NonNull
    public final ConstraintLayout layoutEffect;

    @NonNull
    public final TextView tvEffectName;

    private EffectItemBinding(@NonNull ConstraintLayout rootView, ImageView effectBg, ImageView ivEffect, ImageView ivEffectCover, ImageView ivVipTag, ConstraintLayout layoutEffect, TextView tvEffectName) {
        this.rootView = rootView;
        this.effectBg = effectBg;
        this.ivEffect = ivEffect;
        this.ivEffectCover = ivEffectCover;
        this.ivVipTag = ivVipTag;
        this.layoutEffect = layoutEffect;
        this.tvEffectName = tvEffectName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EffectItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EffectItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater does not attach, so the layout root is returned. attachToParent true
        // requires a non-null parent for addView.
        View root = inflater.inflate(R.layout.effect_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EffectItemBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Exits only by break, with id set to the lookup that failed. If effect_bg and iv_effect
        // exist but iv_effect_cover does not, iv_effect_cover is reported.
        missingId: {
            id = R.id.effect_bg;
            ImageView effectBg = ViewBindings.findChildViewById(rootView, id);
            if (effectBg == null) {
                break missingId;
            }

            id = R.id.iv_effect;
            ImageView ivEffect = ViewBindings.findChildViewById(rootView, id);
            if (ivEffect == null) {
                break missingId;
            }

            id = R.id.iv_effect_cover;
            ImageView ivEffectCover = ViewBindings.findChildViewById(rootView, id);
            if (ivEffectCover == null) {
                break missingId;
            }

            id = R.id.iv_vip_tag;
            ImageView ivVipTag = ViewBindings.findChildViewById(rootView, id);
            if (ivVipTag == null) {
                break missingId;
            }

            id = R.id.layout_effect;
            ConstraintLayout layoutEffect = ViewBindings.findChildViewById(rootView, id);
            if (layoutEffect == null) {
                break missingId;
            }

            id = R.id.tv_effect_name;
            TextView tvEffectName = ViewBindings.findChildViewById(rootView, id);
            if (tvEffectName == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException after
            // all six children are found.
            return new EffectItemBinding((ConstraintLayout) rootView, effectBg, ivEffect, ivEffectCover, ivVipTag, layoutEffect, tvEffectName);
        }
        // Reached only through a break. The full resource name points at the exact missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
