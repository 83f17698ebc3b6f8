/*
 * Holds typed references to the eight child views of the auto_ktv_adapter_layout resource, whose
 * root is a FocusConstraintLayout. Either inflate method creates the tree and routes it through
 * bind. bind looks up each id in a fixed order, stops at the first one that is absent and throws
 * with its resource name; otherwise it builds the binding around the cast root. The fields are
 * final and set once, so one instance stays tied to one inflated tree.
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

import com.zaltatro.android.common.widget.RoundCornerConstraintLayout;
import com.zaltatro.android.common.widget.pressed.PressedImageView;
import com.zaltatro.android.ui.FocusConstraintLayout;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.playerHD.R;

public final class AutoKtvAdapterLayoutBinding implements ViewBinding {
    @NonNull
    private final FocusConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout coverLayout;

    @NonNull
    public final RoundedImageView ivCover;

    @NonNull
    public final ImageView ivKtvRank;

    @NonNull
    public final PressedImageView ivPlayStatus;

    @NonNull
    public final RoundCornerConstraintLayout playStatusLl;

    @NonNull
    public final TextView tvPlayCount;

    @NonNull
    public final TextView tvSinger;

    @NonNull
    public final TextView tvTitle;

    private AutoKtvAdapterLayoutBinding(@NonNull FocusConstraintLayout rootView,
            @NonNull ConstraintLayout coverLayout, @NonNull RoundedImageView ivCover,
            @NonNull ImageView ivKtvRank, @NonNull PressedImageView ivPlayStatus,
            @NonNull RoundCornerConstraintLayout playStatusLl, @NonNull TextView tvPlayCount,
            @NonNull TextView tvSinger, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.coverLayout = coverLayout;
        this.ivCover = ivCover;
        this.ivKtvRank = ivKtvRank;
        this.ivPlayStatus = ivPlayStatus;
        this.playStatusLl = playStatusLl;
        this.tvPlayCount = tvPlayCount;
        this.tvSinger = tvSinger;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public FocusConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AutoKtvAdapterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout params come only from the layout file until the caller
        // attaches it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AutoKtvAdapterLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach the root itself. When attachToParent is true, parent must
        // be non-null or addView fails.
        View root = inflater.inflate(R.layout.auto_ktv_adapter_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AutoKtvAdapterLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run in a fixed order, from cover_layout to tv_title. That order decides
            // which id the error names when more than one is absent.
            id = R.id.cover_layout;
            ConstraintLayout coverLayout = ViewBindings.findChildViewById(rootView, id);
            if (coverLayout == null) {
                break missingId;
            }

            id = R.id.iv_cover;
            RoundedImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.iv_ktv_rank;
            ImageView ivKtvRank = ViewBindings.findChildViewById(rootView, id);
            if (ivKtvRank == null) {
                break missingId;
            }

            id = R.id.iv_play_status;
            PressedImageView ivPlayStatus = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayStatus == null) {
                break missingId;
            }

            id = R.id.play_status_ll;
            // findChildViewById has a generic return type, so the assignment to the declared local
            // type casts the result. A view with this id but of another class fails here with a
            // ClassCastException, not with the missing-id message.
            RoundCornerConstraintLayout playStatusLl = ViewBindings.findChildViewById(rootView, id);
            if (playStatusLl == null) {
                break missingId;
            }

            id = R.id.tv_play_count;
            TextView tvPlayCount = ViewBindings.findChildViewById(rootView, id);
            if (tvPlayCount == null) {
                break missingId;
            }

            id = R.id.tv_singer;
            TextView tvSinger = ViewBindings.findChildViewById(rootView, id);
            if (tvSinger == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root is cast only after every child was found, so a root of the wrong class is
            // reported by a ClassCastException at this point.
            return new AutoKtvAdapterLayoutBinding((FocusConstraintLayout) rootView, coverLayout,
                    ivCover, ivKtvRank, ivPlayStatus, playStatusLl, tvPlayCount, tvSinger, tvTitle);
        }
        // id still holds the first failed id from the block above; it is turned into its resource
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
