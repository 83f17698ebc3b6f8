/*
 * Binds a screen layout made of an invalid-data view, a tab strip, a top bar and a view pager
 * under a constraint layout root. A caller either inflates it with an inflate overload or passes
 * an existing root to bind. bind resolves the four children in a fixed order and throws on the
 * first missing one, so a returned instance always carries all four views.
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

import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.android.widget.InvalidDataView;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.widget.smarttablayout.SmartTabLayout;
import com.zaltatro.playerHD.R;

public final class CatalogueZoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final InvalidDataView invalidDataView;

  @NonNull
  public final SmartTabLayout tabLayout;

  @NonNull
  public final AutoTitleControlBar topBar;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Only bind calls this, and only after every lookup has returned a view.
   */
  private CatalogueZoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull InvalidDataView invalidDataView, @NonNull SmartTabLayout tabLayout,
      @NonNull AutoTitleControlBar topBar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.invalidDataView = invalidDataView;
    this.tabLayout = tabLayout;
    this.topBar = topBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatalogueZoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root with no parent layout params, so the caller must add it to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatalogueZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching, so attaching happens at most once, in the branch
    // below. That branch calls addView on parent, so attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_catalouguezone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatalogueZoneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing the error names only the
      // first, with invalid_data_view checked before tab_layout and so on.
      id = R.id.invalid_data_view;
      InvalidDataView invalidDataView = ViewBindings.findChildViewById(rootView, id);
      if (invalidDataView == null) {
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

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here
      // even though all four children were found.
      return new CatalogueZoneBinding((ConstraintLayout) rootView, invalidDataView, tabLayout,
          topBar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
