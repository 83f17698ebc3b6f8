/*
 * Holds the icon and title of a KTV record console entry whose root is a TVFocusLinearLayout.
 * inflate creates the tree from ktv_record_console_item and calls bind. bind casts the root, finds
 * the two children by id, and throws a NullPointerException naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.android.ui.TVFocusLinearLayout;
import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class KtvRecordConsoleItemBinding implements ViewBinding {
  @NonNull
  private final TVFocusLinearLayout rootView;

  /**
   * This is the same object as rootView; bind fills both fields from the one cast root.
   */
  @NonNull
  public final TVFocusLinearLayout ktvRecordConsole;

  @NonNull
  public final ImageView ktvRecordConsoleIcon;

  @NonNull
  public final TextView ktvRecordConsoleTitle;

  private KtvRecordConsoleItemBinding(@NonNull TVFocusLinearLayout rootView,
      @NonNull TVFocusLinearLayout ktvRecordConsole, @NonNull ImageView ktvRecordConsoleIcon,
      @NonNull TextView ktvRecordConsoleTitle) {
    this.rootView = rootView;
    this.ktvRecordConsole = ktvRecordConsole;
    this.ktvRecordConsoleIcon = ktvRecordConsoleIcon;
    this.ktvRecordConsoleTitle = ktvRecordConsoleTitle;
  }

  @Override
  @NonNull
  public TVFocusLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KtvRecordConsoleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KtvRecordConsoleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ktv_record_console_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KtvRecordConsoleItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A root of any other type fails here with a ClassCastException before any id lookup runs.
      TVFocusLinearLayout ktvRecordConsole = (TVFocusLinearLayout) rootView;

      // The icon is checked before the title, so if both are missing the error reports
      // ktv_record_console_icon.
      id = R.id.ktv_record_console_icon;
      ImageView ktvRecordConsoleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ktvRecordConsoleIcon == null) {
        break missingId;
      }

      id = R.id.ktv_record_console_title;
      TextView ktvRecordConsoleTitle = ViewBindings.findChildViewById(rootView, id);
      if (ktvRecordConsoleTitle == null) {
        break missingId;
      }

      return new KtvRecordConsoleItemBinding((TVFocusLinearLayout) rootView, ktvRecordConsole,
          ktvRecordConsoleIcon, ktvRecordConsoleTitle);
    }
    // Reached only through a break, with id holding the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
