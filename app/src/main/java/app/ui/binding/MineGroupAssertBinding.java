/*
 * Binds the mine_group_assert layout, whose root must be a ConstraintLayout, to public view fields
 * so callers can reach each view without further lookups. inflate builds the layout and hands its
 * root to bind, and bind can also be called on a view that is already inflated. bind resolves 31
 * required views in a fixed order and throws a NullPointerException naming the first one that is
 * absent; one further view, the spacer, is optional and may be null. The views fall into book,
 * like, local, recent, playlist and purchased groups, each with an icon, a pressable layout, a
 * label and count text.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.common.widget.pressed.AutoPressedConstraintLayout;
import com.zaltatro.android.common.widget.pressed.PressedImageView;
import com.zaltatro.playerHD.R;

/**
 * The book, like, local and recent groups each have a pressable play image; the playlist and
 * purchased groups have none but carry two count texts each, and the playlist group also has its
 * own title text.
 */
public final class MineGroupAssertBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bookIcon;

  @NonNull
  public final PressedImageView bookPlayButton;

  @NonNull
  public final ImageView likeIcon;

  @NonNull
  public final PressedImageView likePlayButton;

  @NonNull
  public final ImageView localIcon;

  @NonNull
  public final PressedImageView localPlayButton;

  @NonNull
  public final ImageView playlistIcon;

  @NonNull
  public final ImageView purchasedIcon;

  @NonNull
  public final ImageView recentIcon;

  @NonNull
  public final PressedImageView recentPlayButton;

  /**
   * These six pressable containers each wrap one group; each is looked up by ID, so a layout that
   * lacks any of them fails in bind.
   */
  @NonNull
  public final AutoPressedConstraintLayout bookLayout;

  @NonNull
  public final AutoPressedConstraintLayout likeLayout;

  @NonNull
  public final AutoPressedConstraintLayout localLayout;

  @NonNull
  public final AutoPressedConstraintLayout playlistLayout;

  @NonNull
  public final AutoPressedConstraintLayout purchasedLayout;

  @NonNull
  public final AutoPressedConstraintLayout recentLayout;

  /**
   * This is the only nullable view field. bind looks it up without a check, so it is null whenever
   * the inflated layout has no spacer_local_holder view, and callers must test it before use.
   */
  @Nullable
  public final Space spacerLocalHolder;

  @NonNull
  public final TextView tvBook;

  @NonNull
  public final TextView tvBookNum;

  @NonNull
  public final TextView tvLike;

  @NonNull
  public final TextView tvLikeNum;

  @NonNull
  public final TextView tvLocal;

  @NonNull
  public final TextView tvLocalNum;

  @NonNull
  public final TextView tvPlaylist;

  @NonNull
  public final TextView tvPlaylistFavNum;

  @NonNull
  public final TextView tvPlaylistNum;

  @NonNull
  public final TextView tvPurchased;

  @NonNull
  public final TextView tvPurchasedAlbumNum;

  @NonNull
  public final TextView tvPurchasedNum;

  @NonNull
  public final TextView tvRecent;

  @NonNull
  public final TextView tvRecentNum;

  @NonNull
  public final TextView tvTitlePlaylist;

  /**
   * Parameters follow the layout's ID names, while the fields use other names, so each parameter
   * is matched to its field by position: ivBook is stored as bookIcon, ivBookPlay as
   * bookPlayButton and layoutBook as bookLayout. Many neighbouring parameters share a type, so
   * reordering either side would still compile and silently swap views.
   */
  private MineGroupAssertBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBook,
      @NonNull PressedImageView ivBookPlay, @NonNull ImageView ivLike,
      @NonNull PressedImageView ivLikePlay, @NonNull ImageView ivLocal,
      @NonNull PressedImageView ivLocalPlay, @NonNull ImageView ivPlaylist,
      @NonNull ImageView ivPurchased, @NonNull ImageView ivRecent,
      @NonNull PressedImageView ivRecentPlay, @NonNull AutoPressedConstraintLayout layoutBook,
      @NonNull AutoPressedConstraintLayout layoutLike, @NonNull AutoPressedConstraintLayout layoutLocal,
      @NonNull AutoPressedConstraintLayout layoutPlaylist,
      @NonNull AutoPressedConstraintLayout layoutPurchased,
      @NonNull AutoPressedConstraintLayout layoutRecent, @Nullable Space spacerLocalHolder,
      @NonNull TextView tvBook, @NonNull TextView tvBookNum, @NonNull TextView tvLike,
      @NonNull TextView tvLikeNum, @NonNull TextView tvLocal, @NonNull TextView tvLocalNum,
      @NonNull TextView tvPlaylist, @NonNull TextView tvPlaylistFavNum, @NonNull TextView tvPlaylistNum,
      @NonNull TextView tvPurchased, @NonNull TextView tvPurchasedAlbumNum,
      @NonNull TextView tvPurchasedNum, @NonNull TextView tvRecent, @NonNull TextView tvRecentNum,
      @NonNull TextView tvTitlePlaylist) {
    this.rootView = rootView;
    this.bookIcon = ivBook;
    this.bookPlayButton = ivBookPlay;
    this.likeIcon = ivLike;
    this.likePlayButton = ivLikePlay;
    this.localIcon = ivLocal;
    this.localPlayButton = ivLocalPlay;
    this.playlistIcon = ivPlaylist;
    this.purchasedIcon = ivPurchased;
    this.recentIcon = ivRecent;
    this.recentPlayButton = ivRecentPlay;
    this.bookLayout = layoutBook;
    this.likeLayout = layoutLike;
    this.localLayout = layoutLocal;
    this.playlistLayout = layoutPlaylist;
    this.purchasedLayout = layoutPurchased;
    this.recentLayout = layoutRecent;
    // Stored as passed, even when null, because the spacer lookup in bind is optional.
    this.spacerLocalHolder = spacerLocalHolder;
    this.tvBook = tvBook;
    this.tvBookNum = tvBookNum;
    this.tvLike = tvLike;
    this.tvLikeNum = tvLikeNum;
    this.tvLocal = tvLocal;
    this.tvLocalNum = tvLocalNum;
    this.tvPlaylist = tvPlaylist;
    this.tvPlaylistFavNum = tvPlaylistFavNum;
    this.tvPlaylistNum = tvPlaylistNum;
    this.tvPurchased = tvPurchased;
    this.tvPurchasedAlbumNum = tvPurchasedAlbumNum;
    this.tvPurchasedNum = tvPurchasedNum;
    this.tvRecent = tvRecent;
    this.tvRecentNum = tvRecentNum;
    this.tvTitlePlaylist = tvTitlePlaylist;
  }

  /**
   * Returns the ConstraintLayout that bind cast from the view it was given, which is also the view
   * that inflate created.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineGroupAssertBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML have no parent from which to
    // build LayoutParams, so the container the view is later added to decides its layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineGroupAssertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps parent's layout parameters while leaving attachment
    // to the explicit addView below; that call needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.mine_group_assert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineGroupAssertBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // Each required lookup sets id first and breaks out on null, so control reaches the throw
    // after this block only from a break, and never after a full set of lookups.
    missingId: {
      id = R.id.iv_book;
      ImageView ivBook = ViewBindings.findChildViewById(rootView, id);
      if (ivBook == null) {
        break missingId;
      }

      id = R.id.iv_book_play;
      PressedImageView ivBookPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivBookPlay == null) {
        break missingId;
      }

      id = R.id.iv_like;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.iv_like_play;
      PressedImageView ivLikePlay = ViewBindings.findChildViewById(rootView, id);
      if (ivLikePlay == null) {
        break missingId;
      }

      id = R.id.iv_local;
      ImageView ivLocal = ViewBindings.findChildViewById(rootView, id);
      if (ivLocal == null) {
        break missingId;
      }

      id = R.id.iv_local_play;
      PressedImageView ivLocalPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivLocalPlay == null) {
        break missingId;
      }

      id = R.id.iv_playlist;
      ImageView ivPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaylist == null) {
        break missingId;
      }

      id = R.id.iv_purchased;
      ImageView ivPurchased = ViewBindings.findChildViewById(rootView, id);
      if (ivPurchased == null) {
        break missingId;
      }

      id = R.id.iv_recent;
      ImageView ivRecent = ViewBindings.findChildViewById(rootView, id);
      if (ivRecent == null) {
        break missingId;
      }

      id = R.id.iv_recent_play;
      PressedImageView ivRecentPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivRecentPlay == null) {
        break missingId;
      }

      id = R.id.layout_book;
      AutoPressedConstraintLayout layoutBook = ViewBindings.findChildViewById(rootView, id);
      if (layoutBook == null) {
        break missingId;
      }

      id = R.id.layout_like;
      AutoPressedConstraintLayout layoutLike = ViewBindings.findChildViewById(rootView, id);
      if (layoutLike == null) {
        break missingId;
      }

      id = R.id.layout_local;
      AutoPressedConstraintLayout layoutLocal = ViewBindings.findChildViewById(rootView, id);
      if (layoutLocal == null) {
        break missingId;
      }

      id = R.id.layout_playlist;
      AutoPressedConstraintLayout layoutPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlaylist == null) {
        break missingId;
      }

      id = R.id.layout_purchased;
      AutoPressedConstraintLayout layoutPurchased = ViewBindings.findChildViewById(rootView, id);
      if (layoutPurchased == null) {
        break missingId;
      }

      id = R.id.layout_recent;
      AutoPressedConstraintLayout layoutRecent = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecent == null) {
        break missingId;
      }

      // This lookup has no null check and does not update id, so its absence never triggers the
      // error. If a later required view is missing, id names that later view, not this spacer.
      Space spacerLocalHolder = ViewBindings.findChildViewById(rootView, R.id.spacer_local_holder);

      id = R.id.tv_book;
      TextView tvBook = ViewBindings.findChildViewById(rootView, id);
      if (tvBook == null) {
        break missingId;
      }

      id = R.id.tv_book_num;
      TextView tvBookNum = ViewBindings.findChildViewById(rootView, id);
      if (tvBookNum == null) {
        break missingId;
      }

      id = R.id.tv_like;
      TextView tvLike = ViewBindings.findChildViewById(rootView, id);
      if (tvLike == null) {
        break missingId;
      }

      id = R.id.tv_like_num;
      TextView tvLikeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeNum == null) {
        break missingId;
      }

      id = R.id.tv_local;
      TextView tvLocal = ViewBindings.findChildViewById(rootView, id);
      if (tvLocal == null) {
        break missingId;
      }

      id = R.id.tv_local_num;
      TextView tvLocalNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalNum == null) {
        break missingId;
      }

      id = R.id.tv_playlist;
      TextView tvPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaylist == null) {
        break missingId;
      }

      id = R.id.tv_playlist_fav_num;
      TextView tvPlaylistFavNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaylistFavNum == null) {
        break missingId;
      }

      id = R.id.tv_playlist_num;
      TextView tvPlaylistNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaylistNum == null) {
        break missingId;
      }

      id = R.id.tv_purchased;
      TextView tvPurchased = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchased == null) {
        break missingId;
      }

      id = R.id.tv_purchased_album_num;
      TextView tvPurchasedAlbumNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchasedAlbumNum == null) {
        break missingId;
      }

      id = R.id.tv_purchased_num;
      TextView tvPurchasedNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchasedNum == null) {
        break missingId;
      }

      id = R.id.tv_recent;
      TextView tvRecent = ViewBindings.findChildViewById(rootView, id);
      if (tvRecent == null) {
        break missingId;
      }

      id = R.id.tv_recent_num;
      TextView tvRecentNum = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentNum == null) {
        break missingId;
      }

      id = R.id.tv_title_playlist;
      TextView tvTitlePlaylist = ViewBindings.findChildViewById(rootView, id);
      if (tvTitlePlaylist == null) {
        break missingId;
      }

      // Argument order must match the constructor exactly. For example, the six pressable-layout
      // arguments share one type, so swapping two of them would compile and bind each view to the
      // wrong field.
      return new MineGroupAssertBinding((ConstraintLayout) rootView, ivBook, ivBookPlay, ivLike,
          ivLikePlay, ivLocal, ivLocalPlay, ivPlaylist, ivPurchased, ivRecent, ivRecentPlay,
          layoutBook, layoutLike, layoutLocal, layoutPlaylist, layoutPurchased, layoutRecent,
          spacerLocalHolder, tvBook, tvBookNum, tvLike, tvLikeNum, tvLocal, tvLocalNum, tvPlaylist,
          tvPlaylistFavNum, tvPlaylistNum, tvPurchased, tvPurchasedAlbumNum, tvPurchasedNum,
          tvRecent, tvRecentNum, tvTitlePlaylist);
    }
    // Reached only through a break, when id holds the first missing required view in lookup order.
    // For example, if both tv_like and tv_recent were absent, the message names tv_like, because
    // it is checked first and the method stops there.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
