/*
 * Shows a song list fetched over the network, optionally topped by a description header (album
 * image, title, subtitle, description) and a bar of all-play, edit-mode and all-favorite actions.
 * onCreate picks the layout from hasHeaderBar, then initViews finds the views, registers a
 * broadcast receiver, adds header and footer rows, builds the adapter and posts message 0 to
 * loadHandler on the work looper. Row clicks and menu items go to PlayerUtils, PlaylistDao, or
 * messages posted to playHandler (2 plays a clicked song, 3 shares one). The show*State methods
 * switch the screen among loading, refresh, empty and list views.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.framework.statistics.event.ClickEvent;
import com.zaltatro.framework.task.SessionEvent;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.ContextMenuCallback;
import com.zaltatro.playerHD.adapter.SongListAdapter2;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.playerHD.config.AppConfig2;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.db.PlaylistContract;
import com.zaltatro.playerHD.entity.ActionInfo;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.protocol.NetRequestTask;
import com.zaltatro.playerHD.share.ShareHelper;
import com.zaltatro.playerHD.skin.SkinManager;
import com.zaltatro.playerHD.utils.AnimationHelper;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.playerHD.utils.ImageLoader2;
import com.zaltatro.playerHD.utils.PlayerUtils;
import com.zaltatro.playerHD.utils.StringUtil;
import com.zaltatro.playerHD.utils.TaskExecutor;

import java.io.File;

/**
 * Subclasses supply createDataSource and may override isTitleBarVisible and hasHeaderBar; as a
 * ContextMenuCallback it also receives the per-row menu clicks in onMenuItemClick(item, position,
 * view).
 */
public abstract class AbstractNetSongListActivity extends BaseSongListActivity implements ContextMenuCallback {

	/**
	 * Inflated in every case, but added to the list as a header row only when hasHeaderBar is
	 * true.
	 */
	protected android.view.View descriptionHeader;

	/**
	 * When non-null, a local image file used for the album picture; when null, imageUrl is used
	 * instead. Also passed as the "path" extra when the description row is clicked.
	 */
	protected String albumPath;
	protected String subtitle;
	protected String description;
	/**
	 * Rewritten in initViews into the full image-server URL, so later reads, such as the
	 * description-row click, get the built URL and not the raw one.
	 */
	protected String imageUrl;
	protected String title;

	protected ImageView albumImage;
	protected TextView titleView;
	protected TextView subtitleView;
	protected TextView descriptionView;

	/**
	 * Shown with the title text when isTitleBarVisible returns true, hidden otherwise.
	 */
	private android.view.View titleBar;
	// 置顶模式
	public int topMode = 0;

	private RelativeLayout headerBg;

	/**
	 * Visible only when there is no header bar; with a header bar the inflated copy in the list is
	 * used instead and this one is hidden.
	 */
	View headerBarBg;

	SongListAdapter2 songAdapter;
	SongListLoadHandler loadHandler;
	// 分页数
	protected int pageIndex = 0;
	// 每次取的数量
	protected int pageSize = 20;

	boolean isRefreshing = false;

	/**
	 * loadingBar and refreshBar are toggled only through the show*State methods below.
	 */
	private LinearLayout loadingBar;
	private LinearLayout refreshBar;
	/**
	 * Inflated copy of the action bar that becomes a list header row; the
	 * allPlayBar/editModeBar/allFavoriteBar set below are the copies in the activity layout. Both
	 * sets share headerClickListener and get the same skin colors.
	 */
	private View commonHeaderBar;
	private View allPlayBar;
	private View editModeBar;
	private View allFavoriteBar;

	private View commonAllPlayView;
	private View commonEditModeView;
	private View commonFavoriteView;
	private ImageView commonRandomPlayIcon;
	private ImageView commonEditModeIcon;
	private ImageView commonFavoriteIcon;
	private TextView commonRandomPlayText;
	private TextView commonEditModeText;
	private TextView commonSearchText;
	private ImageView randomPlayIcon;
	private ImageView editModeIcon;
	private ImageView favoriteIcon;
	private TextView randomPlayText;
	private TextView editModeText;
	private TextView searchText;

	/**
	 * "More" row at the end of the list; its progress bar is shown by showFooterLoading and hidden
	 * again by hideFooterLoading.
	 */
	View footerView;

	private final int modeOne = 1;
	private final int modeTwo = 2;
	private final int modeThree = 3;

	/**
	 * Adapter index (headers already subtracted) of the song last started or toggled from a row
	 * click; -1 until the first click.
	 */
	private int playingPosition = -1;

	private ImageLoader2 albumImageLoader;

	/**
	 * Built with the parent activity in initViews and shown from the share row-menu item.
	 */
	ShareHelper shareHelper = null;

	/**
	 * Runs on the work looper; onItemClick2 posts what 2 with the song and its index, the share
	 * item posts what 3 with the song.
	 */
	SongActionHandler playHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (hasHeaderBar()) {
			setContentView(R.layout.abstract_net_song);
		} else {
			setContentView(R.layout.abstract_net_single_song);
		}

		initViews();
		// 获取标题栏设置
		if (isTitleBarVisible()) {
			setTitleText(new StringBuilder().append(title).toString());
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}
		// Created after initViews, so nothing in initViews may post to playHandler.
		playHandler = new SongActionHandler(this, getWorkLooper());
	}

	/**
	 * Order matters: the description header must be inflated before the album and text fields are
	 * filled, and all header-bar views must be found before applySkinColors runs at the end.
	 */
	private void initViews() {
		loadHandler = new SongListLoadHandler(this, getWorkLooper());
		loadingBar = (LinearLayout) findViewById(R.id.loading_bar);
		refreshBar = (LinearLayout) findViewById(R.id.refresh_bar);
		titleBar = findViewById(R.id.common_title_bar);
		refreshBar
				.findViewById(R.id.btn_refresh)
				.setOnClickListener(new RefreshClickListener(this));
		// Lets the list rows open a context menu.
		registerForContextMenu(getListView());

		commonHeaderBar = createHeaderBar();
		headerBarBg = findViewById(R.id.netsong_list_header_bar_bg);
		allPlayBar = findViewById(R.id.netsong_list_common_bar_header_allplay);
		editModeBar = findViewById(R.id.netsong_list_common_bar_header_editmode);
		allFavoriteBar = findViewById(R.id.netsong_list_common_bar_header_all_favorite);
		allPlayBar.setOnClickListener(headerClickListener);
		allFavoriteBar.setOnClickListener(headerClickListener);
		editModeBar.setOnClickListener(headerClickListener);
		randomPlayIcon = (ImageView) findViewById(R.id.ic_list_common_bar_header_randomplay);
		favoriteIcon = (ImageView) findViewById(R.id.ic_list_common_bar_header_all_favorite);
		editModeIcon = (ImageView) findViewById(R.id.ic_list_common_bar_header_editmode);
		randomPlayText = (TextView) findViewById(R.id.tv_list_common_bar_header_randomplay);
		searchText = (TextView) findViewById(R.id.tv_list_common_bar_header_search);
		editModeText = (TextView) findViewById(R.id.tv_list_common_bar_header_editmode);

		descriptionHeader = createDescriptionHeader();
		footerView = createFooterView();

		// Listens for four actions (list changed, stop state, edit mode, all favorite); the
		// receiver is unregistered in onDestroy.
		IntentFilter changeFilter = new IntentFilter();
		changeFilter.addAction("com.kugouhd.android.music.listchanged");
		changeFilter.addAction("com.kugouhd.android.music.changeto_stopstate");
		changeFilter
				.addAction("com.kugouhd.android.net_music_list_edit_mode_action");
		changeFilter
				.addAction("com.kugouhd.android.net_music_list_all_Favorite_action");
		this.registerReceiver(listChangeReceiver, changeFilter);

		// The footer is added in both layouts, with or without a header bar.
		getListView().addFooterView(footerView);

		/**
		 * 置顶标示
		 */
		topMode = getIntent().getIntExtra("istop", 0);
		albumImageLoader = new ImageLoader2(this);
		if (hasHeaderBar()) {
			// Added before the action bar row, so the description is list position 0 and the bar
			// is position 1, which onItemClick2 relies on.
			getListView().addHeaderView(descriptionHeader);
			try {
				if (albumPath != null) {
					// Local branch: decode the file, scale it to a square of
					// playing_bar_album_size on each side, then recycle the decoded source, since
					// only the scaled copy is kept in albumBitmap.
					File inImg = new File(albumPath);
					if (inImg.exists()) {
						Bitmap cropBit = BitmapUtils.decodeFile(albumPath);
						int imHeight = getResources().getDimensionPixelSize(
								R.dimen.playing_bar_album_size);
						int imWight = getResources().getDimensionPixelSize(
								R.dimen.playing_bar_album_size);
						if (cropBit != null) {
							albumBitmap = BitmapUtils.scaleBitmap(cropBit, imWight, imHeight);
							albumImage.setImageBitmap(albumBitmap);
							cropBit.recycle();
						}
					}
				} else {
					// The cache path is computed from imageUrl before it is rewritten, so the
					// cached file name comes from the raw URL and not from the built one.
					String path = AppConfig.ALBUM_IMAGE_DIR
							+ StringUtil.toFileName(imageUrl);
					int imageSize = AppSettings.getAlbumImageSize(this);
					// For example, a raw value with escaped slashes and a {size} placeholder
					// becomes a clean URL with 400 in place of {size}, and that URL is then
					// wrapped as the path parameter of the image-server request.
					imageUrl = buildAlbumUrl(formatImageUrl(imageUrl), imageSize,
							imageSize);

					// The tag records which URL this image view was asked to show.
					albumImage.setTag(imageUrl);

					Bitmap data = albumImageLoader.loadImage(imageUrl, path,
							new AlbumImageCallback(this));

					// When loadImage returns no bitmap at once, the default album drawable is
					// shown instead.
					if (data == null) {
						albumImage.setImageResource(R.drawable.default_album);
					} else {
						albumImage.setImageBitmap(data);
					}
				}
			} catch (Exception e) {
			}

			if (title != null && title != null) {
				titleView.setText(title);
			}
			if (!TextUtils.isEmpty(subtitle)) {
				subtitleView.setText(subtitle + "\n");
				subtitleView.setVisibility(View.VISIBLE);
			} else {
				subtitleView.setVisibility(View.GONE);
			}
			if (description != null && description != null) {
				descriptionView.setText(description);
			}
			// Top mode 1, read from the "istop" extra, gives the description six lines; any other
			// value gives four.
			if (topMode == 1) {
				descriptionView.setLines(6);
			} else {
				descriptionView.setLines(4);
			}
		}
		if (hasHeaderBar()) {
			getListView().addHeaderView(commonHeaderBar);
			headerBarBg.setVisibility(View.GONE);
		} else {
			headerBarBg.setVisibility(View.VISIBLE);
		}
		getListView().setHeaderDividersEnabled(false);
		getListView().setDivider(null);

		// Starts with no songs; the menu from ensureListView supplies the per-row right menu.
		songAdapter = new SongListAdapter2(this, null, this,
				null, ensureListView());
		pageIndex = 0;
		// The configured page size replaces the default of 20.
		pageSize = AppConfig2.getInstance().getPageSize();
		// The list stays hidden until one of showListState, showRefreshState or showEmptyState is
		// called.
		showLoadingState();
		// Clearing pending message 0 first leaves at most one queued load request.
		loadHandler.removeMessages(0);
		loadHandler.sendEmptyMessage(0);

		getListView().setOnScrollListener(new NetSongListScrollListener(this));
		// Needs every header-bar view found above; a missing one would make the skin calls fail.
		applySkinColors();

		shareHelper = new ShareHelper(getParent());
	}

	KGSong[] songs;

	/**
	 * albumBitmap is set only on the local-file branch, so it is recycled here only in that case.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(listChangeReceiver);
		if (albumBitmap != null) {
			albumBitmap.recycle();
		}
	}

	@Override
	protected void onResume() {
		KugouApplicationHD
				.setCurrentPage(29);
		super.onResume();
	}

	@Override
	protected void onItemClick2(ListView parent, View view, int position,
			long id) {
		if (!KugouApplicationHD.isOnline()) {
			showMessageRes(R.string.offline_tips);
			return;
		}

		// 如果是记录栏的话
		if (hasHeaderBar()) {
			// 点击专辑简介
			if (position == 0) {
				Intent intent = new Intent(this, LableDetailActivity.class);
				intent.putExtra("path", albumPath).putExtra("imageurl",
						imageUrl);
				intent.putExtra("description", description);
				intent.putExtra("mTitle", title);
				intent.putExtra("start_activity_mode", 1);
				startActivity(intent);
				return;
			}

			// Position 1 is the action bar row: it plays all songs from index 0 with source 5 and
			// records the first as played, but only when songs are loaded.
			if (position == 1) {
				KGSong[] songs2 = songAdapter.getSongs();
				if (songs2 != null && songs2.length > 0) {
					PlayerUtils.playAll(this,
							songs2, 0, 5);
					PlayerUtils
							.recordPlayed(new KGSong[] { songs2[0] });
					return;
				}
			}
		}

		// 调整position
		position = position - parent.getHeaderViewsCount();

		// position is now an adapter index. Example: with two header rows, a click at list
		// position 5 gives index 3; a click on the footer gives an index equal to count and
		// returns here.
		int count = songAdapter.getCount();
		if (position == count) {
			return;
		}
		if (position >= count)
			return;
		final KGSong song = (KGSong) songAdapter.getItem(position);

		songAdapter.setClickedPosition(position);
		updateListHeight(songAdapter);

		// Clicking the song that is already current only toggles pause and play; no new play
		// request is posted.
		if (PlayerUtils.isCurrentSong(song)) {
			boolean isPlaying = PlayerUtils.isPlaying();
			if (isPlaying) {
				PlayerUtils.pause();

			} else {
				PlayerUtils.play();
			}
			playingPosition = position;
			return;
		} else if (playingPosition == position
				&& PlayerUtils.isCurrentSong(song)) {
			// Child index = adapter index + header count - first visible position; e.g. index 3,
			// two headers, first visible 2 gives child 3. If that row is off screen, the clicked
			// view is animated instead.
			View listItemView = parent.getChildAt(
					(position - parent.getFirstVisiblePosition() + parent
							.getHeaderViewsCount()));
			AnimationHelper.startPlayAnimation(this,
					(listItemView != null) ? listItemView : view,
					new PlayingItemAnimationCallback(this));

			return;
		}

		// Hides the progress spinner on the previously clicked row; if that row has scrolled off
		// screen, getChildAt returns null and nothing is hidden.
		View childAt = getListView().getChildAt(lastClickPosition - getListView().getFirstVisiblePosition() + getListView().getHeaderViewsCount());
		if (childAt != null && childAt.findViewById(android.R.id.progress) != null) {
			childAt.findViewById(android.R.id.progress).setVisibility(View.INVISIBLE);
		}
		if (null != view.findViewById(android.R.id.progress)) {
			view.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
		}
		lastClickPosition = position;
		sendBroadcast(new Intent("com.zaltatro.android.update_channel"));

		if(song != null){
	    	// Dropping any queued what 2 message means quick successive clicks leave only the
	    	// latest song pending; arg1 carries its adapter index.
	    	playHandler.removeMessages(2);
	    	Message msg = Message.obtain();
	    	msg.what = 2;
	    	msg.obj = song;
	    	msg.arg1 = position;
	    	playHandler.sendMessage(msg);

	    	View listItemView = parent.getChildAt((position - parent.getFirstVisiblePosition() + parent.getHeaderViewsCount()));
			AnimationHelper.startPlayAnimation(this,(listItemView != null) ? listItemView : view, new PlayItemAnimationCallback(this,position));

			playingPosition = position;
	    }
	}

	/**
	 * Starts at 0, so the first click tries to hide the spinner on adapter row 0.
	 */
	private int lastClickPosition = 0;

	/**
	 * Inflated with no parent; the common* fields it sets are used later by applySkinColors.
	 */
	private View createHeaderBar() {
		View view = getLayoutInflater().inflate(
				R.layout.common_netsong_list_header_bar, null);

		commonAllPlayView = view
				.findViewById(R.id.netsong_list_common_bar_header_allplay);
		commonEditModeView = view
				.findViewById(R.id.netsong_list_common_bar_header_editmode);
		commonFavoriteView = view
				.findViewById(R.id.netsong_list_common_bar_header_all_favorite);
		commonAllPlayView.setOnClickListener(headerClickListener);
		commonFavoriteView.setOnClickListener(headerClickListener);
		commonEditModeView.setOnClickListener(headerClickListener);

		commonRandomPlayIcon = (ImageView) view
				.findViewById(R.id.ic_list_common_bar_header_randomplay);
		commonFavoriteIcon = (ImageView) view
				.findViewById(R.id.ic_list_common_bar_header_all_favorite);
		commonEditModeIcon = (ImageView) view
				.findViewById(R.id.ic_list_common_bar_header_editmode);

		commonRandomPlayText = (TextView) view
				.findViewById(R.id.tv_list_common_bar_header_randomplay);
		commonSearchText = (TextView) view
				.findViewById(R.id.tv_list_common_bar_header_search);
		commonEditModeText = (TextView) view
				.findViewById(R.id.tv_list_common_bar_header_editmode);

		view.setVisibility(View.VISIBLE);
		return view;
	}

	/**
	 * Sets titleView, subtitleView, descriptionView and albumImage, which initViews fills right
	 * after.
	 */
	private View createDescriptionHeader() {
		View view = getLayoutInflater().inflate(
				R.layout.lable_single_audio_description_view, null);
		titleView = (TextView) view
				.findViewById(R.id.lable_single_audio_description_view_title1);
		subtitleView = (TextView) view
				.findViewById(R.id.lable_single_audio_description_view_title2);
		descriptionView = (TextView) view
				.findViewById(R.id.lable_single_audio_description_view_title3);
		albumImage = (ImageView) view
				.findViewById(R.id.lable_single_audio_description_view_icon);

		headerBg = (RelativeLayout) view.findViewById(R.id.netsong_lsit_header_bg);
		return view;
	}

	/**
	 * The footer starts as a "more" label with its progress bar hidden.
	 */
	private View createFooterView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.loading_layout2, null);
		TextView progressInfo = (TextView) view
				.findViewById(R.id.progress_info);
		progressInfo.setText(R.string.more);
		view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
		return view;
	}

	/**
	 * Subclasses return the request task for their song list.
	 */
	protected abstract NetRequestTask createDataSource();

	final void showFooterLoading() {
		((TextView) findViewById(R.id.progress_info))
				.setText(R.string.loading);
		footerView.findViewById(R.id.progress_bar).setVisibility(
				View.VISIBLE);
	}

	final void hideFooterLoading() {
		((TextView) findViewById(R.id.progress_info))
				.setText(R.string.more);
		footerView.findViewById(R.id.progress_bar).setVisibility(
				View.GONE);
	}

	final void removeFooter() {
		// Returns early when the list or its adapter is missing.
		if (getListView() == null || getListView().getAdapter() == null) {
			return;
		}
		if (footerView != null) {
			getListView().removeFooterView(footerView);
		}
	}

	/**
	 * Set when the menu dialog opens and read when one of its items is picked, so the item acts on
	 * the row that opened the dialog.
	 */
	private int selectedPosition;

	@Override
	protected void onPrepareMenuDialog(Dialog dialog, Menu menu, int position) {
		selectedPosition = position;
		songAdapter.setSelectedPosition(position);
	}

	@Override
	protected void onMenuDialogItem(Dialog dialog, MenuItem item) {

		// Item ids here are plain numbers: 16 shows a login tip when userId is 0, 15 downloads, 24
		// adds to a playlist, 1 plays all songs from the selected row, 10 pauses.
		final KGSong song = (KGSong) songAdapter.getItem(selectedPosition);
		switch (item.getItemId()) {
		case 16: {
			if (KugouApplicationHD.userId == 0) {
				showMessageRes(R.string.tip_login);
			}
			break;
		}
		case 15: {
			if (song != null) {

					downloadSong(song, AppConfig.DOWNLOAD_DIR);

			}
			break;
		}
		case 24: {
			int listId = item.getIntent().getIntExtra("list_id", 1);

			// The song gets its new database id only when the insert returns a positive id;
			// otherwise the case stops before trying to play it.
			long songId = PlaylistDao.insertSong(AbstractNetSongListActivity.this, song);
			if (songId > 0) {
				song.setId(songId);
			} else {
				break;
			}
			// The id is cast to int for tryPlaySong; the song is marked as in the list only when
			// that call returns true.
			if (tryPlaySong((int) song.getId(), listId, 5)) {
				song.setInList(true);
			}
			break;
		}
		case 1: {
			sendBroadcast(new Intent("com.zaltatro.android.update_channel"));
			PlayerUtils.playSongs(getBaseContext(),
					songAdapter.getSongs(), selectedPosition, true);
			updateListHeight(songAdapter);
			break;
		}
		case 10: {
			PlayerUtils.pause();

			updateListHeight(songAdapter);

			break;
		}
		default:
			break;
		}

	}

	@Override
	protected void prepareMenu(Menu menu) {
		// Cleared first so the two items are never added twice.
		menu.clear();
		menu.add(0, R.id.pop_all_favorite, 0,
				R.string.pop_menu_all_favorite);
		menu.add(0, R.id.pop_batch_select, 0, R.string.pop_batch_select);
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.pop_all_favorite: {
			openAllFavoriteDialog();
			break;
		}
		case R.id.pop_batch_select: {
			openEditMode(true);
			break;
		}
		default:
			break;
		}
	}

	protected void openAllFavoriteDialog() {
		SongListAdapter2 adapter = getAdapter2();

		// Null adapter or zero songs shows the empty message instead of opening the dialog.
		if (adapter != null && adapter.getCount() > 0) {
			Intent intent = new Intent(this, DialogAllFavoriteActivity.class);
			intent.putExtra("mTitle", title);
			intent.putExtra("songs", adapter.getSongList());
			intent.putExtra("start_activity_mode", 0);
			startActivity(intent);
		} else {
			showMessageRes(R.string.all_favorite_song_is_empty);
		}
	}

	final void showLoadingState() {
		loadingBar.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.GONE);
		getListView().setVisibility(View.GONE);
	}

	final void showRefreshState() {
		loadingBar.setVisibility(View.GONE);
		refreshBar.setVisibility(View.VISIBLE);
		headerBarBg.setVisibility(View.GONE);
		getListView().setVisibility(View.GONE);
	}

	final void showListState() {
		loadingBar.setVisibility(View.GONE);

		refreshBar.setVisibility(View.GONE);
		getListView().setVisibility(View.VISIBLE);
	}

	Handler messageHandler = new NetSongListHandler(this);

	final void showEmptyState() {
		// INVISIBLE, unlike GONE in showRefreshState, keeps the list's space in the layout; the
		// refresh button is hidden, so the empty screen offers no retry.
		loadingBar.setVisibility(View.INVISIBLE);
		refreshBar.setVisibility(View.VISIBLE);
		headerBarBg.setVisibility(View.GONE);
		getListView().setVisibility(View.INVISIBLE);

		((TextView) findViewById(R.id.refresh_text)).setText("暂无相关内容");
        findViewById(R.id.btn_refresh).setVisibility(View.INVISIBLE);
	}

	private SongListAdapter2 getAdapter2() {
		return songAdapter;
	}

	/**
	 * Created during construction, so it exists when initViews registers it.
	 */
	private BroadcastReceiver listChangeReceiver = new NetSongListReceiver(this);

	private Bitmap albumBitmap = null;
	@Override
	public void onMenuItemClick(MenuItem item, final int position, final View view) {
		// Every row-menu click is reported before it is handled.
		ClickEvent.report(item.getItemId(), this);
		switch (item.getItemId()) {
		case R.id.pop_menu_sorted_top: {
			KGSong temp = (KGSong) songAdapter.getItem(position);
			if(temp != null){
				long idTemp = temp.getId();
				// Each reorder case changes the database first (table "kugou_songs", list
				// "locallist", list id -1) and then applies the same move to the adapter so the
				// screen matches.
				PlaylistDao.moveToTop(this, PlaylistContract.CONTENT_URI, "kugou_songs", "locallist", -1L, idTemp);
				songAdapter.removeItem(position);
				songAdapter.insertItem(temp, 0);
				updateListHeight(songAdapter);
			}
			break;
		}
		case R.id.pop_menu_sorted_up: {
			KGSong temp = (KGSong) songAdapter.getItem(position);
			KGSong temp2 = (KGSong) songAdapter.getItem(position - 1);
			if(temp != null && temp2 != null){
				long idTemp = temp.getId();
				long idTemp2 = temp2.getId();
				PlaylistDao.swapSongs(this, PlaylistContract.CONTENT_URI, "kugou_songs", "locallist", -1L, idTemp, idTemp2);
				// Swap by remove and insert. Example at position 3: remove 3 and put temp2 at 3,
				// then remove 2 and put temp at 2, leaving temp at 2 and temp2 at 3.
				songAdapter.removeItem(position);
				songAdapter.insertItem(temp2, position);

				songAdapter.removeItem(position - 1);
				songAdapter.insertItem(temp, position - 1);
				updateListHeight(songAdapter);
			}
			break;
		}
		case R.id.pop_menu_sorted_down: {
			KGSong temp = (KGSong) songAdapter.getItem(position);
			KGSong temp2 = (KGSong) songAdapter.getItem(position + 1);
			if(temp != null && temp2 != null){
				long idTemp = temp.getId();
				long idTemp2 = temp2.getId();
				PlaylistDao.swapSongs(this, PlaylistContract.CONTENT_URI, "kugou_songs", "locallist", -1L, idTemp, idTemp2);
				// Same swap mirrored: temp2 ends at position and temp at position + 1.
				songAdapter.removeItem(position);
				songAdapter.insertItem(temp2, position);

				songAdapter.removeItem(position + 1);
				songAdapter.insertItem(temp, position + 1);
				updateListHeight(songAdapter);
			}
			break;
		}
		case R.id.pop_menu_sorted_bottom: {
			KGSong temp = (KGSong) songAdapter.getItem(position);
			if(temp != null){
				long idTemp = temp.getId();
				PlaylistDao.moveToBottom(this, PlaylistContract.CONTENT_URI, "kugou_songs", "locallist", -1L, idTemp);
				songAdapter.removeItem(position);
				songAdapter.appendItem(temp);
				updateListHeight(songAdapter);
			}
			break;
		}
		case R.id.pop_rightmenu_playlater: {
			AnimationHelper.startPlayLaterAnimation(this, view);
			PlayerUtils.playLater(
					getApplicationContext(),
					(KGSong) songAdapter.getItem(position),
					5);
			break;
		}
		case R.id.pop_rightmenu_shareto: {
			// Offline returns before the super call at the end, so super is not told about this
			// click.
			if (!KugouApplicationHD.isOnline()) {
				showMessageRes(R.string.offline_tips);
				return;
			}
			shareHelper.show();
			KGSong song = (KGSong) songAdapter
					.getItem(position);
			// prepareShare runs before the what 3 message is posted with the song.
			song.prepareShare();
			Message msg = new Message();
			msg.what = 3;
			msg.obj = song;
			playHandler.sendMessage(msg);
			break;
		}
		case R.id.pop_rightmenu_addto: {
			KGSong data = (KGSong) songAdapter.getItem(position);
			AppSettings.showAddToListDialog(this, data, -1L);
			break;
		}
		case R.id.pop_rightmenu_play: {
			PlayerUtils.playSong(getApplicationContext(),
					(KGSong) songAdapter.getItem(position),
					5);
			break;
		}
		case R.id.pop_rightmenu_download: {
			KGSong song = (KGSong) songAdapter.getItem(position);
			if (song != null) {
				downloadSong(song, AppConfig.DOWNLOAD_DIR);
			}
			break;
		}
		default:
			break;
		}
		// Called for every item, after this class's own handling.
		super.onMenuItemClick(item, position, view);
	}

	/**
	 * Adds play later, add to, download and share to the base menu; the adapter shows this menu
	 * for each row.
	 */
	public Menu ensureListView() {
		Menu menu = AppSettings.createMenu((Context) this);
		menu.add(0, R.id.pop_rightmenu_playlater,
				0, R.string.pop_rightmenu_playlater).setIcon(
				R.drawable.audio_list_item_rightmenu_playlater);
		menu.add(0, R.id.pop_rightmenu_addto, 0, R.string.pop_rightmenu_addto)
				.setIcon(
						R.drawable.audio_list_item_rightmenu_addto);
		menu.add(0, R.id.pop_rightmenu_download,
				0, R.string.pop_rightmenu_download)
				.setIcon(
						R.drawable.audio_list_item_rightmenu_down);

		menu.add(0, R.id.pop_rightmenu_shareto, 0,
				R.string.pop_rightmenu_share).setIcon(
				R.drawable.audio_list_item_rightmenu_sendto);

		return menu;
	}

	/**
	 * Example: an image size of 200 gives the server URL followed by
	 * ?cmd=506&path=<path>&width=200&height=200.
	 */
	private String buildAlbumUrl(String path, int width, int height) {
		StringBuilder s1 = new StringBuilder();
		s1.append(AppConfig2.getInstance().getImageServerUrl());
		s1.append("?cmd=506");
		s1.append("&path=");
		s1.append(path).append("&width=")
				.append(width).append("&height=")
				.append(height);
		return s1.toString();
	}

	private String formatImageUrl(String url) {
		// A null or empty URL gives an empty string.
		return TextUtils.isEmpty(url) ? "" : url.replace("\\", "").replace(
				"{size}", String.valueOf(400));
	}

	protected void openEditMode(boolean playMusic) {
		SongListAdapter2 adapter = getAdapter2();

		if (adapter != null && adapter.getCount() > 0) {

			Intent intent = new Intent(this, EditModeListActivity.class);
			intent.putExtra("mTitle", title);
			// The songs reach the edit screen through the shared editModeSongs list, which is
			// cleared and refilled just before the activity starts.
			KugouApplicationHD.editModeSongs.clear();
			KugouApplicationHD.editModeSongs.addAll(adapter.getSongList());
			intent.putExtra("from_type", 4);
			intent.putExtra("source_key", 1);
			startActivity(intent);
		} else {
			showMessageRes(R.string.to_editmode_song_is_empty);
		}
	}

	protected boolean isTitleBarVisible() {
		return true;
	}

	/**
	 * Read in onCreate, initViews, onItemClick2, isItemOffline and applySkinColors, so an override
	 * must return the same value for the activity's whole life or the layout and the click
	 * positions disagree.
	 */
	protected boolean hasHeaderBar() {
		return false;
	}

	@Override
	protected boolean isItemOffline(int position) {
		// Returns true for every row except the description header at position 0 when a header bar
		// exists.
		if (!hasHeaderBar() || position != 0) {
			return true;
		}
		return false;
	}

	/**
	 * A field initialiser, so it exists before onCreate when initViews attaches it to both sets of
	 * bar views.
	 */
	View.OnClickListener headerClickListener = new HeaderBarClickListener(this);

	final void updateBackVisibility(int visibility) {
		// Builds an ActionInfo of type 8 with the visibility as value and source 22, and runs it
		// through TaskExecutor as a SessionEvent.
		ActionInfo action = new ActionInfo();
		action.setType(8);
		action.setValue(visibility);
		action.setSource(22);
		TaskExecutor.execute(new SessionEvent(this,
				action));
	}

	@Override
	protected void refreshSkin() {
		super.refreshSkin();
		// Reapplies the colors and icons to both bar copies after the base skin change.
		applySkinColors();
	}

	@Override
	protected boolean hasMenuButton() {
		return false;
	}

	private void applySkinColors() {
		// Each text and icon in both bar copies gets the same color or drawable from SkinManager.
		commonRandomPlayText.setTextColor(SkinManager.getInstance(this)
				.getTextColor());
		commonEditModeText.setTextColor(SkinManager.getInstance(this)
				.getTextColor());
		commonSearchText.setTextColor(SkinManager.getInstance(this).getTextColor());
		randomPlayText.setTextColor(SkinManager.getInstance(this).getTextColor());
		editModeText.setTextColor(SkinManager.getInstance(this).getTextColor());
		searchText.setTextColor(SkinManager.getInstance(this).getTextColor());

		commonEditModeIcon.setBackgroundResource(
				SkinManager.getInstance(this).getEditModeIcon());
		editModeIcon.setBackgroundResource(
				SkinManager.getInstance(this).getEditModeIcon());
		commonRandomPlayIcon.setBackgroundResource(
				SkinManager.getInstance(this).getRandomPlayIcon());
		randomPlayIcon.setBackgroundResource(
				SkinManager.getInstance(this).getRandomPlayIcon());
		commonFavoriteIcon.setBackgroundResource(
				SkinManager.getInstance(this).getFavoriteIcon());
		favoriteIcon.setBackgroundResource(
				SkinManager.getInstance(this).getFavoriteIcon());

		// The background color is applied only with a header bar, before the list height is
		// recalculated.
		if (hasHeaderBar()) {
			int bg = SkinManager.getInstance(this).getHeaderBgColor();
			headerBarBg.setBackgroundColor(bg);
		}
		updateListHeight(songAdapter);
	}
}
