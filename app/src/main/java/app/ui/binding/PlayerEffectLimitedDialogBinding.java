/*
 * Binds the player_effect_limited_dialog layout, exposing a background view, a close button, a
 * confirm button and a countdown text. Both inflate overloads create the views and route the root
 * through bind. bind checks the four children in the order background, close_button,
 * confirm_button, countdown_text. It throws on the first one not found, so a returned binding
 * always has all four.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.player_effect_limited_dialog. */
public final class PlayerEffectLimitedDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View background;

    @NonNull
    public final ConstraintLayout closeButton;

    @NonNull
    public final View confirmButton;

    @NonNull
    public final TextView countdownText;

    /**
     * bind is the only caller, so each argument here has already been checked against null.
     */
    private PlayerEffectLimitedDialogBinding(@NonNull ConstraintLayout rootView, View background, ConstraintLayout closeButton, View confirmButton, TextView countdownText) {
        this.rootView = rootView;
        this.background = background;
        this.closeButton = closeButton;
        this.confirmButton = confirmButton;
        this.countdownText = countdownText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayerEffectLimitedDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayerEffectLimitedDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, if any, is used only for layout params at this point. Attaching is done by
        // addView below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.player_effect_limited_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayerEffectLimitedDialogBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // A break leaves id on the view that failed. For instance, with confirm_button absent,
        // background and close_button have been found, countdown_text is never searched, and the
        // message names confirm_button.
        missingId: {
            id = R.id.background;
            View background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.close_button;
            // The generic lookup casts to the assigned type, so an id bound to a view that is not
            // a ConstraintLayout throws ClassCastException instead of counting as missing.
            ConstraintLayout closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.confirm_button;
            View confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.countdown_text;
            TextView countdownText = ViewBindings.findChildViewById(rootView, id);
            if (countdownText == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout, or this cast throws.
            return new PlayerEffectLimitedDialogBinding((ConstraintLayout) rootView, background, closeButton, confirmButton, countdownText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
