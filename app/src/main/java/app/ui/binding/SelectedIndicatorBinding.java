/*
 * Binds a small LinearLayout indicator that holds two text views. Both inflate overloads build the
 * layout and call bind, which finds both views by id and returns a binding, or throws if either is
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.playerHD.R;

public final class SelectedIndicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * 已唱
   */
  @NonNull
  public final TextView autoSongAlreadySing;

  /**
   * 待唱
   */
  @NonNull
  public final TextView autoSongPrepareSing;

  private SelectedIndicatorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView autoSongAlreadySing, @NonNull TextView autoSongPrepareSing) {
    this.rootView = rootView;
    this.autoSongAlreadySing = autoSongAlreadySing;
    this.autoSongPrepareSing = autoSongPrepareSing;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectedIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root without LayoutParams until a container assigns them
    // when the view is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectedIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent must be non-null when attachToParent is true, since the add below calls it directly.
    View root = inflater.inflate(R.layout.auto_selected_indicator_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectedIndicatorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The two lookups run in this order, so when both views are missing only
      // auto_song_already_sing is reported.
      id = R.id.auto_song_already_sing;
      TextView autoSongAlreadySing = ViewBindings.findChildViewById(rootView, id);
      if (autoSongAlreadySing == null) {
        break missingId;
      }

      id = R.id.auto_song_prepare_sing;
      TextView autoSongPrepareSing = ViewBindings.findChildViewById(rootView, id);
      if (autoSongPrepareSing == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. It runs only after both lookups
      // succeed, so a missing view is reported before a wrong root type.
      return new SelectedIndicatorBinding((LinearLayout) rootView, autoSongAlreadySing,
          autoSongPrepareSing);
    }
    // getResourceName returns the package:id/entry form, so the message carries the full name of
    // whichever id the break left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
