/*
 * Binds the user_group layout, a ConstraintLayout root holding two QR code view types, a QR card,
 * a refresh area with click and status texts, tip and check views, two plain views kgPrivacy and
 * kgService, and an included qr_tabs layout. bind resolves eleven direct children and the include
 * in one fixed order, wrapping the include in its own QrTabsBinding. It throws a
 * NullPointerException naming the first id not found, and every inflate path ends in bind.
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
import com.zaltatro.android.common.widget.LayerStyleLayout;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.widgets.qrcode.LoginKgQRCodeView;
import com.zaltatro.ultimatetv.widgets.qrcode.LoginWxaQRCodeView;

/** Holds the root and the child views of R.layout.user_group. */
public final class UserGroupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Despite the fl prefix, bind requires a TextView here, so a view of another class under
     * fl_qr_tip fails with a ClassCastException at assignment.
     */
    @NonNull
    public final TextView flQrTip;

    @NonNull
    public final ImageView ivCheck;

    @NonNull
    public final ImageView ivQrLogo;

    @NonNull
    public final View kgPrivacy;

    @NonNull
    public final LoginKgQRCodeView kgQrCodeView;

    @NonNull
    public final View kgService;

    @NonNull
    public final LayerStyleLayout qrCard;

    @NonNull
    public final ConstraintLayout qrRefreshLayout;

    /**
     * Not a View but a binding for the layout included as qr_tabs, built by QrTabsBinding.bind
     * from the view found under R.id.qr_tabs; the included views are reached through this object.
     */
    @NonNull
    public final QrTabsBinding qrTabs;

    @NonNull
    public final TextView tvQrRefreshClick;

    @NonNull
    public final TextView tvQrStatus;

    @NonNull
    public final LoginWxaQRCodeView wxQrCodeView;

    /**
     * Thirteen parameters in the same order as the fields. Only bind calls this, so every argument
     * has already been resolved.
     */
    private UserGroupBinding(@NonNull ConstraintLayout rootView, TextView flQrTip, ImageView ivCheck, ImageView ivQrLogo, View kgPrivacy, LoginKgQRCodeView kgQrCodeView, View kgService, LayerStyleLayout qrCard, ConstraintLayout qrRefreshLayout, QrTabsBinding qrTabs, TextView tvQrRefreshClick, TextView tvQrStatus, LoginWxaQRCodeView wxQrCodeView) {
        this.rootView = rootView;
        this.flQrTip = flQrTip;
        this.ivCheck = ivCheck;
        this.ivQrLogo = ivQrLogo;
        this.kgPrivacy = kgPrivacy;
        this.kgQrCodeView = kgQrCodeView;
        this.kgService = kgService;
        this.qrCard = qrCard;
        this.qrRefreshLayout = qrRefreshLayout;
        this.qrTabs = qrTabs;
        this.tvQrRefreshClick = tvQrRefreshClick;
        this.tvQrStatus = tvQrStatus;
        this.wxQrCodeView = wxQrCodeView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null. The root is added before bind runs, so if
     * bind then throws, the root is left attached to parent.
     */
    @NonNull
    public static UserGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.user_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserGroupBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // The twelve lookups follow the field order. For example, with every view present except
        // tv_qr_status, ten lookups and the QrTabsBinding.bind call succeed before the break
        // leaves id at R.id.tv_qr_status.
        missingId: {
            id = R.id.fl_qr_tip;
            TextView flQrTip = ViewBindings.findChildViewById(rootView, id);
            if (flQrTip == null) {
                break missingId;
            }

            id = R.id.iv_check;
            ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
            if (ivCheck == null) {
                break missingId;
            }

            id = R.id.iv_qr_logo;
            ImageView ivQrLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivQrLogo == null) {
                break missingId;
            }

            id = R.id.kg_privacy;
            View kgPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (kgPrivacy == null) {
                break missingId;
            }

            id = R.id.kg_qr_code_view;
            LoginKgQRCodeView kgQrCodeView = ViewBindings.findChildViewById(rootView, id);
            if (kgQrCodeView == null) {
                break missingId;
            }

            id = R.id.kg_service;
            View kgService = ViewBindings.findChildViewById(rootView, id);
            if (kgService == null) {
                break missingId;
            }

            id = R.id.qr_card;
            LayerStyleLayout qrCard = ViewBindings.findChildViewById(rootView, id);
            if (qrCard == null) {
                break missingId;
            }

            id = R.id.qr_refresh_layout;
            ConstraintLayout qrRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (qrRefreshLayout == null) {
                break missingId;
            }

            id = R.id.qr_tabs;
            // Found as a plain View first, so a missing include is reported under qr_tabs by this
            // method's own error path before any nested binding is attempted.
            View qrTabsView = ViewBindings.findChildViewById(rootView, id);
            if (qrTabsView == null) {
                break missingId;
            }
            // Runs before the remaining three lookups, so anything this call throws surfaces even
            // when a later id would also be missing.
            QrTabsBinding qrTabs = QrTabsBinding.bind(qrTabsView);

            id = R.id.tv_qr_refresh_click;
            TextView tvQrRefreshClick = ViewBindings.findChildViewById(rootView, id);
            if (tvQrRefreshClick == null) {
                break missingId;
            }

            id = R.id.tv_qr_status;
            TextView tvQrStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvQrStatus == null) {
                break missingId;
            }

            id = R.id.wx_qr_code_view;
            LoginWxaQRCodeView wxQrCodeView = ViewBindings.findChildViewById(rootView, id);
            if (wxQrCodeView == null) {
                break missingId;
            }

            return new UserGroupBinding((ConstraintLayout) rootView, flQrTip, ivCheck, ivQrLogo, kgPrivacy, kgQrCodeView, kgService, qrCard, qrRefreshLayout, qrTabs, tvQrRefreshClick, tvQrStatus, wxQrCodeView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
