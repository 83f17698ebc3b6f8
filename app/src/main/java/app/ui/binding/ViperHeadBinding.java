/*
 * Builds or wraps the viper_head view tree and resolves its thirteen child views once, handing
 * them out as final fields. Both inflate overloads end in bind. bind looks each id up below the
 * root in a fixed order and, only when every view is found, passes them to the private
 * constructor. A missing view stops bind with a NullPointerException naming that id, and a root
 * that is not a ConstraintLayout fails the cast in bind.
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
import com.zaltatro.android.auto.ui.fragment.operationcontent.ViperCoverView;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.viper_head. */
public final class ViperHeadBinding implements ViewBinding {
    /**
     * The layout's own root, returned by getRoot. bind fills it by casting the view it was given,
     * so it is never one of the children looked up by id.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clContainer;

    @NonNull
    public final ViperCoverView ivCover;

    @NonNull
    public final ImageView ivNext;

    @NonNull
    public final ImageView ivPlayStatus;

    @NonNull
    public final ImageView ivTag1;

    @NonNull
    public final ImageView ivTag2;

    @NonNull
    public final ConstraintLayout llTags;

    @NonNull
    public final TextView tvPlay;

    @NonNull
    public final TextView tvSinger;

    @NonNull
    public final TextView tvTag1;

    @NonNull
    public final TextView tvTag2;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvVip;

    /**
     * Only bind calls this, after every lookup has returned non-null, so none of the public fields
     * is null.
     */
    private ViperHeadBinding(@NonNull ConstraintLayout rootView, ConstraintLayout clContainer, ViperCoverView ivCover, ImageView ivNext, ImageView ivPlayStatus, ImageView ivTag1, ImageView ivTag2, ConstraintLayout llTags, TextView tvPlay, TextView tvSinger, TextView tvTag1, TextView tvTag2, TextView tvTitle, TextView tvVip) {
        this.rootView = rootView;
        this.clContainer = clContainer;
        this.ivCover = ivCover;
        this.ivNext = ivNext;
        this.ivPlayStatus = ivPlayStatus;
        this.ivTag1 = ivTag1;
        this.ivTag2 = ivTag2;
        this.llTags = llTags;
        this.tvPlay = tvPlay;
        this.tvSinger = tvSinger;
        this.tvTag1 = tvTag1;
        this.tvTag2 = tvTag2;
        this.tvTitle = tvTitle;
        this.tvVip = tvVip;
    }

    /**
     * Returns the exact view that was passed to bind, which is what a caller attaches or sets as
     * content.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the root gets no layout params from one and nothing is attached; the
     * caller adds getRoot itself.
     */
    @NonNull
    public static ViperHeadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attach false even when attaching, then adds the root by hand, because
     * inflating with attach true would return the parent while bind needs the layout root. The
     * parent still supplies layout params, and when attachToParent is true it must not be null,
     * since addView is called on it.
     */
    @NonNull
    public static ViperHeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.viper_head, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViperHeadBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Each failed lookup breaks out of this block, skipping the return, while id already holds
        // the id of the view not found.
        missingId: {
            // id is set before each lookup so the error names the first gap in this order; with
            // tv_title and tv_vip both absent, the message names tv_title only.
            id = R.id.cl_container;
            ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
            if (clContainer == null) {
                break missingId;
            }

            id = R.id.iv_cover;
            ViperCoverView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.iv_next;
            ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
            if (ivNext == null) {
                break missingId;
            }

            id = R.id.iv_play_status;
            ImageView ivPlayStatus = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayStatus == null) {
                break missingId;
            }

            id = R.id.iv_tag1;
            ImageView ivTag1 = ViewBindings.findChildViewById(rootView, id);
            if (ivTag1 == null) {
                break missingId;
            }

            id = R.id.iv_tag2;
            ImageView ivTag2 = ViewBindings.findChildViewById(rootView, id);
            if (ivTag2 == null) {
                break missingId;
            }

            id = R.id.ll_tags;
            ConstraintLayout llTags = ViewBindings.findChildViewById(rootView, id);
            if (llTags == null) {
                break missingId;
            }

            id = R.id.tv_play;
            TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
            if (tvPlay == null) {
                break missingId;
            }

            id = R.id.tv_singer;
            TextView tvSinger = ViewBindings.findChildViewById(rootView, id);
            if (tvSinger == null) {
                break missingId;
            }

            id = R.id.tv_tag1;
            TextView tvTag1 = ViewBindings.findChildViewById(rootView, id);
            if (tvTag1 == null) {
                break missingId;
            }

            id = R.id.tv_tag2;
            TextView tvTag2 = ViewBindings.findChildViewById(rootView, id);
            if (tvTag2 == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_vip;
            TextView tvVip = ViewBindings.findChildViewById(rootView, id);
            if (tvVip == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups succeeded.
            return new ViperHeadBinding((ConstraintLayout) rootView, clContainer, ivCover, ivNext, ivPlayStatus, ivTag1, ivTag2, llTags, tvPlay, tvSinger, tvTag1, tvTag2, tvTitle, tvVip);
        }
        // Turns the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
