/*
 * Implements the tablet radio screen: a category list, a home view with a recently-played pager
 * and a recommended-channel grid, and a per-category channel grid. onActivityCreated posts message
 * 1 to WorkHandler on the work looper, whose loadChannelData fetches channels, builds categories
 * and history, then posts to UiHandler. UiHandler shows the data and, on message 5, calls
 * onChannelsReady with the recommended list. onChannelsReady copies the working list into the
 * static allChannels that findChannel searches, then syncs play state. Play state lives as status
 * strings on shared Channel objects and is updated from playback broadcasts. Static fields share
 * the channel cache, history and playing channel across instances and with the static
 * recordChannelPlayed and addChannelHistory.
 */
package com.zaltatro.playerHD.app.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.widget.CircleFlowIndicator;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.android.netmusic.discovery.ui.ScrollSpeedListener;
import com.zaltatro.android.netmusic.radio.ChannelHistory;
import com.zaltatro.android.netmusic.radio.ChannelPresenter;
import com.zaltatro.android.netmusic.radio.RadioChannelAdapter;
import com.zaltatro.android.netmusic.radio.RadioChannelLoader;
import com.zaltatro.android.netmusic.radio.RadioSongListFragment;
import com.zaltatro.android.netmusic.radio.SpacedTitleAdapter;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.DeviceUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.framework.database.ChannelDao;
import com.zaltatro.framework.netmusic.radio.entity.ChannelClass;
import com.zaltatro.framework.netmusic.radio.entity.ChannelSongGroup;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.TraceCategoryTask;
import com.zaltatro.framework.statistics.realtime.KGStatisticsRealtimeSend;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.RecentChanenlPageAdapter;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.shared.view.ViewFinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

public class RadioMainFragment extends PadDelegateFragment implements ChannelPresenter.ChannelView {
	/**
	 * Shared by every instance and by the static history helpers; addChannelHistory inserts newest
	 * entries at index 0 and caps the list at 15.
	 */
	private static ArrayList<ChannelHistory> channelHistory;// 电台历史记录

	// 电台历史记录开关，打开则从数据库恢复历史记录
	public static boolean historyEnabled = true;
	/**
	 * Receives ChannelClass.getClassId() on category clicks and is otherwise only logged.
	 */
	private static int selectedClassIndex = 0;// 当前电台分类ID 非数组索引
	/**
	 * Process-wide channel cache; loadChannelData reuses it instead of calling the loader when it
	 * is non-empty, and findChannel searches only this list.
	 */
	public static ArrayList<Channel> allChannels = new ArrayList<Channel>();
	/**
	 * The channel whose status string this screen updates from playback broadcasts; shared
	 * statically so it survives a new fragment instance.
	 */
	public static Channel playingChannel = null;
	/**
	 * Cleared by saveRecChannels once server recommendations arrive, after which loadRecChannels
	 * reads them from the loader instead of asking the presenter for defaults.
	 */
	private static boolean recUseDefault = true;// 是否使用预置数据
	/**
	 * Set true by clicks in the recent pager and false by clicks in the channel grids.
	 */
	public static boolean recentPagerActive = false;
	/**
	 * Static, so after one successful upload no later instance in the process uploads again;
	 * showChannelClass also requires it before showing the home grid.
	 */
	private static boolean recChannelsRequested = false;// 是否已上传推荐电台
	/**
	 * Set by recordChannelPlayed and consumed by the queuechanged branch of playerStateReceiver,
	 * which then rebuilds the recent list once.
	 */
	private static boolean pendingQueueRefresh = false;// 播放队列是否有更新 需要触发刷新列表

	private View recentLayout;
	private View recLayout;
	private ViewPager recentPager;
	private View title1, title2;
	private RecentChanenlPageAdapter recentPageAdapter;
	CircleFlowIndicator recentIndicator;

	private View allLoadingBar, radioLoadingBar;
	
	private ListView listView;

	GridView mainChannelGrid;
	private GridView recChannelGrid;
	private final String defaultClassName = "主页";

	/**
	 * Grid column count: 3 in portrait and 4 in landscape, set in onViewCreated and the
	 * orientation handlers; used for grid rows and recent pages.
	 */
	private int gridColumns = 4;
	private ArrayList<ChannelClass> channelClasses = null;
	/**
	 * Working list for this instance; it is copied into allChannels only in onChannelsReady.
	 */
	private ArrayList<Channel> loadedChannels = new ArrayList<Channel>();
	private ArrayList<Channel> recChannels = new ArrayList<Channel>();
	/**
	 * Filled by mergeRecChannels from the loader's request and uploaded once in onChannelsReady.
	 */
	private ArrayList<Channel> serverRecChannels = null;
	private ArrayList<Channel> categoryChannels = null;
	private ArrayList<Channel> historyChannels = null;

	/**
	 * Runs loadChannelData off the main thread on the looper from getWorkLooper.
	 */
	private WorkHandler workHandler = null;
	private UiHandler uiHandler = null;
	private SpacedTitleAdapter channelClassAdapter = null;
	private RadioChannelAdapter channelAdapter = null;
	private RadioChannelLoader channelLoader = null;
	private ChannelPresenter channelPresenter = null;
	private ImageLoader2 imageLoader;
	/**
	 * Fixed by getSourcePath and passed to adapters, loaders and statistics traces.
	 */
	private String sourcePath;

	private String currentClassName = defaultClassName;// 当前电台分类名称
	private Channel lastClickedChannel = null;
    /**
     * Flipped by onOrientationChanged; onChannelsReady checks it so the initial orientation is
     * applied only until the first orientation call.
     */
    private boolean orientationChanged = false;

	public RadioMainFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kg_radio_main_layout, container, false);
	}

	/**
	 * Binds the views and records the entry trace; gridColumns is set here so layouts built before
	 * any orientation callback use the right count.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recentLayout = ViewFinder.findView(view, R.id.view_main_recent);
		allLoadingBar = ViewFinder.findView(view, R.id.all_loading_bar);
		radioLoadingBar = ViewFinder.findView(view, R.id.radio_loading_bar);
		listView = (ListView) ViewFinder.findView(view, R.id.channel_type_list);
		recChannelGrid = (GridView) ViewFinder.findView(view, R.id.channel_rec_list);
		mainChannelGrid = (GridView) ViewFinder.findView(view, R.id.channel_main_list);
		recLayout = ViewFinder.findView(view, R.id.channel_rec_layout);
		title1 = ViewFinder.findView(view, R.id.title_recent);
		title2 = ViewFinder.findView(view, R.id.title_recommend);
		BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_FM_ENTER));
		// A portrait configuration gives 3 columns and any other orientation gives 4.
		gridColumns = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 4;
		listView.setDividerHeight(0);// 设置列表的分割线高度
	}

	/**
	 * Builds the recent pager lazily; showRecentPager calls it only while recentPager is null, so
	 * recentPageAdapter stays null until the home view first shows history.
	 */
	private void setupRecentPager() {
		recentPager = (ViewPager) ViewFinder.findView(recentLayout, R.id.pager_recent_channel);
		recentIndicator = (CircleFlowIndicator) ViewFinder.findView(recentLayout, R.id.recent_pager_indicator);
		recentIndicator.setCircleFlowIndicatorCommonBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_circleflowindicator_common));
		recentIndicator.setCircleFlowIndicatorCurrentBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_circleflowindicator_current));

		recentPageAdapter = new RecentChanenlPageAdapter(this, sourcePath, recentClickCallback, imageLoader);
		recentPageAdapter.setColumnCount(gridColumns);
		// Redraws the dot indicator on each page change so the current-page bitmap moves.
		recentPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				recentIndicator.invalidate();
			}
		});
	}

	/**
	 * Triggers the lazy setup before making the recent block visible.
	 */
	private void showRecentPager() {
		if (recentPager == null) {
			setupRecentPager();
		}
		recentLayout.setVisibility(View.VISIBLE);
	}

	private void hideRecentPager() {
		recentLayout.setVisibility(View.GONE);
	}

	/**
	 * Order matters: both handlers and all adapters must exist before the receiver is registered
	 * and before the work message starts loading, because callbacks from either path use them at
	 * once.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		workHandler = new WorkHandler(getWorkLooper(), this);
		uiHandler = new UiHandler(this);
		channelClassAdapter = new SpacedTitleAdapter(getContext());
		imageLoader = new ImageLoader2(getActivity(), PathConstants.IMAGE_CACHE_DIR);
		sourcePath = getSourcePath();
		channelAdapter = new RadioChannelAdapter(this, sourcePath, channelClickCallback, imageLoader);
		channelLoader = new RadioChannelLoader(getContext(), false, sourcePath);
		channelPresenter = new ChannelPresenter(getContext(), getSourcePath());
		// Registers this fragment as the presenter's ChannelView so the presenter can call back
		// into it.
		channelPresenter.setView(this);

		listView.setOnItemClickListener(channelTypeClickListener);
		// 主标签点击处理
		mainChannelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				channelAdapter.onChannelClick(view, position);
			}
		});
		// 主页推荐
		recChannelGrid.setOnItemClickListener(new GridItemClickListener());
		// Resumes image loading on speed state 2 and pauses it on state 1; other states leave
		// loading as it is.
		recChannelGrid.setOnScrollListener(new ScrollSpeedListener() {
			@Override
			public void onSpeedStateChanged(int state) {
				if (state == 2) {
					LogUtil.debug("ScrollSpeed", "speed state ok");
					imageLoader.resumeLoading();
				} else if (state == 1) {
					imageLoader.pauseLoading();
					LogUtil.debug("ScrollSpeed", "speed state too fast");
				}
			}
		});
		// 所有标签
		mainChannelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				channelAdapter.onChannelClick(arg1, position);
			}
		});
		// Same scroll throttling for the category grid, using the grid-specific pause and resume
		// calls of the image loader.
		mainChannelGrid.setOnScrollListener(new ScrollSpeedListener() {
			@Override
			public void onSpeedStateChanged(int state) {
				if (state == 2) {
					LogUtil.debug("ScrollSpeed", "speed state ok");
					imageLoader.resumeGridLoading();
				} else if (state == 1) {
					imageLoader.pauseGridLoading();
					LogUtil.debug("ScrollSpeed", "speed state too fast");
				}
			}
		});
		// 绑定适配器
		listView.setAdapter(channelClassAdapter);
		// One adapter serves both grids; showChannelClass and showCategoryChannels swap its data
		// and toggle which grid is visible.
		recChannelGrid.setAdapter(channelAdapter);
		mainChannelGrid.setAdapter(channelAdapter);
		registerPlayerReceiver();
		// 设置加载时进度条及电台列表视图显示
		showLoadingState();
		// Starts the load chain: WorkHandler message 1 runs loadChannelData on the work looper.
		workHandler.sendEmptyMessage(1);

	}

	// 电台Item点击响应 实现频道的播放暂停
	private ChannelClickCallback recentClickCallback = new ChannelClickCallback() {

		// Used by the recent pager adapter. Status "1" only moves playingChannel, status "2" or
		// "3" toggles playback through the service, and any other status selects the channel and
		// returns true to ask for playback.
		@Override
		public boolean onChannelSelected(Channel channel) {
			// Stays false unless a channel outside statuses 1, 2 and 3 is chosen.
			boolean needPlay = false;
			recentPagerActive = true;
			// 当前频道播放中
			if ("1".equals(channel.getPlayStatus())) {
				if (playingChannel != null) {
					playingChannel.setPlayStatus("0");
				}
				playingChannel = channel;
			} else if ("2".equals(channel.getPlayStatus()) || "3".equals(channel.getPlayStatus())) {
				togglePlayChannel(channel);
			} else {
				if (playingChannel != null) {
					playingChannel.setPlayStatus("0");
				}
				playingChannel = channel;
				needPlay = true;
			}
			// The returned flag reports whether the caller must start playback of the chosen
			// channel.
			return needPlay;
		}

		@Override
		public void onDataChanged() {
			// Message 4 refreshes the recent pager on the UI thread.
			uiHandler.sendEmptyMessage(4);
		}
	};
	// 电台Item点击响应 实现频道的播放暂停
	private ChannelClickCallback channelClickCallback = new ChannelClickCallback() {

		// Grid version of the selection logic; it also keeps lastClickedChannel's status in step
		// before deciding whether to toggle or to switch channels.
		@Override
		public boolean onChannelSelected(Channel channel) {
			boolean needPlay = false;
			// Marks the grid, not the recent pager, as the source of the latest click.
			recentPagerActive = false;
			// 当前频道播放中
			if ("1".equals(channel.getPlayStatus())) {
				if (playingChannel != null) {
					playingChannel.setPlayStatus("0");
				}
				playingChannel = channel;
			} else {
				// 更新上次点击频道的状态
				if (lastClickedChannel != null) {
					// A channel is identified by the pair of fmId and fmType everywhere in this
					// class; a repeated click flips the previous entry between "2" and "3".
					if (lastClickedChannel.getFmId() == channel.getFmId() && lastClickedChannel.getFmType() == channel.getFmType()) {
						if ("2".equals(lastClickedChannel.getPlayStatus())) {
							lastClickedChannel.setPlayStatus("3");
						} else {
							lastClickedChannel.setPlayStatus("2");
						}
					} else {
						lastClickedChannel.setPlayStatus("0");
						lastClickedChannel = null;
					}
				}
				// 播放中或暂停中则切换，否则切换播放该频道
				if ("2".equals(channel.getPlayStatus()) || "3".equals(channel.getPlayStatus())) {
					// A channel already in status "2" or "3" only has playback toggled, so
					// needPlay stays false.
					togglePlayChannel(channel);
				} else {
					if (playingChannel != null) {
						playingChannel.setPlayStatus("0");
					}
					// The old playing channel is reset to "0" first, so at most the new one
					// carries a non-zero status among these objects.
					playingChannel = channel;
					needPlay = true;
				}
			}
			return needPlay;
		}

		@Override
		public void onDataChanged() {
			// Message 2 just redraws the channel adapter.
			uiHandler.sendEmptyMessage(2);// 刷新电台列表
		}
	};

	/**
	 * Opens the song list of a grid channel, sending users who are not logged in to the login
	 * screen instead.
	 */
	private KGGridListView.OnGridItemClickListener channelOpenCallback = new KGGridListView.OnGridItemClickListener() {

		@Override
		public void onGridItemClick(int position) {
			if (!AppConfig.isLoggedIn()) {
                NetworkUtil.showLogin(getActivity());
			} else {
				Channel channel = channelAdapter.getItem(position);
				ChannelClass mChannelClass = channelClassAdapter.getItem(channelClassAdapter.getSelectedPosition());
				// The traced path is source path, selected class name and channel name joined with
				// "/".
				TraceCategoryTask.reportClick(channel.getFmName(), getSourcePath() + "/" + mChannelClass.getClassName() + "/" + channel.getFmName());

				Bundle localBundle = new Bundle();
				localBundle.putInt("fm_id", channel.getFmId());
				localBundle.putInt("fm_type", channel.getFmType());
				localBundle.putString("fm_name", channel.getFmName());
				localBundle.putString("list_image_url", channel.getImgUrl());// 加载图片
				localBundle.putString("detal_image_url", channel.getBannerUrl());// 加载详细图片
				// Stores the class name in this fragment's own arguments, not in the new
				// fragment's bundle.
				getArguments().putString("key_custom_identifier", channel.getClassName());// 传递统计数据
				RadioMainFragment.this.startFragment(RadioSongListFragment.class, localBundle);
			}
		}
	};

	// 电台分类列表项点击响应
	private AdapterView.OnItemClickListener channelTypeClickListener = new AdapterView.OnItemClickListener() {

		// Ignored with a toast while the channel loading bar is visible, so a category switch
		// cannot overlap a pending home load.
		@Override
		public void onItemClick(AdapterView<?> adaterview, View view, int id, long l) {
			if (radioLoadingBar.getVisibility() == View.VISIBLE) {
				showToast("加载电台中，请稍后");
			} else {
				if (categoryChannels == null) {
					categoryChannels = new ArrayList<Channel>();
				} else {
					categoryChannels.clear();
				}
				// Selection is set before showChannelClass so the list highlight matches the grid
				// being shown.
				channelClassAdapter.setSelectedPosition(id);
				ChannelClass channelClass = channelClassAdapter.getItem(id);
				String className = channelClass.getClassName();
				TraceCategoryTask.reportCategory(channelClass.getClassName(), getSourcePath());
				selectedClassIndex = channelClass.getClassId();// 记录当前选中的电台ID信息
				channelAdapter.setChannelClass(channelClass);
				showChannelClass(className);
				// The home grid's height is recomputed because its content differs from the
				// category grid's.
				if (defaultClassName.equals(className)) {
					adjustGridHeight(recChannelGrid);
				}
			}
		}
	};

	// 切换频道播放与暂停
	private void togglePlayChannel(Channel channel) {
		// Does nothing until the playback service is initialized; in loading mode it only shows a
		// tip, otherwise it pauses or plays and traces the event.
		if (PlaybackServiceUtil.isInitialized()) {
            // 进入微加载模式，不可切换操作
            if (PlaybackServiceUtil.isInLoadingMode()) {
                showToast(R.string.show_tips_on_loading_mode);
            } else if (PlaybackServiceUtil.isPlaying()) {
                PlaybackServiceUtil.pause();
                BackgroundServiceUtil.trace(new TraceCategoryTask(channel.getFmName(), sourcePath,
                        EasyTraceEvent.CLICK_FM_TO_PAUSE));
            } else {
                PlaybackServiceUtil.play();
                BackgroundServiceUtil.trace(new TraceCategoryTask(channel.getFmName(), sourcePath,
                        EasyTraceEvent.CLICK_FM_TO_PLAY));
            }
            // Re-reads the service state so the status strings match the new play or pause state.
            refreshPlayingState();
        }
	}

	// 注册播放监听事件
	private BroadcastReceiver playerStateReceiver = new BroadcastReceiver() {
		// Handles the three actions registered in registerPlayerReceiver and is unregistered in
		// onDestroyView.
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			// 歌曲信息改变
			if ("com.zaltatro.playerHD.music.metachanged".equals(action)) {
				// The "display" extra may be empty, in which case onMetaChanged asks the service
				// for the display name.
				onMetaChanged(intent.getStringExtra("display"));
			} else if ("com.zaltatro.playerHD.music.playstatechanged".equals(action)) {
				refreshPlayingState();
			} else if ("com.zaltatro.playerHD.music.queuechanged".equals(action)) {
				// The loop body ends by clearing the flag, so it runs at most once per broadcast
				// and only after recordChannelPlayed set it.
				while (pendingQueueRefresh) {
					buildHistoryChannels();
					// The recent block is rebuilt only while the home class is shown and the
					// channel loading bar is hidden.
					if (!TextUtils.isEmpty(currentClassName) && currentClassName.equals(defaultClassName)
							&& radioLoadingBar.getVisibility() == View.GONE) {
						if(getActivity()!=null){
							refreshRecentOnQueue();
						}else{
							LogUtil.info("RadioDebug", "RadioMainFragment未添加到界面 " + RadioMainFragment.this);
						}
					}
					pendingQueueRefresh = false;
				}
				// Runs on every queue change, even when no history refresh was pending.
				resetPlayingChannel();
			}
		}
	};

	/**
	 * Called once from onActivityCreated and paired with unregisterReceiver in onDestroyView.
	 */
	private void registerPlayerReceiver() {
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("com.zaltatro.playerHD.music.metachanged");
		localIntentFilter.addAction("com.zaltatro.playerHD.music.playstatechanged");
		localIntentFilter.addAction("com.zaltatro.playerHD.music.queuechanged");
		registerReceiver(playerStateReceiver, localIntentFilter);
	}

	/**
	 * Set by showChannelLoading and read by hideChannelLoading to log how long the bar was
	 * visible.
	 */
	long loadingStartTime = 0;

	// 加载本地电台数据及分类信息
	private void loadChannelData() {
		// Runs on the work looper. Without a network or a login it posts message 3 (empty state)
		// and stops before touching any list.
		long start = System.currentTimeMillis();
		LogUtil.debug("RadioMainFragment", "into loadChannelData");
		// 判断网络是否连接
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			uiHandler.sendEmptyMessage(3);
			return;
		}
		// 判断用户是否登录
		if (!AppConfig.isLoggedIn()) {
			uiHandler.sendEmptyMessage(3);
			return;
		}

		// 清空已加载的电台
		if (loadedChannels != null && loadedChannels.size() > 0) {
			// Clears the working list in place before it is refilled.
			loadedChannels.clear();
		}
        // 获取电台数据
        if (allChannels != null && allChannels.size() >= 1) {
            // A populated static cache is reused, so a later instance in the same process skips
            // the loader; otherwise the loader's list replaces loadedChannels.
            loadedChannels.addAll(allChannels);
        } else {
            LogUtil.debug("RadioMainFragment", "method loadChannelData 耗时3：" + (System.currentTimeMillis() - start));
            loadedChannels = channelLoader.loadChannels();
            LogUtil.debug("RadioMainFragment", "method loadChannelData 耗时4：" + (System.currentTimeMillis() - start));
        }

		// 如果获取列表成功证明网络请求成功
		if (loadedChannels.size() > 0) {
			// Reports state 1 when any channel was loaded and 0 otherwise.
			reportChannelStat(1, 1);
		} else {
			reportChannelStat(0, 1);
		}
		LogUtil.debug("RadioMainFragment", "method loadChannelData 耗时1：" + (System.currentTimeMillis() - start));
		// Categories are built before the UI message is posted, so showChannelData finds them
		// ready.
		buildChannelClasses();
		LogUtil.debug("RadioMainFragment", "method loadChannelData 耗时2：" + (System.currentTimeMillis() - start));
		// 判断各种默认数据是否可用
		if (loadedChannels != null && loadedChannels.size() > 0) {
			// History is deduplicated before message 1 so the home view can build its recent list
			// from it.
			dedupChannelHistory();
			uiHandler.sendEmptyMessage(1);
			// Runs after message 1 is posted, so recommendations arrive later as message 5, or
			// through the presenter.
			loadRecChannels();
		} else {
			uiHandler.sendEmptyMessage(3);
		}
		long end = System.currentTimeMillis();
		long timing = end - start;
		LogUtil.debug("RadioMainFragment", "method loadChannelData 耗时：" + timing);
	}

	// 显示需要展现在界面上的电台数据和分类信息
	private void showChannelData() {
		// 已有分类列表
		if (channelClasses != null && channelClasses.size() > 0) {
			// Position 0 is always the home class because buildChannelClasses adds it first.
			channelClassAdapter.setData(channelClasses);
			channelClassAdapter.notifyDataSetChanged();
		}
		if (recChannels == null) {
			recChannels = new ArrayList<Channel>();
		}
		// 已有电台列表
		if (loadedChannels != null && loadedChannels.size() > 0 && channelClasses != null && channelClasses.size() > 0) {
			// On the first load recChannels is still empty, so showChannelClass shows the channel
			// loading bar until onChannelsReady fills the home grid.
			channelClassAdapter.setSelectedPosition(0);
			showChannelClass(channelClasses.get(0).getClassName());
			adjustGridHeight(recChannelGrid);

		}
		showChannelList();
	}

	// 从电台列表中过滤出分类
	private void buildChannelClasses() {
		// Builds the home class with id 0 first, then one class per distinct class name among
		// channels with a non-empty song list. For channels in classes A, B, A the result is home,
		// A, B.
		if (loadedChannels == null || loadedChannels.size() < 1) {
			return;
		}
		if (channelClasses == null) {
			channelClasses = new ArrayList<ChannelClass>();
		} else {
			channelClasses.clear();
		}
		// 添加默认主页分类
		ChannelClass defaultChannelClass = new ChannelClass();
		defaultChannelClass.setClassId(0);
		defaultChannelClass.setClassName(defaultClassName);
		channelClasses.add(defaultChannelClass);
		// 从电台中解析出所有分类，并存储
		for (int i = 0; i < loadedChannels.size(); i++) {
			ChannelClass cls = new ChannelClass();
			// Null channels and channels without songs add no category, so a class whose channels
			// all lack songs does not appear.
			if (loadedChannels.get(i) == null || loadedChannels.get(i).getSongList() == null || loadedChannels.get(i).getSongList().size() < 1) {
				continue;
			}
			cls.setClassId(loadedChannels.get(i).getClassId());
			cls.setClassName(loadedChannels.get(i).getClassName());
			// The check also compares against the home entry, so a channel class with the home
			// name is not added again.
			if (isNewChannelClass(cls)) {// 判断是否是新分类
				channelClasses.add(cls);
			}
		}
	}

	// 判断分类是否新分类
	private boolean isNewChannelClass(ChannelClass cls) {
		// Linear search by class name only; class ids are not compared.
		boolean isNew = true;
		for (int i = 0; i < channelClasses.size(); i++) {
			if (channelClasses.get(i).getClassName().equals(cls.getClassName())) {
				isNew = false;
				break;
			}
		}
		return isNew;
	}

	// 处理电台播放历史记录
	private void dedupChannelHistory() {
		// Reloads history from ChannelDao and keeps the first entry for each fmId and fmType pair;
		// it does nothing when historyEnabled is false.
		int i, j;
		// 校验，处理重复项
		if (RadioMainFragment.historyEnabled) {
			if (RadioMainFragment.channelHistory == null) {
				RadioMainFragment.channelHistory = new ArrayList<ChannelHistory>();
			} else {
				RadioMainFragment.channelHistory.clear();
			}
			RadioMainFragment.channelHistory = ChannelDao.getInstance().getChannelHistory();
			if (RadioMainFragment.channelHistory != null && RadioMainFragment.channelHistory.size() > 1) {
				// For [(1,0),(2,0),(1,0)] the third entry is removed, leaving [(1,0),(2,0)].
				for (i = 0; i < RadioMainFragment.channelHistory.size() - 1; i++) {
					for (j = i + 1; j < RadioMainFragment.channelHistory.size(); j++) {
						if ((RadioMainFragment.channelHistory.get(i).getFmId() == RadioMainFragment.channelHistory.get(j).getFmId() && RadioMainFragment.channelHistory
								.get(i).getFmType() == RadioMainFragment.channelHistory.get(j).getFmType())) {
							RadioMainFragment.channelHistory.remove(j);
							// Stepping back after a removal re-examines the element that shifted
							// into slot j.
							j--;
						}
					}
				}
			}
		}
	}

	// 同步播放状态
	private void syncPlayingChannel() {
		// When the service plays channel music, every loaded channel is reset to "0" and the
		// matching cached channel becomes playingChannel; otherwise playingChannel is reset and
		// cleared.
		if (PlaybackServiceUtil.isPlayChannelMusic()) {
			Channel curChannel = PlaybackServiceUtil.getCurrentPlayChannel();
			if (curChannel != null) {
				// 此处进行复位处理
				if (loadedChannels != null && loadedChannels.size() > 0) {
					for (int i = 0; i < loadedChannels.size(); i++) {
						if (!loadedChannels.get(i).getPlayStatus().equals("0")) {
							loadedChannels.get(i).setPlayStatus("0");
						}
					}
				}

				// The lookup goes through allChannels, which onChannelsReady has just refilled
				// before calling this.
				Channel channel = findChannel(curChannel.getFmId(), curChannel.getFmType());
				if (channel != null) {
					playingChannel = channel;// 更新
					// The status refresh is posted to the UI thread because it notifies adapters.
					runOnUITread(new Runnable() {
						@Override
						public void run() {
							refreshPlayingState();// 刷新电台状态
						}
					});
				} else {
					// 找不到复位
					if (playingChannel != null) {
						playingChannel.setPlayStatus("0");
						playingChannel = null;
					}
				}

				// 推荐频道
				if (recChannels != null && recChannels.size() > 0 && playingChannel != null) {
					// Recommended entries may be separate objects from the loaded ones, so every
					// entry that does not match the playing channel is reset to "0" here.
					for (int i = 0; i < recChannels.size(); i++) {
						if (recChannels.get(i).getFmId() != playingChannel.getFmId() || recChannels.get(i).getFmType() != playingChannel.getFmType()) {
							if (!recChannels.get(i).getPlayStatus().equals("0")) {
								recChannels.get(i).setPlayStatus("0");
							}
						}
					}
				}

			}
		} else {
			if (playingChannel != null) {
				playingChannel.setPlayStatus("0");
				playingChannel = null;
			}
		}
	}

	// 显示当前选择的电台分类
	private void showChannelClass(String cls) {
		// An empty name is ignored. The home class shows the recent pager and the recommended grid
		// only once recommendations exist and have been requested; otherwise it shows the channel
		// loading bar.
		if (TextUtils.isEmpty(cls)) {
			return;
		}
		currentClassName = cls;
		hideChannelLoading();
		if (defaultClassName.equals(cls)) {// 主页
			if (recChannels != null && recChannels.size() > 0 && recChannelsRequested) {
				buildHistoryChannels();
				if (historyChannels != null) {
					if (historyChannels.size() < 1) {
						showEmptyRecent();
					} else {
						// Audience values that are empty or at most 100 become a random number in
						// 200..499, since nextInt(300) returns 0..299 and 200 is added.
						Random random = new Random();
						for (int i = 0; i < historyChannels.size(); i++) {
							int audience = 0;
							if (!TextUtils.isEmpty(historyChannels.get(i).getAudience())) {
								audience = Integer.valueOf(historyChannels.get(i).getAudience());
							}
							if (audience <= 100) {
								audience = random.nextInt(300) + 200;
								historyChannels.get(i).setAudience(audience + "");
							}

						}
						showRecentPager();
						refreshRecentPages();
						// Copies the history audience values onto matching recommended channels so
						// both views show the same number.
						recChannels = mergeChannelStates(recChannels, historyChannels);
					}
				}
				channelAdapter.setData(recChannels);
				channelAdapter.notifyDataSetChanged();
				recChannelGrid.setSelection(0);
				recLayout.setVisibility(View.VISIBLE);
				recChannelGrid.setVisibility(View.VISIBLE);
				mainChannelGrid.setVisibility(View.GONE);
				hideChannelLoading();
			} else {
				recChannelGrid.setVisibility(View.GONE);
				mainChannelGrid.setVisibility(View.GONE);
				showChannelLoading();
			}
		} else {// 已选中分类
			// Any class other than the home class is filtered from allChannels by name.
			showCategoryChannels();
		}
	}

	// 添加播放历史信息
	public static void addChannelHistory(Channel channel) {
		// Static so it can be called without a fragment. A channel with class id -1 or a null
		// channel is only logged, and any exception is swallowed.
		LogUtil.info("添加电台历史记录");
		try {
			if (channel != null && channel.getClassId() != -1) {
				if (RadioMainFragment.channelHistory == null) {
					LogUtil.info("添加电台历史记录--创建数组");
					RadioMainFragment.channelHistory = new ArrayList<ChannelHistory>();
				}
				ChannelHistory hi = new ChannelHistory();
				hi.setFmId(channel.getFmId());
				hi.setFmType(channel.getFmType());
				// The match depends on ChannelHistory's equals; an existing entry is removed so
				// the re-added one moves to the front.
				if (!RadioMainFragment.channelHistory.contains(hi)) {
					LogUtil.info("更新电台历史记录--!!!");
				} else {
					RadioMainFragment.channelHistory.remove(hi);
				}
				ChannelDao.getInstance().saveChannel(channel, 1);
				// Newest first. When the list grows to 16, index 15 is dropped, keeping the limit
				// of 15 entries.
				RadioMainFragment.channelHistory.add(0, hi);
				if (RadioMainFragment.channelHistory.size() > 15) {// 最多保存15条
					RadioMainFragment.channelHistory.remove(15);
				}
			} else {
				LogUtil.info("添加电台历史记录--失败 +mSelectedClass: " + selectedClassIndex);
			}
		} catch (Exception e) {
		}
	}

	// 自主构建最终的历史便面数据
	private void buildHistoryChannels() {
		// Maps each history entry in channelHistory order to the first loaded channel with the
		// same fmId and fmType. Entries with no loaded match are skipped, and the result is capped
		// at 15.
		if (historyChannels == null) {
			historyChannels = new ArrayList<Channel>();
		} else {
			historyChannels.clear();
		}
		// The list is cleared before this check, so missing data leaves an empty list rather than
		// a stale one.
		if (loadedChannels == null || loadedChannels.size() < 1 || RadioMainFragment.channelHistory == null || RadioMainFragment.channelHistory.size() < 1) {
			return;
		}
		int lSize = loadedChannels.size();
		int hSize = RadioMainFragment.channelHistory.size();
		int sk, ck;
		for (sk = 0; sk < hSize; sk++) {
			for (ck = 0; ck < lSize; ck++) {
				if (RadioMainFragment.channelHistory.get(sk).getFmId() == loadedChannels.get(ck).getFmId()
						&& RadioMainFragment.channelHistory.get(sk).getFmType() == loadedChannels.get(ck).getFmType()) {
					if (historyChannels.size() < 15) {
						historyChannels.add(loadedChannels.get(ck));
					}
					break;
				}
			}
		}
	}

	// 记录电台播放信息
	public static void recordChannelPlayed(Channel channel) {
		// 查找是否库存
		Channel localchannel = findChannel(channel.getFmId(), channel.getFmType());
		// Prefers the cached instance from allChannels so its fields are stored in history, then
		// marks the queue for a recent-list refresh.
		if (localchannel == null) {// 添加
			RadioMainFragment.addChannelHistory(channel);
		} else {// 找到则更新
			RadioMainFragment.addChannelHistory(localchannel);
		}
		pendingQueueRefresh = true;
	}

	// 全局电台搜索
	public static Channel findChannel(int fmid, int fmtype) {
		// Linear search of allChannels for a channel whose fmId and fmType both match; an empty
		// cache or any exception yields null.
		try {
			if (allChannels == null || allChannels.size() <= 0) {
				return null;
			}
			for (int i = 0; i < allChannels.size(); i++) {
				if (allChannels.get(i).getFmId() == fmid && allChannels.get(i).getFmType() == fmtype) {
					return allChannels.get(i);
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	// 主页推荐查找
	private Channel findRecChannel(int fmid, int fmtype) {
		// Same pair lookup over recChannels, used to update the recommended copy of a channel.
		try {
			if (recChannels == null || recChannels.size() <= 0) {
				return null;
			}
			for (int i = 0; i < recChannels.size(); i++) {
				if (recChannels.get(i).getFmId() == fmid && recChannels.get(i).getFmType() == fmtype) {
					return recChannels.get(i);
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	// 显示加载进度
	private void showChannelLoading() {
		// Stores the start time so hideChannelLoading can log the elapsed time.
		loadingStartTime = System.currentTimeMillis();
		logDebug("into showChannelLoadingBar");
		radioLoadingBar.setVisibility(View.VISIBLE);
	}

	private void hideChannelLoading() {
		radioLoadingBar.setVisibility(View.GONE);
		long loadingStopTime = System.currentTimeMillis();
		long timing = loadingStopTime - loadingStartTime;
		logDebug("method hideChannelLoadingBar 耗时：" + timing);
	}

	/**
	 * The full-screen loading layout: every list, grid and recent block is hidden and only the
	 * global bar is shown.
	 */
	private void showLoadingState() {
		listView.setVisibility(View.GONE);
		allLoadingBar.setVisibility(View.VISIBLE);
		recChannelGrid.setVisibility(View.GONE);
		mainChannelGrid.setVisibility(View.GONE);
		recLayout.setVisibility(View.GONE);
		hideRecentPager();
	}

	/**
	 * Hides the lists and the global bar but leaves recLayout and the recent pager as they were.
	 */
	private void showEmptyState() {
		listView.setVisibility(View.GONE);
		allLoadingBar.setVisibility(View.GONE);
		recChannelGrid.setVisibility(View.GONE);
		mainChannelGrid.setVisibility(View.GONE);
	}

	private void showChannelList() {
		listView.setVisibility(View.VISIBLE);
		allLoadingBar.setVisibility(View.GONE);
	}

	private void showEmptyRecent() {
		allLoadingBar.setVisibility(View.GONE);
		hideRecentPager();
	}

	/**
	 * Redraws the grid so status changes made while the fragment was away show up.
	 */
	@Override
	public void onFragmentRestart() {
		if (channelAdapter != null) {
			channelAdapter.notifyDataSetChanged();
		}
		super.onFragmentRestart();
	}

	@Override
	public void onFragmentResume() {
		if (channelAdapter != null) {
			channelAdapter.notifyDataSetChanged();
		}
		super.onFragmentResume();
	}

	@Override
	public void onFragmentStop() {
		super.onFragmentStop();
	}

	// 释放流程 待完善
	@Override
	public void onDestroyView() {
		// Cancels adapter work and image loading and unregisters the receiver. Errors are printed
		// so that super.onDestroyView still runs.
		try {
			channelAdapter.cancelRequests();
			// 最近收听页可能从未创建
			if (recentPageAdapter != null) {
				// recentPageAdapter exists only if the recent pager was ever shown.
				recentPageAdapter.release();
			}
			channelAdapter.releaseDrawables();
			imageLoader.cancelLoading();
			imageLoader.pauseGridLoading();

			imageLoader.cancelLoading();
			imageLoader.pauseGridLoading();
			unregisterReceiver(playerStateReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

	/**
	 * With a non-empty update and the flag set, each new channel is persisted. Each loaded channel
	 * missing from the new list is then deleted from ChannelDao unless it also appears in
	 * recChannels. After that a fresh channel request goes to the presenter.
	 */
	public void updateChannels(ArrayList<Channel> channels, boolean isNeedUpate) {
		int tmpSize, orgSize;
		ArrayList<Channel> requestChannels = null;// 最终数据
		if (channels != null && channels.size() > 0 && isNeedUpate) {
			tmpSize = channels.size();
			orgSize = loadedChannels.size();
			// An empty loadedChannels returns here, before the refresh request at the end.
			if (tmpSize <= 0 || orgSize <= 0) {
			    return;
			}
			// 数据持久化
			for (int j = 0; j < tmpSize; j++) {
                ChannelDao.getInstance().saveChannel(channels.get(j));
            }
			try {
                // 查找并删除已删除的电台数据
                for (int i = 0; i < orgSize; i++) {
                    for (int j = 0; j < tmpSize; j++) {
                        // 如果找到相匹配的数据则退出
                        if (loadedChannels.get(i).getFmId() == channels.get(j).getFmId()
                                     && loadedChannels.get(i).getFmType() == channels.get(j).getFmType()) {
                            break;
                        }
                        // This branch is reached only when the last new channel did not match,
                        // meaning none matched, since a match breaks out earlier.
                        if (j == tmpSize - 1) {// 完全查找过了 没找到 认为删除
                            // 查看电台是否在推荐列表里面
                            if (recChannels != null && recChannels.size() > 0) {
                                // Deletion happens only after the scan reaches the last
                                // recommended entry without a match.
                                for (int k = 0; k < recChannels.size(); k++) {
                                    if (loadedChannels.get(i).getFmId() == recChannels.get(k).getFmId()
                                                && loadedChannels.get(i).getFmType() == recChannels.get(k).getFmType()) {
                                        break;
                                    } else if (k == recChannels.size() - 1) {
                                        ChannelDao.getInstance().deleteChannel(loadedChannels.get(i).getFmId(),
                                    loadedChannels.get(i).getFmType());
                                    }
                                }
                            } else {
                                ChannelDao.getInstance().deleteChannel(loadedChannels.get(i).getFmId(),
                                        loadedChannels.get(i).getFmType());
                        }
                        }
					}
				}
			} catch (Exception e) {
			}
			
		}
		// 调用数据重新刷新
		RadioChannelLoader channelConstructor = new RadioChannelLoader(getContext(), false, sourcePath);
		// Runs whether or not persistence ran, so the presenter always receives a newly requested
		// list when this line is reached.
		requestChannels = channelConstructor.requestChannels();
		channelPresenter.refreshChannels(requestChannels);
	}

	// 保存首歌歌曲信息
	public void saveChannelSongs(ArrayList<ChannelSongGroup> songGroup) {
		// Stores only the first song of each group, keyed by the group's fmId, fmType and offset.
		if (songGroup == null || songGroup.size() <= 0) {
			return;
		}
		int orgSize = songGroup.size();
		if (songGroup != null && orgSize > 0) {
			for (int i = 0; i < orgSize; i++) {
                ChannelDao.getInstance().saveChannelSong(songGroup.get(i).getFmId(), songGroup.get(i).getFmType(),
                        songGroup.get(i).getOffset(), songGroup.get(i).getSongs().get(0));

			}
		}
	}

	// 保存推荐电台并交给presenter处理
	public void saveRecChannels(ArrayList<Channel> recChannel) {
		// Non-null channels are collected and persisted. A non-empty result clears recUseDefault
		// and goes to the presenter; otherwise message 3 shows the empty state.
		ArrayList<Channel> mNewRecChannel = new ArrayList<Channel>();
		if (recChannel != null && recChannel.size() > 0) {
			try {
                for (int i = 0; i < recChannel.size(); i++) {
                    if (recChannel.get(i) != null) {
                        mNewRecChannel.add(recChannel.get(i));
                        ChannelDao.getInstance().saveChannel(recChannel.get(i));
                    }
                }
			} catch (Exception e) {
			}
		}
		if (mNewRecChannel != null && mNewRecChannel.size() > 0) {
			recUseDefault = false;
			channelPresenter.addRecChannels(mNewRecChannel);
		} else {
			uiHandler.sendEmptyMessage(3);
		}

	}

	// 合并数据去重
	public void mergeRecChannels(ArrayList<Channel> recChannel) {
		// Builds the recommended list for message 5. Each server channel with songs is replaced by
		// the loaded instance with the same fmId and fmType; unmatched ones are appended to
		// loadedChannels and serverRecChannels. The first song of each is saved.
		int tmpSize, orgSize;
		ArrayList<Channel> mRecChannelList = new ArrayList<Channel>();
		if (recChannel != null && recChannel.size() > 0) {
			RadioChannelLoader channelConstructor = new RadioChannelLoader(getContext(), false, sourcePath);
			// Refetches serverRecChannels, which onChannelsReady uploads once.
			serverRecChannels = channelConstructor.requestChannels();
			tmpSize = recChannel.size();
			orgSize = loadedChannels.size();
			try {
                for (int i = 0; i < tmpSize; i++) {
                    if (recChannel.get(i) != null && recChannel.get(i).getSongList() != null
                                && recChannel.get(i).getSongList().size() > 0) {
                        // With an empty loadedChannels this loop never runs, so no server channel
                        // is added to the result.
                        for (int j = 0; j < orgSize; j++) {
                            if (recChannel.get(i).getFmId() == loadedChannels.get(j).getFmId()
                                        && recChannel.get(i).getFmType() == loadedChannels.get(j).getFmType()) {
                                mRecChannelList.add(loadedChannels.get(j));
                            break;
						}
                            // Reached only when the final loaded channel also failed to match.
                            if (j == orgSize - 1) {
                                mRecChannelList.add(recChannel.get(i));
                                loadedChannels.add(recChannel.get(i));
                                serverRecChannels.add(recChannel.get(i));
                            }
                        }
                        ChannelDao.getInstance().saveChannelSong(recChannel.get(i).getFmId(),
                                recChannel.get(i).getFmType(), recChannel.get(i).getOffset(),
                                recChannel.get(i).getSongList().get(0));
                    }
            }
			} catch (Exception e) {
			}
		}
		if (mRecChannelList != null && mRecChannelList.size() > 0) {
			Message msg = uiHandler.obtainMessage();
			msg.what = 5;
			msg.obj = mRecChannelList;
			// Pending message 5 entries are dropped first, so only the newest list reaches
			// onChannelsReady.
			uiHandler.removeMessages(5);
			uiHandler.sendMessage(msg);
		} else {
			uiHandler.sendEmptyMessage(3);
		}
	}

	// 重置播放的频道
	private void resetPlayingChannel() {
		// Reacts only when the service is no longer playing channel music; playingChannel is reset
		// to "0" but keeps its reference.
		if (!PlaybackServiceUtil.isPlayChannelMusic()) {
			if (playingChannel != null) {
				playingChannel.setPlayStatus("0");
				channelAdapter.notifyDataSetChanged();
				refreshRecentPager(true);
			}
		}
	}

	private void refreshRecentPager(boolean notifyArrays) {
		if (recentPageAdapter != null) {
			// The adapter is attached to the pager on the first call and only notified afterwards;
			// the indicator count follows the adapter's page count.
			if (recentPager.getAdapter() == null) {
				recentPager.setAdapter(recentPageAdapter);
			} else {
				recentPageAdapter.notifyDataSetChanged();
			}
			recentIndicator.setCount(recentPageAdapter.getCount());
			recentIndicator.requestLayout();
		}
	}

	// 刷新电台状态
	private void refreshPlayingState() {
		// Without a playingChannel nothing changes. Otherwise status "2" is set when the service
		// is initialized and playing, and "3" when it is not initialized or paused, provided the
		// service's channel is in allChannels.
		if (playingChannel == null) {
			return;
		}
		if (PlaybackServiceUtil.isPlayChannelMusic()) {
			Channel curChannel = PlaybackServiceUtil.getCurrentPlayChannel();
			Channel lPlayingChannel = null;
			if (curChannel != null) {
				lPlayingChannel = findChannel(curChannel.getFmId(), curChannel.getFmType());
			}
			if (lPlayingChannel != null) {
				// The playing status is written first and then overwritten by the branch below
				// when the service is not actually playing.
				playingChannel.setPlayStatus("2");// 先设置播放
				if (!PlaybackServiceUtil.isInitialized()) {
					playingChannel.setPlayStatus("3");
				} else if (!PlaybackServiceUtil.isPlaying()) {
					playingChannel.setPlayStatus("3");
				} else {
					playingChannel.setPlayStatus("2");
				}
				channelAdapter.notifyDataSetChanged();
				refreshRecentPager(true);
			}
		}
	}

	/**
	 * Updates the display name on both the cached and the recommended copy of the service's
	 * current channel, then refreshes status. When the channel is unknown, playingChannel is reset
	 * and cleared.
	 */
	private void onMetaChanged(String showDisPlayName) {
		try {
			// A play position of -1 means the service has no current item, so nothing is updated.
			if (PlaybackServiceUtil.getPlayPos() == -1) {
				return;
			}
			if (!PlaybackServiceUtil.isPlayChannelMusic()) {
				return;
			}
			Channel curChannel = PlaybackServiceUtil.getCurrentPlayChannel();
			Channel channel = findChannel(curChannel.getFmId(), curChannel.getFmType());
			if (channel != null) {
				Channel RecChannel = findRecChannel(curChannel.getFmId(), curChannel.getFmType());
				// A null or empty name, as passed from onChannelsReady, falls back to the
				// service's display name.
				if (TextUtils.isEmpty(showDisPlayName)) {
					channel.setDisplayName(PlaybackServiceUtil.getDisplayName());
					if (RecChannel != null) {
						RecChannel.setDisplayName(PlaybackServiceUtil.getDisplayName());
					}
				} else {
					channel.setDisplayName(showDisPlayName);
					if (RecChannel != null) {
						RecChannel.setDisplayName(showDisPlayName);
					}
				}
				refreshPlayingState();// 刷新状态
			} else {
				// The current channel is not in allChannels, so the previous playingChannel is
				// reset and both views are redrawn.
				if (playingChannel != null && PlaybackServiceUtil.isPlayChannelMusic()) {
					playingChannel.setPlayStatus("0");
					channelAdapter.notifyDataSetChanged();
					refreshRecentPager(true);
					playingChannel = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 主题改变的回调 通知分类
	@Override
	protected void onSkinColorChanged() {
		// Redraws the category list so its items pick up the new skin color.
		super.onSkinColorChanged();
		if (channelClassAdapter != null) {
			channelClassAdapter.notifyDataSetChanged();
		}
	}

	// 上报电台列表加载状态
	private void reportChannelStat(int state, int condition) {
		// Sends one realtime statistics event; state is 1 when channels loaded and 0 otherwise, as
		// chosen in loadChannelData.
		StatisticsData data = new StatisticsData();
		data.setSource(0);
		data.setEventId(23);
		data.setState(state);
		data.setCondition(condition);
		StatisticsReporter.report(new KGStatisticsRealtimeSend(getContext(), data));
	}

    // 调整网格高度
	private void adjustGridHeight(GridView gridView) {
		// Sets the grid to the full height of its rows. With 10 items and 4 columns, 10/4 gives 2,
		// the remainder adds a third row, and the height is 3 times the item height.
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int row = listAdapter.getCount() / gridColumns;
		if (listAdapter.getCount() % gridColumns > 0) {
			row = row + 1;
		}
		// The dimension is a fallback; a positive maximum item height reported by channelAdapter
		// replaces it.
		int itemHeight = (int) getResources().getDimension(R.dimen.kg_sh_grid_item_height);
		if (channelAdapter != null) {
			int max = channelAdapter.getMaxItemHeight();
			if (max > 0) {
				itemHeight = max;
			}
		}
		totalHeight = row * itemHeight;
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// The height is an absolute value, not a wrap or match-parent flag.
		params.height = 0;
		params.height += totalHeight;
		gridView.setLayoutParams(params);
	}
    // 同步相同电台的收听人数
	private ArrayList<Channel> mergeChannelStates(ArrayList<Channel> setChannels, ArrayList<Channel> channels) {
		// Copies audience values from the second list onto entries of the first with the same fmId
		// and fmType, and returns the first list itself. Entries without a match keep their value.
		if (setChannels == null || setChannels.size() <= 0) {
			return setChannels;
		}
		for (int i = 0; i < channels.size(); i++) {
			Channel channel = channels.get(i);
			for (int j = 0; j < setChannels.size(); j++) {
				Channel setChannel = setChannels.get(j);
				if (channel.getFmId() == setChannel.getFmId() && channel.getFmType() == setChannel.getFmType()) {
					setChannel.setAudience(channel.getAudience());
					break;
				}
			}
		}
		return setChannels;
	}

	// 最近播放
	private void refreshRecentPages() {
		// Hands the current history to the recent adapter and resets the indicator count; nothing
		// happens before the adapter exists or while historyChannels is null.
		if (this.historyChannels == null) {
			return;
		}
        int pageCount = historyChannels.size() / gridColumns;

        if ((historyChannels.size() % gridColumns) > 0) {
            pageCount++;
        }
        if (recentPageAdapter != null) {
            recentPageAdapter.setChannels(historyChannels);
            recentPageAdapter.notifyDataSetChanged();
            recentIndicator.setCount(recentPageAdapter.getCount());
        }
	}

	/**
	 * Called after a queue change; an empty history hides the recent pager, otherwise it is shown
	 * and refilled.
	 */
	private void refreshRecentOnQueue() {
		if (this.historyChannels == null) {
			return;
		}
		// 列表为0则进行背景提示
		if (historyChannels.size() < 1) {
			showEmptyRecent();
		} else {
			showRecentPager();
			refreshRecentPages();
		}
	}

	/**
	 * Rebuilds categoryChannels from allChannels by class name, with audience values merged from
	 * recChannels. When nothing matches, the adapter keeps its previous data while the category
	 * grid is shown.
	 */
	private void showCategoryChannels() {
		if (categoryChannels == null) {
			categoryChannels = new ArrayList<Channel>();
		} else {
			categoryChannels.clear();
		}
		for (int i = 0; i < allChannels.size(); i++) {
			if (currentClassName.equals(allChannels.get(i).getClassName())) {
				categoryChannels.add(allChannels.get(i));
			}
		}
		if (categoryChannels != null && categoryChannels.size() > 0) {
			categoryChannels = mergeChannelStates(categoryChannels, recChannels);
			channelAdapter.setData(categoryChannels);
			channelAdapter.notifyDataSetChanged();
			mainChannelGrid.setSelection(0);
		}
		// The category view hides every home-only block, including the recent pager.
		recLayout.setVisibility(View.GONE);
		recChannelGrid.setVisibility(View.GONE);
		mainChannelGrid.setVisibility(View.VISIBLE);
		hideRecentPager();
	}

	// 加载推荐电台
	private void loadRecChannels() {
		// Uses presenter defaults until saveRecChannels has stored server recommendations. After
		// that, loader results are used if non-empty, and defaults again otherwise.
		if (recUseDefault) {
			channelPresenter.loadDefaultRecChannels();
		} else {
			ArrayList<Channel> recChannelList = channelLoader.loadRecChannels();
			if (recChannelList != null && recChannelList.size() >= 1) {// 尝试获取并对比
				for (int i = 0; i < recChannelList.size(); i++) {
					for (int j = 0; j < loadedChannels.size(); j++) {
						if (recChannelList.get(i).getFmId() == loadedChannels.get(j).getFmId()
								&& recChannelList.get(i).getFmType() == loadedChannels.get(j).getFmType()) {// 找到对比项目
							// 替换为已加载的电台
							recChannelList.remove(i);
							// Removing and re-adding at index i keeps the list order while
							// swapping in the loaded instance, so status changes apply to one
							// shared object.
							recChannelList.add(i, loadedChannels.get(j));
							break;
						}
					}
				}
				Message msg = uiHandler.obtainMessage();
				msg.what = 5;
				msg.obj = recChannelList;
				// Drops any queued message 5 so only this list is delivered.
				uiHandler.removeMessages(5);
				uiHandler.sendMessage(msg);
			} else {
				channelPresenter.loadDefaultRecChannels();
			}
		}
	}

	/**
	 * Runs on the UI thread for message 5. It publishes loadedChannels to allChannels, syncs play
	 * state, fills the home view when it is selected, updates display names, uploads
	 * recommendations once, and applies the initial orientation.
	 */
	private void onChannelsReady(ArrayList<Channel> recChannel) {
		if (allChannels != null && allChannels.size() > 0) {
			allChannels.clear();
		}
		// Must precede syncPlayingChannel and onMetaChanged, which look channels up in
		// allChannels.
		allChannels.addAll(loadedChannels);
		syncPlayingChannel();
		// Home-only work; when a category is selected, only the shared state below is updated.
		if (currentClassName.equals(defaultClassName)) {
			buildHistoryChannels();
			if (historyChannels != null) {
				if (historyChannels.size() < 1) {
					showEmptyRecent();
				} else {
					// Same audience substitution as in showChannelClass: empty or at most 100
					// becomes 200..499.
					Random random = new Random();
					for (int i = 0; i < historyChannels.size(); i++) {
						int audience = 0;
						if (!TextUtils.isEmpty(historyChannels.get(i).getAudience())) {
							audience = Integer.valueOf(historyChannels.get(i).getAudience());
						}
						if (audience <= 100) {
							audience = random.nextInt(300) + 200;
							historyChannels.get(i).setAudience(audience + "");
						}
					}
					showRecentPager();
					refreshRecentPages();
					refreshRecentPager(false);
				}
			}
			if (recChannels != null || recChannels.size() > 0) {
				recChannels.clear();
			}
			// Copies the delivered entries into recChannels instead of keeping the message's list.
			for (int i = 0; i < recChannel.size(); i++) {
				recChannels.add(recChannel.get(i));
			}

			if (historyChannels != null && historyChannels.size() > 0) {
				recChannels = mergeChannelStates(recChannels, historyChannels);
			}
			channelAdapter.setData(recChannels);
			channelAdapter.notifyDataSetChanged();
			recChannelGrid.setSelection(0);
			recLayout.setVisibility(View.VISIBLE);
			recChannelGrid.setVisibility(View.VISIBLE);
			mainChannelGrid.setVisibility(View.GONE);
			// 调整网格布局
            adjustGridHeight(recChannelGrid);
			// Ends the loading bar that showChannelData started on the first load.
			hideChannelLoading();
		}
		// A null name makes onMetaChanged read the display name from the service.
		onMetaChanged(null);
		// 尚未上传推荐电台时请求并上传
		if (!recChannelsRequested) {
			// Both requests run only while nothing has been uploaded; the flag is set only when
			// serverRecChannels was non-empty, so otherwise they are repeated on the next
			// delivery.
			channelPresenter.loadRecChannels();
			if (serverRecChannels != null && serverRecChannels.size() > 0) {
				channelPresenter.uploadRecChannels(serverRecChannels);
				recChannelsRequested = true;
			}
		}

        // onOrientationChanged sets the flag, so this call is made only while no orientation
        // change has been seen.
        if (!orientationChanged) {
            onOrientationChanged(getResources().getConfiguration().orientation);
        }

	}

	/**
	 * Callback the channel adapters use: onChannelSelected decides the play action and returns
	 * whether playback must start, and onDataChanged asks for a redraw.
	 */
	public interface ChannelClickCallback {
		boolean onChannelSelected(Channel channel);

		void onDataChanged();
	}

	/**
	 * Static and holding only a weak reference so queued work does not keep a destroyed fragment
	 * alive; message 1 runs loadChannelData only while the fragment is reachable and alive.
	 */
	static class WorkHandler extends Handler {

		private final WeakReference<RadioMainFragment> fragmentRef;

		public WorkHandler(Looper paramLooper, RadioMainFragment fragment) {
			super(paramLooper);
			this.fragmentRef = new WeakReference<RadioMainFragment>(fragment);
		}

		@Override
		public void handleMessage(Message paramMessage) {
			RadioMainFragment content = this.fragmentRef.get();
			switch (paramMessage.what) {
			case 1: // 加载电台数据
				if (content == null || !content.isAlive())
					break;
				content.loadChannelData();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Built with the default constructor in onActivityCreated, so it uses that thread's looper.
	 * Only message 1 checks the weak reference; the other cases use the outer fragment's fields
	 * directly.
	 */
	class UiHandler extends Handler {

		private final WeakReference<RadioMainFragment> fragmentRef;

		public UiHandler(RadioMainFragment table) {
			fragmentRef = new WeakReference<RadioMainFragment>(table);
		}

		@Override
		public void handleMessage(Message paramMessage) {
			switch (paramMessage.what) {
			case 1:
				// Message 1 shows categories and the home view once loadChannelData has finished.
				RadioMainFragment table = fragmentRef.get();
				if (table == null || !table.isAlive())
					break;
				table.showChannelData();
				break;
			case 2:
				channelAdapter.notifyDataSetChanged();
				break;
			case 3:
				showEmptyState();
				break;
			case 4:
				refreshRecentPager(true);
				break;
			// Message 5 carries the recommended list; an empty list becomes message 3, and
			// delivery is skipped while the fragment has no activity.
			case 5:// 请求数据成功
				ArrayList<Channel> recChannel = (ArrayList<Channel>) paramMessage.obj;
				if (recChannel != null && recChannel.size() >= 1) {
					if(getActivity()!=null){
						onChannelsReady(recChannel);	
					}
				} else {
					sendEmptyMessage(3);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Forwards recommended-grid clicks to the shared adapter, which decides the play action
	 * through channelClickCallback.
	 */
	class GridItemClickListener implements AdapterView.OnItemClickListener {

		@Override
        public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
			channelAdapter.onChannelClick(paramView, paramInt);
		}

	}

	/**
	 * Fixed source path, used as the statistics prefix and passed to adapters, loaders and the
	 * presenter.
	 */
	@Override
	public String getSourcePath() {
		return "电台";
	}

    /**
     * Records that an orientation change reached this fragment so onChannelsReady stops applying
     * the initial one.
     */
    @Override
    public void onOrientationChanged(int newOrientation) {
        super.onOrientationChanged(newOrientation);
        orientationChanged = true;
    }

    /**
     * Cached title heights: index 0 for portrait, index 1 for landscape. A zero entry is
     * recomputed on the next call.
     */
    private int[] gridWidths = { 0, 0 };

    /**
     * Computes the free width as the screen width minus the navigation bar, divider and category
     * list for the orientation. The stored value is half a column width minus half the large item
     * height, floored at 0. With 1200 px free, 3 columns and a 160 px item, that is 1200/3/2 - 80
     * = 120.
     */
    private void computeGridWidth(int which) {
        int width = gridWidths[which];
        if (width == 0) {
            switch (which) {
                case 0:
                    width = DeviceUtil.getScreenWidth(getContext()) -
                            getResources().getDimensionPixelSize(R.dimen.kg_ui_nav_width_portrait) -
                            getResources().getDimensionPixelSize(R.dimen.kg_radio_divider_width) -
                            getResources().getDimensionPixelSize(R.dimen.kg_mine_main_left_listview_width_portrait);
                    break;
                case 1:
                    width = DeviceUtil.getScreenWidth(getContext()) -
                            getResources().getDimensionPixelSize(R.dimen.kg_ui_nav_width_landscape) -
                            getResources().getDimensionPixelSize(R.dimen.kg_radio_divider_width) -
                            getResources().getDimensionPixelSize(R.dimen.kg_mine_main_left_listview_width_landscape);
                    break;
            }
            // The result depends on gridColumns, so callers set the column count before calling.
            gridWidths[which] = Math.max(0, (width /
                    gridColumns) / 2 - getResources().getDimensionPixelSize(R.dimen.kg_sh_list_item_height_super_large) / 2);
        }
    }

    /**
     * Switches everything to 3 columns; gridColumns is set first because computeGridWidth and
     * refreshRecentPages read it.
     */
    @Override
    protected void onChangePortrait() {
        super.onChangePortrait();
        gridColumns = 3;
        computeGridWidth(0);
        ViewFinder.setWidth(listView, R.dimen.kg_ui_radio_type_width_portrait);
        ViewFinder.setHeight(title2, gridWidths[0]);
        ViewFinder.setHeight(title1, gridWidths[0]);
        recChannelGrid.setNumColumns(3);
        mainChannelGrid.setNumColumns(3);

        if (recentPageAdapter != null) {
            recentPageAdapter.setColumnCount(3);
            // Keeps the current pager item within the new page count after the column change.
            recentPager.setCurrentItem(Math.min(recentPager.getCurrentItem(), recentPageAdapter.getCount() - 1));
            recentIndicator.setCount(recentPageAdapter.getCount());
        }

        refreshRecentPages();
    }

    /**
     * Landscape counterpart with 4 columns; the pager item is not clamped here.
     */
    @Override
    protected void onChangeLandscape() {
        super.onChangeLandscape();
        gridColumns = 4;
        computeGridWidth(1);
        ViewFinder.setWidth(listView, R.dimen.kg_ui_radio_type_width_landscape);
        ViewFinder.setHeight(title2, gridWidths[1]);
        ViewFinder.setHeight(title1, gridWidths[1]);
        recChannelGrid.setNumColumns(4);
        mainChannelGrid.setNumColumns(4);

        if (recentPageAdapter != null) {
            recentPageAdapter.setColumnCount(4);
        }
        refreshRecentPages();
    }

    private void logDebug(String msg) {
		 LogUtil.debug("RadioMainFragment", msg);
    }

}
