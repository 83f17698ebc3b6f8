/*
 * Binds the item_search_result layout: it inflates the row's view tree and stores fourteen typed
 * child references, covering the cover image, the title, subtitle and index texts, the tag and
 * operation rows, and the action images. inflate creates the views and delegates to bind. bind
 * looks up the children in alphabetical id order and either returns a fully populated binding or
 * throws, naming the first absent id. The references are final, so a caller can keep one binding
 * and reuse the same views each time the row is refilled.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.item_search_result. */
public final class ItemSearchResultBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, unlike the child fields, which are public
     * final.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Declared as RoundedImageView rather than ImageView, so if the layout's iv_cover is some
     * other view type, the implicit cast in bind throws ClassCastException instead of returning
     * null.
     */
    @NonNull
    public final RoundedImageView ivCover;

    @NonNull
    public final ImageView ivExtraTag;

    @NonNull
    public final ImageView ivInsertPlay;

    @NonNull
    public final ImageView ivMore;

    @NonNull
    public final ImageView ivSongLike;

    @NonNull
    public final ImageView ivSongMv;

    @NonNull
    public final ImageView ivSongPlay;

    @NonNull
    public final ImageView ivVipTag;

    @NonNull
    public final LinearLayout layoutOperation;

    @NonNull
    public final LinearLayout layoutTags;

    @NonNull
    public final TextView tvIndex;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvTitle;

    /**
     * Typed as plain View, so any view class in the layout with this id satisfies the lookup.
     */
    @NonNull
    public final View viewLine;

    /**
     * Takes the fourteen children in the same order that bind finds them; the arguments are not
     * null-checked here because bind has already done so.
     */
    private ItemSearchResultBinding(@NonNull ConstraintLayout rootView, RoundedImageView ivCover, ImageView ivExtraTag, ImageView ivInsertPlay, ImageView ivMore, ImageView ivSongLike, ImageView ivSongMv, ImageView ivSongPlay, ImageView ivVipTag, LinearLayout layoutOperation, LinearLayout layoutTags, TextView tvIndex, TextView tvSubtitle, TextView tvTitle, View viewLine) {
        this.rootView = rootView;
        this.ivCover = ivCover;
        this.ivExtraTag = ivExtraTag;
        this.ivInsertPlay = ivInsertPlay;
        this.ivMore = ivMore;
        this.ivSongLike = ivSongLike;
        this.ivSongMv = ivSongMv;
        this.ivSongPlay = ivSongPlay;
        this.ivVipTag = ivVipTag;
        this.layoutOperation = layoutOperation;
        this.layoutTags = layoutTags;
        this.tvIndex = tvIndex;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
        this.viewLine = viewLine;
    }

    /**
     * Narrows the View return type of ViewBinding to ConstraintLayout, matching the cast done in
     * bind.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and no attachment, so the root's layout parameters are not resolved
     * against any container.
     */
    @NonNull
    public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToParent false keeps the returned view as the row root; with true,
        // LayoutInflater would return the parent and bind would search the wrong tree.
        View root = inflater.inflate(R.layout.item_search_result, parent, false);
        // A null parent with attachToParent set to true fails here with a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also works on a view inflated elsewhere, as long as it is a ConstraintLayout that contains
     * all fourteen ids.
     */
    @NonNull
    public static ItemSearchResultBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Every lookup breaks out of this labeled block on null, skipping the constructor and
        // falling through to the error path; with iv_more and tv_title both absent, id is iv_more
        // when the break occurs, because checking stops at the first failure.
        missingId: {
            id = R.id.iv_cover;
            RoundedImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.iv_extra_tag;
            ImageView ivExtraTag = ViewBindings.findChildViewById(rootView, id);
            if (ivExtraTag == null) {
                break missingId;
            }

            id = R.id.iv_insert_play;
            ImageView ivInsertPlay = ViewBindings.findChildViewById(rootView, id);
            if (ivInsertPlay == null) {
                break missingId;
            }

            id = R.id.iv_more;
            ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
            if (ivMore == null) {
                break missingId;
            }

            id = R.id.iv_song_like;
            ImageView ivSongLike = ViewBindings.findChildViewById(rootView, id);
            if (ivSongLike == null) {
                break missingId;
            }

            id = R.id.iv_song_mv;
            ImageView ivSongMv = ViewBindings.findChildViewById(rootView, id);
            if (ivSongMv == null) {
                break missingId;
            }

            id = R.id.iv_song_play;
            ImageView ivSongPlay = ViewBindings.findChildViewById(rootView, id);
            if (ivSongPlay == null) {
                break missingId;
            }

            id = R.id.iv_vip_tag;
            ImageView ivVipTag = ViewBindings.findChildViewById(rootView, id);
            if (ivVipTag == null) {
                break missingId;
            }

            id = R.id.layout_operation;
            LinearLayout layoutOperation = ViewBindings.findChildViewById(rootView, id);
            if (layoutOperation == null) {
                break missingId;
            }

            id = R.id.layout_tags;
            LinearLayout layoutTags = ViewBindings.findChildViewById(rootView, id);
            if (layoutTags == null) {
                break missingId;
            }

            id = R.id.tv_index;
            TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
            if (tvIndex == null) {
                break missingId;
            }

            id = R.id.tv_subtitle;
            TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.view_line;
            View viewLine = ViewBindings.findChildViewById(rootView, id);
            if (viewLine == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups succeeded, so every field of the new binding
            // is non-null.
            return new ItemSearchResultBinding((ConstraintLayout) rootView, ivCover, ivExtraTag, ivInsertPlay, ivMore, ivSongLike, ivSongMv, ivSongPlay, ivVipTag, layoutOperation, layoutTags, tvIndex, tvSubtitle, tvTitle, viewLine);
        }
        // Resolves the int id to its resource name for the message, for example one ending in
        // "id/view_line" when only view_line is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException, matching the @NonNull contract that the missing field
        // would have broken.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
