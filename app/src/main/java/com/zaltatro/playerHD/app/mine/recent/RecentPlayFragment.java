/*
 * Shows the play history as a list and keeps it in sync with playback and library events. A load
 * message on the net handler reads history records, joins each one with its file and music rows in
 * buildFileList, stores the result in the shared fileList, and then posts a message to the UI
 * handler, which refills the adapter from fileList. The broadcast receiver reloads, clears or
 * patches the list in place. Tapping a row either plays the whole list from that row under list id
 * -5 or toggles pause and play. Play-later songs wait in pendingInsertFiles until insertHandler
 * hands them to the player.
 */
package com.zaltatro.playerHD.app.mine.recent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.entity.KGFileForUI;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.RecentPlayRecord;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.android.common.helper.TaskExecutor;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.db.FileQueryUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.database.KGMusicCursorParser;
import com.zaltatro.framework.database.PlayHistoryDao;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.ListDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 最近播放列表的Fragment
 */
public class RecentPlayFragment extends PadDelegateFragment
		implements OnClickListener {

	/**
	 * Static, so every instance shares it; onUIHandleMessage and clearRecentHistory set it from
	 * the adapter count.
	 */
	public static boolean isListEmpty = true;
	private RecentPlayAdapter recentAdapter;

	/**
	 * Holds the latest query result; onNetHandleMessage, onFragmentFirstStart and refreshList
	 * write it, and onUIHandleMessage copies it into the adapter.
	 */
	private List<KGFileForUI> fileList = new ArrayList<KGFileForUI>();
	private String songSource = null;
	/**
	 * Header-adjusted index of the last tapped row, set whether the tap started the list or
	 * toggled pause and play.
	 */
	private int playingPosition = -1;
	/**
	 * Play-later queue, filled in onMenuItemClick and emptied by insertHandler after each insert
	 * pass.
	 */
	private List<KGFileForUI> pendingInsertFiles = new ArrayList<KGFileForUI>();
	/**
	 * The Handler is built without a Looper argument, so it binds to the looper of the thread that
	 * constructs the fragment.
	 */
	private Handler insertHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each queued song was looked up in the adapter when it was clicked.
				// The queue is then emptied, so a later message does not insert the same songs
				// again.
				for (KGFileForUI file : pendingInsertFiles) {
					PlaybackServiceUtil.insertPlay(
							getContext().getApplicationContext(), file, false);
				}
				pendingInsertFiles.clear();
				if (!PlaybackServiceUtil.isPlayChannelMusic()) {
					showToast(R.string.insert_play_tips);
				}
				break;
			}
		}
	};

	/**
	 * Has the same value as the literal 1 that the load messages use on the net and UI handlers.
	 */
	private final int MSG_LOAD_LIST = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kg_mine_pad_recent_layout, container,
				false);
	}

	/**
	 * Wires the play-mode, list, edit-mode and song-source delegates; setupDelegates already ends
	 * by calling initDelegates.
	 */
	private void setupDelegates() {
		enablePlayModeDelegate();
		enableListDelegate(new ListDelegate.ListActionCallback() {

			@Override
			public boolean onItemLongClick(int position) {
				return false;
			}
			
			@Override
			public void onItemSelected(int position) {
				if (!getEditModeDelegate().isEditMode()) {
					recentAdapter.toggleItem(position);
				}
			}

			@Override
			public void onListItemClick(ListView l, View v, int position, long id) {
				// Skips a tap on the footer row: with no headers and 10 songs, the footer sits at
				// position 10.
				if (position == recentAdapter.getDataCount()) {
					return;
				}
				// With one header view, a tap at position 3 maps to data index 2.
				final int p = position - getListDelegate().getListView().getHeaderViewsCount();// 刚才的position已经加上了header
				recentAdapter.setSelectedPosition(p);
				getListDelegate().refresh(recentAdapter);
				updateSongCount();
				// A fresh start happens when the tapped song is not the current song or the
				// current list id is not -5, the id this fragment passes to playAll; otherwise the
				// tap only toggles pause and play.
				if (!PlaybackServiceUtil
						.comparePlaySongAndInputSong(recentAdapter.getDatas().get(p))
						|| SettingManager.getInstance().getCurrentPlayListId() != -5) {
					// getChildAt takes an index among visible rows: position 12 with first visible
					// 10 gives child 2, and null when the row is off screen.
					View anchorView = getListDelegate().getListView().getChildAt(
							position - getListDelegate().getListView().getFirstVisiblePosition());
					if (anchorView == null)
						anchorView = v;
					ActionHelper.showPlayEffect(getContext(), anchorView,
							new ActionHelper.ContextMenuCallback() {
								@Override
								public void onFinish() {
									// The adapter data is copied when the effect finishes, not at
									// tap time, so playAll gets the list as it stands then,
									// starting at index p.
									List<KGFileForUI> dataList = recentAdapter.getDatas();
									KGFile[] fileList = new KGFile[dataList.size()];
									for (int i = 0; i < dataList.size(); i++) {
										fileList[i] = dataList.get(i);
									}
									PlaybackServiceUtil.playAll(getContext(),
											fileList, p, -5);
								}
							});
					playingPosition = p;
					return;
				}
				if (PlaybackServiceUtil.isPlaying()) {
					PlaybackServiceUtil.pause();

				} else {
					PlaybackServiceUtil.play();
				}
				playingPosition = p;
			}

			@Override
			public void onMenuItemClick(MenuItem item, int position, View anchorView) {
				final KGFileForUI fileInfo = recentAdapter
						.getFileAt(position);
				// 9 is the same page code that onClick passes to traceClick.
				EasyTraceTask.traceMenuClick(item.getItemId(),
						getContext(), 9);

				switch (item.getItemId()) {
				case R.id.pop_rightmenu_addto:
					CommonActionHelper.addToPlaylist(getActivity(), fileInfo.getMusic(), -1);
					break;

				case R.id.pop_rightmenu_download:
					final String downloadDir = PathConstants.DOWNLOAD_DIR;
					downloadMusicWithSelector(fileInfo.getMusic(), downloadDir);
					break;

				case R.id.pop_rightmenu_info:
					CommonActionHelper.showSongInfo(fileInfo.getMusic(), RecentPlayFragment.this);
					break;

				case R.id.pop_rightmenu_playlater:
					// The song is queued before the effect starts. If several play-later
					// clicks happen before an effect finishes, they all drain in one pass, in
					// click order.
					pendingInsertFiles.add(fileInfo);
					ActionHelper.showPlayLaterEffect(getContext(), anchorView,
							new ActionHelper.ContextMenuCallback() {

								@Override
								public void onFinish() {
									insertHandler.sendEmptyMessage(1);
								}
							});
					break;
				case R.id.pop_rightmenu_shareto:
					// Sharing needs both a network connection and online mode; each failure
					// returns early, with a toast or a dialog.
					if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
						showToast(R.string.no_network);
						return;
					}
					if (!AppConfig.isOnlineMode()) {
						NetworkUtil.showOfflineModeDialog(getContext());
						return;
					}
					ShareSongConverter.shareSong(getActivity(),
							ShareSongConverter.toShareSong(fileInfo));
					break;

				}// switch 结束
			}
		});
		enableEditModeDelegate(null);
		enableSongSourceDelegate();
		initDelegates();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupDelegates();
		// 动作框架
		initDelegates();

		// songSource must be set before the load at 247, because buildFileList prefixes it to
		// every item's song source.
		songSource = getContext().getString(R.string.recent_play);
		registerForContextMenu(getListDelegate().getListView());
		// Each action below has its own branch in actionReceiver; the receiver is unregistered in
		// onDestroyView.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.playerHD.music.listchanged");
		filter.addAction("com.zaltatro.playerHD.music.changeto_stopstate");
		filter.addAction("com.zaltatro.playerHD.download.clear_history_list");
		filter.addAction("com.zaltatro.playerHD.delete_audio_over");
		filter.addAction("com.zaltatro.playerHD.action.download_complete");
		filter.addAction("com.zaltatro.playerHD.refresh_history_num");
		filter.addAction("com.zaltatro.playerHD.song.change.name.success");
		filter.addAction("com.zaltatro.playerHD.music.music_hash_updated");
		filter.addAction("com.zaltatro.playerHD.action.local_audio_change");
		registerReceiver(actionReceiver, filter);
		getListDelegate().getListView().setHeaderDividersEnabled(false);
		getListDelegate().getListView().setDivider(null);

		editModeButton = getView().findViewById(
				R.id.list_common_bar_header_editmode);
		editModeButton.setOnClickListener(this);
		// The footer is added as not selectable and shows the song count written by
		// updateSongCount.
		View footerItem = getLayoutInflater(null).inflate(
				R.layout.kg_bs_playlist_list_foot, null);
		listSizeText = (TextView) footerItem.findViewById(R.id.list_size_text);
		getListDelegate().addFooterView(footerItem, null, false);
		loadingBar = findViewById(R.id.loading_bar);
		contentView = findViewById(R.id.content);
		emptyLayout = findViewById(R.id.history_empty_layout);
		// The observer is registered before any data arrives, so the header bar's visibility
		// follows the adapter from the first load.
		recentAdapter = new RecentPlayAdapter(this, null, null,
				null, getListDelegate().getMenuListener(),
				ListAdapterFactory.obtain(getContext()));
		recentAdapter.registerDataSetObserver(adapterObserver);
		// Content stays hidden until updateEmptyState runs after a load.
		showLoading();
		getListDelegate().setAdapter(recentAdapter);
		// Starts the first load on the net handler; the result arrives through onUIHandleMessage.
		sendHandler(getNetHandler(), 1);
		findViewById(R.id.btn_delete_all_recent).setOnClickListener(this);
	}

	private View editModeButton;
	private View loadingBar;
	private View contentView;
	private View emptyLayout;

	public void showLoading() {
		loadingBar.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
	}

	/**
	 * Always hides the loading bar, then shows the empty layout only when the adapter exists and
	 * holds no songs; a null adapter falls through to showing the content.
	 */
	public void updateEmptyState() {
		loadingBar.setVisibility(View.GONE);
		if (recentAdapter != null && recentAdapter.getDataCount() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		fileList = queryRecentList();
		recentAdapter.clearData();
		recentAdapter.addData(fileList);
		getListDelegate().setAdapter(recentAdapter);
		updateSongCount();
		getListDelegate().refresh(recentAdapter);
	}

	public TextView listSizeText;

	public void updateSongCount() {
		updateEmptyState();
		if (listSizeText != null) {
			// The text reads that the list holds N songs in total.
			listSizeText.setText("共有" + recentAdapter.getDataCount() + "首歌曲");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (recentAdapter != null && adapterObserver != null) {
			recentAdapter.unregisterDataSetObserver(adapterObserver);
			recentAdapter.clearData();
			recentAdapter = null;
			adapterObserver = null;
		}

		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
			actionReceiver = null;
		}
	}

	/**
	 * Deletes every history record, then broadcasts refresh_history_num; this fragment's own
	 * receiver also catches that action and runs refreshList, which queries the now empty table.
	 */
	private void clearRecentHistory() {
		PlayHistoryDao.clearAll();
		recentAdapter.clearData();
		getListDelegate().refresh(recentAdapter);
		updateSongCount();
		isListEmpty = true;
		sendBroadcast(new Intent(
				"com.zaltatro.playerHD.refresh_history_num"));
	}

	/**
	 * Re-queries and refills synchronously on the calling thread, and does nothing once
	 * onDestroyView has nulled the adapter.
	 */
	private void refreshList() {
		if (recentAdapter != null) {
			fileList = queryRecentList();
			recentAdapter.clearData();
			recentAdapter.addData(fileList);
			getListDelegate().refresh(recentAdapter);
			updateSongCount();
		}
	}

	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.playerHD.music.listchanged".equals(action)) {
				// A list change delays the reload by 500 ms, while a hash update at 369 reloads at
				// once.
				sendHandler(getNetHandler(), 1, 500);
			} else if ("com.zaltatro.playerHD.music.changeto_stopstate".equals(action)) {
				// Play state is updated only when both the hash and the extension extras are
				// present; the list is redrawn either way.
				String hash = intent.getStringExtra("currentplayhashvalue");
				String ext = intent.getStringExtra("currentplayextname");
				if (hash != null && ext != null) {
					recentAdapter.updatePlayState(hash, ext);
				}
				getListDelegate().refresh(recentAdapter);
				updateSongCount();
			} else if ("com.zaltatro.playerHD.download.clear_history_list"
					.equals(action)) {
				clearRecentHistory();
			} else if ("com.zaltatro.playerHD.delete_audio_over".equals(action)
					|| "com.zaltatro.playerHD.action.download_complete".equals(action)
					|| "com.zaltatro.playerHD.refresh_history_num"
							.equals(action)) {
				refreshList();
			} else if ("com.zaltatro.playerHD.song.change.name.success"
					.equals(action)) {
				if (recentAdapter == null) {
					return;
				}
				List<KGFileForUI> recentPlayList = recentAdapter
						.getDatas();
				// Matches on file id and renames only the first match; a missing _id extra
				// defaults to Long.MIN_VALUE.
				for (KGFileForUI file : recentPlayList) {
					if (file.getFileId() == intent.getLongExtra("_id",
							Long.MIN_VALUE)) {
						file.setDisplayName(intent
								.getStringExtra("display_name"));
						break;
					}
				}
				getListDelegate().refresh(recentAdapter);
			} else if ("com.zaltatro.playerHD.music.music_hash_updated".equals(action)) {
				sendHandler(getNetHandler(), 1);
			} else if ("com.zaltatro.playerHD.action.local_audio_change".equals(action)) {
				// The local marks are recomputed on TaskExecutor, and the redraw is posted to the
				// UI thread only while the fragment still has an activity.
				TaskExecutor.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						ScanUtil
								.setupLocalMarkFile(recentAdapter.getDatas());
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									recentAdapter
											.notifyDataSetChanged();
								}
							});
						}
					}
				});

			}
		}
	};

	@Override
	public void onUIHandleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			recentAdapter.clearData();
			recentAdapter.addData(fileList);
			
			  if(recentAdapter.getCount()==0){
				  isListEmpty=true;
			  }else{
				  isListEmpty=false;
			  }
			recentAdapter.refreshPlayingPosition();
			getListDelegate().refresh(recentAdapter);
			updateSongCount();
			break;
		}
	}

	@Override
	public void onNetHandleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fileList = queryRecentList();
			sendHandler(getUIHandler(), 1);
			break;
		}
	}

	/**
	 * Hides the header bar and leaves edit mode when the list empties; it shows the bar again only
	 * when not in edit mode, because edit mode keeps the bar hidden.
	 */
	private DataSetObserver adapterObserver = new DataSetObserver() {
		public void onInvalidated() {

		};

		@Override
		public void onChanged() {
			int count = recentAdapter == null ? 0 : recentAdapter.getCount();
			if (count == 0) {
				if (getEditModeDelegate().isEditMode()) {
					getEditModeDelegate().exitEditMode();
				}
				getView().findViewById(R.id.common_list_header_bar)
						.setVisibility(View.GONE);
			} else if (!getEditModeDelegate().isEditMode()) {
				getView().findViewById(R.id.common_list_header_bar)
						.setVisibility(View.VISIBLE);
			}
		}

	};

	@Override
	public void onClick(View v) {
		EasyTraceTask.traceClick(v.getId(), getContext(), 9);
		switch (v.getId()) {
		// The start index is uniform in [0, length): with 5 songs it is 0 to 4, and an empty array
		// uses 0.
		case R.id.list_common_bar_header_randomplay:
			final KGFileForUI[] fileList = recentAdapter.toFileArray();
			if (fileList != null) {
				Random rand = new Random();
				int position = 0;
				if (fileList.length == 0) {
					position = 0;
				} else {
					position = rand.nextInt(fileList.length);
				}

				PlaybackServiceUtil.playAllWithRandom(
						getContext(), fileList, position);
				getListDelegate().getListView().setSelection(position);
			}
			break;
		case R.id.list_common_bar_header_editmode:
			enterEditMode();
			break;
		// Clears the history exactly as the clear_history_list broadcast does, and also records a
		// trace event.
		case R.id.btn_delete_all_recent:
			clearRecentHistory();
			BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
					EasyTraceEvent.CLICK_MENU_CLEAR_HISTORYLIST));
			break;
		}
	}

	private void enterEditMode() {
		getView().findViewById(R.id.common_list_header_bar)
				.setVisibility(View.GONE);
		// The delegate receives the from id 5 and the source path before enterEditMode, and the
		// header bar is hidden first.
		int mLastFragId = 5;
		// 进入编辑模式
		getEditModeDelegate().setFromId(mLastFragId);
		String rootPath = getSourcePath();
		getEditModeDelegate().setSourcePath(rootPath);
		getEditModeDelegate().enterEditMode(recentAdapter,
				getListDelegate().getListView());
	}

	/**
	 * Reads every history record and builds items tagged with this fragment's songSource.
	 */
	private List<KGFileForUI> queryRecentList() {
		List<RecentPlayRecord> recentList = PlayHistoryDao.queryAll();
		return buildFileList(recentList, songSource);

	}

	/**
	 * Collects file and music ids in two parallel arrays, runs one batch query for each, and joins
	 * the results through maps keyed by id, keeping the record order. A record missing its file or
	 * its music row is logged and dropped: 3 records where the second file is gone give 2 items. A
	 * null record list gives an empty list.
	 */
	public static List<KGFileForUI> buildFileList(List<RecentPlayRecord> recentList,String songSource) {

		List<KGFileForUI> recentPlayFileList = new ArrayList<KGFileForUI>();
		// Timing is taken only when debug logging is on.
		long time = 0;
		if (LogUtil.isDebugEnabled()) {
			time = System.currentTimeMillis();
		}
		if (recentList != null) {
			if (recentList.size() == 0) {

				return recentPlayFileList;
			}
			long[] musicIds = new long[recentList.size()];
			long[] fileIds = new long[recentList.size()];

			for (int i = 0; i < recentList.size(); i++) {
				musicIds[i] = recentList.get(i).getMusicId();
				fileIds[i] = recentList.get(i).getFileId();
			}

			List<KGFile> fileList = FileQueryUtil.queryByIds(fileIds);
			Map<Long, KGFile> fileMap = new HashMap<Long, KGFile>();
			if (fileList != null) {
				for (KGFile kgFile : fileList) {
					fileMap.put(kgFile.getFileId(), kgFile);
				}

			}
			Map<Long, KGMusic> musicMap = KGMusicCursorParser
					.queryMusicMap(musicIds);

			for (int i = 0; i < recentList.size(); i++) {

				// The index i pairs both lookups with the same record, since the two id arrays are
				// filled in step.
				KGFile fi = fileMap.get(new Long(fileIds[i]));
				KGMusic music = musicMap.get(new Long(musicIds[i]));
				if (fi == null || music == null) {
					LogUtil.warn(
							"BLUE",
							"in Recent list fragment, got null file or music, file is null ?"
									+ (fi == null) + " music is null ? "
									+ (music == null));
					continue;
				} else {
					KGFileForUI mfi = new KGFileForUI(fi);
					mfi.setMusic(music);
					// Each item's song source is "/" followed by songSource.
					mfi.setSongSource("/"+songSource);
					recentPlayFileList.add(mfi);

				}

			}
			if (LogUtil.isDebugEnabled()) {
				LogUtil.debug("BLUE",
						"time used in quering recent play list: "
								+ (System.currentTimeMillis() - time));
			}
			// Local marks are set only on a non-empty built list; empty or null input returns
			// before reaching here.
			ScanUtil
					.setupLocalMarkFile(recentPlayFileList);
		}
		return recentPlayFileList;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (getParentFragment() != null) {
			getParentFragment().startActivityForResult(intent, requestCode);
		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}
}
