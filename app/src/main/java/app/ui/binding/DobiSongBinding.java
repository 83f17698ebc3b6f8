/*
 * Holds typed references to the root and the nine required children of the item_dobi_song layout,
 * so callers can reach them without repeated lookups. Either inflate overload creates the view
 * tree and passes its root to bind. bind can also be called on its own for a view already inflated
 * from that layout. An instance exists only when every child was found; a missing child ends bind
 * with an exception instead of a partial object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.common.widget.pressed.AutoPressedConstraintLayout;
import com.zaltatro.android.common.widget.pressed.PressedImageView;
import com.zaltatro.playerHD.R;

public final class DobiSongBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed to
   * AutoPressedConstraintLayout, so callers need no cast.
   */
  @NonNull
  private final AutoPressedConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout coverLayout;

  @NonNull
  public final View infoBgV;

  @NonNull
  public final ImageView ivCover;

  /**
   * Held as a plain View, so only View methods can be used on it without a cast.
   */
  @NonNull
  public final View ivDolby;

  @NonNull
  public final PressedImageView ivPlayStatus;

  @NonNull
  public final LinearLayout llSongSinger;

  @NonNull
  public final TextView tvLimitSong;

  @NonNull
  public final TextView tvSongName;

  @NonNull
  public final TextView tvSongSinger;

  /**
   * Private, so instances come only from bind; the arguments follow the field order, and several
   * share a type, so a swap would still compile.
   */
  private DobiSongBinding(@NonNull AutoPressedConstraintLayout rootView,
      @NonNull ConstraintLayout coverLayout, @NonNull View infoBgV, @NonNull ImageView ivCover,
      @NonNull View ivDolby, @NonNull PressedImageView ivPlayStatus,
      @NonNull LinearLayout llSongSinger, @NonNull TextView tvLimitSong,
      @NonNull TextView tvSongName, @NonNull TextView tvSongSinger) {
    this.rootView = rootView;
    this.coverLayout = coverLayout;
    this.infoBgV = infoBgV;
    this.ivCover = ivCover;
    this.ivDolby = ivDolby;
    this.ivPlayStatus = ivPlayStatus;
    this.llSongSinger = llSongSinger;
    this.tvLimitSong = tvLimitSong;
    this.tvSongName = tvSongName;
    this.tvSongSinger = tvSongSinger;
  }

  @Override
  @NonNull
  public AutoPressedConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DobiSongBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes produce no layout params, so whoever adds
    // the root later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DobiSongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent build the root's layout params
    // without adding it. Adding happens next only when asked, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_dobi_song, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DobiSongBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.cover_layout;
      ConstraintLayout coverLayout = ViewBindings.findChildViewById(rootView, id);
      if (coverLayout == null) {
        break missingId;
      }

      id = R.id.info_bg_v;
      View infoBgV = ViewBindings.findChildViewById(rootView, id);
      if (infoBgV == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_dolby;
      View ivDolby = ViewBindings.findChildViewById(rootView, id);
      if (ivDolby == null) {
        break missingId;
      }

      id = R.id.iv_play_status;
      PressedImageView ivPlayStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayStatus == null) {
        break missingId;
      }

      id = R.id.ll_song_singer;
      LinearLayout llSongSinger = ViewBindings.findChildViewById(rootView, id);
      if (llSongSinger == null) {
        break missingId;
      }

      id = R.id.tv_limit_song;
      TextView tvLimitSong = ViewBindings.findChildViewById(rootView, id);
      if (tvLimitSong == null) {
        break missingId;
      }

      id = R.id.tv_song_name;
      TextView tvSongName = ViewBindings.findChildViewById(rootView, id);
      if (tvSongName == null) {
        break missingId;
      }

      id = R.id.tv_song_singer;
      TextView tvSongSinger = ViewBindings.findChildViewById(rootView, id);
      if (tvSongSinger == null) {
        break missingId;
      }

      // The cast expects the layout root to be an AutoPressedConstraintLayout; any other root type
      // throws ClassCastException here, even after all children were found.
      return new DobiSongBinding((AutoPressedConstraintLayout) rootView, coverLayout, infoBgV,
          ivCover, ivDolby, ivPlayStatus, llSongSinger, tvLimitSong, tvSongName, tvSongSinger);
    }
    // Names the first missing id in lookup order. For example, if both iv_cover and tv_song_name
    // are absent, the message names iv_cover, because the search stops at the first gap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
