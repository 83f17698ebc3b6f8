/*
 * Binds one rank-list entry: a rank name, a title tag image, a play control, a play-status icon
 * and a RecyclerView, all under a ConstraintLayout root. inflate creates item_rank_recyclew and
 * hands it to bind; bind looks up five children by id in a fixed order and either returns a
 * complete binding or throws naming the first id it could not find. The object only holds the
 * views and adds no behaviour or state of its own.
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

import com.zaltatro.android.common.widget.pressed.PressedImageView;
import com.zaltatro.playerHD.R;

/**
 * 榜单：列表项
 */
public final class RankRecycleItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A TextView even though it is bound from the id iv_play, so callers set text or click handlers
   * on it, not an image.
   */
  @NonNull
  public final TextView playButton;

  /**
   * Bound from iv_play_status and typed as the library PressedImageView, so the view under that id
   * must be that class or a subclass.
   */
  @NonNull
  public final PressedImageView playStatusIcon;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView titleTagIcon;

  @NonNull
  public final TextView rankNameText;

  /**
   * Parameters carry the layout's id-based names and are stored under the public field names, e.g.
   * ivPlay becomes playButton and titleTag becomes titleTagIcon.
   */
  private RankRecycleItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView ivPlay,
      @NonNull PressedImageView ivPlayStatus, @NonNull RecyclerView recyclerview,
      @NonNull ImageView titleTag, @NonNull TextView tvRankName) {
    this.rootView = rootView;
    this.playButton = ivPlay;
    this.playStatusIcon = ivPlayStatus;
    this.recyclerView = recyclerview;
    this.titleTagIcon = titleTag;
    this.rankNameText = tvRankName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RankRecycleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RankRecycleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, so its layout params come from parent; attachment
    // happens only through addView when attachToParent is true.
    View root = inflater.inflate(R.layout.item_rank_recyclew, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RankRecycleItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.iv_play;
      // findChildViewById returns whatever view type the variable asks for, so a view under
      // iv_play that is not a TextView fails here with a ClassCastException, not with the
      // missing-view message.
      TextView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_play_status;
      PressedImageView ivPlayStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayStatus == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.title_tag;
      ImageView titleTag = ViewBindings.findChildViewById(rootView, id);
      if (titleTag == null) {
        break missingId;
      }

      id = R.id.tv_rank_name;
      TextView tvRankName = ViewBindings.findChildViewById(rootView, id);
      if (tvRankName == null) {
        break missingId;
      }

      // All five lookups have succeeded at this point; the root must also be a ConstraintLayout
      // for the cast to hold.
      return new RankRecycleItemBinding((ConstraintLayout) rootView, ivPlay, ivPlayStatus,
          recyclerview, titleTag, tvRankName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
