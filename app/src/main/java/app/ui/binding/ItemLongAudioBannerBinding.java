/*
 * Binds the views of a long audio banner item to typed fields for callers that fill in or click
 * them. The inflate overloads inflate the item layout and pass its root to bind, and bind can also
 * wrap a view that is already inflated. Eight children are required. The first one missing stops
 * binding with an exception naming its id. Two guidelines are looked up without that check and may
 * stay null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.common.widget.RoundCornerConstraintLayout;
import com.zaltatro.playerHD.R;

public final class ItemLongAudioBannerBinding implements ViewBinding {
  @NonNull
  private final RoundCornerConstraintLayout rootView;

  @NonNull
  public final View bannerMask2;

  @NonNull
  public final Guideline guideLongAudioBanner;

  /**
   * Nullable, unlike the other fields, because bind stores whatever the lookup returns. Callers
   * must check it before use.
   */
  @Nullable
  public final Guideline guideLongAudioName;

  /**
   * Nullable on the same terms as guideLongAudioName.
   */
  @Nullable
  public final Guideline guideLongAudioTitle;

  @NonNull
  public final ImageView ivLongAudioBanner;

  @NonNull
  public final AppCompatImageView ivLongAudioBannerMask;

  @NonNull
  public final ImageView ivLongListPlay;

  @NonNull
  public final TextView tvLongAudioName;

  @NonNull
  public final TextView tvLongAudioPlay;

  @NonNull
  public final TextView tvLongAudioTitle;

  /**
   * Private; only bind constructs it, after every required view has been found.
   */
  private ItemLongAudioBannerBinding(@NonNull RoundCornerConstraintLayout rootView,
      @NonNull View bannerMask2, @NonNull Guideline guideLongAudioBanner,
      @Nullable Guideline guideLongAudioName, @Nullable Guideline guideLongAudioTitle,
      @NonNull ImageView ivLongAudioBanner, @NonNull AppCompatImageView ivLongAudioBannerMask,
      @NonNull ImageView ivLongListPlay, @NonNull TextView tvLongAudioName,
      @NonNull TextView tvLongAudioPlay, @NonNull TextView tvLongAudioTitle) {
    this.rootView = rootView;
    this.bannerMask2 = bannerMask2;
    this.guideLongAudioBanner = guideLongAudioBanner;
    this.guideLongAudioName = guideLongAudioName;
    this.guideLongAudioTitle = guideLongAudioTitle;
    this.ivLongAudioBanner = ivLongAudioBanner;
    this.ivLongAudioBannerMask = ivLongAudioBannerMask;
    this.ivLongListPlay = ivLongListPlay;
    this.tvLongAudioName = tvLongAudioName;
    this.tvLongAudioPlay = tvLongAudioPlay;
    this.tvLongAudioTitle = tvLongAudioTitle;
  }

  @Override
  @NonNull
  public RoundCornerConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLongAudioBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLongAudioBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_long_audio_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a RoundCornerConstraintLayout, or the final cast fails. Required views are
   * checked in order, so if tv_long_audio_name is missing, id still holds it when the block
   * breaks.
   */
  @NonNull
  public static ItemLongAudioBannerBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.banner_mask2;
      View bannerMask2 = ViewBindings.findChildViewById(rootView, id);
      if (bannerMask2 == null) {
        break missingId;
      }

      id = R.id.guide_long_audio_banner;
      Guideline guideLongAudioBanner = ViewBindings.findChildViewById(rootView, id);
      if (guideLongAudioBanner == null) {
        break missingId;
      }

      // These guidelines are optional and may be absent.
      Guideline guideLongAudioName = ViewBindings.findChildViewById(rootView,
          R.id.guide_long_audio_name);

      // Neither optional lookup assigns id, so a required view that fails later still reports its
      // own id rather than a guideline's.
      Guideline guideLongAudioTitle = ViewBindings.findChildViewById(rootView,
          R.id.guide_long_audio_title);

      id = R.id.iv_long_audio_banner;
      ImageView ivLongAudioBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivLongAudioBanner == null) {
        break missingId;
      }

      id = R.id.iv_long_audio_banner_mask;
      AppCompatImageView ivLongAudioBannerMask = ViewBindings.findChildViewById(rootView, id);
      if (ivLongAudioBannerMask == null) {
        break missingId;
      }

      id = R.id.iv_long_list_play;
      ImageView ivLongListPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivLongListPlay == null) {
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

      // Both guidelines are passed as found, null included.
      return new ItemLongAudioBannerBinding((RoundCornerConstraintLayout) rootView, bannerMask2,
          guideLongAudioBanner, guideLongAudioName, guideLongAudioTitle, ivLongAudioBanner,
          ivLongAudioBannerMask, ivLongListPlay, tvLongAudioName, tvLongAudioPlay, tvLongAudioTitle);
    }
    // Reached only through a break, when id names the missing required view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
