/*
 * Gives callers a typed reference to a single animation view and to the ConstraintLayout that
 * holds it, with that ConstraintLayout being the root itself. inflate builds the layout and passes
 * it to bind, which performs the only id lookup and then builds the binding.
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

import com.zaltatro.android.widget.KGAutoLottieAnimationView;
import com.zaltatro.playerHD.R;

public final class SingleLottieViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final KGAutoLottieAnimationView lottieAnimation;

  /**
   * The same object as the private root; bind assigns the root here rather than looking up a
   * child.
   */
  @NonNull
  public final ConstraintLayout lottieContainer;

  /**
   * The parameter lottie, found by R.id.lottie, is stored in the field lottieAnimation.
   */
  private SingleLottieViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull KGAutoLottieAnimationView lottie, @NonNull ConstraintLayout lottieContainer) {
    this.rootView = rootView;
    this.lottieAnimation = lottie;
    this.lottieContainer = lottieContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleLottieViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleLottieViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_single_lottie_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleLottieViewBinding bind(@NonNull View rootView) {
    // A missing required child view ends in the exception below, naming its id.
    int id;
    missingId: {
      id = R.id.lottie;
      KGAutoLottieAnimationView lottie = ViewBindings.findChildViewById(rootView, id);
      if (lottie == null) {
        break missingId;
      }

      // No lookup is needed for the container, so this step cannot reach the missing-id path.
      ConstraintLayout lottieContainer = (ConstraintLayout) rootView;

      return new SingleLottieViewBinding((ConstraintLayout) rootView, lottie, lottieContainer);
    }
    // Only one id is ever looked up, so when this line runs id is always R.id.lottie.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
