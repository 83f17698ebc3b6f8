/*
 * Wraps the item_cartoon_start_view layout, whose root must be an AutoPressedConstraintLayout
 * holding one required ImageView with the id content_view. inflate builds the layout and passes
 * its root to bind. bind finds the image, casts the root, and either returns the pair or throws
 * naming the missing id.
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

import com.zaltatro.android.common.widget.pressed.AutoPressedConstraintLayout;
import com.zaltatro.playerHD.R;

public final class CartoonStartViewBinding implements ViewBinding {
  @NonNull
  private final AutoPressedConstraintLayout rootView;

  @NonNull
  public final ImageView contentView;

  private CartoonStartViewBinding(@NonNull AutoPressedConstraintLayout rootView,
      @NonNull ImageView contentView) {
    this.rootView = rootView;
    this.contentView = contentView;
  }

  @Override
  @NonNull
  public AutoPressedConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartoonStartViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CartoonStartViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. A non-null parent only shapes the LayoutParams,
    // and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_cartoon_start_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CartoonStartViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.content_view;
      ImageView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the item's root is of another type.
      return new CartoonStartViewBinding((AutoPressedConstraintLayout) rootView, contentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
