/*
 * Gives callers typed, final references to the child views of one list-item layout, so they read
 * fields instead of searching the view tree. Both inflate overloads build the layout and pass its
 * root to bind. bind looks up each required child by id in a fixed order and hands the results to
 * the private constructor. The object never changes after construction, and getRoot returns the
 * view that bind received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.widget.AutoSettingsSwitch;
import com.zaltatro.playerHD.R;

public final class AudioEqItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space glEndLine;

  @NonNull
  public final Space glTopLine;

  @NonNull
  public final AutoSettingsSwitch switchBtn;

  @NonNull
  public final TextView tvEqDesc;

  @NonNull
  public final TextView tvEqName;

  @NonNull
  public final TextView tvVipEqSign;

  private AudioEqItemBinding(@NonNull ConstraintLayout rootView, @NonNull Space glEndLine,
      @NonNull Space glTopLine, @NonNull AutoSettingsSwitch switchBtn, @NonNull TextView tvEqDesc,
      @NonNull TextView tvEqName, @NonNull TextView tvVipEqSign) {
    // Only bind calls this constructor, so every argument has already been checked for null.
    this.rootView = rootView;
    this.glEndLine = glEndLine;
    this.glTopLine = glTopLine;
    this.switchBtn = switchBtn;
    this.tvEqDesc = tvEqDesc;
    this.tvEqName = tvEqName;
    this.tvVipEqSign = tvVipEqSign;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioEqItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioEqItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so parent only supplies layout params; the addView
    // below does the attaching, which means parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.auto_byd_dialog_audio_eq_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioEqItemBinding bind(@NonNull View rootView) {
    // The first missing required child view ends in the exception below, naming its id.
    int id;
    missingId: {
      id = R.id.gl_end_line;
      Space glEndLine = ViewBindings.findChildViewById(rootView, id);
      if (glEndLine == null) {
        break missingId;
      }

      id = R.id.gl_top_line;
      Space glTopLine = ViewBindings.findChildViewById(rootView, id);
      if (glTopLine == null) {
        break missingId;
      }

      id = R.id.switch_btn;
      AutoSettingsSwitch switchBtn = ViewBindings.findChildViewById(rootView, id);
      if (switchBtn == null) {
        break missingId;
      }

      id = R.id.tv_eq_desc;
      TextView tvEqDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvEqDesc == null) {
        break missingId;
      }

      id = R.id.tv_eq_name;
      TextView tvEqName = ViewBindings.findChildViewById(rootView, id);
      if (tvEqName == null) {
        break missingId;
      }

      id = R.id.tv_vip_eq_sign;
      TextView tvVipEqSign = ViewBindings.findChildViewById(rootView, id);
      if (tvVipEqSign == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after every child lookup has succeeded.
      return new AudioEqItemBinding((ConstraintLayout) rootView, glEndLine, glTopLine, switchBtn,
          tvEqDesc, tvEqName, tvVipEqSign);
    }
    // id still holds the last id tried, so if only gl_top_line is absent the message ends with its
    // full resource name, of the form package:id/gl_top_line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
