/*
 * Shows one singer's page with two sub-tabs: songs in the activity's own list, and albums in a
 * second ListView (listView), which is set up only when its tab is first opened. Both tabs use one
 * inflated header with the singer photo, name and intro. onCreate builds the views and reads the
 * "singer" parcelable extra, then posts empty messages to handlers on the background looper: what
 * 1 to SingerLoadHandler for singer info, what 0 to LoadMoreHandler for the first song page, and
 * later what 1 for album pages. buildSongRequest and buildAlbumRequest build paged requests with
 * cmd 103 or 104. The footer helpers set the text and progress state that onTagItemClick reads
 * before it asks for more albums.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.framework.statistics.SingerRequestTask;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.ContextMenuCallback;
import com.zaltatro.playerHD.adapter.SongListAdapter2;
import com.zaltatro.playerHD.adapter.TagListAdapter;
import com.zaltatro.playerHD.net.AlbumListResponse;
import com.zaltatro.playerHD.net.AlbumListResult;
import com.zaltatro.playerHD.protocol.NetRequestTask;
import com.zaltatro.playerHD.protocol.RequestHandler;
import com.zaltatro.playerHD.net.RequestInfo;
import com.zaltatro.playerHD.protocol.RequestManager;
import com.zaltatro.playerHD.protocol.RequestParams4;
import com.zaltatro.playerHD.protocol.ResponseHandler;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.playerHD.share.ShareHelper;
import com.zaltatro.playerHD.entity.ActionInfo;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.entity.NetBillEntry;
import com.zaltatro.playerHD.entity.Singer;
import com.zaltatro.playerHD.skin.SkinManager;
import com.zaltatro.playerHD.utils.AnimationHelper;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.EventBus;
import com.zaltatro.framework.image.cache.ImageCache;
import com.zaltatro.playerHD.utils.PlayerUtils;

import java.util.Hashtable;

/**
 * Implements ContextMenuCallback, so clicks on the popup built by buildContextMenu for a song row
 * arrive in onMenuItemClick.
 */
public class SingerSingleAudioAndSpecialActivity extends BaseSongListActivity implements ContextMenuCallback {
	/**
	 * Starting value for both songPageSize and albumPageSize.
	 */
	private static final int DEFAULT_PAGE_SIZE = 20;

	@Override
	public void onCreate(Bundle icicle) {
		// The real setup, including super.onCreate, runs in this helper, and Kiwi is told only
		// after it returns.
		onCreateSingerSingleAudioAndSpecialActivity(icicle);
		Kiwi.onCreate(this, true);
	}

	@Override
	public void onDestroy() {
		// super.onDestroy and unregistering the receiver both happen inside the helper, before
		// Kiwi is notified.
		onDestroySingerSingleAudioAndSpecialActivity();
		Kiwi.onDestroy(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kiwi gets the result first, and super sees it only when Kiwi returns false.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// A non-null dialog from Kiwi for this id wins; otherwise the default dialog creation
		// runs.
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		// Kiwi is asked with the id alone, and args reach only the fallback super call.
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id, args);
	}

	@Override
	public void onStart() {
		super.onStart();
		Kiwi.onStart(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Kiwi.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}

	/**
	 * Album grid with three columns, created in initSpecialTab; it stays null until the album tab
	 * is first shown, and updateListHeight compares against it.
	 */
	TagListAdapter tagAdapter;

	SongListAdapter2 songAdapter;
	private LinearLayout headInfoLayout;

	private View headerView;

	Singer singer;
	ImageView singerImage;
	private TextView singerName;
	TextView singerIntro;
	View headerLoadingBar;
	ListView listView;

	KGSong[] songs;
	ShareHandler shareHandler;
	private SingerLoadHandler singerLoadHandler;
	LoadMoreHandler loadMoreHandler;
	ShareHelper shareHelper = null;
	RequestInfo requestInfo = new RequestInfo();

	/**
	 * Order matters: setContentView must come before initViews, because initHeaderViews looks up
	 * the pinned bar in the activity layout. initViews must come before setupListView, which adds
	 * headerView, commonHeaderBar and footerView to the list. singer must be read before
	 * setupListView and requestSingerInfo, which both use it, so a missing extra fails at
	 * singer.getDisplayName().
	 */
	protected void onCreateSingerSingleAudioAndSpecialActivity(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.singer_single_audio_and_special_activity);

		// 创建界面
		initViews();

		singer = (Singer) getIntent().getParcelableExtra("singer");
		// The handler must exist before requestSingerInfo sends message 1 to it.
		singerLoadHandler = new SingerLoadHandler(this, getBackgroundLooper());
		setupListView();

		// 请求歌手信息
		requestSingerInfo();

		shareHandler = new ShareHandler(this, getBackgroundLooper());

		loadMoreHandler = new LoadMoreHandler(this, getBackgroundLooper());
		// The footer shows loading before the first song page is requested. removeMessages(0) then
		// sendEmptyMessage(0) leaves at most one pending song-page message.
		showFooterLoading();
		loadMoreHandler.removeMessages(0);
		loadMoreHandler.sendEmptyMessage(0);
		
		applyHeaderSkin();
		
		setTitleText(singer.getName());
		
		// Built on getParent(), which is null when this activity is not embedded in another
		// activity.
		shareHelper = new ShareHelper(this.getParent());
	}

	/**
	 * Header views come first. The list header bar and the footer are only inflated here and are
	 * attached to the list in setupListView.
	 */
	private void initViews() {
		initHeaderViews();

		commonHeaderBar = createHeaderBar();
		footerView = createFooterView();
		

	}

	RadioButton songTabButton;
	RadioButton specialTabButton;

	private RadioGroup subTabGroup;

	/**
	 * Inflated with a null root so it can be added as a list header. The second half of this
	 * method looks up a second copy of the action bar in the activity's own layout (the header*
	 * fields). The inline list copy (the common* fields) is built in createHeaderBar, and both
	 * copies share headerActionListener.
	 */
	private void initHeaderViews() {
		headerView = LayoutInflater.from(this).inflate(R.layout.singer_single_audio_and_special_activity_list1_header1, null);

		singerImage = (ImageView) headerView.findViewById(R.id.singer_image);
		singerName = (TextView) headerView.findViewById(R.id.singer_name);
		singerIntro = (TextView) headerView.findViewById(R.id.singer_introduce);
		headerLoadingBar = headerView.findViewById(R.id.header_loading_bar);
		
		headInfoLayout = (LinearLayout)headerView.findViewById(R.id.head_info);
		headInfoLayout.setOnClickListener(new HeadInfoClickListener(this));
		
		subTabGroup = (RadioGroup) headerView.findViewById(R.id.search_result_sub_tab_radio_group);
		subTabGroup.setOnCheckedChangeListener(checkedListener);

		songTabButton = (RadioButton) headerView.findViewById(R.id.search_result_sub_tab_song);
		songTabButton.setText("歌曲");
		specialTabButton = (RadioButton) headerView.findViewById(R.id.search_result_sub_tab_special);
		specialTabButton.setText("专辑");

		// Clicks on the wrapping layouts go to subTabClickListener, while the radio group reports
		// checks through checkedListener. onSubTabChecked accepts both kinds of id.
		headerView.findViewById(R.id.search_result_sub_tab_song_linearlayout).setOnClickListener(subTabClickListener);
		headerView.findViewById(R.id.search_result_sub_tab_special_linearlayout).setOnClickListener(subTabClickListener);
		
		updateSubTabs();

		headerBarBg = findViewById(R.id.singer_list_header_bar_bg);

		headerAllPlayView = findViewById(R.id.netsong_list_common_bar_header_allplay);
		headerEditModeView = findViewById(R.id.netsong_list_common_bar_header_editmode);
		headerFavoriteView = findViewById(R.id.netsong_list_common_bar_header_all_favorite);
		headerAllPlayView.setOnClickListener(headerActionListener);
		headerFavoriteView.setOnClickListener(headerActionListener);
		headerEditModeView.setOnClickListener(headerActionListener);

		headerRandomPlayIcon = (ImageView) findViewById(R.id.ic_list_common_bar_header_randomplay);
		headerFavoriteIcon = (ImageView) findViewById(R.id.ic_list_common_bar_header_all_favorite);
		headerEditModeIcon = (ImageView) findViewById(R.id.ic_list_common_bar_header_editmode);
		headerRandomPlayText = (TextView) findViewById(R.id.tv_list_common_bar_header_randomplay);
		headerSearchText = (TextView) findViewById(R.id.tv_list_common_bar_header_search);
		headerEditModeText = (TextView) findViewById(R.id.tv_list_common_bar_header_editmode);

		// The pinned bar starts hidden, and its background is package-visible for code outside
		// this class.
		headerBarBg.setVisibility(View.INVISIBLE);

		listView = (ListView) findViewById(R.id.special_list);
		// getListView() is the song list and listView is the album list; both have dividers
		// removed.
		this.getListView().setDivider(null);
		listView.setDivider(null);

	}

	/**
	 * This copy of the action bar becomes the second list header, below headerView, in
	 * setupListView.
	 */
	private View createHeaderBar() {
		View v = this.getLayoutInflater().inflate(R.layout.common_netsong_list_header_bar, null);

		commonAllPlayView = v.findViewById(R.id.netsong_list_common_bar_header_allplay);
		commonEditModeView = v.findViewById(R.id.netsong_list_common_bar_header_editmode);
		commonFavoriteView = v.findViewById(R.id.netsong_list_common_bar_header_all_favorite);
		commonAllPlayView.setOnClickListener(headerActionListener);
		commonFavoriteView.setOnClickListener(headerActionListener);
		commonEditModeView.setOnClickListener(headerActionListener);

		commonRandomPlayIcon = (ImageView) v.findViewById(R.id.ic_list_common_bar_header_randomplay);
		commonFavoriteIcon = (ImageView) v.findViewById(R.id.ic_list_common_bar_header_all_favorite);
		commonEditModeIcon = (ImageView) v.findViewById(R.id.ic_list_common_bar_header_editmode);
		commonRandomPlayText = (TextView) v.findViewById(R.id.tv_list_common_bar_header_randomplay);
		commonSearchText = (TextView) v.findViewById(R.id.tv_list_common_bar_header_search);
		commonEditModeText = (TextView) v.findViewById(R.id.tv_list_common_bar_header_editmode);

		v.setVisibility(View.VISIBLE);

		return v;
	}

	/**
	 * Gives the pinned and inline bars the same SkinManager text color and icons. It needs both
	 * bars built first and is called again by refreshSkin.
	 */
	private void applyHeaderSkin() {
		commonRandomPlayText.setTextColor(SkinManager.getInstance(this).getTextColor());
		commonEditModeText.setTextColor(SkinManager.getInstance(this).getTextColor());
		commonSearchText.setTextColor(SkinManager.getInstance(this).getTextColor());

		headerRandomPlayText.setTextColor(SkinManager.getInstance(this).getTextColor());
		headerEditModeText.setTextColor(SkinManager.getInstance(this).getTextColor());
		headerSearchText.setTextColor(SkinManager.getInstance(this).getTextColor());

		commonEditModeIcon.setBackgroundResource(SkinManager.getInstance(this).getEditModeIcon());
		headerEditModeIcon.setBackgroundResource(SkinManager.getInstance(this).getEditModeIcon());

		commonRandomPlayIcon.setBackgroundResource(SkinManager.getInstance(this).getRandomPlayIcon());
		headerRandomPlayIcon.setBackgroundResource(SkinManager.getInstance(this).getRandomPlayIcon());

		commonFavoriteIcon.setBackgroundResource(SkinManager.getInstance(this).getFavoriteIcon());
		headerFavoriteIcon.setBackgroundResource(SkinManager.getInstance(this).getFavoriteIcon());

		// The tab background color is applied only to the pinned bar's background.
		int tabBgColor = SkinManager.getInstance(this).getTabBgColor();
		headerBarBg.setBackgroundColor(tabBgColor);

	}

	/**
	 * Clears the application-wide editModeSongs list before filling it, so songs from an earlier
	 * screen don't remain. It then opens the edit screen with from_type 4 and source_key 1. With
	 * no adapter or zero songs, it only shows a message.
	 */
	protected void openEditModeList() {
		SongListAdapter2 adapter = songAdapter;
		if (adapter != null && adapter.getCount() > 0) {
			Intent intent = new Intent(SingerSingleAudioAndSpecialActivity.this, EditModeListActivity.class);
			intent.putExtra("mTitle", singer.getName());
			KugouApplicationHD.editModeSongs.clear();
			KugouApplicationHD.editModeSongs.addAll(adapter.getSongList());
			intent.putExtra("from_type", 4);
			intent.putExtra("source_key", 1);
			startActivity(intent);
		} else {
			showMessageRes(R.string.to_editmode_song_is_empty);
		}
	}

	View.OnClickListener subTabClickListener = new SubTabClickListener(this);

	/**
	 * 0 while the song tab is shown and 1 for the album tab, set in onSubTabChecked.
	 */
	int currentTab = 0;

	/**
	 * The two lists swap visibility, so only one is shown at a time.
	 */
	private void showSongTab() {
		getListView().setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void showSpecialTab() {
		getListView().setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void updateSubTabs() {
	}

	@Override
	protected void refreshSkin() {
		// Header colors are reapplied after the base class refreshes its own skin.
		super.refreshSkin();
		updateSubTabs();
		applyHeaderSkin();
	}

	
	/**
	 * Both page numbers start at 0 and are sent unchanged as "page"; no code in this class changes
	 * them.
	 */
	protected int songPage = 0;
	protected int songPageSize = DEFAULT_PAGE_SIZE;
	protected int albumPage = 0;
	protected int albumPageSize = DEFAULT_PAGE_SIZE;

	/**
	 * Only a bitmap that loadImage returns at once is set here; the loader is also given an
	 * AlbumImageCallback. Headers and the footer are added before setAdapter, as older ListView
	 * versions require. The receiver registered here is unregistered in
	 * onDestroySingerSingleAudioAndSpecialActivity.
	 */
	private void setupListView() {
		singerName.setText(singer.getDisplayName());
		headerLoadingBar.setVisibility(View.VISIBLE);
		singerIntro.setVisibility(View.INVISIBLE);

		ImageCache imageLoader = new ImageCache(this);
		imageLoader.setImageSize(160);
		Bitmap bitmap = imageLoader.loadImage(singer.getName(), null, new AlbumImageCallback(this));
		if (bitmap != null) {
			singerImage.setImageBitmap(bitmap);
		}
		// songs has not been set by this class's own code when it is passed here.
		songAdapter = new SongListAdapter2(this, songs, this, buildContextMenu(), false);
		getListView().setOnScrollListener(new SongScrollListener(this));
		getListView().setOnItemClickListener(new SongItemClickListener2(this));
		getListView().addHeaderView(headerView);
		getListView().addHeaderView(commonHeaderBar);
		getListView().addFooterView(footerView);
		getListView().setAdapter(songAdapter);
		updateListHeight(songAdapter);
		
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.kugouhd.android.music.listchanged");	
		intentfilter.addAction("com.kugouhd.android.music.changeto_stopstate");
		registerReceiver(listChangeReceiver, intentfilter);
		
	}

	/**
	 * Pairs with registerReceiver in setupListView; the receiver must be unregistered before the
	 * activity is gone.
	 */
	protected void onDestroySingerSingleAudioAndSpecialActivity() {
		super.onDestroy();
		unregisterReceiver(listChangeReceiver);
	}

	/**
	 * Message what 1 on the background-looper handler; this method sends nothing else.
	 */
	private void requestSingerInfo() {
		singerLoadHandler.sendEmptyMessage(1);
	}

	/**
	 * Puts cmd 103, singer id, pagesize and page in the table, switches the RequestManager
	 * singleton to sync mode with this RequestHandler, sends the request, then lets
	 * getResponseData fill the returned task. On the first call the values are page 0 and pagesize
	 * 20.
	 */
	final NetRequestTask buildSongRequest() {
		Hashtable hashtable = new Hashtable();
		hashtable.put("cmd", 103);
		hashtable.put("singerid", singer.getSingerId());
		hashtable.put("pagesize", songPageSize);
		hashtable.put("page", songPage);

		RequestParams4 requestParams4 = new RequestParams4();
		ResponseHandler responseHandler = new RequestHandler();
		NetRequestTask requestTask = new NetRequestTask();
		requestParams4.setParams(hashtable);
		RequestManager requestManager = RequestManager.getInstance();
		requestManager.setSync(true);
		requestManager.setHandler((RequestHandler) responseHandler);
		requestManager.request(requestParams4, responseHandler);
		responseHandler.getResponseData(requestTask);
		return requestTask;
	}

	/**
	 * Same sequence as buildSongRequest but with cmd 104, the album page fields and an
	 * AlbumListResponse, returning an AlbumListResult.
	 */
	final AlbumListResult buildAlbumRequest() {
		Hashtable hashtable = new Hashtable();
		hashtable.put("cmd", 104);
		hashtable.put("singerid", singer.getSingerId());
		hashtable.put("page", albumPage);
		hashtable.put("pagesize", albumPageSize);

		RequestParams4 requestParams4 = new RequestParams4();
		requestParams4.setParams(hashtable);
		ResponseHandler responseHandler = new AlbumListResponse();
		AlbumListResult requestTask = new AlbumListResult();
		RequestManager requestManager = RequestManager.getInstance();
		requestManager.setSync(true);

		requestManager.request(requestParams4, responseHandler);
		responseHandler.getResponseData(requestTask);
		return requestTask;
	}

	/**
	 * typeOne and typeTwo choose the request that onTagItemClick passes to
	 * LableSingleAudioActivity; stateOne is sent as start_activity_mode.
	 */
	private final int stateOne = 1;
	private final int typeOne = 1;
	private final int typeTwo = 2;

	private RadioGroup.OnCheckedChangeListener checkedListener = new SubTabCheckedListener(this);

	View footerView;
	TextView footerText;

	private ProgressBar footerProgress;

	/**
	 * Starts in the "more" state with the progress bar hidden. The text and the progress
	 * visibility together make up the footer's state.
	 */
	private View createFooterView() {
		LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.loading_layout2, null);
		footerText = (TextView) v.findViewById(R.id.progress_info);
		footerText.setText(R.string.more);
		footerProgress = (ProgressBar) v.findViewById(R.id.progress_bar);
		footerProgress.setVisibility(View.GONE);
		return v;
	}

	/**
	 * A visible progress bar marks a page load in progress.
	 */
	final void showFooterLoading() {
		footerText.setText(R.string.loading);
		footerProgress.setVisibility(View.VISIBLE);
	}

	final void showFooterMore() {
		footerText.setText(R.string.more);
		footerProgress.setVisibility(View.GONE);
	}

	final void showFooterClickMore() {
		footerText.setText("点击加载更多");
		footerProgress.setVisibility(View.GONE);
	}

	/**
	 * For the album footer, this exact text stops onTagItemClick from asking for further pages.
	 */
	final void showFooterNoData() {
		footerText.setText(getString(R.string.no_data));
		footerProgress.setVisibility(View.GONE);
	}

	/**
	 * Does nothing before an adapter is set or before the footer exists.
	 */
	final void removeFooter() {
		if (this.getListView() != null && this.getListView().getAdapter() != null) {
			if (footerView != null) {
				this.getListView().removeFooterView(footerView);
			}
		}
	}

	private View.OnClickListener tagClickListener = new TagClickListener(this);

	View specialFooterView;

	private TextView specialFooterText;

	private ProgressBar specialFooterProgress;

	private SpecialListAdapter specialAdapter;

	private View commonHeaderBar;

	View headerBarBg;

	private View headerAllPlayView;

	private View headerEditModeView;

	private View headerFavoriteView;

	private View commonAllPlayView;

	private View commonEditModeView;

	private View commonFavoriteView;

	private ImageView commonRandomPlayIcon;

	private ImageView commonEditModeIcon;

	private ImageView commonFavoriteIcon;

	private TextView commonRandomPlayText;

	private TextView commonEditModeText;

	private TextView commonSearchText;

	private ImageView headerRandomPlayIcon;

	private ImageView headerEditModeIcon;

	private ImageView headerFavoriteIcon;

	private TextView headerRandomPlayText;

	private TextView headerEditModeText;

	private TextView headerSearchText;


	/**
	 * A separate instance of the same layout, because the album list needs its own footer view.
	 */
	private View createSpecialFooterView() {
		LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.loading_layout2, null);
		specialFooterText = (TextView) v.findViewById(R.id.progress_info);
		specialFooterText.setText(R.string.more);
		specialFooterProgress = (ProgressBar) v.findViewById(R.id.progress_bar);
		specialFooterProgress.setVisibility(View.GONE);
		return v;
	}

	/**
	 * onTagItemClick checks this progress bar's visibility to avoid posting a second album request
	 * while one is pending.
	 */
	final void showSpecialFooterLoading() {
		specialFooterText.setText(R.string.loading);
		specialFooterProgress.setVisibility(View.VISIBLE);
	}

	final void showSpecialFooterMore() {
		specialFooterText.setText(R.string.more);
		specialFooterProgress.setVisibility(View.GONE);
	}

	final void showSpecialFooterClickMore() {
		specialFooterText.setText("点击加载更多");
		specialFooterProgress.setVisibility(View.GONE);
	}

	final void showSpecialFooterNoData() {
		specialFooterText.setText(getString(R.string.no_data));
		specialFooterProgress.setVisibility(View.GONE);
	}

	/**
	 * Does nothing until initSpecialTab has set the album adapter and footer.
	 */
	final void removeSpecialFooter() {
		if (listView != null && listView.getAdapter() != null) {
			if (specialFooterView != null) {
				listView.removeFooterView(specialFooterView);
			}
		}
	}

	/**
	 * The item ids added here are the cases that onMenuItemClick matches.
	 */
	public Menu buildContextMenu() {
		Menu menu = AppSettings.createMenu(this);
		menu.add(0, R.id.pop_rightmenu_playlater, 0, R.string.pop_rightmenu_playlater).setIcon(R.drawable.audio_list_item_rightmenu_playlater);
		menu.add(0, R.id.pop_rightmenu_addto, 0, R.string.pop_rightmenu_addto).setIcon(R.drawable.audio_list_item_rightmenu_addto);
		menu.add(0, R.id.pop_rightmenu_download, 0, R.string.pop_rightmenu_download).setIcon(R.drawable.audio_list_item_rightmenu_down);
		menu.add(0, R.id.pop_rightmenu_shareto, 0, R.string.pop_rightmenu_share).setIcon(R.drawable.audio_list_item_rightmenu_sendto);
		return menu;
	}

	/**
	 * index is the position in songAdapter. Sharing first checks device connectivity, then the
	 * application's canUseNetwork. It shows the waiting UI, then hands the song to shareHandler
	 * with what 3. A download is skipped when the item is null.
	 */
	@Override
	public void onMenuItemClick(MenuItem item, int index, View v) {
		switch (item.getItemId()) {
		case R.id.pop_rightmenu_playlater:
			AnimationHelper.startPlayLaterAnimation(this, v);
			PlayerUtils.playLater(this, (KGSong) songAdapter.getItem(index),5);
			break;
		case R.id.pop_rightmenu_addto:
			AppSettings.showAddToListDialog(this, (KGSong) songAdapter.getItem(index), -1L);
			break;
		case R.id.pop_rightmenu_shareto:
			if (!AppSettings.isNetworkAvailable(getApplicationContext())) {
				this.showMessageRes(R.string.no_network);
				return;
			}
			if (KugouApplicationHD.canUseNetwork()) {
				shareHelper.showWaiting();
				KGSong kgs = (KGSong) songAdapter.getItem(index);
				Message message = new Message();
				message.what = shareMessageWhat;
				message.obj = kgs;
				shareHandler.sendMessage(message);
			}
			break;
		case R.id.pop_rightmenu_download: {
			KGSong kgs = (KGSong) songAdapter.getItem(index);
			if (kgs != null) {
				downloadSong(kgs, AppConfig.DEFAULT_DOWNLOAD_TYPE);
			}
			break;
		}
		default:
			break;
		}
	}

	private final int defaultMode = 1;

	/**
	 * The what value that onMenuItemClick gives share messages.
	 */
	private final int shareMessageWhat = 3;
	

	View.OnClickListener headerActionListener = new HeaderActionListener(this);

	int selectedPosition = -1;
	int statusIndex = 0;
	
	private BroadcastReceiver listChangeReceiver = new ListChangeReceiver(this);

	Handler uiHandler = new SingerUiHandler(this);

	AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this);

	/**
	 * Sends action type 7 and object 22 with the given id, wrapped in a SingerRequestTask posted
	 * on EventBus.
	 */
	final void sendActionInfo(int kg_appactionid) {
		ActionInfo mInfo = new ActionInfo();
		mInfo.setActionType(7);
		mInfo.setActionId(kg_appactionid);
		mInfo.setActionObject(22);
		SingerRequestTask mTask = new SingerRequestTask(this, mInfo);
		EventBus.post(mTask);

	}

	/**
	 * Takes both the radio button ids and their wrapping layout ids, so either listener path ends
	 * here. Both buttons are set explicitly to keep them mutually exclusive. The album branch runs
	 * initSpecialTab before showing the list, so the first switch finds an adapter in place.
	 */
	final void onSubTabChecked(int checkId) {
		switch (checkId) {
		case R.id.search_result_sub_tab_song:
		case R.id.search_result_sub_tab_song_linearlayout:
			currentTab = 0;
			songTabButton.setChecked(true);
			specialTabButton.setChecked(false);
			showSubTabView(R.id.search_result_sub_tab_song_view);
			showSongTab();
			break;
		case R.id.search_result_sub_tab_special:
		case R.id.search_result_sub_tab_special_linearlayout:
			currentTab = 1;
			songTabButton.setChecked(false);
			specialTabButton.setChecked(true);
			showSubTabView(R.id.search_result_sub_tab_special_view);
			initSpecialTab();
			showSpecialTab();
			break;

		default:
			break;
		}

	}

	/**
	 * Both indicator views are hidden first, so exactly the requested one is left visible.
	 */
	private void showSubTabView(int visibleId) {
		headerView.findViewById(R.id.search_result_sub_tab_song_view).setVisibility(View.INVISIBLE);
		headerView.findViewById(R.id.search_result_sub_tab_special_view).setVisibility(View.INVISIBLE);
		findViewById(visibleId).setVisibility(View.VISIBLE);
	}

	boolean specialLoaded = false;

	/**
	 * Runs once, guarded by specialLoaded. The header and footer are added before setAdapter, and
	 * the first album page is requested with message 1 after any pending one is removed. Later
	 * pages come from onTagItemClick.
	 */
	private void initSpecialTab() {
		if (!specialLoaded) {
			listView.setOnScrollListener(new SpecialScrollListener(this));
			specialLoaded = true;
			specialFooterView = createSpecialFooterView();
			tagAdapter = new TagListAdapter(this);
			tagAdapter.setOnTagClickListener(tagClickListener);
			tagAdapter.setColumnCount(3);
			listView.addHeaderView(headerView);
			listView.addFooterView(specialFooterView);
			specialAdapter = new SpecialListAdapter(this, tagAdapter);
			listView.setAdapter(specialAdapter);
			updateListHeight(specialAdapter);
			showSpecialFooterLoading();
			loadMoreHandler.removeMessages(1);
			loadMoreHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected boolean hasMenuButton() {
		return false;
	}
	
	
	/**
	 * Only notifies adapters. When the tag adapter changes, specialAdapter, which was built around
	 * it, is notified as well.
	 */
	@Override
	protected void updateListHeight(BaseAdapter listAdapter){
		if(listAdapter.equals(tagAdapter) && specialAdapter != null){
			specialAdapter.notifyDataSetChanged();
		}
		listAdapter.notifyDataSetChanged();
		
	}

	/**
	 * A position equal to the tag count is the cell just past the last album, which asks for the
	 * next page. For example, with 20 albums, position 20 loads more and position 5 opens that
	 * album. Type 1 opens with cmd 104 and "albumid", type 2 with cmd 105 and "cid", and other
	 * types are ignored. Position -1 and positions past the count do nothing.
	 */
	final void onTagItemClick(int position) {
		if (!AppSettings.isNetworkAvailable(getApplicationContext())) {
			this.showMessageRes(R.string.no_network);
			return;
		}
		if (KugouApplicationHD.canUseNetwork()) {
			if (position == -1)
				return;
			if (position == tagAdapter.getCount()) {
				// load the next page unless loading is in progress or nothing is left
				if (specialFooterView.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE
						&& !(getString(R.string.no_data).equals(specialFooterText.getText().toString()))) {
					showSpecialFooterLoading();
					loadMoreHandler.removeMessages(1);
					loadMoreHandler.sendEmptyMessage(1);
				}
			} else if (position < tagAdapter.getCount()) {
				NetBillEntry item = (NetBillEntry) tagAdapter.getItem(position);
				if (item.getType() == typeOne) {
					Intent in = new Intent(this.getApplicationContext(), LableSingleAudioActivity.class);
					in.putExtra("tagid", item.getId());
					in.putExtra("cmd", 104);
					in.putExtra("parameter", "albumid");
					in.putExtra("path", item.getPath());
					in.putExtra("singer", item.getSinger());
					in.putExtra("description", item.getDescription());
					in.putExtra("imageurl", item.getImageUrl());
					in.putExtra("mTitle", item.getTitle());
					in.putExtra("start_activity_mode", stateOne);
					startActivity(in);
				} else if (item.getType() == typeTwo) {
					Intent in = new Intent(this.getApplicationContext(), LableSingleAudioActivity.class);
					in.putExtra("tagid", item.getId());
					in.putExtra("cmd", 105);
					in.putExtra("parameter", "cid");
					in.putExtra("path", item.getPath());
					in.putExtra("singer", item.getSinger());
					in.putExtra("description", item.getDescription());
					in.putExtra("imageurl", item.getImageUrl());
					in.putExtra("mTitle", item.getTitle());
					in.putExtra("start_activity_mode", stateOne);
					startActivity(in);
				}
			}
		}
	}

}
