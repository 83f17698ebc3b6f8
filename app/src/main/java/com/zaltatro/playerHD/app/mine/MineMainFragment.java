/*
 * Builds the "mine" screen: a left panel whose tab container holds local music, download manager
 * and recent play entries with count labels, beside a child container that starts with
 * MyCloudPlayListFragment. Counts are read from the DAOs and AppConfig on the back-process
 * handler, which passes each result in arg2 to the UI handler, and the UI handler updates the
 * entries. A private HandlerThread runs the delayed local-audio load and scan. A broadcast
 * receiver requests fresh counts when downloads, history or local audio change, and switches the
 * lyrics-match progress text on and off. Setup is split between onViewCreated and
 * onActivityCreated, and onDestroyView undoes it.
 */
package com.zaltatro.playerHD.app.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.dialog.common.listener.ConfirmDialogListener;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.widget.EditModeUtil;
import com.zaltatro.android.mymusic.LocalAudioManager;
import com.zaltatro.android.mymusic.localmusic.MatchCountDialog;
import com.zaltatro.android.mymusic.playlist.MyCloudPlayListFragment;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.DeviceUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.database.DownloadTaskDao;
import com.zaltatro.framework.database.PlayHistoryDao;
import com.zaltatro.framework.match.MatchManager;
import com.zaltatro.framework.match.ProgressListener;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceStatsTask;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mine.localmusic.controller.LocalListController;
import com.zaltatro.playerHD.app.mine.menu.MenuItemData;
import com.zaltatro.playerHD.app.mine.menu.MenuItemView;
import com.zaltatro.playerHD.app.mine.recent.RecentPlayFragment;
import com.zaltatro.playerHD.base.frame.KGUIFrame;
import com.zaltatro.playerHD.base.frame.tab.TabType;
import com.zaltatro.playerHD.shared.menu.entity.MenuEntry;
import com.zaltatro.playerHD.shared.menu.type.MenuItemType;
import com.zaltatro.playerHD.shared.view.ViewFinder;
import com.zaltatro.playerHD.shared.view.tab.TabItemContainer;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的模块的主入口fragment
 * 侧边栏站控制器
 */
public class MineMainFragment extends AbsMineMainFragment implements AdapterView.OnItemClickListener, TabItemContainer.OnTabItemClickListener {
    /**
     * Static, so every instance shares it. onTabItemClick leaves it true only when the local music
     * entry is chosen, and onMatchFinished reads it to decide whether the match-count dialog
     * appears.
     */
    public static boolean shouldShowMatchDialog = true;
    
    private TabItemContainer leftFuncTab;
    private View leftContainer;
    private MenuItemView localMusicItem;
    private MenuItemView downloadManagerItem;
    private MenuItemView recentPlayItem;
    
    private View fragmentContainer;
    
    /**
     * Handler bound to the "AutoScanning" HandlerThread created in onActivityCreated;
     * onDestroyView quits its looper, which ends that thread's loop.
     */
    private Handler scanningHandler;

    /**
     * View id of the selected entry. It is 0 before setupTabListener, the local music id after it,
     * and -1 after a MineEvent.TYPE_DESELECT, so the next click on any entry passes the same-id
     * check in onTabItemClick.
     */
    private int selectedId = 0;
    
    private FragmentBroadcastReceiver receiver;
    
    /** 侧边菜单项数据源　*/
    private List<MenuEntry> menuItems = new ArrayList<MenuEntry>();
    
    /** 本地音乐的匹配进度监听器　*/
    private final ProgressListener matchProgressListener = new ProgressListener(){
        @Override
        public void onProgress(int progress, int max, int matchCount) {
            if(getActivity() == null) return;
            // A match that reaches max finishes whatever the network state. Otherwise it stops
            // with a toast when no network is available, and stops silently on mobile data.
            // Example: progress 40 of 100 on mobile data leads to pauseMatchScan and no toast;
            // progress 100 of 100 leads to onMatchFinished.
            if(progress >= max){
                onMatchFinished();
            }else if(!NetworkUtil.isNetworkAvailable(getContext().getApplicationContext())) {
                pauseMatchScan();
                showToast(R.string.kg_no_available_network);
            }else if(ConnectivityUtil.isMobileNetwork(getContext()) && NetworkUtil.isNetworkAvailable(getContext())){
                pauseMatchScan();
            }
        }
    };
    
    /**
     * Only the start and completion callbacks act, and both post UI message 1. A start posts arg2
     * -1, which onUIHandleMessage skips. A completion posts the saved count only when it is above
     * 0, which refreshes the local music label.
     */
    private final ScanUtil.ScanStateListener scanStateListener = new ScanUtil.ScanStateListener() {
        
        @Override
        public void onSpecialScanResult() {
            
        }
        
        @Override
        public void onScanCompleted(int scanHaveSavedNumbers) {
            if(scanHaveSavedNumbers > 0) {
                sendHandler(getUIHandler(), 1, 0, scanHaveSavedNumbers);
            }
        }
        
        @Override
        public void onScanProgressed(int newSaveSongs, int scanSuccessNumbers, int totalScanNumbers) {
            
        }
        
        @Override
        public void onScanStarted() {
            sendHandler(getUIHandler(), 1, 1, -1);
        }
    };
    
    /** 本地音乐的匹配进度--状态更新监听器　*/
    private final ProgressListener matchStateListener = new ProgressListener(){
        @Override
        public void onProgress(int progress, int max, int matchCount) {
            if(getActivity() == null) return;
            // While a scan runs, the label keeps the value refreshLocalMusicCount set. Otherwise
            // it shows the tip followed by progress, such as "(40/100)", and once progress reaches
            // max it shows the song count, such as "120首".
            if(ScanUtil.getInstance(getApplicationContext()).isScanning()) {
                return;
            }
            String progressText = "";
            if(progress >= max){
                progressText = formatCount(LocalAudioManager.songCount.intValue());
            }else{
                progressText = getString(R.string.match_navigation_progress_tips) + "(" + progress +"/"+max+")";
            }
            localMusicItem.setNumText(progressText);
        }
    };
    
    /** dimen中表示nav的宽度的资源id : [横屏,竖屏] */
    private int[] navWidthResIds = { R.dimen.kg_ui_nav_width_landscape, R.dimen.kg_ui_nav_width_portrait };
    /** dimen中表示listview的宽度的资源id : [横屏,竖屏] */
    private int[] listWidthResIds = { R.dimen.kg_mine_main_left_listview_width_landscape,
            R.dimen.kg_mine_main_left_listview_width_portrait };
    
    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.kg_mine_main_layout, container, false);
    }
    
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
    	super.onViewCreated(rootView, savedInstanceState);
        LocalAudioManager.registerLocalAudioReceiver();
        // Views must be bound before initMenus and onOrientationChanged touch them.
        // setupTabListener then sets selectedId to local music, which matches the content
        // initMenus has just shown.
        bindViews(rootView);
        initMenus();
        setupTabListener();
        
        //bind screen direction & resize widget
        onOrientationChanged(getResources().getConfiguration().orientation);
        // The child fragment manager puts MyCloudPlayListFragment into my_list_fragment_container,
        // replacing any fragment already there.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        MyCloudPlayListFragment myCloudFragment = new MyCloudPlayListFragment();
        
        ft.replace(R.id.my_list_fragment_container, myCloudFragment);
        ft.commit();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Message 17 runs on this background-priority thread, separate from the back-process
        // handler.
        HandlerThread scanningThread = new HandlerThread("AutoScanning", Process.THREAD_PRIORITY_BACKGROUND);
        scanningThread.start();
        scanningHandler = getCustomBackgroundHandlerInstance(scanningThread.getLooper());
        // The local-audio load is posted with a 3000 ms delay. Back-process messages 1, 2 and 4
        // fetch the downloading, recent play and download totals. Message 3 (new-download
        // highlight) is not sent here; only the broadcast receiver requests it.
        sendHandler(scanningHandler, 17, 3000L);
        sendHandler(getBackProcessHandler(), 1);
        sendHandler(getBackProcessHandler(), 2);
        sendHandler(getBackProcessHandler(), 4);
        // The receiver and the scan listener are registered after both handlers exist, because
        // their callbacks post to them.
        registerDownloadReceiver();
        ScanUtil.getInstance(getApplicationContext()).addScanStateListener(scanStateListener);
	}
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	
    	// cancelMatchScan broadcasts match state false and stops MatchManager, so matching ends
    	// together with the view. Quitting the looper below drops a message 17 that is still
    	// pending, for example when the view goes away within 3000 ms.
    	cancelMatchScan();
    	unregisterReceiver(receiver);
    	ScanUtil.getInstance(getApplicationContext()).removeScanStateListener(scanStateListener);
        LocalAudioManager.unregisterLocalAudioReceiver();
        if (scanningHandler != null) {
            scanningHandler.getLooper().quit();
        }
        // Any exception from removing the state listener is only printed, so it does not escape
        // onDestroyView.
        try{
            MatchManager.getInstance().removeListener(matchStateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Every later UI method dereferences these fields, so binding has to come before initMenus.
     */
    private void bindViews(View rootView) {
    	leftFuncTab = (TabItemContainer) ViewFinder.findView(rootView, R.id.kg_mine_main_left_local_func);
    	leftContainer = ViewFinder.findView(rootView,R.id.kg_mine_main_left_container);
    	localMusicItem = (MenuItemView) ViewFinder.findView(rootView,R.id.kg_mine_main_left_local_music);
    	downloadManagerItem = (MenuItemView) ViewFinder.findView(rootView,R.id.kg_mine_main_left_download_manager);
    	recentPlayItem = (MenuItemView) ViewFinder.findView(rootView,R.id.kg_mine_main_left_recent_play);
    	fragmentContainer = ViewFinder.findView(rootView, R.id.my_list_fragment_container);
    }
    
    /**
    * 初始化子菜单项
    */
	private void initMenus() {
		// The download and recent play entries start at "0首" until back-process messages 4 and 2
		// return real counts. The method ends by showing local music.
		buildMenuItems();
		leftFuncTab.setSelected(0);
		
		localMusicItem.setIcon(R.drawable.kg_mine_menu_localmusic_icon);
		localMusicItem.setLabel(getString(R.string.kg_mine_local_music));
		refreshLocalMusicCount(LocalAudioManager.songCount.intValue());
		
		downloadManagerItem.setIcon(R.drawable.kg_mine_menu_download_icon);
		downloadManagerItem.setLabel(getString(R.string.kg_mine_local_download_manager));
		downloadManagerItem.setNumText("0首");
        
        recentPlayItem.setIcon(R.drawable.kg_mine_menu_recent_icon);
        recentPlayItem.setLabel(getString(R.string.kg_mine_local_recent_play));
        recentPlayItem.setNumText("0首");
        
        showLocalMusic();
    }
    
    //刷新音乐扫描条目
    private void refreshLocalMusicCount(int songCount) {
        // There are three cases. While scanning, the label shows "0首". When idle, it shows
        // songCount, with -1 shown as 0. While matching, the label is left alone so
        // matchStateListener's progress text stays. Example: idle with songCount 85 gives "85首".
        if (ScanUtil.getInstance(getApplicationContext()).isScanning()) {
            localMusicItem.setNumText(formatCount(0));
        } else if (!MatchManager.getInstance().isMatching(matchProgressListener)) {
        	if( songCount == -1) {
        		localMusicItem.setNumText(formatCount(0));
        	} else {
        		localMusicItem.setNumText(formatCount(songCount));
        	}
        }
    }
    
    /**
    * 刷新下载数目
    * @param sumCount
    */
	private void refreshDownloadCount(int sumCount) {
		downloadManagerItem.setNumText(formatCount(sumCount));
	}
	
	/**
    * 刷新下载中数目（高亮）
    * @param downloadingCount
    */
	private void refreshDownloadingCount(int downloadingCount) {
		// Receives the downloading count, which back-process message 1 reads and passes through UI
		// message 2.
		downloadManagerItem.setHighPointCount(downloadingCount);
	}
	
	/**
	* 刷新下载完成数目
	* @param downloadedCount
	*/
	private void refreshDownloadedHighPoint(int downloadedCount) {
	    // Has no effect while selectedId is 0. Back-process message 3 computes the value only when
	    // local music is not selected, and onTabItemClick passes 0 to clear it on switching to
	    // local music.
	    if (selectedId != 0) {
	        localMusicItem.setHighPointCount(downloadedCount);
	    }
	}
    
    /**
	* 刷新最近播放数
	* @param recentPlayCount
	*/
	private void refreshRecentPlayCount(int recentPlayCount) {
	    recentPlayItem.setNumText(formatCount(recentPlayCount));
	}
    
    private String formatCount(int count) {
        // Example: 12 gives "12首".
        return String.format("%d首", count);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}
    
	/**
	 * tab的点击事件
	 */
    @Override
    public void onTabItemClick(View v) {
    	int viewId = v.getId();
    	// A click on the entry that is already selected does nothing.
    	if(viewId == selectedId) {
            return;
        }
        if(getActivity() == null || getActivity().isFinishing()) return;
        // Switching entries clears the new-download count through clearRecentPlayIfAny. The
        // exception is opening local music while LocalListController.showingNewDownloads is set,
        // which keeps the count. Because selectedId is -1 after a deselect, that case clears it
        // too.
        if(selectedId != 0) {
        	if (viewId != R.id.kg_mine_main_left_local_music || !LocalListController.showingNewDownloads) {
        		clearRecentPlayIfAny();
        	}
        }
        cancelSearchMode();
        cancelEditMode();        
        // Reset to false for every switch; only the local music branch sets it back to true.
        shouldShowMatchDialog = false;
    	if(viewId == R.id.kg_mine_main_left_local_music) {
            showLocalMusic();
            refreshDownloadedHighPoint(0);
            shouldShowMatchDialog = true;
    	} else if(viewId == R.id.kg_mine_main_left_download_manager) {
    		showDownloadManager();
        } else if(viewId == R.id.kg_mine_main_left_recent_play) {
            showRecentPlay();
        }
    	
    	// selectedId changes only after the content switch, and MineEvent.TYPE_CLEAR_SELECTION is
    	// posted after that.
    	selectedId = viewId;
    	
		EventBus.getDefault().post(new MineEvent(MineEvent.TYPE_CLEAR_SELECTION));
    }

	/**
	 * 发送匹配歌词状态广播
	 * @param isMatching 是否开始匹配了
	 */
	private void sendMatchStateBroadcast(boolean isMatching){
		// This fragment's own receiver listens for this action: false detaches matchStateListener
		// and restores the count, and true attaches it.
		Intent matchIntent = new Intent("com.zaltatro.playerHD.action.ACTION_NAVIGATION_MATCH_STATE");
		matchIntent.putExtra("key_show_match_state", isMatching);
		sendBroadcast(matchIntent);
	}

	/**
	 * 停止本地歌曲的匹配
	 */
	private void cancelMatchScan() {
		// The broadcast goes first so the label stops following progress. The listener is then
		// removed, and MatchManager is stopped and released. pauseMatchScan repeats the same
		// steps.
		sendMatchStateBroadcast(false);
		MatchManager.getInstance().removeListener(matchProgressListener);
		MatchManager.getInstance().stop();
        MatchManager.getInstance().release();
	}
	
	private void pauseMatchScan(){
	    sendMatchStateBroadcast(false);
        MatchManager.getInstance().removeListener(matchProgressListener);
        MatchManager.getInstance().stop();
        MatchManager.getInstance().release();
	}
    
	/**
	 * 全部歌曲匹配完成后
	 */
    private void onMatchFinished(){
        // Settings record the match as finished and not running before the dialog. The dialog
        // appears only if local music was the last entry chosen and the frame's last selected tab
        // is Mine.
        SettingManager.getInstance().setLyricsMatchFinished(true);
        SettingManager.getInstance().setLyricsMatching(false);
        MatchManager.getInstance().removeListener(matchProgressListener);
        if(shouldShowMatchDialog && KGUIFrame.lastSelectedTab == TabType.Mine) {
            showMatchDialog();
        }
        BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.MATCH_LYRICS_FINISH));
    }
    
  /**
   * 显示匹配完毕的音乐数对话框
   */
	private void showMatchDialog() {
		sendMatchStateBroadcast(false);
		// The matched count is read once and captured, so confirming shares the same number the
		// dialog displays.
		final int selectSongCount = MatchManager.getInstance().getMatchResult().getMatchedCount();
		new MatchCountDialog(getActivity(), new ConfirmDialogListener() {

			@Override
			public void onConfirm(Bundle data) {
				shareMatchResult(selectSongCount);
				BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(),
                        EasyTraceEvent.MATCH_LYRICS_CLICK_SHARE));
			}

			@Override
			public void onCancel(Bundle data) {
				BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(),
                        EasyTraceEvent.MATCH_LYRICS_CLICK_KNOW));
			}
		}, selectSongCount).show();
		BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(),
                EasyTraceEvent.MATCH_LYRICS_FINISH_DIALOG));
		// The stats trace carries both the matched count and the total count from the match
		// result.
		BackgroundServiceUtil.trace(new EasyTraceStatsTask(7, selectSongCount, MatchManager.getInstance().getMatchResult().getTotalCount()));
	}
  
  /**
   * 分享匹配好的歌曲数
   * @param selectSongCount 已匹配个数
   */
	private void shareMatchResult(final int selectSongCount) {
		// Checked in order: no network shows a toast, then no login opens the login screen, and
		// only then is the count shared.
		if (!NetworkUtil.isNetworkAvailable(getContext().getApplicationContext())) {
			showToast(R.string.kg_no_available_network);
		} else if (!AccountManager.isLoggedIn()) {
			NetworkUtil.showLogin(getContext());
		} else {
			ShareSongConverter.shareMatchCount(getActivity(), selectSongCount);
		}
	}

	private void setupTabListener() {
		leftFuncTab.setOnTabItemClickListener(this);
		selectedId = R.id.kg_mine_main_left_local_music;
	}
	
  /**
   * 注册下载的广播接收
   */
	private void registerDownloadReceiver() {
	  // The receiver holds the fragment through a WeakReference. All action strings are added to
	  // one filter, and onReceive sorts them into five groups.
	  receiver = new FragmentBroadcastReceiver(this);
	  IntentFilter intf = new IntentFilter();
	  intf.addAction("com.zaltatro.playerHD.add_to_download_manager");
	  intf.addAction("com.zaltatro.playerHD.remove_from_download_manager");
	  intf.addAction("com.zaltatro.playerHD.action.download_complete");
	  intf.addAction("com.zaltatro.playerHD.action.download_list_refresh");
	  intf.addAction("com.zaltatro.playerHD.action.local_audio_change");
	  intf.addAction("com.zaltatro.playerHD.action.ACTION_NAVIGATION_MATCH_STATE");
	  intf.addAction("com.zaltatro.playerHD.music.listchanged");
	  intf.addAction("com.zaltatro.playerHD.action.delete_recent_play_music");
	  intf.addAction("com.zaltatro.playerHD.refresh_history_num");
	  intf.addAction("com.zaltatro.playerHD.action.jump_to_downloadpage_pad");
	  registerReceiver(receiver, intf);
	}
  
	/**
	 * 填充数据源。
	 * 这些数据源均为摆设，真正填充不在此处。只是UI中显示使用。
	 */
	private void buildMenuItems() {
		// Cleared first so that repeated calls do not duplicate the three entries.
		menuItems.clear();
		menuItems.add(new MenuEntry(MenuItemType.FuncItem, new MenuItemData(
				R.drawable.kg_mine_localmusic_icon_focused, getString(R.string.kg_mine_local_music), 0)));
		menuItems.add(new MenuEntry(MenuItemType.FuncItem, new MenuItemData(
				R.drawable.kg_mine_download_manager_icon_focused, getString(R.string.kg_mine_local_download_manager), 0)));
        menuItems.add(new MenuEntry(MenuItemType.FuncItem, new MenuItemData(
                R.drawable.kg_mine_recent_play_icon_focused, getString(R.string.kg_mine_local_recent_play), 0)));
	}
	
	@Override
	public void onCustomBackgroundHandleMessage(Message msg) {
		switch (msg.what) {
		case 17:
			// The LocalAudioManager.localMusicList lock is held on the AutoScanning thread while
			// the list is loaded and the scan is chosen. If no scan is running, a first scan with
			// an empty list starts a full scan using the saved scan filter; otherwise only the PC
			// USB folder is scanned.
			synchronized (LocalAudioManager.localMusicList) {
				//先加载本地数据
				LocalAudioManager.loadLocalAudios();
				//取出本地音频列表
				ArrayList<LocalMusic> localMusicList = LocalAudioManager.localMusicList.getSongs();
				if(!ScanUtil.getInstance(AppContextHolder.getInstance().getContext()).isScanning()) {
					if (AppConfig.isFirstScan() && localMusicList != null && localMusicList.size() <= 0) {
						ScanUtil.getInstance(AppContextHolder.getInstance().getContext()).scanAllAudios(SettingManager.getInstance().getScanFilter(), false, true);
					} 
					else {
					    //扫描PCUsb目录
					    ScanUtil.getInstance(AppContextHolder.getInstance().getContext()).scanPCUsbFolder();
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
  @Override
	public void onUIHandleMessage(Message msg) {
		// UI codes, each value in arg2: 1 is the local music count (-1 ignored), 2 the downloading
		// highlight, 3 the recent play count, 4 the new-download highlight on local music, and 5
		// the download total.
		switch (msg.what) {
		case 1:
			if(msg.arg2 != -1) {
				refreshLocalMusicCount(msg.arg2);
			}
			break;
		case 2:
			refreshDownloadingCount(msg.arg2);
			break;
		case 3:
			refreshRecentPlayCount(msg.arg2);
			break;
		case 4:
		    refreshDownloadedHighPoint(msg.arg2);
		    break;
		case 5:
		    refreshDownloadCount(msg.arg2);
		    break;
		}
	}
	
	@Override
	public void onBackProcessHandleMessage(Message msg) {
		super.onBackProcessHandleMessage(msg);
		// Each back-process code answers on the UI handler. Code 2 runs the full history through
		// RecentPlayFragment.buildFileList and sends its size as 3. Code 1 sends 2, and code 4
		// sends 5. Code 3 sends 4 only while local music is not selected.
		switch (msg.what) {
		case 2:
			sendHandler(getUIHandler(), 3, 0, RecentPlayFragment.buildFileList(PlayHistoryDao.getAllHistory(), null).size());
			break;
		case 1:
			sendHandler(getUIHandler(), 2, 0, DownloadTaskDao.getDownloadingCount());
			break;
		case 3:
			if(selectedId != R.id.kg_mine_main_left_local_music){
				sendHandler(getUIHandler(), 4, 0, AppConfig.getNewDownloadCount());
			}
			break;
		case 4:
			sendHandler(getUIHandler(), 5, 0, DownloadTaskDao.getDownloadCount());
			break;
		}
	}
	
	public void onEvent(MineEvent event) {
		// A deselect clears the selection to -1 and cancels search and edit mode. It is ignored
		// until bindViews has set leftFuncTab.
		if (event.getType() == MineEvent.TYPE_DESELECT && leftFuncTab != null) {
			selectedId = -1;
			leftFuncTab.setSelected(selectedId);
			cancelSearchMode();
			cancelEditMode();
		}
	}

	public void onEvent(com.zaltatro.android.mymusic.playlist.ArgsHolder event) {
		// Opens a fragment with the arguments carried by the event; an event whose args are null
		// is ignored.
		if (event.args != null) {
			startFragmentWithArgs(event.args);
		}
	}
	
	private class FragmentBroadcastReceiver extends BroadcastReceiver{
	  private final WeakReference<MineMainFragment> fragmentRef;
	  
	  public FragmentBroadcastReceiver(MineMainFragment fragment) {
		fragmentRef = new WeakReference<MineMainFragment>(fragment);
	}

	@Override
		public void onReceive(Context context, Intent intent) {
		  MineMainFragment fragment = fragmentRef.get();
		  // Nothing happens once the referenced fragment is gone or isAlive is false.
		  if(fragment == null || !fragment.isAlive()) return;
			String action = intent.getAction();
			if("com.zaltatro.playerHD.action.local_audio_change".equals(action)){
				//正在扫描则直接刷新界面为0
				fragment.refreshLocalMusicCount(LocalAudioManager.songCount.intValue());
				// After a local audio change, the new-download highlight (3) and the download
				// total (4) are recomputed.
				sendHandler(getBackProcessHandler(), 3);
				sendHandler(getBackProcessHandler(), 4);
			}else if("com.zaltatro.playerHD.action.ACTION_NAVIGATION_MATCH_STATE".equals(action)){
				boolean isShowMatchState = intent.getBooleanExtra("key_show_match_state", false);
				if (!isShowMatchState) {
					MatchManager.getInstance().removeListener(fragment.matchStateListener);
					fragment.refreshLocalMusicCount(LocalAudioManager.songCount.intValue());
				} else {
					MatchManager.getInstance().addListener(fragment.matchStateListener);
				}
			}else if("com.zaltatro.playerHD.music.listchanged".equals(action)
			        || "com.zaltatro.playerHD.refresh_history_num".equals(action)
			        || "com.zaltatro.playerHD.action.delete_recent_play_music".equals(action)) {
			    // Each of these broadcasts removes a pending message 2 and posts it again with a
			    // 1000 ms delay, so a burst leads to one history query about a second after the
			    // last broadcast.
			    removeHandler(getBackProcessHandler(), 2);
	            sendHandler(getBackProcessHandler(), 2, 1000L);
			}else if("com.zaltatro.playerHD.add_to_download_manager".equals(action)||
					"com.zaltatro.playerHD.remove_from_download_manager".equals(action)||
					"com.zaltatro.playerHD.action.download_complete".equals(action)||
					"com.zaltatro.playerHD.action.download_list_refresh".equals(action)){
				  // Pending 3, 1 and 4 are removed before being posted again, so each stays queued
				  // at most once per burst.
				  removeHandler(getBackProcessHandler(), 3);
				  removeHandler(getBackProcessHandler(), 1);
				  removeHandler(getBackProcessHandler(), 4);
				  sendHandler(getBackProcessHandler(), 3);
				  sendHandler(getBackProcessHandler(), 1);
				  sendHandler(getBackProcessHandler(), 4);
			}else if("com.zaltatro.playerHD.action.jump_to_downloadpage_pad".equals(action)){
			    // Simulates a click on the download manager entry, but only while the activity
			    // exists and is not finishing.
			    if (downloadManagerItem != null && getActivity() != null && !getActivity().isFinishing()) {
			        downloadManagerItem.performClick();
                }
            }
		}
	}

	@Override
	protected void onChangePortrait() {
		super.onChangePortrait();
		// Index 1 selects the portrait widths in navWidthResIds and listWidthResIds;
		// onChangeLandscape uses index 0.
		applyPanelWidth(1, leftContainer);
	}

	@Override
	protected void onChangeLandscape() {
		super.onChangeLandscape();
		applyPanelWidth(0, leftContainer);
	}

	/**
	 * 应用listview的宽度
	 * 
	 * @param directionIndex
	 *            0横屏，1竖屏
	 * @param views
	 *            需要调整宽度的view列表
	 */
	private void applyPanelWidth(int directionIndex, View... views) {
		// Example: screen 1280, panel 300, nav 100 gives sumWidth 400. With no edit mode showing
		// and a current fragment that has an edit delegate, its window width becomes 880.
		// Otherwise the EditModeUtil width is (1280 + 300 - 400) * 0.8 = 944, which is 80% of the
		// screen minus the nav width.
		int leftPanelWidth = getResources().getDimensionPixelSize(listWidthResIds[directionIndex]);
		for (View view : views) {
			view.getLayoutParams().width = leftPanelWidth;
		}
		// Redraws the container after its layout width has changed.
		leftContainer.invalidate();
		int sumWidth = leftPanelWidth + getResources().getDimensionPixelSize(navWidthResIds[directionIndex]);
        if (!EditModeUtil.isEditModeShowing() && getFragmentCount() > 0 && getCurrentFragment().getEditModeDelegate() != null) {
             getCurrentFragment().getEditModeDelegate().setWindowWidth(DeviceUtil.getScreenWidth(getContext()) - sumWidth);
		} else {
            EditModeUtil.setEditWindowWidth((int) ((DeviceUtil.getScreenWidth(getContext()) + leftPanelWidth - sumWidth) * 0.8f));
        }
    }
	
	public static void clearRecentPlayIfAny() {
        // Clears the AppConfig new-download count only when it is positive. The method is static,
        // so it can be called without an instance.
        if (AppConfig.getNewDownloadCount() > 0) {
        	AppConfig.clearNewDownloadCount();
        }
    }
	
	public void cancelEditMode() {
	    // Closes the edit-mode window of the fragment returned by getCurrentFragment().
	    getCurrentFragment().cancelEditModeWindow();
	}
	
	public void cancelSearchMode() {
	    //取消搜索状态
        sendBroadcast(new Intent("com.zaltatro.playerHD.action.cancel_search_mode"));
	}
}
