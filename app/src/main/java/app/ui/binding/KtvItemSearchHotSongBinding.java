/*
 * Holds references to the views of one hot-song search result row, built from
 * R.layout.ktv_item_search_hot_song. Either inflate method creates the row and passes its root to
 * bind. bind finds each required child by id, throws a NullPointerException naming the first one
 * that is absent, and otherwise calls the private constructor. The root RelativeLayout is exposed
 * twice, through getRoot and through the public rootLayout field, and both refer to the same
 * object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.android.ui.TVFocusImageView;
import com.zaltatro.common.widget.AutoMarqueeTextView;
import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class KtvItemSearchHotSongBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final TVFocusImageView addPlayListIcon;

    @NonNull
    public final LinearLayout ktvOperate;

    /**
     * Filled from the root itself rather than from a child lookup, so it is the same view getRoot
     * returns.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final View playDivider;

    @NonNull
    public final TVFocusImageView playSongIcon;

    @NonNull
    public final TextView highestQualityText;

    @NonNull
    public final TextView indexText;

    @NonNull
    public final TextView mvText;

    @NonNull
    public final TextView singerNameText;

    @NonNull
    public final AutoMarqueeTextView wordText;

    /**
     * bind passes arguments in this order, which differs from the field order above. Swapping two
     * arguments of the same type, such as the two TVFocusImageView icons or any two TextViews,
     * would still compile but bind the wrong views.
     */
    private KtvItemSearchHotSongBinding(@NonNull RelativeLayout root,
            @NonNull TVFocusImageView addPlayListIcon, @NonNull View playDivider,
            @NonNull TVFocusImageView playSongIcon, @NonNull LinearLayout ktvOperate,
            @NonNull RelativeLayout rootLayout, @NonNull TextView highestQualityText,
            @NonNull TextView indexText, @NonNull TextView mvText,
            @NonNull TextView singerNameText, @NonNull AutoMarqueeTextView wordText) {
        this.root = root;
        this.addPlayListIcon = addPlayListIcon;
        this.playDivider = playDivider;
        this.playSongIcon = playSongIcon;
        this.ktvOperate = ktvOperate;
        this.rootLayout = rootLayout;
        this.highestQualityText = highestQualityText;
        this.indexText = indexText;
        this.mvText = mvText;
        this.singerNameText = singerNameText;
        this.wordText = wordText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static KtvItemSearchHotSongBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KtvItemSearchHotSongBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here, so the returned view is the row root; it is
        // attached below only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.ktv_item_search_hot_song, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KtvItemSearchHotSongBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported below.
        int id;
        // Any failed lookup breaks out of this labeled block with id still holding the missing
        // view's id, skipping the constructor.
        missingId: {
            id = R.id.iv_add_play_list;
            TVFocusImageView addPlayListIcon = ViewBindings.findChildViewById(rootView, id);
            if (addPlayListIcon == null) {
                break missingId;
            }

            id = R.id.iv_play_divider;
            View playDivider = ViewBindings.findChildViewById(rootView, id);
            if (playDivider == null) {
                break missingId;
            }

            id = R.id.iv_play_song;
            TVFocusImageView playSongIcon = ViewBindings.findChildViewById(rootView, id);
            if (playSongIcon == null) {
                break missingId;
            }

            id = R.id.ktv_operate;
            LinearLayout ktvOperate = ViewBindings.findChildViewById(rootView, id);
            if (ktvOperate == null) {
                break missingId;
            }

            // Needs no lookup and cannot break, so id is not reassigned; the cast throws
            // ClassCastException if the row root is not a RelativeLayout.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            id = R.id.tv_highest_quality;
            TextView highestQualityText = ViewBindings.findChildViewById(rootView, id);
            if (highestQualityText == null) {
                break missingId;
            }

            id = R.id.tv_index;
            TextView indexText = ViewBindings.findChildViewById(rootView, id);
            if (indexText == null) {
                break missingId;
            }

            id = R.id.tv_mv;
            TextView mvText = ViewBindings.findChildViewById(rootView, id);
            if (mvText == null) {
                break missingId;
            }

            id = R.id.tv_singer_name;
            TextView singerNameText = ViewBindings.findChildViewById(rootView, id);
            if (singerNameText == null) {
                break missingId;
            }

            id = R.id.tv_word;
            AutoMarqueeTextView wordText = ViewBindings.findChildViewById(rootView, id);
            if (wordText == null) {
                break missingId;
            }

            // rootView is cast a second time for root, giving the same reference already held in
            // rootLayout.
            return new KtvItemSearchHotSongBinding((RelativeLayout) rootView, addPlayListIcon,
                    playDivider, playSongIcon, ktvOperate, rootLayout, highestQualityText, indexText,
                    mvText, singerNameText, wordText);
        }
        // The numeric id is turned into its resource name so the message says which view is
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
