/*
 * Binds the auto_ktv_dialog_queue layout, whose root is a NestedScrollView, to typed references.
 * These are a nested binding for the included distraction layout, a KtvWxaQRCodeView and its
 * FrameLayout container, a RecyclerView for the queue, and three text views. inflate creates the
 * tree and defers to bind. bind looks up the seven required ids in order, stops at the first
 * absent one and throws with its resource name; otherwise it builds the binding through the
 * private constructor. Each reference is final and tied to the one tree bind received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.widgets.qrcode.KtvWxaQRCodeView;

public final class KtvDialogQueueBinding implements ViewBinding {
  /**
   * A NestedScrollView hosts only one direct child, so every view below is found through that
   * child.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Children of the included layout are reached through this nested binding, not through fields of
   * this class.
   */
  @NonNull
  public final DistractionLayoutBinding distractionLayout;

  @NonNull
  public final KtvWxaQRCodeView ivQrCode;

  @NonNull
  public final FrameLayout layoutQr;

  @NonNull
  public final RecyclerView rvQueue;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTip2;

  @NonNull
  public final TextView tvTitle;

  private KtvDialogQueueBinding(@NonNull NestedScrollView rootView,
      @NonNull DistractionLayoutBinding distractionLayout, @NonNull KtvWxaQRCodeView ivQrCode,
      @NonNull FrameLayout layoutQr, @NonNull RecyclerView rvQueue, @NonNull TextView tvTip,
      @NonNull TextView tvTip2, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.distractionLayout = distractionLayout;
    this.ivQrCode = ivQrCode;
    this.layoutQr = layoutQr;
    this.rvQueue = rvQueue;
    this.tvTip = tvTip;
    this.tvTip2 = tvTip2;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static KtvDialogQueueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KtvDialogQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null or parent.addView throws. The inflater
    // itself never attaches here.
    View root = inflater.inflate(R.layout.auto_ktv_dialog_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KtvDialogQueueBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.distraction_layout;
      View distractionLayout = ViewBindings.findChildViewById(rootView, id);
      if (distractionLayout == null) {
        break missingId;
      }
      // Built as soon as its container is found. If a later view is missing, this nested binding
      // is dropped along with the failed bind.
      DistractionLayoutBinding binding_distractionLayout = DistractionLayoutBinding.bind(distractionLayout);

      id = R.id.iv_qr_code;
      KtvWxaQRCodeView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.layout_qr;
      FrameLayout layoutQr = ViewBindings.findChildViewById(rootView, id);
      if (layoutQr == null) {
        break missingId;
      }

      id = R.id.rv_queue;
      RecyclerView rvQueue = ViewBindings.findChildViewById(rootView, id);
      if (rvQueue == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_tip_2;
      TextView tvTip2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTip2 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top view is not a NestedScrollView.
      return new KtvDialogQueueBinding((NestedScrollView) rootView, binding_distractionLayout,
          ivQrCode, layoutQr, rvQueue, tvTip, tvTip2, tvTitle);
    }
    // If tv_tip is present but tv_tip_2 is absent, id still holds tv_tip_2's value at this point,
    // so the message names tv_tip_2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
