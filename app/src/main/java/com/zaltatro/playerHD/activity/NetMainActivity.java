/*
 * Shows the radio channels as a grid filtered by class, plus a list of recently used channels, and
 * starts channel playback through PlayerUtils when a channel is tapped. loadChannels reads cached
 * channels from PlaylistDao, requests the current list from the network, merges the two by channel
 * id and saves changes. addChannelSongs and saveHistory request further songs for channels and
 * store per-channel offsets. Work is queued as message codes on two handlers: uiHandler, which
 * runs on a background looper, and messageHandler, which receives the codes posted by
 * postUiMessage. The static channelList and the playing flag on each Channel are the shared state
 * read by markPlaying and the getPlaying methods.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.amazon.android.Kiwi;
import com.zaltatro.common.statistics.ClickType;
import com.zaltatro.common.statistics.event.ClickEvent;
import com.zaltatro.framework.task.ErrorEvent;
import com.zaltatro.framework.task.PlayActivityEvent;
import com.zaltatro.framework.task.SessionEvent;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.ChannelAdapter;
import com.zaltatro.playerHD.adapter.ChannelClassAdapter;
import com.zaltatro.playerHD.adapter.ChannelClickListener;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.entity.ActionInfo;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.playerHD.entity.ChannelSongsResult;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.protocol.ChannelRequest;
import com.zaltatro.playerHD.protocol.ChannelResponse;
import com.zaltatro.playerHD.protocol.ChannelSongsRequest;
import com.zaltatro.playerHD.protocol.RequestManager;
import com.zaltatro.playerHD.protocol.ResponseImpl;
import com.zaltatro.playerHD.protocol.ResponseParser;
import com.zaltatro.playerHD.service.DownloadService;
import com.zaltatro.playerHD.skin.SkinManager;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.CacheUtils;
import com.zaltatro.playerHD.utils.DebugLog;
import com.zaltatro.playerHD.utils.DisplayUtils;
import com.zaltatro.playerHD.utils.PlayerUtils;
import com.zaltatro.playerHD.utils.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

public class NetMainActivity extends BaseActivity implements AdapterView.OnItemClickListener, ChannelClickListener {
	/**
	 * Message codes. LOADCACHE and MARKLOADED go to uiHandler, while SHOWNOTIFE and UPDATEUI go to
	 * messageHandler through postUiMessage; loadChannels also posts the literal code 13 the same
	 * way.
	 */
	private static final int LOADCACHE = 1;
	private static final int SHOWNOTIFE = 2;
	private static final int UPDATEUI = 3;
	private static final int MARKLOADED = 4;
	/**
	 * Keyed by the Long channel id, each value is an ArrayList of KGSong with the newest song at
	 * index 0, filled by addSongToHistory. Being static, it is kept when an instance of this
	 * activity goes away.
	 */
	public static HashMap channelHistory = new HashMap();
	/**
	 * Static and replaced by an empty list in every onCreate. Filtered adapters built in
	 * selectClass hold the same Channel objects, so playing flags set here also show in the grid.
	 */
	static ArrayList channelList;

	ChannelAdapter channelAdapter; // 固定频道列表的adapter
	LinearLayout historyEmptyView; // 记忆频道是空的的view

	/**
	 * Changed only through setPlayPending. While true, tapping the channel that is already flagged
	 * as playing in channel mode resumes playback instead of rebuilding the playlist.
	 */
	private boolean playPending = false;
	/**
	 * Set the first time addChannelSongs gets an empty song map, so later empty results post no
	 * MARKLOADED. It also makes both song fetchers return early when both request attempts throw.
	 */
	boolean hasFailed = false; // 加载频道歌曲是否失败
	/**
	 * Set in onDestroy and checked in the offset-saving loop of saveHistory, so that loop stops
	 * after the activity is gone.
	 */
	private boolean destroyed = false;
	
	UiHandler2 uiHandler;
	/**
	 * Receives the network channel list in loadChannels before it is merged with channelList.
	 */
	ArrayList fetchedChannels; // 从net请求的刷新频道列表数据
	
	private LinearLayout loadingBar; // 加载
	private LinearLayout refreshBar; // 刷新
	GridView gridView;
	ListView historyList; // 记忆频道列表
	
	/**
	 * Reloaded from PlaylistDao on every loadChannels call. It is null until then, and
	 * recordHistory does nothing while it is null. After recordHistory runs, the most recent id is
	 * at index 0.
	 */
	private ArrayList historyIds; // 本地存储的记忆频道的id列表
	ArrayList channelClasses;
	private ArrayList channelClassList;
	ListView classListView;
	/**
	 * Sent as the classid request parameter and passed to PlaylistDao.saveChannels; no method here
	 * changes it from 0.
	 */
	private int classId = 0;
	ChannelClassAdapter classAdapter;
	/**
	 * Class 0 means all channels; any other value keeps only channels whose getClassId matches.
	 */
	int selectedClass = 0;
	private Handler messageHandler = new NetMainMessageHandler(this);
	View.OnClickListener itemClickListener = new RefreshClickListener4(this);
	
	private BroadcastReceiver channelReceiver = new ChannelReceiver(
			this);
	/**
	 * When set to 1, recordHistory returns at once, so taps are not recorded.
	 */
	int historyMode = 0;
	private RadioGroup.OnCheckedChangeListener classCheckListener = new ClassCheckListener(this);
	public static int classIndex = 0;
	ArrayList matchedChannels;

	/**
	 * Views are looked up before showLoading, because showLoading touches them. uiHandler,
	 * channelList and both adapters are created before LOADCACHE is queued, so the work that
	 * message triggers finds them in place. The receiver registered at the end is unregistered in
	 * onDestroyNetMainActivity.
	 */
	protected void onCreateNetMainActivity(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.net_main_activity);
		findViewById(R.id.common_title_bar_container).setVisibility(View.INVISIBLE);
		gridView = (GridView) findViewById(R.id.list);
		gridView.setOnItemClickListener(this);
		classListView = (ListView) findViewById(R.id.common_class_list);
		historyList = (ListView) findViewById(R.id.net_main_history_list);
		historyList
				.setOnItemClickListener(new HistoryItemClickListener(this));
		classListView.setOnItemClickListener(new ClassItemClickListener(this));
		loadingBar = (LinearLayout) findViewById(R.id.loading_bar);
		refreshBar = (LinearLayout) findViewById(R.id.refresh_bar);
		historyEmptyView = (LinearLayout) findViewById(R.id.channel_history_null);
		showLoading();
		refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(
				new RefreshButtonListener(this));
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.net_main_radio_group);
		radioGroup.setOnCheckedChangeListener(classCheckListener);
		uiHandler = new UiHandler2(this, this.getBackgroundLooper());
		fetchedChannels = new ArrayList();
		channelList = new ArrayList();

		if (channelList.size() > 0) {
			loadingBar.setVisibility(View.INVISIBLE);
		}

		channelAdapter = new ChannelAdapter(this, AppSettings.getScreenWidth(this), itemClickListener, channelList, true,this);
		channelClassList = new ArrayList();
		classAdapter = new ChannelClassAdapter(this, channelClassList);
		// Removing before sending leaves at most one LOADCACHE pending.
		uiHandler.removeMessages(LOADCACHE);
		uiHandler.sendEmptyMessage(LOADCACHE);
		// One receiver handles all four actions added here.
		IntentFilter iFilter = new IntentFilter(
				"com.zaltatro.android.update_channel");
		iFilter.addAction("com.zaltatro.android.get_channel_music");
		iFilter.addAction("com.kugouhd.android.music.playstatechanged");
		iFilter.addAction("com.kugouhd.android.music.metachanged");
		registerReceiver(channelReceiver, iFilter);
		findViewById(R.id.net_main_all_channel_view).setBackgroundDrawable(SkinManager.getBackground(this));
		findViewById(R.id.net_main_history_channel_view).setBackgroundDrawable(SkinManager.getBackground(this));
		findViewById(R.id.net_main_divider_view).setBackgroundDrawable(SkinManager.getBackground(this));
	}

	/**
	 * showLoading, showRefresh and showContent are the three screen states. Each state shows
	 * exactly one of the loading bar, the refresh bar or the grid, and sets the class list and its
	 * background to match.
	 */
	final void showLoading() {
		refreshBar.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
		classListView.setVisibility(View.INVISIBLE);
		findViewById(R.id.common_class_list_bg).setVisibility(View.INVISIBLE);
	}

	final void showRefresh() {
		refreshBar.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
		classListView.setVisibility(View.GONE);
		findViewById(R.id.common_class_list_bg).setVisibility(View.GONE);
	}

	final void showContent() {
		refreshBar.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		classListView.setVisibility(View.VISIBLE);
		findViewById(R.id.common_class_list_bg).setVisibility(View.VISIBLE);
	}

	protected void onResumeNetMainActivity() {
		super.onResume();
        KugouApplicationHD.setCurrentPage(12);
	}

	protected void onDestroyNetMainActivity() {
		// The adapter is released before super.onDestroy. The handlers are cleared afterwards, so
		// no queued message reaches a destroyed activity, and destroyed is set for the background
		// loop in saveHistory.
		if (channelAdapter != null) {
			channelAdapter.release();
		}

		super.onDestroy();
		destroyed = true;
		// Passing null removes every pending callback and message, whatever its code.
		uiHandler.removeCallbacksAndMessages(null);
		messageHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(channelReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the activity is embedded in a parent activity, key handling is left to the parent.
		if (getParent() != null)
			return getParent().onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Removing any pending message with the same code first coalesces repeated posts. For example,
	 * two UPDATEUI posts made before the first is handled lead to one update.
	 */
	private void postUiMessage(int what) {
		messageHandler.removeMessages(what);
		messageHandler.sendEmptyMessage(what);
	}

	/**
	 * The static bridges from here on let other classes that hold an instance reach the private
	 * methods.
	 */
	static void setPlayPending(NetMainActivity activity, boolean pending) {
		activity.setPlayPending(pending);
	}

	/**
	 * Synchronized, so concurrent callers set the flag one at a time; the adapter is refreshed so
	 * the grid reflects the new state.
	 */
	private synchronized void setPlayPending(boolean pending) {
		playPending = pending;
		if (channelAdapter != null)
			notifyAdapter(channelAdapter);
	}

	static void onChannelClick(NetMainActivity activity, Channel channel) {
		activity.onChannelClick(channel);
	}

	/**
	 * Order of checks: SD card, history recording, network, replay of the current channel, then a
	 * fresh start.
	 */
	private void onChannelClick(Channel channel) {
		if (!AppSettings.hasSdcard()) {
			showMessageRes(R.string.no_sdcard);
			return;
		}
		
		PlayActivityEvent.RADIO_CLICK.count += 1;
		
		int channelId = channel.getId();
		// The channel is recorded before the network check, so a tap while offline still moves it
		// to the front of the history.
		recordHistory(channel);
		if (!AppSettings.isNetworkAvailable(this)) {
			showMessageRes(R.string.no_network);
			return;
		}
		
		// Tapping the channel that is already playing in channel mode toggles pause and play and
		// does not reload songs.
		if (PlayerUtils.isChannelMode()
				&& getPlayingChannelId() == channelId) {
			this.markPlaying(channelId);
			if (PlayerUtils.isPlaying()) {
				PlayerUtils.pause();
			} else {
				PlayerUtils.play();
			}
			return;
		}else if (playPending
				&& getPlayingChannelId() == channelId
				&& PlayerUtils.isChannelMode()) {
			PlayerUtils.play();
			this.markPlaying(channelId);
			return;
		}

		// Songs come from the current, possibly filtered adapter. With 30 songs playback starts
		// and MARKLOADED is queued to fetch more; with 60 songs playback starts and nothing is
		// queued. An empty list only queues MARKLOADED.
		KGSong[] list = channelAdapter.getSongs(channelId);
		if (list.length > 0) {
			DebugLog.log("musicapp",
					"list.length--------------------" + list.length);
			EventBus.post(new ClickEvent(this, ClickType.CLICK_ONECHANEL));
			PlayerUtils.playChannel(this, list, channel.getName(),
					channelId);
			this.markPlaying(channelId);
			if (list.length < 50) {
				uiHandler.removeMessages(MARKLOADED);
				uiHandler.sendEmptyMessage(MARKLOADED);
			}
		} else {
			uiHandler.removeMessages(MARKLOADED);
			uiHandler.sendEmptyMessage(MARKLOADED);
		}
	}

	// 未设置时使用默认值
	private int getChannelId() {
	   	// The id returned here is passed into every ChannelSongsRequest built in addChannelSongs
	   	// and saveHistory.
	   	return KugouApplicationHD.channelId != 0 ? KugouApplicationHD.channelId : 10086;
	}

	/**
	 * From the call sites, a result of 1 means channels were loaded from the database, and 0 means
	 * the database was empty or a request failed.
	 */
	private void sendChannelEvent(int caseId) {
		ActionInfo info = new ActionInfo();
		info.setSource(0);
		info.setAction(23);
		info.setResult(caseId);
		EventBus.post(new SessionEvent(KugouApplicationHD.getAppContext(),info));
	}

	/**
	 * At most one channel id is flagged. markPlaying(5) sets playing on every channel whose id is
	 * 5, clears the rest and returns 5. An id of 0 or -1 clears all flags and returns -1, as does
	 * an empty or null list.
	 */
	final int markPlaying(int channelId) {
		if (channelList == null || channelList.size() == 0)
			return -1;
		int len = channelList.size();
		if (channelId == -1 || channelId == 0) {
			for (int i = 0; i < len; i++) {
				((Channel) channelList.get(i)).setPlaying(false);
			}

			return -1;
		}
		
		for (int i = 0; i < len; i++) {
			if (((Channel) channelList.get(i)).getId() == channelId) {
				((Channel) channelList.get(i)).setPlaying(true);
			} else {
				((Channel) channelList.get(i)).setPlaying(false);
			}
		}

		return channelId;
	}

	/**
	 * Returns the id of the first flagged channel, or -1 when none is flagged or the list is
	 * empty.
	 */
	public static int getPlayingChannelId() {
		if (channelList == null || channelList.size() == 0)
			return -1;
		int len = channelList.size();

		for (int i = 0; i < len; i++) {
			if (((Channel) channelList.get(i)).isPlaying()) {
				return ((Channel) channelList.get(i)).getId();
			}
		}

		return -1;
	}

	/**
	 * Same scan as getPlayingChannelId, but it returns the position in channelList.
	 */
	public static int getPlayingIndex() {
		if (channelList == null || channelList.size() == 0)
			return -1;
		int len = channelList.size();

		for (int i = 0; i < len; i++) {
			if (((Channel) channelList.get(i)).isPlaying()) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Same scan, returning the Channel object itself or null.
	 */
	final Channel getPlayingChannel() {
		if (channelList == null || channelList.size() == 0)
			return null;
		int len = channelList.size();

		for (int i = 0; i < len; i++) {
			if (((Channel) channelList.get(i)).isPlaying()) {
				return ((Channel) channelList.get(i));
			}
		}
		return null;
	}

	static void selectClass(NetMainActivity activity, int selected, boolean force) {
		activity.selectClass(selected, force);
	}

	// 按分类筛选频道并刷新网格
	private void selectClass(int selected, boolean force) {
		// Runs only when the class changes, unless force is set. For example, with class ids [1,
		// 3, 3] and selected 3, the new adapter holds the last two channels.
		if (selectedClass != selected || force) {
			ArrayList list = new ArrayList();
			if (selected == 0) {
				list.addAll(channelList);
			} else {
				for (int i = 0; i < channelList.size(); i++) {
					if (selected == ((Channel) channelList.get(i)).getClassId()) {
						list.add((Channel) channelList.get(i));
					}
				}
			}
			// A new adapter is built for each selection, so onItemClick and onChannelClick resolve
			// positions against the filtered list.
			channelAdapter = new ChannelAdapter(this, AppSettings.getScreenWidth(this), itemClickListener, list, true, this);
			selectedClass = selected;
			classAdapter.setSelected(selectedClass);
			classAdapter.notifyDataSetChanged();
			gridView.setAdapter(channelAdapter);
			notifyAdapter(channelAdapter);
			// The playing mark is reapplied from the player's current channel, so a playing
			// channel stays highlighted after filtering; 0 and -1 are skipped because markPlaying
			// would clear every flag.
			if (PlayerUtils.getCurrentChannelId() != 0 && PlayerUtils.getCurrentChannelId() != -1) {
				markPlaying(PlayerUtils.getCurrentChannelId());
			}
		}
	}

	static void loadChannels(NetMainActivity activity, boolean fromDB) {
		activity.loadChannels(fromDB);
	}

	/**
	 * With fromDB set, the cached classes and channels are read first. An empty cache ends the
	 * call before any network request. After that, the network list is requested, merged with
	 * channelList and saved. MARKLOADED is posted only when the method reaches its end.
	 */
	private void loadChannels(boolean fromDB) {
		historyIds = PlaylistDao.getHistoryIds(getApplicationContext());
		boolean isOld = false;
		if (fromDB) {
			channelClassList.addAll(PlaylistDao
					.getChannelClasses(getApplicationContext()));
			DebugLog.log("jdoe", "mChannelClass.size="
					+ channelClassList.size());
			channelClasses = PlaylistDao.getChannels(getApplicationContext());
			if (channelClasses.size() <= 0) {
				postUiMessage(SHOWNOTIFE);
				sendChannelEvent(0);
				return;
			}

			// A first cached channel with no version marks the cache as old; this leads to message
			// 13 after a successful fetch.
			isOld = ((Channel) channelClasses.get(0)).getVersion() == null;
			postUiMessage(UPDATEUI);
			sendChannelEvent(1);
		}
		ChannelRequest req;
		ChannelResponse resp;
		Hashtable params = new Hashtable();
		// The request asks for command 5 with the current classId.
		params.put("cmd", 5);
		params.put("classid", classId);
		req = new ChannelRequest(params);
		resp = new ChannelResponse();
		try {		
			RequestManager.getInstance().request(req, resp);
		} catch (Exception e) {
			DebugLog.logError(e.toString());
			sendChannelEvent(0);
			req.setPrimary(false);
			try {
				RequestManager.getInstance().request(req, resp);
			} catch (Exception e1) {
				DebugLog.logError(e1.toString());
				sendChannelEvent(0);
				if (!fromDB)
					postUiMessage(SHOWNOTIFE);
				return;
			}
		}
		resp.getResponseData(fetchedChannels); // get results
		
		if (fetchedChannels == null || fetchedChannels.size() < 1) {
			if (!fromDB)
				postUiMessage(SHOWNOTIFE);
			return;
			
		} 
		// Fetched and local channels are matched by id. Songs, history flag, playing flag, offset,
		// cached icon and last position move from the local entry to the fetched one. Version and
		// icon are copied back to the local entry.
		final int localSize = channelList.size();
		int netSize = fetchedChannels.size();
		for (int i = 0; i < netSize; i++) {
			for (int j = 0; j < localSize; j++) { // 如果有本地缓存的频道列表数据，先匹配，把本地的公有数据给他
				if (((Channel) channelList.get(j)).getId() == ((Channel) fetchedChannels
						.get(i)).getId()) {
					((Channel) fetchedChannels.get(i))
							.getSongs().addAll(
									((Channel) channelList.get(j)).getSongs());
					((Channel) fetchedChannels.get(i))
							.setHasHistory(((Channel) channelList.get(j)).hasHistory());
					((Channel) fetchedChannels.get(i))
							.setPlaying(((Channel) channelList.get(j)).getPlayingFlag());
					((Channel) fetchedChannels.get(i))
							.setOffset(((Channel) channelList.get(j)).getOffset());
					((Channel) fetchedChannels.get(i))
							.setIcon(((Channel) channelList.get(j)).getCachedIcon());
					((Channel) fetchedChannels.get(i))
							.setLastPosition(((Channel) channelList.get(j)).getLastPosition());
					((Channel) channelList.get(j)).setVersion(((Channel) fetchedChannels
							.get(i)).getVersion());
					((Channel) channelList.get(j)).setIcon(((Channel) fetchedChannels
							.get(i)).getIcon());
				}
				
			}
		}
		// Persistence and the stored channel version are updated only when the response reports a
		// change.
		if (resp.isChanged()) {
			for (int i = 0; i < netSize; i++) {
				PlaylistDao.saveChannel(this, ((Channel) fetchedChannels.get(i)));
			}
			PlaylistDao.saveChannels(this, fetchedChannels, classId);
			CacheUtils.put(AppConfig.CHANNEL_VERSION, resp.getVersion());
		}
		if (isOld)
			postUiMessage(13);

		// Only the network-only path replaces channelList; on the fromDB path the cached channels
		// are not swapped out here.
		if (!fromDB) {
			channelList.clear();
			channelList.addAll(fetchedChannels);
			postUiMessage(UPDATEUI);
		}
		
	    postUiMessage(MARKLOADED);
	}

	/**
	 * 请求单个频道的后续歌曲并保存到本地
	 * 
	 * @param channels
	 * @param index
	 */
	final void addChannelSongs(ArrayList channels, int index) {
		// Only a null or empty list is rejected; index must already be a valid position in
		// channels.
		if (channels == null || channels.size() == 0) {
			return;
		}
		int channelId = ((Channel) channels.get(index))
				.getId();
		// The stored offset is put on the channel before the request is built, so the request can
		// continue from where the last fetch stopped.
		String offset = PlaylistDao.getChannelOffset(this, ((Channel) channels.get(index)).getId());
		DebugLog.log("musicapp", "get channel offset====" + offset);
		((Channel) channels.get(index))
				.setOffset(offset);
		ChannelSongsRequest req;
		ResponseParser resp;
		// Asks for songs for the channel at index, with 8 as the last argument; saveHistory passes
		// 1 there.
		req = new ChannelSongsRequest(channels, getChannelId(), index, 8);
		resp = new ResponseImpl();
		try {
			RequestManager manager = RequestManager.getInstance();
			manager.setHandler((ResponseImpl) resp);
			manager.request(req, resp);
		} catch (Exception e) {

			EventBus.post(new ErrorEvent(getBaseContext(),2));
			req.setPrimary(false);
			try {
				RequestManager.getInstance().request(req, resp);
			} catch (Exception e1) {
				EventBus.post(new ErrorEvent(getBaseContext(),2));
			}
			// When both attempts throw, the method returns only if hasFailed is already set;
			// otherwise it still reads whatever the response holds.
			if (hasFailed)
				return;
		}

		ChannelSongsResult result = new ChannelSongsResult();
		resp.getResponseData(result);
		HashMap map = result.songs;
		Set keys = map.keySet();
		/*
		 * 电台歌曲列表获取不到时，只在第一次通知界面
		 */
		if (map.size() == 0 && !hasFailed) {
			// Only the first empty result notifies uiHandler; hasFailed blocks the repeat.
			uiHandler.removeMessages(MARKLOADED);
			uiHandler.sendEmptyMessage(MARKLOADED);
			hasFailed = true;
		} else if (map.size() != 0) {
			// 把取到的歌曲加到该频道
			Object obj = map
					.get((long) ((Channel) channels.get(index))
							.getId());
			if (obj != null) {
				((Channel) channels.get(index)).getSongs()
						.addAll((Collection) obj);
			}

			// For every returned channel the new offset is saved with no song. The loop stops as
			// soon as the application is exiting.
			for (Long key : (Set<Long>) keys) {
				if (KugouApplicationHD.isExiting) {
					return;
				}
				ArrayList listTemp=(ArrayList) map.get(key);
				PlaylistDao.saveChannelOffset(this, Integer.valueOf(key.toString()).intValue(),
						(String) result.offsets.get(key), null);
				
				// New songs are appended to the live playlist only when the player is in channel
				// mode on this same channel.
				if(PlayerUtils.isChannelMode()&&getPlayingChannelId()==((Channel) channels.get(index)).getId()&&key.longValue()==((Channel) channels.get(index)).getId()){
					DebugLog.log("musicapp","单个电台追加歌曲数="+listTemp.size());
					KGSong[] list = (KGSong[]) listTemp.toArray(new KGSong[listTemp.size()]);
					PlayerUtils.appendSongs(list);
					if(!PlayerUtils.isChannelMode())
						PlayerUtils.playSongs(this, list);
				}
			}

			map.clear();
			DebugLog.log("musicapp", "单个电台追加数据完成--------------------");
		}
	}

	static void saveHistory(NetMainActivity activity, ArrayList channels, int actionType) {
		activity.saveHistory(channels, actionType);
	}

	/**
	 * 请求频道歌曲，加入全局频道列表并保存到本地
	 * 
	 * @param channels
	 * @param actionType
	 */
	private void saveHistory(ArrayList channels, int actionType) {
		// Same request and fallback pattern as addChannelSongs. Here the returned songs go to
		// every channel in channelList whose id is in the result, not to one index.
		if (channels == null || channels.size() == 0) {
			return;
		}
		ChannelSongsRequest req;
		ResponseParser resp;
		req = new ChannelSongsRequest(channels, getChannelId(),
				actionType, 1);
		resp = new ResponseImpl();
		try {
			RequestManager manager = RequestManager.getInstance();
			manager.setHandler((ResponseImpl) resp);
			manager.request(req, resp);
		} catch (Exception e) {
			EventBus.post(new ErrorEvent(getBaseContext(),2));
			req.setPrimary(false);
			try {
				RequestManager.getInstance().request(req, resp);
			} catch (Exception e1) {
				EventBus.post(new ErrorEvent(getBaseContext(),2));
			}
			if (hasFailed)
				return;
		}

		ChannelSongsResult result = new ChannelSongsResult();
		resp.getResponseData(result);
		HashMap map = result.songs;
		Set keys = map.keySet();

		if (map.size() != 0) {// 电台歌曲列表已经读取到了
			int len2 = channelList.size();
			for (int i = 0; i < len2; i++) { // 从全局频道列表中加入电台歌曲
				Object obj = map.get((long) ((Channel) channelList.get(i))
						.getId());
				if (obj != null)
					((Channel) channelList.get(i)).getSongs()
							.addAll((Collection) obj);
			}

			// Each returned channel id has its offset saved together with its first song, or null
			// when its list is empty. The loop stops if the application is exiting or this
			// activity is destroyed.
			for (Long key : (Set<Long>) keys) {
				if (KugouApplicationHD.isExiting || destroyed) {
					return;
				}
				// Map keys are Long; they are converted to int for PlaylistDao.
				int id = Integer.valueOf(key.toString());

				KGSong song = null;
				ArrayList songs = (ArrayList) map.get(key);
				if (songs != null) {
					if (songs.size() > 0) {
						song = (KGSong) songs.get(0);
					}
				}
				PlaylistDao.saveChannelOffset(this, id, (String) result.offsets
						.get(key), song);
			}

			map.clear();
			DebugLog.log("musicapp", "写数据完成--------------------");
		}

	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long id) {
		// The position is resolved against the current adapter, which after selectClass holds only
		// the selected class.
		Object item = channelAdapter.getItem(position);
		if (item != null && item instanceof Channel) {
			onChannelClick((Channel) item);
		}
	}

	// 按记忆频道的id顺序收集对应的频道
	final void buildHistoryChannels() {
		// Order follows historyIds, not channelList. With historyIds [7, 2], channel 7 comes
		// before channel 2. Ids with no matching channel are skipped, and the result is empty
		// while either list is null or empty.
		matchedChannels = new ArrayList();
		if (channelList != null && channelList.size() > 0 && historyIds != null && historyIds.size() > 0) {
			int len = channelList.size();
			int idCount = historyIds.size();
			for (int i = 0; i < idCount; i++) {
				for (int j = 0; j < len; j++) {
					if (((Integer) historyIds.get(i)).intValue() == ((Channel) channelList.get(j)).getId()) {
						matchedChannels.add((Channel) channelList.get(j));
					}
				}
			}
		}
	}

	private void recordHistory(Channel channel) {
		if (historyMode == 1) {
			return;
		}else if(historyIds==null){
			return;
		}

		// 通过索引值，来查找是否已经存在这个历史记录
		if (historyIds.size() == 0) {
			// On an empty list the channel is stored and its id added. The contains check below
			// then removes that id, and the final insert puts it back at index 0, leaving one
			// entry.
			PlaylistDao
					.addHistory(this, channel, 1);
			historyIds.add(channel.getId());
		}
		// A new channel is stored in PlaylistDao once. A known channel is only moved to the front,
		// which keeps its id unique in the list.
		if (!historyIds.contains(channel.getId())) {
			PlaylistDao
					.addHistory(this, channel, 1);
		} else {
			historyIds.remove((Integer) channel.getId());
		}
		historyIds.add(0, channel.getId());

	}

	@Override
	protected void refreshSkin() {
	    super.refreshSkin();
	    // Reapplies the same three skin backgrounds that onCreate sets, then refreshes the grid.
	    findViewById(R.id.net_main_all_channel_view).setBackgroundDrawable(SkinManager.getBackground(this));
	    findViewById(R.id.net_main_history_channel_view).setBackgroundDrawable(SkinManager.getBackground(this));
	    findViewById(R.id.net_main_divider_view).setBackgroundDrawable(SkinManager.getBackground(this));
	    notifyAdapter(channelAdapter);
		// The class list height is recomputed from the first value of the item-height resource
		// array.
		adjustListHeight(classListView, classAdapter, getResources()
				.getIntArray(R.array.channel_class_list_item_height_value)[0]);
	}

	static void addSongToHistory(NetMainActivity activity, Long channelId, int selectedIndex, String currentSong) {
		activity.addSongToHistory(channelId, selectedIndex, currentSong);
	}

	private void addSongToHistory(Long channelId, int selectedIndex,
			String currentSong) {
		// The index must be valid for channelList, because it selects the channel whose songs are
		// searched.
		if (!DisplayUtils.isValidIndex(channelList, selectedIndex)) {
			return;
		}

		// A missing history list starts empty and is stored in channelHistory only if a song is
		// added.
		ArrayList history = (ArrayList) channelHistory.get(channelId);
		if (history == null) {
			history = new ArrayList(0);
		}
		for (int i = 0; i < history.size(); i++) {
			if (((KGSong) history.get(i)).getHash()
					.equals(currentSong)) {
				history.remove(i);
			}
		}

		// If several songs share the hash, the last match wins. With no match, the fresh KGSong is
		// left as it is, and the hash check below decides whether anything is recorded.
		KGSong song = new KGSong();
		ArrayList list = ((Channel) channelList
				.get(selectedIndex)).getSongs();
		for (int i = 0; i < list.size(); i++) {
			if (((KGSong) list.get(i)).getHash()
					.equals(currentSong)) {
				song = (KGSong) list.get(i);
			}

		}
		// Only a song with both hash values is recorded. It then goes to the front of the history,
		// the channel is flagged as having history, and a broadcast reports the change.
		if ((song.getHash() != null) && (song.getHashValue() != null)) {
			history.add(0, song);
			((Channel) channelList.get(selectedIndex))
					.setHasHistory(true);

			channelHistory.put(channelId, history);
			Intent intent = new Intent(
					"com.zaltatro.android.channel.history");
			sendBroadcast(intent);
		}
	}

	static void notifyAdapter(NetMainActivity activity, BaseAdapter adapter) {
		activity.notifyAdapter(adapter);
	}

	private void notifyAdapter(final BaseAdapter adapter) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onChannelClick(View view, int index) {
		// Same path as onItemClick, for clicks reported by the channel adapter's listener.
		Object item = channelAdapter.getItem(index);
		if (item != null && item instanceof Channel) {
			onChannelClick((Channel) item);
		}
	}

@Override
public void onActivityResult(int requestCode, int resultCode, final Intent data) 
{
    // Kiwi gets the result first; the base class sees it only when Kiwi does not consume it.
    if(Kiwi.onActivityResult(this, requestCode, resultCode, data))
    {
        return;
    }
    super.onActivityResult(requestCode, resultCode, data);
}
@Override
public void onCreate(Bundle bundle)
{
    // The activity's own setup runs first, including super.onCreate, and Kiwi is told afterwards.
    onCreateNetMainActivity(bundle);
    Kiwi.onCreate(this, true);
}
@Override
public Dialog onCreateDialog(int nId) 
{
    // Kiwi may supply the dialog for this id; otherwise the base class builds it.
    Dialog kiwiDlg = Kiwi.onCreateDialog(this, nId);
    if(kiwiDlg != null)
    {
        return kiwiDlg;
    }
    return super.onCreateDialog(nId);
}
@Override
public Dialog onCreateDialog(int nId, Bundle args)
{
    // The args bundle goes only to the base class, not to Kiwi.
    Dialog kiwiDlg = Kiwi.onCreateDialog(this, nId);
    if(kiwiDlg != null)
    {
        return kiwiDlg;
    }
    return super.onCreateDialog(nId, args);
}
@Override
public void onDestroy()
{
    // Handlers and the receiver are released before Kiwi is told of the destroy.
    onDestroyNetMainActivity();
    Kiwi.onDestroy(this);
}
@Override
public void onPause()
{
    super.onPause();
    Kiwi.onPause(this);
}
@Override
public void onResume()
{
    // onResumeNetMainActivity calls super.onResume before Kiwi is notified.
    onResumeNetMainActivity();
    Kiwi.onResume(this);
}
@Override
public void onStart()
{
    super.onStart();
    Kiwi.onStart(this);
}
@Override
public void onStop()
{
    super.onStop();
    Kiwi.onStop(this);
}
}
