/*
 * Binds a layout whose root ConstraintLayout holds an image, a LinearLayout and two text views,
 * exposing each as a typed final field. The one-argument inflate delegates with no parent. The
 * three-argument form inflates, optionally attaches, then calls bind, which checks the four
 * children in a fixed order and throws naming the first absent one. The root is exposed twice,
 * through getRoot() and through container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.playerHD.R;

public final class AutoDialogActivityBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ImageView ivBackground;

    @NonNull
    public final LinearLayout layoutClose;

    @NonNull
    public final TextView tvActionButton;

    @NonNull
    public final TextView tvSecond;

    private AutoDialogActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
                                      @NonNull ImageView ivBackground, @NonNull LinearLayout layoutClose,
                                      @NonNull TextView tvActionButton, @NonNull TextView tvSecond) {
        this.rootView = rootView;
        this.container = container;
        this.ivBackground = ivBackground;
        this.layoutClose = layoutClose;
        this.tvActionButton = tvActionButton;
        this.tvSecond = tvSecond;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AutoDialogActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AutoDialogActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attachToParent is true. The inflater uses parent only
        // for layout params, and the explicit addView below does the attaching, which needs parent
        // non-null.
        View root = inflater.inflate(R.layout.auto_dialog_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AutoDialogActivityBinding bind(@NonNull View rootView) {
        // The root itself serves as container, so no lookup is made for it. The cast throws
        // ClassCastException if the layout's root is some other type, before any child is checked.
        ConstraintLayout container = (ConstraintLayout) rootView;
        int id = R.id.iv_background;
        ImageView ivBackground = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_background);
        if (ivBackground != null) {
            id = R.id.layout_close;
            LinearLayout layoutClose = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout_close);
            if (layoutClose != null) {
                id = R.id.tv_action_button;
                TextView tvActionButton = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_action_button);
                if (tvActionButton != null) {
                    id = R.id.tv_second;
                    TextView tvSecond = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_second);
                    if (tvSecond != null) {
                        // container fills both the private rootView and the public container
                        // field, so container and getRoot() return the same object.
                        return new AutoDialogActivityBinding(container, container, ivBackground, layoutClose, tvActionButton, tvSecond);
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and id then still holds that lookup's id. For
        // example, a missing tv_action_button yields a message naming tv_action_button, and
        // tv_second is never searched.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
