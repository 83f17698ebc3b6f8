/*
 * Base for swipe-back activities: it forwards create, configuration and global layout callbacks to
 * an ActivityDelegate. It registers with the EventBus helper on create and unregisters on destroy
 * only when needsEventBus() returns true. It also runs a download flow. downloadMusicWithSelector
 * remembers the songs and folder, then opens MusicSelectActivity for a result. onActivityResult
 * passes the answer to onMusicQualitySelected, which validates the songs on a single worker
 * thread. The validation then queues the downloads, shows an error, or asks the user to confirm
 * before queuing only the free songs.
 */
package com.zaltatro.playerHD.base.frame.base.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.download.DownloadJobManager;
import com.zaltatro.android.download.dialog.MusicSelectActivity;
import com.zaltatro.android.useraccount.dialog.AccountDialogUtil;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.download.validate.DownloadValidator;
import com.zaltatro.framework.service.DownloadServiceUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.base.frame.base.BaseDelegate;

public abstract class BaseActivity extends KGSwipeBackActivity
        implements ViewTreeObserver.OnGlobalLayoutListener{
  
  /**
   * Public, so callers can reach the delegate shared by this activity's callbacks.
   */
  public final ActivityDelegate delegate = new ActivityDelegate(this);
  
  protected final BaseDelegate eventBusHelper = new BaseDelegate();
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      delegate.onCreate(savedInstanceState);
      
      // needsEventBus() is read again in onDestroy, so an override must return the same value both
      // times for register and unregister to pair up.
      if (needsEventBus())
        eventBusHelper.register(this);
  }
  
  @Override
  protected void onDestroy() {
      super.onDestroy();
      if (needsEventBus())
        eventBusHelper.unregister(this);
  }
  
  public boolean needsEventBus() {
    return false;
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    delegate.onConfigurationChanged(this, newConfig);
  }
  
  /***
   * ========================OnGlobalLayoutListener===============================================
   */
  
  
  @Override
  public void onGlobalLayout() {
    delegate.onGlobalLayout(this);
  }
  
  
  public int getOrientation() {
    return getResources().getConfiguration().orientation;
  }
  

  // ---- download with the quality selector (as the tablet fragments do) ----

  /** Request code of the quality selector opened by downloadMusicWithSelector. */
  public static final int REQUESTCODE_DOWNLOAD = 0x100;

  /**
   * A single static thread shared by all instances runs validation and queuing tasks one at a
   * time, in the order they were submitted.
   */
  private static final java.util.concurrent.ExecutorService DOWNLOAD_WORKER =
      java.util.concurrent.Executors.newSingleThreadExecutor();

  /**
   * These hold the pending request between opening the selector and its result. Each call to
   * downloadMusicWithSelector overwrites them.
   */
  private KGSong[] downloadSongs;
  private String downloadDir;

  /** Opens the quality selector for the song; its answer queues the download. */
  public void downloadMusicWithSelector(KGMusic music, String saveDir) {
    // The network is checked before the null check, so a null music with no network still shows
    // the toast.
    if (!NetworkUtil.isNetworkAvailable(this)) {
      showToast(R.string.no_network);
      return;
    }
    if (music == null) {
      return;
    }
    KGSong song = music.toKGSong();
    downloadSongs = new KGSong[] { song };
    downloadDir = saveDir;
    Intent intent = new Intent(this, MusicSelectActivity.class);
    if (song.getDisplayName() != null) {
      intent.putExtra("title_name_key", song.getDisplayName());
    }
    intent.putExtra("save_dir_key", saveDir);
    intent.putExtra("download_songs", downloadSongs);
    intent.putExtra("download_type", 1);
    startActivityForResult(intent, REQUESTCODE_DOWNLOAD);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a RESULT_OK answer to this request code continues, so a cancelled selector queues
    // nothing.
    if (requestCode == REQUESTCODE_DOWNLOAD && resultCode == RESULT_OK) {
      onMusicQualitySelected(data);
    }
  }

  /** The selector's answer: the songs are checked and queued; VIP songs are left out after the user confirms. */
  private void onMusicQualitySelected(Intent intent) {
    if (intent == null || downloadSongs == null || downloadSongs.length == 0) {
      return;
    }
    final KGSong[] songs = downloadSongs;
    String dir = intent.getStringExtra("save_dir_key");
    // The folder returned by the selector wins, and the folder from the request is the fallback.
    final String saveDir = dir != null ? dir : downloadDir;
    final boolean isCover = intent.getBooleanExtra("is_cover_download", false);
    // The loop keeps the last non-NONE constant whose value matches. Example: if no constant other
    // than QUALITY_NONE has getValue() equal to the value, QUALITY_SUPER is used.
    int value = intent.getIntExtra("quality_key", 1);
    SongQuality selected = SongQuality.QUALITY_SUPER;
    for (SongQuality q : SongQuality.values()) {
      if (q != SongQuality.QUALITY_NONE && q.getValue() == value) {
        selected = q;
      }
    }
    final SongQuality quality = selected;
    DOWNLOAD_WORKER.execute(new Runnable() {
      @Override
      public void run() {
        // onSuccess queues on the thread that invokes the callback. The error and VIP callbacks
        // switch to the UI thread to show their dialogs.
        DownloadValidator.getInstance().validate(songs, quality, new DownloadValidator.Callback() {
          @Override
          public void onSuccess(KGSong[] s, SongQuality q) {
            queueDownloads(s, q, saveDir, isCover);
          }

          @Override
          public void onError(final String errorMsg) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                AccountDialogUtil.showMessage(BaseActivity.this, errorMsg);
              }
            });
          }

          @Override
          public void onVipRequired(final KGSong[] freeSongs, KGSong[] vipSongs, final SongQuality q) {
            // The prompt counts only the VIP songs, and only the free songs are queued after
            // confirmation.
            final String message = "您选择的歌曲有" + vipSongs.length + "首需要VIP用户才可以下载";
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                AccountDialogUtil.showConfirm(BaseActivity.this, message, new DownloadValidator.ConfirmListener() {
                  @Override
                  public void onConfirm() {
                    // After confirmation, queuing goes back to the worker thread instead of
                    // running on the UI thread.
                    DOWNLOAD_WORKER.execute(new Runnable() {
                      @Override
                      public void run() {
                        queueDownloads(freeSongs, q, saveDir, isCover);
                      }
                    });
                  }
                });
              }
            });
          }
        });
      }
    });
  }

  private void queueDownloads(KGSong[] songs, SongQuality quality, String saveDir, boolean isCover) {
    if (songs == null || songs.length == 0) {
      return;
    }
    // A single song is prepared with its folder and then added. Several songs are added in one
    // call, without prepareDownload or the folder.
    if (songs.length == 1) {
      DownloadServiceUtil.prepareDownload(songs[0], quality, saveDir);
      DownloadJobManager.getInstance().addDownload(songs[0], quality, isCover);
    } else {
      DownloadJobManager.getInstance().addDownloads(songs, quality, isCover);
    }
    // Announces that downloads were queued, after either path.
    sendBroadcast(new Intent("com.zaltatro.playerHD.add_to_download_manager"));
  }
}
