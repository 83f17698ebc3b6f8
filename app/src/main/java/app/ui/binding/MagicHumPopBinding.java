/*
 * Binds the dialog_magic_hum_pop layout, rooted in a ConstraintLayout, to typed references for
 * sixteen required children. Two parallel sets of views are held, beat and no-mic, each with a
 * DraggableImageView, a back TextView, a progress TextView and a volume ImageView. Single views
 * and four texts sit alongside them. bind finds each child in a fixed order and builds the binding
 * only when all are found; the inflate overloads only create the view tree and pass its root to
 * bind.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.widget.DraggableImageView;
import com.zaltatro.playerHD.R;

public final class MagicHumPopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView mainSuImg;

  @NonNull
  public final TextView mainText;

  /**
   * A ConstraintLayout Group is a helper rather than a drawn view; setting its visibility applies
   * to the views it references in the layout.
   */
  @NonNull
  public final Group noMicGroup;

  /**
   * Held as a DraggableImageView, not as an android.widget.SeekBar, as is seekBarNoMic below.
   */
  @NonNull
  public final DraggableImageView seekBarBeat;

  @NonNull
  public final TextView seekBarBeatBack;

  @NonNull
  public final TextView seekBarBeatProgress;

  @NonNull
  public final DraggableImageView seekBarNoMic;

  @NonNull
  public final TextView seekBarNoMicBack;

  @NonNull
  public final TextView seekBarNoMicProgress;

  @NonNull
  public final ImageView switchBtn;

  @NonNull
  public final TextView text1;

  /**
   * text11 maps to id text_1_1 and text21 to text_2_1. The field name drops the underscores, so
   * text11 does not mean an eleventh text.
   */
  @NonNull
  public final TextView text11;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text21;

  @NonNull
  public final ImageView volumeIconBeat;

  @NonNull
  public final ImageView volumeIconNoMic;

  /**
   * Private constructor. The parameters after rootView follow the field order, and several share a
   * type, so a swapped argument would compile without error.
   */
  private MagicHumPopBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView mainSuImg,
      @NonNull TextView mainText, @NonNull Group noMicGroup,
      @NonNull DraggableImageView seekBarBeat, @NonNull TextView seekBarBeatBack,
      @NonNull TextView seekBarBeatProgress, @NonNull DraggableImageView seekBarNoMic,
      @NonNull TextView seekBarNoMicBack, @NonNull TextView seekBarNoMicProgress,
      @NonNull ImageView switchBtn, @NonNull TextView text1, @NonNull TextView text11,
      @NonNull TextView text2, @NonNull TextView text21, @NonNull ImageView volumeIconBeat,
      @NonNull ImageView volumeIconNoMic) {
    this.rootView = rootView;
    this.mainSuImg = mainSuImg;
    this.mainText = mainText;
    this.noMicGroup = noMicGroup;
    this.seekBarBeat = seekBarBeat;
    this.seekBarBeatBack = seekBarBeatBack;
    this.seekBarBeatProgress = seekBarBeatProgress;
    this.seekBarNoMic = seekBarNoMic;
    this.seekBarNoMicBack = seekBarNoMicBack;
    this.seekBarNoMicProgress = seekBarNoMicProgress;
    this.switchBtn = switchBtn;
    this.text1 = text1;
    this.text11 = text11;
    this.text2 = text2;
    this.text21 = text21;
    this.volumeIconBeat = volumeIconBeat;
    this.volumeIconNoMic = volumeIconNoMic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MagicHumPopBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes produce no layout params until the root is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MagicHumPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent build the root's layout params
    // without adding it. Adding happens next only when requested, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_magic_hum_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MagicHumPopBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.main_su_img;
      ImageView mainSuImg = ViewBindings.findChildViewById(rootView, id);
      if (mainSuImg == null) {
        break missingId;
      }

      id = R.id.main_text;
      TextView mainText = ViewBindings.findChildViewById(rootView, id);
      if (mainText == null) {
        break missingId;
      }

      id = R.id.no_mic_group;
      Group noMicGroup = ViewBindings.findChildViewById(rootView, id);
      if (noMicGroup == null) {
        break missingId;
      }

      id = R.id.seek_bar_beat;
      // The found view is cast to DraggableImageView on assignment, so a view of another class
      // under seek_bar_beat throws ClassCastException instead of reaching the null check.
      DraggableImageView seekBarBeat = ViewBindings.findChildViewById(rootView, id);
      if (seekBarBeat == null) {
        break missingId;
      }

      id = R.id.seek_bar_beat_back;
      TextView seekBarBeatBack = ViewBindings.findChildViewById(rootView, id);
      if (seekBarBeatBack == null) {
        break missingId;
      }

      id = R.id.seek_bar_beat_progress;
      TextView seekBarBeatProgress = ViewBindings.findChildViewById(rootView, id);
      if (seekBarBeatProgress == null) {
        break missingId;
      }

      id = R.id.seek_bar_no_mic;
      DraggableImageView seekBarNoMic = ViewBindings.findChildViewById(rootView, id);
      if (seekBarNoMic == null) {
        break missingId;
      }

      id = R.id.seek_bar_no_mic_back;
      TextView seekBarNoMicBack = ViewBindings.findChildViewById(rootView, id);
      if (seekBarNoMicBack == null) {
        break missingId;
      }

      id = R.id.seek_bar_no_mic_progress;
      TextView seekBarNoMicProgress = ViewBindings.findChildViewById(rootView, id);
      if (seekBarNoMicProgress == null) {
        break missingId;
      }

      id = R.id.switch_btn;
      ImageView switchBtn = ViewBindings.findChildViewById(rootView, id);
      if (switchBtn == null) {
        break missingId;
      }

      id = R.id.text_1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text_1_1;
      TextView text11 = ViewBindings.findChildViewById(rootView, id);
      if (text11 == null) {
        break missingId;
      }

      id = R.id.text_2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text_2_1;
      TextView text21 = ViewBindings.findChildViewById(rootView, id);
      if (text21 == null) {
        break missingId;
      }

      id = R.id.volume_icon_beat;
      ImageView volumeIconBeat = ViewBindings.findChildViewById(rootView, id);
      if (volumeIconBeat == null) {
        break missingId;
      }

      id = R.id.volume_icon_no_mic;
      ImageView volumeIconNoMic = ViewBindings.findChildViewById(rootView, id);
      if (volumeIconNoMic == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even after all sixteen
      // children were found.
      return new MagicHumPopBinding((ConstraintLayout) rootView, mainSuImg, mainText, noMicGroup,
          seekBarBeat, seekBarBeatBack, seekBarBeatProgress, seekBarNoMic, seekBarNoMicBack,
          seekBarNoMicProgress, switchBtn, text1, text11, text2, text21, volumeIconBeat,
          volumeIconNoMic);
    }
    // Names the first missing id in lookup order. For example, if both switch_btn and
    // volume_icon_beat are absent, switch_btn is reported because it is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
