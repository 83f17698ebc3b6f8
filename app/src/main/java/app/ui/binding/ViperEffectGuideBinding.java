/*
 * Binds the dialog_auto_viper_effect_guide layout, rooted in a LinearLayoutCompat, to its two
 * required views: the tvOpenAutoPlay text and the vClose image. inflate builds the tree and passes
 * its root to bind. bind looks up tv_open_auto_play and then v_close, and throws naming the first
 * one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.playerHD.R;

public final class ViperEffectGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tvOpenAutoPlay;

  @NonNull
  public final AppCompatImageView vClose;

  private ViperEffectGuideBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView tvOpenAutoPlay, @NonNull AppCompatImageView vClose) {
    this.rootView = rootView;
    this.tvOpenAutoPlay = tvOpenAutoPlay;
    this.vClose = vClose;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ViperEffectGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means nothing is attached and the root's layout_ attributes are not resolved
    // against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViperEffectGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null. The inflater never attaches, so addView
    // is the only attaching step.
    View root = inflater.inflate(R.layout.dialog_auto_viper_effect_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViperEffectGuideBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.tv_open_auto_play;
      TextView tvOpenAutoPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenAutoPlay == null) {
        break missingId;
      }

      id = R.id.v_close;
      // Declared as AppCompatImageView, so a view of another class under v_close fails the
      // assignment with ClassCastException.
      AppCompatImageView vClose = ViewBindings.findChildViewById(rootView, id);
      if (vClose == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or the cast throws ClassCastException after both
      // lookups have passed.
      return new ViperEffectGuideBinding((LinearLayoutCompat) rootView, tvOpenAutoPlay, vClose);
    }
    // If both views are absent, only tv_open_auto_play is named, since it is checked first and the
    // block exits there.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
