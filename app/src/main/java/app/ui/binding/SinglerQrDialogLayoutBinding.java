/*
 * Binds a layout whose root ConstraintLayout holds an inner ConstraintLayout, a
 * RoundCornerConstraintLayout, an included layout, a TextView, a RoundedImageView and a
 * LinearLayout. bind looks the six children up in order. For the included one, it finds the view
 * by id and passes it to DistractionLayoutBinding.bind, storing the nested binding rather than a
 * raw view. Any null lookup ends in a NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.common.widget.RoundCornerConstraintLayout;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.playerHD.R;

public final class SinglerQrDialogLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Unlike rootView, this is a descendant found by the container id, so it is a different view
     * from getRoot().
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final RoundCornerConstraintLayout roundContainer;

    /**
     * A nested binding, not a view; the included layout's members are reached through this object.
     */
    @NonNull
    public final DistractionLayoutBinding distractionLayout;

    @NonNull
    public final TextView headerTitle;

    @NonNull
    public final RoundedImageView ivQrCode;

    @NonNull
    public final LinearLayout layoutClose;

    private SinglerQrDialogLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
                                         @NonNull RoundCornerConstraintLayout roundContainer,
                                         @NonNull DistractionLayoutBinding distractionLayout, @NonNull TextView headerTitle,
                                         @NonNull RoundedImageView ivQrCode, @NonNull LinearLayout layoutClose) {
        this.rootView = rootView;
        this.container = container;
        this.roundContainer = roundContainer;
        this.distractionLayout = distractionLayout;
        this.headerTitle = headerTitle;
        this.ivQrCode = ivQrCode;
        this.layoutClose = layoutClose;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SinglerQrDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SinglerQrDialogLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed for layout params with attachToRoot false. When attaching is requested,
        // addView does it and needs parent non-null.
        View root = inflater.inflate(R.layout.singler_qr_dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SinglerQrDialogLayoutBinding bind(@NonNull View rootView) {
        // id starts at the first lookup and is updated before each later one, so the final throw
        // always reports the lookup that returned null.
        int id = R.id.container;
        ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.container);
        if (container != null) {
            // Each container field is looked up by its own view id
            id = R.id.round_container;
            RoundCornerConstraintLayout roundContainer = (RoundCornerConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.round_container);
            // The round-cornered container is a separate view and must be a
            // RoundCornerConstraintLayout. id is updated so that a failure names round_container.
            if (roundContainer != null) {
                id = R.id.distraction_layout;
                // The included layout's root is fetched as a plain View and only then bound, so a
                // missing include is caught by the null check below before
                // DistractionLayoutBinding.bind runs.
                View distractionLayoutView = ViewBindings.findChildViewById(rootView, R.id.distraction_layout);
                if (distractionLayoutView != null) {
                    // The nested binding is created before header_title is checked. It is
                    // therefore built even when a later lookup fails and this method throws.
                    DistractionLayoutBinding distractionLayout = DistractionLayoutBinding.bind(distractionLayoutView);
                    id = R.id.header_title;
                    TextView headerTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.header_title);
                    if (headerTitle != null) {
                        id = R.id.iv_qr_code;
                        RoundedImageView ivQrCode = (RoundedImageView) ViewBindings.findChildViewById(rootView, R.id.iv_qr_code);
                        if (ivQrCode != null) {
                            id = R.id.layout_close;
                            LinearLayout layoutClose = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout_close);
                            if (layoutClose != null) {
                                // rootView is cast for the private root, while container is the
                                // separately found child, so getRoot() and container differ.
                                return new SinglerQrDialogLayoutBinding((ConstraintLayout) rootView, container, roundContainer, distractionLayout, headerTitle, ivQrCode, layoutClose);
                            }
                        }
                    }
                }
            }
        }
        // For example, if iv_qr_code is missing, id was set to it just before the lookup,
        // layout_close is never searched, and the message names iv_qr_code.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
