/*
 * Holds typed references to the views of the car model choosing layout, so callers read fields
 * instead of searching by id. Callers get an instance from either inflate overload, which inflates
 * the layout and passes its root to bind, or by calling bind on a view that is already inflated.
 * bind checks sixteen required children in a fixed order. It either builds the instance with all
 * of them or throws, naming the first id it could not find. getRoot returns the top-level layout
 * that callers place in a window or parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.common.widget.SlideBar;
import com.zaltatro.android.common.widget.pressed.AutoPressedConstraintLayout;
import com.zaltatro.common.dialog8.popdialogs.RoundFrameLayout;
import com.zaltatro.common.dialog8.popdialogs.RoundLinearLayout;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.playerHD.R;

public final class CarModelChooseBinding implements ViewBinding {
  /**
   * Set only from bind's cast of the inflated root; callers reach it through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView allRec;

  @NonNull
  public final RoundFrameLayout allRecCon;

  @NonNull
  public final TextView allText;

  @NonNull
  public final ImageView back;

  @NonNull
  public final FrameLayout charContainer;

  @NonNull
  public final TextView charText;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final RecyclerView hotRec;

  @NonNull
  public final RoundLinearLayout hotRecCon;

  @NonNull
  public final TextView hotText;

  @NonNull
  public final AutoPressedConstraintLayout layoutTitle;

  @NonNull
  public final ConstraintLayout llNetError;

  @NonNull
  public final CommonLoadingView loadingView;

  @NonNull
  public final SlideBar slideBar;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only way to create an instance, and each field is non-null once one
   * exists.
   */
  private CarModelChooseBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView allRec,
      @NonNull RoundFrameLayout allRecCon, @NonNull TextView allText, @NonNull ImageView back,
      @NonNull FrameLayout charContainer, @NonNull TextView charText, @NonNull ImageView errorIcon,
      @NonNull TextView errorTitle, @NonNull RecyclerView hotRec,
      @NonNull RoundLinearLayout hotRecCon, @NonNull TextView hotText,
      @NonNull AutoPressedConstraintLayout layoutTitle, @NonNull ConstraintLayout llNetError,
      @NonNull CommonLoadingView loadingView, @NonNull SlideBar slideBar, @NonNull TextView title) {
    this.rootView = rootView;
    this.allRec = allRec;
    this.allRecCon = allRecCon;
    this.allText = allText;
    this.back = back;
    this.charContainer = charContainer;
    this.charText = charText;
    this.errorIcon = errorIcon;
    this.errorTitle = errorTitle;
    this.hotRec = hotRec;
    this.hotRecCon = hotRecCon;
    this.hotText = hotText;
    this.layoutTitle = layoutTitle;
    this.llNetError = llNetError;
    this.loadingView = loadingView;
    this.slideBar = slideBar;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes give no LayoutParams until the view
   * is added to a container.
   */
  @NonNull
  public static CarModelChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarModelChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view itself. The parent still supplies
    // LayoutParams, and the returned root is the inflated layout rather than the parent.
    View root = inflater.inflate(R.layout.fragment_car_model_choose, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout that contains every listed id. For example, if hot_rec is
   * absent, the first eight lookups succeed, id still holds hot_rec at the break, and the
   * exception names that id.
   */
  @NonNull
  public static CarModelChooseBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    // The block ends only through a break, because its last statement returns, so code after it
    // runs only when a view is missing.
    missingId: {
      // id is assigned before each lookup so that after a break it still holds the id that failed.
      id = R.id.all_rec;
      RecyclerView allRec = ViewBindings.findChildViewById(rootView, id);
      if (allRec == null) {
        break missingId;
      }

      id = R.id.all_rec_con;
      RoundFrameLayout allRecCon = ViewBindings.findChildViewById(rootView, id);
      if (allRecCon == null) {
        break missingId;
      }

      id = R.id.all_text;
      TextView allText = ViewBindings.findChildViewById(rootView, id);
      if (allText == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.char_container;
      FrameLayout charContainer = ViewBindings.findChildViewById(rootView, id);
      if (charContainer == null) {
        break missingId;
      }

      id = R.id.char_text;
      TextView charText = ViewBindings.findChildViewById(rootView, id);
      if (charText == null) {
        break missingId;
      }

      id = R.id.error_icon;
      ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.error_title;
      TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      id = R.id.hot_rec;
      RecyclerView hotRec = ViewBindings.findChildViewById(rootView, id);
      if (hotRec == null) {
        break missingId;
      }

      id = R.id.hot_rec_con;
      RoundLinearLayout hotRecCon = ViewBindings.findChildViewById(rootView, id);
      if (hotRecCon == null) {
        break missingId;
      }

      id = R.id.hot_text;
      TextView hotText = ViewBindings.findChildViewById(rootView, id);
      if (hotText == null) {
        break missingId;
      }

      id = R.id.layout_title;
      AutoPressedConstraintLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.ll_net_error;
      ConstraintLayout llNetError = ViewBindings.findChildViewById(rootView, id);
      if (llNetError == null) {
        break missingId;
      }

      id = R.id.loading_view;
      CommonLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.slide_bar;
      SlideBar slideBar = ViewBindings.findChildViewById(rootView, id);
      if (slideBar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the layout's root is not a ConstraintLayout.
      return new CarModelChooseBinding((ConstraintLayout) rootView, allRec, allRecCon, allText,
          back, charContainer, charText, errorIcon, errorTitle, hotRec, hotRecCon, hotText,
          layoutTitle, llNetError, loadingView, slideBar, title);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
