/*
 * Binds the play_list_dialog layout to a FrameLayout that holds the queue and a placeholder view.
 * inflate creates the views and passes the root to bind. bind requires both children by id and
 * requires the root to be a ConstraintLayout. The binding only holds references and does no view
 * setup itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.play_list_dialog. */
public final class PlayListDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout queueContainer;

    /** Shown in the container until the queue's list replaces it. */
    @NonNull
    public final View queuePlaceholder;

    /**
     * Reached only from bind after both lookups succeed.
     */
    private PlayListDialogBinding(@NonNull ConstraintLayout rootView, FrameLayout queueContainer, View queuePlaceholder) {
        this.rootView = rootView;
        this.queueContainer = queueContainer;
        this.queuePlaceholder = queuePlaceholder;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayListDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayListDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach false returns the root view itself, which bind needs. The manual
        // addView that follows requires a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.play_list_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayListDialogBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // queue_container is checked first, so if both views are missing the message names
        // queue_container.
        missingId: {
            id = R.id.queue_container;
            FrameLayout queueContainer = ViewBindings.findChildViewById(rootView, id);
            if (queueContainer == null) {
                break missingId;
            }
            id = R.id.queue_placeholder;
            View queuePlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (queuePlaceholder == null) {
                break missingId;
            }

            // The cast of rootView fails with ClassCastException if the layout's root is some
            // other view type.
            return new PlayListDialogBinding((ConstraintLayout) rootView, queueContainer, queuePlaceholder);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
