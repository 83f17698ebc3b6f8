/*
 * Shows one of two song lists, chosen by the "playlist_id_key" extra: id 2 is the recent-play
 * history, and any other id uses playlist 3. Songs come from PlaylistDao into a SongListAdapter4.
 * A tap on the playing song pauses or resumes it. A tap on any other song posts a what = 2 message
 * to a handler on the background looper and runs a play animation. Row pop-up menus reorder songs
 * in the database and mirror the change in the adapter, or play, share, download, delete and send
 * songs. A broadcast receiver and a data set observer, both built with this activity, react to
 * list changes. Each lifecycle method runs the activity's own step first and then the matching
 * Kiwi call.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.SongListAdapter4;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.db.PlaylistContract;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.utils.AnimationHelper;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.PlayerUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * 历史记录列表
 * 
 */
public class HistoryListActivity extends BaseListSearchActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Static flag shared by all instances; it starts true and clearHistory sets it true again
	 * after wiping a list.
	 */
	public static boolean listChanged = true;
	SongListAdapter4 songAdapter;
	/**
	 * Holds the list from the last reloadSongs call; onCreate gives its first load straight to the
	 * adapter without storing it here.
	 */
	private ArrayList songs;
	/**
	 * Set by onPrepareMenuDialog and read by the more dialog's onItemClick, so a row menu must be
	 * prepared before that dialog is used.
	 */
	private int selectedPosition;
	/**
	 * Bound to the background looper; onItemClick2 and onSongItemClick post what = 2 play messages
	 * to it.
	 */
	private HistoryPlayHandler messageHandler;
	private MoreMenuDialog moreDialog;
	private View randomPlayView;
	private long playlistId;
	private TextView emptyTitleView;
	/**
	 * Comma-separated ids from the last loadSongs, e.g. "5,9,12"; clearHistory empties it, and it
	 * is passed to the search screen as "include_id".
	 */
	private String songIds = "";
	private final int typeFirst = 1;
	private final int typeSecond = 2;
	private View searchView, editModeView;

	protected void onCreateHistoryListActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The int extra is widened to long; with no extra the id is 2, so the recent-play title,
		// empty text, clear target and query are used.
		playlistId = getIntent().getIntExtra("playlist_id_key",
				defaultPlaylistId);

		setContentView(R.layout.history_list_activity);
		setTitleRes(playlistId == 2L ? R.string.recent_play
				: R.string.netlisten_playlist_name);
		registerForContextMenu(getListView());

		// The receiver registered here is unregistered in onDestroyHistoryListActivity; these two
		// calls must stay paired, or unregisterReceiver throws.
		IntentFilter intent = new IntentFilter();
		intent.addAction("com.kugouhd.android.music.listchanged");
		intent.addAction("com.kugouhd.android.music.changeto_stopstate");
		intent.addAction("com.kugouhd.android.download.clear_history_list");
		intent.addAction("com.kugouhd.android.delete_audio_over");
		intent.addAction("com.kugouhd.android.search_over");
		intent.addAction("com.kugouhd.android.action.download_complete");
		intent.addAction("com.kugouhd.android.refresh_history_num");
		this.registerReceiver(listChangeReceiver, intent);

		messageHandler = new HistoryPlayHandler(this, getBackgroundLooper());

		getListView().setHeaderDividersEnabled(false);
		getListView().setDivider(null);

		randomPlayView = findViewById(R.id.list_common_bar_header_randomplay);
		searchView = findViewById(R.id.list_common_bar_header_search);
		editModeView = findViewById(R.id.list_common_bar_header_editmode);
		randomPlayView.setOnClickListener(this);
		searchView.setOnClickListener(this);
		editModeView.setOnClickListener(this);

		songAdapter = new SongListAdapter4(this, null, null, songClickListener,
				this, null, buildSetRingMenu(), buildDownloadMenu(), false);
		// The observer is registered before setSongs, so it also sees the first load.
		songAdapter.registerDataSetObserver(songListObserver);

		songAdapter.setSongs(loadSongs());

		getListView().setAdapter(songAdapter);
		// Sizes the list after the adapter has been filled and attached.
		updateListHeight(songAdapter);

		emptyTitleView = (TextView) findViewById(R.id.play_history_empty_title);
		// The recent-play list puts an empty string into the empty-state text; the other list puts
		// in a fixed label.
		String title = playlistId == 2L ? ""
				: "\u7f51\u7edc";
		emptyTitleView.setText(getString(R.string.play_history_empty_title, title));
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		KGSong song = null;
		switch (arg2) {
		case 0:
			song = (KGSong)this.songAdapter.getItem(selectedPosition);
			AppSettings.showSongInfo(this, song);
			break;
		
		case 1:
			// 设置铃声
			song = (KGSong)this.songAdapter.getItem(selectedPosition);
			startActivity(new Intent(this, DialogRingSettingActivity.class)
					.putExtra("song", (Parcelable) song));
			break;
			
		case 2:
			song = (KGSong)this.songAdapter.getItem(selectedPosition);
			if (null != song) {
				AppSettings.sendFile(this, song.getFilePath());
			}
			break;
		}
		// moreDialog is created in the pop_rightmenu_more branch, which is also the only place
		// this listener is attached.
		moreDialog.dismiss();

	}

	/**
	 * super.onDestroy runs first; then the observer, the receiver and the pending uiHandler
	 * messages are released.
	 */
	protected void onDestroyHistoryListActivity() {
		super.onDestroy();
		if (songAdapter != null)
			songAdapter.unregisterDataSetObserver(songListObserver);
		this.unregisterReceiver(listChangeReceiver);
		uiHandler.removeCallbacksAndMessages(null);
	}

	protected void onStartHistoryListActivity() {
		super.onStart();
	}

	protected void onResumeHistoryListActivity() {
		// Page id 17 is recorded before super.onResume runs.
		KugouApplicationHD.setCurrentPage(17);
		super.onResume();
	}

	private BroadcastReceiver listChangeReceiver = new HistoryListChangeReceiver(this);

	@Override
	protected void prepareMenu(Menu menu) {
		super.prepareMenu(menu);
		// Item id 9 is matched in onMenuItemClick, which clears the list.
		menu.add(0, 9, 0, playlistId == 2L ? R.string.pop_title_history_clear
						: R.string.pop_title_netplay_clear);
	}
	
	@Override
	protected void onMenuItemClick(MenuItem item)
	{
		switch (item.getItemId()) 
		{

		case 9:
			clearHistory();
			break;
		}
		
	}

	@Override
	protected void onPrepareMenuDialog(Dialog dialog, Menu menu, int position) {
		selectedPosition = position;
		songAdapter.openRowMenu(position);
	}

	@Override
	protected void onItemClick2(ListView l, View v, int position, long id) {
		// Subtracts the header views to get the adapter row, e.g. one header and list position 3
		// give row 2; getSongPosition then maps that row to a song index.
		int currPosition = position - getListView().getHeaderViewsCount();
		int songPosition = songAdapter.getSongPosition(currPosition);
		
		songAdapter.setClickedPosition(songPosition);
		updateListHeight(songAdapter);
		
		// A tap on the current song only toggles pause and play, with no new message or animation.
		if (PlayerUtils.isCurrentSong(songAdapter.getSongs().get(songPosition)))
		{
			if (PlayerUtils.isPlaying())
			{
				PlayerUtils.pause();
			} else
			{
				PlayerUtils.play();
			}
			lastClickedPosition = currPosition;
		}
		else if (lastClickedPosition == currPosition
				&& PlayerUtils.isCurrentSong(songAdapter.getSongs().get(songPosition)))
		{
			// getChildAt counts from the first visible row, e.g. position 7 with first visible 5
			// reads child 2; when that child is null, the passed view is used instead.
			View v1 = l.getChildAt(position - l.getFirstVisiblePosition());
			if(null != v1)
			{
				v = v1;
			}
			AnimationHelper.startPlayAnimation(this, v, new HistoryClickAnimationListener(this));
		}
		// 往消息队列中插入播放消息
		else
		{
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = (KGSong) songAdapter.getItem(songPosition);
			msg.arg1 = songPosition;
			// Pending what = 2 messages are removed first, so a burst of taps plays only the last
			// song tapped.
			messageHandler.removeMessages(2);
			messageHandler.sendMessage(msg);
			
			View v1 = l.getChildAt(position - l.getFirstVisiblePosition());
			if(null != v1)
			{
				v = v1;
			}
			AnimationHelper.startPlayAnimation(this, v, new HistoryPlayAnimationListener(this,songPosition,currPosition));
			// Remembered so the next tap can be compared with this row; -1 means no row has been
			// tapped yet.
			lastClickedPosition = currPosition;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Inside a parent activity, every key goes to the parent and the parent's result is
		// returned.
		if (getParent() != null) {
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	final void clearHistory() {
		// Id 2 clears playlist 2 and any other id clears playlist 3, matching the lists loadSongs
		// queries.
		if (playlistId == 2L)
			PlaylistDao.clearPlaylist(this, 2L);
		else
			PlaylistDao.clearPlaylist(this, 3L);

		songAdapter.clearSongs();
		songIds = "";
		updateListHeight(songAdapter);
		listChanged = true;
		// refresh_history_num is also in this activity's own receiver filter, so this broadcast
		// reaches it too.
		sendBroadcast(new Intent("com.kugouhd.android.refresh_history_num"));
	}

	final void reloadSongs() {
		// loadSongs also rebuilds songIds, so the search extra stays in step with the adapter.
		songAdapter.clearSongs();
		songs = loadSongs();
		songAdapter.setSongs(songs);
		updateListHeight(songAdapter);
	}


	@Override
	public void onMenuItemClick(MenuItem item, int position, View anchorView) {
		// This song feeds most branches; some branches read the same row again themselves.
		KGSong song = (KGSong) songAdapter.getItem(position);

		EasyTraceTask.traceMenuClick(item.getItemId(), this, 0);
		
		switch (item.getItemId()) {
		// The database is updated first and then mirrored: remove at position and insert at 0, so
		// row 4 moves to 0 and rows 0 to 3 shift down one.
		case R.id.pop_menu_sorted_top:
			KGSong s = (KGSong) songAdapter.getItem(position);
			if (s != null) {

				// 拿到当前目标歌曲ID
				long songId = s.getId();

				PlaylistDao.moveToTop(this, PlaylistContract.CONTENT_URI,
						"kugou_songs",
						"locallist",
						-1L, songId);
				songAdapter.removeSong(position);
				songAdapter.insertSong(s, 0);
				updateListHeight(songAdapter);
				songAdapter.notifySortChanged();
			}
			break;
		case R.id.pop_menu_sorted_up:
			KGSong ss = (KGSong) songAdapter.getItem(position);
			KGSong so = (KGSong) songAdapter.getItem(position - 1);
			if (ss != null && so != null) {

				// 拿到当前目标歌曲ID
				long songId = ss.getId();
				long upsongId = so.getId();

				// Swaps with the row above, e.g. p = 3 in [A,B,C,D]: remove(3) gives [A,B,C],
				// insert C at 3 gives [A,B,C,C], remove(2) gives [A,B,C], and insert D at 2 gives
				// [A,B,D,C].
				PlaylistDao.swapSongs(this, PlaylistContract.CONTENT_URI,
						"kugou_songs",
						"locallist",
						-1L, songId, upsongId);
				songAdapter.removeSong(position);
				songAdapter.insertSong(so, position);
				songAdapter.removeSong(position - 1);
				songAdapter.insertSong(ss, position - 1);
				updateListHeight(songAdapter);
				songAdapter.notifySongMoved(position - 1, 1);
			}
			break;
		case R.id.pop_menu_sorted_down:
			KGSong si = (KGSong) songAdapter.getItem(position);
			KGSong sj = (KGSong) songAdapter.getItem(position + 1);
			if (si != null && sj != null) {

				// 拿到当前目标歌曲ID
				long songId = si.getId();
				long downsongId = sj.getId();

				// The same swap with the row below, e.g. p = 1 in [A,B,C,D] ends as [A,C,B,D].
				PlaylistDao.swapSongs(this, PlaylistContract.CONTENT_URI,
						"kugou_songs",
						"locallist",
						-1L, songId, downsongId);
				songAdapter.removeSong(position);
				songAdapter.insertSong(sj, position);
				songAdapter.removeSong(position + 1);
				songAdapter.insertSong(si, position + 1);
				updateListHeight(songAdapter);
				songAdapter.notifySongMoved(position + 1, 0);
			}
			break;
		case R.id.pop_menu_sorted_bottom:
			KGSong sl = (KGSong) songAdapter.getItem(position);
			if (sl != null) {

				// 拿到当前目标歌曲ID
				long songId = sl.getId();

				// The database moves the song last, and the adapter removes it and appends it to
				// match.
				PlaylistDao.moveToBottom(this, PlaylistContract.CONTENT_URI,
						"kugou_songs",
						"locallist",
						-1L, songId);
				songAdapter.removeSong(position);
				songAdapter.addSong(sl);
				updateListHeight(songAdapter);
				songAdapter.notifySortChanged();
			}
			break;
		case R.id.pop_rightmenu_play:
			PlayerUtils.playSong(getApplicationContext(), (KGSong) songAdapter.getItem(position),
					6);

			break;
		case R.id.pop_rightmenu_playlater:
			// The song is wrapped in a one-element array to hand it to the play-later animation
			// listener.
			final KGSong[] tempsong = new KGSong[1];
			tempsong[0] = song;
			AnimationHelper.startPlayLaterAnimation(this, anchorView, new HistoryPlayLaterAnimationListener(this, tempsong));
			break;
		case R.id.pop_rightmenu_addto:
			AppSettings.addToPlaylist(this, song, -1l);
			break;
		case R.id.pop_rightmenu_sendto:
			if (song != null)
				AppSettings.sendFile(this, song.getFilePath());
			break;
		case R.id.pop_rightmenu_delete:
			Intent acIntent = new Intent();
			Intent intent = getIntent();
			acIntent.putExtra("mTitle", intent.getStringExtra("title_key"));
			acIntent.putExtra("playlist", playlistId);
			KGSong s1 = (KGSong) songAdapter.getItem(position);
			// deleteSong receives 7 for recent play or 10 otherwise, plus an intent carrying the
			// title and playlist id.
			AppSettings.deleteSong(this, song, playlistId == 2L ? 7
					: 10, acIntent);
			break;

		case R.id.pop_rightmenu_info:
			AppSettings.showSongInfo(this, song);
			break;
		case R.id.pop_rightmenu_shareto:
			// The offline check comes before the network check, so offline mode always shows the
			// offline tip.
			if (!KugouApplicationHD.isOnlineMode())
				showMessageRes(R.string.offline_tips);
			else if (!AppSettings.isNetworkAvailable(getApplicationContext()))
				showMessageRes(R.string.no_network);
			else
			{
				KGSong sn = (KGSong) songAdapter.getItem(position);
				AppSettings.shareSong(this, sn.getDisplayName(), sn.getSingerName(), sn.getHashValue(), sn.getDuration());
			}
			break;
		case R.id.pop_rightmenu_download:
			KGSong ss1 = (KGSong) songAdapter.getItem(position);
			if (ss1 != null) {
				downloadSong(ss1, AppConfig.HISTORY_DOWNLOAD_SOURCE);
			}
			break;
		case R.id.pop_rightmenu_more:
			// A new dialog is built for each click and kept so onItemClick can dismiss it.
			moreDialog = new MoreMenuDialog(this);
			moreDialog.setOnItemClickListener(this);
			moreDialog.show();
			break;
		case R.id.pop_rightmenu_setring:
			startActivity(new Intent(this, DialogRingSettingActivity.class)
					.putExtra("song", (Parcelable) song));
			break;
		}
	}

	/**
	 * 播放历史的设置菜单
	 */
	public Menu buildInfoMenu() {
		Menu result = AppSettings.createMenu(this);
		result.add(0, R.id.pop_rightmenu_playlater, 0,
				R.string.pop_rightmenu_playlater).setIcon(
				R.drawable.audio_list_item_rightmenu_playlater);
		result.add(0, R.id.pop_rightmenu_addto, 0,
				R.string.pop_rightmenu_addto).setIcon(
				R.drawable.audio_list_item_rightmenu_addto);
		result.add(0, R.id.pop_rightmenu_sendto, 0,
				R.string.pop_rightmenu_sendto).setIcon(
				R.drawable.audio_list_item_rightmenu_sendto);
		result.add(0, R.id.pop_rightmenu_info, 0, R.string.pop_rightmenu_info)
				.setIcon(R.drawable.audio_list_item_rightmenu_info);
		return result;
	}

	/**
	 * 自定义设置菜单
	 */
	public Menu buildSetRingMenu() {
		// Passed to the adapter in onCreate together with buildDownloadMenu; their item ids are
		// handled in onMenuItemClick.
		Menu result = AppSettings.createMenu(this);
		result.add(0, R.id.pop_rightmenu_playlater, 0,
				R.string.pop_rightmenu_playlater).setIcon(
				R.drawable.audio_list_item_rightmenu_playlater);
		result.add(0, R.id.pop_rightmenu_addto, 0,
				R.string.pop_rightmenu_addto).setIcon(
				R.drawable.audio_list_item_rightmenu_addto);
		result.add(0, R.id.pop_rightmenu_setring, 0,
				R.string.pop_rightmenu_setring).setIcon(
				R.drawable.audio_list_item_rightmenu_setring);
		result.add(0, R.id.pop_rightmenu_delete, 0,
				R.string.pop_rightmenu_delete).setIcon(
				R.drawable.audio_list_item_rightmenu_delete);
		return result;
	}

	/**
	 * 点击设置菜单
	 */
	public Menu buildDownloadMenu() {
		Menu result = AppSettings.createMenu(this);
		result.add(0, R.id.pop_rightmenu_playlater, 0,
				R.string.pop_rightmenu_playlater).setIcon(
				R.drawable.audio_list_item_rightmenu_playlater);
		result.add(0, R.id.pop_rightmenu_addto, 0,
				R.string.pop_rightmenu_addto).setIcon(
				R.drawable.audio_list_item_rightmenu_addto);
		result.add(0, R.id.pop_rightmenu_download, 0,
				R.string.pop_rightmenu_download).setIcon(
				R.drawable.audio_list_item_rightmenu_down);
		result.add(0, R.id.pop_rightmenu_delete, 0,
				R.string.pop_rightmenu_delete).setIcon(
				R.drawable.audio_list_item_rightmenu_delete);
		return result;
	}

	@Override
	protected boolean hasMenuButton() {
		// Only the recent-play list shows the menu button, whose item 9 clears it.
		return playlistId == 2L;
	}

	@Override
	protected void doSearch() {
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	DataSetObserver songListObserver = new HistoryListDataObserver(this);

	@Override
	protected void onNavigationClick(View v) {
		// 跳转到搜索页面
		if (songAdapter != null) {
			Intent i = new Intent(HistoryListActivity.this,
					SearchPlayListsActivity.class);
			// The search screen gets the adapter's current songs together with songIds and the
			// playlist id.
			i.putParcelableArrayListExtra("songList", songAdapter.getSongs());
			i.putExtra("include_id", songIds);
			Intent intent = getIntent();
			i.putExtra("title_key", intent.getStringExtra("title_key"));
			i.putExtra("playlistid", playlistId);
			startActivity(i);
		}
	}

	private void openEditMode() {
		if (songAdapter != null) {
			Intent editIntent = new Intent(HistoryListActivity.this,
					EditModeListActivity.class);
			Intent intent = getIntent();
			editIntent.putExtra("mTitle", intent.getStringExtra("title_key"));
			// The edit screen receives songs through the shared static editModeSongs, which is
			// cleared first so it holds only this list; from_type is 5 for recent play and 7
			// otherwise.
			KugouApplicationHD.editModeSongs.clear();
			KugouApplicationHD.editModeSongs.addAll(songAdapter.getSongs());
			editIntent.putExtra("playlist", playlistId);
			editIntent
					.putExtra(
							"from_type",
							playlistId == 2L ? 5
									: 7);
			// Passes the scroll state: the first visible index and the top offset of the first
			// child, with the offset left out when no child exists.
			int i = getListView().getFirstVisiblePosition();
			View v = getListView().getChildAt(0);
			int top = (v == null) ? 0 : v.getTop();
			editIntent.putExtra("currentPos", i);
			if (v != null) {
				editIntent.putExtra("currentPosOffset", top);
			}
			editIntent.putExtra("source_key", 0);

			startActivity(editIntent);

		}
	}

	final ArrayList loadSongs() {
		ArrayList songs = new ArrayList();
		songIds = "";
		// Recent play returns the 50 newest songs by modified_date; the other list returns 200 by
		// _id, descending.
		if (playlistId == 2L)
			songs = PlaylistDao.querySongs(this, 2L,
					"modified_date", "desc", 50);
		else
			songs = PlaylistDao.querySongs(this, 3L,
					"_id", "desc", 200);

		// Joins the ids with trailing commas and then trims the last one, e.g. ids 5 and 9 give
		// "5,9," and then "5,9".
		if (songs != null && songs.size() > 0) {
			for (KGSong k : (ArrayList<KGSong>) songs) {
				songIds += k.getId() + ",";
			}
			if (!TextUtils.isEmpty(songIds))
				songIds = songIds.substring(0, songIds.length() - 1);
		}
		return songs;
	}

	@Override
	protected synchronized void onQueryChanged(String query) {
		// Keeps adapter songs whose search title or singer contains the query; an empty query
		// shows an empty result. super runs after the results are shown.
		ArrayList result = new ArrayList();
		if (!TextUtils.isEmpty(query)) {
			for (KGSong song : songAdapter.getSongs()) {
				if (song.getTitleForSearch().contains(query)
						|| song.getSingerForSearch().contains(query)) {
					result.add(song);
				}
			}
			showResults(result);
		} else
			showResults(result);
		super.onQueryChanged(query);
	}

	@Override
	protected void onSongItemClick(AdapterView l, View v, int position, long id,
			KGSong song) {
		// Search-result clicks toggle the current song like row taps; any other song is queued on
		// the handler and also played directly with its source type, then search_over is
		// broadcast.
		if (PlayerUtils.isCurrentSong(song)) {
			if (PlayerUtils.isPlaying()) {
				PlayerUtils.pause();
			} else {
				PlayerUtils.play();
			}
		}
		// 往消息队列中插入播放消息
		else {
			messageHandler.removeMessages(2);

			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = song;
			msg.arg1 = position;
			messageHandler.sendMessage(msg);
			
			PlayerUtils.playSong(getApplicationContext(), song,
					song.getSourceType());
			sendBroadcast(new Intent("com.kugouhd.android.search_over"));
		}
	}

	@Override
	protected void refreshSkin() {
		
	}

	@Override
	public void onClick(View v) {
		EasyTraceTask.traceViewClick(v.getId(), this, 0);
		switch (v.getId()) {
		case R.id.list_common_bar_header_randomplay:
			stopSearching();
			// Picks a random start index from the songs (0 when there are none), plays the array
			// from there and scrolls the list to it.
			KGSong[] randomSongs = songAdapter.getSongArray();
			if (null != randomSongs ) {
				Random r = new Random();
				int rand;
				if (randomSongs.length == 0) {
					rand = 0;
				} else
					rand = r.nextInt(randomSongs.length);
				PlayerUtils.playSongs(HistoryListActivity.this, randomSongs, rand, false);
				getListView().setSelection(rand);
			}
			break;
		case R.id.list_common_bar_header_search:
			toggleSearching();
			break;
		case R.id.list_common_bar_header_editmode:
			stopSearching();
			openEditMode();
			break;
		default:
			// Clicks on any other view are ignored.
			return;
		}
	}

	/**
	 * Its pending messages are removed in onDestroyHistoryListActivity.
	 */
	Handler uiHandler = new HistoryUiHandler(this);
	
	private int lastClickedPosition = -1;
	/**
	 * A final int with a constant value is a compile-time constant, so onCreate can read it
	 * although it is declared further down.
	 */
	private final int defaultPlaylistId = 2;
	
    /**
     * The activity's own setup runs before Kiwi.onCreate; onPause and onStop below call super
     * directly before Kiwi.
     */
    public void onCreate(Bundle savedInstance)
    {
        onCreateHistoryListActivity(savedInstance);
        Kiwi.onCreate(this, true);
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Kiwi gets the result first; super runs only when Kiwi reports it was not handled.
    	if (!Kiwi.onActivityResult(this, requestCode, resultCode, data))
    	{
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }

    public Dialog onCreateDialog(int id)
    {
    	// Kiwi's dialog is used when it returns one; otherwise the superclass builds it.
    	Dialog result = Kiwi.onCreateDialog(this, id);
    	return result != null ? result : super.onCreateDialog(id);
    }

    @Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog result = Kiwi.onCreateDialog(this, id);
		return result != null ? result : super.onCreateDialog(id, args);
	}

    public void onDestroy()
    {
    	onDestroyHistoryListActivity();
    	Kiwi.onDestroy(this);
    }

    public void onPause()
    {
        super.onPause();
    	Kiwi.onPause(this);
    }

    public void onResume()
    {
    	onResumeHistoryListActivity();
    	Kiwi.onResume(this);
    }

    @Override
	public void onStart()
	{
    	onStartHistoryListActivity();
    	Kiwi.onStart(this);
    }

    public void onStop()
    {
        super.onStop();
        Kiwi.onStop(this);
    }
}
