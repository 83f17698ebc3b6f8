/*
 * Binds the complex_banner layout, which has no required child views, so the binding holds only
 * the root. bind does no ID lookups: it rejects a null view and casts the view to
 * ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.complex_banner. */
public final class ComplexBannerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ComplexBannerBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ComplexBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComplexBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.complex_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComplexBannerBinding bind(@NonNull View rootView) {
        // With no child lookups that could fail, this explicit check is what raises the
        // NullPointerException for a null root; its message is just the parameter name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the layout's root is not a ConstraintLayout.
        return new ComplexBannerBinding((ConstraintLayout) rootView);
    }
}
