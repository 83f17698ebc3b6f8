/*
 * Gives callers typed, final references to the three children of one screen layout: a top bar, a
 * recycler view and an empty-state view. inflate builds the root without attaching it, optionally
 * adds it to a parent, and calls bind. bind resolves the ids in a fixed order, so a missing view
 * stops the lookups at the first gap.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.ui.TVFocusRecyclerView;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.android.widget.InvalidDataView;
import com.zaltatro.playerHD.R;

public final class TabSelectFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view bind was given, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final InvalidDataView invalidDataView;

  @NonNull
  public final TVFocusRecyclerView recyclerView;

  @NonNull
  public final AutoTitleControlBar topBar;

  private TabSelectFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull InvalidDataView invalidDataView, @NonNull TVFocusRecyclerView recyclerView,
      @NonNull AutoTitleControlBar topBar) {
    this.rootView = rootView;
    this.invalidDataView = invalidDataView;
    this.recyclerView = recyclerView;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabSelectFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabSelectFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so parent only supplies layout params and addView below
    // attaches; attachToParent true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.tab_select_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabSelectFragmentBinding bind(@NonNull View rootView) {
    // The first missing required child view ends in the exception below, naming its id.
    int id;
    missingId: {
      id = R.id.invalid_data_view;
      InvalidDataView invalidDataView = ViewBindings.findChildViewById(rootView, id);
      if (invalidDataView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      TVFocusRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.top_bar;
      AutoTitleControlBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // after all three lookups have succeeded.
      return new TabSelectFragmentBinding((ConstraintLayout) rootView, invalidDataView,
          recyclerView, topBar);
    }
    // If both recycler_view and top_bar are absent, the message names only recycler_view, because
    // that id is checked first and id still holds it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
