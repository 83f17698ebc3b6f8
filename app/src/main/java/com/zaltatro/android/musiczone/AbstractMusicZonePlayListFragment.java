/*
 * Shows a user's playlists as groups in an expandable list. Subclasses supply the list view,
 * header and footer views and whether the zone is the viewer's own. refreshData asks the base
 * class's request handler for a reload. The requestData and refreshViews overrides fill and show
 * the shared playlistGroups. The per-row popup menu records the chosen playlist and its positions
 * in fields, which playlistHandler and showDeleteDialog read later. A child click opens either an
 * album page or a cloud playlist page, chosen by the playlist's list source and by isOwnZone.
 */
package com.zaltatro.android.musiczone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.dialog.base.BaseDialog.DialogListener;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.ListScrollListener;
import com.zaltatro.android.common.menu.ListMenuHelper;
import com.zaltatro.android.musiczone.adapter.PlaylistExpandableAdapter;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.bills.AbstractNetRequestFragment;
import com.zaltatro.playerHD.app.netmusic.album.AlbumDetailFragment;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.cloud.sync.CloudMusicState;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;
import com.zaltatro.framework.database.PlaylistDao;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.constant.StatisticsConstants;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMusicZonePlayListFragment extends AbstractNetRequestFragment {

	/**
	 * Both positions stay -1 until a popup menu item is clicked on a row that resolves to a
	 * playlist; showDeleteDialog uses them to look the playlist up again.
	 */
	private int selectedChildPos = -1;
	private int selectedGroupPos = -1;
	protected String userId;
	/**
	 * Set by the menu listener and read later by playlistHandler when the queue action finishes.
	 */
	private Playlist selectedPlaylist;
	/**
	 * Each inner list is one expandable group, and only non-empty lists are added, so this holds
	 * zero, one or two groups.
	 */
	private ArrayList<ArrayList<Playlist>> playlistGroups = new ArrayList<ArrayList<Playlist>>();
	private PlaylistExpandableAdapter adapter;

	private View headerView;
	private View footerView;
	private ConfirmDialog deleteDialog;

	private AbstractNetRequestFragment.RequestHandler requestHandler;

	/**
	 * Message 1 appends every song of selectedPlaylist to the play queue; only the add-to-queue
	 * menu action sends it.
	 */
	private Handler playlistHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				// Stays 0 when the playlist has no stored songs, so no toast is shown in that
				// case.
				int sucessNUm = 0;
				List<PlaylistMusic> playlistMusics = PlaylistDao.queryPlaylistMusics(
						selectedPlaylist.getPlaylistId(), StatisticsConstants.SOURCE_ROOT + "/" +selectedPlaylist.getName());
				if (playlistMusics != null && playlistMusics.size() > 0) {
					KGMusic[] musics = new KGMusic[playlistMusics.size()];
					for (int i = 0; i < playlistMusics.size(); i++) {
						musics[i] = playlistMusics.get(i).getKgMusic();
					}
					sucessNUm = PlaybackServiceUtil.insertPlay(
							getContext(), musics, true);
				}
				// The toast is skipped while channel music is playing, even when songs were
				// inserted.
				if(!PlaybackServiceUtil.isPlayChannelMusic()){
					if (sucessNUm > 0) {
						showToast(R.string.added_to_play_queue);
					}
				}
				break;

			default:
				break;
			}
		}

	};
	/**
	 * Reloads the playlists whenever the favourite-success broadcast arrives; it is registered in
	 * onActivityCreated and unregistered in onDestroyView.
	 */
	private BroadcastReceiver favReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
		    if("com.zaltatro.playerHD.add_net_fav_success".equals(action)) {
		    	refreshData();
		    }
		}

	};
	/** 歌单菜单项点击事件回调 **/
	ListMenuHelper.OnMenuItemClickListener menuItemListener = new ListMenuHelper.OnMenuItemClickListener() {

		@Override
		public void onMenuItemClick(MenuItem item, int groupPos, int childPos,
				View parentView) {
			// A null result returns early and leaves the previous selection fields unchanged.
			Playlist playlist = adapter.getChildPlaylist(groupPos, childPos);
			if (playlist == null)
				return;
			else {
				selectedPlaylist = playlist;
				selectedGroupPos = groupPos;
				selectedChildPos = childPos;
			}
			switch (item.getItemId()) {
			case R.id.pop_menu_play:
				// The song count is checked first, so the DAO is not queried for an empty
				// playlist.
				if (selectedPlaylist.getSongCount() <= 0) {
					showToast(getString(R.string.playlist_no_songs));
				} else {
					List<PlaylistMusic> playlistMusics = PlaylistDao.queryPlaylistMusics(
							selectedPlaylist.getPlaylistId(), StatisticsConstants.SOURCE_ROOT + "/" +selectedPlaylist.getName());
					if (playlistMusics != null && playlistMusics.size() > 0) {
						KGMusic[] songs = new KGMusic[playlistMusics.size()];
						for (int i = 0; i < playlistMusics.size(); i++) {
							songs[i] = playlistMusics.get(i).getKgMusic();
						}
						PlaybackServiceUtil.insertPlay(getContext(), songs, true);
					}
				}
				break;
			case R.id.pop_menu_add_to_queue:
				if (selectedPlaylist.getSongCount() <= 0) {
					showToast(getString(R.string.playlist_no_songs));
				} else {
					// The queue insert waits until ActionHelper reports that its action is done,
					// and then runs through playlistHandler message 1.
					ActionHelper.runAction(getContext(), parentView, new ActionHelper.ActionCallback() {

						@Override
						public void onActionDone() {
							playlistHandler.sendEmptyMessage(1);
						}
					});
				}
				break;
			case R.id.pop_menu_save_to_mine:
				if (CloudMusicState.cloudDisabled) {
					showToast(R.string.cloud_music_disabled);
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("playlistId", selectedPlaylist.getPlaylistId());
				}
				break;
			case R.id.pop_menu_delete_playlist:
				if (CloudMusicState.cloudDisabled) {
					showToast(R.string.cloud_music_disabled);
				} else {
					// An account id of 0 opens the dialog with no online-mode or network check;
					// any other id needs online mode and an available network.
					if (AccountManager.getUserId()!= 0) {
						if (!AppConfig.isOnlineMode()) {
							NetworkUtil.showOfflineModeDialog(getContext());
						} else if (NetworkUtil.isNetworkAvailable(getContext())) {
							showDeleteDialog();
						} else {
							showToast(R.string.delete_playlist_no_network);
						}
					} else {
						showDeleteDialog();
					}
				}
				break;
			}

		}
	};
	/**
	 * Looks the playlist up again from the stored group and child positions and captures it when
	 * the dialog opens. A positive click deletes it by playlist id through CloudPlaylistManager,
	 * and a negative click does nothing.
	 */
	private void showDeleteDialog() {
		final Playlist playlist = adapter.getChildPlaylist(selectedGroupPos,
				selectedChildPos);
		deleteDialog = new ConfirmDialog(getContext(),
				new DialogListener() {

					@Override
					public void onNegativeClick(Bundle bundle) {
					}

					@Override
					public void onPositiveClick(Bundle bundle) {
						if (playlist != null) {
							CloudPlaylistManager.getInstance().deletePlaylist(getContext(), playlist.getPlaylistId());
						}
					}
				});
		deleteDialog.setCommonTitle(getContext().getString(R.string.delete_playlist_title));
		deleteDialog.setMessage(getContext().getString(
				R.string.delete_playlist_message, playlist.getName()));
		deleteDialog.setOKBtnText("删除");
		deleteDialog.show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// The header is added here, before refreshViews sets the adapter.
		getListView().addHeaderView(getHeaderView());

		adapter = new PlaylistExpandableAdapter(this, menuItemListener);

		getListView().setGroupIndicator(null);
		getListView()
		.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView listview,
					View v, int groupPosition, int childPosition, long id) {
				Playlist playlist = adapter.getChildPlaylist(groupPosition,
						childPosition);
				try {
					if (playlist != null) {

						// A null or non-numeric userId throws here, and the catch below swallows
						// it, so the click then opens nothing.
						int tauid = Integer.parseInt(userId);
						EasyTraceTask.tracePlaylistClick(playlist.getCreateType(),
								isOwnZone(), getSourcePath());

						// A list source of 2 seen from another user's zone opens the album page,
						// with the playlist's list id as the album id; every other case opens the
						// cloud playlist page.
						if (playlist.getListSource() == 2 && !isOwnZone()) {
							Bundle arg = new Bundle();
							arg.putInt("albumid",
									playlist.getListId());
							arg.putString(
									"singer",
									playlist.getListUserName());
							arg.putString(
									"description",
									playlist.getDescription());
							arg.putString(
									"imageurl",
									NetworkUtil.buildImageUrl(
											getContext(),
											playlist.getImageUrl(-1),
											1, true));

							arg.putString("mTitle",
									playlist.getName());
							arg.putString(
									"mTitleClass",
									playlist.getName());
							arg.putInt("singerid",
									playlist.getListUserId());
							arg.putInt("fromList", 1);
							String type = "";
							// A create type of 0 picks the first label and any other value picks
							// the second; the label is stored in this fragment's own arguments,
							// not in the bundle passed on.
							if(playlist.getCreateType() == 0){
								type = "\u81ea\u5efa\u7684\u6b4c\u5355";
							}else{
								type = "\u6536\u85cf\u7684\u6b4c\u5355";
							}
							getArguments().putString("key_custom_identifier", type);
							startFragment(
									AlbumDetailFragment.class,
									arg);
						} else {
							Bundle bundle = new Bundle();
							bundle.putInt("activity_index_key", 19);
							bundle.putString("title_key",
									playlist.getName());
							bundle.putInt("playlist_id",
									playlist.getPlaylistId());
							bundle.putInt("status",
									playlist.getStatus());
							bundle.putString("playlist_name",
									playlist.getName());
							bundle.putInt(
									"source_type",
									isOwnZone() ? 1 : 2);
							bundle.putString(
									"list_user_name",
									playlist.getListUserName());
							bundle.putInt(
									"list_type",
									2);
							bundle.putInt(
									"list_source",
									playlist.getListSource());
							bundle.putInt(
									"list_user_id",
									playlist.getListUserId());
							bundle.putInt("list_id",
									playlist.getListId());
							bundle.putInt("cloudListId",
									playlist.getCloudListId());
							bundle.putInt("cloudUserId",
									tauid);
							bundle.putString("uid", userId
									);

							bundle.putInt("type",
									playlist.getType());

							// The version code comes from the list version only when the zone is
							// the viewer's own and the create type is 1; otherwise the playlist's
							// own version code is used.
							if(isOwnZone() && playlist.getCreateType() == 1)
								bundle.putInt(
										"versionCode",
										playlist.getListVersionCode());
							else
								bundle.putInt("versionCode",
										playlist.getVersionCode());
							
							String type = "";
							if(playlist.getCreateType() == 0){
								type = "\u81ea\u5efa\u7684\u6b4c\u5355";
							}else{
								type = "\u6536\u85cf\u7684\u6b4c\u5355";
							}
							getArguments().putString("key_custom_identifier", type);
							// 判断歌单类型入口为：发现->歌单
							getArguments().putBoolean("from_discovery", true);
							startFragment(MyCloudMusicListFragment.class,
									bundle);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Returning false reports the click as not consumed.
				return false;
			}
		});
		// The scroll listener is given the adapter's image loader.
		getListView().setOnScrollListener(new ListScrollListener(adapter.getImageLoader()));

		IntentFilter intent = new IntentFilter();
		intent.addAction("com.zaltatro.playerHD.add_net_fav_success");
		registerReceiver(favReceiver, intent);

		refreshData();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();

	}

	/**
	 * Pending message 1 is removed before a new one is sent, so several quick calls queue only one
	 * reload.
	 */
	public void refreshData() {
		requestHandler = getRequestHandler();
		requestHandler.removeMessages(1);
		requestHandler.sendEmptyMessage(1);
	}

	/**
	 * Created once and cached; onDestroyView clears the cache, so a new view gets a fresh header.
	 */
	protected View getHeaderView() {
		if (headerView == null)
			headerView = createHeaderView(getLayoutInflater());
		return headerView;
	}

	protected View getFooterView() {

		if(footerView == null)
			footerView = createFooter(getLayoutInflater());
		return footerView;
	}
	protected abstract ExpandableListView getListView();
	protected abstract View createHeaderView(LayoutInflater inflater);
	protected abstract View createFooter(LayoutInflater inflater);
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		headerView = null;
		footerView = null;

		// Any exception from unregistering is ignored, for example when the receiver is no longer
		// registered.
		try {
			unregisterReceiver(favReceiver);
		} catch (Exception e) {
		}
		if (adapter != null) {
			adapter.clearImageCache();
		}

	};

	@Override
	protected boolean requestData() {
		boolean flag = true;
		try {

			// The groups are cleared before parsing, so on any failure they stay empty and the
			// method returns false.
			playlistGroups.clear();
			int tauid = Integer.parseInt(userId);

			ArrayList<ArrayList<Playlist>> playlist = CloudMusicState
					.getUserPlaylists(tauid);

			// The result needs at least two entries; a shorter or null result throws and is
			// reported as failure.
			ArrayList<Playlist> mPlaylists = playlist.get(0);
			ArrayList<Playlist> fvPlayList = playlist.get(1);
			if(mPlaylists != null && mPlaylists.size() >0){
				playlistGroups.add(mPlaylists);
			}

			if(fvPlayList != null && fvPlayList.size() >0){
				playlistGroups.add(fvPlayList);
			}

		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}

		return flag;

	}

	@Override
	protected void refreshViews() {
		getListView().setAdapter(adapter);
		// The empty and loaded hooks run before the adapter receives the new groups.
		if(playlistGroups.size() == 0){
			onEmptyData();
		} else {
		    onDataLoaded();
		}
		adapter.setData(playlistGroups);
		adapter.notifyDataSetChanged();
		// Every group is expanded after each refresh.
		for (int i = 0; i < playlistGroups.size(); i++) {
			getListView().expandGroup(i);
		}


		// Footers are added only when the list has none, first the subclass footer and then the
		// layout footer, so later refreshes add no more.
		if(getListView().getFooterViewsCount()==0){
			getListView().addFooterView(getFooterView());
			getListView().addFooterView(createFooterView());
		}

	}
	private View createFooterView(){
		return getLayoutInflater().inflate(R.layout.music_zone_playlist_footer, null);
	}
	/**
	 * No-op hooks that subclasses may override to react to empty or loaded data.
	 */
	protected void onEmptyData() {

	}
	protected void onDataLoaded() {

	}
	protected abstract boolean isOwnZone();
}
