/*
 * Hosts the local-music screen: a ViewPager2 of two or three child tabs (songs, folders and
 * optionally downloaded) with a tab bar, a scan button, a sort button and a play-all side panel.
 * Once the view exists, storage permission is checked and a scan is started through ScanManager
 * unless one is already running. The scan listener swaps the scan label and, on completion,
 * returns every child to its content state, reports timing and broadcasts that the scan finished.
 * The tab index kept by the page callback steers play-all and the permission-denied path, and
 * media removal or eject broadcasts stop the scan.
 */
package com.zaltatro.android.auto.ui.fragment.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.dialog.SortPopupDialog;
import com.zaltatro.android.auto.statistics.apm.ApmStatistics;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.fragment.newsong.NewSongViewModel;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.widget.AutoInsideLayout;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.boot.AppBootTimer;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.permission.KGCommonRational;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.permission.runtime.PermissionRequest;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.scan.ScanManager;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

import java.util.List;

import config.LayoutConfig;
import app.ui.binding.LocalFragmentBinding;

public class LocalMusicFragment2 extends BaseAutoFragment<NewSongViewModel> implements View.OnFocusChangeListener {

  /**
   * Static, so the in-flight flag and the request are shared by every instance; both are cleared
   * only in the granted and denied callbacks, which keeps a second checkStoragePermission call
   * from starting another request.
   */
  private static boolean isPermissionRequesting;
  private static PermissionRequest permissionRequest;
  public static final int TAB_SONGS = 0;
  public static final int TAB_FOLDERS = 1;
  public static final int TAB_DOWNLOADED = 2;

  private LocalFragmentBinding binding;
  private LinearLayout scanButtonContainer;
  private LinearLayout sortButtonContainer;
  private TextView scanTextView;
  private LocalPagerAdapter pagerAdapter;
  private SortPopupDialog sortDialog;
  /**
   * Started only before the automatic scan in onViewCreated and stopped in onScanFinished; its
   * cost time goes into the scan report.
   */
  private AppBootTimer statTimer = new AppBootTimer(111517);
  /**
   * Stays true for the automatic scan; a scan-button click sets it false, which changes the
   * reported flag and skips clearing the first-click preference.
   */
  private boolean isFirstScan = true;
  /**
   * Declared before fragments on purpose: field initializers run in order, so the array length (3
   * with the downloaded tab, 2 without) sees this value.
   */
  boolean hasDownloadTab = LayoutConfig.getInstance().showDownloadTabInLocalFragment();
  private BaseAutoFragment[] fragments =
      new BaseAutoFragment[hasDownloadTab ? 3 : 2];
  /**
   * Kept in step with the pager by onPageSelected; play-all and the permission-denied path read
   * it.
   */
  private int currentTab = 0;


  private void initViews(View view) {
    binding.viewPager.registerOnPageChangeCallback(pageChangeListener);
    binding.insideLayout.setPageTitle("本地音乐");
    binding.insideLayout.setLocalImgRes(R.drawable.ic_mine_local);
    binding.insideLayout.setLikeVisibility(View.GONE);
    binding.titleBar.setAutoBaseFragment(this);
    scanButtonContainer = binding.getRoot().findViewById(R.id.scan_btn_container);
    sortButtonContainer = binding.getRoot().findViewById(R.id.sort_btn_container);
    scanTextView = scanButtonContainer.findViewById(R.id.scan_text);

    // Array positions must match TAB_SONGS, TAB_FOLDERS and TAB_DOWNLOADED, since callbacks index
    // fragments by those constants.
    fragments[0] = new LocalMusicFragment();
    fragments[1] = new LocalFolderFragment();
    if (hasDownloadTab) {
      fragments[2] = new DownloadedSongsFragment();
    }

    this.pagerAdapter = new LocalPagerAdapter(getHostActivity(), fragments);
    binding.viewPager.setAdapter(pagerAdapter);
    binding.viewPager.setCurrentItem(0);
    // A limit of 2 keeps both neighbours of the middle tab alive, so with three tabs all children
    // stay created.
    binding.viewPager.setOffscreenPageLimit(2);

    // The title count has to equal fragments.length, or a tab index would point past the array.
    String[] titles = hasDownloadTab ? new String[]{"音频", "目录", "已下载"} : new String[]{"音频", "目录"};
    this.binding.tabLayout.setup((index) -> selectTab(index),
        titles,
        isLandScape());
  }

  /**
   * Tab-bar callback: moves the pager, then runs the child's first-start and selected hooks
   * directly, and shows the scan and sort buttons only for the songs tab.
   */
  private void selectTab(int tab) {
    binding.viewPager.setCurrentItem(tab);
    fragments[tab].onFragmentFirstStart();
    fragments[tab].onFragmentSelected();
    if (tab == TAB_SONGS) {
      setScanBarVisible(View.VISIBLE);
    } else {
      setScanBarVisible(View.GONE);
    }
  }

  private ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
    @Override
    public void onPageSelected(int position) {
      currentTab = position;
      binding.tabLayout.selectItem(position);
      binding.viewPager.setCurrentItem(position);
      if (position == TAB_SONGS) {
        setScanBarVisible(View.VISIBLE);
      } else {
        setScanBarVisible(View.GONE);
      }
      // Guards the array access, since position comes from the pager and a slot could be empty.
      if (position >= 0 && position < fragments.length && fragments[position] != null) {
        fragments[position].onFragmentSelected();
      }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      super.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  };

  private void onScanButtonClick(View view) {
    // Clicks during a running scan are ignored; otherwise permission is checked, which leads to a
    // rescan once it is held.
    if (!ScanManager.getInstance(KGCommonApplication.getContext()).isScanning()) {
      isFirstScan = false;
      checkStoragePermission();
    }
  }

  private void showSortDialog(View view) {
    // The dialog is built lazily on first use and reused afterwards; a second click while it is
    // showing does nothing.
    if (sortDialog == null) {
      sortDialog = new SortPopupDialog(getContext());
    }
    if (!sortDialog.isShowing()) {
      sortDialog.show(view, 0);
    }
  }

  /**
   * Registered in onViewCreated and removed in onDestroyView; start and complete are posted to the
   * UI thread because they touch views, while progress and stop events are ignored.
   */
  private final ScanManager.ScanListener scanListener = new ScanManager.ScanListener() {
    @Override
    public void onScanStart() {
      runOnUITread(LocalMusicFragment2.this::showScanningText);
    }

    @Override
    public void onScanProgress(int newSaveSongs, int scanSuccessNumbers, int totalScanNumbers) {
    }

    @Override
    public void onScanStopped() {
    }

    @Override
    public void onScanComplete(final int scanHaveSavedNumbers) {
      runOnUITread(LocalMusicFragment2.this::runScanFinished);
    }
  };

  private void runScanFinished() {
    onScanFinished();
  }

  private void showScanningText() {
    scanTextView.setText("扫描中...");
  }

  /**
   * Clearing both statics here lets a later check build and start a fresh request.
   */
  private void onPermissionGranted(String permission, List<String> list) {
    KGLog.d("permission", "granted");
    rescanLocalFiles();
    isPermissionRequesting = false;
    permissionRequest = null;
  }

  private void onPermissionDenied(List<String> list) {
    KGLog.d("permission", "denied");
    ToastUtil.makeText(KGCommonApplication.getContext(), -1, "无存储权限", 0).show();
    // Only the visible child leaves its loading state; the others keep whatever rescanLocalFiles
    // or earlier code set.
    if (fragments[currentTab].statusContainer != null) {
      fragments[currentTab].statusContainer.showContent();
    }
    isPermissionRequesting = false;
    permissionRequest = null;
  }

  /**
   * Ends a scan: restores the label, moves every child out of loading, stops the timer and reports
   * cost, scan count and first-scan flags. For the automatic scan it also saves that the
   * first-click scan happened, then broadcasts completion and shows a toast.
   */
  public void onScanFinished() {
    scanTextView.setText("扫描");
    for (BaseAutoFragment fragment : fragments) {
      if (fragment != null && fragment.statusContainer != null) {
        fragment.statusContainer.showContent();
      }
    }
    statTimer.stop();
    ApmStatistics.reportScan(statTimer.getCostTime(), ScanManager.getInstance(KGCommonApplication.getContext()).getScanCount(), isFirstScan, AppPrefs.isFirstClickScan(), true, null);
    if (isFirstScan) {
      AppPrefs.saveIsFirstClickScan(false);
    }
    BroadcastUtil.sendBroadcast(new Intent("ACTION_GOT_SCAN_LOCAL_FINISH"));
    ToastUtil.makeText(KGCommonApplication.getContext(), -1, "扫描完成", 0).show();
  }

  /**
   * Scan and sort buttons are always shown or hidden together.
   */
  private void setScanBarVisible(int visibility) {
    scanButtonContainer.setVisibility(visibility);
    sortButtonContainer.setVisibility(visibility);
  }

  private void bindClickListeners() {
    binding.insideLayout.setClickListener(new AutoInsideLayout.SideFunctionClickListener() {
      @Override
      public void onPlayAllClick(@Nullable View v) {
        // Only the songs and downloaded tabs have a play-all broadcast. The folders tab turns to
        // the songs tab first, so its play-all plays the local songs; the downloaded tab stays.
        if (currentTab != TAB_DOWNLOADED) {
          binding.viewPager.setCurrentItem(0);
        }
        if (currentTab == TAB_SONGS) {
          BroadcastUtil.sendBroadcast(new Intent("action_play_all_local_songs"));
        } else if (currentTab == TAB_DOWNLOADED) {
          BroadcastUtil.sendBroadcast(new Intent("action_play_all_downloaded_songs"));
        }
      }

      @Override
      public void onPlayLikeClick(@Nullable View v) {

      }
    });
    scanButtonContainer.setOnClickListener((v) -> onScanButtonClick(v));
    sortButtonContainer.setOnClickListener((v) -> showSortDialog(v));
  }

  /**
   * Every child shows loading first; the scan listener's completion path switches them back to
   * content.
   */
  public void rescanLocalFiles() {
    for (BaseAutoFragment fragment : fragments) {
      if (fragment.statusContainer != null) {
        fragment.statusContainer.showLoading();
      }
    }
    ScanManager.getInstance(getApplicationContext()).startScan(true, true, false, true);
  }

  /**
   * The "file" data scheme is added because these media actions carry a file URI; without it the
   * filter would not match them. Unregistered in onDestroyView.
   */
  public void registerMediaReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
    intentFilter.addAction("android.intent.action.MEDIA_EJECT");
    intentFilter.addDataScheme("file");
    BroadcastUtil.registerSysReceiver(this.mediaReceiver, intentFilter);
  }

  private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intents) {
      String action = intents.getAction();
      KGLog.d("local_music_action", "action=" + action);
      if (TextUtils.equals(action,
          "android.intent.action.MEDIA_BAD_REMOVAL")) { //卸载或者拔出SD卡
        // Bad removal pauses playback, stops the scan and runs the permission check again, which
        // starts a new scan when access is still held.
        UltimateSongPlayer.getInstance().pause();
        ScanManager.getInstance(context).stopScan();
        checkStoragePermission();
      } else if (TextUtils.equals(action,
          "android.intent.action.MEDIA_EJECT")) {//卸载或者拔出SD卡
        // Eject stops the scan and closes this screen rather than rescanning.
        ScanManager.getInstance(context).stopScan();
        finish();
      }
    }
  };

  /**
   * When uCantAskMePermissionState reports true the scan starts at once. Otherwise the request
   * object is built once and reused, rationale and callbacks are attached on every call, and start
   * runs only while no request is in flight.
   */
  public void checkStoragePermission() {
    KGLog.d("permission", "check permission");
    if (KGPermission.uCantAskMePermissionState(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
      rescanLocalFiles();
    } else {
      if (permissionRequest == null) {
        permissionRequest = KGPermission.with(this).runtime().permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
      }
      permissionRequest.rationale(new KGCommonRational.Builder(getHostActivity()).setTitleResId(R.string.comm_rational_storage_ask).setContentResId(R.string.comm_rational_storage_final).setLocationResId(R.string.comm_rational_permission_location).build()).onGranted((str, list) -> onPermissionGranted(str, list)).onDenied((list) -> onPermissionDenied(list));
      if (!isPermissionRequesting) {
        permissionRequest.start();
        isPermissionRequesting = true;
      }
    }
  }

  public int getThisPage() {
    return 18;
  }

  private void onFocusGained(View v) {
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      onFocusGained(v);
    }
  }

  @Override
  public void onFragmentFirstStart() {
    super.onFragmentFirstStart();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = LocalFragmentBinding.inflate(inflater);
    return binding.getRoot();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (binding != null && binding.viewPager != null) {
      binding.viewPager.unregisterOnPageChangeCallback(pageChangeListener);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
    applyScreenLayout();
    bindClickListeners();
    ScanManager.getInstance(getApplicationContext()).addScanListener(scanListener);
    KGLog.d("local_music",
        "ScanUtil.scanOnce=" + ScanManager.scanOnce + ",ScanUtil.isScaning=" + ScanManager.scanning);
    // Skips the permission check and timer while a scan is already running; the listener added
    // above still receives its completion.
    if (!ScanManager.getInstance(getApplicationContext()).isScanning()) {
      statTimer.start();
      checkStoragePermission();
    }
    registerMediaReceiver();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    BroadcastUtil.unregisterSysReceiver(mediaReceiver);
    ScanManager.getInstance(getApplicationContext()).removeScanListener(scanListener);
    ImageLoader.clearCache();
    for (DelegateFragment f : fragments) {
      if (f != null) {
        f.onFragmentFirstStart();
      }
    }
    if (binding != null && binding.viewPager != null) {
      binding.viewPager.setAdapter(null);
    }
  }



  /**
   * Only portrait screens with a 1:1 ratio change: the title moves to the title bar, the side
   * panel is hidden and the tab bar gets a 20 dp top margin.
   */
  private void applyScreenLayout() {
    if (!isLandScape()) {
      boolean is1to1Screen = SystemUtils.is1to1Screen(false);
      if (is1to1Screen) {
        binding.titleBar.setTitle("本地音乐");
        binding.insideLayout.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) binding.tabLayout.getLayoutParams();
        lp.topMargin = SystemUtils.dip2px(20.0f);
        binding.tabLayout.setLayoutParams(lp);
      }
    }
  }
}
