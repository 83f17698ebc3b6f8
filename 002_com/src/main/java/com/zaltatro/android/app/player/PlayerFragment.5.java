package com.zaltatro.android.app.player;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.dialog.common.listener.ConfirmDialogListener;
import com.zaltatro.android.app.dialog.songinfo.SongInfoDialog;
import com.zaltatro.android.app.dialog.songinfo.SongMenuDialog;
import com.zaltatro.android.app.player.widget.MenuPanel;
import com.zaltatro.android.app.player.widget.NewSwitchScrollView;
import com.zaltatro.android.app.player.widget.TipPopupWindow;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.common.base.PlayerCard;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.common.module.dlna.DlnaDevice;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.TimeFormatUtil;
import com.zaltatro.common.volley.VolleyError;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.framework.database.KGMusicCursorParser;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.name.parser.DisplayNameParser;
import com.zaltatro.framework.playlist.cloud.CloudPlaylistManager;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PlayerFragment extends DelegateFragment implements View.OnClickListener, PlayerCard.OnCardChangeListener {
  private static final int MSG_SET_DOWNLOADSTATE = 2;

  private static final int MSG_UPDATE_SONG_INFO = 3;

  private static LyricHolderService lyricView;

  private TipPopupWindow fadeInPanel = null;

  private TipPopupWindow fadeOutPanel = null;

  private static int clickCount = 0;

  private boolean favoriteRequested = false;

  private boolean favoriteChecked = false;

  private boolean isLyricShown = false;

  private com.zaltatro.common.widget.KGSeekBar progressBar;

  private int currentLyricRow = 0;

  private PlaylistDialog playQueueView;

  private PlayModeDialog lyricHandlerOwner;

  private ModeListener lyricModel;

  private ImageButton enlargeButton;

  private ImageButton lyricSizeIncreaseButton;

  private String currentLyric = "";

  private String currentSinger = "";

  private PlaybackHandler handler;

  private ProgressHandler progressHandler;

  private SongInfoDialog apDialogHolder;

  private SongMenuDialog apDialogHolder2;

  private MenuHolder menuHolder;

  private PlayerStateReceiver playerReceiver;

  private String currentDisplayName;

  private String currentHash2;

  private int lyricMode = 2;

  private String currentAlbumPath;

  private View rootView;

  private int bufferPercent = 0;
  /**
   * An empty array used only as the monitor for bufferPercent updates.
   */
  private byte[] bufferLock = new byte[]{};

  private int dlnaSearchState = 0;
  /**
   * An empty array used only as the monitor for dlnaSearchState updates.
   */
  private byte[] dlnaLock = new byte[]{};

  /**
   * Payload of MSG_UPDATE_SONG_INFO: the song record and the save path chosen for it.
   */
  static class DownloadInfo {
    public KGMusic music;
    public String channelName;
  }

  final class ControlPanel {
    View container;
    KGSeekBar seekBar;
    MenuPanel menuPanel;
    View bottomPanel;
    View bottomPanel2;
    View firstView;

    public void setAllVisibility(int visibility, View... views) {
      for (View view : views) {
        view.setVisibility(visibility);
      }
    }
  }

  ControlPanel bottomBar;
  private NewSwitchScrollView scrollView;

  private View playbackBgView;

  private ImageView avatarView;

  private ImageView addToPlaylistIcon;

  private ImageView colorIcon4;

  private ImageView backgroundImage;

  private ImageView colorIcon2;

  private ImageView albumCover;

  private TextView currentTimeView;

  private HeaderViews headerViews;

  static class ProgressInfo {
    int progress;
    int endPosition;
    String currentTime;
    String totalTime;
  }

  private LinkedHashMap<String, DlnaDevice> dlnaDevices;

  /**
   * Toggles between play and pause, or starts playing the queue.
   */
  private void togglePlayback() {
    // The checks run in priority order. Loading mode blocks everything, an empty queue is rebuilt,
    // then pause, resume and start-from-queue are tried in turn.
    if (PlaybackServiceUtil.isInitialized()) {
      if (PlaybackServiceUtil.isInLoadingMode()) { // 处于loading状态
        showToast(R.string.show_tips_on_loading_mode);
      } else if (PlaybackServiceUtil.isQueueEmpty()) {
        // 如果当前队列为空，则刷新队列
        PlaybackServiceUtil
                .setMusicType(0);
        // 且初始化队列
        PlaybackServiceUtil.reloadQueueAfterScan(true);
      } else if (PlaybackServiceUtil.isPlaying()) {
        if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
          showToast(R.string.info_play_dlan_pause);
        }
        // 正在播放则暂停
        PlaybackServiceUtil.pause();
      } else if (PlaybackServiceUtil.isDataSourcePrepared()) {
        // 如果已prepare过则恢复播放
        if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
          showToast(R.string.info_play_dlan_play);
        }
        // 如果是暂停则恢复播放
        PlaybackServiceUtil.play();
      } else if (PlaybackServiceUtil.isNetPlay() && PlaybackServiceUtil.isOnFirstBuffering()) {
        // 网络歌曲首次缓冲中，不处理
      } else if (PlaybackServiceUtil.isPlayChannelMusic()) {
        // 电台歌曲不处理
      } else {
        // With no current song the queue starts at index 0. Otherwise playback restarts from the
        // service's current play position.
        if (PlaybackServiceUtil.getCurKGSong() == null) {
          PlaybackServiceUtil.playAll(getApplicationContext(),
                  PlaybackServiceUtil.getQueue(), 0, 0);
        } else {
          PlaybackServiceUtil.playAll(getApplicationContext(),
                  PlaybackServiceUtil.getQueue(),
                  PlaybackServiceUtil.getPlayPos(), 0);
        }
      }
    }
  }

  /**
   * 点击下一首
   */
  private void playNextTrack() {
    // Each tap bumps this counter under bufferLock. The worker thread below plays the next track
    // only if no later tap has changed the counter by the time it reads it, so a burst of taps
    // does not queue one skip per tap.
    synchronized (bufferLock) {
      bufferPercent++;
    }
    if(PlaybackServiceUtil.isUsingDLNAPlayer()){
      showToast(R.string.info_play_dlan_next);
    }
    final int curNextCond = bufferPercent;

    new Thread(new Runnable() {
      @Override
      public void run() {
        int nextCond = bufferPercent;
        if (curNextCond == nextCond) {
          playNext();
          // The counter only grows, so it turns negative only after int overflow. It is then reset
          // to 0.
          if (nextCond < 0) {
            bufferPercent = 0;
          }
        }
      }
    }).start();
  }

  /**
   * 点击上一首
   */
  private void playPreviousTrack() {
    // Same tap-counting scheme as playNextTrack, but using dlnaSearchState under dlnaLock.
    synchronized (dlnaLock) {
      dlnaSearchState++;
    }
    if(PlaybackServiceUtil.isUsingDLNAPlayer()){
      showToast(R.string.info_play_dlan_last);
    }
    final int curPreCond = dlnaSearchState;
    new Thread(new Runnable() {
      @Override
      public void run() {
        int preCond = dlnaSearchState;
        if (curPreCond == preCond) {
          playPrevious();
          if (preCond < 0) {
            bufferPercent = 0;
          }
        }
      }
    }).start();
  }

  private void playPrevious() {
    if (PlaybackServiceUtil.isInitialized()) {
      PlaybackServiceUtil.previous();
    }
  }

  private void playNext() {
    if (PlaybackServiceUtil.isInitialized()) {
      PlaybackServiceUtil.next();
    }
    if (scrollView != null) {
      scrollView.setCanScrollNext(true);
    }
  }

  boolean isCurrentDownloaded() {
    if (PlaybackServiceUtil.isInitialized()) {
      String hashValue = PlaybackServiceUtil.getCurrentHashvalue();
      if (!TextUtils.isEmpty(hashValue)) {
        KGMusic kgMusic = KGMusicCursorParser.getByHash(hashValue);

        if (kgMusic != null) {
          if (kgMusic.getMusicId() > 0) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * @param flag true 可下载 false 不可下载
   */
  private void setDownloadButtonState(boolean flag) {
    // Only the enabled flag and icon change. If decoding the icon runs out of memory, the error is
    // swallowed so the enabled state still applies.
    if (flag) {
      headerViews.downloadButton.setEnabled(true);
      try {
        headerViews.downloadButton
            .setImageResource(R.drawable.kg_ic_player_menu_download_big_normal);
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
      }
    } else {
      headerViews.downloadButton.setEnabled(false);
      try {
        headerViews.downloadButton.setImageResource(R.drawable.kg_ic_player_menu_downloaded_big);
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 通过当前播放的hash值找到相应的KGMusic，然后发消息更新 <li>{@link #MSG_UPDATE_SONG_INFO}
   */
  private void sendSongInfoMessage() {
    String musicHash = PlaybackServiceUtil.getCurrentHashvalue();
    if (!TextUtils.isEmpty(musicHash)) {
      // 根据当前hash获取KGMusic
      KGMusic kgMusic = KGMusicCursorParser.getByHash(musicHash);
      if (kgMusic != null) {
        // Pending MSG_UPDATE_SONG_INFO messages are dropped first, so only the newest song info
        // reaches the UI handler.
        getUiHandler().removeMessages(MSG_UPDATE_SONG_INFO);
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.music = kgMusic;
        // Channel music resolves to the channel path; everything else uses the default path.
        downloadInfo.channelName = (PlaybackServiceUtil.isPlayChannelMusic()
            ? PathConstants.CHANNEL_PATH
            : PathConstants.DEFAULT_PATH);
        getUiHandler().obtainMessage(MSG_UPDATE_SONG_INFO, downloadInfo)
            .sendToTarget();
      }
    }
  }

  /**
   * 更新下载状态
   */
  private void updateDownloadStatus() {
    String hashValue = PlaybackServiceUtil.getCurrentHashvalue();
    KGMusic music = KGMusicCursorParser.getByHash(hashValue);
    // A stored KGMusic with a positive music id counts as downloaded, and true is posted. A
    // missing record or an id of 0 or below posts false.
    if (music != null && music.getMusicId() > 0) {
      getUiHandler().removeMessages(MSG_SET_DOWNLOADSTATE);
      getUiHandler().obtainMessage(MSG_SET_DOWNLOADSTATE, true).sendToTarget();
    } else {
      getUiHandler().removeMessages(MSG_SET_DOWNLOADSTATE);
      getUiHandler().obtainMessage(MSG_SET_DOWNLOADSTATE, false).sendToTarget();
    }
  }

  private void shareCurrentSong() {
    // The guards run in this order: network, then the online switch, then service state. Each one
    // returns without sharing.
    if (!NetworkUtil.isNetworkAvailable(getContext().getApplicationContext())) {
      showToast(R.string.no_network);
      return;
    }
    if (!AppConfig.isOnlineEnabled()) {
      NetworkUtil.showEnableOnlineDialog(getContext());
      return;
    }
    if (PlaybackServiceUtil.isInitialized()) {
      // With no audio id (-1) and no hash there is nothing to identify the song, so no share
      // happens.
      if (PlaybackServiceUtil.getAudioId() == -1L
          && TextUtils.isEmpty(PlaybackServiceUtil
          .getHashvalue())) {
        return;
      }
      String displayName = PlaybackServiceUtil.getDisplayName();

      // The parser result is read as [0] artist and [1] song name.
      String[] displayNames = DisplayNameParser.getInstance(getContext()).parse(displayName);
      String artistName = displayNames[0];
      String songName = displayNames[1];
      ShareSong shareSong = new ShareSong();
      shareSong.playPage = false;
      shareSong.fileName = PlaybackServiceUtil.getDisplayName();
      shareSong.artistName = artistName;
      shareSong.trackName = songName;
      shareSong.hashValue = PlaybackServiceUtil.getHashvalue();
      shareSong.duration = PlaybackServiceUtil.getDuration();
      shareSong.source = "播放页";
      shareSong.audioId = PlaybackServiceUtil.getAudioId();

      if (PlaybackServiceUtil.isPlayChannelMusic()) {
        if ("有声".equals(PlaybackServiceUtil
            .getCurrentPlayChannel().getCategory())) {
          BackgroundServiceUtil.trace(new EasyTraceTask(
              getApplicationContext(),
              EasyTraceEvent.CLICK_FM_AUDIO_RADIO_SHARE));
        } else if ("名人".equals(PlaybackServiceUtil
            .getCurrentPlayChannel().getCategory())) {
          BackgroundServiceUtil.trace(new EasyTraceTask(
              getApplicationContext(),
              EasyTraceEvent.CLICK_FM_FAMOUS_PERSON_SHARE));
        }

        if (!TextUtils.isEmpty(PlaybackServiceUtil.getCurKGSong().getImageUrl())) {
          shareSong.albumName = PlaybackServiceUtil.getCurKGSong().getImageUrl();
          shareSong.bitrate = PlaybackServiceUtil
              .getCurrentPlayChannel().getChannelName();
          com.zaltatro.common.volley.toolbox.f imageLoader = new com.zaltatro.common.volley.toolbox.f(
              this.getActivity(), "fm_radio_image");

          // The listener ignores both callbacks. Only a bitmap the loader returns right away is
          // attached, so an image that arrives later is not shared.
          com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer response = imageLoader.a(
              shareSong.albumName, new com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
                }
              });
          Bitmap bitmap = response.getBitmap();
          if (bitmap != null) {
            shareSong.hasImage = true;
            shareSong.image = bitmap;
          }
        }
      }
      ShareSongConverter.share(this.getActivity(), shareSong);


    }
  }

  void addCurrentToPlaylist() {
    if (!PlaybackServiceUtil.isInitialized()) {
      return;
    }
    String hashValue = PlaybackServiceUtil.getHashvalue();
    KGMusic music = KGMusicCursorParser.getByHash(hashValue);
    List<KGMusic> tempPlayList = new ArrayList<KGMusic>();
    // The list is only passed on when the lookup found a song.
    tempPlayList.add(music);
    if (music != null) {
      CloudPlaylistManager.getInstance().addSongs(this, tempPlayList, 0L);
    }
  }



  private void showCurrentFileInfo() {
    if (PlaybackServiceUtil.isInitialized()) {
      KGFile currentTrack = PlaybackServiceUtil.getInnerKGFile();
      if (currentTrack == null) {
        return;
      }
      CommonActionHelper.showFileInfo(currentTrack, this);
    }
  }

  private float[] computeLyricTextSizes(float fontSize, float rowHeight) {
    // Default result: 24 for text and 12 for the second value. It is returned unchanged when
    // either input is outside its accepted range.
    float[] sizes = new float[]{24, 12};

    if ((fontSize > 30) || (fontSize < 18)) {
      return sizes;
    }
    if ((rowHeight > 15) || (rowHeight < 9)) {
      return sizes;
    }
    // fontSize is truncated before matching. For example, 22.7 gives {22, 11}. In-range sizes with
    // no case keep 24.
    switch ((int) fontSize) {
      case 18:
        sizes[0] = 18.0F;
        break;
      case 19:
        sizes[0] = 19.0F;
        break;
      case 20:
        sizes[0] = 20.0F;
        break;
      case 21:
        sizes[0] = 21.0F;
        break;
      case 22:
        sizes[0] = 22.0F;
        break;
      case 23:
        sizes[0] = 23.0F;
        break;
      case 24:
        sizes[0] = 24.0F;
        break;
      case 25:
        sizes[0] = 25.0F;
        break;
      case 26:
        sizes[0] = 26.0F;
        break;
      case 27:
        sizes[0] = 27.0F;
        break;
      case 28:
        sizes[0] = 28.0F;
        break;
      case 16:
        sizes[0] = 16.0F;
        break;
      case 17:
        sizes[0] = 17.0F;
    }


    // The second value is always half the first.
    sizes[1] = (sizes[0] * 0.5F);
    return sizes;
  }

  /**
   * 设置字体按钮是否可用
   */
  private void updateFontButtons(float fontSize) {
    // At 30 or above, lyricSizeIncreaseButton is disabled. At 18 or below, enlargeButton is
    // disabled. Between the two, both are enabled.
    if (fontSize >= 30) {
      lyricSizeIncreaseButton.setEnabled(false);
      enlargeButton.setEnabled(true);
    } else if (fontSize <= 18) {
      lyricSizeIncreaseButton.setEnabled(true);
      enlargeButton.setEnabled(false);
    } else {
      lyricSizeIncreaseButton.setEnabled(true);
      enlargeButton.setEnabled(true);
    }
  }

  private void setLyricColor(int color) {
    ConfigManager.getInstance().setLyricColor(color);
    lyricView.setLyricColor(color);
    updateColorSelection(color);
  }

  private void updateColorSelection(int color) {
    albumCover.setImageDrawable(null);
    colorIcon2.setImageDrawable(null);
    backgroundImage.setImageDrawable(null);
    colorIcon4.setImageDrawable(null);
    addToPlaylistIcon.setImageDrawable(null);
    avatarView.setImageDrawable(null);
    // Only the six colors accepted by validLyricColor get a check mark. Any other value leaves all
    // six icons cleared.
    if (color == -9508787) {
      albumCover.setImageResource(R.drawable.ic_player_lyric_color_submenu_item_selected);
    } else if (color == -39579) {
      colorIcon2.setImageResource(R.drawable.ic_player_lyric_color_submenu_item_selected);
    } else if (color == -196843) {
      backgroundImage.setImageResource(R.drawable.ic_player_lyric_color_submenu_item_selected);
    } else if (color == -24252) {
      colorIcon4.setImageResource(R.drawable.ic_player_lyric_color_submenu_item_selected);
    } else if (color == -12788767) {
      addToPlaylistIcon.setImageResource(R.drawable.ic_player_lyric_color_submenu_item_selected);
    } else if (color == -3385102) {
      avatarView.setImageResource(R.drawable.ic_player_lyric_color_submenu_item_selected);
    }
  }

  private int validLyricColor(int color) {
    int targetColor = color;
    // Any color outside the six listed values falls back to -196843, which updateColorSelection
    // marks on backgroundImage.
    if ((color != -9508787) && (color != -39579) && (color != -196843)
        && (color != -24252) && (color != -12788767) && (color != -3385102)) {
      targetColor = -196843;
    }
    return targetColor;
  }

  private void applyLyricStyle(float fontSize, float rowHeight) {
    // The new sizes are persisted before the view is updated, so the saved config matches what is
    // drawn.
    ConfigManager.getInstance().setLyricRowMargin(rowHeight);
    ConfigManager.getInstance().setLyricTextSize(fontSize);
    lyricView.setRowMargin(PlayerReceiver.getRowMarginPx(getContext(), rowHeight));
    lyricView.setTextSize(PlayerReceiver.getTextSizePx(getContext(), fontSize));
    long oldLyricOffset = PlaybackServiceUtil.getOldLyricOffset();
    // The position adds both lyric offsets to the playback position, so the lyric view redraws at
    // the row currently being sung.
    long position =
        PlaybackServiceUtil.getCurrentPosition() + oldLyricOffset + PlaybackServiceUtil
            .getLyricOffset();

    LyricManager.getInstance().updatePosition(position);
    LyricManager.getInstance().invalidateViews();
    updateFontButtons(fontSize);
  }

  /**
   * 调整歌词文字大小,加大
   *
   */
  private void increaseLyricTextSize() {
    int min = 0;
    int max = 12;
    // The seek bar progress is clamped to 0..12. Pressing at either end leaves it unchanged.
    int progress = progressBar.getProgress() + 1;

    if (progress < min) {
      progress = min;
    } else if (progress > max) {
      progress = max;
    }

    progressBar.setProgress(progress);
  }

  /**
   * 调整歌词文字大小,减小
   *
   */
  private void decreaseLyricTextSize() {
    int min = 0;
    int max = 12;
    // Same 0..12 clamp as increaseLyricTextSize.
    int progress = progressBar.getProgress() - 1;

    if (progress < min) {
      progress = min;
    } else if (progress > max) {
      progress = max;
    }
    progressBar.setProgress(progress);
  }

  /**
   * 歌词提前0.5秒
   *
   */
  private void lyricOffsetEarlier() {
    if (lyricView.hasLyric()) {
      // Each press shifts the lyric offset by 500 ms. It is then saved, and the lyric row index is
      // reset and refreshed so the new timing shows at once.
      PlaybackServiceUtil.modifyBy(-500);
      PlaybackServiceUtil.saveLyrOffset();
      PlaybackServiceUtil.setLyricModifying(false);
      LyricManager.getInstance().onOffsetChanged();
      PlaybackServiceUtil.resetLyricRowIndex();
      PlaybackServiceUtil.refreshLyr();
      PlaybackServiceUtil.startLyricRefresh();
      // The tip shows the total of the old and current offsets. For example, -1500 ms shows as 1.5
      // with the "earlier" text.
      long eventValue =
          PlaybackServiceUtil.getOldLyricOffset() + PlaybackServiceUtil
              .getLyricOffset();
      showLyricOffsetTip(eventValue);
    }
  }

  /**
   * 歌词延后0.5秒
   *
   */
  private void lyricOffsetLater() {
    if (lyricView.hasLyric()) {
      PlaybackServiceUtil.modifyBy(500);
      PlaybackServiceUtil.saveLyrOffset();
      PlaybackServiceUtil.setLyricModifying(false);
      LyricManager.getInstance().onOffsetChanged();
      PlaybackServiceUtil.resetLyricRowIndex();
      PlaybackServiceUtil.refreshLyr();
      PlaybackServiceUtil.startLyricRefresh();
      long l = PlaybackServiceUtil
          .getOldLyricOffset() + PlaybackServiceUtil.getLyricOffset();
      showLyricOffsetTip(l);
    }
  }

  private void showLyricOffsetTip(long offset) {
    String descriptionText;
    if (fadeOutPanel == null) {
      return;
    }

    // A total of 0 shows the "recovered" text. A non-zero total shows its absolute value in
    // seconds.
    if (offset == 0) {
      descriptionText = getContext().getString(
          R.string.lyric_offset_recover);
    } else if (offset < 0) {
      descriptionText = getContext().getString(
          R.string.lyric_offset_prev,
          Math.abs(offset / 1000F));
    } else {
      descriptionText = getContext().getString(
          R.string.lyric_offset_next, Math.abs(offset / 1000F));
    }


    // A tip that is already showing just gets new text. Otherwise the tip is placed 25 px above
    // the menu panel.
    if (fadeOutPanel.isShowing()) {
      fadeOutPanel.setText(descriptionText);
    } else {
      fadeOutPanel.show(getContext(), rootView,
          Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0,
          bottomBar.menuPanel.getPanelHeight() + 25,
          descriptionText);
    }
  }


  private void showTimeTip(long time) {
    if (fadeInPanel != null) {
      String text = TimeFormatUtil.formatTime(this.getContext(), time);
      // The dismiss timer is restarted on every call, so repeated seeks keep the tip visible.
      fadeInPanel.restartDismissTimer();
      if (fadeInPanel.isShowing()) {
        fadeInPanel.setText(text);
      } else {
        fadeInPanel.show(getContext(),
            rootView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
            0, rootView.getHeight() + playbackBgView.getHeight() + 25,
            text);
        fadeInPanel.restartDismissTimer();
      }
    }
  }

  private void syncLyricData() {
    LogUtil.debug("syncLyricDataAndPosition--->" + (!lyricView.hasLyric()));
    // Lyrics are only reset, and a sync requested by broadcast, when none are loaded.
    if (!lyricView.hasLyric()) {
      lyricView.resetLyric();
      sendBroadcast(new Intent("com.zaltatro.playerHD.music.SYNC_LYRIC_DATA"));
    }
  }

  private void setCoverBitmap(Bitmap bitmap) {
    boolean isDefault;
    // Null, recycled or default bitmaps are ignored, so the lyric background keeps its previous
    // image.
    if (bitmap != null && !bitmap.isRecycled()) {
      isDefault = BitmapUtil.isDefaultBitmap(bitmap);
      if (!isDefault) {
        lyricView.setBackgroundBitmap(bitmap, true);
      }
    }
  }

  private void applyCoverBitmap(Bitmap bitmap) {
  }

  private void setPlayQueue(KGMusicWrapper[] songs,
                            int currentPosition, int initFlag) {
    // Songs are set before the position, and the holder is passed to the queue view before
    // refresh, so the view reads the new data.
    menuHolder.setSongs(songs);
    setQueuePosition(currentPosition);
    playQueueView.setMenuHolder(menuHolder);
    playQueueView.setSourceName(this.currentHash2);
    playQueueView.refresh();
  }

  private void setQueuePosition(int position) {
    menuHolder.setCurrentPosition(position);
  }

  private int getQueuePosition() {

    return menuHolder.getCurrentPosition();
  }

  private void setQueueCover(Bitmap bitmap) {
    menuHolder.setCover(bitmap);
  }





  /**
   * 清除播放队列
   */
  private void showClearQueueDialog() {
    final com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog dialogClearConfirm = new com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog(
        getContext(), new ConfirmDialogListener() {
      @Override
      public void onConfirm(Bundle data) {
        // Track removal runs off the UI thread. The player reset is posted back to the UI thread
        // after removal finishes.
        new Thread(new Runnable() {
          @Override
          public void run() {
            PlaybackServiceUtil.removeAllTrack();
            runOnUITread(new Runnable() {
              @Override
              public void run() {
                resetPlayerState();
                // Downloads are stopped only when the service reports net play.
                if (PlaybackServiceUtil.isNetPlay()) {
                  DownloadManager.stopAll();
                }
              }
            });
          }
        }).start();
      }

      @Override
      public void onCancel(Bundle data) {
      }
    });

    dialogClearConfirm.setCommonTitle("清空队列");
    dialogClearConfirm.setMessage("确定要清空播放队列?");

    dialogClearConfirm.setCanceledOnTouchOutside(true);

    dialogClearConfirm.show();
  }

  void toggleAvatarFullScreen() {
    // The setting is flipped before the broadcast, so receivers read the new value.
    if (SettingManager.getInstance().isAvatarFullScreen()) {
      SettingManager.getInstance().setAvatarFullScreen(false);
    } else {
      SettingManager.getInstance().setAvatarFullScreen(true);
    }

    // 通知重新获取配置
    sendBroadcast(new Intent("com.zaltatro.playerHD.music.musicservicecommand.change_avatar_full_screen"));
  }

  private void showPrimaryPanel() {
    // When the service has no display name, the name is looked up through the current hash. If
    // none is found, the dialog is not shown.
    String displayName = PlaybackServiceUtil.getCurrentDisplayName();
    if (TextUtils.isEmpty(displayName)) {
      String musicHash = PlaybackServiceUtil.getCurrentHashvalue();
      if (!TextUtils.isEmpty(musicHash)) {
        KGMusic music = KGMusicCursorParser.getByHash(musicHash);
        if (music != null) {
          displayName = music.getDisplayName();
        }
      }
    }

    if (!TextUtils.isEmpty(displayName)) {
      String singer = DisplayNameParser.getInstance(getContext()).parse(displayName)[0];
      String name = DisplayNameParser.getInstance(getContext()).parse(displayName)[1];
      apDialogHolder.setArtistName(singer);
      apDialogHolder.setTrackName(name);
      apDialogHolder.show();
    }
  }

  private void openLyricErrorReport() {

    long audioId = PlaybackServiceUtil.getCurrentAudioId();
    // An audio id of -1 means no song is playing, and a toast is shown instead.
    if (audioId != -1L) {
      startActivity(new Intent(getContext(),
          SendPhotoErrorDialog.class));
    } else {
      showToastLong("当前没有播放歌曲，无法进行歌手写真报错");
    }
  }

}
