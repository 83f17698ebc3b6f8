/*
 * Binds the item_sound_effect_setting layout, whose root must be a TVFocusConstraintLayout, to
 * typed fields. inflate builds the layout and passes its root to bind; bind casts the root, looks
 * up five child views by ID in order, and throws a NullPointerException naming the first missing
 * one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.ui.TVFocusConstraintLayout;
import com.zaltatro.playerHD.R;

public final class SoundEffectItemBinding implements ViewBinding {
  @NonNull
  private final TVFocusConstraintLayout rootView;

  /**
   * This is the same object as the private rootView: bind takes it from the cast root rather than
   * from an ID lookup, so it can never be reported as missing.
   */
  @NonNull
  public final TVFocusConstraintLayout container;

  @NonNull
  public final ImageView itemImgUse;

  @NonNull
  public final TextView newText;

  @NonNull
  public final TextView textUse;

  @NonNull
  public final ImageView vipIconUse;

  @NonNull
  public final TextView vipImgUse;

  private SoundEffectItemBinding(@NonNull TVFocusConstraintLayout rootView,
      @NonNull TVFocusConstraintLayout container, @NonNull ImageView itemImgUse,
      @NonNull TextView newText, @NonNull TextView textUse, @NonNull ImageView vipIconUse,
      @NonNull TextView vipImgUse) {
    this.rootView = rootView;
    this.container = container;
    this.itemImgUse = itemImgUse;
    this.newText = newText;
    this.textUse = textUse;
    this.vipIconUse = vipIconUse;
    this.vipImgUse = vipImgUse;
  }

  @Override
  @NonNull
  public TVFocusConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoundEffectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoundEffectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout parameters; when attachToParent is
    // true, parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.item_sound_effect_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoundEffectItemBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type throws a ClassCastException
      // before any child ID is checked.
      TVFocusConstraintLayout container = (TVFocusConstraintLayout) rootView;

      id = R.id.item_img_use;
      ImageView itemImgUse = ViewBindings.findChildViewById(rootView, id);
      if (itemImgUse == null) {
        break missingId;
      }

      id = R.id.new_text;
      TextView newText = ViewBindings.findChildViewById(rootView, id);
      if (newText == null) {
        break missingId;
      }

      id = R.id.text_use;
      TextView textUse = ViewBindings.findChildViewById(rootView, id);
      if (textUse == null) {
        break missingId;
      }

      id = R.id.vip_icon_use;
      ImageView vipIconUse = ViewBindings.findChildViewById(rootView, id);
      if (vipIconUse == null) {
        break missingId;
      }

      id = R.id.vip_img_use;
      TextView vipImgUse = ViewBindings.findChildViewById(rootView, id);
      if (vipImgUse == null) {
        break missingId;
      }

      return new SoundEffectItemBinding((TVFocusConstraintLayout) rootView, container, itemImgUse,
          newText, textUse, vipIconUse, vipImgUse);
    }
    // Reached only through a break, with id set to the view whose lookup returned null. For
    // example, if new_text and text_use were both absent, the message names new_text, because it
    // is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
