/*
 * Binds the ktv_dialog_result_v2 layout to typed references for its FrameLayout root and seventeen
 * public views. Unlike the other bindings here, the root doubles as the container field: bind
 * casts it directly instead of looking it up, so getRoot and container return the same object. The
 * remaining sixteen children are found one by one in bind. The private constructor is reached only
 * when all of them exist, and every inflate call ends in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.ui.TVFocusLinearLayout;
import com.zaltatro.android.ui.TVFocusTextView;
import com.zaltatro.android.widget.KtvLocalSVGAImageView;
import com.zaltatro.playerHD.R;

public final class KtvResultDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView, because bind casts the root instead of searching for it.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TVFocusTextView ktvBgUpload;

  @NonNull
  public final TVFocusTextView ktvCancelUpload;

  @NonNull
  public final TVFocusTextView ktvOpusUpload;

  @NonNull
  public final LinearLayout ktvResultLl;

  @NonNull
  public final TextView ktvTotalScore;

  @NonNull
  public final TextView ktvTotalScoreFen;

  @NonNull
  public final LinearLayout ktvUploadLl;

  @NonNull
  public final TextView ktvUploadProcess;

  @NonNull
  public final TextView ktvUploadTips;

  @NonNull
  public final TVFocusLinearLayout llExit;

  @NonNull
  public final LinearLayout llRestart;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TVFocusTextView tvNextSing;

  @NonNull
  public final TextView tvResult;

  /**
   * Typed as KtvLocalSVGAImageView, not TextView, so text methods are not available on this field.
   */
  @NonNull
  public final KtvLocalSVGAImageView tvScore;

  @NonNull
  public final TextView tvSinger;

  /**
   * Private; bind passes the root twice, once as rootView and once as container.
   */
  private KtvResultDialogBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull TVFocusTextView ktvBgUpload, @NonNull TVFocusTextView ktvCancelUpload,
      @NonNull TVFocusTextView ktvOpusUpload, @NonNull LinearLayout ktvResultLl,
      @NonNull TextView ktvTotalScore, @NonNull TextView ktvTotalScoreFen,
      @NonNull LinearLayout ktvUploadLl, @NonNull TextView ktvUploadProcess,
      @NonNull TextView ktvUploadTips, @NonNull TVFocusLinearLayout llExit,
      @NonNull LinearLayout llRestart, @NonNull TextView tvName,
      @NonNull TVFocusTextView tvNextSing, @NonNull TextView tvResult,
      @NonNull KtvLocalSVGAImageView tvScore, @NonNull TextView tvSinger) {
    this.rootView = rootView;
    this.container = container;
    this.ktvBgUpload = ktvBgUpload;
    this.ktvCancelUpload = ktvCancelUpload;
    this.ktvOpusUpload = ktvOpusUpload;
    this.ktvResultLl = ktvResultLl;
    this.ktvTotalScore = ktvTotalScore;
    this.ktvTotalScoreFen = ktvTotalScoreFen;
    this.ktvUploadLl = ktvUploadLl;
    this.ktvUploadProcess = ktvUploadProcess;
    this.ktvUploadTips = ktvUploadTips;
    this.llExit = llExit;
    this.llRestart = llRestart;
    this.tvName = tvName;
    this.tvNextSing = tvNextSing;
    this.tvResult = tvResult;
    this.tvScore = tvScore;
    this.tvSinger = tvSinger;
  }

  /**
   * Returns the same FrameLayout that the container field holds.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KtvResultDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no layout params until the root is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KtvResultDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent build the root's layout params
    // without adding it. Adding happens next only when requested, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.ktv_dialog_result_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KtvResultDialogBinding bind(@NonNull View rootView) {
    // The root itself serves as the container; each required child is looked up in turn
    // and the first missing one leaves the block with its id.
    FrameLayout container = (FrameLayout) rootView;
    // The FrameLayout cast above runs before any lookup, so a root of another class throws
    // ClassCastException even if every child exists.
    int id;
    missingId: {
      id = R.id.ktv_bg_upload;
      // The found view is cast to the variable's declared type, so a view of another class under
      // this id throws ClassCastException instead of reaching the null check.
      TVFocusTextView ktvBgUpload = ViewBindings.findChildViewById(rootView, id);
      if (ktvBgUpload == null) {
        break missingId;
      }

      id = R.id.ktv_cancel_upload;
      TVFocusTextView ktvCancelUpload = ViewBindings.findChildViewById(rootView, id);
      if (ktvCancelUpload == null) {
        break missingId;
      }

      id = R.id.ktv_opus_upload;
      TVFocusTextView ktvOpusUpload = ViewBindings.findChildViewById(rootView, id);
      if (ktvOpusUpload == null) {
        break missingId;
      }

      id = R.id.ktv_result_ll;
      LinearLayout ktvResultLl = ViewBindings.findChildViewById(rootView, id);
      if (ktvResultLl == null) {
        break missingId;
      }

      id = R.id.ktv_total_score;
      TextView ktvTotalScore = ViewBindings.findChildViewById(rootView, id);
      if (ktvTotalScore == null) {
        break missingId;
      }

      id = R.id.ktv_total_score_fen;
      TextView ktvTotalScoreFen = ViewBindings.findChildViewById(rootView, id);
      if (ktvTotalScoreFen == null) {
        break missingId;
      }

      id = R.id.ktv_upload_ll;
      LinearLayout ktvUploadLl = ViewBindings.findChildViewById(rootView, id);
      if (ktvUploadLl == null) {
        break missingId;
      }

      id = R.id.ktv_upload_process;
      TextView ktvUploadProcess = ViewBindings.findChildViewById(rootView, id);
      if (ktvUploadProcess == null) {
        break missingId;
      }

      id = R.id.ktv_upload_tips;
      TextView ktvUploadTips = ViewBindings.findChildViewById(rootView, id);
      if (ktvUploadTips == null) {
        break missingId;
      }

      id = R.id.ll_exit;
      TVFocusLinearLayout llExit = ViewBindings.findChildViewById(rootView, id);
      if (llExit == null) {
        break missingId;
      }

      id = R.id.ll_restart;
      LinearLayout llRestart = ViewBindings.findChildViewById(rootView, id);
      if (llRestart == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_next_sing;
      TVFocusTextView tvNextSing = ViewBindings.findChildViewById(rootView, id);
      if (tvNextSing == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tv_score;
      KtvLocalSVGAImageView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tv_singer;
      TextView tvSinger = ViewBindings.findChildViewById(rootView, id);
      if (tvSinger == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. The argument order must match the
      // constructor's parameters; many share a type, so the compiler would not catch a swap.
      return new KtvResultDialogBinding(container, container, ktvBgUpload,
          ktvCancelUpload, ktvOpusUpload, ktvResultLl, ktvTotalScore, ktvTotalScoreFen, ktvUploadLl,
          ktvUploadProcess, ktvUploadTips, llExit, llRestart, tvName, tvNextSing, tvResult,
          tvScore, tvSinger);
    }
    // Names the first missing id in lookup order, from ktv_bg_upload through tv_singer. For
    // example, a layout lacking both ll_exit and tv_name reports ll_exit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
