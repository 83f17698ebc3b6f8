/*
 * Wraps a banner item layout whose root is a ConstraintLayout holding one GestureAutoRecycleView.
 * Both inflate overloads build the views and pass the root to bind. bind finds the child by id and
 * returns a binding, or throws if the child is absent, and code that already holds the inflated
 * view can call bind directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.common.widget.bannerview.GestureAutoRecycleView;
import com.zaltatro.playerHD.R;

public final class BannerItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GestureAutoRecycleView recyclerview;

  private BannerItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull GestureAutoRecycleView recyclerview) {
    this.rootView = rootView;
    this.recyclerview = recyclerview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater builds LayoutParams from it. attachToRoot stays false
    // and the add happens below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.base_item_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      GestureAutoRecycleView recyclerview = ViewBindings.findChildViewById(rootView, id = R.id.recyclerview);
      if (recyclerview == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new BannerItemBinding((ConstraintLayout) rootView, recyclerview);
    }
    // getResourceName gives the full name in package:id/entry form, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
