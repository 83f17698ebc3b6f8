/*
 * Binds the cover_card_item layout, exposing its root and one required ImageView. inflate builds
 * the tree, and bind looks up the image by ID, returning the binding or throwing with that ID's
 * resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.cover_card_item. */
public final class CoverCardItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView coverImage;

    /**
     * Private; reached only from bind after the image lookup succeeds.
     */
    private CoverCardItemBinding(@NonNull ConstraintLayout rootView, ImageView coverImage) {
        this.rootView = rootView;
        this.coverImage = coverImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CoverCardItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Attaches after inflation instead of through the inflater, so the root handed to bind is the
     * layout's own root. parent must be non-null when attachToParent is true.
     */
    @NonNull
    public static CoverCardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.cover_card_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CoverCardItemBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // With a single required ID, the only way out of this block without returning is a missing
        // cover_image, so the message always names it.
        missingId: {
            id = R.id.cover_image;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            return new CoverCardItemBinding((ConstraintLayout) rootView, coverImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
