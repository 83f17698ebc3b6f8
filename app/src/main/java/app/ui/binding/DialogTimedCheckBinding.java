/*
 * Gives typed access to the check icon and the two ConstraintLayout containers of an inflated
 * dialog_timed_check tree. inflate creates the tree and passes its root to bind, which looks up
 * iv_check, layout_check and layout_content in that order. It builds the binding only when all
 * three exist, otherwise it throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.dialog_timed_check. */
public final class DialogTimedCheckBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Uses the same R.id.iv_check as the dialog_auto_login binding. Each bind searches only the
     * tree it is given, so the shared id does not clash.
     */
    @NonNull
    public final ImageView ivCheck;

    /**
     * The layout_check and layout_content ids must both belong to ConstraintLayout views, because
     * bind casts to that type at assignment.
     */
    @NonNull
    public final ConstraintLayout layoutCheck;

    @NonNull
    public final ConstraintLayout layoutContent;

    private DialogTimedCheckBinding(@NonNull ConstraintLayout rootView, ImageView ivCheck, ConstraintLayout layoutCheck, ConstraintLayout layoutContent) {
        this.rootView = rootView;
        this.ivCheck = ivCheck;
        this.layoutCheck = layoutCheck;
        this.layoutContent = layoutContent;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTimedCheckBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTimedCheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches here, so the result is the layout root. attachToParent true
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_timed_check, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTimedCheckBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Left only by break, with id set to the lookup that failed. If iv_check and layout_check
        // exist but layout_content does not, layout_content is reported.
        missingId: {
            id = R.id.iv_check;
            ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
            if (ivCheck == null) {
                break missingId;
            }

            id = R.id.layout_check;
            ConstraintLayout layoutCheck = ViewBindings.findChildViewById(rootView, id);
            if (layoutCheck == null) {
                break missingId;
            }

            id = R.id.layout_content;
            ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
            return new DialogTimedCheckBinding((ConstraintLayout) rootView, ivCheck, layoutCheck, layoutContent);
        }
        // Reached only through a break. getResourceName yields the full resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
