/*
 * Binds item_home_song, a row with a cover, a play icon, quality, singer and song-name texts and a
 * tag view, all required. The inflate overloads create the root and pass it to bind. bind resolves
 * the six ids in a fixed order and aborts with a NullPointerException naming the first one it
 * cannot find. Once it returns, every field is non-null and stays fixed, since all are final.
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

/** Holds the root and the child views of R.layout.item_home_song. */
public final class ItemHomeSongBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final ImageView ivPlay;

    @NonNull
    public final TextView tvQuality;

    @NonNull
    public final TextView tvSinger;

    @NonNull
    public final TextView tvSongName;

    /**
     * Typed as plain View, so any kind of view under vip_tag is accepted, and callers need a cast
     * to use anything beyond View methods.
     */
    @NonNull
    public final View vipTag;

    /**
     * Parameters follow the lookup order in bind; several share a type, so swapping two TextView
     * arguments would still compile but bind each field to the wrong view.
     */
    private ItemHomeSongBinding(@NonNull ConstraintLayout rootView, ImageView ivCover, ImageView ivPlay, TextView tvQuality, TextView tvSinger, TextView tvSongName, View vipTag) {
        this.rootView = rootView;
        this.ivCover = ivCover;
        this.ivPlay = ivPlay;
        this.tvQuality = tvQuality;
        this.tvSinger = tvSinger;
        this.tvSongName = tvSongName;
        this.vipTag = vipTag;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHomeSongBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHomeSongBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching so that the parent only provides layout params;
        // attachToParent true then adds the root below and needs a non-null parent.
        View root = inflater.inflate(R.layout.item_home_song, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeSongBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Order is iv_cover, iv_play, tv_quality, tv_singer, tv_song_name, vip_tag; with all but
        // vip_tag present, five lookups succeed and the message names vip_tag.
        missingId: {
            id = R.id.iv_cover;
            ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.iv_play;
            ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
            if (ivPlay == null) {
                break missingId;
            }

            id = R.id.tv_quality;
            TextView tvQuality = ViewBindings.findChildViewById(rootView, id);
            if (tvQuality == null) {
                break missingId;
            }

            id = R.id.tv_singer;
            TextView tvSinger = ViewBindings.findChildViewById(rootView, id);
            if (tvSinger == null) {
                break missingId;
            }

            id = R.id.tv_song_name;
            TextView tvSongName = ViewBindings.findChildViewById(rootView, id);
            if (tvSongName == null) {
                break missingId;
            }

            // The target type is View, so this step can fail only when the id is absent, never
            // because of the view's class.
            id = R.id.vip_tag;
            View vipTag = ViewBindings.findChildViewById(rootView, id);
            if (vipTag == null) {
                break missingId;
            }

            return new ItemHomeSongBinding((ConstraintLayout) rootView, ivCover, ivPlay, tvQuality, tvSinger, tvSongName, vipTag);
        }
        // id still holds the lookup that failed, because each step assigns id before searching.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
