/*
 * Binds the dialog_audio_quality_confirm layout, giving typed access to two action views, two
 * option views and a TextView label for each option, all required. inflate creates the tree and
 * passes its root to bind. bind checks the six IDs in field order and throws naming the first
 * missing one, so a returned binding has every field set.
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

/** Holds the root and the child views of R.layout.dialog_audio_quality_confirm. */
public final class DialogAudioQualityConfirmBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * cancelButton, confirmButton and both options are typed only as View, so any view class works
     * in the layout, and only View methods are available without a cast.
     */
    @NonNull
    public final View cancelButton;

    @NonNull
    public final View confirmButton;

    @NonNull
    public final View firstOption;

    /**
     * Each option pairs a View under first_option or second_option with a separate TextView for
     * its name. The binding looks them up independently from the root and does not check that a
     * label sits inside its option.
     */
    @NonNull
    public final TextView firstOptionName;

    @NonNull
    public final View secondOption;

    @NonNull
    public final TextView secondOptionName;

    /**
     * Private. Parameter order must match the argument order in bind, since the four View
     * parameters share a type and a swap would still compile.
     */
    private DialogAudioQualityConfirmBinding(@NonNull ConstraintLayout rootView, View cancelButton, View confirmButton, View firstOption, TextView firstOptionName, View secondOption, TextView secondOptionName) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.firstOption = firstOption;
        this.firstOptionName = firstOptionName;
        this.secondOption = secondOption;
        this.secondOptionName = secondOptionName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAudioQualityConfirmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Uses attachToRoot false and attaches by hand, so the inflated root, not parent, is passed to
     * bind. parent must be non-null when attachToParent is true.
     */
    @NonNull
    public static DialogAudioQualityConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_audio_quality_confirm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAudioQualityConfirmBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // The first miss exits with id set to that ID: if both option views are missing, the
        // message names first_option, the third ID checked.
        missingId: {
            id = R.id.cancel_button;
            View cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.confirm_button;
            View confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.first_option;
            View firstOption = ViewBindings.findChildViewById(rootView, id);
            if (firstOption == null) {
                break missingId;
            }

            id = R.id.first_option_name;
            TextView firstOptionName = ViewBindings.findChildViewById(rootView, id);
            if (firstOptionName == null) {
                break missingId;
            }

            id = R.id.second_option;
            View secondOption = ViewBindings.findChildViewById(rootView, id);
            if (secondOption == null) {
                break missingId;
            }

            id = R.id.second_option_name;
            TextView secondOptionName = ViewBindings.findChildViewById(rootView, id);
            if (secondOptionName == null) {
                break missingId;
            }

            return new DialogAudioQualityConfirmBinding((ConstraintLayout) rootView, cancelButton, confirmButton, firstOption, firstOptionName, secondOption, secondOptionName);
        }
        // Only reached through a break, so id always holds a required ID that findChildViewById
        // could not find.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
