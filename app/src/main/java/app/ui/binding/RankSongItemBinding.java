/*
 * Binds the rank_song_item layout, exposing artist and song name texts, a cover image and a rank
 * number text. inflate builds the views and hands the root to bind. bind requires artist,
 * cover_image, rank_number and song_name in that order, and a missing one ends the binding with an
 * exception naming it. A returned binding always holds all four views.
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

/** Holds the root and the child views of R.layout.rank_song_item. */
public final class RankSongItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView artist;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final TextView rankNumber;

    @NonNull
    public final TextView songName;

    /**
     * Private and called only from bind, after every argument has been found non-null.
     */
    private RankSongItemBinding(@NonNull ConstraintLayout rootView, TextView artist, ImageView coverImage, TextView rankNumber, TextView songName) {
        this.rootView = rootView;
        this.artist = artist;
        this.coverImage = coverImage;
        this.rankNumber = rankNumber;
        this.songName = songName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RankSongItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RankSongItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Not attaching at inflate time returns the root view for bind, while a non-null parent
        // still sets its layout params. The manual addView needs parent to be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.rank_song_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RankSongItemBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // A failed check leaves id on that view. With rank_number absent, artist and cover_image
        // have been found, song_name is not searched, and the message names rank_number.
        missingId: {
            id = R.id.artist;
            TextView artist = ViewBindings.findChildViewById(rootView, id);
            if (artist == null) {
                break missingId;
            }

            id = R.id.cover_image;
            // The return type is inferred as ImageView, so a view with this id of another class
            // throws ClassCastException here instead of being treated as missing.
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = R.id.rank_number;
            TextView rankNumber = ViewBindings.findChildViewById(rootView, id);
            if (rankNumber == null) {
                break missingId;
            }

            id = R.id.song_name;
            TextView songName = ViewBindings.findChildViewById(rootView, id);
            if (songName == null) {
                break missingId;
            }

            // Throws ClassCastException if the root view is not a ConstraintLayout.
            return new RankSongItemBinding((ConstraintLayout) rootView, artist, coverImage, rankNumber, songName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
