/*
 * Gives typed access to the six child views of the layout_car_free layout: two ConstraintLayout
 * containers, an icon, title and subtitle text views, and one view kept as a plain View. Both
 * inflate overloads end in bind, which is also the entry point for a root inflated elsewhere, and
 * bind is the only caller of the private constructor. bind resolves the ids one after another and
 * throws as soon as one is absent, so a binding exists only when all six were found.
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

/** Holds the root and the child views of R.layout.layout_car_free. */
public final class LayoutCarFreeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout cardContainer;

    @NonNull
    public final ConstraintLayout clickView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    /**
     * Declared as View, so bind accepts any view class at vip_button; the other fields fail with
     * ClassCastException if their id holds a view of an unrelated class.
     */
    @NonNull
    public final View vipButton;

    private LayoutCarFreeBinding(@NonNull ConstraintLayout rootView, ConstraintLayout cardContainer, ConstraintLayout clickView, ImageView iconView, TextView subtitleText, TextView titleText, View vipButton) {
        this.rootView = rootView;
        this.cardContainer = cardContainer;
        this.clickView = clickView;
        this.iconView = iconView;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.vipButton = vipButton;
    }

    /**
     * Narrows the return type to ConstraintLayout, matching the cast in bind.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCarFreeBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is used, so the root gets no LayoutParams from its layout_ attributes until it
        // is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCarFreeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only informs LayoutParams here; attaching is left to addView below so the
        // inflated root, not the parent, is what bind receives.
        View root = inflater.inflate(R.layout.layout_car_free, parent, false);
        // Precondition: parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCarFreeBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // A failed lookup breaks out with id naming that lookup. Example: if click_view is
        // missing, card_container is found, click_view fails, and the four later ids are never
        // searched.
        missingId: {
            id = R.id.card_container;
            ConstraintLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
            if (cardContainer == null) {
                break missingId;
            }

            id = R.id.click_view;
            ConstraintLayout clickView = ViewBindings.findChildViewById(rootView, id);
            if (clickView == null) {
                break missingId;
            }

            id = R.id.icon_view;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.vip_button;
            View vipButton = ViewBindings.findChildViewById(rootView, id);
            if (vipButton == null) {
                break missingId;
            }

            // Requires the layout's root to be a ConstraintLayout, or this cast throws
            // ClassCastException.
            return new LayoutCarFreeBinding((ConstraintLayout) rootView, cardContainer, clickView, iconView, subtitleText, titleText, vipButton);
        }
        // The numeric id is turned back into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
