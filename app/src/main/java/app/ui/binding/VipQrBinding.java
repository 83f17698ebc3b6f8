/*
 * Binds a layout with ten required child views, among them two background images, a QR image,
 * price and title texts, a countdown, a loading view and three btn_ texts. inflate builds the tree
 * and bind maps it. bind resolves each id under the root in declaration order and returns a
 * binding only when none is null. A missing view stops the lookups at once and the thrown message
 * names its id, so later views are never checked.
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

/** Holds the root and the child views of R.layout.vip_qr. */
public final class VipQrBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind's cast fixes its type, so the layout root must be a
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnClose;

    @NonNull
    public final TextView btnConfirm;

    @NonNull
    public final TextView btnRefresh;

    @NonNull
    public final ImageView ivBackground;

    @NonNull
    public final ImageView ivQrCode;

    /**
     * Declared as ImageView, so the view under layout_bg must be an ImageView or the cast during
     * lookup fails.
     */
    @NonNull
    public final ImageView layoutBG;

    /**
     * Plain View type, so any view class works under loading_view.
     */
    @NonNull
    public final View loadingView;

    @NonNull
    public final TextView tvCountdown;

    @NonNull
    public final TextView txtPrice;

    @NonNull
    public final TextView txtTitle;

    /**
     * Private, and bind is the only caller; it passes only non-null views.
     */
    private VipQrBinding(@NonNull ConstraintLayout rootView, TextView btnClose, TextView btnConfirm, TextView btnRefresh, ImageView ivBackground, ImageView ivQrCode, ImageView layoutBG, View loadingView, TextView tvCountdown, TextView txtPrice, TextView txtTitle) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnConfirm = btnConfirm;
        this.btnRefresh = btnRefresh;
        this.ivBackground = ivBackground;
        this.ivQrCode = ivQrCode;
        this.layoutBG = layoutBG;
        this.loadingView = loadingView;
        this.tvCountdown = tvCountdown;
        this.txtPrice = txtPrice;
        this.txtTitle = txtTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflate(inflater, null, false): no parent and no attaching, and the root's
     * layout_ attributes are not resolved against a container.
     */
    @NonNull
    public static VipQrBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VipQrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false even when attaching is wanted, because with true the inflater
        // would return parent instead of the new root.
        View root = inflater.inflate(R.layout.vip_qr, parent, false);
        if (attachToParent) {
            // Parent must be non-null here. The new root is appended after parent's existing
            // children.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VipQrBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Every failed lookup jumps past the return to the throw. id always holds the id of the
        // last lookup tried, which after a break is the missing one.
        missingId: {
            id = R.id.btn_close;
            TextView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            // Order matters only for the error. If both btn_confirm and txt_title are absent, the
            // message names btn_confirm because it is checked first.
            id = R.id.btn_confirm;
            TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.btn_refresh;
            TextView btnRefresh = ViewBindings.findChildViewById(rootView, id);
            if (btnRefresh == null) {
                break missingId;
            }

            id = R.id.iv_background;
            ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
            if (ivBackground == null) {
                break missingId;
            }

            id = R.id.iv_qr_code;
            ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
            if (ivQrCode == null) {
                break missingId;
            }

            id = R.id.layout_bg;
            ImageView layoutBG = ViewBindings.findChildViewById(rootView, id);
            if (layoutBG == null) {
                break missingId;
            }

            id = R.id.loading_view;
            View loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.tv_countdown;
            TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
            if (tvCountdown == null) {
                break missingId;
            }

            id = R.id.txt_price;
            TextView txtPrice = ViewBindings.findChildViewById(rootView, id);
            if (txtPrice == null) {
                break missingId;
            }

            id = R.id.txt_title;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            // All ten references are non-null at this point.
            return new VipQrBinding((ConstraintLayout) rootView, btnClose, btnConfirm, btnRefresh, ivBackground, ivQrCode, layoutBG, loadingView, tvCountdown, txtPrice, txtTitle);
        }
        // Resolves the int id to its package:type/name string. For example, a missing txt_price
        // gives a name ending in id/txt_price.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
