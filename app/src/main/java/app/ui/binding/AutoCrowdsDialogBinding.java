/*
 * Holds direct references to the views of the auto_crowds_dialog_activity layout so callers can
 * reach them without repeated lookups. Callers get an instance from inflate, which builds the
 * layout and then hands its root to bind, or from bind alone on a view tree that already exists.
 * bind resolves all sixteen required ids in a fixed order. It either returns a binding whose every
 * field is set or throws, so no field is ever null. The object keeps no state beyond these final
 * references, each tied to the one tree bind received.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.playerHD.R;

public final class AutoCrowdsDialogBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind requires the top view to be a ConstraintLayout, and getRoot
   * returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guidelines are ConstraintLayout positioning helpers. They are bound only because their ids are
   * in the layout, and bind fails on a missing one just as it does for any other view.
   */
  @NonNull
  public final Guideline discountHorLine;

  @NonNull
  public final Guideline discountVerLine;

  /**
   * Nested binding for the included layout. Its own children are reached through this object
   * rather than through fields of this class.
   */
  @NonNull
  public final DistractionLayoutBinding distractionLayout;

  @NonNull
  public final ImageView ivBottomTriangle;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final LinearLayout layoutClose;

  @NonNull
  public final Guideline layoutCloseLine;

  @NonNull
  public final ConstraintLayout layoutQrAndPrice;

  @NonNull
  public final Guideline layoutQrHorLine;

  @NonNull
  public final Guideline layoutQrVerLine;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceTips;

  @NonNull
  public final TextView tvPriceTips2;

  @NonNull
  public final TextView tvScanQrTips;

  @NonNull
  public final TextView tvSecond;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument was
   * found.
   */
  private AutoCrowdsDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline discountHorLine, @NonNull Guideline discountVerLine,
      @NonNull DistractionLayoutBinding distractionLayout, @NonNull ImageView ivBottomTriangle,
      @NonNull ImageView ivQrCode, @NonNull LinearLayout layoutClose,
      @NonNull Guideline layoutCloseLine, @NonNull ConstraintLayout layoutQrAndPrice,
      @NonNull Guideline layoutQrHorLine, @NonNull Guideline layoutQrVerLine,
      @NonNull TextView tvDiscount, @NonNull TextView tvPrice, @NonNull TextView tvPriceTips,
      @NonNull TextView tvPriceTips2, @NonNull TextView tvScanQrTips, @NonNull TextView tvSecond) {
    this.rootView = rootView;
    this.discountHorLine = discountHorLine;
    this.discountVerLine = discountVerLine;
    this.distractionLayout = distractionLayout;
    this.ivBottomTriangle = ivBottomTriangle;
    this.ivQrCode = ivQrCode;
    this.layoutClose = layoutClose;
    this.layoutCloseLine = layoutCloseLine;
    this.layoutQrAndPrice = layoutQrAndPrice;
    this.layoutQrHorLine = layoutQrHorLine;
    this.layoutQrVerLine = layoutQrVerLine;
    this.tvDiscount = tvDiscount;
    this.tvPrice = tvPrice;
    this.tvPriceTips = tvPriceTips;
    this.tvPriceTips2 = tvPriceTips2;
    this.tvScanQrTips = tvScanQrTips;
    this.tvSecond = tvSecond;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoCrowdsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes from XML have no parent to resolve
    // against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoCrowdsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A non-null parent still shapes the root's
    // LayoutParams, and attaching happens separately below. With attachToParent true, parent must
    // be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.auto_crowds_dialog_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment. If a lookup fails, the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static AutoCrowdsDialogBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    // The labeled block lets every failed lookup jump past the return to the shared error code,
    // with id still holding the view that was missing.
    missingId: {
      id = R.id.discount_hor_line;
      // findChildViewById searches only beneath rootView's children, so an id placed on the root
      // view itself would not be found here.
      Guideline discountHorLine = ViewBindings.findChildViewById(rootView, id);
      if (discountHorLine == null) {
        break missingId;
      }

      id = R.id.discount_ver_line;
      Guideline discountVerLine = ViewBindings.findChildViewById(rootView, id);
      if (discountVerLine == null) {
        break missingId;
      }

      id = R.id.distraction_layout;
      View distractionLayout = ViewBindings.findChildViewById(rootView, id);
      if (distractionLayout == null) {
        break missingId;
      }
      // Built as soon as its container is found, before the remaining lookups. If a later view is
      // missing, this nested binding is dropped when the exception is thrown.
      DistractionLayoutBinding binding_distractionLayout = DistractionLayoutBinding.bind(distractionLayout);

      id = R.id.iv_bottom_triangle;
      ImageView ivBottomTriangle = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomTriangle == null) {
        break missingId;
      }

      id = R.id.iv_qr_code;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.layout_close;
      LinearLayout layoutClose = ViewBindings.findChildViewById(rootView, id);
      if (layoutClose == null) {
        break missingId;
      }

      id = R.id.layout_close_line;
      Guideline layoutCloseLine = ViewBindings.findChildViewById(rootView, id);
      if (layoutCloseLine == null) {
        break missingId;
      }

      id = R.id.layout_qr_and_price;
      ConstraintLayout layoutQrAndPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutQrAndPrice == null) {
        break missingId;
      }

      id = R.id.layout_qr_hor_line;
      Guideline layoutQrHorLine = ViewBindings.findChildViewById(rootView, id);
      if (layoutQrHorLine == null) {
        break missingId;
      }

      id = R.id.layout_qr_ver_line;
      Guideline layoutQrVerLine = ViewBindings.findChildViewById(rootView, id);
      if (layoutQrVerLine == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_price_tips;
      TextView tvPriceTips = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceTips == null) {
        break missingId;
      }

      id = R.id.tv_price_tips_2;
      TextView tvPriceTips2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceTips2 == null) {
        break missingId;
      }

      id = R.id.tv_scan_qr_tips;
      TextView tvScanQrTips = ViewBindings.findChildViewById(rootView, id);
      if (tvScanQrTips == null) {
        break missingId;
      }

      id = R.id.tv_second;
      TextView tvSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvSecond == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top view is not a ConstraintLayout. It
      // runs only after all sixteen views were found.
      return new AutoCrowdsDialogBinding((ConstraintLayout) rootView, discountHorLine,
          discountVerLine, binding_distractionLayout, ivBottomTriangle, ivQrCode, layoutClose,
          layoutCloseLine, layoutQrAndPrice, layoutQrHorLine, layoutQrVerLine, tvDiscount, tvPrice,
          tvPriceTips, tvPriceTips2, tvScanQrTips, tvSecond);
    }
    // Turns the numeric id into its full resource name, so a missing tv_second yields a name
    // ending in id/tv_second. Because lookups run in a fixed order, if tv_price and tv_second were
    // both absent, only tv_price would be named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
