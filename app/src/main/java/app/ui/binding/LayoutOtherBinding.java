/*
 * Wraps the layout_other layout and exposes its three pressable entry containers and their six
 * text views as final fields. The inflate overloads inflate the layout and hand the root to bind,
 * and bind can also be called on a root inflated elsewhere. bind looks up the nine ids in a fixed
 * order, stopping at the first one missing and throwing with its resource name, and only a full
 * set of matches reaches the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.zaltatro.android.common.widget.pressed.AutoPressedConstraintLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.layout_other: the settings, feedback and about entries of the mine page. */
public final class LayoutOtherBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The three entry containers are typed AutoPressedConstraintLayout; bind assigns each found
     * view to that type, so a plain ConstraintLayout at layout_settings, layout_feedback or
     * layout_about fails with ClassCastException.
     */
    @NonNull
    public final AutoPressedConstraintLayout layoutSettings;

    @NonNull
    public final AutoPressedConstraintLayout layoutFeedback;

    @NonNull
    public final AutoPressedConstraintLayout layoutAbout;

    /**
     * The text views are held apart from their containers, so their text is set through these
     * fields and not by searching inside layoutSettings and the others.
     */
    @NonNull
    public final TextView tvOtherTitle;

    @NonNull
    public final TextView tvSettingsTitle;

    @NonNull
    public final TextView tvFeedbackTitle;

    @NonNull
    public final TextView tvAboutTitle;

    @NonNull
    public final TextView tvVersionTip;

    @NonNull
    public final TextView tvUpdate;

    /**
     * Takes the nine children in the order bind finds them; several parameters share a type, so
     * swapping two would still compile, and this list must stay in step with the return in bind.
     */
    private LayoutOtherBinding(@NonNull ConstraintLayout rootView, AutoPressedConstraintLayout layoutSettings, AutoPressedConstraintLayout layoutFeedback, AutoPressedConstraintLayout layoutAbout, TextView tvOtherTitle, TextView tvSettingsTitle, TextView tvFeedbackTitle, TextView tvAboutTitle, TextView tvVersionTip, TextView tvUpdate) {
        this.rootView = rootView;
        this.layoutSettings = layoutSettings;
        this.layoutFeedback = layoutFeedback;
        this.layoutAbout = layoutAbout;
        this.tvOtherTitle = tvOtherTitle;
        this.tvSettingsTitle = tvSettingsTitle;
        this.tvFeedbackTitle = tvFeedbackTitle;
        this.tvAboutTitle = tvAboutTitle;
        this.tvVersionTip = tvVersionTip;
        this.tvUpdate = tvUpdate;
    }

    /**
     * Narrows the return type to ConstraintLayout, the class bind cast the root to.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOtherBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ attributes yield no LayoutParams until it
        // is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutOtherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here so the inflated root comes back; attaching, when asked
        // for, is done by addView below.
        View root = inflater.inflate(R.layout.layout_other, parent, false);
        // Precondition: parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutOtherBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Each lookup overwrites id before searching, so a break leaves it at the failing one.
        // Example: if only tv_update is missing, the first eight lookups succeed, the ninth
        // breaks, and the message names tv_update.
        missingId: {
            id = R.id.layout_settings;
            AutoPressedConstraintLayout layoutSettings = ViewBindings.findChildViewById(rootView, id);
            if (layoutSettings == null) {
                break missingId;
            }

            id = R.id.layout_feedback;
            AutoPressedConstraintLayout layoutFeedback = ViewBindings.findChildViewById(rootView, id);
            if (layoutFeedback == null) {
                break missingId;
            }

            id = R.id.layout_about;
            AutoPressedConstraintLayout layoutAbout = ViewBindings.findChildViewById(rootView, id);
            if (layoutAbout == null) {
                break missingId;
            }

            id = R.id.tv_other_title;
            TextView tvOtherTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvOtherTitle == null) {
                break missingId;
            }

            id = R.id.tv_settings_title;
            TextView tvSettingsTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingsTitle == null) {
                break missingId;
            }

            id = R.id.tv_feedback_title;
            TextView tvFeedbackTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvFeedbackTitle == null) {
                break missingId;
            }

            id = R.id.tv_about_title;
            TextView tvAboutTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvAboutTitle == null) {
                break missingId;
            }

            id = R.id.tv_version_tip;
            TextView tvVersionTip = ViewBindings.findChildViewById(rootView, id);
            if (tvVersionTip == null) {
                break missingId;
            }

            id = R.id.tv_update;
            TextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
            if (tvUpdate == null) {
                break missingId;
            }

            // Requires a ConstraintLayout root; another root class throws ClassCastException here.
            return new LayoutOtherBinding((ConstraintLayout) rootView, layoutSettings, layoutFeedback, layoutAbout, tvOtherTitle, tvSettingsTitle, tvFeedbackTitle, tvAboutTitle, tvVersionTip, tvUpdate);
        }
        // Converts the numeric id into its package:type/entry name so the message points at the
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
