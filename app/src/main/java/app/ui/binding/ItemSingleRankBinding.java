/*
 * Binds the item_single_rank layout, holding typed references to its title text, its play button
 * and play text, a VIP icon, and an inner RecyclerView for the song list. Creation goes through
 * inflate, which calls bind on the new root. bind resolves the five children in a fixed order and
 * throws if any is absent. The nested RecyclerView is only located here; its adapter and layout
 * manager are set by the caller.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.item_single_rank. */
public final class ItemSingleRankBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView playButton;

    @NonNull
    public final TextView playText;

    /**
     * Typed as RecyclerView, so a song_list of a different view class makes bind throw
     * ClassCastException rather than NullPointerException.
     */
    @NonNull
    public final RecyclerView songList;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView vipIcon;

    /**
     * Arguments arrive in the order that bind finds them: play_button, play_text, song_list,
     * title_text, vip_icon.
     */
    private ItemSingleRankBinding(@NonNull ConstraintLayout rootView, ImageView playButton, TextView playText, RecyclerView songList, TextView titleText, ImageView vipIcon) {
        this.rootView = rootView;
        this.playButton = playButton;
        this.playText = playText;
        this.songList = songList;
        this.titleText = titleText;
        this.vipIcon = vipIcon;
    }

    /**
     * Returns the same ConstraintLayout instance on every call; this is the view to add to a
     * container.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSingleRankBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSingleRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is always false in this call, so the inflated item, not the parent, is
        // passed to bind.
        View root = inflater.inflate(R.layout.item_single_rank, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSingleRankBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // A null from any lookup breaks out here; for a layout lacking only vip_icon, the first
        // four lookups succeed, id becomes vip_icon, and the exception names it.
        missingId: {
            id = R.id.play_button;
            ImageView playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = R.id.play_text;
            TextView playText = ViewBindings.findChildViewById(rootView, id);
            if (playText == null) {
                break missingId;
            }

            id = R.id.song_list;
            RecyclerView songList = ViewBindings.findChildViewById(rootView, id);
            if (songList == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.vip_icon;
            ImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
            if (vipIcon == null) {
                break missingId;
            }

            return new ItemSingleRankBinding((ConstraintLayout) rootView, playButton, playText, songList, titleText, vipIcon);
        }
        // Converts the stored id into its resource entry name, so the message identifies the view
        // by name rather than by number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
