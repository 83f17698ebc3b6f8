/*
 * Wraps a large recommended-singer item, a cover image and a name, as typed fields. inflate
 * creates the layout and passes its root to bind, which needs both children and a ConstraintLayout
 * root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.ui.TVFocusImageView;
import com.zaltatro.playerHD.R;

public final class KtvItemRecSingerBigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TVFocusImageView ivSingerCover;

  @NonNull
  public final TextView tvSingerName;

  /**
   * Only bind calls this, after both lookups have succeeded.
   */
  private KtvItemRecSingerBigBinding(@NonNull ConstraintLayout rootView,
      @NonNull TVFocusImageView ivSingerCover, @NonNull TextView tvSingerName) {
    this.rootView = rootView;
    this.ivSingerCover = ivSingerCover;
    this.tvSingerName = tvSingerName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KtvItemRecSingerBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KtvItemRecSingerBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ktv_item_rec_singer_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If iv_singer_cover is missing, binding stops there with that id, and tv_singer_name is never
   * looked up.
   */
  @NonNull
  public static KtvItemRecSingerBigBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.iv_singer_cover;
      TVFocusImageView ivSingerCover = ViewBindings.findChildViewById(rootView, id);
      if (ivSingerCover == null) {
        break missingId;
      }

      id = R.id.tv_singer_name;
      TextView tvSingerName = ViewBindings.findChildViewById(rootView, id);
      if (tvSingerName == null) {
        break missingId;
      }

      // The cast throws if the layout's root is not a ConstraintLayout.
      return new KtvItemRecSingerBigBinding((ConstraintLayout) rootView, ivSingerCover,
          tvSingerName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
