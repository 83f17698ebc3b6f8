/*
 * Shows one song list with a header (cover, description, author, comment count), a song list and
 * several action bars, and loads its songs from the local database or from the server. Loading is
 * split across two handlers: WorkHandler runs database and network work on the work looper, and
 * UiHandler applies the results on the main looper; each message kind is a small int code.
 * sendWork and sendUi drop any pending message with the same code before queueing, so repeated
 * requests collapse into one. Extra threads fetch user info, list info and song hashes, so fields
 * such as playlist, playlistId and musicList are read and written from several threads. A
 * broadcast receiver and a download listener react to app-wide events by queueing reloads or
 * updating per-song download state.
 */
package com.zaltatro.playerHD.app.netmusic.recommend.ui;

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

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.android.app.dialog.ring.RingSettingDialog;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.common.entity.FavUser;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.android.common.widget.ImageLoader;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.android.musiczone.CloudPlayListFavUserFragment;
import com.zaltatro.android.musiczone.MusicZoneFragment;
import com.zaltatro.android.musiczone.comment.CloudPlayListCommentFragment;
import com.zaltatro.android.musiczone.network.CommentCountApi;
import com.zaltatro.android.musiczone.network.FavUsersProtocol;
import com.zaltatro.android.musiczone.network.PlaylistInfoProtocol;
import com.zaltatro.android.musiczone.network.PlaylistVersionProtocol;
import com.zaltatro.android.mymusic.playlist.AddToPlaylistFragment;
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
import com.zaltatro.common.utils.DeviceUtil;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.base.util.UnitUtil;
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
import com.zaltatro.framework.database.PlaylistDao;
import com.zaltatro.framework.netmusic.bills.entity.BillsPageResult;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlayKeyUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.CloudSyncTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mv.MVOperator;
import com.zaltatro.playerHD.app.netmusic.bills.classfication.protocol.BillsProtocol;
import com.zaltatro.android.mymusic.playlist.PlaylistAdapter;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.EditModeCallback;
import com.zaltatro.playerHD.base.frame.base.fragment.ListActionCallback;
import com.zaltatro.playerHD.base.frame.base.fragment.event.StartFragmentEvent;
import com.zaltatro.playerHD.base.frame.tab.TabType;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The same int code means different work in each handler: work code 14 blurs the cover, while UI
 * code 14 shows the blurred bitmap. Work code 3 loads songs, while UI code 3 fills in the header
 * text. Arguments read in readArguments pick the song source and which controls are shown.
 */
public class SpecialMusicListFragment extends PadDelegateFragment implements View.OnClickListener {

	// Runs the loading work on the work looper.
	private class WorkHandler extends Handler {
		/**
		 * The weak reference does not keep the fragment reachable while messages wait in the
		 * queue.
		 */
		private WeakReference<SpecialMusicListFragment> fragmentRef;

		public WorkHandler(Looper looper, SpecialMusicListFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<SpecialMusicListFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// Every case below reads and writes fragment state through this local.
			final SpecialMusicListFragment fragment = fragmentRef.get();
			String source = fragment.getSourcePath();
			LogUtil.d("BLUE-MyCloudMusicListFragment", "DelHandler msg.what is " + msg.what + ", source is " + source);
			switch (msg.what) {
				// Offline toggle driven by status. Status 1 turns on offline download for the
				// whole list, and any other value turns it off. The broadcast goes out before
				// either branch, so listeners hear of the change first.
				case 1:
					fragment.sendBroadcast(new Intent("com.zaltatro.playerHD.cloud_music_download"));
					if (fragment.status == 1) {
						DownloadManager.getInstance().registerListener(fragment.downloadListener);
						BackgroundServiceUtil.trace(new CloudSyncTask(fragment.context, true, source));
						// The status is stored even when the network check below fails. Downloads
						// can then start later without the list being toggled again.
						PlaylistDao.updateStatus((long) fragment.playlistId, 1);
						if (SpecialMusicListFragment.canDownloadOnCurrentNetwork()) {
							DownloadManager.getInstance().downloadPlaylist(fragment.musicList, fragment.playlistId);
						}
						// Reloading the adapter's playlist makes the rows reflect the new status.
						// UI code 2 then redraws the list and the song count.
						fragment.adapter.loadPlaylist(fragment.playlistId);
						fragment.sendUi(2);

					} else {
						BackgroundServiceUtil.trace(new CloudSyncTask(fragment.context, false, source));
						// The order mirrors the enabling branch: cancel the downloads, store
						// status 0, reload, and only then stop listening. Events from downloads
						// that are still finishing keep reaching the rows until that point.
						DownloadManager.getInstance().cancelPlaylistDownload(fragment.playlistId);
						PlaylistDao.updateStatus((long) fragment.playlistId, 0);
						fragment.adapter.loadPlaylist(fragment.playlistId);
						DownloadManager.getInstance().unregisterListener(fragment.downloadListener);
					}
					break;
				// Main load. Outside update mode it first finds the local row id from (listUserId,
				// createListId) when none was passed, and reads the local playlist unless the list
				// was opened from discovery.
				case 3: {
					LogUtil.d("BLUE-MyCloudMusicListFragment", "MSG_LOADDATA_WORK");
					if (!fragment.updateMode) {
						if (fragment.playlistId == 0) {
							fragment.playlistId = PlaylistDao.getPlaylistId(fragment.listUserId, fragment.createListId);
						}
						if (!fragment.fromDiscovery) {
							fragment.playlist = PlaylistDao.getPlaylist((long) fragment.playlistId);
						}
						// A cloud id is only recorded for a logged-in user. It is the local
						// playlist's id, read a second time from the database when playlist stayed
						// null because the list came from discovery.
						if (AccountManager.getUserId() > 0) {
							if (fragment.playlist != null) {
								fragment.cloudPlaylistId = fragment.playlist.getId();
							} else if (PlaylistDao.getPlaylist((long) fragment.playlistId) != null)
								fragment.cloudPlaylistId = PlaylistDao.getPlaylist((long) fragment.playlistId).getId();
						}
						if (fragment.playlist != null) {
							fragment.status = fragment.playlist.getStatus();
							// For a list already set for offline use, the listener is registered
							// here so that download events update the rows right away.
							if (fragment.status == 1) {
								DownloadManager.getInstance().registerListener(fragment.downloadListener);
							}
						}
					}
					boolean isnetSuccess = true;
					List<PlaylistMusic> tempList = new ArrayList<PlaylistMusic>();
					// The server is used for lists whose sourceType is neither 0 nor 1, when they
					// come from discovery, have no cloud id, or no user is logged in. Example:
					// sourceType 3 with cloudPlaylistId 0 loads from the server. sourceType 3 with
					// cloudPlaylistId 12 and user 5 logged in loads from the database.
					if (fragment.sourceType != 0 && fragment.sourceType != 1
							&& (fragment.fromDiscovery || fragment.cloudPlaylistId <= 0 || AccountManager.getUserId() <= 0)) {

						LogUtil.d("BLUE-MyCloudMusicListFragment", "load from server");
						if (NetworkUtil.isNetworkAvailable(AppContextHolder.getInstance().getContext())) {
							List<PlaylistMusic> tempSongs;
							if (fragment.fromDiscovery) {
								tempSongs = fragment.loadBillsSongs(fragment.listUserId, fragment.specialId, source);
							} else {
								tempSongs = fragment.loadSongsFromServer(fragment.listUserId, fragment.createListId,
										source);
							}
							// Both loaders return null only when the request failed. An empty list
							// counts as success and ends in the empty state.
							if ((tempSongs) != null) {
								tempList = tempSongs;
							} else {
								isnetSuccess = false;
							}
						} else {
							isnetSuccess = false;
						}
					} else {
						LogUtil.d("BLUE-MyCloudMusicListFragment", "load from local");
						tempList = fragment.getLocalSongs(fragment.playlistId);
					}
					LogUtil.d("BLUE-MyCloudMusicListFragment", "done loading");
					List<KGMusicForUI> musics = new ArrayList<KGMusicForUI>();
					// The KPI tag on every song is "6" when the fragment was opened from search,
					// "1" for any nonzero listType, and otherwise empty.
					String sourceTypeForKpi = "";
					if (fragment.getArguments() != null && fragment.getArguments().getBoolean("statis_from_search_key")) {
						sourceTypeForKpi = "6";
					} else if (fragment.listType != 0) {
						sourceTypeForKpi = "1";
					}
					for (int i = 0; i < tempList.size(); i++) {
						KGMusicForUI musicForUI = new KGMusicForUI(tempList.get(i).getMusic());
						musicForUI.setPlaylistMusicId(tempList.get(i).getPlaylistMusicId());
						musicForUI.setSourceTypeForKpi(sourceTypeForKpi);
						musics.add(musicForUI);
					}
					if (isnetSuccess) {
						final List<KGMusicForUI> loaded = musics;
						// Local-file marks are set before the list is shown. Song hashes are
						// fetched on a separate thread, and UI code 13 redraws the rows when they
						// arrive.
						ScanUtil.setupLocalMark(loaded);
						LogUtil.d("BLUE-MyCloudMusicListFragment", "local mark setted");
						new Thread(new Runnable() {
							@Override
							public void run() {
								HashProtocol hashProtocol = new HashProtocol(fragment.getActivity());
								hashProtocol.fetchHashes(loaded);
								fragment.waitForFragmentFirstStart();
								fragment.sendUi(13);
							}
						}).start();
						fragment.waitForFragmentFirstStart();
						// This runnable is posted before UI message 1 is sent on the same
						// main-looper handler. It runs first, so replaceAudios in case 1 sees the
						// new contents. musicList is only refilled on the main looper.
						fragment.uiHandler.post(new Runnable() {
							@Override
							public void run() {
								fragment.musicList.clear();
								fragment.musicList.addAll(loaded);
								fragment.adapter.notifyDataSetChanged();
							}
						});
						// UI 1 shows the list and UI 4 loads the cover. On failure UI 9 shows the
						// refresh layout instead.
						fragment.sendUi(1);
						fragment.sendUi(4);
						if ((fragment.sourceType == 1 || fragment.sourceType == 0)
								&& fragment.listType == 1
								&& NetworkUtil.isMobileNetwork(AppContextHolder.getInstance().getContext())) {
						}
					} else {
						fragment.waitForFragmentFirstStart();
						fragment.sendUi(9);
					}
					break;
				}
				// Version check. A fav version from the server that is higher than the local one
				// marks the list as updated. Example: local 3, server 5 gives listupdate true and
				// stores 5. Server 0 keeps 3.
				case 4:
					if (fragment.playlist != null) {
						PlaylistVersionProtocol versionProtocol = new PlaylistVersionProtocol();
						int listFavVersion = versionProtocol.fetchPlaylistVersion(fragment.createListId, fragment.listUserId);
						boolean listupdate = false;
						if (listFavVersion > 0 && listFavVersion > fragment.playlist.getFavVersion()) {
							listupdate = true;
						} else {
							listFavVersion = fragment.playlist.getFavVersion();
						}
						VersionResult data = new VersionProtocol(fragment.listUserId, NetworkUtil
								.getAppVersion(fragment.getFragmentContext()), NetworkUtil.getChannelId(fragment.getFragmentContext())).fetchVersions();
						// Only a response whose code equals 144 is examined.
						if (data != null && data.getCode() == 144) {
							int mlistId, tempVersionCode;
							// the first entry of this list that carries a newer version wins
							for (VersionResult.VersionItem version : data.getVersions()) {
								mlistId = version.getListId();
								tempVersionCode = version.getVersionCode();
								// An entry applies when its list id equals createListId and either
								// its version is higher than versionCode or the fav version moved.
								// Example: versionCode 4 and an entry version of 6 store 6,
								// refresh the UI and send both broadcasts.
								if (mlistId == fragment.createListId
										&& (tempVersionCode > fragment.versionCode || listupdate)) {
									fragment.versionCode = tempVersionCode;
									PlaylistDao.updateVersion(fragment.playlistId, tempVersionCode, listFavVersion);
									fragment.sendUi(5);
									fragment.sendBroadcast(new Intent(
											"com.zaltatro.playerHD.update_playlist_audio"));
									fragment.sendBroadcast(new Intent(
											"com.zaltatro.playerHD.cloud_playlist_updateed"));
									break;
								}
							}

						}
					}
					break;
				case 5:
					LogUtil.i("BLUE", "Notice, MSG_LOADING_LIST_DATA called, i've removed the code");
					break;
				// Fetches the first page of up to six users who favorited the list. UI 7 is posted
				// only when at least one user came back, and it adds the footer that shows the
				// count.
				case 6:
					LogUtil.d("BLUE-MyCloudMusicListFragment", "MSG_LOADING_FAV_USER_DATA");
					if (fragment.listUserId != 0 && fragment.createListId != 0) {
						FavUsersProtocol userProtocol = new FavUsersProtocol();

						FavUsersProtocol.FavUserProtocolResult favPlayListUserResult = userProtocol.getFavUsers(fragment.listUserId,
								fragment.createListId, 1, 6, fragment.listSource);
						if (favPlayListUserResult != null && favPlayListUserResult.users != null
								&& favPlayListUserResult.users.size() > 0) {
							fragment.favUsers = favPlayListUserResult.users;
							fragment.favUserCount = favPlayListUserResult.count;
							fragment.sendUi(7);
						}
					}
					break;
				case 7:
					fragment.loadUserInfo();
					break;
				// Sent after a list update succeeds. It rereads the local playlist, then refreshes
				// only the header for the user's own local list (sourceType 0 with an owner). For
				// any other list it fetches the list info from the server.
				case 8:
					if (fragment.playlistId == 0) {
						fragment.playlistId = PlaylistDao.getPlaylistId(fragment.listUserId, fragment.createListId);
					}
					fragment.playlist = PlaylistDao.getPlaylist((long) fragment.playlistId);
					if (fragment.sourceType == 0 && fragment.listUserId != 0) {
						fragment.sendUi(3);
					} else {
						fragment.loadPlaylistFromServer();
					}
					break;
				// Database-only reload. Results go to UI 12 through msg.obj, and an older pending
				// UI 12 is dropped so the newest result wins.
				case 9:
					if (fragment.adapter != null) {
						List<PlaylistMusic> songs = fragment.getLocalSongs(fragment.playlistId);
						List<KGMusicForUI> musicForUIs = new ArrayList<KGMusicForUI>();
						for (int i = 0; i < songs.size(); i++) {
							KGMusicForUI musicForUI = new KGMusicForUI(songs.get(i).getMusic());
							musicForUI.setPlaylistMusicId(songs.get(i).getPlaylistMusicId());
							musicForUIs.add(musicForUI);
						}
						ScanUtil.setupLocalMark(musicForUIs);
						if (fragment.uiHandler != null) {
							fragment.uiHandler.removeMessages(12);
							fragment.uiHandler.obtainMessage(12, musicForUIs)
									.sendToTarget();
						}
					}
					break;
				case 10:
					fragment.loadPlaylistFromServer();
					break;
				// One-time merge of local favorites into the cloud, skipped once settings report
				// it done. The importing flag is cleared whatever the result, and the toast and
				// download refresh follow only on success.
				case 12:
					if (!SettingManager.getInstance().isLocalFavoriteSynced()) {
						boolean issuccess = CloudPlaylistManager.getInstance().syncLocalFavorites(fragment.getActivity());
						CloudPlaylistManager.importing = false;
						fragment.sendBroadcast(new Intent("com.zaltatro.playerHD.cloud_music_saved"));
						if (issuccess) {
							fragment.uiHandler.sendEmptyMessage(15);
							DownloadManager.getInstance().refreshDownloads();
						}
					}
					break;
				// Sets the local-file marks again on the shared musicList from this work looper.
				// UI 16 then redraws, and any pending UI 16 is dropped first.
				case 13:
					ScanUtil.setupLocalMark(SpecialMusicListFragment.this.musicList);
					SpecialMusicListFragment.this.uiHandler.removeMessages(16);
					SpecialMusicListFragment.this.uiHandler.sendEmptyMessage(16);
					break;
				// Blur pipeline. The cover drawable becomes a bitmap, which is blurred with
				// blurRadius from computeBlurRadius. The source bitmap is recycled after blurring,
				// and the result is handed to UI 14. The cover must hold a drawable by the time
				// this runs; UI 4 sets one before queueing this code.
				case 14: {
					Bitmap bitmap = BitmapUtils.toBitmap(fragment.coverImage.getDrawable());
					Bitmap blurBg = BitmapUtils.blur(fragment.getApplicationContext(), bitmap,
							SpecialMusicListFragment.this.blurRadius);
					bitmap.recycle();
					System.gc();
					fragment.uiHandler.obtainMessage(14, blurBg)
							.sendToTarget();
					break;
				}
				default:
					break;
			}
		}
	}

	// Applies loading results on the main looper.
	private static class UiHandler extends Handler {
		private WeakReference<SpecialMusicListFragment> fragmentRef;

		public UiHandler(Looper looper, SpecialMusicListFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<SpecialMusicListFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			final SpecialMusicListFragment fragment = fragmentRef.get();
			// Once the fragment is collected, every queued message is ignored.
			if (fragment != null)
				switch (msg.what) {
					// Shows the loaded list: swap the adapter data, redraw, and leave the loading
					// state.
					case 1:
						fragment.adapter.replaceAudios(fragment.musicList);
						fragment.getListDelegate().refresh(fragment.adapter);
						fragment.showListState();
						LogUtil.d("BLUE-MyCloudMusicListFragment", "loading success, content view should have been shown");
						if (fragment.getListDelegate() != null) {
						}
						// When this list's row id is the playing playlist, the list scrolls to the
						// index that getSelectionIndex finds. A negative index means the playing
						// song is not in the list.
						if (SettingManager.getInstance().getPlayingPlaylistId() == fragment.playlistId
								&& fragment.adapter != null) {
							List<KGMusicForUI> kgMusicForUIs = fragment.adapter.getAudioList();
							int selection = CommonActionHelper.getSelectionIndex(kgMusicForUIs);
							if (selection >= 0) {
								fragment.getListDelegate().getListView().setSelection(selection);
							}
						}
						// Auto play runs once (see playAllSongs). UI 3 then fills the header from
						// the playlist.
						fragment.playAllSongs(fragment.adapter.getAudioList());
						fragment.updateSongCount();
						fragment.sendUi(3);
						break;
					case 2:
						fragment.getListDelegate().refresh(fragment.adapter);
						fragment.updateSongCount();
						break;
					case 3:
						// Nothing happens while playlist is still null. loadPlaylistFromServer
						// sends UI 3 again once it has the list.
						if (fragment.playlist != null) {
							fragment.introView.setText(Html.fromHtml(fragment.playlist.getDescription()));
							fragment.playlistName = fragment.playlist.getName();
							// The description is rendered as HTML and hidden when it is blank
							// after trimming.
							if ("".equals(fragment.introView.getText().toString().trim())) {
								fragment.introView.setVisibility(View.GONE);
							} else {
								fragment.introView.setVisibility(View.VISIBLE);
							}
							fragment.sendUi(4);
							if (fragment.commentCountText != null) {
								fragment.commentCountText.setText(String.valueOf(fragment.commentCount));
							}
						}
						break;
					case 4: {
						LogUtil.d("BLUE-MyCloudMusicListFragment", "MSG_SHOW_LIST_IMAGE");
						Message message = new Message();
						message.what = 14;
						// With a cover URL, the image loads asynchronously and the callback queues
						// the blur. The break then skips the default-image path below. Without a
						// URL, the default drawable is blurred instead.
						if (fragment.playlist != null && !TextUtils.isEmpty(fragment.playlist.getImageUrl(0))) {
							fragment.userNameView.setText(fragment.playlist.getUserName());
							String savePath = FileNameUtil.getImageSavePath(fragment.playlist.getImageUrl(0), 0);
							fragment.imageLoader.loadImage(fragment.playlist.getImageUrl(0), savePath,
									new ImageLoader.ImageLoadListener() {
										@Override
										public void imageLoaded(Bitmap bitmap, String imageUrl) {
											if (bitmap != null) {
												fragment.coverImage.setImageBitmap(bitmap);
												// Pending blur requests are dropped, so several
												// loads in a row blur only once.
												fragment.workHandler.removeMessages(14);
												fragment.workHandler.obtainMessage(14)
														.sendToTarget();
											}
										}
									});
							break;
						}
						fragment.coverImage.setImageResource(R.drawable.playlist_default_mine_create);
						fragment.workHandler.removeMessages(14);
						fragment.workHandler.obtainMessage(14).sendToTarget();
						break;
					}
					case 5:
						if (fragment.updateLayout != null) {
						}
						break;
					// The update finished: hide the update layout and show the list again.
					case 6:
						if (fragment.updateLayout != null) {
							fragment.updateLayout.setVisibility(View.GONE);
						}
						fragment.showListState();
						break;
					case 7:
						fragment.addFavUserFoot();
						break;
					case 8:
						// The name is drawn underlined. The row shows only for a non-empty name
						// that is not the literal string "null", and otherwise stays INVISIBLE so
						// the layout keeps its space.
						fragment.userNameText.setText(Html.fromHtml("<u>" + fragment.listUserName + "</u>"));
						if (!TextUtils.isEmpty(fragment.listUserName) && !"null".equals(fragment.listUserName)) {
							fragment.userLayout.setVisibility(View.VISIBLE);
						} else {
							fragment.userLayout.setVisibility(View.INVISIBLE);
						}
						break;
					case 9:
						fragment.showRefreshState();
						break;
					case 10:
						fragment.showToast("更新成功");
						break;
					case 11:
						fragment.showListState();
						fragment.showToast("更新失败,请检查网络后重试");
						break;
					case 12: {
						// Receives the list built by work code 9. It is copied into musicList in
						// place, so the instance the adapter was built on stays the same.
						List<KGMusicForUI> songs = (List<KGMusicForUI>) msg.obj;
						if (fragment.adapter != null && fragment.musicList != null && songs != null) {
							fragment.musicList.clear();
							fragment.musicList.addAll(songs);
							fragment.adapter.replaceAudios(fragment.musicList);
							fragment.getListDelegate().refresh(fragment.adapter);
							fragment.showListState();
							fragment.updateSongCount();
							fragment.dismissProgressDialog();
						}
						break;
					}
					case 13:
						if (fragment.adapter != null) {
							fragment.adapter.notifyDataSetChanged();
						}
						break;
					case 14: {
						Bitmap blurBg;
						blurBg = (Bitmap) msg.obj;
						fragment.headerCover.setBackgroundDrawable(BitmapUtils.toDrawable(blurBg));
						// The blurred background fades in over 1000 ms. setFillAfter keeps it
						// fully opaque once the animation ends.
						AlphaAnimation animation = new AlphaAnimation(0f, 1f);
						animation.setDuration(1000);
						animation.setFillAfter(true);
						fragment.headerCover.startAnimation(animation);
						break;
					}
					case 15:
						fragment.showToast("此版本已将本地收藏与网络收藏合并，让您更好享受音乐云同步服务");
						break;
					case 16:
						fragment.getListDelegate().refresh(fragment.adapter);
						fragment.updateSongCount();
						fragment.showListState();
						break;
					default:
						break;
				}
		}
	}

	/**
	 * playlistId is the local database row id; it is looked up from (listUserId, createListId)
	 * when not passed. cloudPlaylistId > 0 with a logged-in user turns the favorite controls into
	 * their non-clickable text form. versionCode holds the newest list version seen.
	 */
	private int createListId, cloudListId, cloudUserId, playlistId, listUserId,
			listType, status, versionCode, sourceType,
			commentCount, cloudPlaylistId;
	/**
	 * readArguments overwrites this with 0 when the argument is absent, so the initializer only
	 * counts before arguments are read.
	 */
	private int listSource = 1;
	private boolean updateMode, autoPlay, playModeEnabled = true;
	private String playlistName, uid, listUserName;

	private WorkHandler workHandler;
	private UiHandler uiHandler;
	private Playlist playlist;
	private ImageLoader imageLoader;

	private Context context;
	private int specialId;

	private boolean fromDiscovery;

	private int playType;

	private boolean isLogined;

	public TextView favUserCountText;
	public int favUserCount;
	public TextView songCountText;

	/**
	 * -1 means no row was clicked yet. Random play passes it to getRandomPosition.
	 */
	private int lastClickedPosition = -1;
	private boolean coverClicking;
	/**
	 * Set when the user taps favorite while logged out. finish_login keeps it only on a successful
	 * login, and cloud_music_saved uses it up to favorite the list.
	 */
	private boolean pendingLogin;
	/**
	 * Recomputed on every orientation change and read by work code 14.
	 */
	private int blurRadius;

	/**
	 * Index 0 is for landscape and index 1 for portrait, matching the argument of
	 * computeBlurRadius.
	 */
	private int[] navWidthDimens = new int[] { R.dimen.kg_ui_nav_width_landscape, R.dimen.kg_ui_nav_width_portrait };

	public ArrayList<FavUser> favUsers;
	private View editBar, barRandomPlay, cancelButton, barEditMode,
			editCheckboxLayout, barAddSong, editUpdateListBar,
			refreshLayout, header, editFavImageButton, editFavBar, editFavText, headerRandomPlay, headerAddSong,
			headerEditMode, commentContainer, headerCover, emptyMyLove;
	private ImageView headerAddSongIcon, randomIcon, editRandomIcon, coverImage, flagImage;
	private TextView titleText, userNameText, titleCountText, randomText, editRandomText,
			favButtonText, shareButton, introText, introView, commentCountText, userNameView;
	private ImageButton playButton;
	private Button refreshButton, importLocalButton;
	private CheckBox selectAllBox;
	private View loadingView, emptyView, commonEmptyView;
	private View userLayout;
	private View slideHeadView, headerView, updateLayout, updateListBar, favUserFoot;
	private View favoriteBar, favoriteImageButton, favButton, favoriteText;
	private String userPixPath;
	private Bundle fragmentArgs;
	private int titleBarHeight, updateLayoutHeight, bottomBarHeight;
	private PageInfo pageInfo;
	private PlaylistAdapter adapter;
	/**
	 * The same list instance is filled on the main looper and also read on the work looper. It is
	 * cleared and refilled, never reassigned.
	 */
	private final List<KGMusicForUI> musicList = new ArrayList<KGMusicForUI>(0);

	private LinearLayout contentLayout;

	// positions queued by "play later", flushed once the animation ends
	private List<Integer> playLaterPositions = new ArrayList<Integer>();

	/**
	 * This handler is bound to the looper of the thread that constructs the fragment. Code 1
	 * flushes the play-later queue.
	 */
	private Handler playLaterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					List<KGMusicForUI> musicForUIs = new ArrayList<KGMusicForUI>();
					// Positions are resolved against the adapter when the queue is flushed.
					// Positions queued during several animations are inserted together, and the
					// queue is cleared afterwards.
					for (Integer position : playLaterPositions) {
						KGMusicForUI selectedSong = (KGMusicForUI) adapter.getItem(position);
						musicForUIs.add(selectedSong);
					}
					playLaterPositions.clear();
					if (musicForUIs.size() > 0) {
						int successNum = PlaybackServiceUtil.insertPlay(getFragmentContext().getApplicationContext(),
								musicForUIs.toArray(new KGMusicForUI[0]), false);
						// The toast only appears when at least one song was inserted and channel
						// music is not playing.
						if (!PlaybackServiceUtil.isPlayChannelMusic() && successNum > 0) {
							ToastUtil.makeText(AppContextHolder.getInstance().getContext(), context.getString(R.string.insert_play_tips)).show();
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Row callbacks from the list delegate. Each position is the adapter index, and the position
	 * equal to the audio count is the footer row.
	 */
	private ListActionCallback listItemCallback = new ListActionCallback() {
		public void onMenuToggle(int position) {
			// Opening or closing the per-row menu is ignored while edit mode is active.
			if (!getEditModeDelegate().isEditMode()) {
				adapter.toggleMenuAt(position);
			}
		}

		@Override
		public void onItemClick(ListView l, View v, int position, long id) {
			final int realPos = position;
			// A click on the footer row after the last song does nothing.
			if (realPos != adapter.getAudioCount()) {
				KGMusic song = (KGMusic) adapter.getItem(realPos);
				adapter.setHighlightPosition(realPos);
				LogUtil.i("listItemClick");
				getListDelegate().refresh(adapter);
				updateSongCount();
				// Reads as (not from discovery, this row id is playing, and the same song) or
				// (from discovery, this list's ids are the playing ones, and the same song).
				// Either case toggles pause and play without restarting.
				if (!fromDiscovery && SettingManager.getInstance().getPlayingPlaylistId() == playlistId
						&& PlaybackServiceUtil.comparePlaySongAndInputSong(song) || fromDiscovery
						&& isPlayingThisList(createListId, listUserId)
						&& PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
					if (PlaybackServiceUtil.isPlaying()) {
						PlaybackServiceUtil.pause();
					} else {
						PlaybackServiceUtil.play();
					}
					lastClickedPosition = realPos;
				} else if (lastClickedPosition == realPos && PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
					View view = l.getChildAt(position - l.getFirstVisiblePosition());
					if (view == null) {
						view = v;
					}
					// The visible child is used for the animation when it can be found. Otherwise
					// the clicked view is used.
					ActionHelper.playItemAnimation(getFragmentContext(), view, new ActionHelper.ContextMenuCallback() {
						@Override
						public void onFinish() {
							PlaybackServiceUtil.play();
						}
					});
				} else {
					View view = l.getChildAt(position - l.getFirstVisiblePosition());
					if (view == null) {
						view = v;
					}
					ActionHelper.playItemAnimation(getFragmentContext(), view, new ActionHelper.ContextMenuCallback() {
						@Override
						public void onFinish() {
							playFromPosition(realPos);
						}
					});
					lastClickedPosition = realPos;
					BackgroundServiceUtil.trace(new EasyTraceTask(getFragmentContext(),
							EasyTraceEvent.CLICK_LIST_ITEM.withSource(getSourcePath())));
				}
				// Extra trace for the list whose name equals the fixed name also tested in
				// showListState and coverClickListener.
				if ("我喜欢".equals(playlistName)) {
					BackgroundServiceUtil.trace(new EasyTraceTask(getFragmentContext(),
							EasyTraceEvent.CLICK_LIKE_FRAGMENT_FROM_MYLIST_PLAY));
				}
			}
		}

		@Override
		public void onMenuItemClick(MenuItem item, int position, View view) {
			KGMusicForUI selectedSong = (KGMusicForUI) adapter.getItem(position);
			EasyTraceTask.traceMenuClick(item.getItemId(), getApplicationContext(), getSourcePath());
			switch (item.getItemId()) {
				case R.id.pop_rightmenu_play:
					PlaybackServiceUtil.insertPlay(getFragmentContext().getApplicationContext(), selectedSong, true);
					break;
				// The position is only queued here. playLaterHandler inserts every queued song
				// once the animation's onFinish fires.
				case R.id.pop_rightmenu_playlater:
					playLaterPositions.add(Integer.valueOf(position));
					ActionHelper.playLaterAnimation(getFragmentContext(), view, new ActionHelper.ContextMenuCallback() {
						@Override
						public void onFinish() {
							playLaterHandler.sendEmptyMessage(1);
						}
					});
					break;
				case R.id.pop_rightmenu_addto:
					if (selectedSong != null) {
						// Adding is refused with a toast while a cloud save, a sync or an update
						// is running. -1L is passed as the playlist id.
						if (!SyncStateManager.getInstance().isSaving() && !SyncStateManager.getInstance().isSyncing()) {
							if (CloudMusicState.updating) {
								showToast(R.string.cloud_music_updating);
								break;
							}
							CommonActionHelper.addToPlaylist(getActivity(), selectedSong, -1L);
							break;
						}
						showToast(R.string.cloud_music_updating);
					}
					break;
				case R.id.pop_rightmenu_delete:
					if (!SyncStateManager.getInstance().isSaving() && !SyncStateManager.getInstance().isSyncing()) {
						if (CloudMusicState.updating) {
							showToast(R.string.cloud_music_updating);
							break;
						}
						// The song is wrapped in a PlaylistMusic carrying its row id, so the
						// manager gets the exact entry in this list. The confirmation text
						// includes the song's display name.
						KGMusicForUI deleteSong = (KGMusicForUI) adapter.getItem(position);
						if (deleteSong != null) {
							List<PlaylistMusic> tempSongs = new ArrayList<PlaylistMusic>();
							PlaylistMusic playlistMusic = new PlaylistMusic();
							playlistMusic.setPlaylistMusicId(deleteSong.getPlaylistMusicId());
							playlistMusic.setMusic(deleteSong);
							tempSongs.add(playlistMusic);
							CloudPlaylistManager.getInstance().deleteSongs(getActivity(), tempSongs, playlistId,
									"你确定删除歌曲\"" + deleteSong.getDisplayName() + "\"?");
							if (listType == 1) {
								BackgroundServiceUtil.trace(new EasyTraceTask(getFragmentContext(),
										EasyTraceEvent.CLICK_MYLIST_INFO_DELETE));
							}
						}
						break;
					}
					showToast(R.string.cloud_music_updating);
					break;
				case R.id.pop_rightmenu_info: {
					boolean isPlaylist = false;
					if (cloudPlaylistId > 0 && AccountManager.getUserId() > 0) {
						isPlaylist = true;
					}
					CommonActionHelper.showSongInfo(selectedSong, SpecialMusicListFragment.this);
					break;
				}
				case R.id.pop_rightmenu_shareto:
					// Sharing needs a network that is both connected and allowed by the app's
					// network mode. Otherwise it shows a toast or the mode dialog.
					if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
						showToast(R.string.no_network);
						break;
					}
					if (!AppConfig.isNetworkAllowed()) {
						NetworkUtil.showNetworkModeDialog(getFragmentContext());
						break;
					}
					ShareSongConverter.shareSong(getActivity(), ShareSongConverter.convert(selectedSong));
					break;
				case R.id.pop_rightmenu_download: {
					KGMusic song = (KGMusic) adapter.getItem(position);
					if (song != null) {
						String saveDir = PathConstants.DOWNLOAD_DIR;
						downloadMusicWithSelector(song.toKGSong(), saveDir);
					}
					break;
				}
				case R.id.pop_rightmenu_setring: {
					KGMusic ringMusic = (KGMusic) adapter.getItem(position);
					KGSong ringSong = ringMusic != null ? ringMusic.toKGSong() : null;
					RingSettingDialog dialogRingSetting = new RingSettingDialog(getActivity(), ringSong);
					dialogRingSetting.show();
					break;
				}
				case R.id.pop_rightmenu_match_mv: {
					MVOperator mvOperator = new MVOperator(SpecialMusicListFragment.this);
					ArrayList<KGSong> kgSongs = new ArrayList<KGSong>();
					// Every audio item is converted, so the MV player gets the whole list and
					// starts at the clicked position.
					for (int i = 0; i < adapter.getAudioCount(); i++) {
						kgSongs.add(adapter.getAudioArray()[i].toKGSong());
					}
					mvOperator.playMv(kgSongs.toArray(new KGSong[0]), getSourcePath(), position);
					break;
				}
				default:
					break;
			}
		}

		@Override
		public boolean isMenuEnabled(int position) {
			boolean enabled = true;
			int realPos = position;
			// Disabled songs get no menu. The footer position is always reported as enabled.
			if (realPos != adapter.getAudioCount()) {
				KGMusicForUI song = (KGMusicForUI) adapter.getItem(realPos);
				if (song != null && song.isDisabled()) {
					enabled = false;
				}
			}
			return enabled;
		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so a recreated fragment restores the login flag instead of reading it again from
		// the account.
		outState.putBoolean("isLogined", isLogined);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kg_netmusic_special_playlist_activity, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setInvokeFragmentFirstStartBySelf();
		isLogined = AccountManager.getUserId() != 0;
		// A saved state overrides the live account check made just above.
		if (savedInstanceState != null) {
			isLogined = savedInstanceState.getBoolean("isLogined");
		}
		// Must run before anything below that reads ids, types or flags taken from the arguments.
		readArguments();
		onOrientationChanged(getFragmentContext().getResources().getConfiguration().orientation);
		workHandler = new WorkHandler(getWorkLooper(), this);
		uiHandler = new UiHandler(Looper.getMainLooper(), this);
		imageLoader = new ImageLoader(getFragmentContext());

		// initDelegates must come before initViews. initViews reads children of headerView, which
		// initHeaderBar creates inside initDelegates.
		initDelegates();
		initViews();
		registerForContextMenu(getListDelegate().getListView());
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.playerHD.music.changeto_stopstate");
		filter.addAction("com.zaltatro.playerHD.music.listchanged");
		filter.addAction("com.zaltatro.playerHD.song.change.name.success");
		filter.addAction("com.zaltatro.playerHD.action.download_complete");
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
		// The playlist-audio update broadcast is only received when listType is 0 or 1.
		if (listType == 0 || listType == 1)
			filter.addAction("com.zaltatro.playerHD.update_playlist_audio");
		registerReceiver(actionReceiver, filter);
		KugouApplicationHD.setCurrentPage(19);
		context = getFragmentContext().getApplicationContext();

		// The adapter shares musicList by reference. For listType 0 the first menu set is the
		// local menu, and for other types it is the cloud menu. The second set is local unless
		// listType is 2.
		adapter = new PlaylistAdapter(this, musicList, getListDelegate().getItemViews(),
				getListDelegate().getItemViews(), getListDelegate().getActionViews2(), createMenu(),
				listType == 0 ? ListAdapterFactory.createLocalMenu(this) : ListAdapterFactory.createCloudMenu(this),
				listType != 2 ? ListAdapterFactory.createLocalMenu(this) : ListAdapterFactory.createCloudMenu(this));
		adapter.setMyPlaylist(listType == 0 || listType == 1);
		adapter.loadPlaylist(playlistId);
		adapter.setSource(getSourcePath());
		// Footer that shows the song count. It is added before setAdapter.
		View view = getLayoutInflater(null).inflate(R.layout.playlist_list_foot, null);
		songCountText = (TextView) view.findViewById(R.id.list_size_text);
		getListDelegate().addFooterView(view, null, false);
		getListDelegate().setAdapter(adapter);
		getListDelegate().refresh(adapter);
		// The loading view stays until UI 1 shows the list or UI 9 shows the refresh layout.
		showLoadingState();
		updateSongCount();
		loadPlaylistData();
	}

	/**
	 * Starts up to three loads at once: user info on one thread, list info on another (skipped for
	 * the user's own local list), and the song load as work code 3. Each thread writes its own
	 * fields and the work code writes playlist, so their results reach the UI through separate UI
	 * messages.
	 */
	private void loadPlaylistData() {
		boolean loadUserInfo = shouldLoadUserInfo();
		LogUtil.d("BLUE-MyCloudMusicListFragment", "loadUserInfo:" + loadUserInfo);
		if (loadUserInfo) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadUserInfo();
				}
			}).start();
		}

		if (sourceType != 0 || listUserId == 0) {
			LogUtil.d("BLUE-MyCloudMusicListFragment", "need get playlist info in a new msg");
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadPlaylistFromServer();
				}
			}).start();
		}
		sendWork(3);
	}

	/**
	 * Example: sourceType 0, logged out and listType 0 gives false. Any list with listSource 2, or
	 * with a name already passed in, also gives false.
	 */
	private boolean shouldLoadUserInfo() {
		return ((sourceType != 0 || isLogined || listType != 0) && listSource != 2) && TextUtils.isEmpty(listUserName);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
	}

	/**
	 * Also rewrites the comment count, which loadPlaylistFromServer may have changed. The footer
	 * shows the adapter's audio count.
	 */
	public void updateSongCount() {
		if (commentCountText != null) {
			commentCountText.setText(String.valueOf(commentCount));
		}
		if (songCountText != null) {
			songCountText.setText("共有" + adapter.getAudioCount() + "首歌曲");
		}
	}

	/**
	 * Missing ints read as 0 and missing booleans as false. fromDiscovery is only assigned when
	 * the key is present, so it otherwise keeps its field value.
	 */
	private void readArguments() {
		fragmentArgs = getArguments();
		createListId = getArguments().getInt("list_id", 0);
		cloudListId = getArguments().getInt("cloudListId", 0);
		cloudUserId = getArguments().getInt("cloudUserId", 0);
		playlistName = getArguments().getString("playlist_name");
		sourceType = getArguments().getInt("source_type");
		listUserId = getArguments().getInt("list_user_id");
		listType = getArguments().getInt("list_type");
		listSource = getArguments().getInt("list_source");
		listUserName = getArguments().getString("list_user_name");
		playlistId = getArguments().getInt("playlist_id", 0);
		status = getArguments().getInt("status", 0);
		updateMode = getArguments().getBoolean("update");
		versionCode = getArguments().getInt("versionCode");
		userPixPath = getArguments().getString("list_user_pix_path");
		specialId = getArguments().getInt("specialid");
		autoPlay = getArguments().getBoolean("isauto_play", false);
		uid = getArguments().getString("uid");
		playType = getArguments().getInt("type");
		if (getArguments().containsKey("from_discovery")) {
			fromDiscovery = getArguments().getBoolean("from_discovery");
		} 
		LogUtil.i("test", "传入数据---createListId="+createListId+",listUserId="
				+listUserId+",listType="+listType+",mPlaylistId="+playlistId);
	}

	/**
	 * Finds the fragment views and the list-header children. headerView must already exist (see
	 * onActivityCreated).
	 */
	private void initViews() {
		refreshLayout = findViewById(R.id.refresh_layout);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		coverImage = (ImageView) findViewById(R.id.playlist_cover);
		flagImage = (ImageView) findViewById(R.id.playlist_flag);
		titleText = (TextView) findViewById(R.id.playlist_title_text);
		userNameView = (TextView) findViewById(R.id.playlist_user_name_text);
		introView = (TextView) findViewById(R.id.playlist_intro_text);
		favButtonText = (TextView) findViewById(R.id.playlist_fav_btn);
		shareButton = (TextView) findViewById(R.id.playlist_share_btn);
		headerCover = findViewById(R.id.playlist_header_cover);
		header = findViewById(R.id.playlist_header);
		editBar = findViewById(R.id.common_bar_header_list_edit);
		emptyMyLove = findViewById(R.id.empty_my_love);
		randomIcon = (ImageView) findViewById(R.id.ic_list_common_bar_header_randomplay);
		randomText = (TextView) findViewById(R.id.tv_list_common_bar_header_randomplay);
		titleBarHeight = getFragmentContext().getResources().getDimensionPixelSize(R.dimen.common_title_bar_height);
		updateLayoutHeight = getFragmentContext().getResources().getDimensionPixelSize(
				R.dimen.playlist_update_layout_height);
		bottomBarHeight = getFragmentContext().getResources().getDimensionPixelSize(
				R.dimen.bills_detail_slideheader_bottombar_content_height);
		contentLayout = (LinearLayout) findViewById(R.id.content);
		emptyView = findViewById(R.id.empty);
		commonEmptyView = findViewById(R.id.common_empty);
		loadingView = findViewById(R.id.loading_bar);
		importLocalButton = (Button) findViewById(R.id.import_local_audio);
		// list header
		headerRandomPlay = headerView.findViewById(R.id.list_common_bar_header_randomplay);
		headerAddSong = headerView.findViewById(R.id.list_common_bar_header_download_addsong);
		favoriteBar = headerView.findViewById(R.id.common_floater_view_bar_all_favorite);
		favoriteImageButton = headerView.findViewById(R.id.common_floater_view_bar_all_favorite_imagebutton);
		favButton = findViewById(R.id.playlist_fav_btn);
		favoriteText = headerView.findViewById(R.id.common_floater_view_bar_all_favorite_text);
		favoriteBar.setVisibility(View.VISIBLE);
		headerAddSongIcon = (ImageView) headerView.findViewById(R.id.ic_list_common_bar_header_addsong);
		updateListBar = headerView.findViewById(R.id.list_common_bar_header_update_list);
		headerEditMode = headerView.findViewById(R.id.list_common_bar_header_editmode);
		headerEditMode.setVisibility(View.VISIBLE);
		
		// Every control here routes to onClick, which switches on the view id.
		editBar.setOnClickListener(this);
		importLocalButton.setOnClickListener(this);
		headerRandomPlay.setOnClickListener(this);
		headerEditMode.setOnClickListener(this);
		headerAddSong.setOnClickListener(this);
		favoriteBar.setOnClickListener(this);
		updateListBar.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		favButton.setOnClickListener(this);
		// Play-all is bound only when initDelegates enabled the play-mode delegate.
		if (getPlayModeDelegate() != null) {
			getPlayModeDelegate().bindPlayAllView(headerRandomPlay, getSourcePath());
		}
		initBarViews();
		updateBarVisibility();
		titleText.setText(playlistName);
		userNameView.setText(listUserName);
		if (playlist != null) {
			introView.setText(playlist.getDescription());
		}
		findViewById(R.id.playlist_share_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShare(v);
			}
		});
	}
	
	/**
	 * Binds the edit bar's copies of the header controls. Both sets share the same ids, so onClick
	 * handles them alike, and the visibility methods below keep them in step.
	 */
	public void initBarViews() {
		barRandomPlay = editBar.findViewById(R.id.list_common_bar_header_randomplay);
		barAddSong = editBar.findViewById(R.id.list_common_bar_header_download_addsong);
		barEditMode = editBar.findViewById(R.id.list_common_bar_header_editmode);
		barEditMode.setVisibility(View.VISIBLE);
		barAddSong.setVisibility(View.VISIBLE);
		selectAllBox = (CheckBox) editBar.findViewById(R.id.bar_checkbox);
		titleCountText = (TextView) editBar.findViewById(R.id.common_title_count_text);
		cancelButton = editBar.findViewById(R.id.list_common_bar_header_cancel);
		editCheckboxLayout = editBar.findViewById(R.id.common_editmode_bar_checkbox_layout);
		editFavBar = editBar.findViewById(R.id.common_floater_view_bar_all_favorite);
		editFavImageButton = editBar.findViewById(R.id.common_floater_view_bar_all_favorite_imagebutton);
		editFavText = editBar.findViewById(R.id.common_floater_view_bar_all_favorite_text);
		editFavBar.setVisibility(View.VISIBLE);
		editUpdateListBar = editBar.findViewById(R.id.list_common_bar_header_update_list);
		editRandomIcon = (ImageView) editBar.findViewById(R.id.ic_list_common_bar_header_randomplay);
		editRandomText = (TextView) editBar.findViewById(R.id.tv_list_common_bar_header_randomplay);
		editCheckboxLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		editCheckboxLayout.setOnClickListener(this);
		barRandomPlay.setOnClickListener(this);
		barAddSong.setOnClickListener(this);
		barEditMode.setOnClickListener(this);
		editFavBar.setOnClickListener(this);
		editUpdateListBar.setOnClickListener(this);
		if (getPlayModeDelegate() != null) {
			getPlayModeDelegate().bindBarPlayAllView(barRandomPlay, getSourcePath());
		}
		// Needs the edit-bar children found above.
		updateHeaderButtons();
	}
	
	private void updateHeaderButtons() {
		// Lists with a sourceType other than 0 or 1 cannot take added songs. Their favorite
		// control becomes plain text once a cloud id exists for a logged-in user. Lists with
		// sourceType 0 or 1 hide favorite and show add-song.
		if ((sourceType != 0 && sourceType != 1)) {
			barAddSong.setVisibility(View.GONE);
			if (cloudPlaylistId > 0 && AccountManager.getUserId() > 0) {
				editFavImageButton.setVisibility(View.GONE);
				editFavText.setVisibility(View.VISIBLE);
				editFavBar.setClickable(false);
			} else {
				editFavImageButton.setVisibility(View.VISIBLE);
				editFavText.setVisibility(View.GONE);
				editFavBar.setClickable(true);
			}
		} else {
			barAddSong.setVisibility(View.VISIBLE);
			editFavBar.setVisibility(View.GONE);
		}
		// The update bar always starts hidden; showUpdateBar brings it back in update mode.
		editUpdateListBar.setVisibility(View.GONE);
	}

	public void updateBarVisibility() {
		// The user's own list (sourceType 0) shows add-song and hides every favorite control.
		// sourceType 1 always uses the text form of favorite, like a list with a cloud id.
		if (sourceType == 0) {
			headerAddSong.setVisibility(View.VISIBLE);
			favoriteBar.setVisibility(View.GONE);
			favButton.setVisibility(View.INVISIBLE);
			favoriteImageButton.setVisibility(View.GONE);
			updateListBar.setVisibility(View.GONE);
		} else {
			if (sourceType == 1 || (cloudPlaylistId > 0 && AccountManager.getUserId() > 0)) {
				favoriteImageButton.setVisibility(View.GONE);
				favoriteText.setVisibility(View.VISIBLE);
				favoriteBar.setClickable(false);
			} else {
				favoriteImageButton.setVisibility(View.VISIBLE);
				favoriteText.setVisibility(View.GONE);
				favoriteBar.setClickable(true);
			}
			updateListBar.setVisibility(View.GONE);
		}
	}

	/**
	 * showListState calls this after the other visibility methods, so in update mode these
	 * settings win.
	 */
	public void showUpdateBar() {
		favoriteBar.setVisibility(View.GONE);
        favButton.setVisibility(View.INVISIBLE);
		updateListBar.setVisibility(View.VISIBLE);
		headerAddSong.setVisibility(View.GONE);
		barAddSong.setVisibility(View.GONE);
		editFavBar.setVisibility(View.GONE);
		editUpdateListBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Updates the header bar and the edit bar together. Passing 0, as the logout handler does,
	 * restores both clickable favorite buttons.
	 */
	public void updateFavButtons(int cloudPlaylistId) {
		if (cloudPlaylistId > 0 && AccountManager.getUserId() > 0){
			editFavImageButton.setVisibility(View.GONE);
			editFavText.setVisibility(View.VISIBLE);
			editFavBar.setClickable(false);
			favoriteImageButton.setVisibility(View.GONE);
			favoriteText.setVisibility(View.VISIBLE);
			favoriteBar.setClickable(false);
		}else{
			editFavImageButton.setVisibility(View.VISIBLE);
			editFavText.setVisibility(View.GONE);
			editFavBar.setClickable(true);
			favoriteImageButton.setVisibility(View.VISIBLE);
			favoriteText.setVisibility(View.GONE);
			favoriteBar.setClickable(true);
		}
	}
	
	public void onShare(View v) {
		if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
			showToast(R.string.no_network);
			return;
		}
		if(!AppConfig.isNetworkAllowed()){
			NetworkUtil.showNetworkModeDialog(getFragmentContext());
			return;
		}
		String imgurl = "";
		String imgpath = "";
		if (this.playlist != null) {
			imgurl = playlist.getImageUrl(0);
			imgpath = FileNameUtil.getImageSavePath(playlist.getImageUrl(0), 0);
		}
		// Example: sourceType 3 with specialId 40 shares as a special list. A list with listType 0
		// and sourceType 0 or 1, missing ids, or listSource 2 shares by cloud ids. Everything else
		// shares by (listUserId, createListId).
		if (sourceType == 3 && specialId > 0) {
			ShareSongConverter.shareSpecialList(getActivity(), specialId, playlistName, imgurl, imgpath, listUserId, createListId, getSourcePath());
		} else if (((sourceType == 0 || sourceType == 1) && listType == 0) || listUserId == 0 || createListId == 0
				|| listSource == 2) {
			ShareSongConverter.shareCloudList(getActivity(), playlistName, imgurl, imgpath, cloudUserId, cloudListId, getSourcePath());
		} else {
			ShareSongConverter.shareCloudList(getActivity(), playlistName, imgurl, imgpath, listUserId, createListId, getSourcePath());
		}
		BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_SONGLIST_SHARE
				.withSource(getSourcePath())));
	}

	@Override
	public void onClick(View v) {
		Log.e("mydebug", String.format("v.id:....%xd", v.getId()));
		EasyTraceTask.traceClick(v.getId(), getSourcePath());
		Bundle bundle = new Bundle();
		switch (v.getId()) {
			case R.id.btn_refresh:
				if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
					showToast(R.string.no_network);
				} else {
					if(!AppConfig.isNetworkAllowed()){
						NetworkUtil.showNetworkModeDialog(getActivity());
					}else{
						// A retry reruns the whole load, and also the favorite-user load for lists
						// with a sourceType other than 0.
						showLoadingState();
						loadPlaylistData();
						if (sourceType != 0)
							sendWork(6);
					}
				}
				break;
			case R.id.bill_detail_btn_play:
				int playPos = 0;
				// In random mode the start comes from getRandomPosition over the audio count and
				// the last clicked row. Otherwise playback starts at 0.
				if (PlaybackServiceUtil.getPlayMode() == PlayMode.RANDOM) {
					playPos = UnitUtil.getRandomPosition(adapter.getAudioCount(), lastClickedPosition);
				} else {
					playPos = 0;
				}
				playWithAnim(playPos, v);
				BackgroundServiceUtil.trace(new EasyTraceTask(getFragmentContext(), EasyTraceEvent.CLICK_LIST_NEW_BUTTON_COUNT
						.withSource(getSourcePath())));
				break;
			case R.id.bill_detail_btn_comment_container:
				if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
					showToast(R.string.no_network);
					break;
				}
				if(!AppConfig.isNetworkAllowed()){
					NetworkUtil.showNetworkModeDialog(getFragmentContext());
					break;
				}
				Bundle argsBundle = new Bundle();
				argsBundle.putInt("listUserId", listUserId);
				argsBundle.putInt("listId", createListId);
				startFragment(CloudPlayListCommentFragment.class, argsBundle);
				break;
			case R.id.user_name_click_area:
			case R.id.playlist_detail_user_layout:
				if (listType == 1) {
					BackgroundServiceUtil.trace(new EasyTraceTask(context, EasyTraceEvent.CLICK_AUTHOR_OTHERLIST
							.withSource(getSourcePath())));
				}
				// An author whose list has listSource 2 opens singer details looked up by name.
				// Any other author opens that user's zone by numeric id.
				if (listSource == 2) {
					Bundle argskey = new Bundle();
					getArguments().putString("key_custom_identifier", "歌手");
					argskey.putString("singer_search", listUserName);
					startFragment(SingerDetailFragment.class, argskey);
				} else {
					Bundle args2 = new Bundle();
					args2.putString("nickname", listUserName);
					args2.putString("uid", String.valueOf(listUserId));
					args2.putBoolean("ismyzone", false);
					startFragment(MusicZoneFragment.class, args2);
				}
				break;
			
			// 全部收藏
			case R.id.common_floater_view_bar_all_favorite:
			case R.id.playlist_fav_btn:
				// Lists with either fixed name cannot be favorited, and only a toast is shown.
				if("我喜欢".equals(playlistName) || "默认收藏".equals(playlistName)){
					ToastUtil.show(context, "歌单“"+playlistName+"”暂时无法被收藏");
					break;
				}
				// A logged-out tap starts login and sets pendingLogin. The receiver finishes the
				// favorite after login (see finish_login and cloud_music_saved).
				if (AccountManager.getUserId() == 0) {
					CommonActionHelper.startLogin(getFragmentContext(), true, false);
					BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_BILL_LOGIN
							.withSource(getSourcePath())));
					pendingLogin = true;
					break;
				}
				addAllToFavorite();
				break;
			case R.id.list_common_bar_header_randomplay:
				Log.e("mydebug", "选择播放....");
				if (sourceType == 0) {
					KGMusicForUI[] musics = adapter.getAudioArray();
					if (musics != null) {
						Random random = new Random();
						// Random.nextInt needs a positive bound, so an empty list uses 0 instead.
						int pos = musics.length == 0 ? 0 : random.nextInt(musics.length);
						getListDelegate().getListView().setSelection(pos);
						KGSong[] songs = new KGSong[musics.length];
						for (int i = 0; i < songs.length; i++) {
							songs[i] = musics[i].toKGSong();
						}
						PlaybackServiceUtil.playAllWithRandom(getFragmentContext(), songs, pos, playlistId);
					}
				} else {
					BackgroundServiceUtil.trace(new EasyTraceTask(getFragmentContext(), EasyTraceEvent.CLICK_SONGLIST_PLAYALL
							.withSource(getSourcePath())));
					KGMusicForUI[] musics = adapter.getAudioArray();
					KGSong[] songs = new KGSong[musics.length];
					for (int i = 0; i < songs.length; i++) {
						songs[i] = musics[i].toKGSong();
					}
					// Lists with a sourceType other than 0 play all in cycle mode from the first
					// audio index, under this list's row id.
					PlaybackServiceUtil.playAllWithCycle(context, songs, adapter.toAudioIndex(0), playlistId);
				}

				break;
			case R.id.list_common_bar_header_update_list:
				showLoadingState();
				sendWork(5);
				break;
			case R.id.list_common_bar_header_editmode:
				enterEditMode();
				break;
			case R.id.common_editmode_bar_checkbox_layout:
				getEditModeDelegate().toggleSelectAll();
				break;
			case R.id.list_common_bar_header_cancel:
				getEditModeDelegate().exitEditMode();
				break;
			case R.id.list_common_bar_header_download_addsong:
				bundle.putInt("playlist_id", playlistId);
				// playlist must be loaded by now, since its name is read directly.
				bundle.putString("playlist_name", playlist.getName());
				startFragment(AddToPlaylistFragment.class, bundle);
				break;
			case R.id.import_local_audio:
				importLocalAudio();
				break;
			// Opens a new instance of this fragment in update mode for the same list, as a server
			// list (source_type 2, list_type 2) with the current versionCode.
			case R.id.playlist_update_layout:
				bundle.putInt("playlist_id", playlistId);
				bundle.putInt("list_id", playlist.getCreateListId());
				bundle.putInt("list_user_id", playlist.getListUserId());
				bundle.putInt("cloudListId", playlist.getCloudListId());
				bundle.putInt("cloudUserId", cloudUserId);
				bundle.putString("playlist_name", playlist.getName());
				bundle.putInt("source_type", 2);
				bundle.putString("list_user_name", playlist.getUserName());
				bundle.putInt("list_type", 2);
				bundle.putBoolean("update", true);
				bundle.putInt("versionCode", versionCode);
				bundle.putInt("specialid", specialId);
				startFragment(SpecialMusicListFragment.class, bundle);
				break;
			case R.id.fav_user_count_text:
				Bundle args = new Bundle();
				args.putInt("listUserId", listUserId);
				args.putInt("listId", createListId);
				args.putInt("listSource", listSource);
				startFragment(CloudPlayListFavUserFragment.class, args);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Starts playback on a new max-priority thread. The user's own list plays under its row id.
	 * Any other list first records a play key from the clicked song's hash.
	 */
	private void playFromPosition(final int playPos) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (sourceType == 0) {
					List<KGMusicForUI> musicForUIs = adapter.getAudioList();
					PlaybackServiceUtil.playAll(context, musicForUIs, adapter.toAudioIndex(playPos), playlistId);
				} else {
					KGMusic[] netPlaySongs = new KGMusic[] { (KGMusic) adapter.getItem(playPos) };
					String key = PlayKeyUtil.makeKey(netPlaySongs[0].getHashValue(), "", 1);
					BackgroundServiceUtil.tracePlayNow(key);
					List<KGMusicForUI> musicForUIs = adapter.getAudioList();
					// The ids stored here are what isPlayingThisList compares later, so a second
					// click on the same song can toggle pause.
					SettingManager.getInstance().setPlayingList(createListId, listUserId);
					PlaybackServiceUtil.playAll(context, musicForUIs, adapter.toAudioIndex(playPos), -3L);
				}
			}
		});
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}
	
	/**
	 * The animation runs first. Playback, the recorded position and the list refresh happen in
	 * onFinish.
	 */
	private void playWithAnim(final int playPos, View v) {
		ActionHelper.playAllAnimation(getFragmentContext(), v, new ActionHelper.ContextMenuCallback() {
			@Override
			public void onFinish() {
				playFromPosition(playPos);
				lastClickedPosition = playPos;
				refreshList();
			}
		});
	}
	
	private void refreshList() {
		getListDelegate().refresh(adapter);
		updateSongCount();
		// Clearing the highlight after the refresh drops the row highlight that onItemClick set.
		adapter.clearHighlight();
	}

	/**
	 * Adds every song of this list to the user's cloud favorites.
	 */
	protected void addAllToFavorite() {
		// Reads the shared musicList directly, so it favorites whatever is shown at the time.
		if (musicList != null && musicList.size() > 0) {
			CloudPlaylistManager.getInstance().addToCloud(listUserId, createListId, listUserName, playlistName,
					versionCode, getActivity(), musicList);
		} else {
			showToast(R.string.all_favorite_song_is_empty);
		}
	}

	/**
	 * Each app broadcast maps to a reload path: work 9 rereads the database, work 13 re-marks
	 * local files after 500 ms, and work 8 rereads list info.
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.playerHD.music.listchanged".equals(action)) {
				refreshList();
			} else if ("com.zaltatro.playerHD.music.changeto_stopstate".equals(action)) {
				String hash = intent.getStringExtra("currentplayhashvalue");
				String ext = intent.getStringExtra("currentplayextname");
				// The search hash is set only when both extras are present, but the list redraws
				// either way.
				if (hash != null && ext != null) {
					adapter.setSearchHash(hash);
				}
				getListDelegate().refresh(adapter);
				updateSongCount();
			} else if ("com.zaltatro.playerHD.cloud_music_delete_success".equals(action)) {
				if (playlist != null && playlistId > 0) {
					sendWork(9);
				}
			} else if ("com.zaltatro.playerHD.update_playlist_audio".equals(action)) {
				int playlistId1 = intent.getIntExtra("playlist_id", -1);
				if (playlistId == playlistId1 && playlistId > 0) {
					sendWork(9);
				}
			} else if ("com.zaltatro.playerHD.add_net_fav_success".equals(action)){
				int favPlaylistId = intent.getIntExtra("playlistId", 0);
				int createUserId = intent.getIntExtra("createUserId", 0);
				int favCreateListId = intent.getIntExtra("createListId", 0);
				// The new cloud id is adopted only when the broadcast's creator and list ids match
				// this list and both are positive.
				if (createUserId > 0 && createListId > 0 && createUserId == listUserId
						&& favCreateListId == createListId) {
					cloudPlaylistId = favPlaylistId;
					updateFavButtons(favPlaylistId);
				}
				// The toast shows only for a collect that is not a delete.
				boolean isDelete = intent.getBooleanExtra("is_delete", false);
				boolean iscollectPlaylist = intent.getBooleanExtra("iscollectPlaylist", false);
				if (!isDelete && iscollectPlaylist)
					Toast.makeText(getActivity(), "收藏歌单成功", Toast.LENGTH_SHORT).show();
				if (adapter != null && playlistId>0) {
					sendWork(9);
				}

			} else if ("com.zaltatro.playerHD.song.change.name.success".equals(action)) {
				// nothing to reload for a renamed song
			} else if ("com.zaltatro.playerHD.playlist_update_success".equals(action)) {
				sendUi(6);
				if (adapter != null && playlistId>0) {
					sendWork(9);
				}
			} else if ("com.zaltatro.playerHD.cloud_music_saved".equals(action)) {
				if (listType == 0 || listType == 1) {
					if (adapter != null && playlistId>0) {
						sendWork(9);
					}
				}
				// Queues the one-time local-favorite merge until settings report it done. Any
				// pending request is replaced.
				if (!SettingManager.getInstance().isLocalFavoriteSynced()) {
					workHandler.removeMessages(12);
					workHandler.sendEmptyMessage(12);
				}
				// After a login started by the favorite button, the local playlist is reread for
				// the new account. If it still has no cloud id, the list is favorited now. Either
				// way pendingLogin is cleared.
				if (pendingLogin && cloudPlaylistId <= 0) {
					loadLocalPlaylist();
					addAllToFavorite();
				}else{
					loadLocalPlaylist();
				}
				pendingLogin = false;
			} else if ("com.zaltatro.playerHD.action.download_complete".equals(action)) {
				if (adapter != null) {
					// A non-discovery list with a known row id rereads the database. Any other
					// list only re-marks local files after 500 ms, coalesced with earlier
					// requests.
					if (!fromDiscovery && playlistId>0) {
						sendWork(9);
					} else {
						workHandler.removeMessages(13);
						sendWorkDelayed(13, 500L);
					}
				}
			} else if ("com.zaltatro.playerHD.action.local_audio_change".equals(action)) {
				if (musicList != null && adapter != null) {
					workHandler.removeMessages(13);
					sendWorkDelayed(13, 500L);
				}
			} else if ("com.zaltatro.playerHD.action.offline_list_refresh".equals(action)) {
				// Only acted on while the list is set for offline use (status 1). The message is
				// queued without removing earlier ones, so each hash and state change stays
				// separate.
				if (status == 1) {
					String hash = intent.getStringExtra("hashvalue");
					int state = intent.getIntExtra("state", -1);
					LogUtil.i("当前离线状态:" + state + "-hash:" + hash);
					if (hash != null) {
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("hash", hash);
						data.putInt("state", state);
						msg.what = 2;
						msg.setData(data);
						sendWorkMessage(msg, false);
					}
				}
			} else if ("com.zaltatro.playerHD.action.update_list_success_refresh".equals(action)) {
				sendWork(8);
			} else if ("com.zaltatro.android.OfflineManager.offline_update".equals(action)) {
				if (musicList != null && adapter != null) {
					workHandler.removeMessages(13);
					sendWorkDelayed(13, 500L);
				}
			} else if ("com.zaltatro.playerHD.action.finish_login".equals(action)) {
				// pendingLogin stays true only when it was already set and the login reported
				// success.
				pendingLogin = pendingLogin && intent.getBooleanExtra("result_login", false);
			} else if ("com.zaltatro.playerHD.user_logout".equals(action)) {
				isLogined = false;
				updateFavButtons(0);
			} else if ("com.zaltatro.playerHD.add_net_has_fav_list".equals(action)) {
				// Refreshes the favorite controls when the stored cloud id equals the id of the
				// local playlist row.
				Playlist localPlaylist = PlaylistDao.getPlaylist((long) playlistId);
				if (localPlaylist != null) {
					int localPlaylistId = localPlaylist.getId();
					if (cloudPlaylistId == localPlaylistId) {
						updateFavButtons(localPlaylistId);
					}
				}
			}
		}
	};

	/**
	 * Runs after a login. The local variable shadows the field, so the row is looked up with the
	 * current account's id. cloudPlaylistId changes only when a row is found.
	 */
	private void loadLocalPlaylist() {
		isLogined = true;
		int listUserId = AccountManager.getUserId();
		if (playlistId == 0)
			playlistId = PlaylistDao.getPlaylistId(listUserId, createListId);
		playlist = PlaylistDao.getPlaylist((long) playlistId);
		if(playlist!=null){
			cloudPlaylistId = playlist.getId();
		}
		updateFavButtons(cloudPlaylistId);
	}
	
	/**
	 * Called from a background thread or the work looper. The name is stored first, and UI 8 shows
	 * it once the fragment has first started. A null reply only logs.
	 */
	private void loadUserInfo() {
		UserInfoProtocol infoProtocol = new UserInfoProtocol();
		UserPrivateInfoResultInfo info = infoProtocol.getUserInfo(String.valueOf(listUserId));
		if (info != null) {
			listUserName = info.getNickName();
			waitForFragmentFirstStart();
			sendUi(8);
		} else {
			LogUtil.i("test", "获取用户信息是空--listUserId==="+listUserId);
		}
	}

	/**
	 * Checks whether offline downloads may run on the current network, based on
	 * the network type chosen in the settings.
	 */
	public static boolean canDownloadOnCurrentNetwork() {
		boolean flag = false;
		int settingNetType = ConfigManager.getInstance().getOfflineNetworkType();
		String netType = NetworkUtil.getNetworkType(AppContextHolder.getInstance().getContext());
		if (settingNetType == 0) {
			flag = "wifi".equals(netType);
		} else {
			if (AppConfig.isNetworkAllowed()) {
				if("unknown".equals(netType)){
					flag = false;
				}else{
					flag = true;
				}
			}
		}
		LogUtil.i("当前用户网络为:" + netType + ",设置离线的网络为" + settingNetType + ",flag：" + flag);
		return flag;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Queued messages are dropped, so neither handler touches views after they are gone.
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}
		if (workHandler != null) {
			workHandler.removeCallbacksAndMessages(null);
		}
		DownloadManager.getInstance().unregisterListener(downloadListener);
		// Cleared so addFavUserFoot inflates a fresh footer for the next view.
		favUserFoot = null;
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
			// Nulled so a second call skips unregistering.
			actionReceiver = null;
		}
	}

	@Override
	protected void onChangeLandscape() {
		super.onChangeLandscape();
		computeBlurRadius(0);
	}

	@Override
	protected void onChangePortrait() {
		super.onChangePortrait();
		computeBlurRadius(1);
	}

	private void computeBlurRadius(int type) {
		// Blur radius is 80% of the screen width minus the nav width. Example: a 1280 px screen
		// and a 200 px nav give (1280 - 200) * 0.8 = 864.
		blurRadius = (int) ((DeviceUtil.getScreenWidth(getFragmentContext()) - getResources().getDimensionPixelSize(
				navWidthDimens[type])) * 0.8f);
	}

	/**
	 * The footer is inflated and added once per view. Each later call only rewrites the count, and
	 * tapping the count opens the favorite-user list.
	 */
	public void addFavUserFoot() {
		if (favUsers != null && favUsers.size() > 0) {
			LayoutInflater mInflater = (LayoutInflater) this.getFragmentContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			if (favUserFoot == null) {
				favUserFoot = mInflater.inflate(R.layout.playlist_fav_user_foot_item, null);
				getListDelegate().addFooterView(favUserFoot, null, false);
			}
			favUserCountText = (TextView) favUserFoot.findViewById(R.id.fav_user_count_text);
			favUserCountText.setVisibility(View.VISIBLE);
			favUserCountText
					.setText(Html.fromHtml("<FONT COLOR=\"#1272CD\">" + favUserCount + "</FONT>" + "人收藏 >"));

			favUserCountText.setOnClickListener(this);

		}
	}

	/**
	 * Edit mode is left first, so an empty list never stays in selection mode. The user's own
	 * local list shows its own empty view, and every other list shows the common one.
	 */
	private void showEmptyState() {
		contentLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		emptyMyLove.setVisibility(View.GONE);
		if (getEditModeDelegate().isEditMode()) {
			getEditModeDelegate().exitEditMode();
		}
		if (sourceType == 0 && listType == 0) {
			commonEmptyView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			editBar.setVisibility(View.GONE);
		} else {
			commonEmptyView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			editBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Empty view used for the fixed-name list when it has no songs (see showListState).
	 */
	private void showMyLoveEmpty() {
		refreshLayout.setVisibility(View.GONE);
		commonEmptyView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		editBar.setVisibility(View.GONE);
		emptyMyLove.setVisibility(View.VISIBLE);
	}

	/**
	 * Shown after a failed load, so the refresh button can retry.
	 */
	private void showRefreshState() {
		refreshLayout.setVisibility(View.VISIBLE);
		commonEmptyView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		editBar.setVisibility(View.GONE);
		emptyMyLove.setVisibility(View.GONE);
	}

	/**
	 * Shows the list, then reapplies bar visibility because cloud ids and update mode may have
	 * changed. An empty musicList switches to one of the empty views at the end.
	 */
	private void showListState() {
		editBar.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
		commonEmptyView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		emptyMyLove.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		updateBarVisibility();
		updateHeaderButtons();
		if (updateMode) {
			showUpdateBar();
		}
		if (musicList == null || musicList.size() == 0) {
			if ("我喜欢".equals(playlistName) && listType == 0) {
				showMyLoveEmpty();
			} else {
				showEmptyState();
			}
		}
	}

	/**
	 * Hides everything except the progress view.
	 */
	private void showLoadingState() {
		contentLayout.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		commonEmptyView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		editBar.setVisibility(View.GONE);
		emptyMyLove.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	public Menu createMenu() {
		return NetworkUtil.createMenu(getFragmentContext());
	}

	private void enterEditMode() {
		setupEditMode();
	}

	/**
	 * Hides both header bars and shows the edit bar. Edit type 1 is used when add-song is visible
	 * on a listType 0 list, and type 4 otherwise.
	 */
	private void setupEditMode() {
		getView().findViewById(R.id.common_list_header_bar).setVisibility(View.GONE);
		getEditModeDelegate().setPlaylistId((long) playlistId);
		if (headerAddSong.getVisibility() == View.VISIBLE && listType == 0) {
			getEditModeDelegate().setEditType(1);
		} else {
			getEditModeDelegate().setEditType(4);
		}
		getEditModeDelegate().setPlaylistName(playlistName);
		getEditModeDelegate().setSourcePath(getSourcePath());
		getEditModeDelegate().start(adapter, getListDelegate().getListView());
		editBar.findViewById(R.id.common_list_header_bar).setVisibility(View.GONE);
		editBar.findViewById(R.id.common_list_editmodebar_id).setVisibility(View.VISIBLE);
	}

	/**
	 * Runs on the work looper. Besides reading the rows, it reloads the adapter's playlist so
	 * per-list state matches the new data.
	 */
	private List<PlaylistMusic> getLocalSongs(int playlistId) {
		List<PlaylistMusic> playlistMusics = PlaylistDao.getPlaylistMusics(playlistId, getSourcePath());
		if (adapter != null) {
			adapter.loadPlaylist(playlistId);
		}
		return playlistMusics;
	}

	private void importLocalAudio() {
		// Importing is refused while a save, sync or update runs. The target fragment is told
		// whether a user is logged in.
		if (SyncStateManager.getInstance().isSaving() || SyncStateManager.getInstance().isSyncing()) {
			showToast(R.string.cloud_music_updating);
			return;
		}
		if (CloudMusicState.updating) {
			showToast(R.string.cloud_music_updating);
			return;
		}
		Bundle args = new Bundle();
		args.putInt("playlist_id", playlistId);
		args.putString("playlist_name", playlistName);
		args.putBoolean("is_cloud_playlist", AccountManager.getUserId() > 0);
		startFragment(AddToPlaylistFragment.class, args);
	}

	/**
	 * True when the ids recorded by playFromPosition still equal the given pair.
	 */
	private boolean isPlayingThisList(int createId, int listUserId) {
		int prefCreateId = SettingManager.getInstance().getPlayingCreateListId();
		int prefListUserId = SettingManager.getInstance().getPlayingListUserId();
		if (prefCreateId == createId && prefListUserId == listUserId) {
			return true;
		}
		return false;
	}

	/**
	 * Order matters: initHeaderBar creates headerView, which initViews needs later, and the
	 * edit-mode delegate is set up before the base class's initDelegates runs.
	 */
	public void initDelegates() {
		// 播放全部
		if (playModeEnabled) {
			enablePlayModeDelegate();
			getPlayModeDelegate().init();
		}

		enableListDelegate(listItemCallback);
		getListDelegate().disableLongClick();
		initHeaderBar();

		enableSongSourceDelegate();
		enableEditModeDelegate(new EditModeCallback() {

			@Override
			public void onEditModeExit() {
				// Leaving edit mode restores both header bars and clears the select-all box.
				getView().findViewById(R.id.common_list_header_bar).setVisibility(View.VISIBLE);
				if (editBar != null) {
					editBar.findViewById(R.id.common_list_header_bar).setVisibility(View.VISIBLE);
					editBar.findViewById(R.id.common_list_editmodebar_id).setVisibility(View.GONE);
					selectAllBox.setChecked(false);
				}
			}

			@Override
			public void onSelectAllChanged(boolean isAllSelected) {
				selectAllBox.setChecked(isAllSelected);
			}

			@Override
			public void onSelectionChanged() {
				selectAllBox.setChecked(getEditModeDelegate().isAllSelected());
			}

			@Override
			public void onTitleChanged(String showText) {
				titleCountText.setText(showText);
			}
		});
		
		getEditModeDelegate().init();
		super.initDelegates();
	}

	public void initHeaderBar() {
		slideHeadView = createSlideHeader();
		// The list header is inflated here, and its update layout starts hidden and opens update
		// mode on click.
		headerView = getLayoutInflater(null).inflate(R.layout.kg_love_playlist_activity_header, null);
		updateLayout = headerView.findViewById(R.id.playlist_update_layout);
		updateLayout.setVisibility(View.GONE);
		updateLayout.setOnClickListener(this);
	}

	public View createSlideHeader() {
		LayoutInflater mInflater = (LayoutInflater) this.getFragmentContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View slideHeaderView = mInflater.inflate(R.layout.kg_playlist_detail_slide_head_view, null);
		View contentLayout = slideHeaderView.findViewById(R.id.playlist_detail_content_layout);
        // The content background is drawn at alpha 120 out of 255.
        contentLayout.getBackground().setAlpha(120);
		introText = (TextView) slideHeaderView.findViewById(R.id.bill_detail_intro);
		playButton = (ImageButton) slideHeaderView.findViewById(R.id.bill_detail_btn_play);
		playButton.setOnClickListener(this);
		commentContainer =slideHeaderView.findViewById(R.id.bill_detail_btn_comment_container);
		commentContainer.setOnClickListener(this);
		commentCountText = (TextView) slideHeaderView.findViewById(R.id.bill_detail_tv_comment);
		View dividerView = slideHeaderView.findViewById(R.id.bill_detail_divider);
		userLayout = slideHeaderView.findViewById(R.id.playlist_detail_user_layout);
		userNameText = (TextView) slideHeaderView.findViewById(R.id.user_name_text_view);
		
		slideHeaderView.setOnClickListener(coverClickListener);
		
		userNameText.setText(Html.fromHtml("<u>" + listUserName + "</u>"));
		introText.setVisibility(View.VISIBLE);
		
		if(playlist!=null){
			introText.setText(Html.fromHtml(playlist.getDescription()));
		}
		// An intro that is blank after trimming is hidden.
		if("".equals(introText.getText().toString().trim())){
			introText.setVisibility(View.GONE);
		}
		
		// The author row is hidden for the user's own local list while logged out, and made
		// INVISIBLE when the name is missing or the literal "null".
		if (sourceType == 0 && !isLogined && listType == 0) {
			userLayout.setVisibility(View.GONE);
		}
		if (!isCommentCountShown()) {
			commentContainer.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		} 
		if(TextUtils.isEmpty(listUserName) || "null".equals(listUserName)){
			userLayout.setVisibility(View.INVISIBLE);
		}
		
		slideHeaderView.findViewById(R.id.user_name_click_area).setOnClickListener(this);
		slideHeaderView.findViewById(R.id.playlist_detail_user_layout).setOnClickListener(this);
		
		return slideHeaderView;
	}

	private final View.OnClickListener coverClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Acts only while no cover click is in progress and the playlist is loaded. The trace
			// event depends on listType.
			if (!coverClicking && playlist != null) {
				coverClicking = true;
				if (listType == 0) {
					BackgroundServiceUtil.trace(new EasyTraceTask(context, EasyTraceEvent.CLICK_COVER_CUSTOMLIST
							.withSource(getSourcePath())));
				} else if (listType == 1) {
					BackgroundServiceUtil.trace(new EasyTraceTask(context, EasyTraceEvent.CLICK_COVER_OTHERLIST
							.withSource(getSourcePath())));
				} else {
					BackgroundServiceUtil.trace(new EasyTraceTask(context, EasyTraceEvent.CLICK_SONGLIST_COVER
							.withSource(getSourcePath())));
				}
				Bundle arg = new Bundle();
				arg.putString("path", FileNameUtil.getImageSavePath(playlist.getImageUrl(0),0));
		    	arg.putString("imageurl", playlist.getImageUrl(0));
		    	arg.putString("description", playlist.getDescription());
		    	arg.putString("mTitle", playlist.getName());
				// The fixed-name list uses the favorite type, and every other list uses the
				// playlist type.
				if(!"我喜欢".equals(playlistName)){
					arg.putInt("type", BillsTypeConst.TYPE_PLAYLIST);
				}else{
					arg.putInt("type", BillsTypeConst.TYPE_FAVORITE);
				}
				arg.putInt("createListId", SpecialMusicListFragment.this.createListId);
				arg.putInt("cloudListId", cloudListId);
				arg.putInt("cloudUserId", cloudUserId);
				arg.putInt("playlistId", playlistId);
				arg.putInt("listUserId", listUserId);
				arg.putInt("playtype", playType);
				arg.putInt("listSource", listSource);
				arg.putInt("listType", listType);
				// For a listType 0 list with sourceType 0 or 1, the playlist's own id replaces the
				// playlistId put above.
				if((sourceType == 0 || sourceType == 1) && listType == 0){
					arg.putInt("playlistId", playlist.getId());
				}
			}
		}
	};

	private int updateLayoutHeightUnused;

	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Comment counts are shown for every list except those with listSource 2 or sourceType 0.
	 * loadPlaylistFromServer only fetches the count when this is true.
	 */
	private boolean isCommentCountShown() {
		if (listSource == 2
				|| sourceType == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Download callbacks can arrive off the main looper. They update rows in musicList by
	 * case-insensitive hash and ask for a redraw.
	 */
	private final DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {

		@Override
		public void onDownloadStart(String hashvalue) {
			boolean statusChanged = false;
			for (int i = 0; i < musicList.size(); i++) {
				KGMusicForUI song = musicList.get(i);
				// State 2 is set once when a download starts. After a download ends, state 1 means
				// the file exists and state 0 means it does not.
				if (hashvalue != null && hashvalue.equalsIgnoreCase(song.getHashValue())
						&& song.getDownloadState() != 2) {
					song.setDownloadState(2);
					statusChanged = true;
				}
			}
			if (statusChanged) {
				// A 50 ms delayed UI 2 replaces any pending one, so a burst of events redraws
				// once.
				sendUiDelayed(2, 50);
				sendBroadcast(new Intent("com.zaltatro.playerHD.cloud_music_download"));
			}
		}

		@Override
		public void onDownloadFinish(String filehash, boolean isExist) {
			boolean statusChanged = false;
			for (int i = 0; i < musicList.size(); i++) {
				KGMusicForUI song = musicList.get(i);
				if (filehash != null && song != null && filehash.equalsIgnoreCase(song.getHashValue())) {
					if (isExist) {
						if (song.getDownloadState() != 1) {
							song.setDownloadState(1);
							statusChanged = true;
						}
					} else {
						if (song.getDownloadState() != 0) {
							song.setDownloadState(0);
							statusChanged = true;
						}
					}
				}
			}
			if (statusChanged) {
				sendUiDelayed(2, 50);
				sendBroadcast(new Intent("com.zaltatro.playerHD.cloud_music_download"));
			}
		}
	};

	/**
	 * Blocking call, used from a thread or the work looper. useCreateIdQuery picks which id pair
	 * to query.
	 */
	public void loadPlaylistFromServer() {
		PlaylistInfoProtocol protocol = new PlaylistInfoProtocol();
		ArrayList<Playlist> res;
		if (useCreateIdQuery())
			res = protocol.fetchPlaylistInfo(String.valueOf(createListId), listUserId);
		else
			res = protocol.fetchPlaylistInfo(String.valueOf(cloudListId), cloudUserId);

		if (isCommentCountShown()) {// 查询评论数目
			CommentCountApi countProtocol = new CommentCountApi();
			commentCount = countProtocol.getCommentCount(createListId , listUserId);
		}
		// The first result is merged into the existing playlist, saved and reread. Without a
		// playlist it is taken as is. The fav version only ever increases.
		if (res != null && res.size() > 0) {
			if (playlist != null) {
				playlist.setImageUrl(res.get(0).getImageUrl(-1));
				playlist.setRawImageUrl(res.get(0).getRawImageUrl());
				playlist.setDescription(res.get(0).getDescription());
				playlist.setExtraInfo(res.get(0).getExtraInfo());
				playlist.setVersionCode(res.get(0).getVersionCode());
				playlist.setListUserId(res.get(0).getListUserId());
				playlist.setCreateListId(res.get(0).getCreateListId());
				playlist.setUserName(res.get(0).getUserName());
				playlist.setRemark(res.get(0).getRemark());
				if (playlist.getFavVersion() < res.get(0).getFavVersion()) {
					playlist.setFavVersion(res.get(0).getFavVersion());
				}
				PlaylistDao.savePlaylist(playlist);
				playlist = PlaylistDao.getPlaylist((long) playlist.getId());
			} else {
				playlist = res.get(0);
			}
			if (playlist != null) {
				listUserId = playlist.getListUserId();
				createListId = playlist.getCreateListId();
				// versionCode 0 takes the server's version. A nonzero versionCode, such as one
				// passed in update mode, is written onto the playlist instead.
				if (versionCode == 0) {
					versionCode = playlist.getVersionCode();
				} else {
					playlist.setVersionCode(versionCode);
				}
				waitForFragmentFirstStart();
				sendUi(3);
			}
		}
	}

	/**
	 * Returns an empty list when either id is 0 and null when the request fails. A null list of
	 * files still returns an empty list. The response version becomes versionCode, and hashes are
	 * refreshed before UI 13 redraws.
	 */
	public List<PlaylistMusic> loadSongsFromServer(int userid, int listid, String source) {
		List<PlaylistMusic> tempList = new ArrayList<PlaylistMusic>();
		if (userid != 0 && listid != 0) {
			ListFilesRequest listFileRequestor = new ListFilesRequest(userid, listid, 0, 0);
			long time = SystemClock.currentThreadTimeMillis();
			ListFileResult data = listFileRequestor.execute();
			pageInfo = listFileRequestor.getPageInfo();
			Log.e("mydebug", "getCloudMusicListFiles time: " + (SystemClock.currentThreadTimeMillis() - time));
			time = SystemClock.currentThreadTimeMillis();
			if (data != null) {
				List<CloudFileItem> list = data.getFiles();
				versionCode = data.getVersion();
				if (list != null) {
					List<KGMusic> kgMusics = new ArrayList<KGMusic>();
					for (int i = 0; i < list.size(); i++) {
						PlaylistMusic item = list.get(i).toPlaylistMusic(source);
						tempList.add(item);
						kgMusics.add(item.getMusic());
					}
					HashUpdateProtocol protocol = new HashUpdateProtocol(context);
					protocol.updateHashes(kgMusics);
					Log.e("mydebug", "中间 time: " + (SystemClock.currentThreadTimeMillis() - time));
					time = SystemClock.currentThreadTimeMillis();
					sendUi(13);
				}
				reportStatistics(1, pageInfo);
			} else {
				reportStatistics(0, pageInfo);
				tempList = null;
			}
		} else {
			LogUtil.i("test", "传入的数据userId或listId为0==" + userid + "," + listid);
		}
		return tempList;
	}

	/**
	 * Returns an empty list when either id is 0. It returns null when the bill is null or any
	 * exception is thrown, and reports a failure in both cases. versionCode is replaced by the
	 * fetched list version.
	 */
	public List<PlaylistMusic> loadBillsSongs(int userId, int listId, String source) {
		List<PlaylistMusic> tempList = new ArrayList<PlaylistMusic>();
		if (userId != 0 && listId != 0) {
			BillsProtocol protocol = new BillsProtocol(getFragmentContext());
			try {
				BillsPageResult bill = protocol.requestBills(BillsProtocol.BillsType.special, listId, -1, 1, source, "1");
				PlaylistVersionProtocol versionProtocol = new PlaylistVersionProtocol();
				versionCode = versionProtocol.fetchPlaylistVersion(createListId, listUserId);
				if (bill != null) {
					pageInfo = bill.getPageInfo();
					List<KGSong> kgsongs = bill.getSongs();
					List<KGMusic> kgmusics = new ArrayList<KGMusic>();
					for (int i = 0; i < kgsongs.size(); i++) {
						PlaylistMusic item = kgsongs.get(i).toPlaylistMusic(source);
						KGMusic kgmusic = kgsongs.get(i).toKGMusic();
						tempList.add(item);
						kgmusics.add(kgmusic);
					}
					HashUpdateProtocol hashprotocol = new HashUpdateProtocol(getActivity());
					hashprotocol.updateHashes(kgmusics);
					adapter.notifyDataSetChanged();
					reportStatistics(1, pageInfo);
					return tempList;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			reportStatistics(0, pageInfo);
			tempList = null;
		}
		return tempList;
	}

	/**
	 * Drops any pending message with the same code before sending, so several requests collapse
	 * into one. This is a no-op before onActivityCreated creates the handler.
	 */
	private void sendWork(int what) {
		if (workHandler != null) {
			workHandler.removeMessages(what);
			workHandler.sendEmptyMessage(what);
		}
	}

	private void sendWorkDelayed(int what, long millis) {
		if (workHandler != null) {
			workHandler.removeMessages(what);
			workHandler.sendEmptyMessageDelayed(what, millis);
		}
	}

	/**
	 * With removedMessage false, earlier messages with the same code stay queued.
	 */
	private void sendWorkMessage(Message msg, boolean removedMessage) {
		if (workHandler != null) {
			if (removedMessage) {
				workHandler.removeMessages(msg.what);
			}
			workHandler.sendMessage(msg);
		}
	}

	/**
	 * Same coalescing as sendWork, on the main-looper handler.
	 */
	private void sendUi(int what) {
		if (uiHandler != null) {
			uiHandler.removeMessages(what);
			uiHandler.sendEmptyMessage(what);
		}
	}

	private void sendUiDelayed(int what, long delayMillis) {
		if (uiHandler != null) {
			uiHandler.removeMessages(what);
			uiHandler.sendEmptyMessageDelayed(what, delayMillis);
		}
	}

	@Override
	public void onFragmentStop() {
		super.onFragmentStop();
		if (imageLoader != null) {
			// In-flight image loads are cancelled on stop. onFragmentRestart asks for the cover
			// again through UI 4.
			imageLoader.cancel();
		}
	}

	@Override
	public void onFragmentRestart() {
		super.onFragmentRestart();
		sendUi(4);
	}

	// plays the loaded list once when the fragment was opened with auto play
	private void playAllSongs(List<KGMusicForUI> songs) {
		KGMusic[] kgsongs = new KGMusic[songs.size()];
		for (int i = 0; i < songs.size(); i++) {
			kgsongs[i] = songs.get(i);
		}

		// The flag is cleared after the first play, so later UI 1 messages from reloads do not
		// restart playback. The array is built even when auto play is off.
		if (autoPlay) {
			PlaybackServiceUtil.playAll(getApplicationContext(), kgsongs, 0, -3L);
			autoPlay = false;
		}
	}

	private boolean useCreateIdQuery() {
		// Reads as (listSource != 2 and sourceType is neither 0 nor 1) or a missing cloud id.
		// Example: sourceType 0 with cloud ids 5 and 7 queries by cloud ids. sourceType 3 with
		// listSource 1 queries by (createListId, listUserId).
		return listSource != 2 && sourceType != 0 && sourceType != 1 || cloudListId == 0 || cloudUserId == 0;
	}

	/**
	 * type 1 marks success and 0 marks failure. Request details are added only when pageInfo is
	 * available.
	 */
	protected void reportStatistics(int type, PageInfo pageInfo) {
		StatisticsData data = new StatisticsData();
		data.setPageType(8);
		data.setResult(type);
		data.setFunctionId(22);
		if (pageInfo != null) {
			data.setRequestUrl(pageInfo.getUrl());
			data.setStatusCode(pageInfo.getStatusCode());
			data.setServerIp(pageInfo.getServerIp());
			data.setErrorType(pageInfo.getErrorType());
		}
		data.setPlatform(2);
		StatisticsReporter.report(new RealtimeStatTask(context, data));
	}

	@Override
	public String getSourcePath() {
		// Fixed label used for traces, menu events, song sources and the adapter.
		return "未知来源";
    }

	@Override
	public void onNewBundle(Bundle arguments) {
		super.onNewBundle(arguments);
		// A new bundle for an existing instance scrolls back to the top.
		getListDelegate().getListView().setSelection(0);
	}

	private TabType getNavTabType() {
        // Defaults to NetMusic when the arguments do not carry a tab value.
        TabType type = TabType.NetMusic;
        Bundle args = getArguments();
        if (args != null) {
            type = TabType.fromValue(args.getInt("NavTabItemType", TabType.NetMusic.getValue()));
        }
        return type;
    }
    
	@Override
	public void startFragment(Class<? extends Fragment> targetFragmentClass, Bundle bundle) {
        // Navigation goes through an EventBus event tagged with this fragment's tab. Without
        // arguments no event is posted.
        Bundle args = getArguments();
        if (args != null) {
            EventBus.getDefault().post(new StartFragmentEvent(getNavTabType(), targetFragmentClass, bundle));
        }
    }
}
