/*
 * Holds typed references to the views of a report dialog: six focusable category containers, each
 * paired with a label, plus a title, feedback text, close and submit controls, a background image
 * and a divider. inflate creates the layout and calls bind. bind resolves the views one by one and
 * either returns a binding with every field non-null or throws naming the first absent id. The
 * dialog root is exposed twice, through getRoot and through roundContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.common.widget.RoundCornerConstraintLayout;
import com.zaltatro.android.ui.TVFocusConstraintLayout;
import com.zaltatro.android.ui.TVFocusImageView;
import com.zaltatro.android.ui.TVFocusTextView;
import com.zaltatro.playerHD.R;

public final class ReportDialogBinding implements ViewBinding {
  @NonNull
  private final RoundCornerConstraintLayout rootView;

  @NonNull
  public final TVFocusConstraintLayout clBadInformation;

  @NonNull
  public final TVFocusConstraintLayout clBloody;

  @NonNull
  public final TVFocusConstraintLayout clCrime;

  @NonNull
  public final TVFocusConstraintLayout clReaction;

  @NonNull
  public final TVFocusConstraintLayout clSex;

  @NonNull
  public final TVFocusConstraintLayout clVituperate;

  @NonNull
  public final ConstraintLayout cons;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final TVFocusImageView ivClose;

  /**
   * Typed as a plain View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View line1;

  /**
   * Not found by a child lookup: bind assigns the root itself here, so this field and getRoot()
   * return the same instance.
   */
  @NonNull
  public final RoundCornerConstraintLayout roundContainer;

  @NonNull
  public final TextView tvBadInformation;

  @NonNull
  public final TextView tvBloody;

  @NonNull
  public final TextView tvCrime;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvReaction;

  @NonNull
  public final TextView tvSex;

  @NonNull
  public final TVFocusTextView tvSubmit;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVituperate;

  /**
   * The constructor only stores references and is private, so bind is the one path that creates
   * instances.
   */
  private ReportDialogBinding(@NonNull RoundCornerConstraintLayout rootView,
      @NonNull TVFocusConstraintLayout clBadInformation,
      @NonNull TVFocusConstraintLayout clBloody, @NonNull TVFocusConstraintLayout clCrime,
      @NonNull TVFocusConstraintLayout clReaction, @NonNull TVFocusConstraintLayout clSex,
      @NonNull TVFocusConstraintLayout clVituperate, @NonNull ConstraintLayout cons,
      @NonNull ImageView ivBackground, @NonNull TVFocusImageView ivClose, @NonNull View line1,
      @NonNull RoundCornerConstraintLayout roundContainer, @NonNull TextView tvBadInformation,
      @NonNull TextView tvBloody, @NonNull TextView tvCrime, @NonNull TextView tvFeedback,
      @NonNull TextView tvReaction, @NonNull TextView tvSex, @NonNull TVFocusTextView tvSubmit,
      @NonNull TextView tvTitle, @NonNull TextView tvVituperate) {
    this.rootView = rootView;
    this.clBadInformation = clBadInformation;
    this.clBloody = clBloody;
    this.clCrime = clCrime;
    this.clReaction = clReaction;
    this.clSex = clSex;
    this.clVituperate = clVituperate;
    this.cons = cons;
    this.ivBackground = ivBackground;
    this.ivClose = ivClose;
    this.line1 = line1;
    this.roundContainer = roundContainer;
    this.tvBadInformation = tvBadInformation;
    this.tvBloody = tvBloody;
    this.tvCrime = tvCrime;
    this.tvFeedback = tvFeedback;
    this.tvReaction = tvReaction;
    this.tvSex = tvSex;
    this.tvSubmit = tvSubmit;
    this.tvTitle = tvTitle;
    this.tvVituperate = tvVituperate;
  }

  @Override
  @NonNull
  public RoundCornerConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the root without LayoutParams; whoever adds the view to a
    // container must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams without adding
    // the view. The add happens only when attachToParent is true, and then parent must be
    // non-null.
    View root = inflater.inflate(R.layout.auto_dialog_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Nineteen lookups follow in a fixed order, and each sets id before searching so a break
      // reports exactly the view just missed. Views after a missing one are never looked up.
      id = R.id.cl_bad_information;
      TVFocusConstraintLayout clBadInformation = ViewBindings.findChildViewById(rootView, id);
      if (clBadInformation == null) {
        break missingId;
      }

      id = R.id.cl_bloody;
      TVFocusConstraintLayout clBloody = ViewBindings.findChildViewById(rootView, id);
      if (clBloody == null) {
        break missingId;
      }

      id = R.id.cl_crime;
      TVFocusConstraintLayout clCrime = ViewBindings.findChildViewById(rootView, id);
      if (clCrime == null) {
        break missingId;
      }

      id = R.id.cl_reaction;
      TVFocusConstraintLayout clReaction = ViewBindings.findChildViewById(rootView, id);
      if (clReaction == null) {
        break missingId;
      }

      id = R.id.cl_sex;
      TVFocusConstraintLayout clSex = ViewBindings.findChildViewById(rootView, id);
      if (clSex == null) {
        break missingId;
      }

      id = R.id.cl_vituperate;
      TVFocusConstraintLayout clVituperate = ViewBindings.findChildViewById(rootView, id);
      if (clVituperate == null) {
        break missingId;
      }

      id = R.id.cons;
      ConstraintLayout cons = ViewBindings.findChildViewById(rootView, id);
      if (cons == null) {
        break missingId;
      }

      id = R.id.iv_background;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.iv_close;
      TVFocusImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      // This cast sits between lookups. If any of the ten earlier ids is missing, the exception
      // below comes first; otherwise a root that is not a RoundCornerConstraintLayout throws
      // ClassCastException here before the text views are checked.
      RoundCornerConstraintLayout roundContainer = (RoundCornerConstraintLayout) rootView;

      id = R.id.tv_bad_information;
      TextView tvBadInformation = ViewBindings.findChildViewById(rootView, id);
      if (tvBadInformation == null) {
        break missingId;
      }

      id = R.id.tv_bloody;
      TextView tvBloody = ViewBindings.findChildViewById(rootView, id);
      if (tvBloody == null) {
        break missingId;
      }

      id = R.id.tv_crime;
      TextView tvCrime = ViewBindings.findChildViewById(rootView, id);
      if (tvCrime == null) {
        break missingId;
      }

      id = R.id.tv_feedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tv_reaction;
      TextView tvReaction = ViewBindings.findChildViewById(rootView, id);
      if (tvReaction == null) {
        break missingId;
      }

      id = R.id.tv_sex;
      TextView tvSex = ViewBindings.findChildViewById(rootView, id);
      if (tvSex == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TVFocusTextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_vituperate;
      TextView tvVituperate = ViewBindings.findChildViewById(rootView, id);
      if (tvVituperate == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list. Swapping two TextView
      // arguments compiles but binds the wrong labels to the wrong fields.
      return new ReportDialogBinding((RoundCornerConstraintLayout) rootView, clBadInformation,
          clBloody, clCrime, clReaction, clSex, clVituperate, cons, ivBackground, ivClose, line1,
          roundContainer, tvBadInformation, tvBloody, tvCrime, tvFeedback, tvReaction, tvSex, tvSubmit,
          tvTitle, tvVituperate);
    }
    // Example: if cl_crime is absent while cl_bad_information and cl_bloody were found, id holds
    // R.id.cl_crime and the message ends with package:id/cl_crime. A later missing tv_title is
    // never reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
