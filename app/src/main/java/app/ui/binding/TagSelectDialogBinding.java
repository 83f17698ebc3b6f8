/*
 * Binds the tag_select_dialog layout, holding a cancel View, a confirm TextView and a RecyclerView
 * under a ConstraintLayout root. All inflation paths end in bind. bind resolves the three ids in
 * the order cancel_button, confirm_button, recycler_view and throws a NullPointerException naming
 * the first that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.tag_select_dialog. */
public final class TagSelectDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as View, so any view class works under cancel_button. confirmButton differs: it must
     * be a TextView, or bind's assignment fails with a ClassCastException.
     */
    @NonNull
    public final View cancelButton;

    @NonNull
    public final TextView confirmButton;

    @NonNull
    public final RecyclerView recyclerView;

    private TagSelectDialogBinding(@NonNull ConstraintLayout rootView, View cancelButton, TextView confirmButton, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TagSelectDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TagSelectDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.tag_select_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TagSelectDialogBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // id is reassigned before each lookup: if cancel_button and confirm_button exist but
        // recycler_view does not, the exception carries recycler_view's resource name. The ids are
        // R constants, so recycler_view here is the same constant TabGroupBinding uses.
        missingId: {
            id = R.id.cancel_button;
            View cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.confirm_button;
            TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new TagSelectDialogBinding((ConstraintLayout) rootView, cancelButton, confirmButton, recyclerView);
        }
        // Reached only through a break, so id always names a lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
