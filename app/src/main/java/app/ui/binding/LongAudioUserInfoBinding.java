/*
 * Holds typed references to the views of a long-audio user-info panel: an avatar, name and
 * VIP-state texts, super-VIP controls and a task area with its guideline. inflate builds the
 * layout and hands the root to bind. bind resolves every view in a fixed order and either returns
 * a binding whose fields are all non-null or throws. Callers that inflated the layout elsewhere
 * call bind on its root directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.common.widget.RoundCornerConstraintLayout;
import com.zaltatro.android.ui.TVFocusTextView;
import com.zaltatro.common.widget.CircleImageView;
import com.zaltatro.playerHD.R;

public final class LongAudioUserInfoBinding implements ViewBinding {
  @NonNull
  private final RoundCornerConstraintLayout rootView;

  /**
   * Same object as rootView: bind stores the cast root here rather than looking up a child, so
   * this is never a separate view.
   */
  @NonNull
  public final RoundCornerConstraintLayout clLaUserInfo;

  @NonNull
  public final RoundCornerConstraintLayout clUserInfo;

  @NonNull
  public final Guideline guideLongAudioTask;

  @NonNull
  public final ImageView ivSuperVip;

  @NonNull
  public final CircleImageView ivUserHead;

  @NonNull
  public final TVFocusTextView tvBtnSuVip;

  @NonNull
  public final TVFocusTextView tvDoTask;

  @NonNull
  public final TextView tvLongAudioFreeVip;

  @NonNull
  public final TextView tvLongAudioTask;

  @NonNull
  public final TextView tvUserInfoSuperV;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvVipState;

  @NonNull
  public final RoundCornerConstraintLayout vLongAudioTask;

  private LongAudioUserInfoBinding(@NonNull RoundCornerConstraintLayout rootView,
      @NonNull RoundCornerConstraintLayout clLaUserInfo,
      @NonNull RoundCornerConstraintLayout clUserInfo, @NonNull Guideline guideLongAudioTask,
      @NonNull ImageView ivSuperVip, @NonNull CircleImageView ivUserHead,
      @NonNull TVFocusTextView tvBtnSuVip, @NonNull TVFocusTextView tvDoTask,
      @NonNull TextView tvLongAudioFreeVip, @NonNull TextView tvLongAudioTask,
      @NonNull TextView tvUserInfoSuperV, @NonNull TextView tvUserName, @NonNull TextView tvVipState,
      @NonNull RoundCornerConstraintLayout vLongAudioTask) {
    this.rootView = rootView;
    this.clLaUserInfo = clLaUserInfo;
    this.clUserInfo = clUserInfo;
    this.guideLongAudioTask = guideLongAudioTask;
    this.ivSuperVip = ivSuperVip;
    this.ivUserHead = ivUserHead;
    this.tvBtnSuVip = tvBtnSuVip;
    this.tvDoTask = tvDoTask;
    this.tvLongAudioFreeVip = tvLongAudioFreeVip;
    this.tvLongAudioTask = tvLongAudioTask;
    this.tvUserInfoSuperV = tvUserInfoSuperV;
    this.tvUserName = tvUserName;
    this.tvVipState = tvVipState;
    this.vLongAudioTask = vLongAudioTask;
  }

  @Override
  @NonNull
  public RoundCornerConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LongAudioUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes produce no LayoutParams; whoever later adds the
    // view to a container must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LongAudioUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for LayoutParams here; the add happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.auto_longaudio_user_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LongAudioUserInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type fails with ClassCastException
      // rather than with the missing-view message below.
      RoundCornerConstraintLayout clLaUserInfo = (RoundCornerConstraintLayout) rootView;

      // Each step sets id before searching, so a break leaves id naming the view just missed.
      // Checking stops at the first missing view, so only that one is reported even if several are
      // absent.
      id = R.id.cl_user_info;
      RoundCornerConstraintLayout clUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (clUserInfo == null) {
        break missingId;
      }

      id = R.id.guide_long_audio_task;
      Guideline guideLongAudioTask = ViewBindings.findChildViewById(rootView, id);
      if (guideLongAudioTask == null) {
        break missingId;
      }

      id = R.id.iv_super_vip;
      ImageView ivSuperVip = ViewBindings.findChildViewById(rootView, id);
      if (ivSuperVip == null) {
        break missingId;
      }

      id = R.id.iv_user_head;
      CircleImageView ivUserHead = ViewBindings.findChildViewById(rootView, id);
      if (ivUserHead == null) {
        break missingId;
      }

      id = R.id.tv_btn_su_vip;
      TVFocusTextView tvBtnSuVip = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnSuVip == null) {
        break missingId;
      }

      id = R.id.tv_do_task;
      TVFocusTextView tvDoTask = ViewBindings.findChildViewById(rootView, id);
      if (tvDoTask == null) {
        break missingId;
      }

      id = R.id.tv_long_audio_free_vip;
      TextView tvLongAudioFreeVip = ViewBindings.findChildViewById(rootView, id);
      if (tvLongAudioFreeVip == null) {
        break missingId;
      }

      id = R.id.tv_long_audio_task;
      TextView tvLongAudioTask = ViewBindings.findChildViewById(rootView, id);
      if (tvLongAudioTask == null) {
        break missingId;
      }

      id = R.id.tv_user_info_super_v;
      TextView tvUserInfoSuperV = ViewBindings.findChildViewById(rootView, id);
      if (tvUserInfoSuperV == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_vip_state;
      TextView tvVipState = ViewBindings.findChildViewById(rootView, id);
      if (tvVipState == null) {
        break missingId;
      }

      id = R.id.v_long_audio_task;
      RoundCornerConstraintLayout vLongAudioTask = ViewBindings.findChildViewById(rootView, id);
      if (vLongAudioTask == null) {
        break missingId;
      }

      // Reached only after all twelve lookups have found a view, so every argument here is
      // non-null.
      return new LongAudioUserInfoBinding((RoundCornerConstraintLayout) rootView, clLaUserInfo,
          clUserInfo, guideLongAudioTask, ivSuperVip, ivUserHead, tvBtnSuVip, tvDoTask,
          tvLongAudioFreeVip, tvLongAudioTask, tvUserInfoSuperV, tvUserName, tvVipState,
          vLongAudioTask);
    }
    // Example: if tv_do_task is missing but every earlier lookup succeeded, id holds
    // R.id.tv_do_task and the message ends with its full name in package:id/tv_do_task form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
