/*
 * Binds R.layout.asset_group to public final fields: four ImageView children, six
 * AutoPressedConstraintLayout children and fourteen TextView children. Both inflate overloads end
 * in bind. bind finds each of the 24 children under the root in a fixed order and stops at the
 * first one absent, throwing with its resource name. Only when all are present does it call the
 * private constructor with the root cast to ConstraintLayout. The fields are set once and never
 * change, so a binding always points to the views of one inflated tree.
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
import com.zaltatro.android.common.widget.pressed.AutoPressedConstraintLayout;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.asset_group. */
public final class AssetGroupBinding implements ViewBinding {
    /**
     * Private; getRoot exposes it typed as ConstraintLayout rather than as a plain View.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The four ImageView children, declared in the same order as the constructor parameters and
     * the lookups in bind.
     */
    @NonNull
    public final ImageView ivBookPlay;

    @NonNull
    public final ImageView ivFavPlay;

    @NonNull
    public final ImageView ivLocalPlay;

    @NonNull
    public final ImageView ivRecentPlay;

    /**
     * Six children of type AutoPressedConstraintLayout; a view with one of these ids but of
     * another class fails in bind.
     */
    @NonNull
    public final AutoPressedConstraintLayout layoutBookshelf;

    @NonNull
    public final AutoPressedConstraintLayout layoutBought;

    @NonNull
    public final AutoPressedConstraintLayout layoutFav;

    @NonNull
    public final AutoPressedConstraintLayout layoutLocal;

    @NonNull
    public final AutoPressedConstraintLayout layoutRecent;

    @NonNull
    public final AutoPressedConstraintLayout layoutSongList;

    @NonNull
    public final TextView tvAlbumCount;

    @NonNull
    public final TextView tvAssetTitle;

    @NonNull
    public final TextView tvBookCount;

    @NonNull
    public final TextView tvBoughtTitle;

    @NonNull
    public final TextView tvCollectPlaylistCount;

    @NonNull
    public final TextView tvFavCount;

    @NonNull
    public final TextView tvFavTitle;

    @NonNull
    public final TextView tvLocalCount;

    @NonNull
    public final TextView tvLocalTitle;

    @NonNull
    public final TextView tvRecentCount;

    @NonNull
    public final TextView tvRecentTitle;

    @NonNull
    public final TextView tvSelfPlaylistCount;

    @NonNull
    public final TextView tvSongCount;

    @NonNull
    public final TextView tvSongListTitle;

    /**
     * Private so that only bind creates a binding, after every lookup succeeded. A new view in the
     * layout needs a field, a parameter here and a lookup in bind, all in the same position.
     */
    private AssetGroupBinding(@NonNull ConstraintLayout rootView, ImageView ivBookPlay, ImageView ivFavPlay, ImageView ivLocalPlay, ImageView ivRecentPlay, AutoPressedConstraintLayout layoutBookshelf, AutoPressedConstraintLayout layoutBought, AutoPressedConstraintLayout layoutFav, AutoPressedConstraintLayout layoutLocal, AutoPressedConstraintLayout layoutRecent, AutoPressedConstraintLayout layoutSongList, TextView tvAlbumCount, TextView tvAssetTitle, TextView tvBookCount, TextView tvBoughtTitle, TextView tvCollectPlaylistCount, TextView tvFavCount, TextView tvFavTitle, TextView tvLocalCount, TextView tvLocalTitle, TextView tvRecentCount, TextView tvRecentTitle, TextView tvSelfPlaylistCount, TextView tvSongCount, TextView tvSongListTitle) {
        this.rootView = rootView;
        this.ivBookPlay = ivBookPlay;
        this.ivFavPlay = ivFavPlay;
        this.ivLocalPlay = ivLocalPlay;
        this.ivRecentPlay = ivRecentPlay;
        this.layoutBookshelf = layoutBookshelf;
        this.layoutBought = layoutBought;
        this.layoutFav = layoutFav;
        this.layoutLocal = layoutLocal;
        this.layoutRecent = layoutRecent;
        this.layoutSongList = layoutSongList;
        this.tvAlbumCount = tvAlbumCount;
        this.tvAssetTitle = tvAssetTitle;
        this.tvBookCount = tvBookCount;
        this.tvBoughtTitle = tvBoughtTitle;
        this.tvCollectPlaylistCount = tvCollectPlaylistCount;
        this.tvFavCount = tvFavCount;
        this.tvFavTitle = tvFavTitle;
        this.tvLocalCount = tvLocalCount;
        this.tvLocalTitle = tvLocalTitle;
        this.tvRecentCount = tvRecentCount;
        this.tvRecentTitle = tvRecentTitle;
        this.tvSelfPlaylistCount = tvSelfPlaylistCount;
        this.tvSongCount = tvSongCount;
        this.tvSongListTitle = tvSongListTitle;
    }

    /**
     * Returns the same root object that was passed to bind.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AssetGroupBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a parent and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AssetGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent only supplies layout params for the root, because attachToRoot is always false
        // here; attaching is left to the step below.
        View root = inflater.inflate(R.layout.asset_group, parent, false);
        // A true attachToParent needs a non-null parent; with null, addView throws
        // NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout that holds all 24 ids beneath it. The method returns a
     * binding or throws; it never returns null.
     */
    @NonNull
    public static AssetGroupBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // A labeled block stands in for 24 nested ifs: any failed lookup breaks out to the code
        // after the block, and a complete set returns from inside it.
        missingId: {
            id = R.id.iv_book_play;
            ImageView ivBookPlay = ViewBindings.findChildViewById(rootView, id);
            if (ivBookPlay == null) {
                break missingId;
            }

            id = R.id.iv_fav_play;
            ImageView ivFavPlay = ViewBindings.findChildViewById(rootView, id);
            if (ivFavPlay == null) {
                break missingId;
            }

            id = R.id.iv_local_play;
            ImageView ivLocalPlay = ViewBindings.findChildViewById(rootView, id);
            if (ivLocalPlay == null) {
                break missingId;
            }

            id = R.id.iv_recent_play;
            ImageView ivRecentPlay = ViewBindings.findChildViewById(rootView, id);
            if (ivRecentPlay == null) {
                break missingId;
            }

            // The result type comes from the local variable, so a view with this id but of another
            // class throws ClassCastException on this line instead of breaking.
            id = R.id.layout_bookshelf;
            AutoPressedConstraintLayout layoutBookshelf = ViewBindings.findChildViewById(rootView, id);
            if (layoutBookshelf == null) {
                break missingId;
            }

            id = R.id.layout_bought;
            AutoPressedConstraintLayout layoutBought = ViewBindings.findChildViewById(rootView, id);
            if (layoutBought == null) {
                break missingId;
            }

            id = R.id.layout_fav;
            AutoPressedConstraintLayout layoutFav = ViewBindings.findChildViewById(rootView, id);
            if (layoutFav == null) {
                break missingId;
            }

            id = R.id.layout_local;
            AutoPressedConstraintLayout layoutLocal = ViewBindings.findChildViewById(rootView, id);
            if (layoutLocal == null) {
                break missingId;
            }

            id = R.id.layout_recent;
            AutoPressedConstraintLayout layoutRecent = ViewBindings.findChildViewById(rootView, id);
            if (layoutRecent == null) {
                break missingId;
            }

            id = R.id.layout_song_list;
            AutoPressedConstraintLayout layoutSongList = ViewBindings.findChildViewById(rootView, id);
            if (layoutSongList == null) {
                break missingId;
            }

            // The lookups run in alphabetical order of the id names, so when several views are
            // missing only the earliest in this order is reported.
            id = R.id.tv_album_count;
            TextView tvAlbumCount = ViewBindings.findChildViewById(rootView, id);
            if (tvAlbumCount == null) {
                break missingId;
            }

            id = R.id.tv_asset_title;
            TextView tvAssetTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvAssetTitle == null) {
                break missingId;
            }

            id = R.id.tv_book_count;
            TextView tvBookCount = ViewBindings.findChildViewById(rootView, id);
            if (tvBookCount == null) {
                break missingId;
            }

            id = R.id.tv_bought_title;
            TextView tvBoughtTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvBoughtTitle == null) {
                break missingId;
            }

            id = R.id.tv_collect_playlist_count;
            TextView tvCollectPlaylistCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCollectPlaylistCount == null) {
                break missingId;
            }

            // Example: in a layout that lacks only tv_fav_count, the fifteen lookups above
            // succeed. id is set to R.id.tv_fav_count, the lookup returns null, and the break
            // sends control to the throw with that id.
            id = R.id.tv_fav_count;
            TextView tvFavCount = ViewBindings.findChildViewById(rootView, id);
            if (tvFavCount == null) {
                break missingId;
            }

            id = R.id.tv_fav_title;
            TextView tvFavTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvFavTitle == null) {
                break missingId;
            }

            id = R.id.tv_local_count;
            TextView tvLocalCount = ViewBindings.findChildViewById(rootView, id);
            if (tvLocalCount == null) {
                break missingId;
            }

            id = R.id.tv_local_title;
            TextView tvLocalTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvLocalTitle == null) {
                break missingId;
            }

            id = R.id.tv_recent_count;
            TextView tvRecentCount = ViewBindings.findChildViewById(rootView, id);
            if (tvRecentCount == null) {
                break missingId;
            }

            id = R.id.tv_recent_title;
            TextView tvRecentTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvRecentTitle == null) {
                break missingId;
            }

            id = R.id.tv_self_playlist_count;
            TextView tvSelfPlaylistCount = ViewBindings.findChildViewById(rootView, id);
            if (tvSelfPlaylistCount == null) {
                break missingId;
            }

            id = R.id.tv_song_count;
            TextView tvSongCount = ViewBindings.findChildViewById(rootView, id);
            if (tvSongCount == null) {
                break missingId;
            }

            // The last lookup; once it succeeds, all 24 locals are non-null and the block returns
            // instead of falling through.
            id = R.id.tv_song_list_title;
            TextView tvSongListTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSongListTitle == null) {
                break missingId;
            }

            // Fails with ClassCastException, after all lookups passed, if the layout's root is not
            // a ConstraintLayout.
            return new AssetGroupBinding((ConstraintLayout) rootView, ivBookPlay, ivFavPlay, ivLocalPlay, ivRecentPlay, layoutBookshelf, layoutBought, layoutFav, layoutLocal, layoutRecent, layoutSongList, tvAlbumCount, tvAssetTitle, tvBookCount, tvBoughtTitle, tvCollectPlaylistCount, tvFavCount, tvFavTitle, tvLocalCount, tvLocalTitle, tvRecentCount, tvRecentTitle, tvSelfPlaylistCount, tvSongCount, tvSongListTitle);
        }
        // Reached only by a break, with id still holding the first missing view. getResourceName
        // gives its full package:type/entry name, which ends in id/tv_fav_count in the example
        // above.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is unchecked, so callers of bind and inflate need no throws clause;
        // the message names the missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
