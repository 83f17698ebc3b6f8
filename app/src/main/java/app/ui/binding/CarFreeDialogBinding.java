/*
 * Binds the car_free_dialog layout to a typed object holding its root and two required children, a
 * TextView and an ImageView. inflate creates the tree and passes its root to bind. bind looks up
 * both IDs in order and either returns the binding or throws, naming the first missing ID.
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

/** Holds the root and the child views of R.layout.car_free_dialog. */
public final class CarFreeDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnGoNow;

    @NonNull
    public final ImageView ivBgDefault;

    /**
     * Private; only bind calls it, after both lookups have succeeded.
     */
    private CarFreeDialogBinding(@NonNull ConstraintLayout rootView, TextView btnGoNow, ImageView ivBgDefault) {
        this.rootView = rootView;
        this.btnGoNow = btnGoNow;
        this.ivBgDefault = ivBgDefault;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CarFreeDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes false to the inflater and attaches manually, so the view handed to bind is the
     * layout's own root. With attachToParent true, parent must be non-null.
     */
    @NonNull
    public static CarFreeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.car_free_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CarFreeDialogBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Block label that the lookups break out of; leaving it this way means id holds the
        // missing ID. Example: if btn_go_now is present but iv_bg_default is not, the second break
        // fires and the message names iv_bg_default.
        missingId: {
            id = R.id.btn_go_now;
            TextView btnGoNow = ViewBindings.findChildViewById(rootView, id);
            if (btnGoNow == null) {
                break missingId;
            }

            id = R.id.iv_bg_default;
            ImageView ivBgDefault = ViewBindings.findChildViewById(rootView, id);
            if (ivBgDefault == null) {
                break missingId;
            }

            return new CarFreeDialogBinding((ConstraintLayout) rootView, btnGoNow, ivBgDefault);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
