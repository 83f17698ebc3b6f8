/*
 * Binds the five views of the item_style_311_rec_view layout (a section title, a more icon, a tab
 * strip, a recycler and an inner section container) to final fields. inflate builds the tree and
 * hands it to bind. bind resolves every id and either returns the holder or throws a
 * NullPointerException naming the first id it could not find. Unlike the other holders in this
 * package, none of its public fields is the root itself.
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

import com.zaltatro.android.ui.TVFocusRecyclerView;
import com.zaltatro.android.widget.AutoTabLayout;
import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemStyle311RecViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSectionMore;

  @NonNull
  public final TVFocusRecyclerView recyclerview;

  /**
   * This is a separate ConstraintLayout found by id inside the root, not the root view.
   */
  @NonNull
  public final ConstraintLayout sectionLayout;

  @NonNull
  public final AutoTabLayout tabLayout;

  @NonNull
  public final TextView tvSectionTitle;

  private ItemStyle311RecViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSectionMore, @NonNull TVFocusRecyclerView recyclerview,
      @NonNull ConstraintLayout sectionLayout, @NonNull AutoTabLayout tabLayout,
      @NonNull TextView tvSectionTitle) {
    this.rootView = rootView;
    this.ivSectionMore = ivSectionMore;
    this.recyclerview = recyclerview;
    this.sectionLayout = sectionLayout;
    this.tabLayout = tabLayout;
    this.tvSectionTitle = tvSectionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStyle311RecViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStyle311RecViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the view is added to parent by hand below, so bind
    // receives the same detached-or-attached view either way, and attachToParent true with a null
    // parent would throw.
    View root = inflater.inflate(R.layout.item_style_311_rec_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStyle311RecViewBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup must succeed; a null result breaks to the throw with id left on the failing
    // lookup. For example, a missing tab_layout leaves id as R.id.tab_layout, and tv_section_title
    // is never searched.
    missingId: {
      id = R.id.iv_section_more;
      ImageView ivSectionMore = ViewBindings.findChildViewById(rootView, id);
      if (ivSectionMore == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      TVFocusRecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.section_layout;
      ConstraintLayout sectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionLayout == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      AutoTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_section_title;
      TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; a root of another type
      // throws ClassCastException even after all five lookups have succeeded.
      return new ItemStyle311RecViewBinding((ConstraintLayout) rootView, ivSectionMore, recyclerview,
          sectionLayout, tabLayout, tvSectionTitle);
    }
    // Only reached by a break, with id naming the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
