/*
 * Lists low-confidence identification results that arrive as a parcelable "songList" extra. The
 * user can play each song, run song actions from a popup menu, or restart identification. onCreate
 * sets the layout, sets up the title, reads the songs and builds the views, then registers a
 * receiver for player broadcasts; onDestroy unregisters it. The receiver shows or hides a
 * buffering indicator and refreshes the list, so each row follows the player's state.
 */
package com.zaltatro.android.audioidentify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.android.audioidentify.adapter.IndistinctAdapter;
import com.zaltatro.android.common.adapter.MenuListener;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.kpi.KpiEvent;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;

/**
 * "听歌识曲"匹配度不高的结果
 */
public class AudioIdentifyIndistinctFragment extends KGSwipeBackActivity {
	private ListView listView;
	private IndistinctAdapter adapter;
	private ArrayList<KGSong> songs;
	private ImageView bufferingToast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_identify_indistinct_activity);
		isChangedSkin = false;
		initTitle();

		// If reading the extra throws, the stack trace is printed and songs stays null.
		try {
			Intent intent = getIntent();
			songs = intent.getParcelableArrayListExtra("songList");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Views and the adapter must exist before the receiver is registered, since its handler
		// uses both the adapter and the buffering indicator.
		initViews();
		registerPlaybackReceiver();
	}

	private void initTitle() {
		enableTitleDelegate(null);
		initDelegates();
	}

	private void initViews() {
		getTitleDelegate().setTitle(R.string.title_audio_identify);
		getTitleDelegate().setMenuButtonVisible(false);
		getTitleDelegate().setBackButtonVisible(false);

		bufferingToast = (ImageView) findViewById(R.id.playback_buffering_toast);
		listView = (ListView) findViewById(R.id.audio_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the song already in the player toggles pause/play; any other song is
				// reported and then started.
				if (PlaybackServiceUtil.comparePlaySongAndInputSong(adapter.getItem(position))) {
					if (PlaybackServiceUtil.isPlaying()) {
						PlaybackServiceUtil.pause();
					} else {
						PlaybackServiceUtil.play();
					}
				} else {
					StatisticsReporter.report(new KpiEvent(AudioIdentifyIndistinctFragment.this, 3));
					BackgroundServiceUtil.trace(new EasyTraceTask(AudioIdentifyIndistinctFragment.this,
							EasyTraceEvent.CLICK_PLAY_IDENTIFY));
					KGSong songArray[] = { adapter.getItem(position) };
					// In channel playback the queue is replaced by this single song from index 0;
					// otherwise the song is inserted and played.
					if (PlaybackServiceUtil.isPlayChannelMusic()) {
						PlaybackServiceUtil.playAll(getApplicationContext(), songArray, 0, -3L);
					} else {
						PlaybackServiceUtil.insertPlay(getApplicationContext(), songArray[0], true);
					}
				}
			}
		});

		ImageButton startButton = (ImageButton) findViewById(R.id.btn_start);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.debug("identify_ops", "识别歌曲操作 -重新识别");
				StatisticsReporter.report(new KpiEvent(AudioIdentifyIndistinctFragment.this, 17));
				BackgroundServiceUtil.trace(new EasyTraceTask(AudioIdentifyIndistinctFragment.this,
						EasyTraceEvent.CLICK_SONG_RESTART_IDENTIFY));
				// Restarts recognition by opening the identify screen with
				// START_IDENTIFY_ON_CREATE set. This screen then finishes, so it is not left
				// underneath.
				Intent intent = new Intent(AudioIdentifyIndistinctFragment.this, AudioIdentifyFragment.class);
				intent.putExtra("START_IDENTIFY_ON_CREATE", true);
				startActivity(intent);
				finish();
			}
		});

		// Handles only the four song actions from createRightMenu; this screen has no re-identify
		// or delete items.
		adapter = new IndistinctAdapter(this, new MenuListener() {
			@Override
			public void onMenuItemClick(MenuItem item, int position, View anchor) {
				int menuId = item.getItemId();
				if (menuId == R.id.pop_rightmenu_addto) {
					KGSong addsong = adapter.getItem(position);
					CommonActionHelper.addToPlaylist(getActivity(), addsong, -1L);
				} else if (menuId == R.id.pop_rightmenu_shareto) {
					if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
						showToast(R.string.no_network);
					} else if (!AppConfig.isNetworkAllowed()) {
						NetworkUtil.showNetworkRestrictedDialog(getActivity());
					} else {
						StatisticsReporter.report(new KpiEvent(
								AudioIdentifyIndistinctFragment.this, 7));
						BackgroundServiceUtil.trace(new EasyTraceTask(
								AudioIdentifyIndistinctFragment.this,
								EasyTraceEvent.CLICK_SHARE_IDENTIFY));
						KGSong song = adapter.getItem(position);
						ShareSongConverter.share(getActivity(), ShareSongConverter.convert(song));
					}
				} else if (menuId == R.id.pop_rightmenu_download) {
					StatisticsReporter.report(new KpiEvent(AudioIdentifyIndistinctFragment.this, 4));
					BackgroundServiceUtil.trace(new EasyTraceTask(
							AudioIdentifyIndistinctFragment.this,
							EasyTraceEvent.CLICK_DOWN_IDENTIFY));
					KGSong song = adapter.getItem(position);
					// Sets the song's own hash and bitrate as the selected ones before opening the
					// download selector.
					song.setSelectedHash(song.getHash());
					song.setSelectedBitrate(song.getBitrate());
					if (song != null) {
						String path = PathConstants.DOWNLOAD_DIR;
						downloadMusicWithSelector(song, path);
					}
				} else if (menuId == R.id.pop_rightmenu_info) {
					StatisticsReporter.report(new KpiEvent(AudioIdentifyIndistinctFragment.this, 6));
					BackgroundServiceUtil.trace(new EasyTraceTask(
							AudioIdentifyIndistinctFragment.this,
							EasyTraceEvent.CLICK_SINGER_IDENTIFY));
					// Singer info is opened from an activity context, with an empty string as the
					// third argument.
					CommonActionHelper.showSingerInfoFromActivity(adapter.getItem(position).getSingerName(),
							AudioIdentifyIndistinctFragment.this, "");
				}
			}
		}, createRightMenu());
		// Loads the passed songs into the adapter and attaches it.
		adapter.addData(songs);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public void updateBufferingState() {
		// Treats playback as ready when the service is initialized and either a network stream has
		// position >= 0 or a local track has duration > 0. A stream at position 0 counts as ready;
		// a local track reporting duration 0 does not.
		if (PlaybackServiceUtil.isInitialized()
				&& ((PlaybackServiceUtil.isNetPlay() && PlaybackServiceUtil.getCurrentPosition() >= 0)
				|| (!PlaybackServiceUtil.isNetPlay() && PlaybackServiceUtil.getDuration() > 0))) {
			BackgroundServiceUtil.setIsBuffer(false);
			bufferingToast.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the indicator and marks the service as buffering; updateBufferingState clears both
	 * once playback is ready.
	 */
	public void showBuffering() {
		bufferingToast.setVisibility(View.VISIBLE);
		BackgroundServiceUtil.setIsBuffer(true);
	}

	private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// State, resume and track-change events may clear the indicator, and the two buffering
			// events show it. Every branch also redraws the rows so their play state stays
			// current.
			if ("com.zaltatro.playerHD.music.playstatechanged".equals(action)) {
				updateBufferingState();
				adapter.notifyDataSetChanged();
			} else if ("com.zaltatro.playerHD.play_buffering".equals(action) || "com.zaltatro.playerHD.music.startbuffer".equals(action)) {
				showBuffering();
				adapter.notifyDataSetChanged();
			} else if ("com.zaltatro.playerHD.buffering_resume_play".equals(action)) {
				updateBufferingState();
				adapter.notifyDataSetChanged();
			} else if ("com.zaltatro.playerHD.music.metachanged".equals(action)) {
				updateBufferingState();
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Exposes the result list.
	 */
	public ListView getListView() {
		return listView;
	}

	/**
	 * Same four song actions, in the same order as the history screen's song menu.
	 */
	public Menu createRightMenu() {
		Menu menu = NetworkUtil.createMenu(this);
		menu.add(0, R.id.pop_rightmenu_download, 0,
				R.string.pop_rightmenu_download)
				.setIcon(R.drawable.audio_list_item_rightmenu_down);
		menu.add(0, R.id.pop_rightmenu_addto, 0,
				R.string.pop_rightmenu_addto)
				.setIcon(R.drawable.audio_list_item_rightmenu_addto);
		menu.add(0, R.id.pop_rightmenu_shareto, 0,
				R.string.pop_rightmenu_share)
				.setIcon(R.drawable.audio_list_item_rightmenu_sendto);
		menu.add(0, R.id.pop_rightmenu_info, 0,
				R.string.pop_rightmenu_info)
				.setIcon(R.drawable.audio_list_item_rightmenu_info);
		return menu;
	}

	private void registerPlaybackReceiver() {
		// The five actions match the branches in playbackReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.playerHD.play_buffering");
		filter.addAction("com.zaltatro.playerHD.music.startbuffer");
		filter.addAction("com.zaltatro.playerHD.buffering_resume_play");
		filter.addAction("com.zaltatro.playerHD.music.metachanged");
		filter.addAction("com.zaltatro.playerHD.music.playstatechanged");
		registerReceiver(playbackReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that registerPlaybackReceiver added in onCreate.
		unregisterReceiver(playbackReceiver);
	}
}
