/*
 * Shows the user's playlists in a grid with two tabs: tab 0 holds playlists from the local
 * database and tab 1 holds cloud playlists, which need a logged-in user. On creation it registers
 * one broadcast receiver for playlist-related actions and posts start-up messages to two handlers
 * running on the background looper. syncCloudPlaylists compares the server's version numbers with
 * the stored ones, rewrites the stored cloud rows, caches each list's song response by row id and
 * then starts a background service. The static flag CloudSyncPrefs.specialLoaded is set when a
 * sync starts and stays set after a sync that fetched lists; while it is set, cloud create, rename
 * and delete are refused. Both adapters work on the one field playlists, which the refresh methods
 * replace and openPlaylist indexes.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.amazon.android.Kiwi;
import com.zaltatro.cloud.protocol.CloudPlaylistListRequest;
import com.zaltatro.cloud.protocol.CloudPlaylistItem;
import com.zaltatro.cloud.protocol.CloudPlaylistListResponse;
import com.zaltatro.cloud.protocol.CloudSongListRequest;
import com.zaltatro.cloud.protocol.CloudSongListResponse;
import com.zaltatro.cloud.protocol.CloudVersionItem;
import com.zaltatro.cloud.protocol.CloudVersionRequest;
import com.zaltatro.cloud.protocol.CloudVersionResponse;
import com.zaltatro.framework.statistics.event.ClickEvent;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.ContextMenuCallback;
import com.zaltatro.playerHD.adapter.PlaylistAdapter;
import com.zaltatro.playerHD.task.LoginCallback;
import com.zaltatro.playerHD.task.LoginTask;
import com.zaltatro.playerHD.db.PlaylistContract;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.entity.PlaylistQuery;
import com.zaltatro.framework.service.KGTempService;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.CloudSyncPrefs;
import com.zaltatro.playerHD.utils.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;

public class MyPlayListActivity extends BaseCommonTitleBarActivity implements ContextMenuCallback {
	/**
	 * Adapter for the cloud tab. It is built on the same list as localAdapter and gets its own
	 * data in refreshNetList.
	 */
	PlaylistAdapter netAdapter;
	/**
	 * Grid position of the item whose context menu was last used. It is -1 until onMenuItemClick
	 * sets it, and dialog 2 reads it.
	 */
	int selectedIndex = -1;
	/**
	 * Static, so the chosen tab (0 local, 1 cloud) outlives this instance; initViews restores it
	 * through switchTab.
	 */
	static int tabIndex = 0;
	/**
	 * Set to true in onCreate only when a user id is already present.
	 */
	boolean loggedIn;

	private Button loginButton;
	private GridView gridView;
	private PlaylistAdapter localAdapter;
	/**
	 * The list the grid is showing now. openPlaylist indexes it by grid position, so it must be
	 * the same list the current adapter holds.
	 */
	private ArrayList playlists;
	
	/**
	 * Assigned only when dialog id 3 is created.
	 */
	ProgressDialog progressDialog;
	private LocalPlaylistHandler localHandler;
	NetPlaylistHandler netHandler;

	
	private View.OnClickListener addClickListener = new AddClickListener(
			this);

	private BroadcastReceiver updateReceiver = new PlaylistUpdateReceiver(this);

	public Handler uiHandler = new MyPlayListUiHandler(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(
			this);

	private View.OnClickListener adapterClickListener = new AdapterClickListener(
			this);

	private View.OnClickListener tabClickListener = new TabClickListener(this);
	private View.OnClickListener loginButtonListener = new LoginClickListener2(this);
	/**
	 * Callback of the login task
	 */
	private LoginCallback syncCallback = new CloudLoginCallback(this);

	/**
	 * The order matters: the layout and views come first, so switchTab has a grid and adapters to
	 * work on. The receiver is registered before the handlers post work. The net handler always
	 * gets message 6 and gets message 1 only for a known user; the local handler always gets
	 * message 1.
	 */
	protected void onCreateMyPlayListActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myplaylist_activity);
		initViews();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kugouhd.android.update_playlist");
		filter.addAction("com.kugouhd.android.delete_single_local_playlist");
		filter.addAction("com.kugouhd.android.user_login_success");
		filter.addAction("com.kugouhd.android.scan_over");
		filter.addAction("com.kugouhd.android.delete_audio_over");
		filter.addAction("com.kugouhd.android.remove_audio");
		filter.addAction("com.kugouhd.android.action.download_list_refresh");
		filter.addAction("com.kugouhd.android.user_logout");
		filter.addAction("com.kugouhd.android.add_local_fav_success");
		filter.addAction("com.kugouhd.android.add_net_fav_success");
		filter.addAction("com.kugouhd.android.update_playlist_audio");
		filter.addAction("com.kugouhd.android.cloud_music_delete_success");
		filter.addAction("com.kugouhd.android.cloud_music_saved");
		filter.addAction("com.kugouhd.android.refresh_history_num");
		filter.addAction("com.kugouhd.android.refresh_my_fav_num");
		filter.addAction("com.kugouhd.android.refresh_netplay_num");
		filter.addAction("com.kugouhd.android.action.download_complete");
		// Paired with unregisterReceiver in onDestroyMyPlayListActivity. The two must stay
		// matched, or the receiver outlives the activity.
		this.registerReceiver(updateReceiver, filter);

		netHandler = new NetPlaylistHandler(this, getBackgroundLooper());
		// Removing any pending 6 before sending keeps at most one copy of that message in the
		// queue.
		netHandler.removeMessages(6);
		netHandler.sendEmptyMessage(6);
		if (KugouApplicationHD.userId != 0) {
			loggedIn = true;
			netHandler.sendEmptyMessage(1);
		}
		localHandler = new LocalPlaylistHandler(this, getBackgroundLooper());
		localHandler.sendEmptyMessage(1);
	}
	
	/**
	 * super.onDestroy runs before the receiver is removed; onDestroy calls this before the Kiwi
	 * hook.
	 */
	protected void onDestroyMyPlayListActivity() {
		super.onDestroy();
		this.unregisterReceiver(updateReceiver);
	}

	/**
	 * switchTab has to come after the grid and both adapters exist, because it refreshes the list
	 * and sets an adapter on the grid.
	 */
	private void initViews() {
		this.findViewById(R.id.myplaylist_tab_local_group).setOnClickListener(
				tabClickListener);
		this.findViewById(R.id.myplaylist_tab_net_group).setOnClickListener(
				tabClickListener);
		this.findViewById(R.id.common_title_bar_container).setVisibility(
				View.GONE);

		this.gridView = (GridView) this.findViewById(R.id.list);

		// The column count is the first entry of an integer-array resource, so it can vary with
		// the resource configuration.
		gridView.setNumColumns(this.getResources().getIntArray(
				R.array.myplaylist_tab_count)[0]);

		this.playlists = new ArrayList();

		this.localAdapter = new PlaylistAdapter(this, this.playlists, this,
				adapterClickListener);
		
		this.netAdapter = new PlaylistAdapter(this, this.playlists, this,
				adapterClickListener);
		
		gridView.setOnItemClickListener(itemClickListener);

		this.switchTab(tabIndex);

		this.loginButton = (Button) findViewById(R.id.btn_login);
		this.loginButton.setOnClickListener(this.loginButtonListener);
	}

	/**
	 * Asks the DAO for playlists of type 1 and falls back to a new list when it gets null or an
	 * empty result. It then appends a create entry with id -1, which openPlaylist treats as a
	 * request to create. Example: two stored playlists give three items, and the create entry sits
	 * at index 2.
	 */
	private ArrayList loadLocalPlaylists() {
		ArrayList localPlaylists = PlaylistDao.getPlaylistsWithCount(this, 1);
        if((localPlaylists == null) || (localPlaylists.size() <= 0)) {
        	localPlaylists = new ArrayList();
        }
        Playlist createPlaylist = new Playlist();
        createPlaylist.setId(-1);
        createPlaylist.setName("创建本地列表");
        localPlaylists.add(createPlaylist);
        return localPlaylists;
	}

	/**
	 * Id 2 builds a delete confirmation for the item at selectedIndex in the current tab's
	 * adapter. Id 3 builds a waiting dialog and keeps it in progressDialog. Any other id goes to
	 * the superclass. Both dialogs use the parent activity as their context.
	 */
	protected Dialog onCreateDialogMyPlayListActivity(int id) {
		Dialog dialog = null;
		switch (id) {
		case 2:
			PlaylistAdapter adapter = tabIndex == 0 ? localAdapter : netAdapter;
			// selectedIndex must already have been set by onMenuItemClick before showDialog(2) is
			// called.
			Playlist playlist = (Playlist) adapter.getItem(this.selectedIndex);
			DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog(this.getParent(),
					new DeletePlaylistListener(this, adapter));
			deleteDialog.setTitleText(getString(R.string.menu_delete_list));
			deleteDialog.setMessageText(
					getString(R.string.dialog_remove_local_playlist_question,
							new Object[] { playlist.getName() }));
			dialog = deleteDialog;
			break;
		case 3:
			progressDialog = new ProgressDialog(this.getParent());
			progressDialog.setMessage(getString(R.string.waiting));
			dialog = progressDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Acts only on tab 0, so the shared list is never swapped while the cloud tab is showing. The
	 * adapter is set on the grid again each time, because the grid may be holding the other
	 * adapter.
	 */
	final void refreshLocalList() {
		if(tabIndex == 0) {
			this.playlists = loadLocalPlaylists();
			if(playlists != null) {
				this.localAdapter.setData(playlists);
				gridView.setAdapter(localAdapter);
				localAdapter.notifyDataSetChanged();
			}
		}
		
	}

	/**
	 * Acts only on tab 1. If loadNetPlaylists returns null, the adapter and the grid keep their
	 * previous data.
	 */
	final void refreshNetList() {
		if(tabIndex == 1) {
			this.playlists = loadNetPlaylists();
			if(playlists != null) {
				this.netAdapter.setData(playlists);
				gridView.setAdapter(netAdapter);
				netAdapter.notifyDataSetChanged();	
			}
		}
	}

	/**
	 * Used by local delete. The id -1 create entry is skipped; any other playlist opens the
	 * settings dialog with mode 6 and the playlist's id and name.
	 */
	private void notifyPlaylistUpdated(long playlistId, String playlistName) {
		if (playlistId != -1)
		AppSettings.showPlaylistDialog(this, 6,  -1, playlistId, playlistName);
	}


	/**
	 * Does nothing unless the user is logged in and the cloud tab is the current tab; it then
	 * hides the login view and shows the grid.
	 */
	void showNetPlaylists(boolean loggedIn) {
		if ((loggedIn) && (tabIndex == 1)) {
			this.refreshNetList();
			this.findViewById(R.id.myplaylist_activity_net_loginview)
					.setVisibility(View.GONE);
			this.gridView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With no stored cloud lists the grid shows only the create entry. While specialLoaded is set, counts come from the cached
	 * song responses keyed by local row id, and lists without a cache entry keep their stored
	 * count. A create entry with id -1 is appended last.
	 */
	private ArrayList loadNetPlaylists() {
		// Returns null when the DAO returns null, and refreshNetList takes that to mean there is
		// nothing new to show.
		ArrayList localPlaylists = PlaylistDao.getCloudPlaylists(this);
		if (localPlaylists != null) {
			ArrayList bakList = new ArrayList(localPlaylists.size());
			Iterator it = localPlaylists.iterator();
			while (it.hasNext()) {
				Playlist playlist = (Playlist) it.next();
				if (CloudSyncPrefs.specialLoaded) {
					CloudSongListResponse csl = (CloudSongListResponse) KugouApplicationHD.cloudSongCache
							.get(new Integer(playlist.getId()));
					if (csl != null)
						playlist.setCount(csl.getSongs().size());
				}
				bakList.add(playlist);
			}
			Playlist createPlaylist = new Playlist();
			createPlaylist.setId(-1);
			// Same role as the local create entry: id -1 sends a tap to the create flow.
			createPlaylist.setName("\u521B\u5EFA\u7F51\u7EDC\u5217\u8868");
			bakList.add(createPlaylist);
			return bakList;
		} else {
			return null;
		}
	}
	
	/**
	 * Makes blocking server requests and database writes, so it belongs on a background thread. It
	 * returns true whenever the version request comes back with status 144, even if a later list
	 * request fails, and false otherwise. The version check leads to one of three paths: a full
	 * rebuild when the global version changed, a partial refresh when only some list versions
	 * differ, or an up-to-date tip.
	 */
	boolean syncCloudPlaylists(boolean showTips) {
		int nversion;
		boolean successed;
		// The flag is raised before any request, so the UI refuses cloud edits while the sync is
		// running. Every path that ends without new list data lowers it again.
		CloudSyncPrefs.specialLoaded = true;
		CloudVersionResponse cvr = new CloudVersionRequest(KugouApplicationHD.userId, AppSettings.getDeviceId(this), AppSettings.getVersionCode((Context) this)).request();
		if((cvr != null) && (cvr.getStatus() == 144)) {
			KugouApplicationHD.cloudVersionChecked = true;
			int oversion = CloudSyncPrefs.getVersion(this.getApplicationContext());
			nversion = cvr.getVersion();
			DebugLog.log("MyPlayListActivity", "oldVersion : " + oversion + " newVersion : " + nversion);
			// Full rebuild: every stored playlist of type 2 is deleted and the new version number
			// is stored, then the whole playlist set is requested again.
			if(nversion != oversion) {
				sendSyncMessage(showTips, R.string.cloud_music_syncing);
				ArrayList cloudList = PlaylistDao.getPlaylistsWithCount(this, 2);
				Iterator it = cloudList.iterator();
				while(it.hasNext()) {
					Playlist p = (Playlist)it.next();
					PlaylistDao.deletePlaylist((Context) this, (long) p.getId());
				}
				CloudSyncPrefs.setVersion(this.getApplicationContext(), nversion);
				CloudPlaylistListResponse listResponse = new CloudPlaylistListRequest(KugouApplicationHD.userId, cvr.getVersion(), 0).request();
				if((listResponse != null) && (listResponse.getStatus() == 144)) {
					ArrayList cpl = listResponse.getPlaylists();
					int count = cpl.size();
					
					if(count > 0) {
						for(int i = 0; i < count; i++) {
							Playlist item = ((CloudPlaylistItem)cpl.get(i)).getPlaylist();
							// Looks up a remaining row with the same list_id. Example: if list_id
							// 57 is still at row 12, the item takes id 12 and that row is updated.
							// If it is not found, -1 comes back, the item is inserted, and
							// insertPlaylist writes the new row id into it.
							int id = updateBackVisibility(item.getListId());
							if(id > 0) {
								item.setId(id);
								updatePlaylist(item);
							} else {
								insertPlaylist(item);
							}
							// Must come after the insert or update, because the cache key is
							// item.getId(), which only then holds the row id.
							int creSize = loadCloudSongCount(item.getListId(), item.getVersion(), item.getId());
							item.setCount(creSize);
						}
						
						// Started only when at least one playlist came back; an empty answer
						// lowers the flag instead.
						Intent cloudIntent = new Intent("com.zaltatro.android.service.intent.cloud");
						cloudIntent.setClass(this, KGTempService.class);
						this.startService(cloudIntent);
					} else {
						CloudSyncPrefs.specialLoaded = false;
					}
				} else {
					CloudSyncPrefs.specialLoaded = false;
				}
			} else {
				// Same global version: each list's version is compared with the stored one.
				// getIdAndVersion returns the row id at [0] and the version at [1], and the loop
				// stops at the first mismatch.
				Iterator it = cvr.getVersionItems().iterator();
				boolean needRefresh = false;
				while(it.hasNext()) {
					CloudVersionItem item = (CloudVersionItem)it.next();
					int id = item.getListId();
					int version = item.getVersion();
					int cachedVersion = PlaylistDao.getIdAndVersion(this, id)[1];
					if(cachedVersion != version) {
						needRefresh = true;
						break;
					}
				}
				if(needRefresh) {
					sendSyncMessage(showTips, R.string.cloud_music_syncing);
					CloudPlaylistListResponse listResponse = new CloudPlaylistListRequest(KugouApplicationHD.userId, cvr.getVersion(), 0).request();
					if((listResponse != null) && (listResponse.getStatus() == 144)) {
						ArrayList playlistList = listResponse.getPlaylists();
						int count = playlistList.size();
			            for(int i = 0; i < count; i++) {
			            	Playlist item = ((CloudPlaylistItem)playlistList.get(i)).getPlaylist();
			            	// Only lists whose stored version differs are touched. Example: stored
			            	// {12, 3} and server version 4, so row 12's songs are cleared, the row
			            	// is updated under id 12, and its songs are fetched again. When no row
			            	// exists (id not above 0), the list is inserted.
			            	int list_id_version[] = PlaylistDao.getIdAndVersion(this, item.getListId());
			            	if(list_id_version[1] != item.getVersion()) {
			            		DebugLog.log("MyPlayListActivity", "oversion : " + list_id_version[1] + " nversion : " + item.getVersion() + " id : " + list_id_version[0]);
			            		if(list_id_version[0] > 0) {
			            			PlaylistDao.clearPlaylist((Context) this, (long) list_id_version[0]);
			            			item.setId(list_id_version[0]);
			            			updatePlaylist(item);
			            		} else {
			            			insertPlaylist(item);
			            		}
			            		
			            		int creSize = loadCloudSongCount(item.getListId(), item.getVersion(), item.getId());
							    item.setCount(creSize);
			            	}
			            }
			            // Started whenever the list request succeeded, even if no list needed a
			            // change.
			            Intent cloudIntent = new Intent("com.zaltatro.android.service.intent.cloud");
						cloudIntent.setClass(this, KGTempService.class);
						this.startService(cloudIntent);
					} else {
						CloudSyncPrefs.specialLoaded = false;
					}
				} else {
					// Nothing changed, so the user gets the up-to-date tip (when tips are on) and
					// the flag is lowered.
					sendSyncMessage(showTips, R.string.cloud_music_syncing_up2date);
					CloudSyncPrefs.specialLoaded = false;
				}
			}
			successed = true;
		} else {
			CloudSyncPrefs.specialLoaded = false;
			successed = false;
		}
		return successed;
	}

	/**
	 * Posts message 14 with the string resource in arg1 to uiHandler, so the text is shown on the
	 * UI thread. Does nothing when showTips is false.
	 */
	private void sendSyncMessage(boolean showTips, int stringId) {
		if(showTips) {
			Message msg = this.uiHandler.obtainMessage(14);
			msg.arg1 = stringId;
			this.uiHandler.sendMessage(msg);
		}
		
	}

	/**
	 * Returns the song count for one cloud list, or 0 when the request fails; a failure leaves the
	 * cache as it was. On success the whole response is cached under playlistId, where
	 * loadNetPlaylists reads it.
	 */
	private int loadCloudSongCount(int listId, int version, int playlistId) {
		CloudSongListResponse csl = new CloudSongListRequest(KugouApplicationHD.userId, listId, version, 0).request();
		int result = 0;
		if((csl != null) && (csl.getStatus() == 144)) {
			result = csl.getSongs().size();
			KugouApplicationHD.cloudSongCache.put(new Integer(playlistId), csl);
		}
		return result;
	}


	/**
	 * Writes a row with create_type 2 and the item's own type. The row id is parsed from the
	 * returned URI and written back into the item, so callers can key the cache by it. Returns -1
	 * for a null item or a null URI.
	 */
	private long insertPlaylist(Playlist item) {
		long result = -1;
        if(item != null) {
        	ContentValues values = new ContentValues();
        	values.put("list_id", item.getListId());
        	values.put("weight", item.getSortIndex());
        	values.put("name", item.getName());
        	values.put("version", item.getVersion());
        	values.put("type", item.getType());
        	values.put("create_type", 2);
        	Uri uri = this.getContentResolver().insert(PlaylistContract.CONTENT_URI, values);
        	if(uri != null) {
        		result = ContentUris.parseId(uri);
        		item.setId((int)result);
        	}
        }
        return result;
	}

	/**
	 * Unlike insertPlaylist, type is always written as 2. The row is chosen by the item's id, and
	 * the result is the count of updated rows, or -1 for a null item.
	 */
	private int updatePlaylist(Playlist item) {
		int result = -1;
        if(item != null) {
        	ContentValues values = new ContentValues();
        	values.put("list_id", item.getListId());
        	values.put("weight", item.getSortIndex());
        	values.put("name", item.getName());
        	values.put("version", item.getVersion());
        	values.put("type", 2);
        	values.put("create_type", 2);
        	result = this.getContentResolver().update(ContentUris.withAppendedId(PlaylistContract.CONTENT_URI, item.getId()), values, null, null);
        }
        return result;
	}


	/**
	 * Returns the _id of the first row whose list_id matches, or -1 when the cursor is null, empty
	 * or cannot move to its first row.
	 */
	private int updateBackVisibility(int list_id) {
		StringBuilder sb = new StringBuilder();
        sb.append("list_id");
        sb.append("=");
        sb.append(list_id);
		Cursor resultCursor = this.getContentResolver().query(PlaylistContract.CONTENT_URI, new String[]{ "_id"}, sb.toString(), null, null);
		int id = -1;
		if(resultCursor != null) {
			if(resultCursor.getCount() > 0) {
				if(resultCursor.moveToFirst()) {
					id = resultCursor.getInt(0);
				}
			}
			// The cursor is closed whenever it is non-null, whatever the row count.
			resultCursor.close();
		}
		return id;
	}


	@Override
	protected boolean hasMenuButton() {
		return false;	
	}
	
	protected void onRefresh()
	{
		// no base screen of this one refreshes anything
	}

	/**
	 * whichItem is a grid position and indexes playlists, so that list must match what the grid
	 * shows. Id -1 starts the create flow. On tab 0 the audio list opens with the row's content
	 * URI and its stored count; on tab 1 the cloud list screen opens with the row id and name.
	 */
	final void openPlaylist(int whichItem) {
		Playlist playlist = (Playlist) playlists.get(whichItem);
		if (playlist != null) {
             if (playlist.getId() == -1) {
				this.onAddPlaylistClicked();
			} else {
				if (tabIndex == 0) {
					Intent intent = new Intent(this.getBaseContext(),
							AudioListActivity.class);
					intent.putExtra("activity_index_key", 15);
					intent.setData(ContentUris
							.withAppendedId(PlaylistContract.CONTENT_URI, playlist.getId()));
					intent.putExtra("audio_count", playlist.getCount());
					intent.putExtra("title_key", playlist.getName());
					intent.putExtra("start_activity_mode", 1);
					this.startActivity(intent);
				} else {
					Intent intent = new Intent(this.getBaseContext(),
							CloudMusicListActivity.class);
					intent.putExtra("activity_index_key", 19);
					intent.putExtra("title_key", playlist.getName());
					intent.putExtra("playlist_id", playlist.getId());
					intent.putExtra("playlist_name", playlist.getName());
					intent.putExtra("start_activity_mode", 1);
					this.startActivity(intent);
				}

			}
		}
	}

	/**
	 * Stores the static tab index first, because both refresh methods and later handlers check it.
	 * On the cloud tab the list is refreshed even with no user, then the login view replaces the
	 * grid when the user id is 0.
	 */
	final void switchTab(int index) {
		tabIndex = index;
		if (tabIndex ==0) {
			refreshLocalList();
			this.findViewById(R.id.myplaylist_tab_local_indicator)
					.setVisibility(View.VISIBLE);
			this.findViewById(R.id.myplaylist_tab_net_indicator)
					.setVisibility(View.INVISIBLE);
			this.findViewById(R.id.myplaylist_activity_net_loginview)
					.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		} else {
			refreshNetList();
			this.findViewById(R.id.myplaylist_tab_local_indicator)
					.setVisibility(View.INVISIBLE);
			this.findViewById(R.id.myplaylist_tab_net_indicator)
					.setVisibility(View.VISIBLE);
			if (KugouApplicationHD.userId != 0) {
				showNetList();
			} else
				this.showNetLoginView();
		}
	}
	
	/**
	 * Shows the login view and hides the grid.
	 */
	final void showNetLoginView() {
		this.findViewById(R.id.myplaylist_activity_net_loginview)
				.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
	}

	private void showNetList() {
		this.findViewById(R.id.myplaylist_activity_net_loginview)
				.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
	}

	/**
	 * A local list can always be created. A cloud list is refused with an updating message while a
	 * sync's flag is set.
	 */
	void onAddPlaylistClicked() {
		if (tabIndex == 0) {
			openCreateLocalPlaylist();
		} else if (CloudSyncPrefs.specialLoaded) {
			showMessageRes(R.string.cloud_music_updating);
			return;
		} else {
			openCreateCloudPlaylist();
		}
		return;
	}

	private void openCreateLocalPlaylist() {
		Intent i = new Intent(this, CreatePlaylistActivity.class);
		i.putExtra("start_activity_mode", 0);
		startActivity(i);
	}

	/**
	 * Checks the flag again, then online mode, then network access, and shows a matching message
	 * for the first check that fails. Only when all pass does it open the create screen with
	 * playlist_type 2.
	 */
	private void openCreateCloudPlaylist() {
		if (CloudSyncPrefs.specialLoaded) {
			showMessageRes(R.string.cloud_music_updating);
		} else {
			if (KugouApplicationHD.isOnlineMode()) {
				if (AppSettings.isNetworkAvailable(this)) {
					Intent intent = new Intent(this,
							CreatePlaylistActivity.class);
					intent.putExtra("playlist_type", 2);
					intent.putExtra("start_activity_mode", 0);
					startActivity(intent);
				} else {
					showMessageRes(R.string.no_network);
					return;
				}
			} else {
				showMessageRes(R.string.offline_tips);
				return;
			}
		}
	}

	/**
	 * Checks run in order: a restricted app that is not unlocked opens the forbidden screen with
	 * type 2; offline mode or no network shows a tip. Otherwise the saved account is read, and an
	 * empty username or password ends the call with no message.
	 */
	public void loginWithSavedAccount() {
		DebugLog.log("myplaylist", "t1:" + System.currentTimeMillis());
		if ((KugouApplicationHD.restricted) && (!KugouApplicationHD.unlocked)) {
			Intent intent = new Intent(this.getBaseContext(), ForbiddenActivity.class).putExtra(
					"forbidden_type", 2);
			startActivity(intent);
			return;
		}
		if (!KugouApplicationHD.isOnlineMode()) {
			showMessageRes(R.string.offline_tips);
		} else if (!AppSettings.isNetworkAvailable(this)) {
			showMessageRes(R.string.no_network);
			return;
		} else {
			String username = AppSettings.getSavedAccount(this).getUserName();
			String pwd = AppSettings.getSavedAccount(this).getPassword();
			if ((username.length() == 0) || (pwd.length() == 0))
				return;
			else {
				fetchUserPlaylists(username, pwd);
				return;
			}
		}
	}

	private void fetchUserPlaylists(String username, String pwd) {
		PlaylistQuery query = new PlaylistQuery();
		query.setPassword(pwd);
		query.setUserName(username);
		requestPlaylists(username, pwd, this);
	}
	/**
	 * The login result arrives through syncCallback; this method returns as soon as the task has
	 * been started.
	 */
	private void requestPlaylists(String userName, String passwd, Context context) {
		LoginTask task = new LoginTask();
		task.setCallback(this.syncCallback);
		task.login(userName,passwd,context);
		DebugLog.log("myplaylist", "t2:" + System.currentTimeMillis());
	}

	/**
	 * selectedIndex is stored before any dialog is shown, because dialog 2 reads it. The click is
	 * reported with 0 for local and 1 for cloud. Rename is always allowed locally and allowed on
	 * the cloud tab only when the flag is clear, and cloud edits also carry playlist_type 2.
	 * Delete on the cloud tab shows confirmation dialog 2; locally it goes through
	 * notifyPlaylistUpdated.
	 */
	@Override
	public void onMenuItemClick(MenuItem item, int menuIndex, View v) {
		PlaylistAdapter adapter = (tabIndex == 0) ? localAdapter : netAdapter;
		Playlist playlist = (Playlist) adapter.getItem(menuIndex);
		selectedIndex = menuIndex;
		if(tabIndex == 0) {
			ClickEvent.report(item.getItemId(), this, 0);
		} else {
			ClickEvent.report(item.getItemId(), this, 1);
		}
		switch (item.getItemId()) {
		case R.id.pop_rightmenu_rename: 
			{
	            if((tabIndex != 1) || !CloudSyncPrefs.specialLoaded) {
	            	Intent intent = new Intent(this.getApplicationContext(), CreatePlaylistActivity.class);
	            	intent.setAction("com.kugouhd.android.EDIT");
	            	intent.putExtra("playlist", playlist.getName());
	            	intent.putExtra("playlistId", playlist.getId());
	            	intent.putExtra("start_activity_mode", 0);
	            	if(tabIndex == 1) {
	            		intent.putExtra("playlist_type", 2);
	            	}
	            	this.startActivity(intent);
	            } else {
	              showMessageRes(R.string.cloud_music_updating);
	            }
			}
			break;
		case R.id.pop_rightmenu_delete:
			if (tabIndex == 1) {
				if (!CloudSyncPrefs.specialLoaded) {
					showDialog(2);
				} else {
					showMessageRes(R.string.cloud_music_updating);
				}
			} else {
				notifyPlaylistUpdated(playlist.getId(), playlist.getName());
			}
			break;
		} 

		return;
	}

	public int getTabIndex() {
		return tabIndex;
	}

	/**
	 * Kiwi is offered the result first, and the superclass sees it only when Kiwi does not handle
	 * it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * All of the activity's own setup finishes before Kiwi.onCreate runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateMyPlayListActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	/**
	 * Kiwi gets first claim on every dialog id, and this activity's dialogs are built only when
	 * Kiwi returns null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : onCreateDialogMyPlayListActivity(id);
	}

	/**
	 * This form falls back to the superclass, not to this activity's own dialog ids.
	 */
	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id, args);
	}

	/**
	 * The receiver is removed and super.onDestroy runs before Kiwi.onDestroy.
	 */
	@Override
	public void onDestroy() {
		onDestroyMyPlayListActivity();
		Kiwi.onDestroy(this);
	}

	/**
	 * This and the other lifecycle overrides call the superclass first and then forward to the
	 * matching Kiwi hook.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Kiwi.onResume(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Kiwi.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}

}
