/*
 * Shows the songs of one playlist (looked up by the mymusic_fav title when logged in, otherwise
 * the playlist with id 1) in a pull list with a slide header, a floating edit bar and a song-count
 * footer, and turns taps, menus and toolbar buttons into playback, download, cloud and edit
 * actions. Database work runs in WorkHandler on the work looper, and it posts results to
 * mainHandler, which makes every view change. Loading follows one path: ENTER_FRAGMENT on the work
 * handler calls loadFavMusic, sendMusicList posts the list to the main handler, showMusicList
 * swaps it into songAdapter and picks the list or empty view, and an UPDATE_LIST_VIEW round trip
 * marks local files and refreshes. actionReceiver and downloadListener feed playback, login, sync,
 * edit-mode and offline events into that path, and onDestroyView clears both queues and
 * unregisters both.
 */
package com.zaltatro.android.mymusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.EditModeDelegate;
import com.zaltatro.android.common.delegate.KGPullListDelegate;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.ActionHelper.ActionCallback;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.android.mymusic.playlist.AddToPlaylistFragment;
import com.zaltatro.android.mymusic.playlist.PlaylistAdapter;
import com.zaltatro.android.netmusic.bills.classfication.PlaylistInfoDialog;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.base.util.UnitUtil;
import com.zaltatro.framework.cloud.sync.CloudMusicState;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;
import com.zaltatro.framework.database.DownloadDao;
import com.zaltatro.framework.database.PlaylistDao;
import com.zaltatro.framework.database.PlaylistDao2;
import com.zaltatro.framework.download.DownloadFile;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.statistics.constant.StatisticsConstants;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceOfflineTask;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FavAudioListFragment extends DelegateFragment implements View.OnClickListener {
	public static boolean isFragmentShowing = false;
	private Context appContext;
	/**
	 * Default only; onActivityCreated overwrites it with the "song_source" argument, or a fixed
	 * fallback label when that argument is empty or missing.
	 */
	private String songSource = "/我喜欢";
	/**
	 * Pixel sizes read in initViews; the scroll listener compares the header row's top against
	 * them to decide when the title bar turns solid and when the floating edit bar shows.
	 */
	private int headerHeight, updateTipHeight, titleOffset;
	private TextView descriptionView;
	private TextView headerTitleView;
	private TextView headerMoreText;
	private PlaylistAdapter songAdapter;
	/**
	 * Last list index started by a tap or by the header play button; -1 until then. It is passed
	 * to UnitUtil.getRandomPosition in random play mode.
	 */
	private int lastPlayPosIndex = -1;
	private TextView coverTitle;
	private ImageView coverImage;
	private ImageButton playModeButton;
	private View headerContainerView;
	private View headerSpacerView, headerActionView;
	private View slideHeaderView;
	public TextView countText;
	private long startTime;
	/**
	 * editBarView is a second toolbar overlaying the list; it is shown once the header scrolls
	 * above the threshold and carries copies of the play-all, add and edit buttons, which use the
	 * same ids.
	 */
	private View playAllView,editBarView;

	private View editCancelView, extraView;
	private TextView editTitleView;
	private View editEntryView;
	private View addToPlaylistView;
	private CheckBox selectAllCheckBox;

	private View editSelectAllView;
	private View editPlayAllView;
	private View editAddView;
	private View addButton;
	private View editModeView;

	/**
	 * Id of the shown playlist, set only by loadPlaylistInfo; every DAO, playback and cloud call
	 * here uses it.
	 */
	private long playlistId;
	/**
	 * Null only between loadPlaylistInfo finding nothing and initViews putting a named placeholder
	 * with type 1 in its place.
	 */
	private Playlist playlistInfo;

	/**
	 * Built in onActivityCreated after the receiver is registered, so receiver branches that might
	 * run first check it for null.
	 */
	private WorkHandler workHandler;

	private View loginTipView;

	private View cloudSyncView;
	
	/**
	 * Set while the playlist info dialog is open so repeated header taps open only one dialog; the
	 * dialog's dismiss listener clears it.
	 */
	private boolean isDialogShowing;
	/**
	 * Stays GONE after addHeaders; when visible, its height is subtracted from the edit-bar
	 * threshold in the scroll listener.
	 */
	private View updateTipView;
	
	// Message codes; the same value may mean different work on the main and the work handler
	private static final int REMOVE_SONGS = 1;
	private static final int DELETE_CLOUD_SONGS = 2;
	private static final int INITIALIZE = 3;
	private static final int REFRESH_REMOVED_SONGS = 3;
	private static final int UPDATE_MUSIC_LIST = 4;
	private static final int TOGGLE_OFFLINE = 4;
	private static final int SHOW_EMPTY = 5;
	private static final int UPDATE_OFFLINE_STATE = 5;
	private static final int ENTER_FRAGMENT	= 6;
	private static final int UPDATE_LIST_VIEW=7;
	private static final int MSG_RESTART_PLAY = 9;
	
	/**
	 * Bound to the looper of the thread that constructs the fragment; it changes adapter and
	 * views, while WorkHandler does the database work and posts here.
	 */
	private final Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REMOVE_SONGS:
				// 我喜欢移除歌曲
				long[] ids = (long[]) msg.obj;
				// For each removed id the song's hash is looked up before the row is dropped,
				// because the playback queue is cleared by hash, not by id. With ids {7, 9} where
				// only 7 is listed with hash "a", both removeAudioById calls run but only "a"
				// reaches removeTrackByHashValue.
				List<String> removeHashList = new ArrayList<String>();
				if (ids != null) {
					for (long id : ids) {
						List<KGMusicForUI> allList = songAdapter.getAudioList();
						for (KGMusicForUI kgsong : allList) {
							if (kgsong.getId() == id) {
								removeHashList.add(kgsong.getHashValue());
								break;
							}
						}
						songAdapter.removeAudioById(id);
					}
					// Skipped when none of the ids were listed, so the playback service is not
					// called with an empty array.
					if (removeHashList.size() > 0) {
						String[] removeHashArray = new String[removeHashList.size()];
						removeHashArray = removeHashList.toArray(removeHashArray);
						PlaybackServiceUtil.removeTrackByHashValue(removeHashArray);
					}
				}
				// Runs even when msg.obj is null (DELETE_CLOUD_SONGS posts null when not every row
				// was deleted), so the list refreshes, the progress dialog closes and the three
				// broadcasts go out either way.
				getListDelegate().refresh(songAdapter);
				sendBroadcast(new Intent("com.zaltatro.playerHD.remove_audio"));
				dismissProgressDialog();
				sendBroadcast(new Intent("com.zaltatro.playerHD.delete_audio_over"));
				sendBroadcast(new Intent("com.zaltatro.playerHD.remove_watting_dialog")
					.putExtra("result", 2));
				break;

			// Attaches the adapter; when obj is true it scrolls to the playing song. The adapter
			// index is shifted by the header count because list rows include headers: with 2
			// headers and playing index 5 the selection is row 7, while index 0 stays 0 and fails
			// the > 0 test, so no scroll.
			case INITIALIZE:
				getListDelegate().setAdapter(songAdapter);
				if((Boolean)msg.obj){
					int headSize = getKGPullListDelegate().getListView().getHeaderViewsCount();
					int audioPos = songAdapter.getPlayingPosition();
					audioPos = (audioPos == 0) ? audioPos : audioPos
							+ headSize;
					if (audioPos > 0) {
						getKGPullListDelegate().getListView().setSelection(audioPos);
					}
				}
				break;

			// Only the KGMusicForUI elements of obj are kept; arg1 and arg2 hold the booleans
			// encoded by sendMusicList.
			case ENTER_FRAGMENT:
				List<KGMusicForUI> list = new ArrayList<KGMusicForUI>();
				if (msg.obj != null && msg.obj instanceof List<?>) {
					List<?> temp = (List<?>) msg.obj;
					for (int i = 0; i < temp.size(); i++) {
						Object tt = temp.get(i);
						if (tt instanceof KGMusicForUI) {
							list.add((KGMusicForUI) tt);
						}
					}
					boolean setSelec = msg.arg1 == 1;
					boolean showIcon = msg.arg2 == 1;

					showMusicList(list, setSelec, showIcon);
				}
				// Always sent, even when obj was not a list, so the work thread re-marks local
				// files and asks for a fresh refresh.
				workHandler.sendEmptyMessage(UPDATE_LIST_VIEW);
				break;

			case UPDATE_LIST_VIEW:
				getListDelegate().refresh(songAdapter);
				break;

			// Posted by showMusicList only for a non-empty list; it runs after showMusicList has
			// replaced the adapter data, so the footer count is already current.
			case UPDATE_MUSIC_LIST:
				dismissProgressDialog();
				if (songAdapter != null) {
						songAdapter.dismissMenu((ListAdapterFactory.AnimationListener) null);
				}
				showListView();
				updateSongCount();
				break;
				
			// Posted by showMusicList for an empty list; showEmptyView also leaves edit mode.
			case SHOW_EMPTY:
				dismissProgressDialog();
				showEmptyView();
				break;
				// Scrolls to the index CommonActionHelper reports as playing; a negative index
				// means no listed song is playing and nothing moves.
				case MSG_RESTART_PLAY:
				if(songAdapter!=null){
					List<KGMusicForUI> listdata = songAdapter
							.getAudioList();
					int realposition = CommonActionHelper.getPlayingIndex(listdata);
					if(realposition>=0){
						getKGPullListDelegate().getListView().setSelection(realposition);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Opens the playlist info dialog from the header, passing the first image URL, its cache path,
	 * description, name and ids in the bundle.
	 */
	private final View.OnClickListener headerClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// Ignores taps while a dialog is open or before any playlist is known.
			if (isDialogShowing || playlistInfo == null) {
				return;
			}
			isDialogShowing = true;
			Bundle bundle = new Bundle();
			bundle.putString("path",
					FileNameUtil.getImageCachePath(playlistInfo.getImageUrl(0), 0));
			bundle.putString("imageurl",
					playlistInfo.getImageUrl(0));
			bundle.putString("description", playlistInfo.getDescription());
			bundle.putString("mTitle", playlistInfo.getName());
			bundle.putInt("type", PlaylistInfoDialog.TYPE_PLAYLIST);
			bundle.putInt("createListId", playlistInfo.getCreateListId());
			bundle.putInt("playlistId", playlistInfo.getId());

			PlaylistInfoDialog playlistDialog = new PlaylistInfoDialog(
					FavAudioListFragment.this, bundle, getSourcePath());
			playlistDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					isDialogShowing = false;
				}
			});
			playlistDialog.show();
		}
	};

	/**
	 * Maps app broadcasts to reloads, highlight changes and work-handler messages; registered in
	 * onActivityCreated and unregistered in onDestroyView.
	 */
	private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A list change or playback end drops the highlighted row and redraws.
			if ("com.zaltatro.playerHD.music.listchanged".equals(action)
					|| "com.zaltatro.playerHD.music.playbackend"
							.equals(action)) {
				PlaylistAdapter adapter = songAdapter;
				if (adapter != null) {
					adapter.clearHighlight();
					adapter.notifyDataSetChanged();
				}
			} else if ("com.zaltatro.playerHD.music.changeto_stopstate".equals(action)) {
				String hashvalue = intent
						.getStringExtra("currentplayhashvalue");
				String extname = intent
						.getStringExtra("currentplayextname");
				// The search hash is set only when both extras are present and an adapter exists;
				// the list refreshes either way.
				if (hashvalue != null && extname != null
						&& songAdapter != null) {
					songAdapter.setSearchHash(hashvalue);
				}
				getListDelegate().refresh(songAdapter);
			} else if ("com.zaltatro.playerHD.update_audio_list".equals(action)
					|| "com.zaltatro.playerHD.cloud_music_delete_success"
							.equals(action)) {
				loadFavMusic(getArguments(), true);
			} else if ("com.zaltatro.playerHD.user_login_success".equals(action)) {
				// The playlist is looked up again first because logging in can change playlistId,
				// which loadFavMusic then reads; the login tip is updated after.
				loadPlaylistInfo();
				loadFavMusic(getArguments(), true);
				updateLoginState();
				BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.FAV_LOGIN_SUCCESS));
			} else if ("com.zaltatro.playerHD.check_cloud_music_changed"
					.equals(action)) {
				// Only flag 1 reloads; a missing flag reads as -1 and is ignored.
				int flag = intent.getIntExtra("flag", -1);
				if (flag == 1) {
					loadFavMusic(getArguments(), true);
				}
			} else if ("com.zaltatro.playerHD.action.download_list_refresh"
					.equals(action)) {
				loadFavMusic(getArguments(), true);
			} else if ("com.zaltatro.playerHD.update_playlist".equals(action)) {
				// Reloads without scrolling to the playing song; DELETE_CLOUD_SONGS sends this
				// broadcast after deleting rows.
				loadFavMusic(getArguments(), false);
			} else if (EditModeDelegate.ACTIONS[0].equals(action)) {
				// Dispatches on the "type" extra: 1 deletes the selected songs as cloud songs, 2
				// removes them, others are ignored.
				handleSyncIntent(intent);
			} else if (EditModeDelegate.ACTIONS[2].equals(action)) {
				// A missing type is forwarded as -1, which handleSyncIntent ignores.
				int type = intent.getIntExtra("type", -1);
				if (workHandler != null) {
					// Removing a pending copy first keeps at most one queued refresh of removed
					// songs.
					workHandler.removeMessages(REFRESH_REMOVED_SONGS);
					workHandler.sendEmptyMessage(REFRESH_REMOVED_SONGS);
				}
				// Re-sends the ACTIONS[0] broadcast with the same type; this receiver is
				// registered for ACTIONS[0] too, so it can come back here into handleSyncIntent.
				sendBroadcast(new Intent(EditModeDelegate.ACTIONS[0])
						.putExtra("type", type));

			} else if (EditModeDelegate.ACTIONS[3].equals(action)) {
				handleSyncIntent(intent);
			} else if ("com.zaltatro.playerHD.song.change.name.success".equals(action)) {
				LogUtil.info("BLUE", "got song name change success msg");
				if (songAdapter != null) {
					List<KGMusicForUI> kgsonglist = songAdapter
							.getAudioList();
					if (kgsonglist != null) {
						KGMusicForUI kgsong;
						for (int i = 0; i < kgsonglist.size(); i++) {
							kgsong = kgsonglist.get(i);
							// Only the first song with the matching id is renamed; a missing "_id"
							// extra reads as Long.MIN_VALUE and matches no song.
							if (kgsong.getId() == intent.getLongExtra(
									"_id", Long.MIN_VALUE)) {
								kgsong.setDisplayName(intent.getStringExtra("display_name"));
								break;
							}
						}
						getListDelegate().refresh(songAdapter);
					}
				}
			} else if ("com.zaltatro.playerHD.action.offline_list_refresh".equals(action)) {
				// The type extra defaults to 1 and is only logged; state defaults to -1, which
				// UPDATE_OFFLINE_STATE maps to offline state 3.
				int type = intent.getIntExtra("type", 1);
				String hash = intent.getStringExtra("hashvalue");
				int state = intent.getIntExtra("state", -1);
				LogUtil.log("当前离线状态:" + state + "-hash:" + hash
						+ "-type:" + type);
				if (hash != null && workHandler != null) {
					// Drops any queued offline update before posting this one, so only the newest
					// queued update is applied.
					workHandler.removeMessages(UPDATE_OFFLINE_STATE);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("hash", hash);
					bundle.putInt("state", state);
					msg.what = UPDATE_OFFLINE_STATE;
					msg.setData(bundle);
					workHandler.sendMessage(msg);
				}
			} else if ("com.zaltatro.playerHD.user_logout".equals(action)
					|| "com.zaltatro.playerHD.cloud_music_saved".equals(action)) {
				loadPlaylistInfo();
				loadFavMusic(getArguments(), true);
				updateLoginState();
			} else if ("com.zaltatro.android.OfflineManager.offline_update"
					.equals(action)) {
				// Debounces bursts of offline updates: each broadcast restarts a 500 ms delay
				// before the work thread re-marks local files and refreshes.
				workHandler.removeMessages(UPDATE_LIST_VIEW);
				workHandler.sendEmptyMessageDelayed(UPDATE_LIST_VIEW, 500);
			} else if ("com.zaltatro.android.mymusic.fav.cloudsycing".equals(action)) {
				// Both extras default to false when absent.
				boolean syncing = intent.getBooleanExtra(
						"KEY_SYNCING", false);
				boolean syncingReal = intent.getBooleanExtra(
						"KEY_SYNCING_REAL", false);
				LogUtil.debug("BLUE", "ACTION_FAV_CLOUD_SYNCING: fav cloud syncing " + syncing + ", real syncing " + syncingReal);
				// A real sync only shows the loading view; the list is reloaded by a later
				// broadcast with syncingReal false.
				if (syncingReal) {
					showLoadingView();
				} else if (!syncingReal && syncing) {
					// While a sync is flagged but not real, the list is reloaded only if the
					// playlist already has rows in the database, so an empty playlist keeps the
					// loading view instead of flashing the empty view.
					loadPlaylistInfo();
					if (playlistId > 0) {
						int songCount = PlaylistDao.getSongCount((int) playlistId);
                        if (songCount > 0) {
                            workHandler.sendEmptyMessage(ENTER_FRAGMENT);
                        }
                    }
                } else {
                    // No sync flagged: reload the playlist info and the songs unconditionally.
                    loadPlaylistInfo();
                    if (workHandler != null) {
                        workHandler.sendEmptyMessage(ENTER_FRAGMENT);
                    }
                }
            }
		}
	};

	/**
	 * Tells other screens the song list changed, but only when the adapter holds at least one
	 * song.
	 */
	private final DataSetObserver adapterObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			int audioCount = songAdapter == null ? 0 : songAdapter
					.getAudioCount();
			if (audioCount > 0) {
				sendBroadcast(new Intent("com.zaltatro.playerHD.action.audio_list_changed"));
			}
		}

		@Override
		public void onInvalidated() {
		}
	};

	/**
	 * Re-clears the list dividers after the skin change.
	 */
	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		getKGPullListDelegate().getListView().setDivider(null);
		getKGPullListDelegate().getListView().setDividerHeight(0);
	}

	/**
	 * Keeps each row's offline state in step with downloads: success sets 1, failure sets 0 and a
	 * start sets 2. Every row whose hash matches is updated, and a refresh is scheduled only if
	 * some row's state actually changed.
	 */
	private final DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
		@Override
		public void onDownloadComplete(String hash, boolean success) {
			boolean refresh = false;
			List<KGMusicForUI> kgList = songAdapter.getAudioList();
			if (kgList != null) {
				for (int i = 0; i < kgList.size(); i++) {
					KGMusicForUI kgMusic = kgList.get(i);
					// A null hash matches nothing, so the list stays as it is.
					if (hash != null && hash.equals(kgMusic.getHashValue())) {
						if (success) {
							if (kgMusic.getOfflineState() != 1) {
								kgMusic.setOfflineState(1);
								if (!refresh) {
									refresh = true;
								}
							}

						} else {
							if (kgMusic.getOfflineState() != 0) {
								kgMusic.setOfflineState(0);
								if (!refresh) {
									refresh = true;
								}
							}
						}
					}
				}
				// The 50 ms delayed refresh, with any pending one removed first, merges
				// back-to-back callbacks into one redraw; this posts straight to the main handler
				// and does not re-mark local files.
				if (refresh) {
					mainHandler.removeMessages(UPDATE_LIST_VIEW);
					mainHandler.sendEmptyMessageDelayed(UPDATE_LIST_VIEW, 50);
					sendBroadcast(new Intent(
							"com.zaltatro.playerHD.cloud_music_download"));
				}
			}
		}

		@Override
		public void onDownloadStart(String hash) {
			// Same flow as onDownloadComplete, setting state 2 on the matching rows.
			boolean refresh = false;
			List<KGMusicForUI> kgList = songAdapter.getAudioList();
			if (kgList != null) {
				for (int i = 0; i < kgList.size(); i++) {
					KGMusicForUI kgMusic = kgList.get(i);
					if (hash != null && hash.equals(kgMusic.getHashValue())) {
						if (kgMusic.getOfflineState() != 2) {
							kgMusic.setOfflineState(2);
							if (!refresh) {
								refresh = true;
							}
						}
					}
				}

				if (refresh) {
					mainHandler.removeMessages(UPDATE_LIST_VIEW);
					mainHandler.sendEmptyMessageDelayed(UPDATE_LIST_VIEW,
							50);
					sendBroadcast(new Intent(
							"com.zaltatro.playerHD.cloud_music_download"));
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup root, Bundle state) {
		return inflater.inflate(R.layout.fav_audiolist_fragment, root, false);
	};
	/**
	 * Setup order matters: loadPlaylistInfo runs first because setupDelegates (through addHeaders
	 * and createHeaderView) and initViews read playlistInfo and playlistId, and bindAdapter needs
	 * playlistId before it loads the playlist into the adapter.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
		startTime = System.currentTimeMillis();

		appContext = getContext();
		// getArguments() must be non-null here; an empty or missing value falls back to a fixed
		// label.
		songSource = getArguments().getString("song_source");
		if (TextUtils.isEmpty(songSource)) {
			songSource = "未知来源";
		}

		loadPlaylistInfo();

		setupDelegates();

		initViews();

		getTitleDelegate().setLeftButtonVisible(false);
		getTitleDelegate().setRightButtonVisible(false);
		getTitleDelegate().setTitle(getContext().getString(R.string.mymusic_fav));
		registerForContextMenu(getKGPullListDelegate().getListView());

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.playerHD.music.listchanged");
		filter.addAction("com.zaltatro.playerHD.music.changeto_stopstate");
		filter.addAction("com.zaltatro.playerHD.music.playbackend");
		filter.addAction("com.zaltatro.playerHD.user_login_success");
		filter.addAction("com.zaltatro.playerHD.song.change.name.success");
		filter.addAction("com.zaltatro.playerHD.check_cloud_music_changed");
		filter.addAction("com.zaltatro.playerHD.user_logout");
		filter.addAction("com.zaltatro.playerHD.action.download_list_refresh");
		filter.addAction("com.zaltatro.playerHD.update_audio_list");
		filter.addAction("com.zaltatro.playerHD.cloud_music_delete_success");
		filter.addAction("com.zaltatro.playerHD.action.offline_list_refresh");
		filter.addAction("com.zaltatro.playerHD.cloud_music_saved");
		filter.addAction(EditModeDelegate.ACTIONS[0]);
		filter.addAction(EditModeDelegate.ACTIONS[2]);
		filter.addAction(EditModeDelegate.ACTIONS[3]);
		filter.addAction("com.zaltatro.playerHD.update_playlist");
		filter.addAction("com.zaltatro.android.OfflineManager.offline_update");
		filter.addAction("com.zaltatro.android.mymusic.fav.cloudsycing");
		registerReceiver(actionReceiver, filter);
		// The loading view stays until a message from the loading path picks the list or empty
		// view.
		showLoadingView();
		// The work handler exists only from here on; broadcasts handled earlier skip their
		// work-handler step when they null-check it.
		workHandler = new WorkHandler(getWorkLooper());
		
		// Posts INITIALIZE with true, so the first attach also scrolls to the playing song.
		bindAdapter();
		
		getKGPullListDelegate().getListView().setDividerHeight(0);
		
		// Footer showing the song count; added as not selectable, and updateSongCount writes into
		// countText.
		View footview = getContext().getLayoutInflater().inflate(R.layout.audio_song_footview, null);
		countText = (TextView) footview.findViewById(R.id.song_footview_text_songcount);
		getListDelegate().addFooterView(footview, null, false);
		// Paired with unregisterListener in onDestroyView; TOGGLE_OFFLINE also registers and
		// unregisters it.
		DownloadManager.getInstance().registerListener(downloadListener);
	}
	
	/**
	 * Starts the first load unless a real cloud sync is running. Outside that case the inner test
	 * is true whenever no sync is flagged, and then ENTER_FRAGMENT is always sent; while a sync is
	 * flagged, the load runs only if the playlist already has rows in the database.
	 */
	@Override
	public void onFragmentFirstStart() {
	    super.onFragmentFirstStart();
	    LogUtil.debug("BLUE", "fav fragment: onFragmentFirstStart");
	    if (workHandler != null && !CloudMusicState.isRealSyncing()) {
            if (!CloudMusicState.isSyncing() || CloudMusicState.isRealSyncing()) {
                workHandler.sendEmptyMessage(ENTER_FRAGMENT);
            } else {
                if (playlistId > 0) {
                    int songCount = PlaylistDao.getSongCount((int) playlistId);
                    if (songCount > 0) {
                        workHandler.sendEmptyMessage(ENTER_FRAGMENT);
                    }
                }
            }
        }
	}

	/**
	 * Writes the adapter's song count into the footer text; nothing happens before the footer is
	 * inflated.
	 */
	public void updateSongCount() {
		if (countText != null) {
			countText.setText("共有" + songAdapter.getAudioCount()
					+ "首歌曲");
		}
	}

	/**
	 * Configures songAdapter for this playlist and posts a single INITIALIZE to attach it, after
	 * removing any pending one.
	 */
	private void bindAdapter() {
		if (mainHandler == null) {
			return;
		}

		List<KGMusicForUI> list = new ArrayList<KGMusicForUI>();
		songAdapter.setSource(getSourcePath());
		songAdapter.setMyPlaylist(true);
		songAdapter.registerDataSetObserver(adapterObserver);
		songAdapter.loadPlaylist((int) playlistId);
		
		Message message = new Message();
		message.what = INITIALIZE;
		message.obj = true;
		mainHandler.removeMessages(INITIALIZE);
		mainHandler.sendMessage(message);
	}

	/**
	 * Binds the toolbar views, the floating edit bar and the login tip, and installs the scroll
	 * listener that switches the title bar and edit bar as the header scrolls.
	 */
	private void initViews() {
		getTitleDelegate().setBackgroundResource(R.drawable.theme_action_bar_title_mask_tile);
		getTitleDelegate().setSolidBackground(false);
		getKGPullListDelegate().getListView().setHeaderDividersEnabled(false);
		getKGPullListDelegate().getListView().setDivider(null);
		getKGPullListDelegate().getListView().setSlideHeaderBackground(R.drawable.theme_playlist_detail_header_bg);

		playAllView = getView().findViewById(R.id.btn_playall);
		editEntryView = getView().findViewById(R.id.edit_entry);
		addToPlaylistView = getView().findViewById(R.id.addplay);
		editBarView = findViewById(R.id.edit_bar);
		addToPlaylistView.setVisibility(View.VISIBLE);

		// Cached once; the scroll listener reads them on every scroll event.
		headerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.custom_player_paly_tab_nav_header_height);
		updateTipHeight = getContext().getResources().getDimensionPixelSize(R.dimen.custom_player_paly_tab_nav_update_tip_height);
		titleOffset = getContext().getResources().getDimensionPixelSize(R.dimen.secondhand_title_height);

		initEditBar();

		getPlayModeDelegate().bindPlayAll(playAllView, getSourcePath());
		editEntryView.setOnClickListener(this);
		addToPlaylistView.setOnClickListener(this);
		editBarView.setOnClickListener(this);

		// Placeholder so header and dialog code have a name to show when no playlist was found.
		if (playlistInfo == null) {
			playlistInfo = new Playlist();
			playlistInfo.setType(1);
			playlistInfo.setName("我喜欢");
		}

		getKGPullListDelegate().getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scollState) {
				// Redraws rows once scrolling stops.
				if (scollState == SCROLL_STATE_IDLE && songAdapter != null) {
					songAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible,
					int total) {

				// Index of the last header child, the row whose top drives both thresholds below.
				int floaterViewBarPosition = getKGPullListDelegate()
						.getListView().getHeaderViewsCount() - 1;

				View commonNetBar = view.getChildAt(floaterViewBarPosition);
				if (commonNetBar != null) {
					int top = commonNetBar.getTop();

					// The title bar turns solid once that row's top passes above headerHeight +
					// titleOffset; with 200 and 48, a top of 240 is under 248 and turns it solid.
					// It turns translucent again only when the top is above 248 and the list is at
					// its first row; a top of exactly 248 changes nothing.
					if (top < headerHeight + titleOffset) {
						getTitleDelegate().setBackgroundColor(
								SkinUtil.getTitleBarColor(getContext()));
						getTitleDelegate().setSolidBackground(true);
					} else if (top > headerHeight + titleOffset
							&& first == 0) {
						getTitleDelegate()
								.setBackgroundResource(R.drawable.theme_action_bar_title_mask_tile);
						getTitleDelegate().setSolidBackground(false);
					}

					// When the update tip is visible its height is subtracted, so the threshold
					// for the edit bar moves up by the tip's height.
					int addupdateHeight = 0;
					if (updateTipView != null) {
						if (updateTipView.getVisibility() == View.VISIBLE) {
								addupdateHeight = updateTipHeight;
						} else {
							addupdateHeight = 0;
						}
					}
					// Strict comparisons on both sides plus the visibility checks keep the bar
					// from toggling at the exact threshold; it hides only while the first row is
					// visible.
					if (top < headerHeight - addupdateHeight
							&& editBarView.getVisibility() == View.GONE) {
						editBarView.setVisibility(View.VISIBLE);
					} else if (top > headerHeight - addupdateHeight
							&& editBarView.getVisibility() == View.VISIBLE
							&& first == 0) {
						editBarView.setVisibility(View.GONE);
					}
				}
			}
		});

		loginTipView = getView().findViewById(R.id.mymusic_fav_logintip_parent);
		cloudSyncView = getView().findViewById(R.id.mymusic_fav_unlogin_synccloud);
		cloudSyncView.setOnClickListener(this);

		// Run last so it can override the title background and slide-header settings made above.
		updateLoginState();
	}

	/**
	 * Looks up the floating bar's copies of the toolbar buttons; they share ids with the in-list
	 * toolbar, so onClick handles both the same way.
	 */
	public void initEditBar() {
		editPlayAllView = editBarView.findViewById(R.id.btn_playall);
		editAddView = editBarView.findViewById(R.id.addplay);
		editModeView = editBarView.findViewById(R.id.edit_entry);
		editAddView.setVisibility(View.VISIBLE);

		selectAllCheckBox = (CheckBox) editBarView
				.findViewById(R.id.edit_entry_cb);
		editTitleView = (TextView) editBarView.findViewById(R.id.edit_title);
		editCancelView = editBarView.findViewById(R.id.edit_cancle_view);
		editSelectAllView = editBarView.findViewById(R.id.edit_selectall_view);

		addButton = editBarView.findViewById(R.id.edit_bar_add_button);

		extraView = editBarView.findViewById(R.id.edit_extra);
		coverImage = (ImageView) editBarView.findViewById(R.id.coverimg);
		coverTitle = (TextView) editBarView.findViewById(R.id.covertitle);

		// Every edit-bar button routes to this fragment's onClick, which switches on the view id.
		editSelectAllView.setOnClickListener(this);
		editCancelView.setOnClickListener(this);
		editPlayAllView.setOnClickListener(this);
		editAddView.setOnClickListener(this);
		editModeView.setOnClickListener(this);
		addButton.setOnClickListener(this);
		extraView.setOnClickListener(this);

		if (getPlayModeDelegate() != null) {
			getPlayModeDelegate().bindFloatingPlayAll(editPlayAllView, getSourcePath());
		}
		updateAddButtons();
	}

	/**
	 * The add button shows only when no playlist with a positive id is loaded; the extra view is
	 * hidden in both cases.
	 */
	private void updateAddButtons() {
		if (playlistInfo != null && playlistInfo.getId() > 0) {
			addButton.setVisibility(View.GONE);
			extraView.setVisibility(View.GONE);
		} else {
			addButton.setVisibility(View.VISIBLE);
			extraView.setVisibility(View.GONE);
		}

	}

	/**
	 * Inflates the slide header, keeps references to its views, and shows the playlist description
	 * only when it has non-blank text.
	 */
	public View createHeaderView() {
		View headerView = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.common_list_header_playlist, null);

		descriptionView = (TextView) headerView
				.findViewById(R.id.playlistdetail_description);

		playModeButton = (ImageButton) headerView
				.findViewById(R.id.playlistdetail_play);
		playModeButton.setOnClickListener(this);

		headerActionView = headerView
				.findViewById(R.id.playlistdetail_action_layout);
		headerActionView.setOnClickListener(this);

		headerTitleView = (TextView) headerView
				.findViewById(R.id.playlistdetail_name);

		View spacerView = headerView.findViewById(R.id.playlistdetail_spacer);

		headerSpacerView = headerView.findViewById(R.id.playlistdetail_hider);

		headerMoreText = (TextView) headerView
				.findViewById(R.id.playlistdetail_more);

		headerView.setOnClickListener(headerClickListener);

		descriptionView.setVisibility(View.VISIBLE);
		if (playlistInfo != null) {
			// The description is parsed as HTML before it is shown; without a playlist the
			// layout's own text stays.
			descriptionView.setText(Html.fromHtml(playlistInfo.getDescription()));
		}
		// Blank or whitespace-only text hides the description row.
		if ("".equals(descriptionView.getText().toString().trim())) {
			descriptionView.setVisibility(View.GONE);
		}
		headerSpacerView.setVisibility(View.INVISIBLE);
		headerActionView.setVisibility(View.GONE);
		spacerView.setVisibility(View.GONE);
		headerMoreText.setOnClickListener(this);

		return headerView;
	}

	/**
	 * Must run before initDelegates in setupDelegates so the header views exist when the list is
	 * set up.
	 */
	public void addHeaders() {
		slideHeaderView = createHeaderView();
		getKGPullListDelegate().getListView().setSlideHeaderBackground(
				R.drawable.theme_playlist_detail_header_bg);
		getKGPullListDelegate().getListView().setSlideHeaderView(slideHeaderView);

		headerContainerView = getContext().getLayoutInflater().inflate(R.layout.common_list_header, null);

		updateTipView = headerContainerView
				.findViewById(R.id.common_list_header_updatetip);
		updateTipView.setVisibility(View.GONE);
		updateTipView.setOnClickListener(this);

		// Added as not selectable; it shifts every adapter index by the header count, which is why
		// positions are adjusted in onItemClick, isItemEnabled and INITIALIZE.
		getKGPullListDelegate().getListView().addHeaderView(headerContainerView,
				null, false);
		getKGPullListDelegate().getListView().setDefaultSlideHeaderViewHeight(
				NetworkUtil.getSlideHeaderHeight());
	}

	/**
	 * Maps the "type" extra to work: 1 sends DELETE_CLOUD_SONGS, 2 sends REMOVE_SONGS, any other
	 * value does nothing. Pending copies are removed first so bursts run once, and nothing is sent
	 * before workHandler exists.
	 */
	private void handleSyncIntent(Intent intent) {
		int type = intent.getIntExtra("type", -1);
		if (workHandler != null) {
			switch (type) {
			case 1:
				workHandler.removeMessages(DELETE_CLOUD_SONGS);
				workHandler.sendEmptyMessage(DELETE_CLOUD_SONGS);
				break;
			case 2:
				workHandler.removeMessages(REMOVE_SONGS);
				workHandler.sendEmptyMessage(REMOVE_SONGS);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears both queues so no posted work reaches views after they are gone.
		if (workHandler != null) {
			workHandler.removeCallbacksAndMessages(null);
		}

		if (mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null);
		}

		// Undoes the receiver and download listener registrations made in onActivityCreated.
		this.unregisterReceiver(actionReceiver);
		DownloadManager.getInstance().unregisterListener(downloadListener);
		isFragmentShowing = false;
	}

	/**
	 * Hides list and loading panes, shows the empty pane, forces a solid title bar because no
	 * header is left to scroll, and leaves edit mode if it is on.
	 */
	private void showEmptyView() {
		LogUtil.debug("jordan", "showEmptyView");
		getView().findViewById(R.id.pml_listview_parent).setVisibility(View.GONE);
		getView().findViewById(R.id.pml_loading_parent).setVisibility(View.GONE);
		getView().findViewById(R.id.mymusic_fav_empty_view).setVisibility(View.VISIBLE);
		editBarView.setVisibility(View.GONE);
		getTitleDelegate().setBackgroundColor(SkinUtil.getTitleBarColor(getContext()));
		getTitleDelegate().setSolidBackground(true);

		if (getEditModeDelegate().isEditMode()) {
			getEditModeDelegate().exitEditMode();
		}
	}

	private void showListView() {
		getView().findViewById(R.id.mymusic_fav_empty_view).setVisibility(View.GONE);
		getView().findViewById(R.id.pml_loading_parent).setVisibility(View.GONE);
		getView().findViewById(R.id.pml_listview_parent).setVisibility(View.VISIBLE);
	}

	private void showLoadingView() {
		getView().findViewById(R.id.mymusic_fav_empty_view).setVisibility(View.GONE);
		getView().findViewById(R.id.pml_listview_parent).setVisibility(View.GONE);
		getView().findViewById(R.id.pml_loading_parent).setVisibility(View.VISIBLE);
	}

	/**
	 * Logged out: the login tip shows, the edit bar is placed below the tip, and the slide header
	 * collapses to height 0 and is disabled. Logged in reverses each of these.
	 */
	private void updateLoginState() {
		if (!AccountManager.isLoggedIn()) {
			loginTipView.setVisibility(View.VISIBLE);
			((android.widget.RelativeLayout.LayoutParams) editBarView
					.getLayoutParams()).addRule(RelativeLayout.BELOW,
					R.id.mymusic_fav_logintip_parent);
			getKGPullListDelegate().getListView().setDefaultSlideHeaderViewHeight(0);
			getTitleDelegate().setBackgroundColor(SkinUtil.getTitleBarColor(getContext()));
			getKGPullListDelegate().getListView().setSlideEnable(false);
			getTitleDelegate().setSolidBackground(true);
		} else {
			loginTipView.setVisibility(View.GONE);
			((android.widget.RelativeLayout.LayoutParams) editBarView
					.getLayoutParams()).addRule(RelativeLayout.BELOW,
					R.id.title_layout);
			getKGPullListDelegate().getListView().setDefaultSlideHeaderViewHeight(
					NetworkUtil.getSlideHeaderHeight());
			getKGPullListDelegate().getListView().setSlideEnable(true);
			getTitleDelegate()
					.setBackgroundResource(R.drawable.theme_action_bar_title_mask_tile);
			getTitleDelegate().setSolidBackground(false);
		}
	}

	/**
	 * Reads the playlist's rows from PlaylistDao and wraps each song in a KGMusicForUI that keeps
	 * its playlist-row id. A null result becomes an empty list, which ends in the empty view.
	 */
	private void loadFavMusic(Bundle bundle, boolean setSelection) {
		List<KGMusicForUI> list = null;
		// While a cloud sync is flagged nothing is loaded or posted, so the screen keeps its
		// current state until a sync broadcast triggers a reload.
		if (!CloudMusicState.isSyncing()) {
			String playlistname = StatisticsConstants.FAV_PLAYLIST_NAME;
			List<PlaylistMusic> temp = PlaylistDao.getPlaylistMusics(
					(int) playlistId, true, playlistname);
			LogUtil.debug("BLUE", "handleIntent: got fav music count " + (temp != null ? temp.size() : "null") + ", playlist id is " + playlistId);
			list = new ArrayList<KGMusicForUI>();
			KGMusicForUI temp2;
			if (temp != null) {
				for (int i = 0; i < temp.size(); i++) {
					temp2 = new KGMusicForUI(temp.get(i).getMusic());
					temp2.setPlaylistMusicId(temp.get(i).getId());
					list.add(temp2);
				}
			}
			// The third argument is always true here.
			sendMusicList(list, setSelection, true);
		}

	}

	/**
	 * Posts the list to the main handler as ENTER_FRAGMENT, packing the two flags into arg1 and
	 * arg2 as 1 or 0.
	 */
	private void sendMusicList(List<KGMusicForUI> list, boolean setSelection,
			boolean showIcon) {
		if (mainHandler != null) {
			//通知UI线程要更新界面了
			Message msg = new Message();
			msg.what = ENTER_FRAGMENT;
			msg.obj = list;
			msg.arg1 = setSelection ? 1 : 0;
			msg.arg2 = showIcon ? 1 : 0;
			mainHandler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the main handler; posts UPDATE_MUSIC_LIST or SHOW_EMPTY to itself, then swaps the
	 * data into the adapter. Those posts are handled after this method returns, so they see the
	 * new data.
	 */
	private void showMusicList(final List<KGMusicForUI> list,
			boolean setSelection, boolean showIcon) {
		if (list == null) {
			LogUtil.info("BLUE", "got null data in FavAudioListFragment");
			return;
		}

		if (mainHandler != null) {
			Message message;
			// One or more songs chooses the list view, zero chooses the empty view.
			if (list.size() > 0) {
				message = new Message();
				message.what = UPDATE_MUSIC_LIST;
				message.obj = list.size();
				mainHandler.removeMessages(UPDATE_MUSIC_LIST);
				mainHandler.sendMessage(message);
			} else {
				message = new Message();
				message.what = SHOW_EMPTY;
				message.obj = list.size();
				mainHandler.removeMessages(SHOW_EMPTY);
				mainHandler.sendMessage(message);
			}

			if (songAdapter == null) {
				songAdapter.setSource(getSourcePath());
				songAdapter.registerDataSetObserver(adapterObserver);
				message = new Message();
				message.what = INITIALIZE;
				message.obj = setSelection;
				mainHandler.removeMessages(INITIALIZE);
				mainHandler.sendMessage(message);
			} else {
				// Adapter data is replaced before loadPlaylist and the refresh below, which then
				// work on the new list.
				songAdapter.replaceAudios(list);
			}

			songAdapter.loadPlaylist((int) playlistId);

			getListDelegate().refresh(songAdapter);
		}
	}

	/**
	 * Starts playback from a list position, records it for random mode and refreshes the list and
	 * footer.
	 */
	private void playFrom(int position) {
		playSongAt(position);
		lastPlayPosIndex = position;
		refreshAfterPlay();
	}

	private void refreshAfterPlay() {
		getKGPullListDelegate().refresh(songAdapter);
		updateSongCount();
		songAdapter.clearHighlight();
	}

	/**
	 * Runs the playAll call on a new thread at maximum priority.
	 */
	private void playSongAt(final int position) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				List<KGMusicForUI> kgList = songAdapter.getAudioList();
				// toAudioIndex maps the position to the adapter's audio index before the whole
				// list is handed to the playback service.
				PlaybackServiceUtil.playAll(appContext, kgList,
						songAdapter.toAudioIndex(position), playlistId);
			}
		});
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	/**
	 * Handles the toolbar, edit bar and header buttons by view id, after an optional download
	 * cancel for image views.
	 */
	@Override
	public void onClick(View v) {
		// An ImageView tagged with a DownloadFile cancels that download: its record is deleted,
		// the download stopped and taken out of the waiting queue, then the download list
		// broadcast triggers a reload here too; the id switch below still runs.
		if (v instanceof ImageView) {
			Object tag = v.getTag(R.id.tag_download_file);
			if (tag != null) {
				if (tag instanceof DownloadFile) {
					DownloadFile file = (DownloadFile) tag;
					DownloadDao.delete(file.getId());
					BackgroundServiceUtil.stopDownload(file.getFileKey());
					BackgroundServiceUtil
							.removeFromWaittingQueue(file.getFileKey());
					sendBroadcast(new Intent(
							"com.zaltatro.playerHD.action.download_list_refresh"));
				}
			}
		}
		// Each click is traced, whatever the view.
		EasyTraceTask.traceClick(v.getId(), this.getContext(), 6);
		switch (v.getId()) {
		case R.id.edit_entry:
			enterEditMode();
			break;
		case R.id.addplay:
			// Adds the playlist keys into this fragment's own arguments bundle and passes that
			// same bundle to AddToPlaylistFragment, so later getArguments() calls here see them
			// too.
			Bundle bundle = getArguments();
			bundle.putInt("playlist_id", (int) playlistId);
			bundle.putString("playlist_name", "我喜欢");
			bundle.putBoolean("from_fav_fragment", true);
			startFragment(AddToPlaylistFragment.class, bundle);
			break;
		case R.id.btn_playall:
			// Picks a random starting song from the whole list; an empty or null array shows a
			// toast instead.
			KGMusicForUI songlist[] = songAdapter.getAudioArray();
			if (songlist != null && songlist.length > 0) {
				Random random = new Random();
				int startPos = (songlist.length == 0) ? 0 : random.nextInt(songlist.length);
				PlaybackServiceUtil.playAllWithRandom(getContext(), songlist, startPos, playlistId);
				getKGPullListDelegate().getListView().setSelection(startPos);
			} else {
				showToast(R.string.audio_list_null);
			}
			break;
		case R.id.playlistdetail_play:
			int position = 0;
			PlayMode mode = PlaybackServiceUtil.getPlayMode();
			// Random mode asks UnitUtil for a position given the song count and the last played
			// index; every other mode starts at 0.
			if (mode == PlayMode.RANDOM) {
				position = UnitUtil.getRandomPosition(songAdapter.getAudioCount(),
						lastPlayPosIndex);
			}
			playFrom(position);
			BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.FAV_PLAY_ALL.withSource(getSourcePath())));
			break;
		case R.id.edit_selectall_view:
			getEditModeDelegate().toggleSelectAll();
			break;
		case R.id.edit_cancle_view:
			getEditModeDelegate().exitEditMode();
			break;
		case R.id.mymusic_fav_unlogin_synccloud:
			CommonActionHelper.startLogin(getContext(), true, false);
			BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.FAV_SYNC_CLOUD.withSource(getSourcePath())));
			break;
		default:
			break;
		}
	}

	/**
	 * Enables the title, play-mode, pull-list, song-list, song-source and edit-mode delegates,
	 * then adds the headers before initDelegates.
	 */
	private void setupDelegates() {

		enableTitleDelegate(null);
		enablePlayModeDelegate();

		enableKGPullListDelegate(new KGPullListDelegate.ListCallback() {
			@Override
			public void onMenuToggle(int position) {
				// No item menu opens for the position equal to the row count or while in edit
				// mode.
				if (position == songAdapter.getCount()
						|| getEditModeDelegate().isEditMode()) {
					return;
				}
				songAdapter.toggleMenuAt(position);
			}

			@Override
			public boolean isItemEnabled(int position) {
				// Subtracts the header count to get an adapter index; with 1 header, list row 5 is
				// item 4. The index equal to the audio count is treated as enabled, and
				// unavailable songs are disabled.
				position = position - getKGPullListDelegate().getListView().getHeaderViewsCount();
				if (position == songAdapter.getAudioCount()) {
					return true;
				}
				KGMusicForUI item = (KGMusicForUI) songAdapter.getItem(position);
				if (item != null) {
					if (item.isUnavailable()) {
						return false;
					}
				}
				return true;
			}

			@Override
			public void onItemClick(final ListView l, View v, final int position,
					long id) {
				// Taps at the index equal to the audio count do nothing.
				final int realposition = position - getKGPullListDelegate().getListView().getHeaderViewsCount();
				if(realposition!=songAdapter.getAudioCount()){
					if (songAdapter != null
							&& songAdapter.isItemSelected()) {
						songAdapter.dismissMenu((ListAdapterFactory.AnimationListener) null);
					}
					songAdapter.setHighlightPosition(realposition);
					getListDelegate().refresh(songAdapter);
					
					KGMusicForUI audio = null;
					Object item = songAdapter.getItem(realposition);
					if (item instanceof KGMusicForUI) {
						audio = (KGMusicForUI) item;
					} else {
						LogUtil.info("BLUE", "favAudioListFragment onclick got null item");
					}
					lastPlayPosIndex = realposition;
					// Tapping the song that is already current in this same playlist toggles pause
					// and play; any other tap plays the whole list from that song after the click
					// animation.
					if (PlaybackServiceUtil.comparePlaySongAndInputSong(audio)
							&& SettingManager.getInstance().getPlayingPlaylistId() == playlistId) {
						if (PlaybackServiceUtil.isPlaying()) {
							PlaybackServiceUtil.pause();
						} else {
							PlaybackServiceUtil.play();
						}
					} else {
						final KGMusicForUI songs[] = songAdapter
								.getAudioArray();
						// getChildAt takes an index among visible children, so the first visible
						// position is subtracted; when that view is missing, the tapped view is
						// animated instead.
						View v1 = l.getChildAt(position - l.getFirstVisiblePosition());
						if (v1 == null) {
							v1 = v;
						}
						ActionHelper.playClickAnimation(getContext(), v1, new ActionCallback() {
								@Override
								public void onAnimationEnd() {
									PlaybackServiceUtil.playAll(getContext(), songs, realposition, playlistId);
								}
							});

					}
					getListDelegate().refresh(songAdapter);
					BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.FAV_CLICK_SONG));
				}
				}
			@Override
			public void onMenuItemClick(MenuItem item, final int position ,View v) {
				EasyTraceTask.traceMenuClick(item.getItemId(), FavAudioListFragment.this.getContext(), 6);
				KGMusicForUI audio;
				// A non-KGMusicForUI item is replaced by a blank song so the cases below never see
				// null.
				Object obj = songAdapter.getItem(position);
				if (obj instanceof KGMusicForUI) {
					audio = (KGMusicForUI) obj;
				} else {
					LogUtil.info("BLUE", "kgmusicAdapter returned a none kgMusic object");
					audio = new KGMusicForUI(new KGMusic());
				}
				
				switch (item.getItemId()) {
				// Both play cases call insertPlay, with true here and false for play-next.
				case R.id.action_menu_mymusic_playall_list:
					PlaybackServiceUtil.insertPlay(getContext()
							.getApplicationContext(), audio, true);
					break;
				case R.id.action_menu_mymusic_playall_playnext: {
					final KGMusicForUI[] kgsongs = new KGMusicForUI[1];
					kgsongs[0] = audio;
					ActionHelper.playInsertAnimation(getContext(), v);
					PlaybackServiceUtil.insertPlay(getContext()
							.getApplicationContext(), kgsongs[0], false);
				}
					break;
				case R.id.action_menu_mymusic_editfile:
					CommonActionHelper.editSongFile(getContext(), audio, -1L);
					break;
				case R.id.action_menu_mymusic_share:
					if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
						showToast(R.string.network_err);
					} else if (!AppConfig.isOnlineModeEnabled()) {
						NetworkUtil.showOfflineDialog(getContext());
					} else {
						ShareSongConverter.share(getContext(),
								ShareSongConverter.convert(audio));
					}
					break;
				case R.id.action_menu_mymusic_deletefile_local: {
					// Picks the local copy with the newest last-modified time and passes its path
					// to sendLocalFile; on ties the earlier file stays. Files modified at 10, 30,
					// 30 choose the second.
					boolean has_file_to_delete = false;
					if (audio != null) {
						List<KGFile> files = com.zaltatro.common.filemanager.service.download.DownloadManager.getFilesByHash(audio.getHashValue());
						if (files != null) {
							KGFile newer = null;
							for (int i = 0; i < files.size(); i++) {
								if (newer == null) {
									newer = files.get(i);
									continue;
								}
								if (files.get(i).getLastModified() > newer.getLastModified()) {
									newer = files.get(i);
								}
							}

							if (newer != null) {
								has_file_to_delete = true;
								CommonActionHelper.sendLocalFile(getContext(), newer.getFilePath());
							}

						}
					}
					if (!has_file_to_delete) {
						LogUtil.info("BLUE", "no local song exist but trying to send local song");
					}
				}
					break;
				case R.id.action_menu_mymusic_deletefile_download:
					if (audio != null) {
						// Downloads the song into the standard download directory through the
						// selector helper.
						String path = PathConstants.DOWNLOAD_DIR;
						downloadMusicWithSelector(audio, path);
					}
					break;
				case R.id.action_menu_mymusic_saveto_cloud: {
					// Wraps the song in a one-row PlaylistMusic list, the form
					// CloudPlaylistManager.addSongs takes, and adds it to this playlist.
					List<PlaylistMusic> tempsongs = new ArrayList<PlaylistMusic>();
					PlaylistMusic tempPlaylistMusic = new PlaylistMusic();
					tempPlaylistMusic.setMusicId(audio.getMusicId());
					tempPlaylistMusic.setMusic(audio);
					tempsongs.add(tempPlaylistMusic);
					CloudPlaylistManager.getInstance().addSongs(getContext(), tempsongs, playlistId,
							getString(R.string.saved_to_cloud_playlist));
				}
					break;
				case R.id.action_menu_mymusic_editinfo: {
					CommonActionHelper.editSongInfo(audio, playlistInfo.getId(), FavAudioListFragment.this, true);
				}
					break;
				default:
					break;
				}
			}
		});

		enableSongListDelegate();
		enableSongSourceDelegate();
		// Keeps the floating edit bar's title and select-all checkbox in step with the edit-mode
		// delegate.
		enableEditModeDelegate(new EditModeDelegate.Callback() {
			@Override
			public void onTitleChanged(String msg) {
				editTitleView.setText(msg);
			}

			@Override
			public void onSelectAllChanged(boolean selected) {
				selectAllCheckBox.setChecked(selected);
			}

			@Override
			public void onSelectionChanged() {
				selectAllCheckBox.setChecked(getEditModeDelegate()
						.isAllSelected());
			}

			// Restores both tool bars and hides the edit-only view that enterEditMode showed.
			@Override
			public void onExitEditMode() {
				getView().findViewById(R.id.list_tool_bar).setVisibility(View.VISIBLE);
				if (editBarView != null) {
					editBarView.findViewById(R.id.list_tool_bar).setVisibility(View.VISIBLE);
					editBarView.findViewById(R.id.edit_supervip_view).setVisibility(View.GONE);
					selectAllCheckBox.setChecked(false);
				}
			}
		});


		getTitleDelegate().setLeftButtonVisible(false);

		addHeaders();

		initDelegates();
	}

	/**
	 * Hands the playlist id, edit type, source path and title to the edit-mode delegate before
	 * entering edit mode on the adapter, then swaps the tool bars in both places.
	 */
	private void enterEditMode() {
		getView().findViewById(R.id.list_tool_bar).setVisibility(View.GONE);
		getEditModeDelegate().setPlaylistId(playlistId);
		getEditModeDelegate().setEditType(9);
		getEditModeDelegate().setSourcePath(getSourcePath());
		getEditModeDelegate().setTitle(
				getContext().getString(R.string.mymusic_fav));
		getEditModeDelegate().enterEditMode(songAdapter,
				getKGPullListDelegate().getListView());
		editBarView.findViewById(R.id.list_tool_bar)
				.setVisibility(View.GONE);
		editBarView.findViewById(R.id.edit_supervip_view)
				.setVisibility(View.VISIBLE);
	}

	/**
	 * Logged in: looks up the playlist by the mymusic_fav title with type 2 and takes its id.
	 * Logged out, or when that lookup finds nothing, it falls back to id 1 and loads that
	 * playlist.
	 */
	private void loadPlaylistInfo() {
		if (AccountManager.isLoggedIn()) {
			playlistInfo = PlaylistDao2.getPlaylistByName(getContext().getString(R.string.mymusic_fav), 2);
			if (playlistInfo != null) {
				playlistId = playlistInfo.getId();
			}
		} else {
			playlistInfo = null;
		}

		// playlistInfo can still be null if id 1 is not found either; initViews puts a placeholder
		// in that case.
		if (playlistInfo == null) {
			playlistId = 1L;
			playlistInfo = PlaylistDao2.getPlaylistById(1L);
		}
	}

	/**
	 * Runs on the fragment's work looper: database and download work, after which it posts view
	 * updates to mainHandler.
	 */
	private class WorkHandler extends Handler {

		public WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Deletes the selected ids from the playlist and passes the same ids to the main
			// handler, which drops their rows.
			case REMOVE_SONGS:
				long[] unsyncedSongs = AppSettings.getSelectedSongIds();
				PlaylistDao.deleteSongs(playlistId, unsyncedSongs);

				if (mainHandler != null) {
					Message message = mainHandler.obtainMessage(REMOVE_SONGS);
					message.obj = unsyncedSongs;
					mainHandler.sendMessage(message);
				}
				break;

			case DELETE_CLOUD_SONGS:

				// The ids go to the main handler only when the delete count equals the selection
				// size; with 3 selected and 2 deleted obj stays null, so no rows are dropped,
				// though the main side still refreshes and closes dialogs.
				long[] cancelLikes = AppSettings.getSelectedSongIds();
				Message message1 = mainHandler.obtainMessage(REMOVE_SONGS);
				int add = PlaylistDao.deleteSongs(playlistId, cancelLikes);
				int sum = cancelLikes.length;

				if (add == sum) {
					message1.obj = cancelLikes;
				}

				// Makes the receiver reload the playlist from the database without scrolling.
				sendBroadcast(new Intent("com.zaltatro.playerHD.update_playlist"));
				mainHandler.sendMessage(message1);
				break;

			// No database change: the main handler is told to drop the selected ids from the list.
			case REFRESH_REMOVED_SONGS:

				long[] ids = AppSettings.getSelectedSongIds();
				Message message4 = mainHandler.obtainMessage(REMOVE_SONGS);
				message4.obj = ids;
				mainHandler.sendMessage(message4);

				break;

			case TOGGLE_OFFLINE:
				try {
					List<KGMusicForUI> kgsonglist = songAdapter
							.getAudioList();
					// Reads the offline flag already stored on playlistInfo: 1 stores the flag,
					// queues all listed songs for offline download and starts listening; anything
					// else removes offline songs, stores 0 and stops listening.
					if (playlistInfo
							.getOfflineState() == 1) {
						LogUtil.log("开启列表离线");
						BackgroundServiceUtil.trace(new EasyTraceOfflineTask(
								appContext, true, "我喜欢"));
						PlaylistDao2.updateOfflineState(playlistId,
								(1));
						DownloadManager.getInstance()
								.addOfflineSongs(kgsonglist, playlistId);
						DownloadManager.getInstance().registerListener(downloadListener);
						mainHandler.sendEmptyMessage(UPDATE_LIST_VIEW);
					} else {
						BackgroundServiceUtil.trace(new EasyTraceOfflineTask(
								appContext, false, "我喜欢"));
						DownloadManager.getInstance().removeOfflineSongs(
								playlistId);
						PlaylistDao2.updateOfflineState(
								playlistId, 0);
						DownloadManager.getInstance().unregisterListener(downloadListener);
						LogUtil.log("关闭列表离线");
					}
					sendBroadcast(new Intent(
							"com.zaltatro.playerHD.cloud_music_download"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Stores the playlist's offline flag again, then maps the reported state onto matching
			// rows: 2 becomes 1, 1 becomes 2, any other value becomes 3. An empty hash matches
			// nothing.
			case UPDATE_OFFLINE_STATE:

				try {
					String hash = msg.getData().getString("hash");
					int result = msg.getData().getInt("state");
					PlaylistDao2.updateOfflineState(playlistId, playlistInfo
							.getOfflineState());
					List<KGMusicForUI> kgsonglist = songAdapter
							.getAudioList();
					for (int i = 0; i < kgsonglist.size(); i++) {
						KGMusicForUI kgsong = kgsonglist.get(i);
						if (!TextUtils.isEmpty(hash) && hash.equals(kgsong.getHashValue())) {
							if (result == 2) {
								kgsonglist.get(i).setOfflineState(1);
							} else if (result == 1) {
								kgsonglist.get(i).setOfflineState(2);
							} else {
								kgsonglist.get(i).setOfflineState(3);
							}
						}
					}
					mainHandler.sendEmptyMessage(UPDATE_LIST_VIEW);
					sendBroadcast(new Intent(
							"com.zaltatro.playerHD.cloud_music_download"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Loads the songs, and when this playlist is the one playing, asks the main handler to
			// scroll to the current song.
			case ENTER_FRAGMENT:
				loadFavMusic(getArguments(), true);
				if (SettingManager.getInstance().getPlayingPlaylistId() == playlistId & mainHandler != null) {
					mainHandler.sendEmptyMessage(MSG_RESTART_PLAY);
				}
				break;

			// Marks which listed songs have local files off the main thread, then the main-side
			// UPDATE_LIST_VIEW redraws.
			case UPDATE_LIST_VIEW:
				List<KGMusicForUI> temp = songAdapter.getAudioList();
				ScanUtil.setupLocalMark(temp);
				mainHandler.sendEmptyMessage(UPDATE_LIST_VIEW);
				break;

			default:
				break;
				}

		}

	}
}
