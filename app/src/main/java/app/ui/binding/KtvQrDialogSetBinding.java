/*
 * Holds typed references to the views of the ktv_qr_dialog_set layout so callers need not look
 * them up by ID again. An instance comes from inflate, which inflates the layout and passes its
 * root to bind, or from calling bind directly on a view that is already inflated. bind resolves
 * six child views by ID in a fixed order and throws a NullPointerException naming the first one it
 * cannot find. The root itself must be a LinearLayout and is exposed both through getRoot and as
 * llRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.widgets.qrcode.KtvWxaQRCodeView;

public final class KtvQrDialogSetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final KtvWxaQRCodeView ivQrCode;

  @NonNull
  public final FrameLayout layoutQr;

  @NonNull
  public final ConstraintLayout llQcodeContainer;

  @NonNull
  public final LinearLayout llQcodeLayout;

  @NonNull
  public final LinearLayout llQcodeLayoutParent;

  /**
   * This is the same object as rootView: bind fills it from the cast root rather than from an ID
   * lookup, so no missing-view check guards it.
   */
  @NonNull
  public final LinearLayout llRoot;

  private KtvQrDialogSetBinding(@NonNull LinearLayout rootView, @NonNull Guideline guideline,
      @NonNull KtvWxaQRCodeView ivQrCode, @NonNull FrameLayout layoutQr,
      @NonNull ConstraintLayout llQcodeContainer, @NonNull LinearLayout llQcodeLayout,
      @NonNull LinearLayout llQcodeLayoutParent, @NonNull LinearLayout llRoot) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.ivQrCode = ivQrCode;
    this.layoutQr = layoutQr;
    this.llQcodeContainer = llQcodeContainer;
    this.llQcodeLayout = llQcodeLayout;
    this.llQcodeLayoutParent = llQcodeLayoutParent;
    this.llRoot = llRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KtvQrDialogSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KtvQrDialogSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout parameters without attaching the view yet, so
    // attachment happens only when asked; parent must be non-null when attachToParent is true, or
    // addView throws.
    View root = inflater.inflate(R.layout.ktv_qr_dialog_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KtvQrDialogSetBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // Every successful lookup falls through to the return inside this block, so the code after the
    // block runs only when a break leaves it, with id still holding the ID of the view that came
    // back null.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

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

      id = R.id.ll_qcode_container;
      ConstraintLayout llQcodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (llQcodeContainer == null) {
        break missingId;
      }

      id = R.id.ll_qcode_layout;
      LinearLayout llQcodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (llQcodeLayout == null) {
        break missingId;
      }

      id = R.id.ll_qcode_layout_parent;
      LinearLayout llQcodeLayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (llQcodeLayoutParent == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with a ClassCastException rather than with
      // the missing-view error.
      LinearLayout llRoot = (LinearLayout) rootView;

      return new KtvQrDialogSetBinding((LinearLayout) rootView, guideline, ivQrCode, layoutQr,
          llQcodeContainer, llQcodeLayout, llQcodeLayoutParent, llRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
