/*
 * Holds direct references to the views of the auto_player_fragment_layout resource, so the player
 * screen can use them without looking each one up again. A caller either inflates the layout
 * through one of the inflate methods or passes an already inflated tree to bind, and both paths
 * end in bind. bind searches under the root for every view by id, insists on the required ones,
 * lets the optional ones stay null, and then builds the instance. The private constructor sets the
 * final fields once; bind fills a few extra public fields after construction, and any caller can
 * still reassign them. The root must be a DelayConstrainLayout, because bind casts it to that
 * type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.auto.ui.fragment.player.PlayerLyricView;
import com.zaltatro.android.common.widget.pressed.AutoPressedLinearLayout;
import com.zaltatro.android.ui.TVFocusImageView;
import com.zaltatro.android.ui.TVFocusTextView;
import com.zaltatro.android.widget.DelayConstrainLayout;
import com.zaltatro.android.widget.PlayerEffectLyricView;
import com.zaltatro.common.widget.AutoMarqueeTextView;
import com.zaltatro.common.widget.CommonRoundImageView;
import com.zaltatro.common.widget.KGPlayerSeekbarV60;
import com.zaltatro.common.widget.SafeViewFlipper;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.playerHD.R;

/**
 * Implements ViewBinding, so getRoot is the contract that outside code relies on. The constructor
 * is private, so every instance comes from bind, directly or through inflate.
 */
public final class PlayerFragmentBinding implements ViewBinding {
  
  /**
   * Root of the bound tree, kept private and handed out only by getRoot. bind stores the same
   * object in bgLayout, so both fields point at one view.
   */
  @androidx.annotation.NonNull
  private final DelayConstrainLayout root;
  
  /**
   * Nullable because bind fetches it without a required check. It is null whenever the bound tree
   * has no child with that id, so every use has to test it first.
   */
  @androidx.annotation.Nullable
  public final Guideline aiLyricLine;
  
  /**
   * A Guideline is an invisible anchor. Keeping the reference lets code move it at runtime, for
   * example with setGuidelinePercent, which shifts every view constrained to it.
   */
  @androidx.annotation.NonNull
  public final Guideline albumGuideLineHor2;
  
  @androidx.annotation.NonNull
  public final Guideline albumGuideLineVer;
  
  @androidx.annotation.NonNull
  public final Guideline albumGuideLineVer0;
  
  @androidx.annotation.NonNull
  public final ConstraintLayout albumLayout;
  
  @androidx.annotation.NonNull
  public final Guideline albumLongAudioGuideLineLandVLeft;
  
  @androidx.annotation.NonNull
  public final ImageView albumMachine;
  
  @androidx.annotation.NonNull
  public final ImageView albumMachineLight;
  
  @androidx.annotation.NonNull
  public final ImageView albumMachineLightFilter;
  
  @androidx.annotation.NonNull
  public final ConstraintLayout albumMachineLy;
  
  @androidx.annotation.NonNull
  public final ImageView albumMachineShadow;
  
  @androidx.annotation.NonNull
  public final ImageView albumMachineShadow2;
  
  @androidx.annotation.NonNull
  public final ImageView albumMachineTexture;
  
  /**
   * A ConstraintLayout Group. Changing its visibility changes the visibility of every view it
   * references, so one call toggles several views that are not held here one by one.
   */
  @androidx.annotation.NonNull
  public final Group albumMusicCollect;
  
  @androidx.annotation.NonNull
  public final Guideline albumMusicGuideLineLandVRight;
  
  @androidx.annotation.NonNull
  public final Guideline albumMusicGuideLineLandVTop;
  
  /**
   * Held as a plain View, so the lookup in bind accepts any view class under this id.
   */
  @androidx.annotation.NonNull
  public final View albumPlayerFilmBg;
  
  /**
   * Not looked up by id. bind casts the root itself into this field, so it is the same object that
   * getRoot returns and never a child of it.
   */
  @androidx.annotation.NonNull
  public final DelayConstrainLayout bgLayout;
  
  @androidx.annotation.NonNull
  public final Guideline bottomLine;
  
  @androidx.annotation.NonNull
  public final ConstraintLayout clSeek;
  
  @androidx.annotation.NonNull
  public final AutoPressedLinearLayout clSubscribe;
  
  @androidx.annotation.NonNull
  public final ConstraintLayout contentLayout;
  
  @androidx.annotation.NonNull
  public final ConstraintLayout controlLayout;
  
  @androidx.annotation.NonNull
  public final TextView djText;
  
  /**
   * Holds the ViewStub, not the view it inflates. After inflate() is called on a stub, the stub is
   * replaced in the hierarchy, so this field keeps pointing at the detached stub. The inflated
   * view has to be taken from the return value of inflate().
   */
  @androidx.annotation.NonNull
  public final ViewStub fullLottieAnimationView;
  
  /**
   * Optional like aiLyricLine: null when the tree lacks this guideline.
   */
  @androidx.annotation.Nullable
  public final Guideline horizontalGuideline;
  
  @androidx.annotation.NonNull
  public final ConstraintLayout infoLayout;
  
  /**
   * Optional: bind assigns it without a check, so it may be null while infoLayout is always
   * present.
   */
  @androidx.annotation.Nullable
  public final ConstraintLayout infoLayoutLa;
  
  @androidx.annotation.NonNull
  public final RoundedImageView ivBigAlbum;
  
  @androidx.annotation.NonNull
  public final TVFocusTextView ivHum;
  
  @androidx.annotation.NonNull
  public final TVFocusTextView ivMagicMode;
  
  @androidx.annotation.NonNull
  public final TVFocusTextView ivMagicModeSpeed;
  
  @androidx.annotation.NonNull
  public final TVFocusImageView ivMore;
  
  @androidx.annotation.NonNull
  public final ImageView ivPop;
  
  @androidx.annotation.NonNull
  public final TVFocusTextView ivSpeed;
  
  @androidx.annotation.NonNull
  public final ImageView ivSubscribeTag;
  
  @androidx.annotation.NonNull
  public final AutoPressedLinearLayout llIotConnect;
  
  @androidx.annotation.NonNull
  public final AutoPressedLinearLayout llQualityStartTip;
  
  /**
   * Optional, unlike the required tvAlbumDes, so code that shows the description has to null-check
   * this container before touching it.
   */
  @androidx.annotation.Nullable
  public final ConstraintLayout lyAlbumDes;
  
  @androidx.annotation.NonNull
  public final TextView magicTips;
  
  @androidx.annotation.NonNull
  public final ConstraintLayout notEnterFullV;
  
  /**
   * Another constraint Group, with the same visibility rule as albumMusicCollect.
   */
  @androidx.annotation.NonNull
  public final Group optionCollect;
  
  @androidx.annotation.NonNull
  public final PlayerEffectLyricView playEffectLyricView;
  
  @androidx.annotation.NonNull
  public final CommonRoundImageView playerAlbumIv0;
  
  @androidx.annotation.NonNull
  public final CommonRoundImageView playerAlbumIv1;
  
  @androidx.annotation.NonNull
  public final SafeViewFlipper playerAlbumVf;
  
  @androidx.annotation.NonNull
  public final TVFocusImageView playerBack;
  
  @androidx.annotation.NonNull
  public final TVFocusImageView playerDownloadLv;
  
  @androidx.annotation.NonNull
  public final TVFocusImageView playerLikeLv;
  
  @androidx.annotation.NonNull
  public final TVFocusImageView playerListLv;
  
  /**
   * Required, unlike playerMagicLyric, which has the same type but is filled in only after
   * construction and may be null.
   */
  @androidx.annotation.NonNull
  public final PlayerLyricView playerLyric;
  
  @androidx.annotation.NonNull
  public final TVFocusImageView playerModeLv;
  
  @androidx.annotation.NonNull
  public final TVFocusImageView playerNextLv;
  
  @androidx.annotation.NonNull
  public final KGPlayerSeekbarV60 playerPlayBarSeeker;
  
  @androidx.annotation.NonNull
  public final TVFocusImageView playerPlayLv;
  
  @androidx.annotation.NonNull
  public final TVFocusImageView playerPreLv;
  
  @androidx.annotation.NonNull
  public final TextView playerSingerName;
  
  @androidx.annotation.NonNull
  public final AutoMarqueeTextView playerSongName;
  
  /**
   * Optional counterpart field to the required playerSongName; it may be null.
   */
  @androidx.annotation.Nullable
  public final AutoMarqueeTextView playerSongNameLa;
  
  /**
   * Typed as View, so any view class found under this id satisfies the required check.
   */
  @androidx.annotation.NonNull
  public final View playerTopBar;
  
  @androidx.annotation.NonNull
  public final ImageView playerVipIcon;
  
  /**
   * Optional. It may be null even though playerVipIcon is guaranteed non-null.
   */
  @androidx.annotation.Nullable
  public final ImageView playerVipIconLa;
  
  @androidx.annotation.NonNull
  public final LinearLayout setLayout;
  
  /**
   * Optional guideline, like horizontalGuideline and verticalGuideline.
   */
  @androidx.annotation.Nullable
  public final Guideline topLine;
  
  @androidx.annotation.NonNull
  public final TextView tvAlbumDes;
  
  @androidx.annotation.NonNull
  public final TVFocusTextView tvLyricMode;
  
  @androidx.annotation.NonNull
  public final TVFocusTextView tvPlayerAudioEffect;
  
  @androidx.annotation.NonNull
  public final TVFocusTextView tvPlayerAudioQuality;
  
  @androidx.annotation.NonNull
  public final TextView tvPlayerIotConnect;
  
  @androidx.annotation.NonNull
  public final TextView tvPlayerVipPurchaseTip;
  
  @androidx.annotation.NonNull
  public final TextView tvPop;
  
  @androidx.annotation.NonNull
  public final TextView tvQualityStartBtn;
  
  @androidx.annotation.NonNull
  public final TextView tvQualityStartTip;
  
  @androidx.annotation.NonNull
  public final TextView tvSubscribe;
  
  @androidx.annotation.Nullable
  public final Guideline verticalGuideline;
  
  /**
   * Also a ViewStub, so the replacement rule described for fullLottieAnimationView applies here
   * too.
   */
  @androidx.annotation.NonNull
  public final ViewStub vsLetterDecor;
  
  @androidx.annotation.NonNull
  public final ViewStub vsPlayerEffect;

  /** Optional views of the magic (AI / accompaniment) mode, the gesture tip and the function rows. */
  @androidx.annotation.Nullable
  public PlayerLyricView playerMagicLyric;

  /**
   * Like playerMagicLyric, this field is not final and bind sets it after the constructor. It is
   * null when the tree has no such id, and any caller may overwrite it later.
   */
  @androidx.annotation.Nullable
  public TextView tvMagicLyricTip;

  @androidx.annotation.Nullable
  public TextView tvGestureTip;

  @androidx.annotation.Nullable
  public ImageView ivGestureTip;

  @androidx.annotation.Nullable
  public ConstraintLayout layoutFunction;

  /**
   * Declared as ViewGroup rather than a concrete layout, so any ViewGroup with this id matches. A
   * view that is not a ViewGroup would fail the cast at the assignment in bind.
   */
  @androidx.annotation.Nullable
  public ViewGroup layoutFunctionLand;

  /** The layer under the effect button (tv_lyric_mode), which takes the effect switch click itself. */
  public View effectClickLayer;
  
  /**
   * Only stores its arguments and checks nothing. bind is responsible for passing non-null values
   * wherever the annotations require them. When bind calls it, rootView and bgLayout are the same
   * object.
   */
  private PlayerFragmentBinding(@androidx.annotation.NonNull DelayConstrainLayout rootView,
      @androidx.annotation.Nullable Guideline aiLyricLine,
      @androidx.annotation.NonNull Guideline albumGuideLineHor2,
      @androidx.annotation.NonNull Guideline albumGuideLineVer,
      @androidx.annotation.NonNull Guideline albumGuideLineVer0,
      @androidx.annotation.NonNull ConstraintLayout albumLayout,
      @androidx.annotation.NonNull Guideline albumLongAudioGuideLineLandVLeft,
      @androidx.annotation.NonNull ImageView albumMachine,
      @androidx.annotation.NonNull ImageView albumMachineLight,
      @androidx.annotation.NonNull ImageView albumMachineLightFilter,
      @androidx.annotation.NonNull ConstraintLayout albumMachineLy,
      @androidx.annotation.NonNull ImageView albumMachineShadow,
      @androidx.annotation.NonNull ImageView albumMachineShadow2,
      @androidx.annotation.NonNull ImageView albumMachineTexture,
      @androidx.annotation.NonNull Group albumMusicCollect,
      @androidx.annotation.NonNull Guideline albumMusicGuideLineLandVRight,
      @androidx.annotation.NonNull Guideline albumMusicGuideLineLandVTop,
      @androidx.annotation.NonNull View albumPlayerFilmBg,
      @androidx.annotation.NonNull DelayConstrainLayout bgLayout,
      @androidx.annotation.NonNull Guideline bottomLine,
      @androidx.annotation.NonNull ConstraintLayout clSeek,
      @androidx.annotation.NonNull AutoPressedLinearLayout clSubscribe,
      @androidx.annotation.NonNull ConstraintLayout contentLayout,
      @androidx.annotation.NonNull ConstraintLayout controlLayout, @androidx.annotation.NonNull TextView djText,
      @androidx.annotation.NonNull ViewStub fullLottieAnimationView,
      @androidx.annotation.Nullable Guideline horizontalGuideline,
      @androidx.annotation.NonNull ConstraintLayout infoLayout,
      @androidx.annotation.Nullable ConstraintLayout infoLayoutLa,
      @androidx.annotation.NonNull RoundedImageView ivBigAlbum, @androidx.annotation.NonNull TVFocusTextView ivHum,
      @androidx.annotation.NonNull TVFocusTextView ivMagicMode,
      @androidx.annotation.NonNull TVFocusTextView ivMagicModeSpeed,
      @androidx.annotation.NonNull TVFocusImageView ivMore, @androidx.annotation.NonNull ImageView ivPop,
      @androidx.annotation.NonNull TVFocusTextView ivSpeed,
      @androidx.annotation.NonNull ImageView ivSubscribeTag,
      @androidx.annotation.NonNull AutoPressedLinearLayout llIotConnect,
      @androidx.annotation.NonNull AutoPressedLinearLayout llQualityStartTip,
      @androidx.annotation.Nullable ConstraintLayout lyAlbumDes, @androidx.annotation.NonNull TextView magicTips,
      @androidx.annotation.NonNull ConstraintLayout notEnterFullV, @androidx.annotation.NonNull Group optionCollect,
      @androidx.annotation.NonNull PlayerEffectLyricView playEffectLyricView,
      @androidx.annotation.NonNull CommonRoundImageView playerAlbumIv0,
      @androidx.annotation.NonNull CommonRoundImageView playerAlbumIv1,
      @androidx.annotation.NonNull SafeViewFlipper playerAlbumVf,
      @androidx.annotation.NonNull TVFocusImageView playerBack,
      @androidx.annotation.NonNull TVFocusImageView playerDownloadLv,
      @androidx.annotation.NonNull TVFocusImageView playerLikeLv,
      @androidx.annotation.NonNull TVFocusImageView playerListLv,
      @androidx.annotation.NonNull PlayerLyricView playerLyric,
      @androidx.annotation.NonNull TVFocusImageView playerModeLv,
      @androidx.annotation.NonNull TVFocusImageView playerNextLv,
      @androidx.annotation.NonNull KGPlayerSeekbarV60 playerPlayBarSeeker,
      @androidx.annotation.NonNull TVFocusImageView playerPlayLv,
      @androidx.annotation.NonNull TVFocusImageView playerPreLv, @androidx.annotation.NonNull TextView playerSingerName,
      @androidx.annotation.NonNull AutoMarqueeTextView playerSongName,
      @androidx.annotation.Nullable AutoMarqueeTextView playerSongNameLa,
      @androidx.annotation.NonNull View playerTopBar, @androidx.annotation.NonNull ImageView playerVipIcon,
      @androidx.annotation.Nullable ImageView playerVipIconLa, @androidx.annotation.NonNull LinearLayout setLayout,
      @androidx.annotation.Nullable Guideline topLine, @androidx.annotation.NonNull TextView tvAlbumDes,
      @androidx.annotation.NonNull TVFocusTextView tvLyricMode,
      @androidx.annotation.NonNull TVFocusTextView tvPlayerAudioEffect,
      @androidx.annotation.NonNull TVFocusTextView tvPlayerAudioQuality,
      @androidx.annotation.NonNull TextView tvPlayerIotConnect,
      @androidx.annotation.NonNull TextView tvPlayerVipPurchaseTip, @androidx.annotation.NonNull TextView tvPop,
      @androidx.annotation.NonNull TextView tvQualityStartBtn,
      @androidx.annotation.NonNull TextView tvQualityStartTip,
      @androidx.annotation.NonNull TextView tvSubscribe,
      @androidx.annotation.Nullable Guideline verticalGuideline,
      @androidx.annotation.NonNull ViewStub vsLetterDecor, @androidx.annotation.NonNull ViewStub vsPlayerEffect) {
    this.root = rootView;
    this.aiLyricLine = aiLyricLine;
    this.albumGuideLineHor2 = albumGuideLineHor2;
    this.albumGuideLineVer = albumGuideLineVer;
    this.albumGuideLineVer0 = albumGuideLineVer0;
    this.albumLayout = albumLayout;
    this.albumLongAudioGuideLineLandVLeft = albumLongAudioGuideLineLandVLeft;
    this.albumMachine = albumMachine;
    this.albumMachineLight = albumMachineLight;
    this.albumMachineLightFilter = albumMachineLightFilter;
    this.albumMachineLy = albumMachineLy;
    this.albumMachineShadow = albumMachineShadow;
    this.albumMachineShadow2 = albumMachineShadow2;
    this.albumMachineTexture = albumMachineTexture;
    this.albumMusicCollect = albumMusicCollect;
    this.albumMusicGuideLineLandVRight = albumMusicGuideLineLandVRight;
    this.albumMusicGuideLineLandVTop = albumMusicGuideLineLandVTop;
    this.albumPlayerFilmBg = albumPlayerFilmBg;
    this.bgLayout = bgLayout;
    this.bottomLine = bottomLine;
    this.clSeek = clSeek;
    this.clSubscribe = clSubscribe;
    this.contentLayout = contentLayout;
    this.controlLayout = controlLayout;
    this.djText = djText;
    this.fullLottieAnimationView = fullLottieAnimationView;
    this.horizontalGuideline = horizontalGuideline;
    this.infoLayout = infoLayout;
    this.infoLayoutLa = infoLayoutLa;
    this.ivBigAlbum = ivBigAlbum;
    this.ivHum = ivHum;
    this.ivMagicMode = ivMagicMode;
    this.ivMagicModeSpeed = ivMagicModeSpeed;
    this.ivMore = ivMore;
    this.ivPop = ivPop;
    this.ivSpeed = ivSpeed;
    this.ivSubscribeTag = ivSubscribeTag;
    this.llIotConnect = llIotConnect;
    this.llQualityStartTip = llQualityStartTip;
    this.lyAlbumDes = lyAlbumDes;
    this.magicTips = magicTips;
    this.notEnterFullV = notEnterFullV;
    this.optionCollect = optionCollect;
    this.playEffectLyricView = playEffectLyricView;
    this.playerAlbumIv0 = playerAlbumIv0;
    this.playerAlbumIv1 = playerAlbumIv1;
    this.playerAlbumVf = playerAlbumVf;
    this.playerBack = playerBack;
    this.playerDownloadLv = playerDownloadLv;
    this.playerLikeLv = playerLikeLv;
    this.playerListLv = playerListLv;
    this.playerLyric = playerLyric;
    this.playerModeLv = playerModeLv;
    this.playerNextLv = playerNextLv;
    this.playerPlayBarSeeker = playerPlayBarSeeker;
    this.playerPlayLv = playerPlayLv;
    this.playerPreLv = playerPreLv;
    this.playerSingerName = playerSingerName;
    this.playerSongName = playerSongName;
    this.playerSongNameLa = playerSongNameLa;
    this.playerTopBar = playerTopBar;
    this.playerVipIcon = playerVipIcon;
    this.playerVipIconLa = playerVipIconLa;
    this.setLayout = setLayout;
    this.topLine = topLine;
    this.tvAlbumDes = tvAlbumDes;
    this.tvLyricMode = tvLyricMode;
    this.tvPlayerAudioEffect = tvPlayerAudioEffect;
    this.tvPlayerAudioQuality = tvPlayerAudioQuality;
    this.tvPlayerIotConnect = tvPlayerIotConnect;
    this.tvPlayerVipPurchaseTip = tvPlayerVipPurchaseTip;
    this.tvPop = tvPop;
    this.tvQualityStartBtn = tvQualityStartBtn;
    this.tvQualityStartTip = tvQualityStartTip;
    this.tvSubscribe = tvSubscribe;
    this.verticalGuideline = verticalGuideline;
    this.vsLetterDecor = vsLetterDecor;
    this.vsPlayerEffect = vsPlayerEffect;
  }

  @androidx.annotation.NonNull
  @Override
  public DelayConstrainLayout getRoot() {
    return root;
  }

  @androidx.annotation.NonNull
  public static PlayerFragmentBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes attachToRoot false, so the parent only supplies layout params. When
   * attachToParent is true, the root is added afterwards with addView. Passing true with a null
   * parent fails with a NullPointerException at addView, before any binding happens.
   */
  @androidx.annotation.NonNull
  public static PlayerFragmentBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auto_player_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths finish here, so the required-view checks and the exception below apply to
    // them as well.
    return bind(root);
  }

  /**
   * Looks up each view by id with ViewBindings.findChildViewById, which searches the root's
   * children and returns null when nothing matches. Required views are checked in declaration
   * order, and the first null ends the labeled block so the method throws. Example: in a tree with
   * every view except tv_pop, the lookups succeed through tv_player_vip_purchase_tip. Then id
   * becomes R.id.tv_pop, that lookup returns null, and the exception names tv_pop.
   */
  @androidx.annotation.NonNull
  public static PlayerFragmentBinding bind(@androidx.annotation.NonNull View rootView) {
    // A missing required view breaks out with its id; optional views may stay null.
    int id;
    // id is assigned just before each required lookup and never for optional ones, so after a
    // break it holds exactly the id that failed. Every break follows such an assignment, which is
    // why the compiler accepts reading id after the block.
    missingId: {
      // Optional: looked up directly and without touching id, so a null here never stops binding.
      // The generic lookup is cast to Guideline at this assignment, so a view of another class
      // under the same id throws ClassCastException instead of yielding null.
      Guideline aiLyricLine = ViewBindings.findChildViewById(rootView, R.id.ai_lyric_line);

      // First required check. From here on, each required view follows the same pattern of setting
      // id, looking up, and breaking on null.
      id = R.id.album_guide_line_hor2;
      Guideline albumGuideLineHor2 = ViewBindings.findChildViewById(rootView, id);
      if (albumGuideLineHor2 == null) {
        break missingId;
      }

      id = R.id.album_guide_line_ver;
      Guideline albumGuideLineVer = ViewBindings.findChildViewById(rootView, id);
      if (albumGuideLineVer == null) {
        break missingId;
      }

      id = R.id.album_guide_line_ver0;
      Guideline albumGuideLineVer0 = ViewBindings.findChildViewById(rootView, id);
      if (albumGuideLineVer0 == null) {
        break missingId;
      }

      id = R.id.album_layout;
      ConstraintLayout albumLayout = ViewBindings.findChildViewById(rootView, id);
      if (albumLayout == null) {
        break missingId;
      }

      id = R.id.album_long_audio_guide_line_land_v_left;
      Guideline albumLongAudioGuideLineLandVLeft = ViewBindings.findChildViewById(rootView, id);
      if (albumLongAudioGuideLineLandVLeft == null) {
        break missingId;
      }

      id = R.id.album_machine;
      ImageView albumMachine = ViewBindings.findChildViewById(rootView, id);
      if (albumMachine == null) {
        break missingId;
      }

      id = R.id.album_machine_light;
      ImageView albumMachineLight = ViewBindings.findChildViewById(rootView, id);
      if (albumMachineLight == null) {
        break missingId;
      }

      id = R.id.album_machine_light_filter;
      ImageView albumMachineLightFilter = ViewBindings.findChildViewById(rootView, id);
      if (albumMachineLightFilter == null) {
        break missingId;
      }

      id = R.id.album_machine_ly;
      ConstraintLayout albumMachineLy = ViewBindings.findChildViewById(rootView, id);
      if (albumMachineLy == null) {
        break missingId;
      }

      id = R.id.album_machine_shadow;
      ImageView albumMachineShadow = ViewBindings.findChildViewById(rootView, id);
      if (albumMachineShadow == null) {
        break missingId;
      }

      id = R.id.album_machine_shadow2;
      ImageView albumMachineShadow2 = ViewBindings.findChildViewById(rootView, id);
      if (albumMachineShadow2 == null) {
        break missingId;
      }

      id = R.id.album_machine_texture;
      ImageView albumMachineTexture = ViewBindings.findChildViewById(rootView, id);
      if (albumMachineTexture == null) {
        break missingId;
      }

      id = R.id.album_music_collect;
      Group albumMusicCollect = ViewBindings.findChildViewById(rootView, id);
      if (albumMusicCollect == null) {
        break missingId;
      }

      id = R.id.album_music_guide_line_land_v_right;
      Guideline albumMusicGuideLineLandVRight = ViewBindings.findChildViewById(rootView, id);
      if (albumMusicGuideLineLandVRight == null) {
        break missingId;
      }

      id = R.id.album_music_guide_line_land_v_top;
      Guideline albumMusicGuideLineLandVTop = ViewBindings.findChildViewById(rootView, id);
      if (albumMusicGuideLineLandVTop == null) {
        break missingId;
      }

      id = R.id.album_player_film_bg;
      View albumPlayerFilmBg = ViewBindings.findChildViewById(rootView, id);
      if (albumPlayerFilmBg == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because findChildViewById only looks through
      // the children. A root of any other class throws ClassCastException here, outside the
      // missing-view handling.
      DelayConstrainLayout bgLayout = (DelayConstrainLayout) rootView;

      id = R.id.bottom_line;
      Guideline bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.cl_seek;
      ConstraintLayout clSeek = ViewBindings.findChildViewById(rootView, id);
      if (clSeek == null) {
        break missingId;
      }

      id = R.id.cl_subscribe;
      AutoPressedLinearLayout clSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (clSubscribe == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.control_layout;
      ConstraintLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.dj_text;
      TextView djText = ViewBindings.findChildViewById(rootView, id);
      if (djText == null) {
        break missingId;
      }

      // A ViewStub is only findable until it has been inflated, since inflation removes it from
      // its parent. Calling bind on a tree where this stub was already inflated fails at this
      // check.
      id = R.id.full_lottie_animation_view;
      ViewStub fullLottieAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (fullLottieAnimationView == null) {
        break missingId;
      }

      // Optional lookups sit between the required ones in declaration order but never change id.
      // They cannot change which id a later failure reports.
      Guideline horizontalGuideline = ViewBindings.findChildViewById(rootView, R.id.horizontal_guideline);

      id = R.id.info_layout;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      // Optional. A null result is passed on to the constructor as is.
      ConstraintLayout infoLayoutLa = ViewBindings.findChildViewById(rootView, R.id.info_layout_la);

      id = R.id.iv_big_album;
      RoundedImageView ivBigAlbum = ViewBindings.findChildViewById(rootView, id);
      if (ivBigAlbum == null) {
        break missingId;
      }

      id = R.id.iv_hum;
      TVFocusTextView ivHum = ViewBindings.findChildViewById(rootView, id);
      if (ivHum == null) {
        break missingId;
      }

      id = R.id.iv_magic_mode;
      TVFocusTextView ivMagicMode = ViewBindings.findChildViewById(rootView, id);
      if (ivMagicMode == null) {
        break missingId;
      }

      id = R.id.iv_magic_mode_speed;
      TVFocusTextView ivMagicModeSpeed = ViewBindings.findChildViewById(rootView, id);
      if (ivMagicModeSpeed == null) {
        break missingId;
      }

      id = R.id.iv_more;
      TVFocusImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_pop;
      ImageView ivPop = ViewBindings.findChildViewById(rootView, id);
      if (ivPop == null) {
        break missingId;
      }

      id = R.id.iv_speed;
      TVFocusTextView ivSpeed = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeed == null) {
        break missingId;
      }

      id = R.id.iv_subscribe_tag;
      ImageView ivSubscribeTag = ViewBindings.findChildViewById(rootView, id);
      if (ivSubscribeTag == null) {
        break missingId;
      }

      id = R.id.ll_iot_connect;
      AutoPressedLinearLayout llIotConnect = ViewBindings.findChildViewById(rootView, id);
      if (llIotConnect == null) {
        break missingId;
      }

      id = R.id.ll_quality_start_tip;
      AutoPressedLinearLayout llQualityStartTip = ViewBindings.findChildViewById(rootView, id);
      if (llQualityStartTip == null) {
        break missingId;
      }

      // Optional, so it may be null while tvAlbumDes below must exist.
      ConstraintLayout lyAlbumDes = ViewBindings.findChildViewById(rootView, R.id.ly_album_des);

      id = R.id.magic_tips;
      TextView magicTips = ViewBindings.findChildViewById(rootView, id);
      if (magicTips == null) {
        break missingId;
      }

      id = R.id.not_enter_full_v;
      ConstraintLayout notEnterFullV = ViewBindings.findChildViewById(rootView, id);
      if (notEnterFullV == null) {
        break missingId;
      }

      id = R.id.option_collect;
      Group optionCollect = ViewBindings.findChildViewById(rootView, id);
      if (optionCollect == null) {
        break missingId;
      }

      id = R.id.play_effect_lyric_view;
      PlayerEffectLyricView playEffectLyricView = ViewBindings.findChildViewById(rootView, id);
      if (playEffectLyricView == null) {
        break missingId;
      }

      id = R.id.player_album_iv0;
      CommonRoundImageView playerAlbumIv0 = ViewBindings.findChildViewById(rootView, id);
      if (playerAlbumIv0 == null) {
        break missingId;
      }

      id = R.id.player_album_iv1;
      CommonRoundImageView playerAlbumIv1 = ViewBindings.findChildViewById(rootView, id);
      if (playerAlbumIv1 == null) {
        break missingId;
      }

      id = R.id.player_album_vf;
      SafeViewFlipper playerAlbumVf = ViewBindings.findChildViewById(rootView, id);
      if (playerAlbumVf == null) {
        break missingId;
      }

      id = R.id.player_back;
      TVFocusImageView playerBack = ViewBindings.findChildViewById(rootView, id);
      if (playerBack == null) {
        break missingId;
      }

      id = R.id.player_download_lv;
      TVFocusImageView playerDownloadLv = ViewBindings.findChildViewById(rootView, id);
      if (playerDownloadLv == null) {
        break missingId;
      }

      id = R.id.player_like_lv;
      TVFocusImageView playerLikeLv = ViewBindings.findChildViewById(rootView, id);
      if (playerLikeLv == null) {
        break missingId;
      }

      id = R.id.player_list_lv;
      TVFocusImageView playerListLv = ViewBindings.findChildViewById(rootView, id);
      if (playerListLv == null) {
        break missingId;
      }

      id = R.id.player_lyric;
      PlayerLyricView playerLyric = ViewBindings.findChildViewById(rootView, id);
      if (playerLyric == null) {
        break missingId;
      }

      id = R.id.player_mode_lv;
      TVFocusImageView playerModeLv = ViewBindings.findChildViewById(rootView, id);
      if (playerModeLv == null) {
        break missingId;
      }

      id = R.id.player_next_lv;
      TVFocusImageView playerNextLv = ViewBindings.findChildViewById(rootView, id);
      if (playerNextLv == null) {
        break missingId;
      }

      // A required custom seek bar. A view under this id of a different class would throw
      // ClassCastException here rather than break out.
      id = R.id.player_play_bar_seeker;
      KGPlayerSeekbarV60 playerPlayBarSeeker = ViewBindings.findChildViewById(rootView, id);
      if (playerPlayBarSeeker == null) {
        break missingId;
      }

      id = R.id.player_play_lv;
      TVFocusImageView playerPlayLv = ViewBindings.findChildViewById(rootView, id);
      if (playerPlayLv == null) {
        break missingId;
      }

      id = R.id.player_pre_lv;
      TVFocusImageView playerPreLv = ViewBindings.findChildViewById(rootView, id);
      if (playerPreLv == null) {
        break missingId;
      }

      id = R.id.player_singer_name;
      TextView playerSingerName = ViewBindings.findChildViewById(rootView, id);
      if (playerSingerName == null) {
        break missingId;
      }

      id = R.id.player_song_name;
      AutoMarqueeTextView playerSongName = ViewBindings.findChildViewById(rootView, id);
      if (playerSongName == null) {
        break missingId;
      }

      // Optional, so its absence never triggers the exception, while player_song_name above does.
      AutoMarqueeTextView playerSongNameLa = ViewBindings.findChildViewById(rootView, R.id.player_song_name_la);

      id = R.id.player_top_bar;
      View playerTopBar = ViewBindings.findChildViewById(rootView, id);
      if (playerTopBar == null) {
        break missingId;
      }

      id = R.id.player_vip_icon;
      ImageView playerVipIcon = ViewBindings.findChildViewById(rootView, id);
      if (playerVipIcon == null) {
        break missingId;
      }

      // Optional, like player_song_name_la.
      ImageView playerVipIconLa = ViewBindings.findChildViewById(rootView, R.id.player_vip_icon_la);

      id = R.id.set_layout;
      LinearLayout setLayout = ViewBindings.findChildViewById(rootView, id);
      if (setLayout == null) {
        break missingId;
      }

      // Optional guideline, fetched without updating id.
      Guideline topLine = ViewBindings.findChildViewById(rootView, R.id.top_line);

      id = R.id.tv_album_des;
      TextView tvAlbumDes = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumDes == null) {
        break missingId;
      }

      id = R.id.tv_lyric_mode;
      TVFocusTextView tvLyricMode = ViewBindings.findChildViewById(rootView, id);
      if (tvLyricMode == null) {
        break missingId;
      }

      id = R.id.tv_player_audio_effect;
      TVFocusTextView tvPlayerAudioEffect = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerAudioEffect == null) {
        break missingId;
      }

      id = R.id.tv_player_audio_quality;
      TVFocusTextView tvPlayerAudioQuality = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerAudioQuality == null) {
        break missingId;
      }

      id = R.id.tv_player_iot_connect;
      TextView tvPlayerIotConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerIotConnect == null) {
        break missingId;
      }

      id = R.id.tv_player_vip_purchase_tip;
      TextView tvPlayerVipPurchaseTip = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerVipPurchaseTip == null) {
        break missingId;
      }

      id = R.id.tv_pop;
      TextView tvPop = ViewBindings.findChildViewById(rootView, id);
      if (tvPop == null) {
        break missingId;
      }

      id = R.id.tv_quality_start_btn;
      TextView tvQualityStartBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvQualityStartBtn == null) {
        break missingId;
      }

      id = R.id.tv_quality_start_tip;
      TextView tvQualityStartTip = ViewBindings.findChildViewById(rootView, id);
      if (tvQualityStartTip == null) {
        break missingId;
      }

      id = R.id.tv_subscribe;
      TextView tvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribe == null) {
        break missingId;
      }

      // Last optional lookup before the two required stubs.
      Guideline verticalGuideline = ViewBindings.findChildViewById(rootView, R.id.vertical_guideline);

      // Required even though it is a stub. As with full_lottie_animation_view, binding a tree
      // after this stub was inflated fails here.
      id = R.id.vs_letter_decor;
      ViewStub vsLetterDecor = ViewBindings.findChildViewById(rootView, id);
      if (vsLetterDecor == null) {
        break missingId;
      }

      id = R.id.vs_player_effect;
      ViewStub vsPlayerEffect = ViewBindings.findChildViewById(rootView, id);
      if (vsPlayerEffect == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded. rootView is cast again to the root type
      // and passed alongside bgLayout, which holds the same object.
      PlayerFragmentBinding binding = new PlayerFragmentBinding((DelayConstrainLayout) rootView, aiLyricLine,
          albumGuideLineHor2, albumGuideLineVer, albumGuideLineVer0, albumLayout,
          albumLongAudioGuideLineLandVLeft, albumMachine, albumMachineLight, albumMachineLightFilter,
          albumMachineLy, albumMachineShadow, albumMachineShadow2, albumMachineTexture,
          albumMusicCollect, albumMusicGuideLineLandVRight, albumMusicGuideLineLandVTop,
          albumPlayerFilmBg, bgLayout, bottomLine, clSeek, clSubscribe, contentLayout,
          controlLayout, djText, fullLottieAnimationView, horizontalGuideline, infoLayout,
          infoLayoutLa, ivBigAlbum, ivHum, ivMagicMode, ivMagicModeSpeed, ivMore, ivPop, ivSpeed,
          ivSubscribeTag, llIotConnect, llQualityStartTip, lyAlbumDes, magicTips, notEnterFullV,
          optionCollect, playEffectLyricView, playerAlbumIv0, playerAlbumIv1, playerAlbumVf,
          playerBack, playerDownloadLv, playerLikeLv, playerListLv, playerLyric, playerModeLv,
          playerNextLv, playerPlayBarSeeker, playerPlayLv, playerPreLv, playerSingerName,
          playerSongName, playerSongNameLa, playerTopBar, playerVipIcon, playerVipIconLa, setLayout,
          topLine, tvAlbumDes, tvLyricMode, tvPlayerAudioEffect, tvPlayerAudioQuality,
          tvPlayerIotConnect, tvPlayerVipPurchaseTip, tvPop, tvQualityStartBtn, tvQualityStartTip,
          tvSubscribe, verticalGuideline, vsLetterDecor, vsPlayerEffect);
      // The non-final fields are filled after construction with unchecked lookups, so each stays
      // null when its id is absent. Nothing in these lines can reach the exception below.
      binding.playerMagicLyric = ViewBindings.findChildViewById(rootView, R.id.player_magic_lyric);
      binding.tvMagicLyricTip = ViewBindings.findChildViewById(rootView, R.id.tv_magic_lyric_tip);
      binding.tvGestureTip = ViewBindings.findChildViewById(rootView, R.id.tv_gesture_tip);
      binding.ivGestureTip = ViewBindings.findChildViewById(rootView, R.id.iv_gesture_tip);
      binding.layoutFunction = ViewBindings.findChildViewById(rootView, R.id.layout_function);
      binding.layoutFunctionLand = ViewBindings.findChildViewById(rootView, R.id.layout_function_land);
      // effectClickLayer carries no nullability annotation, yet it is looked up the same way and
      // is null when the tree has no child with effect_click_layer.
      binding.effectClickLayer = ViewBindings.findChildViewById(rootView, R.id.effect_click_layer);
      return binding;
    }
    // Reached only through a break, so id holds the first required id that failed in check order;
    // any later missing views are not reported. getResourceName turns the id into its full
    // package:type/entry name, so in the tv_pop example the message ends with id/tv_pop.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding either returns a complete instance or throws, so callers never receive a partly
    // built binding. A broken layout fails here at bind time instead of at some later field
    // access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
