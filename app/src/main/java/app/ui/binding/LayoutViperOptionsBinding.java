/*
 * Binds the views of a sound options panel: an output mode row, a restore-defaults row, two lists
 * and two labels. inflate creates the layout and passes its root to bind, which can also wrap a
 * view that is already inflated. The root itself serves as the options root, so two fields refer
 * to the same layout. The other six views are required, and the first one missing ends binding
 * with an exception naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.common.widget.RoundCornerConstraintLayout;
import com.zaltatro.playerHD.R;

public final class LayoutViperOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, because bind passes the root view for both.
   */
  @NonNull
  public final ConstraintLayout clViperOptionsRoot;

  @NonNull
  public final LinearLayout llOutputMode;

  @NonNull
  public final LinearLayout llRestoreDefault;

  @NonNull
  public final RoundCornerConstraintLayout rclOutputOptions;

  @NonNull
  public final RecyclerView rvOutputOptions;

  @NonNull
  public final RecyclerView rvViperOperation;

  @NonNull
  public final TextView tvOutputMode;

  @NonNull
  public final TextView tvViperScene;

  /**
   * Private; reached only from bind once every required child has been found.
   */
  private LayoutViperOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clViperOptionsRoot, @NonNull LinearLayout llOutputMode,
      @NonNull LinearLayout llRestoreDefault,
      @NonNull RoundCornerConstraintLayout rclOutputOptions,
      @NonNull RecyclerView rvOutputOptions, @NonNull RecyclerView rvViperOperation,
      @NonNull TextView tvOutputMode, @NonNull TextView tvViperScene) {
    this.rootView = rootView;
    this.clViperOptionsRoot = clViperOptionsRoot;
    this.llOutputMode = llOutputMode;
    this.llRestoreDefault = llRestoreDefault;
    this.rclOutputOptions = rclOutputOptions;
    this.rvOutputOptions = rvOutputOptions;
    this.rvViperOperation = rvViperOperation;
    this.tvOutputMode = tvOutputMode;
    this.tvViperScene = tvViperScene;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutViperOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutViperOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_viper_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id first, so after a break id names the child that was not found. For
   * example, a missing rv_output_options leaves id at that value.
   */
  @NonNull
  public static LayoutViperOptionsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      // The root view itself is the options root layout.
      ConstraintLayout clViperOptionsRoot = (ConstraintLayout) rootView;

      id = R.id.ll_output_mode;
      LinearLayout llOutputMode = ViewBindings.findChildViewById(rootView, id);
      if (llOutputMode == null) {
        break missingId;
      }

      id = R.id.ll_restore_default;
      LinearLayout llRestoreDefault = ViewBindings.findChildViewById(rootView, id);
      if (llRestoreDefault == null) {
        break missingId;
      }

      id = R.id.rcl_output_options;
      RoundCornerConstraintLayout rclOutputOptions = ViewBindings.findChildViewById(rootView, id);
      if (rclOutputOptions == null) {
        break missingId;
      }

      id = R.id.rv_output_options;
      RecyclerView rvOutputOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvOutputOptions == null) {
        break missingId;
      }

      id = R.id.rv_viper_operation;
      RecyclerView rvViperOperation = ViewBindings.findChildViewById(rootView, id);
      if (rvViperOperation == null) {
        break missingId;
      }

      id = R.id.tv_output_mode;
      TextView tvOutputMode = ViewBindings.findChildViewById(rootView, id);
      if (tvOutputMode == null) {
        break missingId;
      }

      id = R.id.tv_viper_scene;
      TextView tvViperScene = ViewBindings.findChildViewById(rootView, id);
      if (tvViperScene == null) {
        break missingId;
      }

      // rootView and clViperOptionsRoot are the same view cast twice. getRoot and the field
      // therefore return one object.
      return new LayoutViperOptionsBinding((ConstraintLayout) rootView, clViperOptionsRoot,
          llOutputMode, llRestoreDefault, rclOutputOptions, rvOutputOptions, rvViperOperation,
          tvOutputMode, tvViperScene);
    }
    // Reached only through a break, so id is always one of the six required children.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
