/*
 * Binds R.layout.auto_login_dialog to seventeen final fields. They include two QR code views of
 * types LoginKgQRCodeView and LoginWxaQRCodeView, their tab images, a CheckBox and the text around
 * it. inflate builds the tree and always passes the root to bind. bind looks up every child under
 * the root in id order, stops at the first one absent and throws with its resource name; otherwise
 * it hands all of them, with the root, to the private constructor. The class keeps no other state
 * and sets no listeners.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.widgets.qrcode.LoginKgQRCodeView;
import com.zaltatro.ultimatetv.widgets.qrcode.LoginWxaQRCodeView;

/** Holds the root and the child views of R.layout.auto_login_dialog. */
public final class AutoLoginDialogBinding implements ViewBinding {
    /**
     * The layout's root; clRootView below is a separate ConstraintLayout inside it, found by id
     * like the other children.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CheckBox cbUserAgreement;

    @NonNull
    public final ConstraintLayout clRootView;

    /**
     * Typed as TextView, so the view with id fl_qr_tip must be a TextView or a subclass; otherwise
     * bind fails with ClassCastException.
     */
    @NonNull
    public final TextView flQrTip;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivDiagram;

    @NonNull
    public final ImageView ivQrLoadError;

    @NonNull
    public final ImageView ivTabKg;

    @NonNull
    public final ImageView ivTabWx;

    /**
     * The QR code views are only found and stored; no method is called on them here.
     */
    @NonNull
    public final LoginKgQRCodeView kgQrcode;

    @NonNull
    public final ConstraintLayout llQrCode;

    @NonNull
    public final TextView tvAgreementLabel;

    @NonNull
    public final TextView tvAgreementSeparator;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvQrTips;

    @NonNull
    public final TextView ulA;

    @NonNull
    public final TextView ulB;

    @NonNull
    public final LoginWxaQRCodeView wxQrcode;

    /**
     * Takes the views in the same order as the field declarations and the lookups in bind, which
     * guarantees that each one is non-null.
     */
    private AutoLoginDialogBinding(@NonNull ConstraintLayout rootView, CheckBox cbUserAgreement, ConstraintLayout clRootView, TextView flQrTip, ImageView ivClose, ImageView ivDiagram, ImageView ivQrLoadError, ImageView ivTabKg, ImageView ivTabWx, LoginKgQRCodeView kgQrcode, ConstraintLayout llQrCode, TextView tvAgreementLabel, TextView tvAgreementSeparator, TextView tvDesc, TextView tvQrTips, TextView ulA, TextView ulB, LoginWxaQRCodeView wxQrcode) {
        this.rootView = rootView;
        this.cbUserAgreement = cbUserAgreement;
        this.clRootView = clRootView;
        this.flQrTip = flQrTip;
        this.ivClose = ivClose;
        this.ivDiagram = ivDiagram;
        this.ivQrLoadError = ivQrLoadError;
        this.ivTabKg = ivTabKg;
        this.ivTabWx = ivTabWx;
        this.kgQrcode = kgQrcode;
        this.llQrCode = llQrCode;
        this.tvAgreementLabel = tvAgreementLabel;
        this.tvAgreementSeparator = tvAgreementSeparator;
        this.tvDesc = tvDesc;
        this.tvQrTips = tvQrTips;
        this.ulA = ulA;
        this.ulB = ulB;
        this.wxQrcode = wxQrcode;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AutoLoginDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AutoLoginDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent only supplies layout params for the root, since attachToRoot is always false.
        // Attaching is done separately below.
        View root = inflater.inflate(R.layout.auto_login_dialog, parent, false);
        // attachToParent set to true with a null parent throws NullPointerException here, before
        // bind is reached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AutoLoginDialogBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // The labeled block lets any failed lookup break out to the throw after it, while a full
        // set of views returns from inside.
        missingId: {
            id = R.id.cb_user_agreement;
            // The CheckBox comes first only because cb_user_agreement sorts first. Reordering the
            // lookups changes only which id is reported when several are missing.
            CheckBox cbUserAgreement = ViewBindings.findChildViewById(rootView, id);
            if (cbUserAgreement == null) {
                break missingId;
            }

            id = R.id.cl_root_view;
            ConstraintLayout clRootView = ViewBindings.findChildViewById(rootView, id);
            if (clRootView == null) {
                break missingId;
            }

            id = R.id.fl_qr_tip;
            TextView flQrTip = ViewBindings.findChildViewById(rootView, id);
            if (flQrTip == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_diagram;
            ImageView ivDiagram = ViewBindings.findChildViewById(rootView, id);
            if (ivDiagram == null) {
                break missingId;
            }

            id = R.id.iv_qr_load_error;
            ImageView ivQrLoadError = ViewBindings.findChildViewById(rootView, id);
            if (ivQrLoadError == null) {
                break missingId;
            }

            id = R.id.iv_tab_kg;
            ImageView ivTabKg = ViewBindings.findChildViewById(rootView, id);
            if (ivTabKg == null) {
                break missingId;
            }

            id = R.id.iv_tab_wx;
            ImageView ivTabWx = ViewBindings.findChildViewById(rootView, id);
            if (ivTabWx == null) {
                break missingId;
            }

            // Example: if kg_qrcode is absent, the eight lookups before it succeed and id becomes
            // R.id.kg_qrcode. The null result then breaks out, and the exception message ends in
            // id/kg_qrcode.
            id = R.id.kg_qrcode;
            LoginKgQRCodeView kgQrcode = ViewBindings.findChildViewById(rootView, id);
            if (kgQrcode == null) {
                break missingId;
            }

            id = R.id.ll_qr_code;
            ConstraintLayout llQrCode = ViewBindings.findChildViewById(rootView, id);
            if (llQrCode == null) {
                break missingId;
            }

            id = R.id.tv_agreement_label;
            TextView tvAgreementLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvAgreementLabel == null) {
                break missingId;
            }

            id = R.id.tv_agreement_separator;
            TextView tvAgreementSeparator = ViewBindings.findChildViewById(rootView, id);
            if (tvAgreementSeparator == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_qr_tips;
            TextView tvQrTips = ViewBindings.findChildViewById(rootView, id);
            if (tvQrTips == null) {
                break missingId;
            }

            id = R.id.ul_a;
            TextView ulA = ViewBindings.findChildViewById(rootView, id);
            if (ulA == null) {
                break missingId;
            }

            id = R.id.ul_b;
            TextView ulB = ViewBindings.findChildViewById(rootView, id);
            if (ulB == null) {
                break missingId;
            }

            // The last lookup; after it, every local is non-null.
            id = R.id.wx_qrcode;
            LoginWxaQRCodeView wxQrcode = ViewBindings.findChildViewById(rootView, id);
            if (wxQrcode == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a ConstraintLayout.
            return new AutoLoginDialogBinding((ConstraintLayout) rootView, cbUserAgreement, clRootView, flQrTip, ivClose, ivDiagram, ivQrLoadError, ivTabKg, ivTabWx, kgQrcode, llQrCode, tvAgreementLabel, tvAgreementSeparator, tvDesc, tvQrTips, ulA, ulB, wxQrcode);
        }
        // Runs only after a break; id still holds the value set just before the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
