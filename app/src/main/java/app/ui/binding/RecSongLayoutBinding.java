/*
 * Binds the rec_song_layout layout, whose single required descendant is the song view under
 * rec_song_view; inflate builds the tree and bind either wraps the root and that view or throws
 * naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.android.widget.home.HomeRecSongView;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.rec_song_layout. */
public final class RecSongLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final HomeRecSongView recSongView;

    private RecSongLayoutBinding(@NonNull ConstraintLayout rootView, HomeRecSongView recSongView) {
        this.rootView = rootView;
        this.recSongView = recSongView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecSongLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecSongLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the return value the layout root rather than parent, which bind
        // needs.
        View root = inflater.inflate(R.layout.rec_song_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecSongLayoutBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        missingId: {
            // There is only one lookup, so id is always rec_song_view when the block is left by a
            // break.
            id = R.id.rec_song_view;
            HomeRecSongView recSongView = ViewBindings.findChildViewById(rootView, id);
            if (recSongView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root passed to bind is not a
            // ConstraintLayout, even though the lookup succeeded.
            return new RecSongLayoutBinding((ConstraintLayout) rootView, recSongView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
