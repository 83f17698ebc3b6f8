/*
 * Binds a layout with ten required children under a ConstraintLayout root: a QR code container and
 * QR image, a background image, a close icon, cancel and refresh texts, a price, a countdown, an
 * action text and a loading view. Both inflate overloads create the tree and end in bind. bind can
 * also be used on its own for an existing tree; it resolves each id in declaration order and
 * builds the object only if every lookup succeeds. The first absent id stops the lookups and is
 * named in a NullPointerException.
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

/** Holds the root and the child views of R.layout.vip_tip. */
public final class VipTipBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind's cast means the layout root must be a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnRefresh;

    @NonNull
    public final ImageView ivBackground;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivQrCode;

    /**
     * Plain View, so any view class is accepted under loading_view.
     */
    @NonNull
    public final View loadingView;

    /**
     * A nested ConstraintLayout container. The lookup under qr_code_layout casts to this type.
     */
    @NonNull
    public final ConstraintLayout qrCodeLayout;

    @NonNull
    public final TextView tvCountDown;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvVipAction;

    /**
     * Private, so every instance comes from bind with all ten views checked non-null.
     */
    private VipTipBinding(@NonNull ConstraintLayout rootView, TextView btnCancel, TextView btnRefresh, ImageView ivBackground, ImageView ivClose, ImageView ivQrCode, View loadingView, ConstraintLayout qrCodeLayout, TextView tvCountDown, TextView tvPrice, TextView tvVipAction) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnRefresh = btnRefresh;
        this.ivBackground = ivBackground;
        this.ivClose = ivClose;
        this.ivQrCode = ivQrCode;
        this.loadingView = loadingView;
        this.qrCodeLayout = qrCodeLayout;
        this.tvCountDown = tvCountDown;
        this.tvPrice = tvPrice;
        this.tvVipAction = tvVipAction;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): the root comes back detached, with no parent to
     * resolve its XML layout parameters.
     */
    @NonNull
    public static VipTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VipTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Parent, if given, is used only to build the root's layout parameters. Attaching is done
        // below so that the inflater returns the new root rather than parent.
        View root = inflater.inflate(R.layout.vip_tip, parent, false);
        if (attachToParent) {
            // Attaching requires a non-null parent. The root is appended after parent's current
            // children.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VipTipBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // The labeled block turns each failed lookup into a jump to the throw below. Only a run
        // with no nulls reaches the return inside it.
        missingId: {
            id = R.id.btn_cancel;
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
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

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            // Lookups follow declaration order. If both iv_qr_code and tv_price are absent, the
            // error names iv_qr_code and tv_price is never searched.
            id = R.id.iv_qr_code;
            ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
            if (ivQrCode == null) {
                break missingId;
            }

            id = R.id.loading_view;
            View loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.qr_code_layout;
            ConstraintLayout qrCodeLayout = ViewBindings.findChildViewById(rootView, id);
            if (qrCodeLayout == null) {
                break missingId;
            }

            id = R.id.tv_count_down;
            TextView tvCountDown = ViewBindings.findChildViewById(rootView, id);
            if (tvCountDown == null) {
                break missingId;
            }

            id = R.id.tv_price;
            TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice == null) {
                break missingId;
            }

            id = R.id.tv_vip_action;
            TextView tvVipAction = ViewBindings.findChildViewById(rootView, id);
            if (tvVipAction == null) {
                break missingId;
            }

            // The root cast happens last, so a wrong root type surfaces as ClassCastException only
            // after all ten children were found.
            return new VipTipBinding((ConstraintLayout) rootView, btnCancel, btnRefresh, ivBackground, ivClose, ivQrCode, loadingView, qrCodeLayout, tvCountDown, tvPrice, tvVipAction);
        }
        // id still holds the failed lookup's id, and getResourceName gives its full name. For
        // example, the message ends in id/tv_vip_action when that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
