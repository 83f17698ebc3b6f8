/*
 * Binds the item_tab layout, pairing the ConstraintLayout root with a title text and an enter
 * view. inflate builds the view tree and calls bind, which resolves both children and throws if
 * either is missing.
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

/** Holds the root and the child views of R.layout.item_tab. */
public final class ItemTabBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A plain View rather than a Button, so the layout may use any view type under enter_button,
     * and callers reach it through the View API.
     */
    @NonNull
    public final View enterButton;

    @NonNull
    public final TextView tvTabTitle;

    private ItemTabBinding(@NonNull ConstraintLayout rootView, View enterButton, TextView tvTabTitle) {
        this.rootView = rootView;
        this.enterButton = enterButton;
        this.tvTabTitle = tvTabTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTabBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating without attachment keeps the returned view as the item root, even when a
        // parent is supplied.
        View root = inflater.inflate(R.layout.item_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTabBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // enter_button is looked up first, so if both ids are missing the message names
        // enter_button.
        missingId: {
            id = R.id.enter_button;
            View enterButton = ViewBindings.findChildViewById(rootView, id);
            if (enterButton == null) {
                break missingId;
            }

            id = R.id.tv_tab_title;
            TextView tvTabTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTabTitle == null) {
                break missingId;
            }

            // The cast to ConstraintLayout fails with ClassCastException when bind is handed a
            // root of another type.
            return new ItemTabBinding((ConstraintLayout) rootView, enterButton, tvTabTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
