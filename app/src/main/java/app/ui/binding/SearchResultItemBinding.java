/*
 * Binds one search-result group: a title, a RecyclerView of results, a play-all control, expand
 * and show-all buttons in a button container, and a centre guideline, all inside a
 * ConstraintLayout. inflate builds auto_overall_search_result_item and passes it to bind, which
 * finds nine children by id. Construction only stores the views, and a missing child aborts with
 * the name of the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.playerHD.R;

/**
 * 搜索结果：单项容器
 */
public final class SearchResultItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This control and btnShowAll are LinearLayouts, not Button widgets, so the clickable area is
   * the whole row container.
   */
  @NonNull
  public final LinearLayout btnExpand;

  @NonNull
  public final LinearLayout btnShowAll;

  @NonNull
  public final LinearLayout buttonContainer;

  /**
   * ivPlayAll and tvPlayAll are separate children from llPlayAll; both are found through the root,
   * not through llPlayAll, so the lookup does not depend on how they are nested.
   */
  @NonNull
  public final ImageView ivPlayAll;

  @NonNull
  public final LinearLayout llPlayAll;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvPlayAll;

  /**
   * A Guideline has nothing of its own to draw, but it is still a required child: a layout without
   * v_center makes bind throw.
   */
  @NonNull
  public final Guideline vCenter;

  /**
   * Every argument is stored as it is under a field of the same name; no lookups or checks happen
   * here, so this constructor is only reached from bind after all nine views are found.
   */
  private SearchResultItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnExpand, @NonNull LinearLayout btnShowAll,
      @NonNull LinearLayout buttonContainer, @NonNull ImageView ivPlayAll,
      @NonNull LinearLayout llPlayAll, @NonNull RecyclerView recyclerView,
      @NonNull TextView title, @NonNull TextView tvPlayAll, @NonNull Guideline vCenter) {
    this.rootView = rootView;
    this.btnExpand = btnExpand;
    this.btnShowAll = btnShowAll;
    this.buttonContainer = buttonContainer;
    this.ivPlayAll = ivPlayAll;
    this.llPlayAll = llPlayAll;
    this.recyclerView = recyclerView;
    this.title = title;
    this.tvPlayAll = tvPlayAll;
    this.vCenter = vCenter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, so any attaching happens only once, through the addView
    // below, when attachToParent is true.
    View root = inflater.inflate(R.layout.auto_overall_search_result_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Nine lookups run in a fixed order from btn_expand to v_center; id is updated before each
    // one, so a break leaves it on the failing id.
    missingId: {
      id = R.id.btn_expand;
      LinearLayout btnExpand = ViewBindings.findChildViewById(rootView, id);
      if (btnExpand == null) {
        break missingId;
      }

      id = R.id.btn_show_all;
      LinearLayout btnShowAll = ViewBindings.findChildViewById(rootView, id);
      if (btnShowAll == null) {
        break missingId;
      }

      id = R.id.button_container;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.iv_play_all;
      ImageView ivPlayAll = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayAll == null) {
        break missingId;
      }

      id = R.id.ll_play_all;
      LinearLayout llPlayAll = ViewBindings.findChildViewById(rootView, id);
      if (llPlayAll == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_play_all;
      TextView tvPlayAll = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayAll == null) {
        break missingId;
      }

      id = R.id.v_center;
      Guideline vCenter = ViewBindings.findChildViewById(rootView, id);
      if (vCenter == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a root of another type throws
      // ClassCastException even when all nine children were found.
      return new SearchResultItemBinding((ConstraintLayout) rootView, btnExpand, btnShowAll,
          buttonContainer, ivPlayAll, llPlayAll, recyclerView, title, tvPlayAll, vCenter);
    }
    // getResourceName gives the id's full resource name, so the message names the layout id rather
    // than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
