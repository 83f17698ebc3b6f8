/*
 * Binds the invite_pop_dialog layout: a QR-code image, a close container and two text views, all
 * of them required. Either inflate overload inflates the layout and hands the root to bind. bind
 * looks up the four children in the order iv_qr_code, layout_close, tv_desc, tv_second and either
 * returns a binding holding all of them or throws with the name of the first one it could not
 * find.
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

/** Holds the root and the child views of R.layout.invite_pop_dialog. */
public final class InvitePopDialogBinding implements ViewBinding {
    /**
     * Returned by getRoot; the cast in bind means the root passed in must be a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivQrCode;

    /**
     * Assigned from a generic lookup, so the view with id layout_close must itself be a
     * ConstraintLayout or bind fails with a ClassCastException rather than the missing-view
     * message.
     */
    @NonNull
    public final ConstraintLayout layoutClose;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvSecond;

    private InvitePopDialogBinding(@NonNull ConstraintLayout rootView, ImageView ivQrCode, ConstraintLayout layoutClose, TextView tvDesc, TextView tvSecond) {
        this.rootView = rootView;
        this.ivQrCode = ivQrCode;
        this.layoutClose = layoutClose;
        this.tvDesc = tvDesc;
        this.tvSecond = tvSecond;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InvitePopDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InvitePopDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates unattached and lets the parent supply only layout params; the root is added
        // separately when attachToParent is true, and that case needs a non-null parent.
        View root = inflater.inflate(R.layout.invite_pop_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InvitePopDialogBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // When several views are missing, only the first in this order is reported: if both
        // tv_desc and tv_second are absent, the break after tv_desc leaves id on tv_desc and
        // tv_second is never searched.
        missingId: {
            id = R.id.iv_qr_code;
            ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
            if (ivQrCode == null) {
                break missingId;
            }

            id = R.id.layout_close;
            ConstraintLayout layoutClose = ViewBindings.findChildViewById(rootView, id);
            if (layoutClose == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_second;
            TextView tvSecond = ViewBindings.findChildViewById(rootView, id);
            if (tvSecond == null) {
                break missingId;
            }

            return new InvitePopDialogBinding((ConstraintLayout) rootView, ivQrCode, layoutClose, tvDesc, tvSecond);
        }
        // getResourceName turns the numeric id into a readable name of the form package:id/entry
        // for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
