/*
 * Wraps the overlay_guide layout, giving typed access to a close button and a mask layer (both
 * ConstraintLayout), a guide content view, guide text and a next button. inflate builds the view
 * tree and hands its root to bind. bind resolves the five children by id and stops at the first
 * that cannot be found, so a binding object exists only when all five are present.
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

/** Holds the root and the child views of R.layout.overlay_guide. */
public final class OverlayGuideBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout closeButton;

    @NonNull
    public final View guideContent;

    @NonNull
    public final TextView guideText;

    @NonNull
    public final ConstraintLayout maskLayout;

    @NonNull
    public final TextView nextButton;

    /**
     * Private, so bind is the only way in and every field is already known to be non-null.
     */
    private OverlayGuideBinding(@NonNull ConstraintLayout rootView, ConstraintLayout closeButton, View guideContent, TextView guideText, ConstraintLayout maskLayout, TextView nextButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.guideContent = guideContent;
        this.guideText = guideText;
        this.maskLayout = maskLayout;
        this.nextButton = nextButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OverlayGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OverlayGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attach is passed as false so the parent only shapes layout params and the root itself
        // comes back; it is added next when asked. A null parent with attachToParent true fails at
        // addView.
        View root = inflater.inflate(R.layout.overlay_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OverlayGuideBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // The lookups run in the order written. If guide_text is missing, close_button and
        // guide_content have already been found, id is left at guide_text, and mask_layout and
        // next_button are never looked up.
        missingId: {
            id = R.id.close_button;
            // The target type comes from the assignment through a generic cast, so a view with
            // this id that is not a ConstraintLayout throws ClassCastException here rather than
            // yielding null.
            ConstraintLayout closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.guide_content;
            View guideContent = ViewBindings.findChildViewById(rootView, id);
            if (guideContent == null) {
                break missingId;
            }

            id = R.id.guide_text;
            TextView guideText = ViewBindings.findChildViewById(rootView, id);
            if (guideText == null) {
                break missingId;
            }

            id = R.id.mask_layout;
            ConstraintLayout maskLayout = ViewBindings.findChildViewById(rootView, id);
            if (maskLayout == null) {
                break missingId;
            }

            id = R.id.next_button;
            TextView nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            return new OverlayGuideBinding((ConstraintLayout) rootView, closeButton, guideContent, guideText, maskLayout, nextButton);
        }
        // Turns the numeric id into its full resource name so the exception text is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
