/*
 * Binds the invite_vip_pop layout, whose three required children are all text views. inflate
 * produces the root, and bind resolves btn_close, btn_countdown and tv_countdown in that order. It
 * returns a binding only when all three exist and otherwise throws with the name of the first
 * missing id.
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

/** Holds the root and the child views of R.layout.invite_vip_pop. */
public final class InviteVipPopBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Held as TextView, so the view behind btn_close must be a TextView or a subclass of it for
     * the assignment in bind to succeed.
     */
    @NonNull
    public final TextView btnClose;

    @NonNull
    public final TextView btnCountdown;

    @NonNull
    public final TextView tvCountdown;

    private InviteVipPopBinding(@NonNull ConstraintLayout rootView, TextView btnClose, TextView btnCountdown, TextView tvCountdown) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnCountdown = btnCountdown;
        this.tvCountdown = tvCountdown;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InviteVipPopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InviteVipPopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, when given, only shapes the root's layout params here; attachToParent true
        // then adds the root below and requires a non-null parent.
        View root = inflater.inflate(R.layout.invite_vip_pop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InviteVipPopBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Lookups stop at the first null: if btn_countdown is absent, tv_countdown is never
        // searched and the message names btn_countdown.
        missingId: {
            id = R.id.btn_close;
            TextView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_countdown;
            TextView btnCountdown = ViewBindings.findChildViewById(rootView, id);
            if (btnCountdown == null) {
                break missingId;
            }

            id = R.id.tv_countdown;
            TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
            if (tvCountdown == null) {
                break missingId;
            }

            // Reached only after all three lookups returned non-null, which is what backs the
            // NonNull marks on the fields.
            return new InviteVipPopBinding((ConstraintLayout) rootView, btnClose, btnCountdown, tvCountdown);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
