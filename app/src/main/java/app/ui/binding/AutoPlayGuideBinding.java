/*
 * Inflates the auto-play guide layout and keeps typed references to its text view and close icon,
 * with a card as the root. The inflate overloads all end in bind, and bind can also be called on a
 * tree that is already inflated. On both paths every required child is looked up before any object
 * is built, so a returned binding never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.playerHD.R;

/**
 * 自动播放引导提示框
 */
public final class AutoPlayGuideBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView openAutoPlayText;

  @NonNull
  public final AppCompatImageView closeIcon;

  private AutoPlayGuideBinding(@NonNull CardView rootView, @NonNull TextView tvOpenAutoPlay,
      @NonNull AppCompatImageView vClose) {
    this.rootView = rootView;
    this.openAutoPlayText = tvOpenAutoPlay;
    this.closeIcon = vClose;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoPlayGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoPlayGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater size the root's layout params
    // from parent without adding it; the addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.dialog_auto_play_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoPlayGuideBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.tv_open_auto_play;
      TextView tvOpenAutoPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenAutoPlay == null) {
        break missingId;
      }

      id = R.id.v_close;
      AppCompatImageView vClose = ViewBindings.findChildViewById(rootView, id);
      if (vClose == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CardView; any other root type fails here with
      // a ClassCastException instead of the missing-view message.
      return new AutoPlayGuideBinding((CardView) rootView, tvOpenAutoPlay, vClose);
    }
    // Reached only through a break, so id still holds the last id tried: with the text view
    // present but v_close absent, the message names v_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
