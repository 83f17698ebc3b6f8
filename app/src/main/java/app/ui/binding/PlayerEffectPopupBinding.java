/*
 * Binds the player_effect_popup layout, whose only required child is the rv_effect RecyclerView.
 * inflate creates the views and calls bind. bind either finds that child and wraps it with the
 * ConstraintLayout root, or throws NullPointerException naming rv_effect.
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

/** Holds the root and the child views of R.layout.player_effect_popup. */
public final class PlayerEffectPopupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView rvEffect;

    /**
     * Called only from bind once rvEffect is known to be non-null.
     */
    private PlayerEffectPopupBinding(@NonNull ConstraintLayout rootView, RecyclerView rvEffect) {
        this.rootView = rootView;
        this.rvEffect = rvEffect;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayerEffectPopupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayerEffectPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attach is always false here so the root view is returned. When attachToParent is true,
        // the root is added by hand, and parent must then be non-null.
        View root = inflater.inflate(R.layout.player_effect_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayerEffectPopupBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // With a single lookup, a break can only mean rv_effect is missing, and the message always
        // names it.
        missingId: {
            id = R.id.rv_effect;
            RecyclerView rvEffect = ViewBindings.findChildViewById(rootView, id);
            if (rvEffect == null) {
                break missingId;
            }

            // Throws ClassCastException if the root of the inflated or supplied view is not a
            // ConstraintLayout.
            return new PlayerEffectPopupBinding((ConstraintLayout) rootView, rvEffect);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
