/*
 * Binds the auto_title_control_bar_layout layout, whose root is a ConstraintLayout, to its views:
 * a TVFocusImageView, a RadioGroup with a plain View beside it, several text views and images, and
 * the root itself as topBar. inflate builds the tree and calls bind. bind looks up nine child ids
 * in order and throws at the first absent one with its resource name. topBar is not looked up but
 * taken from the root, so it and getRoot() return the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.ui.TVFocusImageView;
import com.zaltatro.common.widget.CircleImageView;
import com.zaltatro.playerHD.R;

public final class TitleControlBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TVFocusImageView imgBack;

  @NonNull
  public final TextView playCount;

  @NonNull
  public final ImageView qucikBackPlay;

  @NonNull
  public final RadioGroup tabContainer;

  /**
   * Bound as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View tabLine;

  @NonNull
  public final ImageView tabSearch;

  @NonNull
  public final CircleImageView tabUser;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleCenter;

  /**
   * The same object as the root. bind assigns the cast root view here rather than finding a child.
   */
  @NonNull
  public final ConstraintLayout topBar;

  private TitleControlBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull TVFocusImageView imgBack, @NonNull TextView playCount,
      @NonNull ImageView qucikBackPlay, @NonNull RadioGroup tabContainer, @NonNull View tabLine,
      @NonNull ImageView tabSearch, @NonNull CircleImageView tabUser, @NonNull TextView title,
      @NonNull TextView titleCenter, @NonNull ConstraintLayout topBar) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.playCount = playCount;
    this.qucikBackPlay = qucikBackPlay;
    this.tabContainer = tabContainer;
    this.tabLine = tabLine;
    this.tabSearch = tabSearch;
    this.tabUser = tabUser;
    this.title = title;
    this.titleCenter = titleCenter;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleControlBarBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes unresolved and attaches nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleControlBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. With attachToParent true, parent must be non-null for
    // addView to succeed.
    View root = inflater.inflate(R.layout.auto_title_control_bar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleControlBarBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.img_back;
      TVFocusImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.play_count;
      TextView playCount = ViewBindings.findChildViewById(rootView, id);
      if (playCount == null) {
        break missingId;
      }

      id = R.id.qucik_back_play;
      ImageView qucikBackPlay = ViewBindings.findChildViewById(rootView, id);
      if (qucikBackPlay == null) {
        break missingId;
      }

      id = R.id.tab_container;
      // Bound as a RadioGroup. Its individual buttons are not bound by this class and must be
      // reached through the group.
      RadioGroup tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.tab_line;
      View tabLine = ViewBindings.findChildViewById(rootView, id);
      if (tabLine == null) {
        break missingId;
      }

      id = R.id.tab_search;
      ImageView tabSearch = ViewBindings.findChildViewById(rootView, id);
      if (tabSearch == null) {
        break missingId;
      }

      id = R.id.tab_user;
      CircleImageView tabUser = ViewBindings.findChildViewById(rootView, id);
      if (tabUser == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_center;
      TextView titleCenter = ViewBindings.findChildViewById(rootView, id);
      if (titleCenter == null) {
        break missingId;
      }

      // topBar is taken from the root itself, because findChildViewById searches only beneath the
      // root's children and could not return the root.
      ConstraintLayout topBar = (ConstraintLayout) rootView;

      // The same root is passed twice, as rootView and as topBar. The cast above has already
      // thrown ClassCastException if it is not a ConstraintLayout.
      return new TitleControlBarBinding((ConstraintLayout) rootView, imgBack, playCount,
          qucikBackPlay, tabContainer, tabLine, tabSearch, tabUser, title, titleCenter, topBar);
    }
    // If tab_user is absent, the ids before it have already passed, so the message names tab_user
    // even when title or title_center is also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
