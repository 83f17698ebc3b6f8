/*
 * Gives callers typed, final references to four children of a small included layout: two focusable
 * button containers, plus the icon and text of the first. inflate builds the root, optionally
 * attaches it, and passes it to bind. bind resolves the four ids in order before calling the
 * private constructor.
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

import com.zaltatro.android.ui.TVFocusLinearLayout;
import com.zaltatro.playerHD.R;

public final class ScanSortBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view bind was given, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TVFocusLinearLayout scanBtnContainer;

  @NonNull
  public final ImageView scanIcon;

  @NonNull
  public final TextView scanText;

  @NonNull
  public final TVFocusLinearLayout sortBtnContainer;

  private ScanSortBinding(@NonNull ConstraintLayout rootView,
      @NonNull TVFocusLinearLayout scanBtnContainer, @NonNull ImageView scanIcon, @NonNull TextView scanText,
      @NonNull TVFocusLinearLayout sortBtnContainer) {
    this.rootView = rootView;
    this.scanBtnContainer = scanBtnContainer;
    this.scanIcon = scanIcon;
    this.scanText = scanText;
    this.sortBtnContainer = sortBtnContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanSortBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so parent only shapes layout params; addView attaches
    // afterward, and a null parent with attachToParent true fails on that call.
    View root = inflater.inflate(R.layout.auto_local_music_include_scan_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanSortBinding bind(@NonNull View rootView) {
    // The first missing required child view ends in the exception below, naming its id.
    int id;
    missingId: {
      id = R.id.scan_btn_container;
      TVFocusLinearLayout scanBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (scanBtnContainer == null) {
        break missingId;
      }

      id = R.id.scan_icon;
      ImageView scanIcon = ViewBindings.findChildViewById(rootView, id);
      if (scanIcon == null) {
        break missingId;
      }

      id = R.id.scan_text;
      TextView scanText = ViewBindings.findChildViewById(rootView, id);
      if (scanText == null) {
        break missingId;
      }

      id = R.id.sort_btn_container;
      TVFocusLinearLayout sortBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (sortBtnContainer == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other type throws ClassCastException here,
      // after all four lookups have succeeded.
      return new ScanSortBinding((ConstraintLayout) rootView, scanBtnContainer, scanIcon, scanText,
          sortBtnContainer);
    }
    // id is the one whose lookup returned null; for example, a missing scan_text yields a message
    // ending in a name of the form package:id/scan_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
