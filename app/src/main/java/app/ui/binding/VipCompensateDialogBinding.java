/*
 * Wraps an inflated dialog layout so callers reach its six required child views through typed
 * final fields instead of repeated lookups. Callers either inflate the layout here or pass an
 * existing root to bind. Both paths end in bind, which looks up each id in a fixed order, builds
 * the object only when all six are found, and otherwise throws naming the first absent id.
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

/** Holds the root and the child views of R.layout.vip_compensate_dialog. */
public final class VipCompensateDialogBinding implements ViewBinding {
    /**
     * Root of the inflated tree, cast to ConstraintLayout in bind and exposed only through
     * getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnDismiss;

    @NonNull
    public final TextView btnJump;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvVipEndTime;

    /**
     * Private, so instances come only from bind, after every child view has been checked non-null.
     */
    private VipCompensateDialogBinding(@NonNull ConstraintLayout rootView, TextView btnDismiss, TextView btnJump, ImageView ivClose, TextView tvContent, TextView tvDesc, TextView tvVipEndTime) {
        this.rootView = rootView;
        this.btnDismiss = btnDismiss;
        this.btnJump = btnJump;
        this.ivClose = ivClose;
        this.tvContent = tvContent;
        this.tvDesc = tvDesc;
        this.tvVipEndTime = tvVipEndTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's XML layout parameters are not resolved against any
     * container, and the caller attaches the returned root itself.
     */
    @NonNull
    public static VipCompensateDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent lets the inflater build layout parameters for the root, while attaching is
     * done here by hand. attachToParent true needs a non-null parent.
     */
    @NonNull
    public static VipCompensateDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false so the inflater returns the layout's own root rather than
        // parent, and that root is the view bind starts from.
        View root = inflater.inflate(R.layout.vip_compensate_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VipCompensateDialogBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // The labeled block lets each failed lookup break out to the throw below with id still
        // set. Success returns from inside the block, so the code after it runs only when a view
        // is missing.
        missingId: {
            // Lookups run in this order, so if both btn_dismiss and tv_desc were absent the
            // message would name btn_dismiss.
            id = R.id.btn_dismiss;
            TextView btnDismiss = ViewBindings.findChildViewById(rootView, id);
            if (btnDismiss == null) {
                break missingId;
            }

            id = R.id.btn_jump;
            TextView btnJump = ViewBindings.findChildViewById(rootView, id);
            if (btnJump == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_vip_end_time;
            TextView tvVipEndTime = ViewBindings.findChildViewById(rootView, id);
            if (tvVipEndTime == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the given root is not a ConstraintLayout, even
            // when every child was found.
            return new VipCompensateDialogBinding((ConstraintLayout) rootView, btnDismiss, btnJump, ivClose, tvContent, tvDesc, tvVipEndTime);
        }
        // getResourceName turns the int id into its full package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
