/*
 * Holds references to the two views of one multitrack effect item, a background ImageView and a
 * title TextView, inflated from R.layout.viper_multitrack_effect_item. bind looks up both by id
 * and either returns a binding or throws a NullPointerException naming the first one that is
 * missing.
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

import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViperMultitrackEffectItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView itemBackground;

    @NonNull
    public final TextView itemTitle;

    private ViperMultitrackEffectItemBinding(@NonNull ConstraintLayout root,
            @NonNull ImageView itemBackground, @NonNull TextView itemTitle) {
        this.root = root;
        this.itemBackground = itemBackground;
        this.itemTitle = itemTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ViperMultitrackEffectItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViperMultitrackEffectItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; the item is added to it below only when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.viper_multitrack_effect_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViperMultitrackEffectItemBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported below.
        int id;
        // Either failed lookup breaks out of this block with id still naming that view, so the
        // error path below can report it.
        missingId: {
            id = R.id.multi_track_item_bg;
            ImageView itemBackground = ViewBindings.findChildViewById(rootView, id);
            if (itemBackground == null) {
                break missingId;
            }

            id = R.id.multi_track_item_title;
            TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
            if (itemTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the item root is not a ConstraintLayout.
            return new ViperMultitrackEffectItemBinding((ConstraintLayout) rootView,
                    itemBackground, itemTitle);
        }
        // getResourceName turns the numeric id into a readable name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
