/*
 * Shows the saved audio-identification records in a list, and lets the user play each song, run
 * song actions, re-run identification on the saved recording, or delete the record.
 * IdentifyDao.queryAll runs on a worker thread, which then posts MSG_LOAD_DONE to the handler so
 * the views change only on the main thread. Deletion follows the same route, with MSG_DELETE_ITEM
 * carrying the row position in arg1. The adapter takes two menus: createRightMenu holds the song
 * actions and createLeftMenu holds re-identify and delete. MenuClickListener handles items from
 * both menus by their item id.
 */
package com.zaltatro.android.audioidentify;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.audioidentify.adapter.HistoryAdapter;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.IdentifyRecord;
import com.zaltatro.android.common.adapter.MenuListener;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.framework.database.IdentifyDao;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.kpi.KpiEvent;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.playerHD.R;

import java.io.File;
import java.util.ArrayList;

/**
 * "听歌识曲"识别历史记录Fragment
 */
public class AudioIdentifyHistoryFragment extends DelegateFragment {
	private ListView listView;
	private View emptyView;
	private TextView tipsView;
	private HistoryAdapter adapter;
	/**
	 * Message codes read by the handler: one for the initial load, one for each deleted row.
	 */
	private final int MSG_LOAD_DONE = 1;
	private final int MSG_DELETE_ITEM = 2;
	/**
	 * Starts empty and is replaced wholesale by the list the loader thread returns.
	 */
	private ArrayList<IdentifyRecord> records = new ArrayList<IdentifyRecord>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_DONE:
				// With no records the adapter is never attached, so the list stays blank and only
				// the empty view and the "no history" tip show.
				if (records.size() < 1) {
					emptyView.setVisibility(View.VISIBLE);
					tipsView.setVisibility(View.VISIBLE);
					tipsView.setText(getString(R.string.audio_identify_no_history));
				} else {
					emptyView.setVisibility(View.GONE);
					// The adapter and the row click listener are attached only once data exists.
					adapter.setData(records);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new ItemClickListener());
				}
				break;
			case MSG_DELETE_ITEM:
				// The delete thread puts the row position in arg1.
				int position = msg.arg1;
				adapter.removeItem(position);
				adapter.notifyDataSetChanged();
				// After the last row is removed, the list is hidden and the empty view shown; the
				// tip text is left as it was.
				if (adapter.getDatas().size() == 0) {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews calls getView(), so it must run here, after onCreateView has inflated the
		// layout.
		initViews();
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setMenuButtonVisible(false);
		getTitleDelegate().setBackButtonVisible(true);
		getTitleDelegate().setTitle(R.string.audio_identify_history);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.audio_identify_history_fragment, container, false);
	}

	private void initViews() {
		listView = (ListView) getView().findViewById(R.id.ltv_audio_history);
		emptyView = getView().findViewById(R.id.common_empty);
		tipsView = (TextView) getView().findViewById(R.id.show_tips);
		// Passes the song-action menu and the re-identify/delete menu; one MenuClickListener
		// serves both.
		adapter = new HistoryAdapter(this, new MenuClickListener(), createRightMenu(), createLeftMenu());

		// load the history records off the UI thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; only the message below touches views.
				records = IdentifyDao.queryAll();
				handler.sendEmptyMessage(MSG_LOAD_DONE);
			}
		}).start();
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			IdentifyRecord record = adapter.getItem(position);
			// Records without a matched song do nothing on tap.
			if (record.hasMusic()) {
				KGMusic music = record.getMusic();
				// Tapping the song already loaded in the player toggles pause/play instead of
				// restarting it.
				if (PlaybackServiceUtil.comparePlaySongAndInputSong(music)) {
					if (PlaybackServiceUtil.isPlaying()) {
						PlaybackServiceUtil.pause();
					} else {
						PlaybackServiceUtil.play();
					}
				} else {
					StatisticsReporter.report(new KpiEvent(getActivity(), 3));
					BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceEvent.CLICK_PLAY_IDENTIFY));
					KGSong songArray[] = { music.toKGSong() };
					// In channel playback the queue is replaced by this one song, starting at
					// index 0. Otherwise the song is inserted into the current queue and played.
					if (PlaybackServiceUtil.isPlayChannelMusic()) {
						PlaybackServiceUtil.playAll(getApplicationContext(), songArray, 0, -3L);
					} else {
						PlaybackServiceUtil.insertPlay(getApplicationContext(), songArray[0], true);
					}
				}
			}
		}
	}

	class MenuClickListener implements MenuListener {
		@Override
		public void onMenuItemClick(MenuItem item, int position, View anchor) {
			int menuId = item.getItemId();
			// Item ids from both menus arrive here, so each branch checks for one id.
			if (menuId == R.id.pop_rightmenu_addto) {
				KGSong addsong = adapter.getItem(position).getMusic().toKGSong();
				CommonActionHelper.addToPlaylist(getActivity(), addsong, -1L);
			} else if (menuId == R.id.pop_rightmenu_shareto) {
				if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
					showToast(R.string.no_network);
				} else if (!AppConfig.isNetworkAllowed()) {
					NetworkUtil.showNetworkRestrictedDialog(getActivity());
				} else {
					StatisticsReporter.report(new KpiEvent(getActivity(), 7));
					BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(),
							EasyTraceEvent.CLICK_SHARE_IDENTIFY));
					KGSong song = adapter.getItem(position).getMusic().toKGSong();
					ShareSongConverter.share(getActivity(), ShareSongConverter.convert(song));
				}
			} else if (menuId == R.id.pop_rightmenu_download) {
				StatisticsReporter.report(new KpiEvent(getActivity(), 4));
				BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(),
						EasyTraceEvent.CLICK_DOWN_IDENTIFY));
				KGSong song = adapter.getItem(position).getMusic().toKGSong();
				// Sets the song's own hash and bitrate as the selected ones before the download
				// selector opens.
				song.setSelectedHash(song.getHash());
				song.setSelectedBitrate(song.getBitrate());
				if (song != null) {
					String path = PathConstants.DOWNLOAD_DIR;
					downloadMusicWithSelector(song, path);
				}
			} else if (menuId == R.id.pop_rightmenu_info) {
				StatisticsReporter.report(new KpiEvent(getActivity(), 6));
				BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(),
						EasyTraceEvent.CLICK_SINGER_IDENTIFY));
				CommonActionHelper.showSingerInfo(adapter.getItem(position).getMusic()
						.toKGSong().getSingerName(), AudioIdentifyHistoryFragment.this);
			} else if (menuId == R.id.pop_rightmenu_history_identify) {
				IdentifyRecord record = adapter.getItem(position);
				File file = new File(record.getSavePath());
				// Re-identification needs both the saved recording on disk and a network; each
				// failure shows its own toast.
				if (file.exists()) {
					if (NetworkUtil.isNetworkAvailable(getActivity())) {
						// Hands the record's time, path, result type and rid to the identify
						// screen by broadcast, then finishes this screen.
						Intent intent = new Intent("com.zaltatro.playerHD.action_ACTION_AUDIO_IDENTIFY");
						intent.putExtra("save_time", record.getSaveTime());
						intent.putExtra("save_path", record.getSavePath());
						intent.putExtra("result_type", record.getResultType());
						intent.putExtra("rid", record.getRid());
						sendBroadcast(intent);
						finish();
					} else {
						showToast(R.string.no_network);
					}
				} else {
					showToast(getString(R.string.audio_identify_file_not_found));
				}
			} else if (menuId == R.id.pop_rightmenu_history_delete) {
				// The rid is read on the main thread before the worker starts.
				final long rid = adapter.getItem(position).getRid();
				// remove the record from the database and its recording file off the UI thread
				new Thread(new Runnable() {
					@Override
					public void run() {
						IdentifyDao.delete(rid);
						IdentifyRecord record = adapter.getItem(position);
						// The row removal is posted before the file is deleted, so the list
						// updates whether or not the file delete succeeds. A failure is only
						// logged, and the outer catch swallows any other error from reading the
						// path.
						handler.obtainMessage(MSG_DELETE_ITEM, position, 0).sendToTarget();
						try {
							File file = new File(record.getSavePath());
							if (file.exists()) {
								try {
									file.delete();
								} catch (Exception e) {
									LogUtil.error("identify_dev", "录音" + record.getSavePath() + "删除失败");
								}
							}
						} catch (Exception e) {
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Song actions in display order: download, add to playlist, share, singer info.
	 */
	public Menu createRightMenu() {
		Menu menu = NetworkUtil.createMenu(getActivity());
		menu.add(0, R.id.pop_rightmenu_download, 0, R.string.pop_rightmenu_download)
				.setIcon(R.drawable.audio_list_item_rightmenu_down);
		menu.add(0, R.id.pop_rightmenu_addto, 0, R.string.pop_rightmenu_addto)
				.setIcon(R.drawable.audio_list_item_rightmenu_addto);
		menu.add(0, R.id.pop_rightmenu_shareto, 0, R.string.pop_rightmenu_share)
				.setIcon(R.drawable.audio_list_item_rightmenu_sendto);
		menu.add(0, R.id.pop_rightmenu_info, 0, R.string.pop_rightmenu_info)
				.setIcon(R.drawable.audio_list_item_rightmenu_info);
		return menu;
	}

	/**
	 * The re-identify and delete items, used by the adapter as its second menu.
	 */
	public Menu createLeftMenu() {
		Menu menu = NetworkUtil.createMenu(getActivity());
		menu.add(0, R.id.pop_rightmenu_history_identify, 0,
				R.string.pop_rightmenu_history_identify)
				.setIcon(R.drawable.audio_list_item_rightmenu_identify);
		menu.add(0, R.id.pop_rightmenu_history_delete, 0,
				R.string.pop_rightmenu_history_delete)
				.setIcon(R.drawable.audio_list_item_rightmenu_dlt);
		return menu;
	}

	@Override
	public boolean hasPlayingBar() {
		return true;
	}
}
