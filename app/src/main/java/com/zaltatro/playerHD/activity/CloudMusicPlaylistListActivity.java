/*
 * Shows the user's cloud playlists in a list, with a header view holding the last sync time and a
 * footer row for creating a new playlist. On create it binds an adapter and then queues one
 * message on a handler built on a background looper, choosing the message from the login state and
 * CloudSyncPrefs.specialLoaded. The sync methods below either pull the version and playlist list
 * from the cloud service into the local playlist provider, or read rows already stored there.
 * Track counts come from per-playlist song list requests whose responses are cached in a shared
 * application map keyed by local playlist id. Results reach the adapter through showPlaylists,
 * which posts to the UI thread, and lifecycle calls are also passed to Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.cloud.protocol.CloudPlaylistItem;
import com.zaltatro.cloud.protocol.CloudPlaylistListRequest;
import com.zaltatro.cloud.protocol.CloudPlaylistListResponse;
import com.zaltatro.cloud.protocol.CloudSongListRequest;
import com.zaltatro.cloud.protocol.CloudSongListResponse;
import com.zaltatro.cloud.protocol.CloudVersionRequest;
import com.zaltatro.cloud.protocol.CloudVersionResponse;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.AdapterMode;
import com.zaltatro.playerHD.adapter.ContextMenuCallback;
import com.zaltatro.playerHD.adapter.PlaylistAdapter2;
import com.zaltatro.playerHD.theme.ThemeHelper;
import com.zaltatro.playerHD.db.PlaylistContract;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.skin.SkinManager;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.CloudSyncPrefs;
import android.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class CloudMusicPlaylistListActivity extends BaseCommonTitleBarListActivity {
	
	/**
	 * Bound to the list view in onCreate; the sync methods only build a new one when this is still
	 * null.
	 */
	PlaylistAdapter2 playlistAdapter;
	private View headerView;
	private View createPlaylistFooter;
	View loadingBar;
	View refreshBar;
	private ImageView syncButton;
	private ImageView backButton;
	/**
	 * Built on the background looper; its queued messages are cleared in onDestroy so no sync step
	 * runs after the activity is gone.
	 */
	CloudSyncHandler syncHandler;
	/**
	 * Registered on the adapter in onCreate and unregistered in onDestroy.
	 */
	private DataSetObserver adapterObserver = new AdapterObserver(this);
	private BroadcastReceiver updateReceiver = new UpdateReceiver(this);
    /**
     * Columns read by loadCloudPlaylists; the where clause there filters on the type and list_id
     * columns listed here.
     */
    private static final String[] projection = new String[] { "_id", "name", "list_id",
		"weight", "create_type", "type", "version" };
    /**
     * Adapter index of the item the dialogs act on; it is read whenever a dialog is created, so it
     * must be set before showDialog is called.
     */
    int selectedPosition;
    int pendingPosition;
	String playlistName;
	TextView lastSyncTimeView;
    static byte[] emptyBytes = new byte[0];
	
	ContextMenuCallback adapterListener = new AdapterActionListener(this);
	public Handler callbackHandler = new CallbackHandler(this);
    /**
     * When true, syncCloudPlaylists skips its same-version shortcut and reloads from the server
     * even if the cloud version has not changed.
     */
    boolean manualRefresh = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // The activity body runs first, so Kiwi is notified only after the views, receiver and
        // first sync message are in place.
        onCreateCloudMusicPlaylistListActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }	
	protected void onCreateCloudMusicPlaylistListActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_playlist_activity);
		initViews();
		
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kugouhd.android.update_playlist");
        registerReceiver(updateReceiver, filter);
		   	        
		setTitleRes(R.string.menu_mycloud);
		loadingBar.setVisibility(View.VISIBLE);
		// The adapter is bound before the first sync message is queued, so the sync methods
		// fill this adapter.
		playlistAdapter = new PlaylistAdapter2(this, AdapterMode.TYPE_CLOUD, adapterListener);
        getListView().setAdapter(playlistAdapter);
		updateListHeight(playlistAdapter);
		playlistAdapter.registerDataSetObserver(adapterObserver);
		syncHandler = new CloudSyncHandler(this, getBackgroundLooper());
		// With no network and no login, this branch is skipped and one of the two later branches
		// runs instead.
		if(!KugouApplicationHD.cloudLoggedIn && AppSettings.isNetworkAvailable(this)) {
			// 云音乐未登陆，直接从服务器同步
			syncHandler.removeMessages(1);
			syncHandler.sendEmptyMessage(1);
		} else if(CloudSyncPrefs.specialLoaded) {
			// 已登陆，看是否正在同步
			syncHandler.removeMessages(7);
			syncHandler.sendEmptyMessage(7);
		} else {
		    // 已登陆，本地的数据库直接加载
			syncHandler.removeMessages(6);
			syncHandler.sendEmptyMessage(6);
		}
		// The list starts hidden while the loading bar is shown.
		getListView().setVisibility(View.INVISIBLE);
	}
	
	/*
	 * Key events are dispatched to the parent activity when there is one.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// The tip is only a message; the key is still forwarded below, so a back press is not
			// blocked during a sync.
			if(CloudSyncPrefs.specialLoaded || loadingBar.getVisibility() == View.VISIBLE) {
				showMessageRes(R.string.cloud_music_updating_tips);
			}
		}
		Activity parent = getParent();
		if(parent != null) {
			return parent.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void initViews() {
		LayoutInflater inflater = getLayoutInflater();
		headerView = inflater.inflate(R.layout.cloud_music_play_list_header, null);
		headerView.setBackgroundColor(SkinManager.getInstance(this).getBackgroundColor());
		lastSyncTimeView = (TextView)headerView.findViewById(R.id.last_sync_time);
		createPlaylistFooter = inflater.inflate(R.layout.create_playlist_item, null);
        // Header and footer shift adapter positions: the header takes list position 0, which
        // onItemClick2 corrects for.
        getListView().addHeaderView(headerView);
        getListView().addFooterView(createPlaylistFooter);
        loadingBar = (LinearLayout)findViewById(R.id.loading_bar);
        refreshBar = (LinearLayout)findViewById(R.id.refresh_bar);
        refreshBar.setVisibility(View.INVISIBLE);
        View refreshButton = refreshBar.findViewById(R.id.btn_refresh);
        // The refresh button and the sync button each get their own listener class; neither
        // handler is defined in the code shown.
        refreshButton.setOnClickListener(new RefreshClickListener3(this));
        syncButton = (ImageView)findViewById(R.id.cloud_btn_sync);
        syncButton.setOnClickListener(new SyncClickListener2(this));
        backButton = (ImageButton)findViewById(R.id.common_title_back_button);
        backButton.setOnClickListener(new BackClickListener(this));
	}
	
	@Override
	protected void onPrepareMenuDialog(Dialog dlg, Menu menu, int pos) {
		// Passes the long-pressed position to the adapter so its context menu callback knows which
		// playlist was chosen.
		playlistAdapter.setMenuPosition(pos);
	}
	
	protected void onDestroyCloudMusicPlaylistListActivity() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
		// Passing null removes every pending message and runnable, both sync messages and UI
		// callbacks.
		syncHandler.removeCallbacksAndMessages(null);
		callbackHandler.removeCallbacksAndMessages(null);
		if(playlistAdapter != null) {
		    playlistAdapter.unregisterDataSetObserver(adapterObserver);
		}
	}
	
	/**
	 * Loads the cloud playlists from the local database.
	 * @return
	 */
	final ArrayList loadCloudPlaylists() {
	     // Builds "type=2 AND list_id>0", so only rows of type 2 that carry a positive server list
	     // id are read.
	     StringBuilder where = new StringBuilder();
	     where.append("type").append("=").append(2);
	     where.append(" AND ").append("list_id").append(">0");
	     Cursor cursor = getContentResolver().query(PlaylistContract.CONTENT_URI, projection, where.toString(), null, null);
	     // The cursor is closed here after the DAO has read it, so the DAO call must finish with
	     // the cursor before returning.
	     ArrayList list = PlaylistDao.readPlaylists(this, cursor);
	     if(cursor != null) {
	    	 cursor.close();
	     }
	     return list;
	}
	
	@Override   
	protected void onItemClick2(ListView l, View v, int position, long id) {
	    // Subtracts the header row. For example, with 3 playlists, position 0 is the header (index
	    // -1, ignored), positions 1 to 3 are playlists 0 to 2, and position 4 gives index 3, which
	    // equals getCount() and so is the footer.
	    int index = position - 1;
	    if(index != -1) {
	    	if(index == playlistAdapter.getCount()) { //如果点击最后一行的"new play list"
	    	    if(CloudSyncPrefs.specialLoaded) {
	    	    	showMessageRes(R.string.cloud_music_updating);
	    	    } else {
	    	    	openCreatePlaylist();
	    	    }
	    	} else {   //如果点击是列列表
		        Playlist list = (Playlist)playlistAdapter.getItem(index);
	    		Intent intent = new Intent(this, CloudMusicListActivity.class);
		        intent.putExtra("activity_index_key", 19);
		        intent.putExtra("title_key", list.getName());
		        intent.putExtra("playlist_id", list.getId());
		        intent.putExtra("playlist_name", list.getName());
		        intent.putExtra("start_activity_mode", 1);
		        startActivity(intent);
	        }
	    }
	}
	
	private void openCreatePlaylist() {
		// Checks the app's online flag before real connectivity, so offline mode shows its own
		// message even with a network.
		if(!KugouApplicationHD.isOnline()) {
			showMessageRes(R.string.offline_tips);
		} else if(!AppSettings.isNetworkAvailable(this)) {
			showMessageRes(R.string.no_network);
		} else {
	        Intent intent = new Intent(this, CreatePlaylistActivity.class);
	        intent.putExtra("playlist_type", 2);
	        startActivity(intent);
		}
	}
	

	@Override
	protected void prepareMenu(Menu menu) {
		super.prepareMenu(menu);
		menu.add(0, R.id.pop_title_new, 0, R.string.menu_new_add_cloud_list);
	}


	@Override
	protected void onMenuItemClick(MenuItem item) {
		// Menu actions are blocked while a sync is marked in progress or the loading bar is still
		// showing.
		if(CloudSyncPrefs.specialLoaded || loadingBar.getVisibility() == View.VISIBLE) {
			showMessageRes(R.string.cloud_music_updating);
		} else {
		    switch (item.getItemId()) {
		    case R.id.pop_title_new:
		    	openCreatePlaylist();
		    	break;
		    }
		}
	}


	protected Dialog onCreateDialogCloudMusicPlaylistListActivity(int dialogId) {
				
		// Looked up before the switch, so selectedPosition must be a valid adapter index even for
		// dialog ids that fall through to the super call.
		Playlist list = (Playlist)playlistAdapter.getItem(selectedPosition);
		switch (dialogId) {
		case 1:
			LayoutInflater inflater = getLayoutInflater();
			View content = inflater.inflate(R.layout.common_confirm_dialog, null);
			TextView message = (TextView)content.findViewById(R.id.confirm_msg);
			message.setText(getString(R.string.clear_confirm_message, playlistName));
			// Built on the parent activity's context, unlike dialog 2, which uses this activity.
			return new AlertDialog.Builder(getParent()).setView(content).setTitle(R.string.common_alert_title)
					.setIcon(R.drawable.ic_dialog)
		            .setPositiveButton(R.string.dialog_ok, new DialogOkListener(this, list))
		            .setNegativeButton(R.string.dialog_cancel, new DialogCancelListener(this)).create();
		case 2:
			DeleteConfirmDialog alertDialog = new DeleteConfirmDialog(this, new DeletePlaylistListener(this, list));
		    alertDialog.setTitleText(getString(R.string.menu_delete_list));
			alertDialog.setMessageText(getString(R.string.dialog_remove_local_playlist_question, list.getName()));
			return alertDialog;
		}
		return super.onCreateDialog(dialogId);
	}
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			// Removing the dialog from the managed cache makes the next showDialog rebuild it
			// through onCreateDialog, so it picks up the current selectedPosition and playlist
			// name rather than the earlier ones.
			removeDialog(1);
			break;
		case 2:
			removeDialog(2);
			break;
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	final String currentTimeText() {
		// Minute precision, formatted in the default locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}


	/**
	 * @return true,更新了本地的歌单和数据库;否则 false
	 */
	final boolean syncCloudPlaylists() {
		//1.取得最新的版本号
		CloudVersionRequest verReq = new CloudVersionRequest(KugouApplicationHD.appContext, AppSettings.getCloudUserName(this), 
				AppSettings.getCloudUserKey((Context) this));
		// A null response or any status other than 144 returns false before any local data is
		// touched.
		CloudVersionResponse verResp = verReq.request();
		if(verResp == null) {
			return false;
		}
		if(verResp.getStatus() != 144) {
			return false;
		}
		KugouApplicationHD.cloudLoggedIn = true;
		int saveningVer = CloudSyncPrefs.getVersion(getApplicationContext()); //取得上一次同步的版本号
		int latestVer = verResp.getVersion();
		// The shortcut applies only when the stored and server versions match and no manual
		// refresh was asked for; the local rows are shown and true is returned without any list
		// request.
		if(latestVer == saveningVer && !manualRefresh) {
			//云数据版本没有发生变化,取得本地的数据即返回
		    if(playlistAdapter != null) {
		    	showPlaylists(PlaylistDao.getPlaylistsByCreateType(getApplicationContext(), 2));
		    } else {
		    	playlistAdapter = new PlaylistAdapter2(getApplicationContext(), PlaylistDao.getPlaylistsByCreateType
		    			(getApplicationContext(), 2), AdapterMode.TYPE_CLOUD, adapterListener);
		    }
		    return true;
		}
		//从服务器取保存数据
		CloudPlaylistListRequest listReq = new CloudPlaylistListRequest(KugouApplicationHD.appContext, verResp.getVersion(), 0);
		CloudPlaylistListResponse listResp = listReq.request();
		if(listResp == null || listResp.getStatus() != 144) {
			return false;
		}
		//删除云歌单
		Iterator iterator = PlaylistDao.getPlaylistsByCreateType(this, 2).iterator();
		while(iterator.hasNext()) {
		    Playlist list = ((Playlist)iterator.next());
			PlaylistDao.deletePlaylist((Context) this, (long) list.getId());
		}
		//保存云数据版本号
		CloudSyncPrefs.setVersion(getApplicationContext(), latestVer);
		//更新到本地
		ArrayList lists = listResp.getPlaylists();
		int size = lists.size();
		if(size <= 0) {
			return false;
		}
		Playlist list;
		ArrayList playlists = new ArrayList(size);
		for(int i = 0; i < size; i++) {
			list = ((CloudPlaylistItem)lists.get(i)).getPlaylist();
			// Looks up an existing row with this server list id; a positive _id means that row is
			// rewritten in place with type and create type 2 instead of a new row being inserted.
			int back = updateBackVisibility(list.getListId());
			if(back > 0) {
				list.setId(back);
				updatePlaylist(list);
				playlists.add(list);
			} else if(insertPlaylist(list) > 0) {
				playlists.add(list);
			}
			int trackCount = fetchTrackCount(list.getListId(), list.getVersion(), list.getId());
			list.setCount(trackCount);
		    if(playlistAdapter != null) {
		    	// The adapter is refreshed after every playlist, so the list fills in one entry at
		    	// a time as counts arrive.
		    	showPlaylists(playlists);
		    } else {
		    	playlistAdapter = new PlaylistAdapter2(getApplicationContext(), playlists, AdapterMode.TYPE_CLOUD, adapterListener);
		    }
		}
		// Runs after all playlists have been fetched, handing the whole shared response map to a
		// background task.
		saveTrackCounts(KugouApplicationHD.cloudSongLists);
		return true;
	}
	
	private int fetchTrackCount(int listId, int version, int localId) {
		int count = 0;
		//从服务器取保存数据
		CloudSongListRequest listReq = new CloudSongListRequest(KugouApplicationHD.appContext, listId, version, 0);
		CloudSongListResponse listResp = listReq.request();
		if(listResp == null || listResp.getStatus() != 144) {
			// On a null or failed response the count is 0 and nothing is cached for this playlist.
			return count;
		}
		count = listResp.getSongs().size();
		// Keyed by the local row id, the same key loadPlaylistsWithCounts uses to read counts
		// back.
		KugouApplicationHD.cloudSongLists.put(new Integer(localId), listResp);
		return count;
	}
	
	private long insertPlaylist(Playlist list) {
		// Returns -1 for a null playlist or when the provider returns no uri; on success the new
		// row id is also stored on the playlist, narrowed to int.
		long id = -1;
		if(list == null) return id;
		ContentValues values = new ContentValues();
		values.put("list_id", list.getListId());
		values.put("weight", list.getSortIndex());
		values.put("name", list.getName());
		values.put("version", list.getVersion());
		values.put("type", list.getType());
		// Unlike updatePlaylist, the type column comes from the playlist, while the create type is
		// always 2.
		values.put("create_type", 2);
		Uri uri = getContentResolver().insert(PlaylistContract.CONTENT_URI, values);
        if (uri != null) {
            id = ContentUris.parseId(uri);
            list.setId((int)id);
        }
		return id;
	}
	
	private int updatePlaylist(Playlist list) {
		if(list == null) return -1;
		ContentValues values = new ContentValues();
		values.put("list_id", list.getListId());
		values.put("weight", list.getSortIndex());
		values.put("name", list.getName());
		values.put("version", list.getVersion());
		values.put("type", 2);
		values.put("create_type", 2);
		Uri uri = ContentUris.withAppendedId(PlaylistContract.CONTENT_URI, list.getId());
		// Returns the number of rows changed, or -1 for a null playlist.
		return getContentResolver().update(uri, values, null, null);
	}
	
	private int updateBackVisibility(int listId) {
		// Stays -1 when the cursor is null or no row has this list id; otherwise the first
		// matching _id is returned.
		int id = -1;
		StringBuilder where = new StringBuilder();
		where.append("list_id").append("=").append(listId);
		Cursor cursor = getContentResolver().query(PlaylistContract.CONTENT_URI, 
				new String[] {"_id"}, where.toString(), null, null);
		if(cursor != null) {
			if(cursor.getCount() > 0 && cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
			cursor.close();
		}
		return id;
	}
	


	@Override
	protected void refreshSkin() {
		super.refreshSkin();
		// The header's item background set here is then replaced by the plain skin color below, so
		// the header ends up with the skin color.
		setViewBackground(createPlaylistFooter, ThemeHelper.getItemBackground(this));
		setViewBackground(headerView, ThemeHelper.getItemBackground(this));
		updateListHeight(playlistAdapter);
		headerView.setBackgroundColor(SkinManager.getInstance(this).getBackgroundColor());
	}


	@Override
	protected boolean isItemOffline(int position) {
		// Every position counts as offline here, whatever the item.
		return true;
	}
	final boolean loadLocalPlaylists() {
		boolean success = false;
		ArrayList lists = PlaylistDao.getCloudPlaylists(this);
		// True for any non-null result, including an empty list.
		if(lists != null) {
			if(playlistAdapter != null) {
				showPlaylists(lists);
			} else {
			    playlistAdapter = new PlaylistAdapter2(getApplicationContext(), lists, AdapterMode.TYPE_CLOUD, adapterListener);
			}		
			success = true;
		}
		return success;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Kiwi gets the result first; the super call runs only when Kiwi did not handle it.
        if(!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
        	super.onActivityResult(requestCode, resultCode, data);
        }
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
	    Dialog dialog = Kiwi.onCreateDialog(this, id);
		// Kiwi gets the first chance at every id; only ids it returns null for reach this
		// activity's own dialogs.
		return dialog != null ? dialog : onCreateDialogCloudMusicPlaylistListActivity(id);
	}
	
	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
	    Dialog dialog = Kiwi.onCreateDialog(this, id);
	    return dialog != null ? dialog : super.onCreateDialog(id, args);
	}
	
	@Override
	public void onDestroy() {
		// The activity's cleanup, including super.onDestroy, runs before Kiwi is told.
		onDestroyCloudMusicPlaylistListActivity();
		Kiwi.onDestroy(this);
	}
	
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
	
	
	final boolean loadPlaylistsWithCounts() {
			ArrayList lists = PlaylistDao.getCloudPlaylists(this);
		    CloudSongListResponse listResp;
		    if(lists != null) {
		    	Iterator iterator = lists.iterator();
		    	Playlist list;
		    	while(iterator.hasNext()) {
		    		list = (Playlist)iterator.next();
		    		Integer key = new Integer(list.getId());
		    		// Counts come only from responses cached by fetchTrackCount; a playlist with
		    		// no cached response keeps the count the DAO gave it.
		    		listResp = (CloudSongListResponse) KugouApplicationHD.cloudSongLists.get(key);
		    		if(listResp != null) {
		    			int trackCount = listResp.getSongs().size();
		    			list.setCount(trackCount);
		    		}
		    	}
			    if(playlistAdapter != null) {
			    	showPlaylists(lists);
			    } else {
			    	playlistAdapter = new PlaylistAdapter2(getApplicationContext(), lists, AdapterMode.TYPE_CLOUD, adapterListener);
			    }		
			    return true;
		    }
			return false;
	}
	
	final void startManualRefresh() {
		if(CloudSyncPrefs.specialLoaded) {
			showMessageRes(R.string.cloud_music_updating);
	    } else if(!AppSettings.isNetworkAvailable(this)) {
	    	showMessageRes(R.string.no_network);
	    } else {
	    	// Makes the next syncCloudPlaylists reload from the server even if the version is
	    	// unchanged.
	    	manualRefresh = true;
			loadingBar.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.INVISIBLE);		        		
			// Drops any pending message of the same kind, so repeated taps leave a single sync
			// queued.
			syncHandler.removeMessages(1);
			syncHandler.sendEmptyMessage(1);
	    }
	}
	
	/**
	 * Hands the adapter bound to the list a copy of these lists on the UI thread, since the sync
	 * runs on the background looper.
	 */
	private void showPlaylists(ArrayList lists) {
		// The copy is taken on the calling thread because syncCloudPlaylists keeps adding to its
		// list after this call; the adapter gets a snapshot rather than a list still being
		// changed.
		final ArrayList shown = new ArrayList(lists);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				playlistAdapter.setPlaylists(shown);
			}
		});
	}

	private void saveTrackCounts(HashMap map) {
		Thread thread = new Thread(new SaveTrackCountsTask(this, map));
		// The task runs on its own thread at top priority, so it does not wait on the background
		// looper.
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}
	
}
