/*
 * Binds R.layout.activity_qr_code_dialog to typed fields. inflate builds the view tree from the
 * layout and always passes its root to bind. bind looks up the four required children under that
 * root and gives them, with the root, to the private constructor. Every public path ends in bind,
 * so a binding that is returned has all its fields set; if a layout lacks one of the ids, bind
 * throws instead.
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

/** Holds the root and the child views of R.layout.activity_qr_code_dialog. */
public final class ActivityQrCodeDialogBinding implements ViewBinding {
    /**
     * Private and reached only through getRoot, which returns it typed as ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnClose;

    @NonNull
    public final ImageView ivQrCode;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvTitle;

    private ActivityQrCodeDialogBinding(@NonNull ConstraintLayout rootView, TextView btnClose, ImageView ivQrCode, TextView tvSubtitle, TextView tvTitle) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.ivQrCode = ivQrCode;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityQrCodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityQrCodeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent is passed only so the inflater can build the root's layout params from it.
        // attachToRoot is always false, and addView does any attaching, so parent must not be null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_qr_code_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityQrCodeDialogBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Each step sets id before its lookup, so a break leaves id on the first view not found.
        // For example, if iv_qr_code is absent, btn_close is found, id becomes R.id.iv_qr_code and
        // the lookup returns null.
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

            id = R.id.tv_subtitle;
            TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
            return new ActivityQrCodeDialogBinding((ConstraintLayout) rootView, btnClose, ivQrCode, tvSubtitle, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
