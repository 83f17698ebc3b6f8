/*
 * Binds a queue dialog layout: a constraint layout root holding an operation row with an icon and
 * a text, a pull-to-refresh list, a guide view and a marquee title. The inflate overloads inflate
 * the layout and hand the root to bind, and bind can also be called on a root made elsewhere. It
 * resolves six children in declaration order and returns only when all are present, otherwise
 * throwing with the name of the first one missing.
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

import com.zaltatro.android.widget.VipGuideView;
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.common.widget.AutoMarqueeTextView;
import com.zaltatro.playerHD.R;

public final class DialogQueueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up on its own, like its icon and text below; bind searches all of rootView for each id
   * and does not check that those two sit inside this row.
   */
  @NonNull
  public final LinearLayout playerAlbumOperation;

  @NonNull
  public final ImageView playerAlbumOperationIcon;

  @NonNull
  public final TextView playerAlbumOperationText;

  @NonNull
  public final AutoPullToRefreshRecyclerView rvQueue;

  @NonNull
  public final VipGuideView topVipGuide;

  @NonNull
  public final AutoMarqueeTextView tvTitle;

  /**
   * Private, so instances come only from bind, and all six public fields and the root are set and
   * non-null.
   */
  private DialogQueueBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout playerAlbumOperation, @NonNull ImageView playerAlbumOperationIcon,
      @NonNull TextView playerAlbumOperationText, @NonNull AutoPullToRefreshRecyclerView rvQueue,
      @NonNull VipGuideView topVipGuide, @NonNull AutoMarqueeTextView tvTitle) {
    this.rootView = rootView;
    this.playerAlbumOperation = playerAlbumOperation;
    this.playerAlbumOperationIcon = playerAlbumOperationIcon;
    this.playerAlbumOperationText = playerAlbumOperationText;
    this.rvQueue = rvQueue;
    this.topVipGuide = topVipGuide;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQueueBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached root: no parent for layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false whatever the flag says. Attaching, if requested, is done by the
    // addView below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.auto_dialog_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQueueBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.player_album_operation;
      // If a view with this id exists but is not a LinearLayout, this assignment throws
      // ClassCastException instead of taking the missing-view path.
      LinearLayout playerAlbumOperation = ViewBindings.findChildViewById(rootView, id);
      if (playerAlbumOperation == null) {
        break missingId;
      }

      id = R.id.player_album_operation_icon;
      ImageView playerAlbumOperationIcon = ViewBindings.findChildViewById(rootView, id);
      if (playerAlbumOperationIcon == null) {
        break missingId;
      }

      id = R.id.player_album_operation_text;
      TextView playerAlbumOperationText = ViewBindings.findChildViewById(rootView, id);
      if (playerAlbumOperationText == null) {
        break missingId;
      }

      id = R.id.rv_queue;
      AutoPullToRefreshRecyclerView rvQueue = ViewBindings.findChildViewById(rootView, id);
      if (rvQueue == null) {
        break missingId;
      }

      id = R.id.top_vip_guide;
      VipGuideView topVipGuide = ViewBindings.findChildViewById(rootView, id);
      if (topVipGuide == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AutoMarqueeTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogQueueBinding((ConstraintLayout) rootView, playerAlbumOperation,
          playerAlbumOperationIcon, playerAlbumOperationText, rvQueue, topVipGuide, tvTitle);
    }
    // getResourceName turns the saved id into its full resource name for the message. Example: if
    // only tv_title is absent, all five earlier lookups pass and the message ends with the
    // tv_title name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
