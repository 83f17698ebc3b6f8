/*
 * Binds one song row layout: a constraint layout root carrying index, name, singer and several
 * status texts, a play-state icon, a mask view, two containers and six focusable action icons.
 * Callers either inflate it through an inflate overload or pass an existing row root to bind. bind
 * resolves eighteen children by id in a fixed order, stops at the first missing one and throws
 * with its resource name. Otherwise it builds an instance in which all nineteen public view fields
 * and the root are non-null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.ui.TVFocusImageView;
import com.zaltatro.android.ui.TVFocusLinearLayout;
import com.zaltatro.common.widget.AutoMarqueeTextView;
import com.zaltatro.playerHD.R;

public final class SongItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a TextView, so the lookup throws ClassCastException if the view with this id is not a
   * TextView.
   */
  @NonNull
  public final TextView bydListSongItemVipIv;

  @NonNull
  public final ConstraintLayout flSongName;

  @NonNull
  public final ImageView icPlayState;

  @NonNull
  public final TVFocusImageView ivSongDelete;

  @NonNull
  public final TVFocusImageView ivSongDownload;

  @NonNull
  public final TVFocusImageView ivSongInsertPlay;

  @NonNull
  public final TVFocusImageView ivSongLike;

  @NonNull
  public final TVFocusImageView ivSongMore;

  @NonNull
  public final TVFocusImageView ivSongMv;

  @NonNull
  public final TVFocusLinearLayout layoutSongInfo;

  /**
   * Declared as plain View, so a view of any type with the playing_mask id is accepted.
   */
  @NonNull
  public final View playingMask;

  /**
   * Same object as rootView and getRoot: it is taken from the root, not looked up by id.
   */
  @NonNull
  public final ConstraintLayout rootSongItemLayout;

  @NonNull
  public final TextView tvAuxiliary;

  @NonNull
  public final TextView tvHighestQuality;

  @NonNull
  public final TextView tvLongAudioFree;

  @NonNull
  public final TextView tvLongAudioProgress;

  @NonNull
  public final TextView tvSingerName;

  @NonNull
  public final TextView tvSongIndex;

  @NonNull
  public final AutoMarqueeTextView tvSongName;

  /**
   * Private and reached only from bind, after every lookup has returned a view. Several parameters
   * share a type, so arguments must stay in this exact positional order.
   */
  private SongItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bydListSongItemVipIv, @NonNull ConstraintLayout flSongName,
      @NonNull ImageView icPlayState, @NonNull TVFocusImageView ivSongDelete,
      @NonNull TVFocusImageView ivSongDownload, @NonNull TVFocusImageView ivSongInsertPlay,
      @NonNull TVFocusImageView ivSongLike, @NonNull TVFocusImageView ivSongMore,
      @NonNull TVFocusImageView ivSongMv, @NonNull TVFocusLinearLayout layoutSongInfo,
      @NonNull View playingMask, @NonNull ConstraintLayout rootSongItemLayout,
      @NonNull TextView tvAuxiliary, @NonNull TextView tvHighestQuality,
      @NonNull TextView tvLongAudioFree, @NonNull TextView tvLongAudioProgress,
      @NonNull TextView tvSingerName, @NonNull TextView tvSongIndex,
      @NonNull AutoMarqueeTextView tvSongName) {
    this.rootView = rootView;
    this.bydListSongItemVipIv = bydListSongItemVipIv;
    this.flSongName = flSongName;
    this.icPlayState = icPlayState;
    this.ivSongDelete = ivSongDelete;
    this.ivSongDownload = ivSongDownload;
    this.ivSongInsertPlay = ivSongInsertPlay;
    this.ivSongLike = ivSongLike;
    this.ivSongMore = ivSongMore;
    this.ivSongMv = ivSongMv;
    this.layoutSongInfo = layoutSongInfo;
    this.playingMask = playingMask;
    this.rootSongItemLayout = rootSongItemLayout;
    this.tvAuxiliary = tvAuxiliary;
    this.tvHighestQuality = tvHighestQuality;
    this.tvLongAudioFree = tvLongAudioFree;
    this.tvLongAudioProgress = tvLongAudioProgress;
    this.tvSingerName = tvSingerName;
    this.tvSongIndex = tvSongIndex;
    this.tvSongName = tvSongName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SongItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached row: with no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SongItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done below and only when asked, so
    // the row is never added twice.
    View root = inflater.inflate(R.layout.auto_byd_list_song_item_layout, parent, false);
    // addView is called on parent, so attachToParent true with a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SongItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup searches below rootView, in the order of the constructor arguments, and the
      // first one missing ends the block.
      id = R.id.byd_list_song_item_vip_iv;
      TextView bydListSongItemVipIv = ViewBindings.findChildViewById(rootView, id);
      if (bydListSongItemVipIv == null) {
        break missingId;
      }

      id = R.id.fl_song_name;
      ConstraintLayout flSongName = ViewBindings.findChildViewById(rootView, id);
      if (flSongName == null) {
        break missingId;
      }

      id = R.id.ic_play_state;
      ImageView icPlayState = ViewBindings.findChildViewById(rootView, id);
      if (icPlayState == null) {
        break missingId;
      }

      id = R.id.iv_song_delete;
      // The six lookups from here through iv_song_mv all expect TVFocusImageView. A view with one
      // of these ids but a different type throws ClassCastException.
      TVFocusImageView ivSongDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivSongDelete == null) {
        break missingId;
      }

      id = R.id.iv_song_download;
      TVFocusImageView ivSongDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivSongDownload == null) {
        break missingId;
      }

      id = R.id.iv_song_insertPlay;
      TVFocusImageView ivSongInsertPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivSongInsertPlay == null) {
        break missingId;
      }

      id = R.id.iv_song_like;
      TVFocusImageView ivSongLike = ViewBindings.findChildViewById(rootView, id);
      if (ivSongLike == null) {
        break missingId;
      }

      id = R.id.iv_song_more;
      TVFocusImageView ivSongMore = ViewBindings.findChildViewById(rootView, id);
      if (ivSongMore == null) {
        break missingId;
      }

      id = R.id.iv_song_mv;
      TVFocusImageView ivSongMv = ViewBindings.findChildViewById(rootView, id);
      if (ivSongMv == null) {
        break missingId;
      }

      // layout_song_info and fl_song_name are found from rootView like the other views; bind does
      // not check which view contains which.
      id = R.id.layout_song_info;
      TVFocusLinearLayout layoutSongInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutSongInfo == null) {
        break missingId;
      }

      id = R.id.playing_mask;
      View playingMask = ViewBindings.findChildViewById(rootView, id);
      if (playingMask == null) {
        break missingId;
      }

      // The cast sits between lookups. If all eleven earlier views are found, a root that is not a
      // ConstraintLayout throws ClassCastException here, before tv_auxiliary is searched.
      ConstraintLayout rootSongItemLayout = (ConstraintLayout) rootView;

      id = R.id.tv_auxiliary;
      TextView tvAuxiliary = ViewBindings.findChildViewById(rootView, id);
      if (tvAuxiliary == null) {
        break missingId;
      }

      id = R.id.tv_highest_quality;
      TextView tvHighestQuality = ViewBindings.findChildViewById(rootView, id);
      if (tvHighestQuality == null) {
        break missingId;
      }

      id = R.id.tv_long_audio_free;
      TextView tvLongAudioFree = ViewBindings.findChildViewById(rootView, id);
      if (tvLongAudioFree == null) {
        break missingId;
      }

      id = R.id.tv_long_audio_progress;
      TextView tvLongAudioProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvLongAudioProgress == null) {
        break missingId;
      }

      id = R.id.tv_singer_name;
      TextView tvSingerName = ViewBindings.findChildViewById(rootView, id);
      if (tvSingerName == null) {
        break missingId;
      }

      id = R.id.tv_song_index;
      TextView tvSongIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvSongIndex == null) {
        break missingId;
      }

      id = R.id.tv_song_name;
      AutoMarqueeTextView tvSongName = ViewBindings.findChildViewById(rootView, id);
      if (tvSongName == null) {
        break missingId;
      }

      return new SongItemBinding((ConstraintLayout) rootView, bydListSongItemVipIv, flSongName,
          icPlayState, ivSongDelete, ivSongDownload, ivSongInsertPlay, ivSongLike, ivSongMore,
          ivSongMv, layoutSongInfo, playingMask, rootSongItemLayout, tvAuxiliary, tvHighestQuality,
          tvLongAudioFree, tvLongAudioProgress, tvSingerName, tvSongIndex, tvSongName);
    }
    // Example: if every view through tv_singer_name is found but tv_song_index is not, id holds
    // R.id.tv_song_index, tv_song_name is never searched, and the message names tv_song_index.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
