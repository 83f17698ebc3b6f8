/*
 * Binds the home_banner layout. bind looks up twenty-four required child views by id in a fixed
 * order and throws a NullPointerException naming the first absent one. When all are found, it
 * builds the binding and then tries three more ids whose views may be missing and are left null.
 * inflate creates the tree and routes it through the same bind, and getRoot returns the
 * ConstraintLayout root. The required views sit in final fields, while the three optional ones are
 * plain public fields set after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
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
import com.zaltatro.android.widget.HomeBannerView;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.home_banner. */
public final class HomeBannerBinding implements ViewBinding {
    /**
     * This is the bind argument cast to ConstraintLayout; it is a different object from the
     * constraintLayout field below.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final HomeBannerView bannerView;

    @NonNull
    public final ImageView btnFav;

    @NonNull
    public final TextView btnNext;

    @NonNull
    public final ImageView btnPlayPause;

    /**
     * btnPrev must be a TVFocusImageView, while btnFav and btnPlayPause need only be ImageView and
     * btnNext a TextView. Each view must match its own declared class, or the assignment in bind
     * throws ClassCastException.
     */
    @NonNull
    public final TVFocusImageView btnPrev;

    /**
     * This is the child with id constraint_layout, found by lookup, and not the root returned by
     * getRoot.
     */
    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final ConstraintLayout dailyRecLayout;

    @NonNull
    public final ConstraintLayout favLayout;

    @NonNull
    public final ConstraintLayout guessLikeLayout;

    /**
     * The view under iv_album must be a RoundedImageView, a narrower type than the other image
     * fields.
     */
    @NonNull
    public final RoundedImageView ivAlbum;

    @NonNull
    public final ImageView ivGuessPlay;

    @NonNull
    public final ImageView ivSceneCover;

    @NonNull
    public final ImageView ivScenePlay;

    @NonNull
    public final ConstraintLayout playerContainer;

    @NonNull
    public final ConstraintLayout recentLayout;

    @NonNull
    public final ConstraintLayout sceneLayout;

    /**
     * The view under scene_surface_view must be a SurfaceView.
     */
    @NonNull
    public final SurfaceView sceneSurfaceView;

    @NonNull
    public final TextView tvFavSongCnt;

    @NonNull
    public final TextView tvGuessSong;

    @NonNull
    public final TextView tvMonth;

    @NonNull
    public final TextView tvRecentSongCnt;

    @NonNull
    public final TextView tvSingerName;

    @NonNull
    public final TextView tvSongName;

    /**
     * vipTag is a plain View, so any view class with the vip_tag id satisfies bind.
     */
    @NonNull
    public final View vipTag;

    /** Optional view of the card. */
    @androidx.annotation.Nullable
    public com.zaltatro.android.common.widget.bannerview.BannerIndicatorView bannerIndicator;

    /** Optional view of the card. */
    @androidx.annotation.Nullable
    public ImageView ivDay1;

    /** Optional view of the card. */
    @androidx.annotation.Nullable
    public ImageView ivDay2;

    /**
     * The three optional fields are not parameters here, so they stay null until bind assigns
     * them. Eleven parameters in a row are ConstraintLayout, ImageView or TextView, so argument
     * order matters and a swap would still compile.
     */
    private HomeBannerBinding(@NonNull ConstraintLayout rootView, HomeBannerView bannerView, ImageView btnFav, TextView btnNext, ImageView btnPlayPause, TVFocusImageView btnPrev, ConstraintLayout constraintLayout, ConstraintLayout dailyRecLayout, ConstraintLayout favLayout, ConstraintLayout guessLikeLayout, RoundedImageView ivAlbum, ImageView ivGuessPlay, ImageView ivSceneCover, ImageView ivScenePlay, ConstraintLayout playerContainer, ConstraintLayout recentLayout, ConstraintLayout sceneLayout, SurfaceView sceneSurfaceView, TextView tvFavSongCnt, TextView tvGuessSong, TextView tvMonth, TextView tvRecentSongCnt, TextView tvSingerName, TextView tvSongName, View vipTag) {
        this.rootView = rootView;
        this.bannerView = bannerView;
        this.btnFav = btnFav;
        this.btnNext = btnNext;
        this.btnPlayPause = btnPlayPause;
        this.btnPrev = btnPrev;
        this.constraintLayout = constraintLayout;
        this.dailyRecLayout = dailyRecLayout;
        this.favLayout = favLayout;
        this.guessLikeLayout = guessLikeLayout;
        this.ivAlbum = ivAlbum;
        this.ivGuessPlay = ivGuessPlay;
        this.ivSceneCover = ivSceneCover;
        this.ivScenePlay = ivScenePlay;
        this.playerContainer = playerContainer;
        this.recentLayout = recentLayout;
        this.sceneLayout = sceneLayout;
        this.sceneSurfaceView = sceneSurfaceView;
        this.tvFavSongCnt = tvFavSongCnt;
        this.tvGuessSong = tvGuessSong;
        this.tvMonth = tvMonth;
        this.tvRecentSongCnt = tvRecentSongCnt;
        this.tvSingerName = tvSingerName;
        this.tvSongName = tvSongName;
        this.vipTag = vipTag;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeBannerBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's XML layout params are not applied at inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so that the returned view is the layout root that bind expects.
        View root = inflater.inflate(R.layout.home_banner, parent, false);
        // A true attachToParent requires a non-null parent, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeBannerBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Only the required lookups live inside this block, so a break can name only one of those
        // twenty-four ids.
        missingId: {
            // banner_view is checked first. If it and tv_month are both missing, only banner_view
            // is reported.
            id = R.id.banner_view;
            HomeBannerView bannerView = ViewBindings.findChildViewById(rootView, id);
            if (bannerView == null) {
                break missingId;
            }

            id = R.id.btn_fav;
            ImageView btnFav = ViewBindings.findChildViewById(rootView, id);
            if (btnFav == null) {
                break missingId;
            }

            id = R.id.btn_next;
            TextView btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.btn_play_pause;
            ImageView btnPlayPause = ViewBindings.findChildViewById(rootView, id);
            if (btnPlayPause == null) {
                break missingId;
            }

            id = R.id.btn_prev;
            TVFocusImageView btnPrev = ViewBindings.findChildViewById(rootView, id);
            if (btnPrev == null) {
                break missingId;
            }

            id = R.id.constraint_layout;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = R.id.daily_rec_layout;
            ConstraintLayout dailyRecLayout = ViewBindings.findChildViewById(rootView, id);
            if (dailyRecLayout == null) {
                break missingId;
            }

            id = R.id.fav_layout;
            ConstraintLayout favLayout = ViewBindings.findChildViewById(rootView, id);
            if (favLayout == null) {
                break missingId;
            }

            id = R.id.guess_like_layout;
            ConstraintLayout guessLikeLayout = ViewBindings.findChildViewById(rootView, id);
            if (guessLikeLayout == null) {
                break missingId;
            }

            id = R.id.iv_album;
            RoundedImageView ivAlbum = ViewBindings.findChildViewById(rootView, id);
            if (ivAlbum == null) {
                break missingId;
            }

            id = R.id.iv_guess_play;
            ImageView ivGuessPlay = ViewBindings.findChildViewById(rootView, id);
            if (ivGuessPlay == null) {
                break missingId;
            }

            id = R.id.iv_scene_cover;
            ImageView ivSceneCover = ViewBindings.findChildViewById(rootView, id);
            if (ivSceneCover == null) {
                break missingId;
            }

            id = R.id.iv_scene_play;
            ImageView ivScenePlay = ViewBindings.findChildViewById(rootView, id);
            if (ivScenePlay == null) {
                break missingId;
            }

            id = R.id.player_container;
            ConstraintLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
            if (playerContainer == null) {
                break missingId;
            }

            id = R.id.recent_layout;
            ConstraintLayout recentLayout = ViewBindings.findChildViewById(rootView, id);
            if (recentLayout == null) {
                break missingId;
            }

            id = R.id.scene_layout;
            ConstraintLayout sceneLayout = ViewBindings.findChildViewById(rootView, id);
            if (sceneLayout == null) {
                break missingId;
            }

            id = R.id.scene_surface_view;
            SurfaceView sceneSurfaceView = ViewBindings.findChildViewById(rootView, id);
            if (sceneSurfaceView == null) {
                break missingId;
            }

            id = R.id.tv_fav_song_cnt;
            TextView tvFavSongCnt = ViewBindings.findChildViewById(rootView, id);
            if (tvFavSongCnt == null) {
                break missingId;
            }

            id = R.id.tv_guess_song;
            TextView tvGuessSong = ViewBindings.findChildViewById(rootView, id);
            if (tvGuessSong == null) {
                break missingId;
            }

            id = R.id.tv_month;
            TextView tvMonth = ViewBindings.findChildViewById(rootView, id);
            if (tvMonth == null) {
                break missingId;
            }

            id = R.id.tv_recent_song_cnt;
            TextView tvRecentSongCnt = ViewBindings.findChildViewById(rootView, id);
            if (tvRecentSongCnt == null) {
                break missingId;
            }

            id = R.id.tv_singer_name;
            TextView tvSingerName = ViewBindings.findChildViewById(rootView, id);
            if (tvSingerName == null) {
                break missingId;
            }

            id = R.id.tv_song_name;
            TextView tvSongName = ViewBindings.findChildViewById(rootView, id);
            if (tvSongName == null) {
                break missingId;
            }

            id = R.id.vip_tag;
            View vipTag = ViewBindings.findChildViewById(rootView, id);
            if (vipTag == null) {
                break missingId;
            }

            // The binding is built before the optional lookups so that their results can be stored
            // on it. The cast needs a ConstraintLayout root, or it throws ClassCastException.
            HomeBannerBinding binding = new HomeBannerBinding((ConstraintLayout) rootView, bannerView, btnFav, btnNext, btnPlayPause, btnPrev, constraintLayout, dailyRecLayout, favLayout, guessLikeLayout, ivAlbum, ivGuessPlay, ivSceneCover, ivScenePlay, playerContainer, recentLayout, sceneLayout, sceneSurfaceView, tvFavSongCnt, tvGuessSong, tvMonth, tvRecentSongCnt, tvSingerName, tvSongName, vipTag);
            // These lookups neither set id nor check for null. A missing banner_indicator just
            // leaves the field null and never reaches the throw below.
            binding.bannerIndicator = ViewBindings.findChildViewById(rootView, R.id.banner_indicator);
            // The iv_day1 and iv_day2 lookups are independent, so either one can be null while the
            // other is set.
            binding.ivDay1 = ViewBindings.findChildViewById(rootView, R.id.iv_day1);
            binding.ivDay2 = ViewBindings.findChildViewById(rootView, R.id.iv_day2);
            // At this point every required field is non-null, and each optional field is either a
            // view or null.
            return binding;
        }
        // Reached only through a break, this turns the id of the first missing required view into
        // its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
