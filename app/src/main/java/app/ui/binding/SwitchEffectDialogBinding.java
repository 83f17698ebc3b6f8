/*
 * Wraps the switch_effect_dialog layout, whose root must be a ConstraintLayout holding a
 * RecyclerView with id rv_effect. Inflation goes through bind, which either returns a binding with
 * rvEffect set or throws a NullPointerException naming rv_effect.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.switch_effect_dialog. */
public final class SwitchEffectDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView rvEffect;

    private SwitchEffectDialogBinding(@NonNull ConstraintLayout rootView, RecyclerView rvEffect) {
        this.rootView = rootView;
        this.rvEffect = rvEffect;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SwitchEffectDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Calls the three-argument form with no parent and no attach; with no container, the
        // inflater has nothing to build the root's layout params from, so they are dropped.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SwitchEffectDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.switch_effect_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SwitchEffectDialogBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // With a single required child, the block breaks at most once, and id can only be
        // R.id.rv_effect when the error path runs.
        missingId: {
            id = R.id.rv_effect;
            RecyclerView rvEffect = ViewBindings.findChildViewById(rootView, id);
            if (rvEffect == null) {
                break missingId;
            }

            return new SwitchEffectDialogBinding((ConstraintLayout) rootView, rvEffect);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
