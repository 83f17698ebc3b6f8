/*
 * Wraps an inflated dialog_auto_login view tree so callers reach its twenty-one named child views
 * through typed final fields instead of repeated lookups. Either inflate overload builds the tree
 * and hands its root to bind, and bind can also be called directly on a tree that already exists.
 * bind looks up each required id in a fixed order and calls the private constructor only after
 * every lookup has succeeded, so a returned binding never holds a null field. The first id that
 * cannot be found stops the lookups and is reported by its resource name in a
 * NullPointerException.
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
import com.zaltatro.ultimatetv.widgets.qrcode.LoginKgQRCodeView;
import com.zaltatro.ultimatetv.widgets.qrcode.LoginWxaQRCodeView;

/** Holds the root and the child views of R.layout.dialog_auto_login. */
public final class DialogAutoLoginBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot. It is typed ConstraintLayout because bind
     * casts the root it is given to that class.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as plain View, so bind accepts any view class carrying this id. The same holds for
     * flQrRefresh, flQrRefreshKg and flQrTipKg.
     */
    @NonNull
    public final View cardQr;

    @NonNull
    public final View flQrRefresh;

    @NonNull
    public final View flQrRefreshKg;

    /**
     * Unlike flQrTipKg, which is a plain View, this field is a TextView, so bind requires the
     * fl_qr_tip view to be a TextView or a subclass of it.
     */
    @NonNull
    public final TextView flQrTip;

    @NonNull
    public final View flQrTipKg;

    @NonNull
    public final ImageView ivCheck;

    @NonNull
    public final ImageView ivClose;

    /**
     * bind's assignment casts the found view to LoginKgQRCodeView, so the view with the kg_qr_view
     * id must be that class or a subclass.
     */
    @NonNull
    public final LoginKgQRCodeView kgQrView;

    @NonNull
    public final TextView tvLoginTip;

    @NonNull
    public final TextView tvPolicy;

    @NonNull
    public final TextView tvPrivacy;

    @NonNull
    public final TextView tvQrRefreshClick;

    @NonNull
    public final TextView tvQrRefreshClickKg;

    @NonNull
    public final TextView tvQrRefreshTip;

    @NonNull
    public final TextView tvQrRefreshTipKg;

    @NonNull
    public final TextView tvQrTip;

    @NonNull
    public final TextView tvQrTipDesc;

    @NonNull
    public final TextView tvQrTipDescKg;

    @NonNull
    public final TextView tvQrTipKg;

    @NonNull
    public final TextView tvWxLoginTip;

    /**
     * As with kgQrView, the wx_qr_view view must be a LoginWxaQRCodeView or a subclass, or bind
     * fails with a ClassCastException.
     */
    @NonNull
    public final LoginWxaQRCodeView wxQrView;

    /**
     * Private, so bind is the only way to build an instance, and bind calls it only once all
     * twenty-one lookups are non-null. The final fields mean a binding keeps the same views for
     * its whole life.
     */
    private DialogAutoLoginBinding(@NonNull ConstraintLayout rootView, View cardQr, View flQrRefresh, View flQrRefreshKg, TextView flQrTip, View flQrTipKg, ImageView ivCheck, ImageView ivClose, LoginKgQRCodeView kgQrView, TextView tvLoginTip, TextView tvPolicy, TextView tvPrivacy, TextView tvQrRefreshClick, TextView tvQrRefreshClickKg, TextView tvQrRefreshTip, TextView tvQrRefreshTipKg, TextView tvQrTip, TextView tvQrTipDesc, TextView tvQrTipDescKg, TextView tvQrTipKg, TextView tvWxLoginTip, LoginWxaQRCodeView wxQrView) {
        this.rootView = rootView;
        this.cardQr = cardQr;
        this.flQrRefresh = flQrRefresh;
        this.flQrRefreshKg = flQrRefreshKg;
        this.flQrTip = flQrTip;
        this.flQrTipKg = flQrTipKg;
        this.ivCheck = ivCheck;
        this.ivClose = ivClose;
        this.kgQrView = kgQrView;
        this.tvLoginTip = tvLoginTip;
        this.tvPolicy = tvPolicy;
        this.tvPrivacy = tvPrivacy;
        this.tvQrRefreshClick = tvQrRefreshClick;
        this.tvQrRefreshClickKg = tvQrRefreshClickKg;
        this.tvQrRefreshTip = tvQrRefreshTip;
        this.tvQrRefreshTipKg = tvQrRefreshTipKg;
        this.tvQrTip = tvQrTip;
        this.tvQrTipDesc = tvQrTipDesc;
        this.tvQrTipDescKg = tvQrTipDescKg;
        this.tvQrTipKg = tvQrTipKg;
        this.tvWxLoginTip = tvWxLoginTip;
        this.wxQrView = wxQrView;
    }

    /**
     * Returns the exact ConstraintLayout passed to bind. The return type narrows the View declared
     * by ViewBinding, so callers need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so LayoutInflater ignores the layout_* attributes on the root and nothing
     * is attached. The caller must place getRoot() itself, for example as a dialog's content.
     */
    @NonNull
    public static DialogAutoLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAutoLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always passes false, so the inflater returns the layout's own root rather than the
        // parent. The parent, when given, only supplies layout params. Attaching is done
        // explicitly below.
        View root = inflater.inflate(R.layout.dialog_auto_login, parent, false);
        // This branch requires a non-null parent. With attachToParent true and a null parent,
        // addView is called on null and throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // Both inflate paths go through bind, so a layout that lacks a required id fails here at
        // inflation time rather than later at first use.
        return bind(root);
    }

    @NonNull
    public static DialogAutoLoginBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Only a break leaves this block, because the success path returns from inside it. At the
        // break, id still holds the id of the lookup that failed. For example, if card_qr is found
        // but fl_qr_refresh is not, id equals R.id.fl_qr_refresh when control reaches the throw.
        missingId: {
            id = R.id.card_qr;
            // findChildViewById is generic, so its result is cast to the declared local type at
            // this assignment. A view with the right id but the wrong class throws
            // ClassCastException instead of being reported as missing.
            View cardQr = ViewBindings.findChildViewById(rootView, id);
            if (cardQr == null) {
                break missingId;
            }

            id = R.id.fl_qr_refresh;
            View flQrRefresh = ViewBindings.findChildViewById(rootView, id);
            if (flQrRefresh == null) {
                break missingId;
            }

            id = R.id.fl_qr_refresh_kg;
            View flQrRefreshKg = ViewBindings.findChildViewById(rootView, id);
            if (flQrRefreshKg == null) {
                break missingId;
            }

            id = R.id.fl_qr_tip;
            TextView flQrTip = ViewBindings.findChildViewById(rootView, id);
            if (flQrTip == null) {
                break missingId;
            }

            id = R.id.fl_qr_tip_kg;
            View flQrTipKg = ViewBindings.findChildViewById(rootView, id);
            if (flQrTipKg == null) {
                break missingId;
            }

            id = R.id.iv_check;
            ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
            if (ivCheck == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.kg_qr_view;
            LoginKgQRCodeView kgQrView = ViewBindings.findChildViewById(rootView, id);
            if (kgQrView == null) {
                break missingId;
            }

            id = R.id.tv_login_tip;
            TextView tvLoginTip = ViewBindings.findChildViewById(rootView, id);
            if (tvLoginTip == null) {
                break missingId;
            }

            id = R.id.tv_policy;
            TextView tvPolicy = ViewBindings.findChildViewById(rootView, id);
            if (tvPolicy == null) {
                break missingId;
            }

            id = R.id.tv_privacy;
            TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (tvPrivacy == null) {
                break missingId;
            }

            id = R.id.tv_qr_refresh_click;
            TextView tvQrRefreshClick = ViewBindings.findChildViewById(rootView, id);
            if (tvQrRefreshClick == null) {
                break missingId;
            }

            id = R.id.tv_qr_refresh_click_kg;
            TextView tvQrRefreshClickKg = ViewBindings.findChildViewById(rootView, id);
            if (tvQrRefreshClickKg == null) {
                break missingId;
            }

            id = R.id.tv_qr_refresh_tip;
            TextView tvQrRefreshTip = ViewBindings.findChildViewById(rootView, id);
            if (tvQrRefreshTip == null) {
                break missingId;
            }

            id = R.id.tv_qr_refresh_tip_kg;
            TextView tvQrRefreshTipKg = ViewBindings.findChildViewById(rootView, id);
            if (tvQrRefreshTipKg == null) {
                break missingId;
            }

            id = R.id.tv_qr_tip;
            TextView tvQrTip = ViewBindings.findChildViewById(rootView, id);
            if (tvQrTip == null) {
                break missingId;
            }

            id = R.id.tv_qr_tip_desc;
            TextView tvQrTipDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvQrTipDesc == null) {
                break missingId;
            }

            id = R.id.tv_qr_tip_desc_kg;
            TextView tvQrTipDescKg = ViewBindings.findChildViewById(rootView, id);
            if (tvQrTipDescKg == null) {
                break missingId;
            }

            id = R.id.tv_qr_tip_kg;
            TextView tvQrTipKg = ViewBindings.findChildViewById(rootView, id);
            if (tvQrTipKg == null) {
                break missingId;
            }

            id = R.id.tv_wx_login_tip;
            TextView tvWxLoginTip = ViewBindings.findChildViewById(rootView, id);
            if (tvWxLoginTip == null) {
                break missingId;
            }

            id = R.id.wx_qr_view;
            LoginWxaQRCodeView wxQrView = ViewBindings.findChildViewById(rootView, id);
            if (wxQrView == null) {
                break missingId;
            }

            // The root itself must be a ConstraintLayout, or this cast throws ClassCastException.
            // That check happens only after every child lookup has succeeded.
            return new DialogAutoLoginBinding((ConstraintLayout) rootView, cardQr, flQrRefresh, flQrRefreshKg, flQrTip, flQrTipKg, ivCheck, ivClose, kgQrView, tvLoginTip, tvPolicy, tvPrivacy, tvQrRefreshClick, tvQrRefreshClickKg, tvQrRefreshTip, tvQrRefreshTipKg, tvQrTip, tvQrTipDesc, tvQrTipDescKg, tvQrTipKg, tvWxLoginTip, wxQrView);
        }
        // getResourceName returns the full package:type/entry name, so the message identifies
        // which layout id is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
