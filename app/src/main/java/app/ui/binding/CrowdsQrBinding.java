/*
 * Binds the crowds_qr layout, giving typed access to eight required children: six TextViews, an
 * ImageView and a ConstraintLayout. inflate builds the view tree and passes its root to bind,
 * which resolves the IDs in field order and throws on the first miss. Every field of a returned
 * binding is therefore set, and instances come only from bind, since the constructor is private.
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

/** Holds the root and the child views of R.layout.crowds_qr. */
public final class CrowdsQrBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Bound as a plain TextView. The binding attaches no listeners, so any click handling has to
     * be set by the code that uses it.
     */
    @NonNull
    public final TextView btnClose;

    @NonNull
    public final ImageView ivQrCode;

    @NonNull
    public final ConstraintLayout layoutContent;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvCountdown;

    @NonNull
    public final TextView tvDesc;

    /**
     * tvDesc and tvDescNoPrice are each required, so the layout must contain both IDs for bind to
     * succeed.
     */
    @NonNull
    public final TextView tvDescNoPrice;

    @NonNull
    public final TextView tvPrice;

    private CrowdsQrBinding(@NonNull ConstraintLayout rootView, TextView btnClose, ImageView ivQrCode, ConstraintLayout layoutContent, TextView tvContent, TextView tvCountdown, TextView tvDesc, TextView tvDescNoPrice, TextView tvPrice) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.ivQrCode = ivQrCode;
        this.layoutContent = layoutContent;
        this.tvContent = tvContent;
        this.tvCountdown = tvCountdown;
        this.tvDesc = tvDesc;
        this.tvDescNoPrice = tvDescNoPrice;
        this.tvPrice = tvPrice;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CrowdsQrBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true. With false, parent is only used for the
     * root's layout params.
     */
    @NonNull
    public static CrowdsQrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.crowds_qr, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CrowdsQrBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Worked case: a layout lacking tv_countdown and tv_price stops at tv_countdown, the fifth
        // lookup, and the three lookups after it never run.
        missingId: {
            id = R.id.btn_close;
            TextView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.iv_qr_code;
            ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
            if (ivQrCode == null) {
                break missingId;
            }

            id = R.id.layout_content;
            ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_countdown;
            TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
            if (tvCountdown == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_desc_no_price;
            TextView tvDescNoPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvDescNoPrice == null) {
                break missingId;
            }

            id = R.id.tv_price;
            TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice == null) {
                break missingId;
            }

            // Reached only when all eight lookups returned non-null views.
            return new CrowdsQrBinding((ConstraintLayout) rootView, btnClose, ivQrCode, layoutContent, tvContent, tvCountdown, tvDesc, tvDescNoPrice, tvPrice);
        }
        // Turns the numeric ID held by id into its resource name, so the exception says which view
        // is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
