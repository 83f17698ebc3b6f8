/*
 * Binds a tab strip whose root is a custom VipTabLayout holding four TextView tabs. inflate
 * creates the tree and forwards its root to bind, and bind is also what VipGroupBinding calls on
 * the included vip_tabs view. bind looks up the four tab ids in order and throws on the first one
 * that is absent. The root must also be a VipTabLayout for the final cast to succeed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.android.auto.ui.fragment.mine.VipTabLayout;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.vip_tab. */
public final class VipTabBinding implements ViewBinding {
    /**
     * Typed as the custom VipTabLayout, so getRoot hands callers that class directly without a
     * cast.
     */
    @NonNull
    private final VipTabLayout rootView;

    @NonNull
    public final TextView carVip;

    @NonNull
    public final TextView ksingVip;

    @NonNull
    public final TextView luxuryVip;

    @NonNull
    public final TextView superVip;

    /**
     * Only bind calls this, once all four tabs are found.
     */
    private VipTabBinding(@NonNull VipTabLayout rootView, TextView carVip, TextView ksingVip, TextView luxuryVip, TextView superVip) {
        this.rootView = rootView;
        this.carVip = carVip;
        this.ksingVip = ksingVip;
        this.luxuryVip = luxuryVip;
        this.superVip = superVip;
    }

    /**
     * Covariant return: narrower than the interface's View, so callers reach VipTabLayout methods
     * directly.
     */
    @Override
    @NonNull
    public VipTabLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VipTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VipTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is the tab layout's root, which
        // bind requires.
        View root = inflater.inflate(R.layout.vip_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VipTabBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // A break from any failed lookup skips the return and lands on the throw, with id set to
        // that lookup's id.
        missingId: {
            id = R.id.car_vip;
            TextView carVip = ViewBindings.findChildViewById(rootView, id);
            if (carVip == null) {
                break missingId;
            }

            id = R.id.ksing_vip;
            TextView ksingVip = ViewBindings.findChildViewById(rootView, id);
            if (ksingVip == null) {
                break missingId;
            }

            id = R.id.luxury_vip;
            TextView luxuryVip = ViewBindings.findChildViewById(rootView, id);
            if (luxuryVip == null) {
                break missingId;
            }

            id = R.id.super_vip;
            TextView superVip = ViewBindings.findChildViewById(rootView, id);
            if (superVip == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is some other view class, even after every tab
            // was found. The included vip_tabs view that VipGroupBinding passes in is subject to
            // the same rule.
            return new VipTabBinding((VipTabLayout) rootView, carVip, ksingVip, luxuryVip, superVip);
        }
        // Example: if luxury_vip is missing, car_vip and ksing_vip were already found, id equals
        // R.id.luxury_vip, and its resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
