/*
 * Holds direct references to the views of the singer detail fragment layout, so callers avoid
 * repeated lookups. Both inflate overloads build the view tree and pass it to bind. bind looks up
 * each required child by id and, if one is missing, throws a NullPointerException naming the first
 * id it could not find. Otherwise it builds an immutable holder in which the root serves as both
 * getRoot and llRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.android.widget.AutoInsideLayout;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.android.widget.SimpleAutoSideLayout;
import com.zaltatro.common.widget.ViewPagerFixed;
import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AutoBydSingerDetailFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout llRoot;

  @NonNull
  public final SimpleAutoSideLayout simpleSide;

  @NonNull
  public final AutoInsideLayout tabBar;

  @NonNull
  public final AutoTitleControlBar topBar;

  @NonNull
  public final ViewPagerFixed viewPager;

  /**
   * This is the only field that may be null, because bind stores the lookup result without
   * checking it, so callers must test it before use.
   */
  @Nullable
  public final FrameLayout viewPagerFl;

  private AutoBydSingerDetailFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout llRoot, @NonNull SimpleAutoSideLayout simpleSide,
      @NonNull AutoInsideLayout tabBar, @NonNull AutoTitleControlBar topBar,
      @NonNull ViewPagerFixed viewPager, @Nullable FrameLayout viewPagerFl) {
    this.rootView = rootView;
    this.llRoot = llRoot;
    this.simpleSide = simpleSide;
    this.tabBar = tabBar;
    this.topBar = topBar;
    this.viewPager = viewPager;
    this.viewPagerFl = viewPagerFl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoBydSingerDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoBydSingerDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from the parent
    // without adding the view. The add is done below, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.auto_byd_singer_detail_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoBydSingerDetailFragmentBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id still holding that view's id. The
    // views are checked in the order simple_side, tab_bar, top_bar, view_pager, so the error names
    // the first one missing.
    missingId: {
      // The root becomes llRoot without any lookup, so a layout whose root is not a
      // ConstraintLayout fails here with a ClassCastException instead of the missing-view error.
      ConstraintLayout llRoot = (ConstraintLayout) rootView;

      id = R.id.simple_side;
      SimpleAutoSideLayout simpleSide = ViewBindings.findChildViewById(rootView, id);
      if (simpleSide == null) {
        break missingId;
      }

      id = R.id.tab_bar;
      AutoInsideLayout tabBar = ViewBindings.findChildViewById(rootView, id);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.top_bar;
      AutoTitleControlBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPagerFixed viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Optional view: absent in some layout variants
      id = R.id.view_pager_fl;
      FrameLayout viewPagerFl = ViewBindings.findChildViewById(rootView, id);

      return new AutoBydSingerDetailFragmentBinding((ConstraintLayout) rootView, llRoot,
          simpleSide, tabBar, topBar, viewPager, viewPagerFl);
    }
    // Reached only through a break; getResourceName turns the int id into its readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
