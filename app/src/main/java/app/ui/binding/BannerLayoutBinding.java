/*
 * Wraps an inflated banner layout so callers reach its sixteen required child views and one
 * optional count label through fields instead of repeated ID lookups. Both inflate overloads
 * create the view tree and hand its root to bind. bind looks up each required ID in a fixed order
 * and either builds the binding through the private constructor or throws, naming the first ID it
 * could not find. The optional label is looked up only after construction and may stay null.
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
import com.zaltatro.ultimatetv.widgets.qrcode.KtvWxaQRCodeView;

/** Holds the root and the child views of R.layout.banner_layout. */
public final class BannerLayoutBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot. bind casts the given view to
     * ConstraintLayout, so a root of any other type fails there with a ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View bannerSelectedSongs;

    @NonNull
    public final TextView emptySongsText;

    @NonNull
    public final TextView fifthSongText;

    @NonNull
    public final ImageView firstBannerImage;

    /**
     * Found under R.id.ll_ktv_home_img1, not under an ID that matches the field name.
     * secondImageLayout likewise uses R.id.ll_ktv_home_img2, so renaming either ID in the layout
     * must be matched in bind.
     */
    @NonNull
    public final ConstraintLayout firstImageLayout;

    @NonNull
    public final TextView firstSongText;

    @NonNull
    public final TextView fourthSongText;

    @NonNull
    public final KtvWxaQRCodeView qrCodeView;

    /**
     * Looked up by R.id.iv_recent_play_default and typed only as View, so only View methods are
     * available on it without a cast.
     */
    @NonNull
    public final View recentPlayDefaultView;

    @NonNull
    public final ImageView secondBannerImage;

    @NonNull
    public final ConstraintLayout secondImageLayout;

    @NonNull
    public final TextView secondSongText;

    @NonNull
    public final ImageView selectSongBackground;

    @NonNull
    public final ConstraintLayout selectedSongsLayout;

    @NonNull
    public final ConstraintLayout thirdImageLayout;

    @NonNull
    public final TextView thirdSongText;

    /** Optional: how many songs are chosen, shown on the chosen-songs card. */
    @Nullable
    public TextView selectedCountText;

    /**
     * Private, so bind is the only way to build an instance. bind passes only non-null views,
     * which is what makes the NonNull field annotations hold even though these parameters carry
     * none.
     */
    private BannerLayoutBinding(@NonNull ConstraintLayout rootView, View bannerSelectedSongs, TextView emptySongsText, TextView fifthSongText, ImageView firstBannerImage, ConstraintLayout firstImageLayout, TextView firstSongText, TextView fourthSongText, KtvWxaQRCodeView qrCodeView, View recentPlayDefaultView, ImageView secondBannerImage, ConstraintLayout secondImageLayout, TextView secondSongText, ImageView selectSongBackground, ConstraintLayout selectedSongsLayout, ConstraintLayout thirdImageLayout, TextView thirdSongText) {
        this.rootView = rootView;
        this.bannerSelectedSongs = bannerSelectedSongs;
        this.emptySongsText = emptySongsText;
        this.fifthSongText = fifthSongText;
        this.firstBannerImage = firstBannerImage;
        this.firstImageLayout = firstImageLayout;
        this.firstSongText = firstSongText;
        this.fourthSongText = fourthSongText;
        this.qrCodeView = qrCodeView;
        this.recentPlayDefaultView = recentPlayDefaultView;
        this.secondBannerImage = secondBannerImage;
        this.secondImageLayout = secondImageLayout;
        this.secondSongText = secondSongText;
        this.selectSongBackground = selectSongBackground;
        this.selectedSongsLayout = selectedSongsLayout;
        this.thirdImageLayout = thirdImageLayout;
        this.thirdSongText = thirdSongText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container until it is
     * added to one.
     */
    @NonNull
    public static BannerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes attachToRoot false to the inflater even when attaching, so the inflater returns the
     * layout's own root rather than parent, and bind receives the view it expects; parent still
     * supplies layout params for the root. When attachToParent is true, parent must be non-null
     * because addView is called on it.
     */
    @NonNull
    public static BannerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.banner_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each required ID is written to id before its lookup, so a null result followed by break
     * leaves that ID in place for the message. Lookups run in field order and stop at the first
     * miss: if both R.id.empty_songs_text and R.id.qr_code_view are absent, only empty_songs_text
     * is reported, since it is checked second.
     */
    @NonNull
    public static BannerLayoutBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        missingId: {
            id = R.id.banner_selected_songs;
            // findChildViewById searches the root's children and their descendants, not the root
            // view itself, so an ID set on the root never satisfies a lookup.
            View bannerSelectedSongs = ViewBindings.findChildViewById(rootView, id);
            if (bannerSelectedSongs == null) {
                break missingId;
            }

            id = R.id.empty_songs_text;
            TextView emptySongsText = ViewBindings.findChildViewById(rootView, id);
            if (emptySongsText == null) {
                break missingId;
            }

            id = R.id.fifth_song_text;
            TextView fifthSongText = ViewBindings.findChildViewById(rootView, id);
            if (fifthSongText == null) {
                break missingId;
            }

            id = R.id.first_banner_image;
            ImageView firstBannerImage = ViewBindings.findChildViewById(rootView, id);
            if (firstBannerImage == null) {
                break missingId;
            }

            id = R.id.ll_ktv_home_img1;
            ConstraintLayout firstImageLayout = ViewBindings.findChildViewById(rootView, id);
            if (firstImageLayout == null) {
                break missingId;
            }

            id = R.id.first_song_text;
            TextView firstSongText = ViewBindings.findChildViewById(rootView, id);
            if (firstSongText == null) {
                break missingId;
            }

            id = R.id.fourth_song_text;
            TextView fourthSongText = ViewBindings.findChildViewById(rootView, id);
            if (fourthSongText == null) {
                break missingId;
            }

            id = R.id.qr_code_view;
            KtvWxaQRCodeView qrCodeView = ViewBindings.findChildViewById(rootView, id);
            if (qrCodeView == null) {
                break missingId;
            }

            id = R.id.iv_recent_play_default;
            View recentPlayDefaultView = ViewBindings.findChildViewById(rootView, id);
            if (recentPlayDefaultView == null) {
                break missingId;
            }

            id = R.id.second_banner_image;
            ImageView secondBannerImage = ViewBindings.findChildViewById(rootView, id);
            if (secondBannerImage == null) {
                break missingId;
            }

            id = R.id.ll_ktv_home_img2;
            ConstraintLayout secondImageLayout = ViewBindings.findChildViewById(rootView, id);
            if (secondImageLayout == null) {
                break missingId;
            }

            id = R.id.second_song_text;
            TextView secondSongText = ViewBindings.findChildViewById(rootView, id);
            if (secondSongText == null) {
                break missingId;
            }

            id = R.id.select_song_background;
            ImageView selectSongBackground = ViewBindings.findChildViewById(rootView, id);
            if (selectSongBackground == null) {
                break missingId;
            }

            id = R.id.selected_songs_layout;
            ConstraintLayout selectedSongsLayout = ViewBindings.findChildViewById(rootView, id);
            if (selectedSongsLayout == null) {
                break missingId;
            }

            id = R.id.third_image_layout;
            ConstraintLayout thirdImageLayout = ViewBindings.findChildViewById(rootView, id);
            if (thirdImageLayout == null) {
                break missingId;
            }

            id = R.id.third_song_text;
            TextView thirdSongText = ViewBindings.findChildViewById(rootView, id);
            if (thirdSongText == null) {
                break missingId;
            }

            // All sixteen required views are non-null at this point, as each null result would
            // have broken out of the block.
            BannerLayoutBinding binding = new BannerLayoutBinding((ConstraintLayout) rootView, bannerSelectedSongs, emptySongsText, fifthSongText, firstBannerImage, firstImageLayout, firstSongText, fourthSongText, qrCodeView, recentPlayDefaultView, secondBannerImage, secondImageLayout, secondSongText, selectSongBackground, selectedSongsLayout, thirdImageLayout, thirdSongText);
            // selected_count_text is optional. A null result leaves selectedCountText null and
            // throws nothing, so code reading the field must check it.
            binding.selectedCountText = ViewBindings.findChildViewById(rootView, R.id.selected_count_text);
            return binding;
        }
        // Reached only through a break. getResourceName turns the numeric ID into its
        // package:type/name form so the exception text is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
