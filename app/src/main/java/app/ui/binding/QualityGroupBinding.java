/*
 * Binds the item_quality_group tree, a ConstraintLayout root holding a RecyclerView and a
 * rounded-corner container, and exposes both as fields. inflate creates the tree and hands its
 * root to bind, which looks up recyclerview and then rl_content, and constructs the binding only
 * when both exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.common.widget.RoundCornerConstraintLayout;
import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class QualityGroupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Only the reference is held; this binding sets no adapter on the list.
     */
    @NonNull
    public final RecyclerView recyclerview;

    @NonNull
    public final RoundCornerConstraintLayout rlContent;

    private QualityGroupBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView recyclerview, @NonNull RoundCornerConstraintLayout rlContent) {
        this.rootView = rootView;
        this.recyclerview = recyclerview;
        this.rlContent = rlContent;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QualityGroupBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the root detached and without layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QualityGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so bind receives the layout root; addView attaches it
        // afterwards when requested.
        View root = inflater.inflate(R.layout.item_quality_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QualityGroupBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first one missing is reported by its id.
        int id;
        // If recyclerview is missing, id stays R.id.recyclerview and rl_content is never looked
        // up; only the first absent view is reported.
        missingId: {
            id = R.id.recyclerview;
            RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
            if (recyclerview == null) {
                break missingId;
            }

            id = R.id.rl_content;
            RoundCornerConstraintLayout rlContent = ViewBindings.findChildViewById(rootView, id);
            if (rlContent == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout or this cast throws ClassCastException.
            return new QualityGroupBinding((ConstraintLayout) rootView, recyclerview, rlContent);
        }
        // Converts the failing id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
