/*
 * Binds item_long_audio_vip, a card made of one plain view, five images and five text views, every
 * one required. The inflate overloads produce the root and give it to bind. bind walks eleven ids
 * in a fixed order and builds the binding only when all are found; otherwise it throws, naming the
 * first absent id. The fields and order mirror ItemLongAudioActTaskBinding, but this class
 * inflates a different layout and the two are separate types joined only by ViewBinding.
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

/** Holds the root and the child views of R.layout.item_long_audio_vip. */
public final class ItemLongAudioVipBinding implements ViewBinding {
    /**
     * Exposed through getRoot; bind casts to ConstraintLayout, so any other root type throws
     * ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Plain View is the only check, so the banner_mask2 lookup succeeds for any view class.
     */
    @NonNull
    public final View bannerMask2;

    /**
     * Typed fields like this one fail in bind with ClassCastException, not the missing-view
     * message, when the view under the id has an unrelated class.
     */
    @NonNull
    public final ImageView ivActTask;

    @NonNull
    public final ImageView ivLongAudioBanner;

    @NonNull
    public final ImageView ivLongAudioBannerMask;

    @NonNull
    public final ImageView ivLongListPlay;

    @NonNull
    public final ImageView ivVipBanner;

    @NonNull
    public final TextView tvLongAudioName;

    @NonNull
    public final TextView tvLongAudioPlay;

    @NonNull
    public final TextView tvLongAudioTitle;

    @NonNull
    public final TextView tvVipButton;

    @NonNull
    public final TextView tvVipMore;

    /**
     * Arguments arrive in lookup order; since several share a type, swapping two of them compiles
     * but binds fields to the wrong views.
     */
    private ItemLongAudioVipBinding(@NonNull ConstraintLayout rootView, View bannerMask2, ImageView ivActTask, ImageView ivLongAudioBanner, ImageView ivLongAudioBannerMask, ImageView ivLongListPlay, ImageView ivVipBanner, TextView tvLongAudioName, TextView tvLongAudioPlay, TextView tvLongAudioTitle, TextView tvVipButton, TextView tvVipMore) {
        this.rootView = rootView;
        this.bannerMask2 = bannerMask2;
        this.ivActTask = ivActTask;
        this.ivLongAudioBanner = ivLongAudioBanner;
        this.ivLongAudioBannerMask = ivLongAudioBannerMask;
        this.ivLongListPlay = ivLongListPlay;
        this.ivVipBanner = ivVipBanner;
        this.tvLongAudioName = tvLongAudioName;
        this.tvLongAudioPlay = tvLongAudioPlay;
        this.tvLongAudioTitle = tvLongAudioTitle;
        this.tvVipButton = tvVipButton;
        this.tvVipMore = tvVipMore;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLongAudioVipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLongAudioVipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching so the parent only shapes layout params; attachToParent true
        // adds it below and then requires a non-null parent.
        View root = inflater.inflate(R.layout.item_long_audio_vip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLongAudioVipBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // First failure wins: if tv_long_audio_play, the eighth id, is missing, seven lookups
        // succeed, the remaining three never run and the message names tv_long_audio_play.
        missingId: {
            id = R.id.banner_mask2;
            View bannerMask2 = ViewBindings.findChildViewById(rootView, id);
            if (bannerMask2 == null) {
                break missingId;
            }

            id = R.id.iv_act_task;
            ImageView ivActTask = ViewBindings.findChildViewById(rootView, id);
            if (ivActTask == null) {
                break missingId;
            }

            id = R.id.iv_long_audio_banner;
            ImageView ivLongAudioBanner = ViewBindings.findChildViewById(rootView, id);
            if (ivLongAudioBanner == null) {
                break missingId;
            }

            // Must exist alongside iv_long_audio_banner; each is checked on its own, so having one
            // does not satisfy the other.
            id = R.id.iv_long_audio_banner_mask;
            ImageView ivLongAudioBannerMask = ViewBindings.findChildViewById(rootView, id);
            if (ivLongAudioBannerMask == null) {
                break missingId;
            }

            id = R.id.iv_long_list_play;
            ImageView ivLongListPlay = ViewBindings.findChildViewById(rootView, id);
            if (ivLongListPlay == null) {
                break missingId;
            }

            id = R.id.iv_vip_banner;
            ImageView ivVipBanner = ViewBindings.findChildViewById(rootView, id);
            if (ivVipBanner == null) {
                break missingId;
            }

            id = R.id.tv_long_audio_name;
            TextView tvLongAudioName = ViewBindings.findChildViewById(rootView, id);
            if (tvLongAudioName == null) {
                break missingId;
            }

            id = R.id.tv_long_audio_play;
            TextView tvLongAudioPlay = ViewBindings.findChildViewById(rootView, id);
            if (tvLongAudioPlay == null) {
                break missingId;
            }

            id = R.id.tv_long_audio_title;
            TextView tvLongAudioTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvLongAudioTitle == null) {
                break missingId;
            }

            id = R.id.tv_vip_button;
            TextView tvVipButton = ViewBindings.findChildViewById(rootView, id);
            if (tvVipButton == null) {
                break missingId;
            }

            id = R.id.tv_vip_more;
            TextView tvVipMore = ViewBindings.findChildViewById(rootView, id);
            if (tvVipMore == null) {
                break missingId;
            }

            // Only reached once all eleven lookups are non-null, which is what the NonNull marks
            // on the fields rely on.
            return new ItemLongAudioVipBinding((ConstraintLayout) rootView, bannerMask2, ivActTask, ivLongAudioBanner, ivLongAudioBannerMask, ivLongListPlay, ivVipBanner, tvLongAudioName, tvLongAudioPlay, tvLongAudioTitle, tvVipButton, tvVipMore);
        }
        // id holds the last searched id, since every step assigns it before the lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
