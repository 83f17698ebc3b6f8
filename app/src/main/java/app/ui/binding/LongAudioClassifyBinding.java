/*
 * Binds a layout with an image, a recycler list and an info text under a constraint layout root.
 * Both inflate paths end in bind, which finds the three children below the root in order. It
 * either builds the instance or throws with the first absent id, so callers can use each public
 * field without a null check.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.playerHD.R;

public final class LongAudioClassifyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final RecyclerView rvLongAudioClassify;

  @NonNull
  public final TextView tvTopListInfo;

  /**
   * Reached only from bind, and only once all three lookups have succeeded.
   */
  private LongAudioClassifyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivMore,
      @NonNull RecyclerView rvLongAudioClassify, @NonNull TextView tvTopListInfo) {
    this.rootView = rootView;
    this.ivMore = ivMore;
    this.rvLongAudioClassify = rvLongAudioClassify;
    this.tvTopListInfo = tvTopListInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LongAudioClassifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LongAudioClassifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout params only. Attaching is left to the branch below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auto_longaudio_classify_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LongAudioClassifyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      // Typed as plain RecyclerView, so a view of any RecyclerView subclass with this id also
      // matches.
      id = R.id.rv_long_audio_classify;
      RecyclerView rvLongAudioClassify = ViewBindings.findChildViewById(rootView, id);
      if (rvLongAudioClassify == null) {
        break missingId;
      }

      id = R.id.tv_top_list_info;
      TextView tvTopListInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTopListInfo == null) {
        break missingId;
      }

      return new LongAudioClassifyBinding((ConstraintLayout) rootView, ivMore, rvLongAudioClassify,
          tvTopListInfo);
    }
    // Example: with iv_more present and rv_long_audio_classify missing, the block exits at the
    // second check and id names rv_long_audio_classify, so tv_top_list_info is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
