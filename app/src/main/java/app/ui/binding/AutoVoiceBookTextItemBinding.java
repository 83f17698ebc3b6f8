/*
 * Holds typed references to the child views of the auto_voice_book_text_item layout so callers
 * avoid repeated id lookups. The inflate overloads inflate that layout, optionally add it to a
 * parent, and hand the root to bind. bind looks up each required child by id and either builds the
 * binding or throws, naming the first id it could not find. getRoot returns the layout's root
 * ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.android.widget.KGAutoLottieAnimationView;
import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AutoVoiceBookTextItemBinding implements ViewBinding {
  /**
   * bind casts the root view to ConstraintLayout, so the layout's root must be a ConstraintLayout
   * or binding fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View line;

  @NonNull
  public final KGAutoLottieAnimationView lottiePlayState;

  @NonNull
  public final View playingMask;

  @NonNull
  public final TextView subTitle1;

  @NonNull
  public final TextView subTitle2;

  @NonNull
  public final TextView subTitle3;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvTitle;

  private AutoVoiceBookTextItemBinding(@NonNull ConstraintLayout rootView, @NonNull View line,
      @NonNull KGAutoLottieAnimationView lottiePlayState, @NonNull View playingMask,
      @NonNull TextView subTitle1, @NonNull TextView subTitle2, @NonNull TextView subTitle3,
      @NonNull TextView tvNum, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.line = line;
    this.lottiePlayState = lottiePlayState;
    this.playingMask = playingMask;
    this.subTitle1 = subTitle1;
    this.subTitle2 = subTitle2;
    this.subTitle3 = subTitle3;
    this.tvNum = tvNum;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoVoiceBookTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root gets no layout params from a parent container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoVoiceBookTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes inflate return the item root itself, not the
    // parent, which is what bind needs. Attaching is done separately below, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.auto_voice_book_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoVoiceBookTextItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    // Each break leaves id holding the last id tried, and control falls through to the throw. For
    // example, if line and lottie_play_state are found but playing_mask is not, id is
    // R.id.playing_mask and the message names it.
    missingId: {
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, R.id.line);
      if (line == null) {
        break missingId;
      }

      id = R.id.lottie_play_state;
      // A view that has this id but is not a KGAutoLottieAnimationView fails the cast with
      // ClassCastException instead of the missing-view message.
      KGAutoLottieAnimationView lottiePlayState =
          (KGAutoLottieAnimationView) ViewBindings.findChildViewById(rootView, R.id.lottie_play_state);
      if (lottiePlayState == null) {
        break missingId;
      }

      id = R.id.playing_mask;
      View playingMask = ViewBindings.findChildViewById(rootView, R.id.playing_mask);
      if (playingMask == null) {
        break missingId;
      }

      id = R.id.sub_title1;
      TextView subTitle1 = (TextView) ViewBindings.findChildViewById(rootView, R.id.sub_title1);
      if (subTitle1 == null) {
        break missingId;
      }

      id = R.id.sub_title2;
      TextView subTitle2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.sub_title2);
      if (subTitle2 == null) {
        break missingId;
      }

      id = R.id.sub_title3;
      TextView subTitle3 = (TextView) ViewBindings.findChildViewById(rootView, R.id.sub_title3);
      if (subTitle3 == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_num);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all eight child lookups returned non-null views.
      return new AutoVoiceBookTextItemBinding((ConstraintLayout) rootView, line, lottiePlayState,
          playingMask, subTitle1, subTitle2, subTitle3, tvNum, tvTitle);
    }
    // getResourceName gives the full resource name of the missing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
