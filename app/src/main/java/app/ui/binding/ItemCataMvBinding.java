/*
 * Binds item_cata_mv, a root holding a cover image and a name text. inflate creates the root and
 * bind finds iv_cover and then tv_name. It returns a binding only when both exist and otherwise
 * throws with the resource name of the first one that is absent.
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

/** Holds the root and the child views of R.layout.item_cata_mv. */
public final class ItemCataMvBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The id iv_cover also appears in ItemHomeSongBinding; each binding searches only under its
     * own root, so the two lookups do not reach each other's views.
     */
    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final TextView tvName;

    private ItemCataMvBinding(@NonNull ConstraintLayout rootView, ImageView ivCover, TextView tvName) {
        this.rootView = rootView;
        this.ivCover = ivCover;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCataMvBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCataMvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used for layout params only; attaching happens below when attachToParent
        // is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.item_cata_mv, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCataMvBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // If iv_cover is found but tv_name is not, the second break leaves id on tv_name and the
        // exception message ends in tv_name.
        missingId: {
            id = R.id.iv_cover;
            ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            return new ItemCataMvBinding((ConstraintLayout) rootView, ivCover, tvName);
        }
        // Reached only through a break, so id always holds an id that was just searched for and
        // came back null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
