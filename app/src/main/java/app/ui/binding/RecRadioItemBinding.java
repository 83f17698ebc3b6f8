/*
 * Binds the rec_radio_item layout: inflate produces the root and bind fetches four required
 * descendants, returning a binding only if all are present and otherwise throwing with the name of
 * the first missing id. Every field of a returned binding is therefore non-null.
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

/** Holds the root and the child views of R.layout.rec_radio_item. */
public final class RecRadioItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView coverImage;

    /**
     * Declared as plain View, so any view class under play_button is accepted; the ImageView and
     * TextView fields instead fail with ClassCastException at their lookup if the view found has
     * another class.
     */
    @NonNull
    public final View playButton;

    @NonNull
    public final ImageView playStateIcon;

    @NonNull
    public final TextView titleView;

    private RecRadioItemBinding(@NonNull ConstraintLayout rootView, ImageView coverImage, View playButton, ImageView playStateIcon, TextView titleView) {
        this.rootView = rootView;
        this.coverImage = coverImage;
        this.playButton = playButton;
        this.playStateIcon = playStateIcon;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecRadioItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecRadioItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The third argument stays false because with true the inflater would return parent
        // instead of the layout root; attaching, when asked for, happens in the next step so the
        // root can still be bound.
        View root = inflater.inflate(R.layout.rec_radio_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecRadioItemBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        missingId: {
            // Lookups run in alphabetical order of id name, which fixes which id the error reports
            // when more than one is absent.
            id = R.id.cover_image;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = R.id.play_button;
            View playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = R.id.play_state_icon;
            ImageView playStateIcon = ViewBindings.findChildViewById(rootView, id);
            if (playStateIcon == null) {
                break missingId;
            }

            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            return new RecRadioItemBinding((ConstraintLayout) rootView, coverImage, playButton, playStateIcon, titleView);
        }
        // Reached only through a break, with id holding the lookup that failed; the message uses
        // the full resource name, ending in ":id/play_state_icon" when that view is the one
        // missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
