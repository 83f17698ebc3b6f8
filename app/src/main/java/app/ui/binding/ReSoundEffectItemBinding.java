/*
 * Binds the re_sound_effect_item layout, exposing a cover image, a silence image and a name text.
 * inflate creates the views and passes the root to bind. bind checks iv_cover, iv_silence and
 * tv_name in that order and throws on the first missing one. Only a root that is a
 * ConstraintLayout and holds all three becomes a binding.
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

/** Holds the root and the child views of R.layout.re_sound_effect_item. */
public final class ReSoundEffectItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final ImageView ivSilence;

    @NonNull
    public final TextView tvName;

    /**
     * bind is the only caller, so the three child arguments are already known to be non-null.
     */
    private ReSoundEffectItemBinding(@NonNull ConstraintLayout rootView, ImageView ivCover, ImageView ivSilence, TextView tvName) {
        this.rootView = rootView;
        this.ivCover = ivCover;
        this.ivSilence = ivSilence;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReSoundEffectItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReSoundEffectItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The root is inflated detached so it is returned as is. A requested attach then uses
        // addView, which fails if parent is null.
        View root = inflater.inflate(R.layout.re_sound_effect_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReSoundEffectItemBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // id tracks the lookup in progress. If iv_silence is missing, iv_cover has been found,
        // tv_name is skipped, and the exception names iv_silence.
        missingId: {
            id = R.id.iv_cover;
            ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.iv_silence;
            // The generic cast makes a view with this id that is not an ImageView throw
            // ClassCastException rather than break out as missing.
            ImageView ivSilence = ViewBindings.findChildViewById(rootView, id);
            if (ivSilence == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, and any other root type throws here.
            return new ReSoundEffectItemBinding((ConstraintLayout) rootView, ivCover, ivSilence, tvName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
