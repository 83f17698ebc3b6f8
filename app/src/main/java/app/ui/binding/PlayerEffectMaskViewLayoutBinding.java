/*
 * Gives typed access to five views of the player_effect_mask_view_layout resource. Unlike the
 * other bindings, its only inflate requires a parent, inflates the layout's views straight into it
 * and then binds the parent itself, so getRoot returns that parent. bind reports the first id
 * among the five, in written order, that it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.playerHD.R;

public final class PlayerEffectMaskViewLayoutBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final View bottomMaskV;

    @NonNull
    public final Guideline maskLineBottom;

    @NonNull
    public final Guideline maskLineTop;

    @NonNull
    public final View shadowView;

    @NonNull
    public final View topMaskV;

    private PlayerEffectMaskViewLayoutBinding(@NonNull View rootView, @NonNull View bottomMaskV,
            @NonNull Guideline maskLineBottom, @NonNull Guideline maskLineTop,
            @NonNull View shadowView, @NonNull View topMaskV) {
        this.rootView = rootView;
        this.bottomMaskV = bottomMaskV;
        this.maskLineBottom = maskLineBottom;
        this.maskLineTop = maskLineTop;
        this.shadowView = shadowView;
        this.topMaskV = topMaskV;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayerEffectMaskViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // A null parent would leave the inflated views unattached and give bind nothing to search.
        // The method fails early with a named message instead.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent, so afterwards the ids
        // below are found under parent.
        inflater.inflate(R.layout.player_effect_mask_view_layout, parent);
        // Binding parent, not the inflated view, makes parent the root of this binding. There is
        // no inflate without a parent and no attach flag.
        return bind(parent);
    }

    @NonNull
    public static PlayerEffectMaskViewLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.bottom_mask_v;
            View bottomMaskV = ViewBindings.findChildViewById(rootView, id);
            if (bottomMaskV == null) {
                break missingId;
            }

            id = R.id.mask_line_bottom;
            // Guidelines are looked up like any other view and must be present too.
            Guideline maskLineBottom = ViewBindings.findChildViewById(rootView, id);
            if (maskLineBottom == null) {
                break missingId;
            }

            id = R.id.mask_line_top;
            Guideline maskLineTop = ViewBindings.findChildViewById(rootView, id);
            if (maskLineTop == null) {
                break missingId;
            }

            id = R.id.shadow_view;
            View shadowView = ViewBindings.findChildViewById(rootView, id);
            if (shadowView == null) {
                break missingId;
            }

            id = R.id.top_mask_v;
            View topMaskV = ViewBindings.findChildViewById(rootView, id);
            if (topMaskV == null) {
                break missingId;
            }

            // rootView is kept uncast because here it is whatever container the caller passed in.
            return new PlayerEffectMaskViewLayoutBinding(rootView, bottomMaskV, maskLineBottom,
                    maskLineTop, shadowView, topMaskV);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
