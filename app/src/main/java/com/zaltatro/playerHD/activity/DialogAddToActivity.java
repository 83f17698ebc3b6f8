/*
 * Lists the user's playlists in an expandable list so the songs handed in under "songList" can be
 * added to one of them. setupListView always builds a local group that ends with a "new playlist"
 * entry of id -1, and adds a cloud group at index 1 only when a user is logged in (userId > 0) and
 * CloudSyncPrefs.specialLoaded is false. Group and child clicks go to listener objects built with
 * this activity. The two start methods forward the songs and "addtype" to
 * DialogCreatePlaylistAndAddActivity with type 1 (local) or 2 (cloud). Each lifecycle method runs
 * the base behaviour and then the matching Kiwi call.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.LocalMusicAdapter;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.CloudSyncPrefs;
import com.zaltatro.playerHD.widget.GroupCollapseListener;
import com.zaltatro.playerHD.widget.HeaderScrollListener;
import com.zaltatro.playerHD.widget.LocalMusicExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加歌曲的dialog，显示用户的歌单列表
 */
public class DialogAddToActivity extends BaseDialogActivity {
	
	private List groupTitles, groupItems;
	
	private View.OnClickListener groupClickListener = new GroupClickListener(this);
	private HeaderScrollListener groupExpandListener = new GroupExpandListener(this);
	private ExpandableListView.OnChildClickListener childClickListener = new ChildClickListener(this);
	private GroupCollapseListener groupCollapseListener = new CollapseClickListener(this);
	LocalMusicExpandableListView localMusicListView;
	LocalMusicAdapter musicAdapter;
	long addType;
	String keyword = "";
	Handler handler = new AddToHandler(this);
	SyncHelper syncHelper;

	/**
	 * Order matters: setupListView must run before expandAllGroups, which reads the group count
	 * from musicAdapter.
	 */
	protected void onCreateDialogAddToActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_to_activity);
		setDialogTitleText(R.string.dialog_add_to_title);
		
		setupListView();
		expandAllGroups();
		// Long.MIN_VALUE when the caller set no "addtype"; it is forwarded unchanged to the create
		// dialog.
		addType = getIntent().getLongExtra("addtype", Long.MIN_VALUE);
		// The songs to add, as the callers hand them.
		dialogItems = getIntent().getParcelableArrayListExtra("songList");
	}

	protected void onDestroyDialogAddToActivity() {
		super.onDestroy();
	}

	//加载歌单列表
	private void setupListView() {
		localMusicListView = (LocalMusicExpandableListView) findViewById(R.id.expand_list);
		musicAdapter = new LocalMusicAdapter(this, localMusicListView);
		musicAdapter.setGroupClickListener(groupClickListener);

		groupTitles = new ArrayList();
		groupItems = new ArrayList();
		groupTitles.add("本地列表");
		// Argument 0 selects DAO playlist type 1, the local lists.
		groupItems.add(loadLocalPlaylists(0));//加载本地歌单，末尾附加“新建歌单”项
		musicAdapter.setGroupTitles(groupTitles);
		musicAdapter.setGroupItems(groupItems);

		groupTitles = new ArrayList();
		groupItems = new ArrayList();
		// The cloud group goes through the adapter's own add methods at index 1, and only for a
		// logged-in user while no special cloud load is flagged.
		if( KugouApplicationHD.userId > 0 && !CloudSyncPrefs.specialLoaded ) {
			musicAdapter.addGroupTitle("网络收藏", true);
			List playlists = loadCloudPlaylists();
			musicAdapter.addGroupItems(1, playlists);
		}

		localMusicListView.setGroupExpandListener(groupExpandListener);
		//子item的单击事件
		localMusicListView.setOnChildClickListener(childClickListener);
		localMusicListView.setGroupCollapseListener(groupCollapseListener);
		localMusicListView.setDivider(null);
		localMusicListView.setSelector(R.drawable.transparent);
		localMusicListView.setOnItemLongClickListener(new ItemLongClickListener(this));
		localMusicListView.setAdapter(musicAdapter);

		adjustListHeight(musicAdapter);
		// SyncHelper is bound to the base class's background looper, so work posted to it runs off
		// the UI thread.
		syncHelper = new SyncHelper(this, getBackgroundLooper());
		// No OK button: a choice is made by tapping a list item.
		setOkButtonVisible(false);
	}
	
	/**
	 * Type 0 asks the DAO for type 1, any other value for type 2. The result always ends with an
	 * unsaved entry of id -1, so 3 stored playlists give 4 items and an empty or null DAO result
	 * gives just the one entry.
	 */
	private List loadLocalPlaylists(int type) {
		List localLists = new ArrayList();
		ArrayList localPlaylists = PlaylistDao.getPlaylistsWithCount(this, type == 0 ? 1 : 2);
		if (localPlaylists != null && localPlaylists.size() > 0) {
			int size = localPlaylists.size();
			for (int i = 0; i < size; i++) {
				localLists.add(localPlaylists.get(i));
			}
		}
		Playlist newList = new Playlist();
		newList.setId(-1);
		newList.setName(getString(R.string.menu_new_add_list));
		localLists.add(newList);
		return localLists;
	}
	
	/**
	 * Opens every group and marks each with group type 1 in the adapter.
	 */
	private void expandAllGroups() {
		int groupCount = musicAdapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			localMusicListView.expandGroup(i);
			musicAdapter.setGroupType(i, 1);
		}
	}
	
	final void startLocalPlaylistCreate() {
		startActivity(new Intent(this, DialogCreatePlaylistAndAddActivity.class)
		.putExtra("type", 1)
		.putParcelableArrayListExtra("songList", dialogItems)
		.putExtra("addtype", addType));
	}
	
	/**
	 * Checks run in order: a pending special cloud load, then the app's online flag, then device
	 * connectivity. Only when all three pass is the cloud create dialog (type 2) started;
	 * otherwise a message is shown.
	 */
	final void startCloudPlaylistCreate() {
		if (CloudSyncPrefs.specialLoaded) {
			showMessageRes(R.string.cloud_music_updating);
		} else if (!KugouApplicationHD.isOnline()) {
			showMessageRes(R.string.offline_tips);
		} else if (!AppSettings.isNetworkAvailable(this)) {
			showMessageRes(R.string.no_network);
		} else {
		startActivity(new Intent(this, DialogCreatePlaylistAndAddActivity.class)
		.putExtra("type", 2)
		.putParcelableArrayListExtra("songList", dialogItems)
		.putExtra("addtype", addType));
		}
	}
	
	/**
	 * Returns null when the DAO returns null; otherwise a copy of the cloud lists sized for one
	 * extra item, ending with an id -1 entry named for cloud creation.
	 */
	private List loadCloudPlaylists() {
		List cloudLists = null;
		ArrayList cloudPlaylists = PlaylistDao.getCloudPlaylists(this);
		if (cloudPlaylists != null) {
			cloudLists = new ArrayList(cloudPlaylists.size() + 1);
			cloudLists.addAll(cloudPlaylists);
			Playlist newList = new Playlist();
			newList.setId(-1);
			newList.setName(getString(R.string.menu_new_add_cloud_list));
			cloudLists.add(newList);
		}
		return cloudLists;
	}
	
	/**
	 * notifyDataSetChanged runs first so the counts reflect current data; the counts come from
	 * musicAdapter, not the argument. Estimated height = header + bar height × groups + item
	 * height × children of expanded groups. Example: 60 + 40×2 + 50×8 = 540 px on a 480 px display
	 * gives MATCH_PARENT; below the display height it is WRAP_CONTENT.
	 */
	void adjustListHeight(BaseExpandableListAdapter adapter) {
		adapter.notifyDataSetChanged();
		int headerHeight = getResources().getDimensionPixelSize(R.dimen.local_music_header_height);
		int headerHeight2 = getResources().getDimensionPixelSize(R.dimen.list_common_bar_header_height);
		int itemHeight = getResources().getDimensionPixelSize(R.dimen.list_item_height);
		int childCount = 0, groupCount = musicAdapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			if (localMusicListView.isGroupExpanded(i)) {
				childCount += musicAdapter.getChildrenCount(i);
			}
		}
		ViewGroup.LayoutParams params = localMusicListView.getLayoutParams();
		if (headerHeight + (headerHeight2 * groupCount) + (itemHeight * childCount) >= getWindowManager().getDefaultDisplay().getHeight()) {
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		localMusicListView.setLayoutParams(params);
	}

	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Kiwi gets first chance at the result; the base class only handles it when Kiwi returns
		// false.
		if (!Kiwi.onActivityResult(this, arg0, arg1, arg2))
			super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateDialogAddToActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// A dialog built by Kiwi takes precedence; the base class is asked only when Kiwi returns
		// null.
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle arg1) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id, arg1);
	}

	@Override
	public void onDestroy() {
		// super.onDestroy is called inside onDestroyDialogAddToActivity, before Kiwi.onDestroy.
		onDestroyDialogAddToActivity();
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

}
