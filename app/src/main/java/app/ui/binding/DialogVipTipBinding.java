/*
 * Gives typed access to the six named children of an inflated dialog_vip_tip tree: a close
 * container, two plain-View buttons and a show_again group made of an icon, a layout and a text.
 * inflate creates the tree and hands the root to bind. bind checks the ids in a fixed order and
 * builds the binding only when all six are present. Otherwise it throws a NullPointerException
 * naming the first id that was not found.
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

/** Holds the root and the child views of R.layout.dialog_vip_tip. */
public final class DialogVipTipBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The close_button id must belong to a ConstraintLayout, because bind casts to that type at
     * assignment.
     */
    @NonNull
    public final ConstraintLayout closeButton;

    /**
     * Typed as plain View, like openVipButton, so any view class with the confirm_button id is
     * accepted.
     */
    @NonNull
    public final View confirmButton;

    @NonNull
    public final View openVipButton;

    @NonNull
    public final ImageView showAgainIcon;

    /**
     * Must be a ConstraintLayout. showAgainIcon and showAgainText are looked up separately from
     * the root, not through this field.
     */
    @NonNull
    public final ConstraintLayout showAgainLayout;

    @NonNull
    public final TextView showAgainText;

    private DialogVipTipBinding(@NonNull ConstraintLayout rootView, ConstraintLayout closeButton, View confirmButton, View openVipButton, ImageView showAgainIcon, ConstraintLayout showAgainLayout, TextView showAgainText) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.confirmButton = confirmButton;
        this.openVipButton = openVipButton;
        this.showAgainIcon = showAgainIcon;
        this.showAgainLayout = showAgainLayout;
        this.showAgainText = showAgainText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogVipTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogVipTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching, so the layout root is returned. A non-null parent only lends
        // its layout params. attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.dialog_vip_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogVipTipBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Only a break exits this block, leaving id set to the failed lookup. For example, if
        // close_button, confirm_button and open_vip_button are found but show_again_icon is not,
        // show_again_icon is named.
        missingId: {
            id = R.id.close_button;
            ConstraintLayout closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.confirm_button;
            View confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.open_vip_button;
            View openVipButton = ViewBindings.findChildViewById(rootView, id);
            if (openVipButton == null) {
                break missingId;
            }

            id = R.id.show_again_icon;
            ImageView showAgainIcon = ViewBindings.findChildViewById(rootView, id);
            if (showAgainIcon == null) {
                break missingId;
            }

            id = R.id.show_again_layout;
            ConstraintLayout showAgainLayout = ViewBindings.findChildViewById(rootView, id);
            if (showAgainLayout == null) {
                break missingId;
            }

            id = R.id.show_again_text;
            TextView showAgainText = ViewBindings.findChildViewById(rootView, id);
            if (showAgainText == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException once all
            // six children are found.
            return new DialogVipTipBinding((ConstraintLayout) rootView, closeButton, confirmButton, openVipButton, showAgainIcon, showAgainLayout, showAgainText);
        }
        // Reached only through a break. The full resource name makes the message identify the
        // missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
