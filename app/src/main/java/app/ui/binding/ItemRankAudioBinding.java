/*
 * Wraps an inflated item_rank_audio view tree and keeps typed references to its name text, cover
 * image, index image and play image, so callers can reach them without repeated lookups. Instances
 * come only from the static inflate or bind methods. inflate turns the layout into views and hands
 * the root to bind, which checks every required child and then either builds the binding or
 * throws.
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

/** Holds the root and the child views of R.layout.item_rank_audio. */
public final class ItemRankAudioBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView audioName;

    @NonNull
    public final ImageView cover;

    @NonNull
    public final ImageView indexIv;

    @NonNull
    public final ImageView playIv;

    /**
     * Private so that only bind can create instances, and bind has already confirmed that every
     * argument is non-null.
     */
    private ItemRankAudioBinding(@NonNull ConstraintLayout rootView, TextView audioName, ImageView cover, ImageView indexIv, ImageView playIv) {
        this.rootView = rootView;
        this.audioName = audioName;
        this.cover = cover;
        this.indexIv = indexIv;
        this.playIv = playIv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container; use the
     * three-argument form when a parent's layout parameters are needed.
     */
    @NonNull
    public static ItemRankAudioBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRankAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only for layout parameters and attachment is always false here, so
        // bind receives the item root rather than the parent that LayoutInflater would return if
        // attaching.
        View root = inflater.inflate(R.layout.item_rank_audio, parent, false);
        // When attachToParent is true, parent must be non-null or addView fails with a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRankAudioBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Each lookup sets id before searching, so a break leaves id on the view that failed; if
        // audio_name and cover are both absent, checking stops at audio_name and that is what the
        // message reports.
        missingId: {
            id = R.id.audio_name;
            TextView audioName = ViewBindings.findChildViewById(rootView, id);
            if (audioName == null) {
                break missingId;
            }

            id = R.id.cover;
            ImageView cover = ViewBindings.findChildViewById(rootView, id);
            if (cover == null) {
                break missingId;
            }

            id = R.id.index_iv;
            ImageView indexIv = ViewBindings.findChildViewById(rootView, id);
            if (indexIv == null) {
                break missingId;
            }

            id = R.id.play_iv;
            ImageView playIv = ViewBindings.findChildViewById(rootView, id);
            if (playIv == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the given root is not a ConstraintLayout, for
            // example when bind is called on a view from another layout.
            return new ItemRankAudioBinding((ConstraintLayout) rootView, audioName, cover, indexIv, playIv);
        }
        // getResourceName turns the numeric id into its full resource name, giving a readable
        // message such as one ending in "id/cover".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
