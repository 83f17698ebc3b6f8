/*
 * Binds R.layout.su_vip_get_iot_dialog. bind looks up three children in order and throws a
 * NullPointerException naming the first one missing; otherwise it passes them, with the root cast
 * to ConstraintLayout, to the private constructor. inflate always inflates detached and attaches
 * to the parent only when asked.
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

/** Holds the root and the child views of R.layout.su_vip_get_iot_dialog. */
public final class SuVipGetIotDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnConfirm;

    @NonNull
    public final ConstraintLayout layoutCountdown;

    @NonNull
    public final TextView tvCountdown;

    /**
     * Reached only from bind once all three views are known to be non-null.
     */
    private SuVipGetIotDialogBinding(@NonNull ConstraintLayout rootView, TextView btnConfirm, ConstraintLayout layoutCountdown, TextView tvCountdown) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.layoutCountdown = layoutCountdown;
        this.tvCountdown = tvCountdown;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SuVipGetIotDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SuVipGetIotDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root. The parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.su_vip_get_iot_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SuVipGetIotDialogBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // id is set before each search, so a break leaves it naming the missing view. For example,
        // with btn_confirm present but layout_countdown absent, layout_countdown is reported and
        // tv_countdown is not searched.
        missingId: {
            id = R.id.btn_confirm;
            TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.layout_countdown;
            ConstraintLayout layoutCountdown = ViewBindings.findChildViewById(rootView, id);
            if (layoutCountdown == null) {
                break missingId;
            }

            id = R.id.tv_countdown;
            TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
            if (tvCountdown == null) {
                break missingId;
            }

            // btnConfirm and tvCountdown are both TextView, so swapping them would compile; the
            // order must match the constructor.
            return new SuVipGetIotDialogBinding((ConstraintLayout) rootView, btnConfirm, layoutCountdown, tvCountdown);
        }
        // The missing ID is reported by resource name rather than as an integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
