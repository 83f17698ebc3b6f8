/*
 * Scans storage folders for audio files and adds new ones to the app's song database while showing
 * progress. onCreate picks the paths to scan: either every known folder minus the filtered ones,
 * or a list from the intent. It then posts message 1 to a ScanProgressHandler on a background
 * looper. The recursive scanFileOrFolder walks the tree and skips filtered folders. For each file,
 * enqueueFile counts it, scans it if its path is not yet stored, and posts a progress message to
 * messageHandler. The stopped flag, set on destroy, ends the walk early.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.core.FFMpegPlayer;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.entity.FolderInfo;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.FolderUtils;
import com.zaltatro.playerHD.utils.KGSongScanner;
import com.zaltatro.playerHD.utils.MediaStoreHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanActivity extends BaseActivity
{
  private ScanProgressHandler progressHandler;
  ArrayList scanPaths;
  /**
   * Set to true on destroy; the scanning methods check it, so a walk in progress returns at its
   * next file.
   */
  boolean stopped;
  Handler messageHandler;
  KGSongScanner songScanner;
  int scanType;
  boolean keepAwake;
  private boolean useFilter;
  private List filterPaths;
  private int addedCount;
  private int failedCount;
  private int skippedCount;
  /**
   * Counts the audio files seen so far; non-audio files report progress without raising it.
   */
  int fileCounter;
  private PowerManager.WakeLock wakeLock;
  MediaStoreHelper mediaStoreHelper;
  ProgressBar progressBar;
  Button scanButton;
  TextView scanInfoView;
  TextView scanPercentView;
  TextView scanNumOfAddView;
  TextView scanNumOfSuccessView;
  private ImageView closeButton;

  public ScanActivity()
  {
    // Empty until onCreate replaces it with the chosen folder list.
    this.scanPaths = new ArrayList(0);

    this.stopped = false;

    this.useFilter = false;

    this.wakeLock = null;

    this.messageHandler = new ScanMessageHandler(this);
  }

  protected void onCreateScanActivity(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.scanning_activity);

    initViews();

    this.mediaStoreHelper = new MediaStoreHelper(this);
    this.useFilter = getIntent().getBooleanExtra("use_filter", false);

    this.scanType = getIntent().getIntExtra("type", 0);

    // Type 0 scans every known folder; any other value takes the paths given in the "scan_paths"
    // extra.
    if (this.scanType == 0)
    {
      // scan all known folders except the filtered ones
      ArrayList folders = FolderUtils.getFolders(this);
      ArrayList scanPaths = new ArrayList(folders.size());

      List filterPaths = AppSettings.getFilterPaths(this);
      for (FolderInfo info : (ArrayList<FolderInfo>) folders)
        scanPaths.add(info.getPath());
      // remove drops the first entry equal to each filter path; for example, folders /a/ and /b/
      // with filter /b/ leave only /a/. Paths must match exactly to be removed.
      for (String path : (List<String>) filterPaths) {
        scanPaths.remove(path);
      }
      this.scanPaths = scanPaths;
    }
    else
    {
      this.scanPaths = getIntent().getStringArrayListExtra("scan_paths");
    }

    this.progressHandler = new ScanProgressHandler(this, getBackgroundLooper());

    this.songScanner = KGSongScanner.getInstance(this);
    // Kept for the walk, where a folder whose absolute path equals an entry is skipped along with
    // everything under it.
    this.filterPaths = AppSettings.getFilterPaths(this);

    // Clearing any pending message 1 before sending keeps at most one start request queued.
    this.progressHandler.removeMessages(1);
    this.progressHandler.sendEmptyMessage(1);

    // There is no earlier lock here, so a new lock is created but not acquired; holding it is left
    // to setKeepAwake.
    acquireWakeLock(this, 1);
  }

  private void initViews()
  {
    this.scanButton = ((Button)findViewById(R.id.btn_scan_ctrl));
    this.scanButton.setText(R.string.stop_scan);
    this.scanButton.setOnClickListener(new ScanControlClickListener(this));

    this.scanInfoView = ((TextView)findViewById(R.id.scan_info));
    this.scanPercentView = ((TextView)findViewById(R.id.scan_percent));
    this.scanNumOfAddView = ((TextView)findViewById(R.id.scan_num_of_add));
    this.scanNumOfSuccessView = ((TextView)findViewById(R.id.scan_num_of_success));

    this.progressBar = ((ProgressBar)findViewById(android.R.id.progress));

    TextView title = (TextView)findViewById(R.id.common_title_text);
    title.setText(R.string.title_scan);
    this.closeButton = ((ImageView)findViewById(R.id.common_title_colse_button));
    this.closeButton.setOnClickListener(new ScanCloseClickListener(this));

    findViewById(R.id.common_title_menu_button).setVisibility(View.GONE);
  }

  protected void onDestroyScanActivity() {
    super.onDestroy();
    this.stopped = true;
    // Dropping every queued message on both handlers keeps pending work and progress updates from
    // running after the activity is destroyed.
    this.progressHandler.removeCallbacksAndMessages(null);
    this.messageHandler.removeCallbacksAndMessages(null);
  }

  public void acquireWakeLock(Context context, int level)
  {
    // Replacing the lock keeps its held state: if the old lock was held it is released and the new
    // one acquired; otherwise the new one stays released.
    boolean hasWakeLock = false;
    if (this.wakeLock != null) {
      if (this.wakeLock.isHeld()) {
        hasWakeLock = true;
        this.wakeLock.release();
      }
      this.wakeLock = null;
    }

    PowerManager pm = (PowerManager)context.getSystemService("power");

    this.wakeLock = pm.newWakeLock(level | 0x20000000, FFMpegPlayer.class.getName());
    // Without reference counting, one release undoes any number of acquires, so the single acquire
    // and release in setKeepAwake stay balanced.
    this.wakeLock.setReferenceCounted(false);
    if (hasWakeLock)
      this.wakeLock.acquire();
  }

  /**
   * Acquires or releases only when the held state differs from the request; with no lock created
   * it leaves the lock alone but still records keepAwake.
   */
  private void setKeepAwake(boolean keepAwake)
  {
    if (this.wakeLock != null) {
      if ((keepAwake) && (!this.wakeLock.isHeld()))
        this.wakeLock.acquire();
      else if ((!keepAwake) && (this.wakeLock.isHeld())) {
        this.wakeLock.release();
      }
    }
    this.keepAwake = keepAwake;
  }

  /**
   * Looks only at the direct children of the directory, never at subfolders, and applies no folder
   * filter, unlike scanFileOrFolder.
   */
  private void scanDirectory(File directory)
  {
    if ((directory == null) || (!directory.isDirectory()))
      return;
    File[] files = directory.listFiles();
    if ((files == null) || (files.length <= 0))
      return;
    for (File f : files) {
      if (this.stopped)
        return;
      if (f.isFile()) {
        String fileName = f.getName().toLowerCase();
        if ((fileName.endsWith(".mp3")) || (fileName.endsWith(".m4a")) || (fileName.endsWith(".wma")) || (fileName.endsWith(".ogg")) || (fileName.endsWith(".aac")) || (fileName.endsWith(".wav")) || (fileName.endsWith(".ape")) || (fileName.endsWith(".flac"))) {
          enqueueFile(f, true);
        }
      }
    }
  }

  private void enqueueFile(File file, boolean isSongFile)
  {
    String path = file.getAbsolutePath();
    ScanFileMessage mesObj = new ScanFileMessage(this);
    mesObj.path = file.getAbsolutePath();
    if (isSongFile) {
      // Each audio file gets the next number, and the song is scanned only if PlaylistDao does not
      // already hold its path, so a rescan skips known songs.
      mesObj.fileNumber = (++this.fileCounter);
      if (!PlaylistDao.containsPath(getApplicationContext(), path)) {
        scanSongPath(path);
      }
    } else {
      mesObj.fileNumber = this.fileCounter;
    }

    mesObj.progress = (this.fileCounter + 20);
    mesObj.addedCount = this.addedCount;
    // Removing the pending progress message first leaves at most one queued, so the UI gets the
    // latest state instead of a backlog.
    this.messageHandler.removeMessages(ScanMessageHandler.MSG_PROGRESS);

    Message mes = this.messageHandler.obtainMessage(ScanMessageHandler.MSG_PROGRESS, mesObj);
    this.messageHandler.sendMessage(mes);
  }

  void scanFileOrFolder(File file)
  {
    if ((this.stopped) || (file == null)) {
      return;
    }

    // Directories recurse into each child; a directory whose absolute path exactly equals a filter
    // path is skipped with its whole subtree.
    if (file.isDirectory()) {
      // filtered folders are skipped entirely
      for (String filterPath : (List<String>) this.filterPaths)
        if (file.getAbsolutePath().equals(filterPath)) {
          return;
        }

      File[] files = file.listFiles();
      if ((files != null) && (files.length > 0)) {
        for (File f : files) {
          scanFileOrFolder(f);
        }
      }
      return;
    }

    String fileName = file.getName().toLowerCase();
    if ((fileName.endsWith(".mp3")) || (fileName.endsWith(".m4a")) || (fileName.endsWith(".wma")) || (fileName.endsWith(".ogg")) || (fileName.endsWith(".aac")) || (fileName.endsWith(".wav")) || (fileName.endsWith(".ape")) || (fileName.endsWith(".flac")))
    {
      for (String filterPath : (List<String>) this.filterPaths) {
        // A song is skipped when its parent folder plus a trailing "/" equals a filter entry; for
        // example, /music/a.mp3 is skipped for the filter "/music/".
        if ((file.getParent() + "/").equals(filterPath)) {
          return;
        }
      }

      enqueueFile(file, true);
    }
    else {
      // Non-audio files still post progress, with the file counter unchanged.
      enqueueFile(file, false);
    }
  }

  private void scanSongPath(String xPath)
  {
    try {
      // The path is removed from the media store first; if it is still there afterwards, the song
      // counts as failed and is not scanned.
      this.mediaStoreHelper.removeFromMediaStore(xPath);
      if (this.mediaStoreHelper.existsInMediaStore(xPath)) {
        this.failedCount += 1;
        return;
      }

      // A scanner result of 1 counts as added; any other result, or any exception, counts as
      // failed.
      if ((this.songScanner.scanFile(xPath, this.useFilter) == 1)) {
        this.addedCount += 1;
      } else
        this.failedCount += 1;
    } catch (Exception e) {
      this.failedCount += 1;
    }
  }

  /**
   * addedCount and fileCounter are left as they are.
   */
  final void resetCounters() {
    this.failedCount = 0;
    this.skippedCount = 0;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    // The activity's own setup, which calls super.onCreate and starts the scan, runs before
    // Kiwi.onCreate.
    onCreateScanActivity(savedInstanceState);
    Kiwi.onCreate(this, true);
  }

  public Dialog onCreateDialog(int id)
  {
    Dialog dialog = Kiwi.onCreateDialog(this, id);
    if (dialog != null)
      return dialog;
    return super.onCreateDialog(id);
  }

  public Dialog onCreateDialog(int id, Bundle args)
  {
    Dialog dialog = Kiwi.onCreateDialog(this, id);
    if (dialog != null)
      return dialog;
    return super.onCreateDialog(id, args);
  }

  public void onDestroy()
  {
    // Teardown sets stopped and clears both handlers before Kiwi.onDestroy runs.
    onDestroyScanActivity();
    Kiwi.onDestroy(this);
  }

  public void onPause()
  {
    super.onPause();
    Kiwi.onPause(this);
  }

  public void onResume()
  {
    super.onResume();
    Kiwi.onResume(this);
  }

  public void onStart()
  {
    super.onStart();
    Kiwi.onStart(this);
  }

  public void onStop()
  {
    super.onStop();
    Kiwi.onStop(this);
  }
}
