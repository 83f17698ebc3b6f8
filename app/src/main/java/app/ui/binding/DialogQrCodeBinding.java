/*
 * Gives typed access to the three named children of an inflated dialog_qr_code tree, whose root is
 * a LinearLayout rather than a ConstraintLayout. inflate builds the tree and passes it to bind,
 * which checks content_layout, qr_image and tip_text in that order and throws a
 * NullPointerException naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.dialog_qr_code. */
public final class DialogQrCodeBinding implements ViewBinding {
    /**
     * LinearLayout, matching the cast in bind. getRoot returns it with that type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ImageView qrImage;

    @NonNull
    public final TextView tipText;

    private DialogQrCodeBinding(@NonNull LinearLayout rootView, ConstraintLayout contentLayout, ImageView qrImage, TextView tipText) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.qrImage = qrImage;
        this.tipText = tipText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogQrCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false means the returned view is the layout root, not the parent. attachToParent true
        // requires a non-null parent for addView.
        View root = inflater.inflate(R.layout.dialog_qr_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogQrCodeBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Left only by break, so id holds the first failed lookup. For example, a tree with
        // content_layout but no qr_image reports qr_image.
        missingId: {
            id = R.id.content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.qr_image;
            ImageView qrImage = ViewBindings.findChildViewById(rootView, id);
            if (qrImage == null) {
                break missingId;
            }

            id = R.id.tip_text;
            TextView tipText = ViewBindings.findChildViewById(rootView, id);
            if (tipText == null) {
                break missingId;
            }

            // The root must be a LinearLayout. Any other class throws ClassCastException here,
            // after the children have been found.
            return new DialogQrCodeBinding((LinearLayout) rootView, contentLayout, qrImage, tipText);
        }
        // Reached only through a break. The full resource name identifies the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
