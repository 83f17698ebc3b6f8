/*
 * Binds the auto_play_list_layout layout, rooted in a LinearLayout, to five required views: an
 * InvalidDataView, a content FrameLayout, a pull-to-refresh recycler view, a tab layout and a
 * title control bar. inflate creates the tree and passes its root to bind. bind checks the ids in
 * a fixed order and throws naming the first absent one. Otherwise it casts the root and returns
 * the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.android.widget.InvalidDataView;
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.common.widget.smarttablayout.SmartTabLayout;
import com.zaltatro.playerHD.R;

public final class PlayListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final InvalidDataView invalidDataView;

  @NonNull
  public final FrameLayout layoutContent;

  @NonNull
  public final AutoPullToRefreshRecyclerView refreshRecyclerView;

  @NonNull
  public final SmartTabLayout tabLayout;

  @NonNull
  public final AutoTitleControlBar topBar;

  /**
   * Only bind calls this, so each argument has already been checked for null.
   */
  private PlayListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull InvalidDataView invalidDataView, @NonNull FrameLayout layoutContent,
      @NonNull AutoPullToRefreshRecyclerView refreshRecyclerView, @NonNull SmartTabLayout tabLayout,
      @NonNull AutoTitleControlBar topBar) {
    this.rootView = rootView;
    this.invalidDataView = invalidDataView;
    this.layoutContent = layoutContent;
    this.refreshRecyclerView = refreshRecyclerView;
    this.tabLayout = tabLayout;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. When attachToParent is true, the root is added afterwards, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.auto_play_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayListLayoutBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.invalid_data_view;
      InvalidDataView invalidDataView = ViewBindings.findChildViewById(rootView, id);
      if (invalidDataView == null) {
        break missingId;
      }

      id = R.id.layout_content;
      FrameLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.refresh_recycler_view;
      // findChildViewById returns the caller's declared type unchecked. If the view under this id
      // is of another class, the assignment fails with ClassCastException rather than a
      // missing-view error.
      AutoPullToRefreshRecyclerView refreshRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (refreshRecyclerView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      SmartTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.top_bar;
      AutoTitleControlBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The root cast succeeds only if the layout's top view is a LinearLayout.
      return new PlayListLayoutBinding((LinearLayout) rootView, invalidDataView, layoutContent,
          refreshRecyclerView, tabLayout, topBar);
    }
    // getResourceName gives the full package:type/entry name. For example, the message ends in
    // id/tab_layout when the tab layout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
