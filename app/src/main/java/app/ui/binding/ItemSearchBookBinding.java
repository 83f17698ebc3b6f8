/*
 * Gives typed access to the views of one search result item: a cover, a play-status button, a play
 * row and two text lines. inflate creates the item layout and hands its root to bind, or bind can
 * wrap a view that is already inflated. bind requires all six children and a root of type
 * TVFocusConstraintLayout, or it throws.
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

import com.zaltatro.android.common.widget.pressed.PressedImageView;
import com.zaltatro.android.ui.TVFocusConstraintLayout;
import com.zaltatro.playerHD.R;

public final class ItemSearchBookBinding implements ViewBinding {
  /**
   * The item root as returned by getRoot; its type comes from the cast in bind.
   */
  @NonNull
  private final TVFocusConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout coverLayout;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final PressedImageView ivPlayStatus;

  @NonNull
  public final LinearLayout playLayout;

  @NonNull
  public final TextView tvSinger;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; each field is known to be non-null because bind constructs this only after every
   * lookup succeeds.
   */
  private ItemSearchBookBinding(@NonNull TVFocusConstraintLayout rootView,
      @NonNull ConstraintLayout coverLayout, @NonNull ImageView ivCover,
      @NonNull PressedImageView ivPlayStatus, @NonNull LinearLayout playLayout,
      @NonNull TextView tvSinger, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.coverLayout = coverLayout;
    this.ivCover = ivCover;
    this.ivPlayStatus = ivPlayStatus;
    this.playLayout = playLayout;
    this.tvSinger = tvSinger;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TVFocusConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_search_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the six ids in order. For example, if tv_singer is missing, id holds tv_singer at the
   * break, and the exception names it.
   */
  @NonNull
  public static ItemSearchBookBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.cover_layout;
      ConstraintLayout coverLayout = ViewBindings.findChildViewById(rootView, id);
      if (coverLayout == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_play_status;
      PressedImageView ivPlayStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayStatus == null) {
        break missingId;
      }

      id = R.id.play_layout;
      LinearLayout playLayout = ViewBindings.findChildViewById(rootView, id);
      if (playLayout == null) {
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

      // A root that is not a TVFocusConstraintLayout fails here with a ClassCastException, even
      // when every child is present.
      return new ItemSearchBookBinding((TVFocusConstraintLayout) rootView, coverLayout, ivCover,
          ivPlayStatus, playLayout, tvSinger, tvTitle);
    }
    // Converts the failing numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
