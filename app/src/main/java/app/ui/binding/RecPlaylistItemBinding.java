/*
 * Binds the rec_playlist_item layout to typed fields: inflate builds the view tree and passes its
 * root to bind, which looks up seven required descendants and either returns a binding holding
 * them all or throws naming the first one it could not find. The constructor is private and called
 * only from bind, so each public field of a returned binding is non-null. Callers that already
 * hold an inflated root can skip inflate and call bind directly.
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
import com.zaltatro.android.common.widget.RoundCornerConstraintLayout;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.rec_playlist_item. */
public final class RecPlaylistItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View bottomView;

    @NonNull
    public final RoundCornerConstraintLayout coverContainer;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final TextView playCountView;

    @NonNull
    public final View playStateView;

    @NonNull
    public final TextView summaryView;

    @NonNull
    public final TextView titleView;

    /**
     * Stores the views without checking them; the non-null promise on the fields rests on bind
     * calling this only once every lookup has succeeded.
     */
    private RecPlaylistItemBinding(@NonNull ConstraintLayout rootView, View bottomView, RoundCornerConstraintLayout coverContainer, ImageView coverImage, TextView playCountView, View playStateView, TextView summaryView, TextView titleView) {
        this.rootView = rootView;
        this.bottomView = bottomView;
        this.coverContainer = coverContainer;
        this.coverImage = coverImage;
        this.playCountView = playCountView;
        this.playStateView = playStateView;
        this.summaryView = summaryView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecPlaylistItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no parent to build layout params from, so layout_
        // attributes declared on the layout root are dropped.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecPlaylistItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here so the call returns the layout root itself, not
        // parent; a non-null parent still supplies layout params built from the root's layout_
        // attributes, and attaching is done by hand just below.
        View root = inflater.inflate(R.layout.rec_playlist_item, parent, false);
        if (attachToParent) {
            // attachToParent true with a null parent throws NullPointerException here, since
            // parent is used unchecked.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecPlaylistItemBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        missingId: {
            // Each id is written before its lookup so that after a break the variable still holds
            // the id that came back null; lookups run in alphabetical order of id name, so with
            // several views absent only the alphabetically first is reported.
            id = R.id.bottom_view;
            // The search covers views below rootView, not rootView itself; if the id occurs more
            // than once, the first match in child order is taken.
            View bottomView = ViewBindings.findChildViewById(rootView, id);
            if (bottomView == null) {
                break missingId;
            }

            id = R.id.cover_container;
            RoundCornerConstraintLayout coverContainer = ViewBindings.findChildViewById(rootView, id);
            if (coverContainer == null) {
                break missingId;
            }

            id = R.id.cover_image;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = R.id.play_count_view;
            TextView playCountView = ViewBindings.findChildViewById(rootView, id);
            if (playCountView == null) {
                break missingId;
            }

            id = R.id.play_state_view;
            View playStateView = ViewBindings.findChildViewById(rootView, id);
            if (playStateView == null) {
                break missingId;
            }

            id = R.id.summary_view;
            TextView summaryView = ViewBindings.findChildViewById(rootView, id);
            if (summaryView == null) {
                break missingId;
            }

            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            return new RecPlaylistItemBinding((ConstraintLayout) rootView, bottomView, coverContainer, coverImage, playCountView, playStateView, summaryView, titleView);
        }
        // getResourceName gives the full package:type/entry form, so a missing title view yields a
        // message ending in ":id/title_view".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
