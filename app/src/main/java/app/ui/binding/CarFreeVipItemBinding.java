/*
 * Holds typed references to the views of the auto_car_free_vip_item layout so callers need no
 * repeated id lookups. Either inflate overload creates the layout and passes its root to bind,
 * which finds the tick image and the two text views and builds the instance. bind can also be
 * called directly on a view inflated elsewhere. Every field of a returned instance is non-null,
 * because bind throws before construction if any child is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.android.common.widget.RoundCornerConstraintLayout;
import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CarFreeVipItemBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot, whose return type is narrowed to the layout's
     * own root class.
     */
    @NonNull
    private final RoundCornerConstraintLayout rootView;

    @NonNull
    public final ImageView ivTick;

    @NonNull
    public final TextView tvHasGot;

    @NonNull
    public final TextView tvNum;

    private CarFreeVipItemBinding(@NonNull RoundCornerConstraintLayout rootView,
            @NonNull ImageView ivTick, @NonNull TextView tvHasGot, @NonNull TextView tvNum) {
        this.rootView = rootView;
        this.ivTick = ivTick;
        this.tvHasGot = tvHasGot;
        this.tvNum = tvNum;
    }

    @Override
    @NonNull
    public RoundCornerConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CarFreeVipItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the inflated root gets no layout params from a container and
        // stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CarFreeVipItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, because attaching through it would return the
        // parent rather than the layout root that bind expects. Attaching is done by hand below,
        // while parent still supplies the layout params.
        View root = inflater.inflate(R.layout.auto_car_free_vip_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CarFreeVipItemBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first one missing is reported by its id.
        int id;
        missingId: {
            id = R.id.iv_tick;
            ImageView ivTick = ViewBindings.findChildViewById(rootView, id);
            if (ivTick == null) {
                break missingId;
            }

            id = R.id.tv_has_got;
            TextView tvHasGot = ViewBindings.findChildViewById(rootView, id);
            if (tvHasGot == null) {
                break missingId;
            }

            id = R.id.tv_num;
            TextView tvNum = ViewBindings.findChildViewById(rootView, id);
            if (tvNum == null) {
                break missingId;
            }

            // The cast requires the layout root to be a RoundCornerConstraintLayout; binding a
            // view of any other class fails here with a ClassCastException.
            return new CarFreeVipItemBinding((RoundCornerConstraintLayout) rootView, ivTick,
                    tvHasGot, tvNum);
        }
        // Reached only after a break. getResourceName turns the int id into its full resource
        // name, for example one ending in id/tv_num, for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
