/*
 * Binds the auto_vip_guide layout: a FrameLayout root with one required TextView. inflate builds
 * the tree and passes it to bind, which either wraps both views or throws naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VipGuideBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;
    @NonNull
    public final TextView guideText;

    private VipGuideBinding(@NonNull FrameLayout rootView, @NonNull TextView tvVipGuide) {
        this.root = rootView;
        this.guideText = tvVipGuide;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static VipGuideBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the root's layout_* attributes unapplied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VipGuideBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // attachToParent true requires a non-null parent, or addView throws.
        View root = inflater.inflate(R.layout.auto_vip_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VipGuideBinding bind(@NonNull View rootView) {
        // With a single required view, no running id variable is needed; the id is known at the
        // throw.
        TextView tvVipGuide = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_vip_guide);
        if (tvVipGuide != null) {
            // Casting the root fails with ClassCastException if the layout's root is not a
            // FrameLayout.
            return new VipGuideBinding((FrameLayout) rootView , tvVipGuide);
        }

        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_vip_guide)));
    }
}
