/*
 * Binds the privilege_view layout, exposing an action view, a privilege image and a description
 * text. Both inflate overloads reach bind. bind resolves the three children by id in a fixed order
 * and throws on the first one absent, naming it. The result holds every field set, with getRoot
 * returning the ConstraintLayout root.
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

/** Holds the root and the child views of R.layout.privilege_view. */
public final class PrivilegeViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View actionView;

    @NonNull
    public final ImageView ivPrivilege;

    @NonNull
    public final TextView tvDesc;

    /**
     * The only caller is bind, so each argument has already passed its null check.
     */
    private PrivilegeViewBinding(@NonNull ConstraintLayout rootView, View actionView, ImageView ivPrivilege, TextView tvDesc) {
        this.rootView = rootView;
        this.actionView = actionView;
        this.ivPrivilege = ivPrivilege;
        this.tvDesc = tvDesc;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PrivilegeViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PrivilegeViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only for layout params; attach stays false so the root view comes
        // back. A true attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.privilege_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PrivilegeViewBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Each failed check leaves id on its own view. If iv_privilege is missing, action_view has
        // been found, tv_desc is never searched, and the message names iv_privilege.
        missingId: {
            id = R.id.action_view;
            View actionView = ViewBindings.findChildViewById(rootView, id);
            if (actionView == null) {
                break missingId;
            }

            id = R.id.iv_privilege;
            // The generic lookup casts to ImageView, so a view with this id of another type throws
            // ClassCastException rather than being reported as missing.
            ImageView ivPrivilege = ViewBindings.findChildViewById(rootView, id);
            if (ivPrivilege == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            // The cast requires the given root to be a ConstraintLayout.
            return new PrivilegeViewBinding((ConstraintLayout) rootView, actionView, ivPrivilege, tvDesc);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
