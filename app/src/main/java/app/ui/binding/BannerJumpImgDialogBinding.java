/*
 * Holds typed references to a dialog layout whose root is a rounded-corner constraint layout
 * containing two image views. Both inflate overloads end in bind, which looks up each child once
 * and either returns a complete instance or throws, so every public field is non-null whenever an
 * instance exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.common.widget.RoundCornerConstraintLayout;
import com.zaltatro.playerHD.R;

public final class BannerJumpImgDialogBinding implements ViewBinding {
  @NonNull
  private final RoundCornerConstraintLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView ivClose;

  /**
   * Private, so bind is the only way to create an instance and no instance can hold a null view.
   */
  private BannerJumpImgDialogBinding(@NonNull RoundCornerConstraintLayout rootView,
      @NonNull ImageView img, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.img = img;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public RoundCornerConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerJumpImgDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BannerJumpImgDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The false flag stops the inflater from
    // attaching, which leaves that to the check below; that check needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.banner_jump_img_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerJumpImgDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.img;
      // The lookup searches the views below rootView. Assigning the result to ImageView throws
      // ClassCastException if the view with this id has another type.
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      return new BannerJumpImgDialogBinding((RoundCornerConstraintLayout) rootView, img, ivClose);
    }
    // Example: when img is found but iv_close is not, id still holds R.id.iv_close, so the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
