/*
 * Shows one playlist's songs, loaded from the local database or fetched from the cloud or online
 * service. Around the list it shows a header with cover, blurred background, intro, creator and
 * favorite controls, plus per-item menus and an edit mode. onActivityCreated sets up the delegates
 * and header layouts, binds the views, then initContent reads the arguments, registers
 * changeReceiver, builds the adapter and calls loadData. Slow database and network work runs on
 * CloudListWorkHandler over getWorkLooper and posts results to CloudListUiHandler on the main
 * looper. Both handlers read and write the fragment's fields, chiefly songs, currentPlaylist and
 * the id fields, and broadcasts and download callbacks feed the same queues.
 */
package com.zaltatro.android.mymusic.playlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.app.dialog.ring.RingSettingDialog;
import com.zaltatro.android.common.delegate.DelegateListeners.SourcePathProvider;
import com.zaltatro.android.common.entity.FavUser;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.ActionHelper.ActionCallback;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.android.common.widget.ImageLoader;
import com.zaltatro.android.common.widget.ImageLoader.ImageLoadCallback;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.android.download.DownloadManager.DownloadListener;
import com.zaltatro.android.musiczone.CloudPlayListFavUserFragment;
import com.zaltatro.android.musiczone.MusicZoneFragment;
import com.zaltatro.android.musiczone.comment.CloudPlayListCommentFragment;
import com.zaltatro.android.musiczone.network.CommentCountApi;
import com.zaltatro.android.musiczone.network.FavUsersProtocol;
import com.zaltatro.android.musiczone.network.FavUsersProtocol.FavUserProtocolResult;
import com.zaltatro.android.musiczone.network.PlaylistInfoProtocol;
import com.zaltatro.android.musiczone.network.PlaylistVersionProtocol;
import com.zaltatro.playerHD.app.netmusic.singer.SingerDetailFragment;
import com.zaltatro.android.netmusic.bills.classfication.BillsTypeConst;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo;
import com.zaltatro.common.useraccount.protocol.UserInfoProtocol;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.framework.cloud.sync.CloudMusicState;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;
import com.zaltatro.framework.cloud.manager.SyncStateManager;
import com.zaltatro.framework.cloud.net.protocol.CloudFileItem;
import com.zaltatro.framework.cloud.net.protocol.HashProtocol;
import com.zaltatro.framework.cloud.net.protocol.HashUpdateProtocol;
import com.zaltatro.framework.cloud.net.protocol.ListFileResult;
import com.zaltatro.framework.cloud.net.protocol.ListFilesRequest;
import com.zaltatro.framework.cloud.net.protocol.VersionProtocol;
import com.zaltatro.framework.cloud.net.protocol.VersionResult;
import com.zaltatro.framework.cloud.net.protocol.VersionResult.VersionItem;
import com.zaltatro.framework.base.util.UnitUtil;
import com.zaltatro.framework.database.PlaylistDao;
import com.zaltatro.framework.database.PlaylistDao2;
import com.zaltatro.framework.netmusic.bills.entity.BillsPageResult;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlayKeyUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.CloudSyncTask;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatTask;
import com.zaltatro.playerHD.app.netmusic.bills.classfication.protocol.BillsProtocol;
import com.zaltatro.playerHD.app.netmusic.bills.classfication.protocol.BillsProtocol.BillsType;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.EditModeDelegate.EditModeCallback;
import com.zaltatro.playerHD.base.frame.base.fragment.ListDelegate.ListActionCallback;
import com.zaltatro.playerHD.base.frame.base.fragment.event.StartFragmentEvent;
import com.zaltatro.playerHD.base.frame.tab.TabType;
import com.zaltatro.playerHD.bootstrap.dialog.PadDialogFragment;
import com.zaltatro.playerHD.shared.view.ViewClickHelper;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Acts as the click listener for most header, detail and error-screen buttons, dispatching by view
 * id in onClick. Also serves as SourcePathProvider through getSourcePath, whose fixed value tags
 * every trace event, the adapter and the edit mode delegate set up here.
 */
public class MyCloudMusicListFragment extends PadDelegateFragment implements View.OnClickListener,SourcePathProvider {

	/**
	 * Replaced by the stored playlist's status during MSG_LOADING_LOCAL_DATA. While it is 1 the
	 * download listener is registered, MSG_TOGGLE_OFFLINE starts a playlist download, and
	 * offline_list_refresh broadcasts are forwarded to the work handler.
	 */
	private int listStatus = 0; // 0没有下载 1 下载

	private ImageLoader imageLoader ;

	private Context appContext ;

	/**
	 * Adapter position last started or toggled from this screen, -1 until then. Item clicks
	 * compare against it to resume rather than restart, and the play-all button passes it to the
	 * random position helper.
	 */
	private int rightPos = -1  ; // 标记为正在播放歌曲

	/**
	 * Shared across threads. The work handler clears and refills it in MSG_LOADING_LOCAL_DATA, the
	 * UI handler replaces its contents in MSG_FORCE_RESYC_SONGS, and the download listener walks
	 * it to update states. It is handed to the adapter through replaceAudios and to
	 * CloudPlaylistManager when saving.
	 */
	private final List<KGMusicForUI> songs = new ArrayList<KGMusicForUI>(0);
	/**
	 * With 0 or 1, MSG_LOADING_LOCAL_DATA reads songs from the local database; other values load
	 * from the server unless the list is already in the user's collection. Any value but 0 also
	 * queues the playlist info request in loadData, and 3 with a positive specialId selects the
	 * special-list share.
	 */
	private int sourceType = 0 ;
	/**
	 * Creator id of the list. A value of 0 forces the playlist info request in loadData, and
	 * loadPlaylistFromServer overwrites it with the server's value.
	 */
	private int listUserId = 0;
	/**
	 * Local row id of this list in the logged-in user's collection. A positive value together with
	 * a logged-in user shows the faved buttons and makes MSG_LOADING_LOCAL_DATA read songs from
	 * the database instead of the network.
	 */
	private int netPlaylistId = 0;//收藏到用户列表中的id
	/**
	 * Paired with listUserId to fetch songs, comment counts and favorite users and to match
	 * add_net_fav_success broadcasts. loadPlaylistFromServer replaces it with the server's list
	 * id.
	 */
	private int createListId; // 创建列表id
	/**
	 * Used instead of createListId when needsServerList is false, and by shareList when the
	 * creator ids are missing.
	 */
	private int cloudListId ; //用于展示的列表id
	private int cloudUserId; //云列表的用户id
	/**
	 * 0 and 1 mark the user's own lists: they get the update_playlist_audio action,
	 * setMyPlaylist(true) and local item menus. 0 together with sourceType 0 shows the empty hint
	 * instead of the error layout.
	 */
	private int listType = 0 ;
	/**
	 * A value of 2 suppresses the user info lookup and the comment entry, forces the cloud ids for
	 * fetching and sharing, and sends creator clicks to the singer page.
	 */
	private int listSource = 1 ;
	/**
	 * Taken from the arguments. If it is 0, loadPlaylistFromServer copies the stored playlist's
	 * value; otherwise it overrides that value. loadCloudSongs and loadNetSongs replace it with
	 * the version the server returns, and MSG_CHECK_VERSION compares new versions against it.
	 */
	private int versionCode = 0 ;
	/**
	 * Filled from CommentCountApi.getCommentCount on the work thread. updateSongCount and
	 * MSG_SHOW_PLAYLIST_INFO show it in favCountText.
	 */
	private int favCount = 0 ;
	/**
	 * When true, MSG_LOADING_LOCAL_DATA skips the database lookup of playlistId, currentPlaylist,
	 * netPlaylistId and listStatus. showContent also switches the header to the update hint.
	 */
	private boolean updateFlag = false ;
	private int playType ;
	/**
	 * Consumed once by autoPlayList, which clears it after starting playback so later
	 * MSG_SHOW_LOCAL_DATA passes do not restart the list.
	 */
	private boolean autoPlay = false ;
	/**
	 * Guards headerClickListener. Once it is set, later header clicks skip the whole block.
	 */
	private boolean navigating = false;
	/**
	 * Starts from AccountManager but is overridden by the saved instance state. reloadPlaylist
	 * sets it to true and the logout broadcast sets it to false; createDetailHeader and
	 * shouldLoadUserInfo read it.
	 */
	private boolean isLogined = false;
	/**
	 * Set when favoriting needed a login first. The cloud_music_saved broadcast then finishes the
	 * save with saveListToLocal and clears the flag, and finish_login keeps it only if the login
	 * succeeded.
	 */
	private boolean pendingLogin = false ;
	/**
	 * Page info from the most recent song request, written on the work thread and passed to
	 * reportLoadTrace.
	 */
	private PageInfo lastNetInfo = null ;
	/**
	 * Checked in initDelegates2 before the play mode delegate is enabled and initialized.
	 * setupHeader and initDetailHeader null-check that delegate before binding views to it.
	 */
	private boolean playModeEnabled = true;

	private int specialId ;
	private String uidText ;
	private ImageView coverImage;
	private ImageView coverOverlayImage;
	private TextView titleText;
	private TextView userNameText;
	private TextView summaryText;
	private TextView countText;
	private TextView extraText;
	private View blurBgView ;
	private View headerContainer ;

	private String playlistName;
	private String listUserName;
	private String listUserPixPath;

	private Button refreshButton;

	private ImageView avatarImage;
	private TextView avatarText;
	private TextView songCountView;

	private int coverSize;
	private int headerPadding = 0 ;
	private int headerMargin;
	/**
	 * Width of headerContainer, refreshed on every pre-draw pass. The work thread reads it as the
	 * blur width in MSG_SHOW_ALBUM_IMAGE, so it is 0 until the header has been measured.
	 */
	private int blurWidth ;
	private Button syncButton;
	private View playModeHeaderView;
	private View addToPlaylistView;
	private View favButton;
	private View unfavButton;
	private View editPlaylistButton;
	private View favedButton;
	private View updateHintView;
	private View cancelEditButton;
	private View selectAllButton;
	private CheckBox selectAllCheckBox;
	private TextView selectedCountText;
	/**
	 * Local database id of the playlist; 0 means not known yet. MSG_LOADING_LOCAL_DATA,
	 * MSG_UPDATE_ALL_DOWNLOAD and reloadPlaylist resolve it through PlaylistDao2.findPlaylistId
	 * from a user id and createListId.
	 */
	private int playlistId;
	private PlaylistAdapter listAdapter;
	private LinearLayout contentLayout;
	/**
	 * Created in onActivityCreated and cleared of queued messages in resetWithBundle and
	 * onDestroyView. The send helpers null-check it, so calls made before creation are dropped.
	 */
	private CloudListWorkHandler workHandler;
	private CloudListUiHandler uiHandler;

	private View loadingView;
	private View errorLayout;
	private View emptyHintView;
	private View emptyView;
	private View progressView;

	private View headerView;
	private View headerLayout ;
	private View moreInfoView;

	private View detailView;

	private View playModeView;
	private View moreView;
	private View shareView;

	private ImageView addIcon;
	/**
	 * Loaded from PlaylistDao2 on the work thread or taken from the server response, then read on
	 * the UI thread for intro, cover and share data. It stays null when neither source has the
	 * list, and flg_more_info needs it non-null.
	 */
	private Playlist currentPlaylist;

    private View editModeEntry ;

	/**
	 * Set together with favUserCount by MSG_LOADING_FAV_USER_DATA, and only when the result holds
	 * at least one user. addFavUsersHeader then shows the count.
	 */
	public ArrayList<FavUser> favUsers;
	public int favUserCount;
	public TextView favUsersText;

	private View favUsersHeaderView ;

	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Registered only while listStatus is 1. Each callback marks every song whose hash matches
	 * case-insensitively: state 2 on start, 1 on success, 0 on failure. Any change posts
	 * MSG_REFRESH_LIST after 50 ms, replacing a pending one so a burst of callbacks redraws once,
	 * and broadcasts cloud_music_download.
	 */
	private final DownloadListener downloadListener = new DownloadListener() {
		public void onDownloadStart(String hashValue) {
			boolean statusChanged = false;
			for (int i = 0; i < songs.size(); i++) {
				KGMusicForUI song = songs.get(i);
				// Songs already in state 2 are skipped, so repeated start callbacks cause no
				// redraw or broadcast.
				if (hashValue != null && hashValue.equalsIgnoreCase(song.getHash()) && song.getDownloadState() != 2) {
					song.setDownloadState(2);
					statusChanged = true;
				}
			}
			if (statusChanged) {
				sendUiMessageDelayed(MSG_REFRESH_LIST, 50);
				sendBroadcast(new Intent("com.zaltatro.playerHD.cloud_music_download"));
			}
		}

		public void onDownloadFinish(String hashValue, boolean isSuccess) {
			boolean statusChanged = false;
			// The loop does not stop at the first match, because the same hash can appear in
			// several rows and each must be updated.
			for (int i = 0; i < songs.size(); i++) {
				KGMusicForUI song = songs.get(i);
				if (hashValue != null && song != null && hashValue.equalsIgnoreCase(song.getHash())) {
					if (isSuccess) {
						if (song.getDownloadState() != 1) {
							song.setDownloadState(1);
							statusChanged = true;
						}
					} else if (song.getDownloadState() != 0) {
						song.setDownloadState(0);
						statusChanged = true;
					}
				}
			}
			if (statusChanged) {
				sendUiMessageDelayed(MSG_REFRESH_LIST, 50);
				sendBroadcast(new Intent("com.zaltatro.playerHD.cloud_music_download"));
			}
		}
	};

    /**
     * Keeps isLogined so a recreated fragment restores the login state it was showing instead of
     * rereading the account.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isLogined",isLogined);
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pad_cloudplaylist_list, container, false);
	}

	/**
	 * Order matters here. initDelegates2 inflates headerLayout and creates favCountText, which
	 * initViews and updateSongCount need. initViews binds detailView for initDetailHeader.
	 * initContent runs last because it reads the arguments and touches every bound view.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setInvokeFragmentFirstStartBySelf();

		isLogined = AccountManager.getUserId()!=0;
        // A saved state wins over the live account check just above.
        if (savedInstanceState!=null)
        {
             isLogined = savedInstanceState.getBoolean("isLogined");
        }

		appContext = getContext().getApplicationContext();

		// Both handlers keep only a weak reference to the fragment. The work looper keeps database
		// and network calls off the main thread, and results come back on the main looper.
		workHandler = new CloudListWorkHandler(
				getWorkLooper(), this);
		uiHandler = new CloudListUiHandler(Looper.getMainLooper(), this);
        imageLoader = new ImageLoader(getContext());
        initDelegates2();
		// songCountView lives in this extra list header, which is added as not selectable before
		// any other header.
		View view = getLayoutInflater(null).inflate(R.layout.playlistdetail_bottom_tip, null);
		songCountView = (TextView) view.findViewById(R.id.play_all_songcount);
		getListDelegate().addHeader(view, null, false);
		registerForContextMenu(getListDelegate().getListView());
		initViews();
		initDetailHeader();
		initContent(getArguments());
	}


	private void initViews() {
		loadingView = findViewById(R.id.errcat_view_bottom);
		refreshButton = (Button) findViewById(R.id.common_network_error_reload_btn);
		coverImage = (ImageView) findViewById(R.id.iv_collectplaylist_cover);
		coverOverlayImage = (ImageView) findViewById(R.id.iv_collectplaylist_cover_overlay);
		titleText = (TextView) findViewById(R.id.tx_collectplaylist_title);
		userNameText = (TextView) findViewById(R.id.name_creator);
		summaryText=(TextView)findViewById(R.id.playlist_summary);
		countText = (TextView) findViewById(R.id.comment_mid);
		blurBgView = findViewById(R.id.collectplaylist_blur_bg);

		extraText = (TextView) findViewById(R.id.editmode_share_text);
		headerContainer = findViewById(R.id.layout_collectplaylist_title);

		// Returns true so drawing continues; the listener only records the header's width for the
		// blur step.
		headerContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
			@Override
			public boolean onPreDraw() {
				blurWidth = headerContainer.getMeasuredWidth();
				return true;
			}

		});

		detailView = findViewById(R.id.flg_detail);
		emptyView = findViewById(R.id.play_list_empty_layout);
		avatarImage = (ImageView) findViewById(R.id.flg_my_fav_avatar);
		avatarText = (TextView) findViewById(R.id.flg_my_fav_desc);
		coverSize = getContext().getResources().getDimensionPixelSize(R.dimen.playlistlist_header_height);
		headerPadding = getContext().getResources().getDimensionPixelSize(R.dimen.playlistlist_header_padding);
		headerMargin = getContext().getResources().getDimensionPixelSize(R.dimen.cloudmusic_margin);
		contentLayout = (LinearLayout) findViewById(R.id.flg_my_cloud_list_content);
		emptyHintView = findViewById(R.id.empty_layout);
		errorLayout = findViewById(R.id.cloudmuisc_error_layout);
		progressView = findViewById(R.id.myfavourite_web_loading);
		syncButton = (Button) findViewById(R.id.collectplaylist_update_btn_mid);
		// headerLayout was inflated by initHeaderViews2 inside initDelegates2, which must run
		// before this method or these lookups fail.
		playModeHeaderView = headerLayout.findViewById(R.id.collectplaylist_playall_btn_mid);
		addToPlaylistView = headerLayout.findViewById(R.id.collectplaylist_more_btn_mid);
		favButton = headerLayout.findViewById(R.id.collectplaylist_fav_btn_mid);
		unfavButton = headerLayout.findViewById(R.id.collectplaylist_unfav_btn_mid);
		// Bound to the same comment_mid view as countText. onClick treats a comment_mid click like
		// the header favorite button.
		editPlaylistButton = findViewById(R.id.comment_mid);
		favedButton = headerLayout.findViewById(R.id.collectplaylist_faved_btn_mid);
		favButton.setVisibility(View.VISIBLE);
		addIcon = (ImageView) headerLayout.findViewById(R.id.icon_collect_edit_mid);
		updateHintView = headerLayout .findViewById(R.id.collectplaylist_update_hint_btn_mid);
		editModeEntry = headerLayout.findViewById(R.id.collectplaylist_edit_btn_mid);
        editModeEntry.setVisibility(View.VISIBLE);
        detailView.setOnClickListener(this);
		syncButton.setOnClickListener(this);
		playModeHeaderView.setOnClickListener(this);
        editModeEntry.setOnClickListener(this);

		addToPlaylistView.setOnClickListener(this);
		favButton.setOnClickListener(this);
		updateHintView.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		editPlaylistButton.setOnClickListener(this);
		findViewById(R.id.playlist_more_btn).setOnClickListener(this);
		findViewById(R.id.editmode_share_text).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				shareList(v);
			}
		});

	}

	/**
	 * Reuses the fragment for another playlist. It drops every queued message on both handlers so
	 * results for the previous list cannot land, leaves edit mode, and unregisters changeReceiver
	 * because initContent registers it again.
	 */
	public void resetWithBundle(Bundle bundle) {
		// 清空所有消息
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}

		if (workHandler != null) {
			workHandler.removeCallbacksAndMessages(null);
		}

		if (getEditModeDelegate()!=null && getEditModeDelegate().isEditing()) {
			getEditModeDelegate().exitEditMode();
		}
		unregisterReceiver(changeReceiver);
		initContent(bundle);
	}

	public boolean isLoadingVisible() {
		return progressView!=null && progressView.getVisibility()==View.VISIBLE;
	}

	/**
	 * readArguments must run first, because the receiver filter, the adapter menus and loadData
	 * all depend on listType, sourceType and the ids. showProgressView hides the content until
	 * MSG_SHOW_LOCAL_DATA or MSG_SHOW_LOADING arrives.
	 */
	private void initContent(Bundle bundle) {
		readArguments(bundle);//首先读取参数
		setupHeader();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.playerHD.music.changeto_stopstate");
		filter.addAction("com.zaltatro.playerHD.music.listchanged");
		filter.addAction("com.zaltatro.playerHD.song.change.name.success");
		//下载完成
		filter.addAction("com.zaltatro.playerHD.action.download_complete");
		//本地列表变化
		filter.addAction("com.zaltatro.playerHD.action.local_audio_change");
		filter.addAction("com.zaltatro.playerHD.action.offline_list_refresh");
		filter.addAction("com.zaltatro.playerHD.add_net_fav_success");
		filter.addAction("com.zaltatro.playerHD.cloud_music_delete_success");
		filter.addAction("com.zaltatro.playerHD.playlist_update_success");
		filter.addAction("com.zaltatro.playerHD.action.update_list_success_refresh");
		filter.addAction("com.zaltatro.playerHD.action.finish_login");
		filter.addAction("com.zaltatro.android.OfflineManager.offline_update");
        filter.addAction("com.zaltatro.playerHD.user_logout");
        filter.addAction("com.zaltatro.playerHD.user_login_success");
		filter.addAction("com.zaltatro.playerHD.cloud_music_saved");
		filter.addAction("com.zaltatro.playerHD.add_net_has_fav_list");

		// Only the user's own lists (listType 0 or 1) listen for update_playlist_audio, which
		// triggers MSG_ONLINE_REFRESH_HASH when the playlist_id extra matches.
		if (listType == 0 || listType == 1) {
			filter.addAction("com.zaltatro.playerHD.update_playlist_audio");
		}
		registerReceiver(changeReceiver,filter);
		AppSettings.markFeature(19);
		// The last two arguments pick item menus by listType. With 0 both are local menus; with 1
		// the first is the cloud menu and the second local; with 2 both are cloud menus.
		listAdapter = new PlaylistAdapter(
				MyCloudMusicListFragment.this,
				songs,
                getListDelegate().getItemViews(),
                getListDelegate().getItemViews(),
                getListDelegate().getActionViews2(),
				buildSortMenu(),
				listType == 0 ? ListAdapterFactory.createLocalMenu(this) : ListAdapterFactory.createCloudMenu(this),
				listType != 2 ? ListAdapterFactory.createLocalMenu(this) : ListAdapterFactory.createCloudMenu(this));
		listAdapter.setMyPlaylist(listType == 0 || listType == 1);
		listAdapter.loadPlaylist(playlistId);
		listAdapter.setSource(getSourcePath());
		getListDelegate().setAdapter(listAdapter);
		// The adapter is attached before updateSongCount, which reads its audio count.
		getListDelegate().refreshAdapter(listAdapter);
		showProgressView();
		updateSongCount();
		loadData();
	}

	/**
	 * Starts a plain thread for user info and queues the song load, then the playlist info, on
	 * workHandler. The user info runs concurrently with them, and each reports back through
	 * uiHandler in whatever order they finish.
	 */
	private void loadData() {
		// Example: sourceType 2, listSource 1 and no creator name gives true, so the user-info
		// thread starts; the same call with a name already passed in gives false.
		boolean loadUserInfo = shouldLoadUserInfo();

		LogUtil.debug("MyCloudMusicListFragment", "loadUserInfo:" + loadUserInfo);

		if (loadUserInfo) {
			// The thread writes listUserName directly and reaches the UI only through
			// MSG_SHOW_USER_DATA.
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadUserInfo();
				}

			}).start();
		}
		// Playlist info is fetched for any non-local sourceType, or when the creator id is still
		// unknown.
		//获取数据
		sendWorkMessage(MSG_LOADING_LOCAL_DATA);
		// Example: sourceType 0 with listUserId 42 queues only the song load. sourceType 0 with
		// listUserId 0, or sourceType 2, also queues MSG_LOADING_DETAIL_DATA, which runs after the
		// song load on the same looper.
		if (sourceType != 0 || listUserId ==0) {
			LogUtil.debug("MyCloudMusicListFragment", "need get playlist info in a new msg");
			sendWorkMessage(MSG_LOADING_DETAIL_DATA);
		}
	}

	/**
	 * True only when the creator name is empty, listSource is not 2, and the list is not the
	 * logged-out own-list case of sourceType 0 with listType 0.
	 */
	private boolean shouldLoadUserInfo() {
		boolean isPlayingMyMusic = sourceType == 0 && listType == 0 && !isLogined;
		return !isPlayingMyMusic && listSource != 2 &&
				TextUtils.isEmpty( listUserName ) ;
	}

	/**
	 * Shows favCount and a sentence built from listAdapter.getAudioCount. It needs listAdapter
	 * set, so it must not run before initContent.
	 */
	public void updateSongCount() {
		if (favCountText != null) {
			favCountText.setText(String.valueOf(favCount));
		}

		if (songCountView != null) {
			songCountView.setText("共有" + listAdapter.getAudioCount() + "首歌曲");
		}

	}

	/**
	 * Message codes for workHandler. The same number can mean something else on uiHandler, so send
	 * each constant to its own handler: 9, for example, is MSG_ONLINE_REFRESH_HASH on the work
	 * side and MSG_SHOW_LOADING on the UI side.
	 */
	private static final int MSG_TOGGLE_OFFLINE = 1;
	private static final int MSG_SINGLE_SONG_STATE = 2;
	private static final int MSG_LOADING_LOCAL_DATA = 3;
	private static final int MSG_CHECK_VERSION = 4;
	private static final int MSG_LOADING_LIST_DATA = 5;
	private static final int MSG_LOADING_FAV_USER_DATA = 6;
	private static final int MSG_LOADING_UESR_DATA = 7;
	private static final int MSG_UPDATE_ALL_DOWNLOAD = 8;
	private static final int MSG_ONLINE_REFRESH_HASH = 9;
	private static final int MSG_LOADING_DETAIL_DATA = 10;

	/**
	 * Sent through sendUiMessage only; on the UI side nothing else uses 9.
	 */
	private static final int MSG_SHOW_LOADING =  9;

	/**
	 * Message codes for uiHandler. They are posted from the work thread, download callbacks and
	 * broadcasts.
	 */
	private static final int MSG_SHOW_LOCAL_DATA = 1;
	private static final int MSG_REFRESH_LIST = 2;
	private static final int MSG_SHOW_FAV_USER = 7;
	/**
	 * Used by both handlers. The work side blurs the cover and the UI side fades in the blurred
	 * bitmap.
	 */
	private static final int MSG_SHOW_ALBUM_IMAGE = 14;
	private static final int MSG_SHOW_LIST_IMAGE = 4;
	private static final int MSG_LIST_UPDATED = 5;
	private static final int MSG_SHOW_PLAYLIST_INFO = 3;
	private static final int MSG_SHOW_LIST_DATA = 6;
	private static final int MSG_SHOW_USER_DATA = 8;
	private static final int MSG_SHOW_ERROR = 11;
	private static final int MSG_UPDATE_SUCCESS = 10;
	private static final int MSG_FORCE_RESYC_SONGS = 12;
	private static final int MSG_REFRESH_ONLY = 13;
	private static final int MSG_SHOW_NOTICE =  15;

	/**
	 * Work handler code; it shares 12 with MSG_FORCE_RESYC_SONGS, which only ever goes to
	 * uiHandler.
	 */
	private static final int MSG_SAVE_ALL_SONGS = 12;

	/**
	 * Used by both handlers. The work side marks local files in songs, then posts the same code to
	 * the UI side to redraw.
	 */
	private static final int MSG_REFRESH_SONG_HASH = 16 ;

	/**
	 * Missing int keys read as 0 and missing strings as null. fromDiscovery changes only when its
	 * key is present, so a resetWithBundle bundle without it keeps the previous value.
	 */
	private void readArguments(Bundle bundle) {
		createListId = bundle.getInt("list_id", 0);
		cloudListId = bundle.getInt("cloudListId",0);
		cloudUserId = bundle.getInt("cloudUserId",0);
		playlistName = bundle.getString("playlist_name");
		sourceType = bundle.getInt("source_type");
		
		listUserId = bundle.getInt("list_user_id");
		listType = bundle.getInt("list_type");
		listSource = bundle.getInt("list_source");
		listUserName = bundle.getString("list_user_name");
		playlistId = bundle.getInt("playlist_id",0);
		listStatus = bundle.getInt("status", 0);
		updateFlag = bundle.getBoolean("update");
		versionCode = bundle.getInt("versionCode");
		listUserPixPath = bundle.getString("list_user_pix_path");
		specialId = bundle.getInt("specialid");
		autoPlay = bundle.getBoolean("isauto_play",false);
		uidText = bundle.getString("uid");
		playType = bundle.getInt("type");

		if(bundle.containsKey("from_discovery")) {
			fromDiscovery = bundle.getBoolean("from_discovery");
		}
		LogUtil.info("cloudMusictorah", "传入数据---createListId="+createListId+",listUserId="+listUserId+",listType="+listType
				+",mPlaylistId="+playlistId);
	}

	/**
	 * Fills title and creator from the arguments right away. The intro is set here only if
	 * currentPlaylist is already loaded; MSG_SHOW_PLAYLIST_INFO sets it later otherwise.
	 */
	private void setupHeader() {

		if(getPlayModeDelegate()!=null) {
			getPlayModeDelegate().bindHeader(playModeHeaderView,getSourcePath());
		}
		updateFavButtons();

		titleText.setText(playlistName);
		userNameText.setText(listUserName);

		if (currentPlaylist != null) {
			summaryText.setText(currentPlaylist.getIntro());
		}
	}
	private View subFavButton;
	private View subFavedButton;
	private View subUnfavButton;
	private View subUpdateHint;
	private TextView subTitleText;
	private ImageView subCoverImage;
	/**
	 * Binds the detail panel, which repeats the header's play, more, favorite and update-hint
	 * buttons. updateFavState and showUpdateHint keep both sets in step.
	 */
	public void initDetailHeader() {
		playModeView = detailView.findViewById(R.id.collectplaylist_playall_btn_mid);
		moreView = detailView.findViewById(R.id.collectplaylist_more_btn_mid);
		shareView = detailView.findViewById(R.id.collectplaylist_edit_btn_mid);
        shareView.setVisibility(View.VISIBLE);
		moreView.setVisibility(View.VISIBLE);
		//编辑模式
		selectAllCheckBox = (CheckBox) detailView.findViewById(R.id.flg_select_all);
		selectedCountText = (TextView) detailView.findViewById(R.id.flg_selected_tip);
		cancelEditButton = detailView.findViewById(R.id.flg_quiet_edit);
		selectAllButton = detailView.findViewById(R.id.flg_select_all_text);
		subFavButton = detailView.findViewById(R.id.collectplaylist_fav_btn_mid);
		subUnfavButton = detailView.findViewById(R.id.collectplaylist_unfav_btn_mid);
		subFavedButton = detailView.findViewById(R.id.collectplaylist_faved_btn_mid);
        subFavButton.setVisibility(View.VISIBLE);
		subUpdateHint = detailView.findViewById(R.id.collectplaylist_update_hint_btn_mid);
		subCoverImage = (ImageView) detailView.findViewById(R.id.flg_my_fav_avatar);
		subTitleText = (TextView) detailView.findViewById(R.id.flg_my_fav_desc);

		//绑定事件
		selectAllButton.setOnClickListener(this);
		cancelEditButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		playModeView.setOnClickListener(this);
		moreView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		subFavButton.setOnClickListener(this);
		subUpdateHint.setOnClickListener(this);
		if(getPlayModeDelegate()!=null) {
			getPlayModeDelegate().bindView(playModeView,getSourcePath());
		}
		updateHeaderButtons();
	}
	/**
	 * With sourceType 0 or 1 it shows moreView and hides the favorite button. Other types hide
	 * moreView and choose faved or unfaved by netPlaylistId and login. The update hint is always
	 * hidden here, and showUpdateHint can show it again afterwards.
	 */
	private void updateHeaderButtons()
	{
		if (sourceType == 0 || sourceType == 1)
		{
			moreView.setVisibility(View.VISIBLE);
			subFavButton.setVisibility(View.GONE);
		}
		else
		{
			moreView.setVisibility(View.GONE);
			if (netPlaylistId >0 && AccountManager.getUserId() >0) {
				subUnfavButton.setVisibility(View.GONE);
				subFavedButton.setVisibility(View.VISIBLE);
				subFavButton.setClickable(false);
			} else {
				subUnfavButton.setVisibility(View.VISIBLE);
				subFavedButton.setVisibility(View.GONE);
				subFavButton.setClickable(true);
			}
		}
		subUpdateHint.setVisibility(View.GONE);
	}
	/**
	 * For sourceType 0 it shows add-to-playlist and hides the favorite controls. sourceType 1
	 * always counts as faved; other types count as faved only with a positive netPlaylistId and a
	 * logged-in user, and a faved button is made unclickable.
	 */
	public void updateFavButtons() {
		if(sourceType == 0){//云歌单的"我喜欢"
			addToPlaylistView.setVisibility(View.VISIBLE);
			favButton.setVisibility(View.GONE);
			editPlaylistButton.setVisibility(View.INVISIBLE);
			unfavButton.setVisibility(View.GONE);
			updateHintView.setVisibility(View.GONE);
		}else{
			if (sourceType == 1 || (netPlaylistId >0 && AccountManager.getUserId() >0)) {
				unfavButton.setVisibility(View.GONE);
				favedButton.setVisibility(View.VISIBLE);
				favButton.setClickable(false);
			} else {
				unfavButton.setVisibility(View.VISIBLE);
				favedButton.setVisibility(View.GONE);
				favButton.setClickable(true);
			}
			updateHintView.setVisibility(View.GONE);
		}
	}

	/**
	 * Called after updateFavButtons and updateHeaderButtons in showContent, so its hiding of the
	 * favorite and more buttons wins over theirs.
	 */
	public void showUpdateHint() {
		favButton.setVisibility(View.GONE);
		editPlaylistButton.setVisibility(View.INVISIBLE);
		updateHintView.setVisibility(View.VISIBLE);

		addToPlaylistView.setVisibility(View.GONE);
		moreView.setVisibility(View.GONE);
		subFavButton.setVisibility(View.GONE);

		subUpdateHint.setVisibility(View.VISIBLE);
	}

	/**
	 * Takes the id as a parameter instead of reading netPlaylistId. The logout broadcast passes 0
	 * to force the unfaved look, and add_net_fav_success passes the newly saved id.
	 */
	public void updateFavState(int playlistId) {
		if (playlistId >0 && AccountManager.getUserId() >0) {
			subUnfavButton.setVisibility(View.GONE);
			subFavedButton.setVisibility(View.VISIBLE);
			subFavButton.setClickable(false);
			
			unfavButton.setVisibility(View.GONE);
			favedButton.setVisibility(View.VISIBLE);
			favButton.setClickable(false);
		} else {
			subUnfavButton.setVisibility(View.VISIBLE);
			subFavedButton.setVisibility(View.GONE);
			subFavButton.setClickable(true);
			
			unfavButton.setVisibility(View.VISIBLE);
			favedButton.setVisibility(View.GONE);
			favButton.setClickable(true);
		}
	}
	/**
	 * Network and login are checked first; a logged-out user is sent to the network settings
	 * screen. Example: sourceType 2 with listUserId 0 falls through to the cloud ids, while
	 * listUserId 7, createListId 9 and listSource 1 share with the creator ids 7 and 9.
	 */
	public void shareList(View v)
	{
		if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
			showToast(R.string.no_network_tips);
		} else if (!AppConfig.isLoggedIn()) {
			NetworkUtil.openNetworkSettings(getContext());
		}else {
			String imgurl="";
			String imgpath="";
			// Without a loaded playlist the cover url and path stay empty strings.
			if(currentPlaylist!=null){
				imgurl = currentPlaylist.getCover(0);
				imgpath = FileNameUtil.getSavePath(currentPlaylist.getCover(0),0);
			}
			if (sourceType == 3 && specialId >0 ) {
				ShareSongConverter.shareSpecialList(getActivity(), specialId, playlistName,imgurl,imgpath,listUserId,createListId,getSourcePath());
			}else {
				if ((sourceType == 0 || sourceType == 1) && listType == 0) {
					ShareSongConverter.shareCloudList(getActivity(), playlistName,imgurl, imgpath, cloudUserId, cloudListId,getSourcePath());
				} else {
					if (listUserId == 0 || createListId == 0 || listSource == 2) {
						ShareSongConverter.shareCloudList(getActivity(), playlistName,imgurl, imgpath, cloudUserId, cloudListId,getSourcePath());
					}else {
						ShareSongConverter.shareCloudList(getActivity(), playlistName,imgurl, imgpath, listUserId, createListId,getSourcePath());
					}
				}
			}
			// The share trace is recorded after any of the three share calls, not when the network
			// or login check fails.
			BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(),EasyTraceEvent.SHARE_PLAYLIST.withSource(getSourcePath())));
		}

	}

	/**
	 * Single dispatcher for every view registered with this listener. The local bundle is used
	 * only by the flg_more_info case.
	 */
	@Override
	public void onClick(View v) {
		Log.e("mydebug",String.format("v.id:....%xd", v.getId()));
		EasyTraceTask.recordClick(v.getId(), getSourcePath());
		Bundle bundle = new Bundle();
		switch (v.getId()) {
			// Reload from the error screen: besides loadData it re-requests favorite users for any
			// sourceType other than 0, because the first load did not queue them.
			case R.id.common_network_error_reload_btn: {
				if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
					showToast(R.string.no_network_tips);
				} else if (!AppConfig.isLoggedIn()) {
					NetworkUtil.openNetworkSettings(getActivity());
				}else {
					showProgressView();
					loadData();
					if(sourceType!=0){
						sendWorkMessage(MSG_LOADING_FAV_USER_DATA);
					}
				}
			}
			break;
			case R.id.flg_playall_btn: {
				int playPos = 0;
				// In random mode the start index comes from UnitUtil given the audio count and
				// rightPos; otherwise play starts at 0. The actual play happens after the
				// animation.
				if (PlaybackServiceUtil.getPlayMode() == PlayMode.RANDOM) {
					playPos = UnitUtil.getRandomPosition(listAdapter.getAudioCount(), rightPos);
				}
				playWithAnimation(playPos, v);
				BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.PLAY_ALL_CLICK.withSource(getSourcePath())));
			}
			break;
			case R.id.comment_entry: {
				if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
					showToast(R.string.no_network_tips);
				} else if (!AppConfig.isLoggedIn()) {
					NetworkUtil.openNetworkSettings(getContext());
				} else {
					Bundle argsBundle = new Bundle();
					argsBundle.putInt("listUserId", listUserId);
					argsBundle.putInt("listId", createListId);
					startFragment(CloudPlayListCommentFragment.class, argsBundle);
				}
			}
			break;
			case R.id.collectplaylist_playall_btn_mid: {
				Log.e("mydebug", "选择播放....");
				// For sourceType 0 a random start in [0, length) is drawn and scrolled to; for
				// example 5 songs gives an index from 0 to 4, and an empty array gives 0. Other
				// types play in cycle mode from the audio index of position 0.
				if (sourceType == 0) {
					KGMusicForUI[] musics = listAdapter.getAudioArray();
					if(musics !=  null) {
						Random random = new Random();
						int pos = musics.length == 0 ? 0 : random.nextInt(musics.length);
						getListDelegate().getListView().setSelection(pos);
						KGSong[] songs = new KGSong[musics.length];
						for (int i = 0; i < songs.length; i++) {
							songs[i]=musics[i].toKGSong();
						}
						PlaybackServiceUtil.playAllWithRandom(this.getContext(),songs,pos,playlistId);
					}
				}else {
					BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.PLAY_ALL_CYCLE.withSource(getSourcePath())));
					KGMusicForUI[] musics = listAdapter.getAudioArray();
					KGSong[] songs = new KGSong[musics.length];
					for (int i = 0; i < songs.length; i++) {
						songs[i]=musics[i].toKGSong();
					}
					PlaybackServiceUtil.playAllWithCycle(appContext, songs,
							listAdapter.toAudioIndex(0),playlistId);
				}
			}
			break;
			case R.id.collectplaylist_fav_btn_mid:
			case (R.id.comment_mid):{
				// The two built-in names are refused with a toast. A logged-out user is shown the
				// login screen and pendingLogin is set, so the later cloud_music_saved broadcast
				// can finish the save.
				if(!"我喜欢".equals(playlistName) && !"默认收藏".equals(playlistName)){
					if (AccountManager.getUserId() == 0) {
						CommonActionHelper.showLogin(getContext(), true, false);
						BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.FAV_PLAYLIST_LOGIN.withSource(getSourcePath())));
						pendingLogin = true;
					} else {
						saveListToLocal();
					}
				}else {
					ToastUtil.show(appContext, "歌单“" + playlistName + "”暂时无法被收藏");
				}
			}
			break;
			case R.id.collectplaylist_update_hint_btn_mid: {
				showProgressView();
				sendWorkMessage(MSG_LOADING_LIST_DATA);
			}
			break;
			case R.id.collectplaylist_edit_btn_mid: {
				onEditClick();
			}
			break;
			case R.id.tx_musiczone_fav:
			case R.id.list_user_entry:{

				// listSource 2 opens the singer page looked up by name; every other source opens
				// the creator's zone by user id.
				if (listType == 1) {
					BackgroundServiceUtil.trace(new EasyTraceTask(appContext,EasyTraceEvent.LIST_CREATOR_CLICK.withSource(getSourcePath())));
				}

				if(listSource == 2){
					Bundle bundle2 = new Bundle();
					getArguments().putString("key_custom_identifier", "歌手");
					bundle2.putString("singer_search", listUserName);
					startFragment(SingerDetailFragment.class, bundle2);
				}else{
					Bundle args = new Bundle();         
					args.putString("nickname", listUserName);
					args.putString("uid", String.valueOf(listUserId));
					args.putBoolean("ismyzone", false);

					startFragment(MusicZoneFragment.class, args);
				}
			}
			break;
			case R.id.flg_select_all_text: {
				getEditModeDelegate().selectAll();
			}
			break;
			case R.id.flg_quiet_edit: {
				getEditModeDelegate().exitEditMode();
			}
			break;
			case R.id.collectplaylist_more_btn_mid:
			case R.id.playlist_more_btn : {
                // lockClick blocks the same view for 2000 ms, so rapid taps open at most one
                // dialog.
                if(ViewClickHelper.canClick(v)){
                    ViewClickHelper.lockClick(v,2000);
                    showAddToPlaylist();
                }
			}
			break;
			case R.id.collectplaylist_update_btn_mid: {
                if(ViewClickHelper.canClick(v)){
                    ViewClickHelper.lockClick(v,2000);
                    onSyncClick();
                }
			}
			break;
			case R.id.flg_more_info:
				// Opens a fresh instance of this fragment with source_type 2, list_type 2 and
				// update true. The new screen therefore skips the database lookup, loads songs
				// from the server, and shows the update hint.
				bundle.putInt("playlist_id", playlistId);
				bundle.putInt("list_id", currentPlaylist.getListId());
				bundle.putInt("list_user_id", currentPlaylist.getUserId());
				bundle.putInt("cloudListId", currentPlaylist.getCloudListId());
				bundle.putInt("cloudUserId", cloudUserId);
				bundle.putString("playlist_name", currentPlaylist.getName());
				bundle.putInt("source_type", 2);
				bundle.putString("list_user_name", currentPlaylist.getUserName());
				bundle.putInt("list_type", 2);
				bundle.putBoolean("update", true);
				bundle.putInt("versionCode", versionCode);
				startFragment(MyCloudMusicListFragment.class, bundle);
				break;
			case R.id.tx_musiczone_fav1:
			{
				Bundle args = new Bundle();
				args.putInt("listUserId",listUserId);
				args.putInt("listId",createListId);
				args.putInt("listSource", listSource);
				startFragment(CloudPlayListFavUserFragment.class, args);
			}
			break;
			default: {
				break;
			}
		}
	}


	/**
	 * Runs on a new thread at maximum priority. sourceType 0 plays the whole audio list with
	 * playlistId. Other types record createListId and listUserId as the playing list, which
	 * isPlayingThisList later compares, and pass -3L instead of a playlist id.
	 */
	private void playFromPosition(final int playPos) {
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
				if (sourceType == 0) {
					List<KGMusicForUI> musicForUIs = listAdapter.getAudioList();
					PlaybackServiceUtil.playAll(appContext,
							musicForUIs, listAdapter.toAudioIndex(playPos),playlistId);
				}else {
					// 以下是播放网络在线音乐播放代码
					KGMusic netPlaySongs[] = new KGMusic[1];
					// The item is also traced through a play key built from its hash before
					// playback starts.
					netPlaySongs[0] = (KGMusic) listAdapter.getItem(playPos);
					String key = PlayKeyUtil.buildKey(netPlaySongs[0].getHash(), "", 1);
					BackgroundServiceUtil.tracePlayNow(key);
					List<KGMusicForUI> musicForUIs = listAdapter.getAudioList();

					SettingManager.getInstance().setPlayingList(createListId,listUserId);

					PlaybackServiceUtil.playAll(appContext, musicForUIs,listAdapter.toAudioIndex(playPos), -3L);
				}
			}
		});
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

    /**
     * The play call and the rightPos update run in the animation callback, so they happen only
     * after the animation ends.
     */
    private void playWithAnimation(final int playPos,View v)
    {
        ActionHelper.animatePlayAll(getContext(),v,new ActionCallback() {
			public void onAction() {
				playFromPosition(playPos);
				rightPos = playPos;
				refreshList();
			}
		});
    }

	/**
	 * Redraws the list, updates the counters and drops any highlight set by an item click.
	 */
	private void refreshList() {
		getListDelegate().refreshAdapter(listAdapter);
		updateSongCount();
		listAdapter.clearHighlight();
	}

	/**
	 * Hands the current songs and ids to CloudPlaylistManager. An empty list shows a toast
	 * instead, so a list whose songs have not loaded cannot be saved.
	 */
	protected void saveListToLocal()
	{
		if(songs!=null&&songs.size()>0)
		{
		CloudPlaylistManager.getInstance()
				.saveToLocal(listUserId, createListId, listUserName, playlistName,versionCode,getActivity(),songs);
		}
		else
		{
			showToast(R.string.no_net_list);
		}
	}
	/**
	 * Runs from changeReceiver on the main thread. It resolves playlistId with the current account
	 * when unknown and reloads currentPlaylist. netPlaylistId keeps its old value if no row is
	 * found, and updateFavState uses whichever value results.
	 */
	private void reloadPlaylist() {
		isLogined = true;
		int userId = AccountManager.getUserId();
		if (playlistId == 0) {
			playlistId = PlaylistDao2.findPlaylistId(userId, createListId);
		}
		currentPlaylist = PlaylistDao2.getPlaylist(playlistId);
		if (currentPlaylist != null) {
			netPlaylistId = currentPlaylist.getId();
		}
		updateFavState(netPlaylistId);
	}

	/**
	 * Called from the plain thread in loadData or from MSG_LOADING_UESR_DATA, never from the UI
	 * thread. A null result is only logged and the creator label stays as it was.
	 */
	private void loadUserInfo() {
		UserInfoProtocol infoProtocol = new UserInfoProtocol();

		UserPrivateInfoResultInfo info = infoProtocol.getUserInfo(String.valueOf(listUserId));
		if(info!=null){
			listUserName = info.getNickName();
			waitForFragmentFirstStart();
			sendUiMessage(MSG_SHOW_USER_DATA);
		}else{
			LogUtil.info("test","获取用户信息是空--listUserId==="+listUserId);
		}
	}


	/**
	 * Example: with offline network type 0 only "wifi" passes. With any other type, a logged-in
	 * user passes on every network reported as something other than "unknown", and a logged-out
	 * user never passes.
	 */
	public static boolean isNetworkAllowedForSync() {
		boolean flag = false;
		int settingNetType = ConfigManager.getInstance().getOfflineNetworkType();
		String netType = NetworkUtil.getNetworkType(KugouApplication.getContext());
		if (settingNetType == 0) {
			flag = "wifi".equals(netType);
		} else if(AppConfig.isLoggedIn()){
			flag = "unknown".equals(netType) ? false :true;
		}
		LogUtil.info("当前用户网络为:" + netType + ",设置离线的网络为" + settingNetType+",flag："+flag);
		return flag;
	}

	/**
	 * Clears both queues so no message reaches destroyed views. The receiver is nulled after
	 * unregistering so a second pass skips it, and the download listener is removed whether or not
	 * it was registered.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}
		if (workHandler != null) {
			workHandler.removeCallbacksAndMessages(null);
		}
		if (changeReceiver!=null) {
			unregisterReceiver(changeReceiver);
			changeReceiver = null;
		}
		DownloadManager.getInstance().unregisterListener(downloadListener);
	}
	
	/**
	 * Adds a new list header on each call with a non-empty favUsers. The count is drawn in a
	 * colored span, and tapping it reaches onClick as tx_musiczone_fav1, which opens the
	 * favorite-users page.
	 */
	public void addFavUsersHeader()
	{
		if(favUsers!=null&&favUsers.size()>0){
		favUsersHeaderView = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.musiczone_list_favusers_header, null);
		getListDelegate().addHeader(favUsersHeaderView,null,false);
		favUsersText = (TextView) favUsersHeaderView.findViewById(R.id.tx_musiczone_fav1);
		favUsersText.setVisibility(View.VISIBLE);
		favUsersText.setText(Html.fromHtml("<FONT COLOR=\"#1272CD\">"+favUserCount+"</FONT>人收藏 >"));
		favUsersText.setOnClickListener(this);

		}
	}
	/**
	 * Hides content, progress and empty views and leaves edit mode first. The logged-out own list
	 * (sourceType 0, listType 0) gets the empty hint instead of the error layout with its reload
	 * button.
	 */
	private void showErrorState() {
		contentLayout.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
        if (getEditModeDelegate()!=null && getEditModeDelegate().isEditing())
        {
            getEditModeDelegate().exitEditMode();
        }

		if (sourceType == 0 && listType == 0) {
			errorLayout.setVisibility(View.GONE);
			emptyHintView.setVisibility(View.VISIBLE);
			detailView.setVisibility(View.GONE);
		} else {
			errorLayout.setVisibility(View.VISIBLE);
			emptyHintView.setVisibility(View.GONE);
			detailView.setVisibility(View.GONE);
		}
	}
	private void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		emptyHintView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		detailView.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
	}
	private void showLoadingView() {
		loadingView.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		detailView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		emptyHintView.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
	}

	/**
	 * Runs the button updates in this order so showUpdateHint, when updateFlag is set, has the
	 * last word.
	 */
	private void showContent() {
		detailView.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		emptyHintView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		updateFavButtons();
		updateHeaderButtons();
		if (updateFlag) {
			showUpdateHint();
		}

		// An empty list overrides what was just shown. The built-in favorites name with listType 0
		// gets the empty view; anything else gets the error state.
		if(songs == null || songs.size()==0){
			if( "我喜欢".equals(playlistName) && listType == 0){
				showEmptyView();
			}else{
				showErrorState();
			}
		}
	}

	private void showProgressView() {
		emptyHintView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		detailView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
	}

	public Menu buildSortMenu() {
		return NetworkUtil.createMenu(getContext());
	}

    private void onEditClick()
    {
        setupEditMode();
    }

	/**
	 * Menu type 1 is used only when add-to-playlist is visible (sourceType 0) and listType is 0;
	 * every other list gets type 4. The tip views are swapped so the edit tips show.
	 */
	private void setupEditMode() {
		getView().findViewById(R.id.flg_list_tips).setVisibility(View.GONE);
		getEditModeDelegate().setPlaylistId(playlistId);
		if(addToPlaylistView.getVisibility() == View.VISIBLE && listType == 0) {
			getEditModeDelegate().setMenuType(1);
		}else {
			getEditModeDelegate().setMenuType(4);
		}
		getEditModeDelegate().setTitle(playlistName);
		getEditModeDelegate().setSource(getSourcePath());
		getEditModeDelegate().bindAdapter(listAdapter, getListDelegate().getListView());
		detailView.findViewById(R.id.flg_list_tips).setVisibility(View.GONE);
		detailView.findViewById(R.id.flg_edit_tips).setVisibility(View.VISIBLE);
	}

	/**
	 * Runs on the work thread and reloads the adapter's playlist as a side effect, so callers get
	 * fresh rows and the adapter sees the same id.
	 */
	private List<PlaylistMusic> loadLocalSongs(int playlistId) {
		List<PlaylistMusic> playlistMusics = PlaylistDao.getPlaylistMusics(playlistId,getSourcePath());
		if (listAdapter != null) {
			listAdapter.loadPlaylist(playlistId);
		}
		return playlistMusics;
	}

	/**
	 * 自定义歌单和云歌单刷新按钮点击
	 */
	private void onSyncClick() {
		// While either side of cloud sync is busy, or CloudMusicState.blocked is set, only a toast
		// is shown and the dialog does not open.
		if(SyncStateManager.getInstance().isCloudBusy()||SyncStateManager.getInstance().isLocalBusy())
		{
			showToast(R.string.cloudmusic_on_load);
			return;
		}
		else if(CloudMusicState.blocked)
		{
			showToast(R.string.cloudmusic_on_load);
			return;
		}
		else
        showAddToPlaylist();
	}

	/**
	 * The dialog is told the list is a cloud playlist whenever any user is logged in.
	 */
	private void showAddToPlaylist() {
		Bundle args = new Bundle();
		args.putInt("playlist_id", playlistId);
		args.putString("playlist_name", playlistName);
		args.putBoolean("is_cloud_playlist",AccountManager.getUserId()>0);
        AddToPlaylistFragment fragment = new AddToPlaylistFragment();
        fragment.setArguments(args);
        new PadDialogFragment().showPageDialog(this.getActivity().getSupportFragmentManager(),fragment,AddToPlaylistFragment.class.getSimpleName());
	}
    /**
     * Compares against the ids playFromPosition stored in SettingManager for non-local lists.
     */
    private boolean isPlayingThisList(int createId,int listUserId)
    {
        int prefCreateId = SettingManager.getInstance().getPlayingCreateId();
        int prefUserId = SettingManager.getInstance().getPlayingUserId();
        return prefCreateId==createId && prefUserId==listUserId;
    }



	/**
	 * Enables the play mode, list, song source and edit mode delegates, and creates both header
	 * layouts through initHeaderViews2. The edit callbacks touch detailView and selectAllCheckBox,
	 * which initViews and initDetailHeader bind later; the callbacks only fire after that.
	 */
	private void initDelegates2() {
		if (playModeEnabled)
		{
			enablePlayModeDelegate();
			getPlayModeDelegate().initialize();

		}
		enableListDelegate(listListener);
		getListDelegate().init();
        initHeaderViews2();
		enableSongSourceDelegate();
        enableEditModeDelegate(new EditModeCallback()
        {
            public void onEnterEdit()
            {
                // Entering edit mode shows the list tips and unchecks select-all; setupEditMode
                // then switches the detail panel to the edit tips.
                getView().findViewById(R.id.flg_list_tips).setVisibility(View.VISIBLE);
                if (detailView != null)
                {
                    detailView.findViewById(R.id.flg_list_tips).setVisibility(View.VISIBLE);
                    detailView.findViewById(R.id.flg_edit_tips).setVisibility(View.GONE);
                    selectAllCheckBox.setChecked(false);
                }
            }

            public void onSelectAllChanged(boolean allSelected)
            {
				selectAllCheckBox.setChecked(allSelected);
            }

            public void onSelectionChanged()
            {
				selectAllCheckBox.setChecked(getEditModeDelegate().isAllSelected());
            }

            public void onTitleChanged(String title)
            {
                selectedCountText.setText(title);
            }
        });
        getEditModeDelegate().initialize();
	}

	private ListActionCallback listListener = new ListActionCallback()
	{

		public void onMenuButtonClick(int position)
		{
			// Item menus do not open while edit mode is active.
			if (!getEditModeDelegate().isEditing())
			listAdapter.toggleMenuAt(position);
		}

		public void onListItemClick(ListView l, View v, int position, long id)
		{
			final int realPos = position;
			// A position equal to getAudioCount is ignored here, and isItemEnabled reports it as
			// enabled.
			if (realPos == listAdapter.getAudioCount()) return;
			KGMusic song = (KGMusic) listAdapter.getItem(realPos);
			listAdapter.setHighlightPosition(realPos);
			LogUtil.info("listItemClick");
			getListDelegate().refreshAdapter(listAdapter);
			updateSongCount();

			// 判断当前播放列表和待播放列表是否一致
			if (!fromDiscovery && (SettingManager.getInstance().getPlayingListId() == playlistId)
					&& PlaybackServiceUtil.comparePlaySongAndInputSong(song)||
					// 对于来自发现页面的歌单,需要判断来源是否一致
					fromDiscovery && isPlayingThisList(createListId,listUserId) && PlaybackServiceUtil.comparePlaySongAndInputSong(song))
			{
				// 如果当前播放列表和待播放列表是同一个,判断播放状态
				if (PlaybackServiceUtil.isPlaying())
					PlaybackServiceUtil.pause();
				else
					PlaybackServiceUtil.play();
                rightPos = realPos;

			}
			else if(rightPos == realPos && PlaybackServiceUtil.comparePlaySongAndInputSong(song)){
				View view = l.getChildAt(position-l.getFirstVisiblePosition());
                if (view==null) view = v;
				ActionHelper.animatePlay(MyCloudMusicListFragment.this.getContext(), view, new ActionCallback() {
					public void onAction() {
						PlaybackServiceUtil.play();
					}
				});
			}
			else
			{
                View view = l.getChildAt(position - l.getFirstVisiblePosition());
                if (view == null) view = v;
				ActionHelper.animatePlay(MyCloudMusicListFragment.this.getContext(), view, new ActionCallback()
				{
					public void onAction()
					{
						playFromPosition(realPos);
					}
				});
				rightPos = realPos;
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),EasyTraceEvent.ITEM_CLICK_PLAY.withSource(getSourcePath())));
			}
			//播放我喜欢
			if("我喜欢".equals(playlistName)){
				BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),EasyTraceEvent.PLAY_MY_FAVORITE));
			}
		}

		public void onMenuItemClick(MenuItem item, final int position,final View view)
		{
			// Cast before the switch, so every case shares the same item, and each click is
			// recorded before it is handled.
			final KGMusicForUI selectedSong = (KGMusicForUI) listAdapter.getItem(position);
			EasyTraceTask.recordEvent(item.getItemId(), getApplicationContext(), getSourcePath());
			switch (item.getItemId())
			{
				case R.id.collectplaylist_add:
				{
					PlaybackServiceUtil.insertPlay(getContext().getApplicationContext(), selectedSong,true);
					break;
				}
				case R.id.collectplaylist_addlist:{
					// Positions are queued and the animation posts one message to insertHandler,
					// which inserts every queued song in one batch.
					pendingPositions.add(position);
					ActionHelper.animateAddToList(MyCloudMusicListFragment.this.getContext(), view, new ActionCallback() {
						@Override
						public void onAction() {
							insertHandler.sendEmptyMessage(1);
						}
					});
					break;
				}
				case R.id.collectplaylist_moreoperat:{
					// 处于同步状态时，歌单列表中的更多操作不可用
					if (selectedSong != null) {
						if (SyncStateManager.getInstance().isCloudBusy() || SyncStateManager.getInstance().isLocalBusy()) {
							showToast(R.string.cloudmusic_on_load);
						}else if (CloudMusicState.blocked)
						{
							showToast(R.string.cloudmusic_on_load);
						}
						else
						{
							CommonActionHelper.showSongMenu(getActivity(), selectedSong, -1L);
						}
					}
					break;
				}
				case R.id.collectplaylist_del:
                {
					// Deletion is refused while sync is busy or blocked. Otherwise a one-item list
					// goes to the confirm dialog, and the cloud_music_delete_success broadcast
					// later triggers a reload.
					if(SyncStateManager.getInstance().isCloudBusy()||SyncStateManager.getInstance().isLocalBusy())
					{
						showToast(R.string.cloudmusic_on_load);
					}
					else if(CloudMusicState.blocked) {
						showToast(R.string.cloudmusic_on_load);
					}
					else
					{
                        KGMusicForUI deletesong = (KGMusicForUI) listAdapter.getItem(position);
                        if (deletesong != null)
                        {
                            List<PlaylistMusic> tempsongs = new ArrayList<PlaylistMusic>();
                            PlaylistMusic pmusic = new PlaylistMusic();
                            pmusic.setFileId(deletesong.getFileId());
                            pmusic.setMusic(deletesong);
                            tempsongs.add(pmusic);
                            CloudPlaylistManager.getInstance().showDeleteConfirm(getActivity(), tempsongs, playlistId, "你确定删除歌曲\"" + deletesong.getName() + "\"?");
                            if (listType == 1) {
								BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),EasyTraceEvent.DELETE_CLOUD_SONG));
                            }
                        }
                    }
					break;
				}
				case R.id.collectplaylist_saveto_playlist:{
					// Tells addToPlaylist whether this list is in the logged-in user's collection.
					boolean isplaylist =false;
					if(netPlaylistId >0 && AccountManager.getUserId() >0 ){
						isplaylist = true;
					}
					CommonActionHelper.addToPlaylist(selectedSong,playlistId,MyCloudMusicListFragment.this,isplaylist);
					break;
				}
				case R.id.collectplaylist_share:
				{
					if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
						showToast(R.string.no_network_tips);
					} else if (!AppConfig.isLoggedIn()) {
						NetworkUtil.openNetworkSettings(getContext());
					}
					else
					{
						ShareSongConverter.shareSong(getActivity(), ShareSongConverter.convert(selectedSong));
					}
					break ;
				}
				case R.id.collectplaylist_down:{
					KGMusic song = (KGMusic) listAdapter.getItem(position);
					if(song!=null){
						String saveDir = PathConstants.DOWNLOAD_DIR;
						downloadMusicWithSelector(song.toKGSong(),saveDir);
					}
					break;
				}

				case R.id.collectplaylist_ring_setting:{
					KGSong setringkgsong=(KGSong)listAdapter.getItem(position);
					RingSettingDialog dialogRingSetting = new RingSettingDialog(getActivity(),setringkgsong);
					dialogRingSetting.show();
					break;
				}

			}
		}

		// A row is disabled only when its song is marked unavailable; a null item or the count
		// position stays enabled.
		public boolean isItemEnabled(final int position)
		{
			final int realPos = position;
			if(realPos==listAdapter.getAudioCount())
				return true;
			KGMusicForUI song = (KGMusicForUI) listAdapter.getItem(realPos);
			return song==null||!song.isUnavailable();
		}
	};


	/**
	 * Creates the detail header and the item header, with the more-info entry hidden, before
	 * initViews looks up header buttons in headerLayout.
	 */
	public void initHeaderViews2(){

		headerView = createDetailHeader();
		headerLayout = getLayoutInflater(null).inflate(R.layout.my_cloudplaylist_list_item_header, null);
		moreInfoView = headerLayout.findViewById(R.id.flg_more_info);
		moreInfoView.setVisibility(View.GONE);
		moreInfoView.setOnClickListener(this);
	}



	private TextView descriptionText;
	private ImageButton playButton;
	private View commentEntry;
	private TextView favCountText;
	private View listUserEntry;
	private TextView listUserNameText;

	private final View.OnClickListener headerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks are ignored until currentPlaylist is loaded. A trace is recorded by listType,
			// and the cover path, url, intro and ids are gathered into args.
			if (!navigating && currentPlaylist != null) {
				navigating = true;
				if (listType == 0) {
					BackgroundServiceUtil.trace(new EasyTraceTask(appContext, EasyTraceEvent.HEADER_CLICK_LOCAL.withSource(getSourcePath())));
				} else if(listType == 1){
					BackgroundServiceUtil.trace(new EasyTraceTask(appContext,EasyTraceEvent.HEADER_CLICK_FAVORITE.withSource(getSourcePath())));
				}else {
					BackgroundServiceUtil.trace(new EasyTraceTask(appContext,EasyTraceEvent.HEADER_CLICK_OTHER.withSource(getSourcePath())));
				}

				Bundle args = new Bundle();
				args.putString("path", FileNameUtil.getSavePath(currentPlaylist.getCover(0), 0));
				args.putString("imageurl",currentPlaylist.getCover(0));
				args.putString("description", currentPlaylist.getIntro());
				args.putString("mTitle", currentPlaylist.getName());
				if(!"我喜欢".equals(playlistName)){
					args.putInt("type", BillsTypeConst.TYPE_PLAYLIST);
				}else{
					args.putInt("type", BillsTypeConst.TYPE_FAVORITE);
				}
				args.putInt("createListId", createListId);
				args.putInt("cloudListId", cloudListId);
				args.putInt("cloudUserId", cloudUserId);
				args.putInt("playlistId", playlistId);
				args.putInt("listUserId", listUserId);
				args.putInt("playtype", playType);
				args.putInt("listSource", listSource);
				args.putInt("listType", listType);

				// For own lists the playlistId argument is replaced by the stored playlist's row
				// id.
				if((sourceType==0 || sourceType == 1) && listType==0){
					args.putInt("playlistId", currentPlaylist.getId());
				}
			}
		}
	};

	private boolean fromDiscovery=false;

    /**
     * Runs inside initDelegates2, before readArguments, so listUserName, sourceType and
     * currentPlaylist hold their values from before initContent. MSG_SHOW_USER_DATA and
     * MSG_SHOW_PLAYLIST_INFO update the creator and intro later.
     */
    public View createDetailHeader()
    {
        View view = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.my_cloudplaylist_list_item_header2, null);
        View detailContent = view.findViewById(R.id.flg_detail_content);
		// An alpha of 120 out of 255 leaves the blurred background visible behind the details.
		detailContent.getBackground().setAlpha(120);
        descriptionText = (TextView) view.findViewById(R.id.flg_musiclist_description);
        playButton =  (ImageButton) view.findViewById(R.id.flg_playall_btn);
        playButton.setOnClickListener(this);
        commentEntry = view.findViewById(R.id.comment_entry);
        commentEntry.setOnClickListener(this);
        favCountText = (TextView) view.findViewById(R.id.fav_count_text);
		View driverLineView = view.findViewById(R.id.line);

        listUserEntry = view.findViewById(R.id.list_user_entry);
        listUserNameText = (TextView) view.findViewById(R.id.list_user_name_text);
		view.setOnClickListener(this.headerClickListener);
        listUserNameText.setText(Html.fromHtml("<u>"+listUserName+"</u>"));
		descriptionText.setVisibility(View.VISIBLE);
        if (currentPlaylist!=null) {
            descriptionText.setText(Html.fromHtml(currentPlaylist.getIntro()));
        }
		// An intro that is empty after trimming hides the description view instead of leaving a
		// blank line.
		if("".equals(descriptionText.getText().toString().trim())) {
			descriptionText.setVisibility(View.GONE);
		}
		if(sourceType == 0 && !isLogined && listType == 0){
			listUserEntry.setVisibility(View.GONE);
		}
		if (!hasOnlineSource()) {
			commentEntry.setVisibility(View.GONE);
			driverLineView.setVisibility(View.GONE);
		}
		// A name of null renders as the text "null", so both cases hide the creator entry while
		// keeping its space.
		if(TextUtils.isEmpty(listUserName) || "null".equals(listUserName)){
			listUserEntry.setVisibility(View.INVISIBLE);
		}
        view.findViewById(R.id.tx_musiczone_fav).setOnClickListener(this);
        view.findViewById(R.id.list_user_entry).setOnClickListener(this);
        return view;
	}



	/**
	 * Called from workHandler, never from the UI thread, since it makes network and database
	 * calls.
	 */
	public void loadPlaylistFromServer() {
		PlaylistInfoProtocol protocol = new PlaylistInfoProtocol();
		ArrayList<Playlist> list = null;
		// needsServerList picks the creator ids; otherwise the cloud ids are used.
		if( needsServerList() ){
			list = protocol.fetchPlaylistInfo(String.valueOf(createListId), listUserId);
		}else {
			list = protocol.fetchPlaylistInfo(String.valueOf(cloudListId), cloudUserId);
		}

		// The comment count is fetched only for online-sourced lists, and it runs on the work
		// thread.
		if(hasOnlineSource()){
			CommentCountApi countProtocol = new CommentCountApi();
			favCount = countProtocol.getCommentCount(createListId, listUserId);
		}

		if (list != null && list.size() > 0) {
			// An existing playlist is merged with the server's fields and written back, then
			// reread so later code sees the stored row. With no local playlist the server object
			// is used as is.
			if (currentPlaylist != null)// 更新现有的歌单
			{
				currentPlaylist.setCoverUrl(list.get(0).getCover(-1));
				currentPlaylist.setCover(list.get(0).getCover());
				currentPlaylist.setIntro(list.get(0).getIntro());
				currentPlaylist.setCreateTime(list.get(0).getCreateTime());
				currentPlaylist.setVersionCode(list.get(0).getVersionCode());
				currentPlaylist.setUserId(list.get(0).getUserId());
				currentPlaylist.setListId(list.get(0).getListId());
				currentPlaylist.setUserName(list.get(0).getUserName());
				currentPlaylist.setPlaylistSource(list.get(0).getPlaylistSource());
				// The version only moves forward; a lower server version leaves the local one in
				// place.
				if(currentPlaylist.getVersion() < list.get(0).getVersion()){
					currentPlaylist.setVersion(list.get(0).getVersion());
				}
				PlaylistDao2.updatePlaylist(currentPlaylist);
				currentPlaylist = PlaylistDao2.getPlaylist(currentPlaylist.getId());
			}else {
				currentPlaylist = list.get(0);
			}
			if (currentPlaylist != null) {
				listUserId =  currentPlaylist.getUserId();
				createListId = currentPlaylist.getListId();
				
				// Example: arguments gave versionCode 0 and the server says 6, so versionCode
				// becomes 6. If the arguments gave 4, the playlist's versionCode is set to 4
				// instead.
				if(versionCode == 0){
					versionCode = currentPlaylist.getVersionCode();
				}else{
					currentPlaylist.setVersionCode(versionCode);
				}

				// The info message is sent only when the server returned at least one playlist;
				// otherwise the header keeps its argument values.
				waitForFragmentFirstStart();
				sendUiMessage(MSG_SHOW_PLAYLIST_INFO);
			}
		}
	}

	public List<PlaylistMusic> loadCloudSongs(int userid,
			int listId, final String source) {
		List<PlaylistMusic> songs = new ArrayList<PlaylistMusic>();
		// Zero ids return an empty list rather than null, so MSG_LOADING_LOCAL_DATA treats the
		// load as a success with no songs.
		if (userid == 0 || listId == 0)
		{
			LogUtil.info("test", "传入的数据userId或listId为0=="+userid+","+listId);
			return songs;
		}

		ListFilesRequest listFileRequestor = new ListFilesRequest(userid, listId, 0, 0);
		// currentThreadTimeMillis measures this thread's CPU time, not wall time, so the logged
		// durations leave out time spent waiting on the network.
		long start = SystemClock.currentThreadTimeMillis();
		ListFileResult listFileData = listFileRequestor.execute();
		lastNetInfo = listFileRequestor.getPageInfo();
		Log.e("mydebug", "getCloudMusicListFiles time: " + (SystemClock.currentThreadTimeMillis() - start));
		start = SystemClock.currentThreadTimeMillis();
		if(listFileData != null)
		{
			List<CloudFileItem> listFiles = listFileData.getFiles();
			// The list's version from the response replaces versionCode on every successful fetch.
			versionCode = listFileData.getVersion();

			if (listFiles != null) {
				List<KGMusic> kgMusics = new ArrayList<KGMusic>();
				for (int i = 0; i < listFiles.size(); i++) {
					PlaylistMusic song = listFiles.get(i).toPlaylistMusic( source);
					songs.add(song);
					kgMusics.add(song.getMusic());
				}
				//刷新哈希
				HashUpdateProtocol protocol = new HashUpdateProtocol(appContext);
				protocol.updateHashes(kgMusics);
				Log.e("mydebug", "中间 time: " + (SystemClock.currentThreadTimeMillis() - start));
				start = SystemClock.currentThreadTimeMillis();
				sendUiMessage(MSG_REFRESH_ONLY);
			}
			reportLoadTrace(1,lastNetInfo);
		}else {
			//失败
			reportLoadTrace(0,lastNetInfo);
			// A null result marks a failed request; MSG_LOADING_LOCAL_DATA then shows the loading
			// view with its retry button.
			songs = null;
		}
		return songs;
	}

	/**
	 * Used for discovery lists. Zero ids give an empty list, while a null response or any
	 * exception gives null. Success and failure are each reported once through reportLoadTrace.
	 */
	public List<PlaylistMusic> loadNetSongs(int userid, int listId, String source) {
		List<PlaylistMusic> songs = new ArrayList<PlaylistMusic>();
		if(userid==0||listId==0)
		{
			return songs;
		}
		BillsProtocol protocol = new BillsProtocol(getContext());
		try {
			BillsPageResult netSongResponse = protocol.requestBills(BillsType.special, listId, -1, 1, source,"1");
			PlaylistVersionProtocol versionProtocol = new PlaylistVersionProtocol();
			// The version comes from a separate request made before the song response is checked,
			// so it is replaced even when the song request fails.
			versionCode = versionProtocol.fetchPlaylistVersion(createListId, listUserId);

			if (netSongResponse != null) {
				lastNetInfo = netSongResponse.getPageInfo();
				List<KGSong> kgsongs = netSongResponse.getSongs();
				List<KGMusic> kgmusics = new ArrayList<KGMusic>();
				for (int i = 0; i < kgsongs.size(); i++) {
					PlaylistMusic song = kgsongs.get(i).toPlaylistMusic(source);
					KGMusic music = kgsongs.get(i).toKGMusic();
					songs.add(song);
					kgmusics.add(music);
				}
				// 刷新哈希
				HashUpdateProtocol hashprotocol = new HashUpdateProtocol(getActivity());
				hashprotocol.updateHashes(kgmusics);

				sendUiMessage(MSG_REFRESH_ONLY);
				reportLoadTrace(1, lastNetInfo);
				return songs;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		reportLoadTrace(0, lastNetInfo);
		songs = null;

		return songs;
	}

	/**
	 * Removes a pending message with the same code before sending, so repeated requests collapse
	 * into one run. This helper and the other three send helpers do nothing while the handler is
	 * null.
	 */
	private void sendWorkMessage(int msg) {
		if (workHandler != null) {
			workHandler.removeMessages(msg);
			workHandler.sendEmptyMessage(msg);
		}
	}

	private void sendWorkMessageDelayed(int msg, long delayMillis) {
		if (workHandler != null) {
			workHandler.removeMessages(msg);
			workHandler.sendEmptyMessageDelayed(msg, delayMillis);
		}
	}
	/**
	 * 发送工作线程处理消息
	 * @param msg 发送的消息
	 * @param remove 是否要将之前发送的消息移除
	 */
	private void postWorkMessage(Message msg, boolean remove) {
		if (workHandler != null) {
			if(remove)
			{
				workHandler.removeMessages(msg.what);
			}
			workHandler.sendMessage(msg);
		}
	}

	private void sendUiMessage(int msg) {
		if (uiHandler != null) {
			uiHandler.removeMessages(msg);
			uiHandler.sendEmptyMessage(msg);
		}
	}

	private void sendUiMessageDelayed(int msg, long delayMillis) {
		if (uiHandler != null) {
			uiHandler.removeMessages(msg);
			uiHandler.sendEmptyMessageDelayed(msg, delayMillis);
		}
	}
	/**
	 * Cancels pending cover downloads while the fragment is not visible; onFragmentRestart asks
	 * for the cover again.
	 */
	@Override
	public void onFragmentStop() {
		super.onFragmentStop();
		if (imageLoader != null) {
			imageLoader.cancelAll();
		}
	}

	@Override
	public void onFragmentRestart() {
		super.onFragmentRestart();
		sendUiMessage(MSG_SHOW_LIST_IMAGE);
	}

	/**
	 * Runs on the main looper and updates views. Messages that arrive after the fragment has been
	 * collected are dropped.
	 */
	private static class CloudListUiHandler extends
					Handler {

		private WeakReference<MyCloudMusicListFragment> fragmentRef;

		public CloudListUiHandler(Looper looper,
				MyCloudMusicListFragment sd) {
			super(looper);
			fragmentRef = new WeakReference<MyCloudMusicListFragment>(sd);
		}

		@Override
		public void handleMessage(Message msg) {
			final MyCloudMusicListFragment fragment = fragmentRef.get();
			if (fragment != null) {
				switch (msg.what) {
					case MSG_SHOW_LOCAL_DATA:

						// Copies songs into the adapter and shows the content, then scrolls to the
						// playing song when this list is the one playing.
						fragment.listAdapter.replaceAudios(fragment.songs);
						fragment.getListDelegate().refreshAdapter(fragment.listAdapter);
						fragment.showContent();
						LogUtil.debug("MyCloudMusicListFragment", "loading success, content view should have been shown");
						if (fragment.getListDelegate()!=null) {
						}
						// 选中正在播放的歌单
						if (SettingManager.getInstance().getPlayingListId() == fragment.playlistId && fragment.listAdapter!=null) {
							List<KGMusicForUI> kgMusicForUIs = fragment.listAdapter.getAudioList();
							int selection = CommonActionHelper.getSelectionIndex(kgMusicForUIs);
							if(selection>=0) fragment.getListDelegate().getListView().setSelection(selection);
						}

						// Starts playback once if the arguments asked for it, then chains
						// MSG_SHOW_PLAYLIST_INFO so the header is filled right after the list.
						fragment.autoPlayList(fragment.listAdapter.getAudioList());
						fragment.updateSongCount();
						fragment.sendUiMessage(MSG_SHOW_PLAYLIST_INFO);
						break;
					case MSG_REFRESH_LIST:
						fragment.getListDelegate().refreshAdapter(fragment.listAdapter);
						fragment.updateSongCount();
						break;
					case MSG_SHOW_PLAYLIST_INFO: {
						
						if (fragment.currentPlaylist != null) {
							// The playlist name is replaced by the stored name, and the summary
							// hides when the intro trims to empty.
							fragment.summaryText.setText(Html.fromHtml(fragment.currentPlaylist.getIntro()));
							fragment.playlistName = fragment.currentPlaylist.getName();
							if ("".equals(fragment.summaryText.getText().toString().trim())) {
								fragment.summaryText.setVisibility(View.GONE);
							} else {
								fragment.summaryText.setVisibility(View.VISIBLE);
							}
                            // Each info refresh also reloads the cover, which in turn refreshes
                            // the blurred background.
                            fragment.sendUiMessage(MSG_SHOW_LIST_IMAGE);

							if (fragment.favCountText != null) {
								fragment.favCountText.setText(String.valueOf(fragment.favCount));
							}
						}
					}
						break;
					case MSG_SHOW_LIST_IMAGE: {
						LogUtil.debug("MyCloudMusicListFragment", "MSG_SHOW_LIST_IMAGE");
						Message message = new Message();
						message.what = MSG_SHOW_ALBUM_IMAGE;

						// A loaded cover, or the default drawable when there is no cover url, is
						// put in coverImage. The work handler then blurs whatever coverImage shows
						// and returns it as MSG_SHOW_ALBUM_IMAGE; a failed download leaves the
						// background unchanged.
						if (fragment.currentPlaylist != null && !TextUtils.isEmpty(fragment.currentPlaylist.getCover(0))) {
							final String savePath = FileNameUtil.getSavePath(fragment.currentPlaylist.getCover(0), 0);
							fragment.imageLoader.loadImage(fragment.currentPlaylist.getCover(0), savePath, new ImageLoadCallback()
							{
								public void imageLoaded(Bitmap bitmap, String imageUrl)
								{
									if (bitmap != null)
									{
                                        fragment.coverImage.setImageBitmap(bitmap);
										fragment.workHandler.removeMessages(MSG_SHOW_ALBUM_IMAGE);
										fragment.workHandler.obtainMessage(MSG_SHOW_ALBUM_IMAGE).sendToTarget();
									}
								}
							});
						} else {
                            fragment.coverImage.setImageResource(R.drawable.cloudmusic_loading_default_cover2);
							fragment.workHandler.removeMessages(MSG_SHOW_ALBUM_IMAGE);
							fragment.workHandler.obtainMessage(MSG_SHOW_ALBUM_IMAGE).sendToTarget();
						}
					}
						break;
					case MSG_LIST_UPDATED:
						if (fragment.moreInfoView != null) {
						}
						break;
					case MSG_SHOW_LIST_DATA:
						if (fragment.moreInfoView != null) {
							fragment.moreInfoView.setVisibility(View.GONE);
						}
						fragment.showContent();
						break;
					case MSG_SHOW_FAV_USER: {
						fragment.addFavUsersHeader();
						break;
					}
					case MSG_SHOW_USER_DATA:
					{

						fragment.listUserNameText.setText(Html.fromHtml("<u>"+fragment.listUserName+"</u>"));

						if(TextUtils.isEmpty(fragment.listUserName)||"null".equals(fragment.listUserName)){
							fragment.listUserEntry.setVisibility(View.INVISIBLE);
						}else{
							fragment.listUserEntry.setVisibility(View.VISIBLE);
						}
						break;
					}
					case MSG_SHOW_LOADING:
						// Sent when the song load failed or there was no network, showing the view
						// that holds the reload button.
						fragment.showLoadingView();
						break;
					case MSG_UPDATE_SUCCESS:


						fragment.showToast("更新成功");

						break;
					case MSG_SHOW_ERROR:
						fragment.showContent();
						fragment.showToast("更新失败,请检查网络后重试");
    
						break;
					case MSG_FORCE_RESYC_SONGS:
					{
						// The message object is the list built by MSG_ONLINE_REFRESH_HASH.
						// Replacing songs here keeps every change to that list on the main thread.
						@SuppressWarnings("unchecked")
						List<KGMusicForUI> resultList = (List<KGMusicForUI>)msg.obj;
						if(fragment.listAdapter!=null&&fragment.songs!=null&&resultList!=null)
						{
							fragment.songs.clear();
							fragment.songs.addAll(resultList);
							fragment.listAdapter.replaceAudios(fragment.songs);
							fragment.getListDelegate().refreshAdapter(fragment.listAdapter);
							fragment.showContent();
							fragment.updateSongCount();
							fragment.dismissProgressDialog();
						}
						break;
					}
					case MSG_REFRESH_ONLY:
					{
						if(fragment.listAdapter!=null){
							fragment.listAdapter.notifyDataSetChanged();
						}
						break;
					}
					case MSG_SHOW_ALBUM_IMAGE:
					{
						// The blurred bitmap from the work handler is faded in over 1000 ms and
						// kept at full opacity afterwards.
						Bitmap blurBg = (Bitmap) msg.obj;
						fragment.blurBgView.setBackgroundDrawable(BitmapUtils.toDrawable(blurBg));
						AlphaAnimation animation = new AlphaAnimation(0f, 1.0f);
						animation.setDuration(1000);
						animation.setFillAfter(true);
						fragment.blurBgView.startAnimation(animation);
						break;
					}
					case MSG_SHOW_NOTICE:
						fragment.showToast("此版本已将本地收藏与网络收藏合并，让您更好享受音乐云同步服务");
						break;
					case MSG_REFRESH_SONG_HASH:
						fragment.getListDelegate().refreshAdapter(fragment.listAdapter);
						fragment.updateSongCount();
						fragment.showContent();
						break;
					default:
						break;
				}
			}
		}
	}
	/**
	 * 异步工作handler
	 *
	 */

	private class CloudListWorkHandler extends Handler {

		private WeakReference<MyCloudMusicListFragment> fragmentRef;

		public CloudListWorkHandler(Looper looper,
				MyCloudMusicListFragment fm) {
			super(looper);
			fragmentRef = new WeakReference<MyCloudMusicListFragment>(fm);
		}

		@Override
		public void handleMessage(Message msg) {
			final MyCloudMusicListFragment fragment = fragmentRef.get();
			String source = fragment.getSourcePath();
			LogUtil.debug("MyCloudMusicListFragment", "DelHandler msg.what is " + msg.what + ", source is "+source);
			switch (msg.what) {
				case MSG_TOGGLE_OFFLINE:
				{
					// With listStatus 1, playlist status 1 is stored, the download listener is
					// registered and the download starts when isNetworkAllowedForSync passes. Any
					// other value cancels the download, stores 0 and removes the listener.
					fragment.sendBroadcast(new Intent("com.zaltatro.playerHD.cloud_music_download"));
					if (fragment.listStatus == 1) {
						DownloadManager.getInstance().registerListener(fragment.downloadListener);
						BackgroundServiceUtil.trace(new CloudSyncTask(fragment.appContext, true, source));
						PlaylistDao2.updateStatus(fragment.playlistId, 1);
						if (MyCloudMusicListFragment.isNetworkAllowedForSync()) {
							DownloadManager.getInstance().downloadPlaylist(fragment.songs, fragment.playlistId);
						}
						fragment.listAdapter.loadPlaylist(fragment.playlistId);
						fragment.sendUiMessage(MSG_REFRESH_LIST);
					} else {
						BackgroundServiceUtil.trace(new CloudSyncTask(fragment.appContext, false, source));
						DownloadManager.getInstance().cancelPlaylistDownload(fragment.playlistId);
						PlaylistDao2.updateStatus(fragment.playlistId, 0);
						fragment.listAdapter.loadPlaylist(fragment.playlistId);
						DownloadManager.getInstance().unregisterListener(fragment.downloadListener);
					}
					break;
				}
				case MSG_LOADING_LOCAL_DATA: //加载数据
				{
					LogUtil.debug("MyCloudMusicListFragment", "MSG_LOADDATA_WORK");
					// Without the update flag the playlist row, netPlaylistId and download status
					// are read from the database first. Discovery lists do not replace
					// currentPlaylist with the stored row.
					if(!fragment.updateFlag){
						if(fragment.playlistId == 0){
							fragment.playlistId = PlaylistDao2.findPlaylistId(fragment.listUserId, fragment.createListId);
						}
						if(!fragment.fromDiscovery) {
							fragment.currentPlaylist = PlaylistDao2.getPlaylist(fragment.playlistId);
						}
						if(AccountManager.getUserId() >0){
							if (fragment.currentPlaylist != null) {
								fragment.netPlaylistId = fragment.currentPlaylist.getId();
							}else if(PlaylistDao2.getPlaylist(fragment.playlistId) != null){
								fragment.netPlaylistId = PlaylistDao2.getPlaylist(fragment.playlistId).getId();
							}
						}

						if (fragment.currentPlaylist != null){
							fragment.listStatus = fragment.currentPlaylist.getStatus();
							if(fragment.listStatus == 1){
								DownloadManager.getInstance().registerListener(fragment.downloadListener);
							}
						}

					}
					
					boolean isnetSuccess = true; //判断是否从网络获取成功

					//联网加载歌曲ID列表
					List<PlaylistMusic> tempSongs ;
					List<PlaylistMusic> tempList = new ArrayList<PlaylistMusic>();
					// Local database songs are used for sourceType 0 or 1, or for non-discovery
					// lists already in the logged-in user's collection. Everything else is
					// fetched, from the discovery service or the cloud, and only when a network is
					// available.
					if(fragment.sourceType == 0 || fragment.sourceType == 1 || (!fragment.fromDiscovery && fragment.netPlaylistId >0 && AccountManager.getUserId() >0)){ 
						//本地歌单
						LogUtil.debug("MyCloudMusicListFragment", "load from local");
						tempSongs = fragment.loadLocalSongs(fragment.playlistId);
						tempList=tempSongs;
					}else { // 加载云、网络列表
						LogUtil.debug("MyCloudMusicListFragment", "load from server");
						if(NetworkUtil.isNetworkAvailable(KugouApplication.getContext())){
							if(fragment.fromDiscovery) {
								tempSongs = fragment.loadNetSongs(fragment.listUserId, fragment.createListId, source);
							}else {
								tempSongs = fragment.loadCloudSongs(fragment.listUserId, fragment.createListId, source);
							}
							if(tempSongs!=null) {
								tempList = tempSongs;
							}else{
								isnetSuccess = false ;
							}
						}else {
							isnetSuccess = false ;
						}
					}

					LogUtil.debug("MyCloudMusicListFragment", "done loading");
					List<KGMusicForUI> musics = new ArrayList<KGMusicForUI>();

					// Each song is tagged with its source: "6" when opened from search, "1" for
					// lists that are not the user's own, empty otherwise.
					String sourceTypeForKpi = "";
					if (fragment.getArguments() != null
							&& fragment.getArguments().getBoolean(
							"statis_from_search_key")) {
						sourceTypeForKpi = "6";
					} else if (fragment.listType != 0) {
						sourceTypeForKpi = "1";
					}

					for (int i = 0; i < tempList.size(); i++) {
						KGMusicForUI forUI = new KGMusicForUI(tempList.get(i).getMusic());
						forUI.setHash(tempList.get(i).getHash());
						forUI.setSourceTag(sourceTypeForKpi); // 记录来源（本地歌单，混合歌单，网络歌单，搜索）
						musics.add(forUI);
					}

					if(isnetSuccess){//成功
						 // 标记本地歌曲
						fragment.songs.clear();
						fragment.songs.addAll(musics);
						ScanUtil.setupLocalMark(fragment.songs);
						LogUtil.debug("MyCloudMusicListFragment", "local mark setted");
						final List<KGMusicForUI> hashSongs = new ArrayList<KGMusicForUI>(fragment.songs);
						new Thread(new Runnable() {
							@Override
							public void run() {
								HashProtocol protocol = new HashProtocol(fragment.getActivity());
								protocol.fetchHashes(hashSongs);
								fragment.waitForFragmentFirstStart();
								fragment.sendUiMessage(MSG_REFRESH_ONLY);
							}
						}).start();
						// 发送本地和混和歌单数据到UI更新线程显示
						fragment.waitForFragmentFirstStart();
						fragment.sendUiMessage(MSG_SHOW_LOCAL_DATA);
						fragment.sendUiMessage(MSG_SHOW_LIST_IMAGE);
						if((fragment.sourceType!=1&&fragment.sourceType!=0)||fragment.listType!=1||!NetworkUtil.isMobileAllowed(KugouApplication.getContext())) {
						}
					}else{
						// A failed or offline load keeps the old songs and shows the loading view.
						fragment.waitForFragmentFirstStart();
						fragment.sendUiMessage(MSG_SHOW_LOADING);
					}

					break;
				}
				case MSG_CHECK_VERSION:
				{
					//获取歌单的版本号，检查该歌单是否已更新
					if(fragment.currentPlaylist!=null){
						PlaylistVersionProtocol versionProtocol = new PlaylistVersionProtocol();
						int listFavVersion = versionProtocol.fetchPlaylistVersion(fragment.createListId, fragment.listUserId);
						boolean listupdate = false;
						if(listFavVersion>0 && listFavVersion > fragment.currentPlaylist.getVersion()){
							listupdate = true;
						}else{
							listFavVersion = fragment.currentPlaylist.getVersion();
						}
						VersionProtocol protocol = new VersionProtocol(fragment.listUserId,
								NetworkUtil.getAppVersion(fragment.getContext()),NetworkUtil.getChannelId(fragment.getContext()));
						VersionResult versionData = protocol.fetchVersions();

						// Only a result whose code equals 144 is scanned. The first item for this
						// createListId with a higher version, or any matching item when listupdate
						// is true, stores the new versions, notifies the UI and broadcasts, then
						// stops the loop.
						if(versionData!=null&&versionData.getCode()==144)
						{
							//检查更新成功，用版本号与登陆前歌单版本号进行比较
							List<VersionItem> versions = versionData.getVersions();
							Iterator<VersionItem> it = versions.iterator();
							while (it.hasNext())
							{
								VersionItem version = it.next();
								int mlistId = version.getListId();
								int tempVersionCode = version.getVersionCode();
								if(mlistId == fragment.createListId && (tempVersionCode > fragment.versionCode || listupdate))
								{
									fragment.versionCode = tempVersionCode;
									PlaylistDao2.updateVersion(fragment.playlistId,tempVersionCode,listFavVersion);

									fragment.sendUiMessage(MSG_LIST_UPDATED);
									fragment.sendBroadcast(new Intent("com.zaltatro.playerHD.update_playlist_audio"));
									fragment.sendBroadcast(new Intent("com.zaltatro.playerHD.cloud_playlist_updateed"));
									break;
								}
							}
						}
					}
					break;
				}
				case MSG_LOADING_LIST_DATA:
				{
					LogUtil.info("BLUE","Notice, MSG_LOADING_LIST_DATA called, i've removed the code");
					break;
				}
				case MSG_LOADING_FAV_USER_DATA:
				{
					LogUtil.debug("MyCloudMusicListFragment", "MSG_LOADING_FAV_USER_DATA");
					// Needs both creator ids. A result with no users leaves favUsers and the
					// header unchanged.
					if(fragment.listUserId != 0 && fragment.createListId != 0){
						FavUsersProtocol userProtocol = new FavUsersProtocol();
						FavUserProtocolResult favPlayListUserResult = userProtocol.getFavUsers(fragment.listUserId, fragment.createListId, 1, 6,fragment.listSource);

						if (favPlayListUserResult!=null && favPlayListUserResult.users != null && favPlayListUserResult.users.size() > 0) {
							fragment.favUsers = favPlayListUserResult.users;
							fragment.favUserCount = favPlayListUserResult.count;
							fragment.sendUiMessage(MSG_SHOW_FAV_USER);
						}
					}
					break;
				}
				case MSG_LOADING_UESR_DATA:
				{
					fragment.loadUserInfo();
					break;
				}
				case MSG_UPDATE_ALL_DOWNLOAD:
				{
					// For sourceType 0 with a known creator the stored playlist is shown directly;
					// every other case refreshes it from the server first.
					if (fragment.playlistId == 0){
						fragment.playlistId = PlaylistDao2.findPlaylistId(fragment.listUserId, fragment.createListId);
					}
					fragment.currentPlaylist = PlaylistDao2.getPlaylist(fragment.playlistId);
					if (fragment.sourceType == 0 && fragment.listUserId != 0) {
						fragment.sendUiMessage(MSG_SHOW_PLAYLIST_INFO);
						break;
					}
					fragment.loadPlaylistFromServer();
					break;
				}
				case MSG_ONLINE_REFRESH_HASH:
				{
					if (fragment.listAdapter != null) {
						// Rereads the stored songs and marks local files off the main thread, then
						// hands the new list to MSG_FORCE_RESYC_SONGS. Only the latest such list
						// is kept in the UI queue.
						final List<PlaylistMusic> songList = fragment.loadLocalSongs(fragment.playlistId);
						List<KGMusicForUI> tempList = new ArrayList<KGMusicForUI>();

						for (int i = 0 ; i < songList.size() ; i++) {
							KGMusicForUI musicForUI = new KGMusicForUI(songList.get(i).getMusic());
							musicForUI.setHash(songList.get(i).getHash());
							tempList.add(musicForUI);
						}
						ScanUtil.setupLocalMark(tempList);
						if(fragment.uiHandler!=null)
						{
							fragment.uiHandler.removeMessages(MSG_FORCE_RESYC_SONGS);
							fragment.uiHandler.obtainMessage(MSG_FORCE_RESYC_SONGS, tempList).sendToTarget();
						}
					}
					break;
				}
				case MSG_LOADING_DETAIL_DATA:
					fragment.loadPlaylistFromServer();
				break;
				case MSG_SAVE_ALL_SONGS://同步上传自定义歌单
				{
					// Skipped while cloud sync is paused. After syncAll it clears the syncing flag
					// and broadcasts cloud_music_saved, and on success it shows the notice and
					// refreshes downloads.
					if(!SettingManager.getInstance().isCloudSyncPaused())//用户暂停的不支持
					{
						boolean issuccess = CloudPlaylistManager.getInstance().syncAll(fragment.getActivity());
						CloudPlaylistManager.isSyncing = false;
						fragment.sendBroadcast(new Intent("com.zaltatro.playerHD.cloud_music_saved"));
						if(issuccess)
						{
							fragment.uiHandler.sendEmptyMessage(MSG_SHOW_NOTICE);
							DownloadManager.getInstance().refreshDownloads();
						}
					}
					break;
				}
				case MSG_SHOW_ALBUM_IMAGE:
				{
					// The drawable currently in coverImage is converted, blurred at blurWidth, and
					// the source bitmap recycled. Only the blurred copy goes to the UI thread.
					Bitmap bitmap = BitmapUtils.toBitmap(fragment.coverImage.getDrawable());
					Bitmap blur = BitmapUtils.blur( fragment.getApplicationContext(),
						bitmap, blurWidth);
					bitmap.recycle();
					System.gc();
					fragment.uiHandler.obtainMessage(MSG_SHOW_ALBUM_IMAGE,blur).sendToTarget();
					break;
				}
				case MSG_REFRESH_SONG_HASH:
				{
					// Marks local files on the shared songs list, then asks the UI side to redraw
					// and show the content.
					ScanUtil.setupLocalMark(songs);
					uiHandler.removeMessages(MSG_REFRESH_SONG_HASH);
					uiHandler.sendEmptyMessage(MSG_REFRESH_SONG_HASH);
					break;
				}

				default:
					break;
			}
		}
	}

	/**
	 * Registered in initContent and unregistered in resetWithBundle and onDestroyView. It runs on
	 * the main thread and turns broadcasts into redraws or work messages, most of them gated on a
	 * known playlistId.
	 */
	private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent l_intent) {
			String ac = l_intent.getAction();
			LogUtil.debug("ppp", "action");
			if("com.zaltatro.playerHD.music.listchanged".equals(ac))
			{				
				refreshList();
			}
			else if("com.zaltatro.playerHD.music.changeto_stopstate".equals(ac))
			{
				String hash = l_intent.getStringExtra("currentplayhashvalue");
				String extra = l_intent.getStringExtra("currentplayextname");
				// The search hash is set only when both extras are present; the list is redrawn
				// either way.
				if(hash!=null&&extra!=null){
					listAdapter.setSearchHash(hash);
				}
				getListDelegate().refreshAdapter(listAdapter);
				updateSongCount();
			}
			else if ("com.zaltatro.playerHD.cloud_music_delete_success".equals(ac)) {// 删除了歌曲
				if(currentPlaylist != null){
					if(playlistId > 0){
						sendWorkMessage(MSG_ONLINE_REFRESH_HASH);
					}
				}
			}else if ("com.zaltatro.playerHD.update_playlist_audio".equals(ac)) {
				int id = l_intent.getIntExtra("playlist_id", -1);
				if (playlistId == id) {
					if(playlistId > 0){
						sendWorkMessage(MSG_ONLINE_REFRESH_HASH);
					}
				}
			} else if ("com.zaltatro.playerHD.add_net_fav_success".equals(ac)) {// 添加收藏成功
				int currentPlaylistId = l_intent.getIntExtra("playlistId", 0);
				int createUserId = l_intent.getIntExtra("createUserId", 0);
				int createId = l_intent.getIntExtra("createListId", 0);
				// Applies only when the broadcast names this list's creator and list id, both
				// positive. The toast and the reload then run for any matching or non-matching
				// broadcast.
				if (createUserId>0 && createListId >0 && createUserId == listUserId && createId == createListId) {
					netPlaylistId = currentPlaylistId;
					updateFavState(currentPlaylistId);
				}

				boolean isDelete = l_intent.getBooleanExtra("is_delete",false);
				boolean iscollectPlaylist = l_intent.getBooleanExtra("iscollectPlaylist",false);
				if(!isDelete && iscollectPlaylist) {
					Toast.makeText(getActivity(),"收藏歌单成功",Toast.LENGTH_SHORT).show();
				}
				if (listAdapter != null) {
					if (playlistId > 0){
						sendWorkMessage(MSG_ONLINE_REFRESH_HASH);
					}
				}

			} else if("com.zaltatro.playerHD.song.change.name.success".equals(ac)){
			}else if ("com.zaltatro.playerHD.playlist_update_success".equals(ac)) {
				sendUiMessage(MSG_SHOW_LIST_DATA);
				if (listAdapter != null && playlistId > 0) {
					sendWorkMessage(MSG_ONLINE_REFRESH_HASH);
				}

			}
			else if ("com.zaltatro.playerHD.cloud_music_saved".equals(ac)) {
				if((listType == 0 || listType == 1 ) && listAdapter!=null && playlistId > 0){
					sendWorkMessage(MSG_ONLINE_REFRESH_HASH);
				}

				//如果不是暂停状态则同步
				if(!SettingManager.getInstance().isCloudSyncPaused())
				{
					workHandler.removeMessages(MSG_SAVE_ALL_SONGS);
					workHandler.sendEmptyMessage(MSG_SAVE_ALL_SONGS);
				}
				// When a favorite started before login is still pending and the list is not yet in
				// the collection, the save runs now; either way the playlist row is reloaded and
				// the flag cleared.
				if(pendingLogin && netPlaylistId<=0){
					//已经登陆但是尚未加载歌单
					reloadPlaylist();
					saveListToLocal();
				}else {
					reloadPlaylist();
				}
				pendingLogin = false ;
			}else if("com.zaltatro.playerHD.action.download_complete".equals(ac)){
				if (listAdapter != null) {
					// Discovery lists and lists without a stored id only re-mark local files after
					// 500 ms, replacing a pending request. Stored lists are reread from the
					// database.
					if( (fromDiscovery || playlistId <= 0) ){
						workHandler.removeMessages(MSG_REFRESH_SONG_HASH);
						sendWorkMessageDelayed(MSG_REFRESH_SONG_HASH, 500);
					}else {
						sendWorkMessage(MSG_ONLINE_REFRESH_HASH);
					}
				}
			}

			else if("com.zaltatro.playerHD.action.local_audio_change".equals(ac)) {
				// Local file changes are also coalesced into a single re-mark 500 ms later.
				if (songs != null && listAdapter != null) {
					workHandler.removeMessages(MSG_REFRESH_SONG_HASH);
					sendWorkMessageDelayed(MSG_REFRESH_SONG_HASH, 500);
				}
			}else if("com.zaltatro.playerHD.action.offline_list_refresh".equals(ac)){//离线状态变更
				if(listStatus == 1){
					String hash = l_intent.getStringExtra("hashvalue");
					int state = l_intent.getIntExtra("state", -1);
					
					LogUtil.info("当前离线状态:"+state+"-hash:"+hash);
					if(hash!= null){
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("hash", hash);
						bundle.putInt("state", state);
						msg.what = MSG_SINGLE_SONG_STATE;
						msg.setData(bundle);
						postWorkMessage(msg,false);
					}
				}
			}else if("com.zaltatro.playerHD.action.update_list_success_refresh".equals(ac)){
				sendWorkMessage(MSG_UPDATE_ALL_DOWNLOAD);
			}else if("com.zaltatro.android.OfflineManager.offline_update".equals(ac)){
				if(songs!=null&&listAdapter!=null) {
					ScanUtil.setupLocalMark(songs);
					getListDelegate().refreshAdapter(listAdapter);
				}
			}else if("com.zaltatro.playerHD.action.finish_login".equals(ac)){
				// pendingLogin survives only when it was already set and the login succeeded; any
				// other finish_login result clears it.
				if(pendingLogin && l_intent.getBooleanExtra("result_login", false)){
					pendingLogin = true ;
        }else{
					pendingLogin = false ;
        }
			}else if("com.zaltatro.playerHD.user_logout".equals(ac)){
				isLogined = false;
				updateFavState(0);
            }else if("com.zaltatro.playerHD.add_net_has_fav_list".equals(ac)){
                Playlist playlist = PlaylistDao2.getPlaylist(playlistId);
                if (playlist != null) {
                    int currentPlaylistId = playlist.getId();
                    if (netPlaylistId == currentPlaylistId) {
                        updateFavState(currentPlaylistId);
                    }
                }

            }

		}
	};

	/**
	 * Filled by the add-to-list menu on the main thread and emptied by insertHandler once the
	 * songs are inserted.
	 */
	private List<Integer> pendingPositions = new ArrayList<Integer>() ;
	/**
	 * Bound to the looper of the thread that constructs the fragment. It turns all queued
	 * positions into songs and inserts them in one call, and shows the tip only when at least one
	 * was inserted outside channel playback.
	 */
	private Handler insertHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what){
				case 1:
					List<KGMusicForUI> musicForUIs = new ArrayList<KGMusicForUI>();
					for (Integer position : pendingPositions){
						KGMusicForUI selectedSong = (KGMusicForUI) listAdapter.getItem(position);
						musicForUIs.add(selectedSong);
					}
					pendingPositions.clear();
					if (musicForUIs.size()>0){
						int sucessNum = PlaybackServiceUtil.insertPlay(getContext().getApplicationContext(), musicForUIs.toArray(new KGMusicForUI[0]),false);
						if( ! PlaybackServiceUtil.isPlayChannelMusic() &&  sucessNum>0){
							KugouApplication.showMsg(appContext.getString(R.string.add_to_list_tips));
						}
					}
					break;
			}

		}
	};


	/**
	 * Reports a load result with module 8, code 22 and source 2. Callers pass 1 for success and 0
	 * for failure, and paging fields are added only when page info exists.
	 */
	protected void reportLoadTrace(int eventCode , PageInfo info){
		StatisticsData data = new StatisticsData();
		data.setModule(8);
		data.setOperation(eventCode);
		data.setCode(22);
		if( info!=null ) {
			data.setStartIndex(info.getStartIndex());
			data.setPageNumber(info.getPage());
			data.setPageSize(info.getPageSize());
			data.setTotalCount(info.getTotal());
		}
		data.setSource(2);
		StatisticsReporter.execute(new RealtimeStatTask(appContext, data));
	}

	/**
	 * Operator precedence groups the first three tests. Example: sourceType 0 with cloudListId 5
	 * and cloudUserId 7 gives false, so the cloud ids are used. The same with cloudListId 0 gives
	 * true.
	 */
	private boolean needsServerList() {
		return listSource != 2 && sourceType != 0 && sourceType != 1 || cloudListId == 0
				|| cloudUserId == 0 ;
	}

	/**
	 * True only for lists not from listSource 2 and not sourceType 0; it gates the comment count
	 * request and the comment entry.
	 */
	private boolean hasOnlineSource(){
		return listSource != 2 && sourceType != 0;
	}

	@Override
	public String getSourcePath() {
		return "未知来源";
	}

	/**
	 * A new bundle for the same fragment scrolls the list back to the top.
	 */
	@Override
	public void onNewBundle(Bundle arguments) {
		super.onNewBundle(arguments);
		getListDelegate().getListView().setSelection(0);
	}

	private TabType getNavTab() {
		return getArguments()!= null ? TabType.fromValue(getArguments().getInt(
				"NavTabItemType", TabType.DEFAULT.getValue())) : TabType.DEFAULT;
	}

	/**
	 * Posts a StartFragmentEvent on the default EventBus with the tab read from the arguments.
	 * Nothing happens when the fragment has no arguments.
	 */
	public void startFragment(Class<? extends Fragment> fragment, Bundle args) {
        if (getArguments()!=null) {
            EventBus.getDefault().post(
                    new StartFragmentEvent(getNavTab(), fragment, args));
        }
	}
	/**
	 * Routes through the parent fragment when there is one, so onActivityResult reaches the parent
	 * rather than this fragment.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		Fragment parentFragment = getParentFragment();
		if(parentFragment!=null)
		{
			parentFragment.startActivityForResult(intent, requestCode);
		}
		else
		{
			super.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Copies the list into an array and plays from index 0 with -3L, only when autoPlay is set,
	 * then clears the flag.
	 */
	private void autoPlayList(List<KGMusicForUI> kgMusics)
	{
		KGMusic musicArray[] = new KGMusic[kgMusics.size()];
		for(int i=0;i<kgMusics.size();i++){
			musicArray[i] = kgMusics.get(i);
		}
		
		if(autoPlay){
			PlaybackServiceUtil.playAll(getApplicationContext(),
					musicArray, 0, -3L);
			autoPlay = false;
		}
	}

}
