/*
 * Binds R.layout.side_player. bind looks up nine children in a fixed order, stops at the first one
 * it cannot find, and throws a NullPointerException naming it. When all are present, the root
 * (cast to ConstraintLayout) and the nine views go to a private constructor and stay in final
 * fields. inflate always inflates detached and attaches afterwards only on request, so bind sees
 * the layout root in both paths.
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
import com.zaltatro.android.ui.TVFocusImageView;
import com.zaltatro.common.widget.AutoMarqueeTextView;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.side_player. */
public final class SidePlayerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView favButton;

    /**
     * Typed as plain View, unlike the other buttons, so only View methods are available on it
     * without a cast.
     */
    @NonNull
    public final View nextButton;

    @NonNull
    public final ImageView playButton;

    @NonNull
    public final RoundedImageView playerAlbumIv;

    @NonNull
    public final ConstraintLayout playerLayout;

    /**
     * Typed as TVFocusImageView, so the layout must declare that exact class (or a subclass) under
     * prev_button. Otherwise the assignment in bind throws a ClassCastException.
     */
    @NonNull
    public final TVFocusImageView prevButton;

    @NonNull
    public final TextView singerNameText;

    /**
     * Typed as AutoMarqueeTextView; the same type requirement holds for song_name_text in the XML.
     */
    @NonNull
    public final AutoMarqueeTextView songNameText;

    @NonNull
    public final ImageView vipIcon;

    /**
     * Only bind creates instances, and only after all nine views have been found.
     */
    private SidePlayerBinding(@NonNull ConstraintLayout rootView, ImageView favButton, View nextButton, ImageView playButton, RoundedImageView playerAlbumIv, ConstraintLayout playerLayout, TVFocusImageView prevButton, TextView singerNameText, AutoMarqueeTextView songNameText, ImageView vipIcon) {
        this.rootView = rootView;
        this.favButton = favButton;
        this.nextButton = nextButton;
        this.playButton = playButton;
        this.playerAlbumIv = playerAlbumIv;
        this.playerLayout = playerLayout;
        this.prevButton = prevButton;
        this.singerNameText = singerNameText;
        this.songNameText = songNameText;
        this.vipIcon = vipIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SidePlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SidePlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the return value is the layout root, not the parent. A true
        // attachToParent needs a non-null parent for the addView below.
        View root = inflater.inflate(R.layout.side_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SidePlayerBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // id is written before each lookup, so after a break it names the view not found. For
        // example, with fav_button and next_button present but play_button absent, play_button is
        // reported and the remaining six lookups are skipped.
        missingId: {
            id = R.id.fav_button;
            ImageView favButton = ViewBindings.findChildViewById(rootView, id);
            if (favButton == null) {
                break missingId;
            }

            id = R.id.next_button;
            View nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.play_button;
            ImageView playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = R.id.player_album_iv;
            RoundedImageView playerAlbumIv = ViewBindings.findChildViewById(rootView, id);
            if (playerAlbumIv == null) {
                break missingId;
            }

            id = R.id.player_layout;
            ConstraintLayout playerLayout = ViewBindings.findChildViewById(rootView, id);
            if (playerLayout == null) {
                break missingId;
            }

            id = R.id.prev_button;
            // A view under prev_button that is not a TVFocusImageView fails on this assignment
            // with a ClassCastException, not on the null check.
            TVFocusImageView prevButton = ViewBindings.findChildViewById(rootView, id);
            if (prevButton == null) {
                break missingId;
            }

            id = R.id.singer_name_text;
            TextView singerNameText = ViewBindings.findChildViewById(rootView, id);
            if (singerNameText == null) {
                break missingId;
            }

            id = R.id.song_name_text;
            AutoMarqueeTextView songNameText = ViewBindings.findChildViewById(rootView, id);
            if (songNameText == null) {
                break missingId;
            }

            id = R.id.vip_icon;
            ImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
            if (vipIcon == null) {
                break missingId;
            }

            // favButton, playButton and vipIcon are all ImageView, so their argument order must
            // match the constructor exactly; a swap would compile.
            return new SidePlayerBinding((ConstraintLayout) rootView, favButton, nextButton, playButton, playerAlbumIv, playerLayout, prevButton, singerNameText, songNameText, vipIcon);
        }
        // The exception message carries the resource name of the first missing ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
