/*
 * Wraps the letter_decor layout, exposing an album cover image and two decor views as typed
 * fields. Both inflate overloads pass the inflated root to bind, which searches for the three ids
 * in order and throws on the first one absent; only a complete match reaches the private
 * constructor.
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

/** Holds the root and the child views of R.layout.letter_decor. */
public final class LetterDecorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView letterAlbumCover;

    /**
     * letterDecorBottom and letterDecorTop are kept as plain View, so bind accepts any view class
     * at those ids; only the cover must be an ImageView.
     */
    @NonNull
    public final View letterDecorBottom;

    @NonNull
    public final View letterDecorTop;

    private LetterDecorBinding(@NonNull ConstraintLayout rootView, ImageView letterAlbumCover, View letterDecorBottom, View letterDecorTop) {
        this.rootView = rootView;
        this.letterAlbumCover = letterAlbumCover;
        this.letterDecorBottom = letterDecorBottom;
        this.letterDecorTop = letterDecorTop;
    }

    /**
     * Narrows the return type to ConstraintLayout, the class the root is cast to in bind.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LetterDecorBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's layout_ attributes yield no LayoutParams until it is
        // placed in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LetterDecorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the inflated root itself is returned; addView below does the
        // attaching when requested.
        View root = inflater.inflate(R.layout.letter_decor, parent, false);
        // Precondition: parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LetterDecorBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // A break leaves id at the lookup that failed. Example: with letter_decor_top missing, the
        // cover and bottom views are found, the third lookup fails, and letter_decor_top is named.
        missingId: {
            id = R.id.letter_album_cover;
            ImageView letterAlbumCover = ViewBindings.findChildViewById(rootView, id);
            if (letterAlbumCover == null) {
                break missingId;
            }

            id = R.id.letter_decor_bottom;
            View letterDecorBottom = ViewBindings.findChildViewById(rootView, id);
            if (letterDecorBottom == null) {
                break missingId;
            }

            id = R.id.letter_decor_top;
            View letterDecorTop = ViewBindings.findChildViewById(rootView, id);
            if (letterDecorTop == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new LetterDecorBinding((ConstraintLayout) rootView, letterAlbumCover, letterDecorBottom, letterDecorTop);
        }
        // Turns the numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
