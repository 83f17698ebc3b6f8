/*
 * Binds the settings, feedback and about entries of the mine screen's other group, each with a
 * pressed-state container, icon and text, plus a section title and a new-version tag. inflate
 * builds mine_group_other and calls bind. bind resolves fourteen child ids in a fixed order and
 * throws a NullPointerException naming the first absent one. The root is kept as a plain View, so
 * the layout's root element may be of any type, and it doubles as layoutOther.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.zaltatro.android.common.widget.pressed.AutoPressedConstraintLayout;
import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MineGroupOtherBinding implements ViewBinding {
  /**
   * Declared as View rather than a layout subclass, so getRoot needs no cast and callers wanting
   * layout methods must cast it themselves.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivAbout;

  @NonNull
  public final ImageView ivFeedback;

  @NonNull
  public final ImageView ivSet;

  @NonNull
  public final AutoPressedConstraintLayout layoutAbout;

  @NonNull
  public final AutoPressedConstraintLayout layoutFeedback;

  /**
   * Not a child view: bind assigns the root itself, so this field and getRoot return the same
   * object.
   */
  @NonNull
  public final View layoutOther;

  @NonNull
  public final AutoPressedConstraintLayout layoutSet;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvAboutFindNewVersion;

  @NonNull
  public final CardView tvAboutFindNewVersionTag;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvFeedbackDesc;

  @NonNull
  public final TextView tvSet;

  @NonNull
  public final TextView tvSetDesc;

  @NonNull
  public final TextView tvTitleOthers;

  private MineGroupOtherBinding(@NonNull View rootView, @NonNull ImageView ivAbout,
      @NonNull ImageView ivFeedback, @NonNull ImageView ivSet,
      @NonNull AutoPressedConstraintLayout layoutAbout,
      @NonNull AutoPressedConstraintLayout layoutFeedback, @NonNull View layoutOther,
      @NonNull AutoPressedConstraintLayout layoutSet, @NonNull TextView tvAbout,
      @NonNull TextView tvAboutFindNewVersion, @NonNull CardView tvAboutFindNewVersionTag,
      @NonNull TextView tvFeedback, @NonNull TextView tvFeedbackDesc, @NonNull TextView tvSet,
      @NonNull TextView tvSetDesc, @NonNull TextView tvTitleOthers) {
    this.rootView = rootView;
    this.ivAbout = ivAbout;
    this.ivFeedback = ivFeedback;
    this.ivSet = ivSet;
    this.layoutAbout = layoutAbout;
    this.layoutFeedback = layoutFeedback;
    this.layoutOther = layoutOther;
    this.layoutSet = layoutSet;
    this.tvAbout = tvAbout;
    this.tvAboutFindNewVersion = tvAboutFindNewVersion;
    this.tvAboutFindNewVersionTag = tvAboutFindNewVersionTag;
    this.tvFeedback = tvFeedback;
    this.tvFeedbackDesc = tvFeedbackDesc;
    this.tvSet = tvSet;
    this.tvSetDesc = tvSetDesc;
    this.tvTitleOthers = tvTitleOthers;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MineGroupOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineGroupOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching is done separately below,
    // and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.mine_group_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineGroupOtherBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order below, and the first null result leaves id on that view's id and
    // breaks out, skipping the rest. For example, with tv_about absent but the six earlier views
    // present, id is R.id.tv_about when the throw runs.
    missingId: {
      id = R.id.iv_about;
      ImageView ivAbout = ViewBindings.findChildViewById(rootView, id);
      if (ivAbout == null) {
        break missingId;
      }

      id = R.id.iv_feedback;
      ImageView ivFeedback = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedback == null) {
        break missingId;
      }

      id = R.id.iv_set;
      ImageView ivSet = ViewBindings.findChildViewById(rootView, id);
      if (ivSet == null) {
        break missingId;
      }

      id = R.id.layout_about;
      AutoPressedConstraintLayout layoutAbout = ViewBindings.findChildViewById(rootView, id);
      if (layoutAbout == null) {
        break missingId;
      }

      id = R.id.layout_feedback;
      AutoPressedConstraintLayout layoutFeedback = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeedback == null) {
        break missingId;
      }

      // Assigned from the root without touching id, so it can never cause a missing-view error,
      // and the next lookup overwrites id as usual.
      View layoutOther = rootView;

      id = R.id.layout_set;
      AutoPressedConstraintLayout layoutSet = ViewBindings.findChildViewById(rootView, id);
      if (layoutSet == null) {
        break missingId;
      }

      id = R.id.tv_about;
      TextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_about_find_new_version;
      TextView tvAboutFindNewVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutFindNewVersion == null) {
        break missingId;
      }

      // Taken as a CardView; if the view with this id has another type, the assignment throws a
      // ClassCastException instead of giving a null result.
      id = R.id.tv_about_find_new_version_tag;
      CardView tvAboutFindNewVersionTag = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutFindNewVersionTag == null) {
        break missingId;
      }

      id = R.id.tv_feedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tv_feedback_desc;
      TextView tvFeedbackDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedbackDesc == null) {
        break missingId;
      }

      id = R.id.tv_set;
      TextView tvSet = ViewBindings.findChildViewById(rootView, id);
      if (tvSet == null) {
        break missingId;
      }

      id = R.id.tv_set_desc;
      TextView tvSetDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSetDesc == null) {
        break missingId;
      }

      id = R.id.tv_title_others;
      TextView tvTitleOthers = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleOthers == null) {
        break missingId;
      }

      // All fourteen lookups succeeded; rootView is passed twice, once as the root and once as
      // layoutOther.
      return new MineGroupOtherBinding(rootView, ivAbout, ivFeedback, ivSet, layoutAbout,
          layoutFeedback, layoutOther, layoutSet, tvAbout, tvAboutFindNewVersion,
          tvAboutFindNewVersionTag, tvFeedback, tvFeedbackDesc, tvSet, tvSetDesc, tvTitleOthers);
    }
    // getResourceName turns the int id left by the failed lookup into its package:type/entry name,
    // so the message shows a readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
