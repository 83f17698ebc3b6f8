/*
 * Wraps the item_viper_top_head2 resource, whose root must be a CustomEQLayout. It looks up no
 * child views, so the binding only holds and returns that root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaltatro.android.auto.ui.fragment.eq.CustomEQLayout;
import com.zaltatro.playerHD.R;

public final class ItemViperTopHead2Binding implements ViewBinding {
    @NonNull
    private final CustomEQLayout rootView;

    private ItemViperTopHead2Binding(@NonNull CustomEQLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public CustomEQLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemViperTopHead2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemViperTopHead2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here. With attachToParent true, parent must be
        // non-null.
        View root = inflater.inflate(R.layout.item_viper_top_head2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemViperTopHead2Binding bind(@NonNull View rootView) {
        // Casting null would succeed without error and leave getRoot returning null, so a null
        // root is rejected here with a named message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other class fails here with a ClassCastException.
        return new ItemViperTopHead2Binding((CustomEQLayout) rootView);
    }
}
