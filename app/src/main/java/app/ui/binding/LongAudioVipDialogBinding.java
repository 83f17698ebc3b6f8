/*
 * Gives callers typed, final references to the many children of one dialog layout, including a
 * nested binding for an included sub-layout. inflate builds the layout without attaching it,
 * optionally adds it to a parent, then calls bind. bind resolves each id in a fixed order:
 * containers, images, guidelines, a progress bar and text views. It wraps the included view in its
 * own binding and reuses the root view itself for one field rather than looking it up. If any
 * lookup fails, no binding object is created and the method throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.common.widget.RoundCornerImageView;
import com.zaltatro.playerHD.R;

public final class LongAudioVipDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A child found by the id container, distinct from the root even though both are
   * ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Holds the binding built from the view with id distraction_layout, not the raw view, so callers
   * reach that sub-layout's children through this object.
   */
  @NonNull
  public final DistractionLayoutBinding distractionLayout;

  @NonNull
  public final RoundCornerImageView ivBook1;

  @NonNull
  public final RoundCornerImageView ivBook2;

  @NonNull
  public final RoundCornerImageView ivBook3;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final RoundCornerImageView ivSuVip;

  @NonNull
  public final ImageView ivVipBg;

  @NonNull
  public final Guideline layoutBookVerLine1;

  @NonNull
  public final Guideline layoutBookVerLine2;

  @NonNull
  public final LinearLayout layoutClose;

  @NonNull
  public final ConstraintLayout layoutQrAndPrice;

  @NonNull
  public final Guideline layoutQrHorBottomLine;

  @NonNull
  public final Guideline layoutQrHorLine;

  @NonNull
  public final Guideline layoutQrVerLine;

  @NonNull
  public final Guideline layoutQrVerLinePrice1;

  @NonNull
  public final Guideline layoutQrVerLinePrice2;

  @NonNull
  public final Guideline layoutQrVerLineRight;

  @NonNull
  public final Guideline layoutTitleHorLine;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * Not looked up by id; bind assigns the root view itself here, so it always equals the value
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvLeftTimeTips;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceTips;

  @NonNull
  public final TextView tvRefresh;

  @NonNull
  public final TextView tvSecond;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleOpenVip;

  private LongAudioVipDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
      @NonNull DistractionLayoutBinding distractionLayout, @NonNull RoundCornerImageView ivBook1,
      @NonNull RoundCornerImageView ivBook2, @NonNull RoundCornerImageView ivBook3,
      @NonNull ImageView ivQrCode, @NonNull RoundCornerImageView ivSuVip, @NonNull ImageView ivVipBg,
      @NonNull Guideline layoutBookVerLine1, @NonNull Guideline layoutBookVerLine2,
      @NonNull LinearLayout layoutClose, @NonNull ConstraintLayout layoutQrAndPrice,
      @NonNull Guideline layoutQrHorBottomLine, @NonNull Guideline layoutQrHorLine,
      @NonNull Guideline layoutQrVerLine, @NonNull Guideline layoutQrVerLinePrice1,
      @NonNull Guideline layoutQrVerLinePrice2, @NonNull Guideline layoutQrVerLineRight,
      @NonNull Guideline layoutTitleHorLine, @NonNull ProgressBar pbLoading,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView tvLeftTimeTips, @NonNull TextView tvPrice,
      @NonNull TextView tvPriceTips, @NonNull TextView tvRefresh, @NonNull TextView tvSecond, @NonNull TextView tvTitle,
      @NonNull TextView tvTitleOpenVip) {
    // Only bind calls this constructor, so every argument has already been found and is non-null.
    // The parameter order must match the argument list in bind exactly, because several
    // neighbouring parameters share a type (for example the eleven Guidelines), and a swap would
    // still compile.
    this.rootView = rootView;
    this.container = container;
    this.distractionLayout = distractionLayout;
    this.ivBook1 = ivBook1;
    this.ivBook2 = ivBook2;
    this.ivBook3 = ivBook3;
    this.ivQrCode = ivQrCode;
    this.ivSuVip = ivSuVip;
    this.ivVipBg = ivVipBg;
    this.layoutBookVerLine1 = layoutBookVerLine1;
    this.layoutBookVerLine2 = layoutBookVerLine2;
    this.layoutClose = layoutClose;
    this.layoutQrAndPrice = layoutQrAndPrice;
    this.layoutQrHorBottomLine = layoutQrHorBottomLine;
    this.layoutQrHorLine = layoutQrHorLine;
    this.layoutQrVerLine = layoutQrVerLine;
    this.layoutQrVerLinePrice1 = layoutQrVerLinePrice1;
    this.layoutQrVerLinePrice2 = layoutQrVerLinePrice2;
    this.layoutQrVerLineRight = layoutQrVerLineRight;
    this.layoutTitleHorLine = layoutTitleHorLine;
    this.pbLoading = pbLoading;
    this.rootLayout = rootLayout;
    this.tvLeftTimeTips = tvLeftTimeTips;
    this.tvPrice = tvPrice;
    this.tvPriceTips = tvPriceTips;
    this.tvRefresh = tvRefresh;
    this.tvSecond = tvSecond;
    this.tvTitle = tvTitle;
    this.tvTitleOpenVip = tvTitleOpenVip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LongAudioVipDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LongAudioVipDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so parent only supplies layout params for the root; the
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.auto_dialog_long_audio_vip, parent, false);
    if (attachToParent) {
      // Dereferences parent, so a caller asking to attach must pass a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LongAudioVipDialogBinding bind(@NonNull View rootView) {
    // The first missing required child view ends in the exception below, naming its id.
    int id;
    missingId: {
      id = R.id.container;
      // Lookups run in this fixed order, and a missing id reported here means no later id was
      // checked; with several views absent, the message names only the first one in this sequence.
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.distraction_layout;
      // Fetched as a plain View because its concrete type is left to the nested binding; only its
      // presence is checked here.
      View distractionLayout = ViewBindings.findChildViewById(rootView, id);
      if (distractionLayout == null) {
        break missingId;
      }
      // The nested bind runs before iv_book_1 is looked up, so anything it throws leaves this
      // method before any later id is checked.
      DistractionLayoutBinding binding_distractionLayout = DistractionLayoutBinding.bind(distractionLayout);

      id = R.id.iv_book_1;
      RoundCornerImageView ivBook1 = ViewBindings.findChildViewById(rootView, id);
      if (ivBook1 == null) {
        break missingId;
      }

      id = R.id.iv_book_2;
      RoundCornerImageView ivBook2 = ViewBindings.findChildViewById(rootView, id);
      if (ivBook2 == null) {
        break missingId;
      }

      id = R.id.iv_book_3;
      RoundCornerImageView ivBook3 = ViewBindings.findChildViewById(rootView, id);
      if (ivBook3 == null) {
        break missingId;
      }

      id = R.id.iv_qr_code;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.iv_su_vip;
      RoundCornerImageView ivSuVip = ViewBindings.findChildViewById(rootView, id);
      if (ivSuVip == null) {
        break missingId;
      }

      id = R.id.iv_vip_bg;
      ImageView ivVipBg = ViewBindings.findChildViewById(rootView, id);
      if (ivVipBg == null) {
        break missingId;
      }

      // The eleven Guideline lookups that follow are checked only for presence, like every other
      // child; none of their positions is read here.
      id = R.id.layout_book_ver_line1;
      Guideline layoutBookVerLine1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutBookVerLine1 == null) {
        break missingId;
      }

      id = R.id.layout_book_ver_line2;
      Guideline layoutBookVerLine2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutBookVerLine2 == null) {
        break missingId;
      }

      id = R.id.layout_close;
      LinearLayout layoutClose = ViewBindings.findChildViewById(rootView, id);
      if (layoutClose == null) {
        break missingId;
      }

      id = R.id.layout_qr_and_price;
      ConstraintLayout layoutQrAndPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutQrAndPrice == null) {
        break missingId;
      }

      id = R.id.layout_qr_hor_bottom_line;
      Guideline layoutQrHorBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (layoutQrHorBottomLine == null) {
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

      id = R.id.layout_qr_ver_line_price1;
      Guideline layoutQrVerLinePrice1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutQrVerLinePrice1 == null) {
        break missingId;
      }

      id = R.id.layout_qr_ver_line_price2;
      Guideline layoutQrVerLinePrice2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutQrVerLinePrice2 == null) {
        break missingId;
      }

      id = R.id.layout_qr_ver_line_right;
      Guideline layoutQrVerLineRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutQrVerLineRight == null) {
        break missingId;
      }

      id = R.id.layout_title_hor_line;
      Guideline layoutTitleHorLine = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleHorLine == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      // No lookup and no id change: the root is reused as rootLayout, so this step can never take
      // the missing-id path.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.tv_left_time_tips;
      TextView tvLeftTimeTips = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftTimeTips == null) {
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

      id = R.id.tv_refresh;
      TextView tvRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvRefresh == null) {
        break missingId;
      }

      id = R.id.tv_second;
      TextView tvSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvSecond == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_open_vip;
      TextView tvTitleOpenVip = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleOpenVip == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other type throws
      // ClassCastException only here, after all twenty-seven lookups have passed.
      return new LongAudioVipDialogBinding((ConstraintLayout) rootView, container,
          binding_distractionLayout, ivBook1, ivBook2, ivBook3, ivQrCode, ivSuVip, ivVipBg,
          layoutBookVerLine1, layoutBookVerLine2, layoutClose, layoutQrAndPrice,
          layoutQrHorBottomLine, layoutQrHorLine, layoutQrVerLine, layoutQrVerLinePrice1,
          layoutQrVerLinePrice2, layoutQrVerLineRight, layoutTitleHorLine, pbLoading,
          rootLayout, tvLeftTimeTips, tvPrice, tvPriceTips, tvRefresh, tvSecond, tvTitle, tvTitleOpenVip);
    }
    // id holds the id that failed; if iv_book_2 is missing, id is R.id.iv_book_2 and the message
    // ends with a name of the form package:id/iv_book_2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
