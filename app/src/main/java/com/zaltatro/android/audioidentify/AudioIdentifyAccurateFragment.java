/*
 * Shows the result screen for one identified song, read from the launching intent's "song" extra,
 * with buttons to play, download, share, favorite, open singer details or restart identification.
 * The favorite state is worked out on a work looper by IdentifyHandler, which queries the music
 * and playlist tables and posts the outcome to FavoriteUiHandler on the main thread, where the
 * favorite icon is swapped. AvatarHandler, also on a work looper, downloads and decodes the singer
 * portrait and hands the scaled bitmap back through runOnUiThread. A broadcast receiver registered
 * in onCreate and unregistered in onDestroy follows playback events to toggle the buffering
 * indicator, refresh the play/pause icon and recheck the favorite state when the track changes.
 */
package com.zaltatro.android.audioidentify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.avatar.AvatarDownloadTask;
import com.zaltatro.framework.bean.avatar.AvatarAttrsWrapper;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;
import com.zaltatro.framework.database.KGMusicCursorParser;
import com.zaltatro.framework.database.PlaylistDao;
import com.zaltatro.framework.database.PlaylistDao2;
import com.zaltatro.framework.name.parser.DisplayNameParser;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.kpi.KpiEvent;
import com.zaltatro.playerHD.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioIdentifyAccurateFragment extends KGSwipeBackActivity {
	private KGImageView singerAvatarView;
	private View downloadButton;
	private View singerButton;
	private View shareButton;
	private View favoriteButton;
	private ImageButton playbackButton;
	/**
	 * Stays null when the "song" extra is missing or is not a KGSong; the click handlers other
	 * than playback test for null before using it.
	 */
	private KGSong song;
	private ImageView bufferingToast;

	/**
	 * Created lazily by getIdentifyHandler, which may be reached from the main thread and from the
	 * work looper.
	 */
	private IdentifyHandler identifyHandler;
	private FavoriteUiHandler uiHandler;
	private AvatarHandler workHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_identify_accurate_activity);
		isChangedSkin = false;
		initTitleAndViews();
		// Created before the intent is read so the avatar request sent inside the try below
		// already has a target.
		workHandler = new AvatarHandler(getWorkLooper());
		uiHandler = new FavoriteUiHandler(this);

		try {
			// Any exception from here on skips view binding, receiver registration and the avatar
			// request together.
			song = (KGSong) getIntent().getExtras().getParcelable("song");
			// Copies the identification source and extra onto the net source fields before the
			// song is handed to playback, download and share calls.
			song.setNetSource(song.getIdentifySource());
			song.setNetExtra(song.getIdentifyExtra());
			bindViews();
			registerPlaybackReceiver();
			workHandler.sendEmptyMessage(0);
		} catch (Exception err) {
			err.printStackTrace();
		}
		// Sent outside the try so the favorite check is requested even if setup failed; message 1
		// makes IdentifyHandler post the result to the UI handler.
		getIdentifyHandler().sendEmptyMessage(1);
	}

	private void initTitleAndViews() {
		enableTitleDelegate(null);
		initDelegates();
	}

	private void bindViews() {
		getTitleDelegate().setTitle(R.string.title_audio_identify);
		getTitleDelegate().setBackButtonVisible(false);
		getTitleDelegate().setMenuButtonVisible(false);
		bufferingToast = (ImageView) findViewById(R.id.playback_buffering_toast);
		String trackName, artistName;
		if (song != null) {
			// The parser's result is used with the artist at index 0 and the track at index 1,
			// here and in the share and avatar code.
			String names[] = DisplayNameParser.getInstance(this).parse(song.getDisplayName());
			artistName = names[0];
			trackName = names[1];

			((TextView) findViewById(R.id.id_text_trackName))
					.setText(trackName);
			((TextView) findViewById(R.id.id_text_singerName))
					.setText(artistName);
		}
		singerAvatarView = (KGImageView) findViewById(R.id.id_singer_view);

		downloadButton = findViewById(R.id.btn_audio_download);
		downloadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (song != null) {
					String path = PathConstants.DOWNLOAD_DIR;
					downloadMusicWithSelector(song, path);
					
					// Each button reports its own KpiEvent id: 3 play, 4 download, 5 favorite, 6
					// singer, 7 share, 17 restart.
					StatisticsReporter.report(new KpiEvent(AudioIdentifyAccurateFragment.this, 4));
					BackgroundServiceUtil.trace(
							new EasyTraceTask(
							AudioIdentifyAccurateFragment.this,
							EasyTraceEvent.CLICK_DOWN_IDENTIFY));
				}
			}
		});

		singerButton = findViewById(R.id.btn_singer);
		singerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checked in order: offline mode with a network shows the offline-mode dialog, no
				// network shows a toast, and only a network outside offline mode opens singer
				// details.
				if (ConnectivityUtil.isOfflineMode(AudioIdentifyAccurateFragment.this) && NetworkUtil.isNetworkAvailable(AudioIdentifyAccurateFragment.this)) {
					NetworkUtil.showOfflineModeDialog(AudioIdentifyAccurateFragment.this);
				} else if (!NetworkUtil.isNetworkAvailable(AudioIdentifyAccurateFragment.this)) {
					showToast(R.string.no_network);
				} else if (song != null) {
					LogUtil.debug("IdentifyLog","识别歌曲操作-歌手信息");
					StatisticsReporter.report(new KpiEvent(AudioIdentifyAccurateFragment.this, 6));
					BackgroundServiceUtil.trace(
							new EasyTraceTask(
							AudioIdentifyAccurateFragment.this,
							EasyTraceEvent.CLICK_SINGER_IDENTIFY));
					
					// The singer detail screen is opened by broadcast with the singer name, and
					// this screen then closes itself.
					Intent i = new Intent("com.zaltatro.playerHD.action_singer_detail_open");
					i.putExtra("singer_search", song.getSingerName());
					sendBroadcast(i);

					finish();
				}
			}
		});
		shareButton = findViewById(R.id.btn_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (song != null) {
					StatisticsReporter.report(new KpiEvent(AudioIdentifyAccurateFragment.this, 7));
					BackgroundServiceUtil.trace(
							new EasyTraceTask(
							AudioIdentifyAccurateFragment.this,
							EasyTraceEvent.CLICK_SHARE_IDENTIFY));
					
					ShareSong share = ShareSongConverter.toShareSong(song);
					String names[] = DisplayNameParser.getInstance(getActivity())
							.parse(song.getDisplayName());
					String artistName = names[0];
					String trackName = names[1];
					share.artistName = artistName;
					share.trackName = trackName;
					share.source = song.getSource();

					ShareSongConverter.share(AudioIdentifyAccurateFragment.this,
							share);
				}
			}
		});
		favoriteButton = findViewById(R.id.btn_favorite);
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (song != null) {
					StatisticsReporter.report(new KpiEvent(AudioIdentifyAccurateFragment.this, 5));
					BackgroundServiceUtil.trace(
							new EasyTraceTask(
							AudioIdentifyAccurateFragment.this,
							EasyTraceEvent.CLICK_FAV_IDENTIFY));
					
					// Dropping a pending toggle before sending a new one means taps queued before
					// the worker runs lead to a single toggle rather than several.
					getIdentifyHandler().removeMessages(2);
					getIdentifyHandler().sendEmptyMessage(2);
				}
			}
		});
		playbackButton = (ImageButton) findViewById(R.id.btn_playback);
		playbackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When the service's current song is this song the button acts as play/pause;
				// otherwise it starts this song.
				if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
					if (PlaybackServiceUtil.isPlaying()) {
						PlaybackServiceUtil.pause();
					} else {
						PlaybackServiceUtil.play();
					}
				} else {
					StatisticsReporter.report(new KpiEvent(AudioIdentifyAccurateFragment.this, 3));
					BackgroundServiceUtil.trace(
							new EasyTraceTask(
							AudioIdentifyAccurateFragment.this,
							EasyTraceEvent.CLICK_PLAY_IDENTIFY));
					
					KGSong[] items = new KGSong[1];
					items[0] = song;
					// During channel playback the queue is replaced by this one song via playAll
					// at index 0; otherwise the song is inserted into the current queue.
					if (PlaybackServiceUtil.isPlayChannelMusic()) {
						PlaybackServiceUtil.playAll(getApplicationContext(),
								items, 0, -3L);
					} else {
						PlaybackServiceUtil.insertPlay(getApplicationContext(),
								items[0], true);
					}
				}
			}
		});
		ImageButton startBtn = (ImageButton) findViewById(R.id.btn_start);
		startBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LogUtil.debug("IdentifyLog","识别歌曲操作 -重新识别");
				StatisticsReporter.report(new KpiEvent(AudioIdentifyAccurateFragment.this, 17));
				BackgroundServiceUtil.trace(
						new EasyTraceTask(
						AudioIdentifyAccurateFragment.this,
						EasyTraceEvent.CLICK_SONG_RESTART_IDENTIFY));
				
				// Identification restarts in a new AudioIdentifyFragment told to begin on create,
				// and this result screen is closed.
				Intent intent = new Intent(AudioIdentifyAccurateFragment.this,
						AudioIdentifyFragment.class);
				intent.putExtra("START_IDENTIFY_ON_CREATE",
						true);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Hides the indicator only when the service is initialized and either a net track reports a
	 * position of 0 or more or a local track reports a duration above 0; for example, a local
	 * track with duration 0 leaves it showing.
	 */
	public void updateBufferingState() {
		if (PlaybackServiceUtil.isInitialized()
				&& ((PlaybackServiceUtil.isNetPlay() && PlaybackServiceUtil
						.getCurrentPosition() >= 0) || (!PlaybackServiceUtil
						.isNetPlay() && PlaybackServiceUtil.getDuration() > 0))) {
			BackgroundServiceUtil.setIsBuffer(false);
			bufferingToast.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the indicator and marks the background service as buffering; updateBufferingState
	 * clears both.
	 */
	public void showBufferingState() {
		bufferingToast.setVisibility(View.VISIBLE);
		BackgroundServiceUtil.setIsBuffer(true);
	}

	/**
	 * Called from AvatarHandler on the work looper, so the download and decode stay off the main
	 * thread and only setting the image is posted back.
	 */
	private void loadSingerAvatar() {

		int avatarSize = getAvatarSize();

		AvatarAttrsWrapper attrs = new AvatarAttrsWrapper();
		String[] names = DisplayNameParser.getInstance(getActivity()).parse(song.getDisplayName());
		String artist = names[0];
		String track = names[1];
		attrs.setSingerName(artist);
		attrs.setFileName(song.getDisplayName());
		attrs.setSongName(track);
		attrs.setAvatarSize(avatarSize);
		attrs.setFullScreen(true);

		AvatarDownloadTask task = new AvatarDownloadTask(attrs);
		task.download();
		// path stays null when the singer has no portrait file.
		String path = task.getFilePath();

		// With no portrait file the method returns without touching the view, which keeps its
		// layout default.
		if (FileUtils.isFileExist(path)) {

			final Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				int bw = bitmap.getWidth();
				// Passes the width for both sides, asking for a square; for example, a 400×600
				// portrait is requested as 400×400.
				final Bitmap smallAvatar = BitmapUtils.scaleBitmap(bitmap, bw, bw);
				runOnUiThread(new Runnable() {
					public void run() {
						if (smallAvatar != null) {
							ImageView imageview = (ImageView) findViewById(R.id.id_singer_view);
							imageview.setImageBitmap(smallAvatar);
						}
						// The decoded source bitmap is recycled on the UI thread after the scaled
						// copy has been set.
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				});
			}
		}
	}

	private int getAvatarSize() {
		return getResources().getDimensionPixelSize(R.dimen.avatar_size);
	}

	/**
	 * Registered only after the song and views are bound; the receiver reads both.
	 */
	private void registerPlaybackReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.playerHD.play_buffering");
		filter.addAction("com.zaltatro.playerHD.music.startbuffer");
		filter.addAction("com.zaltatro.playerHD.buffering_resume_play");

		filter.addAction("com.zaltatro.playerHD.music.metachanged");
		filter.addAction("com.zaltatro.playerHD.music.playstatechanged");
		registerReceiver(playbackReceiver, filter);
	}

	private final BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A track change both refreshes buffering and re-runs the favorite check through
			// message 1.
			if ("com.zaltatro.playerHD.music.metachanged".equals(action)) {
				updateBufferingState();
				getIdentifyHandler().sendEmptyMessage(1);
			} else if ("com.zaltatro.playerHD.play_buffering"
					.equals(action)
					|| "com.zaltatro.playerHD.music.startbuffer".equals(action)) {
				showBufferingState();
			} else if ("com.zaltatro.playerHD.buffering_resume_play"
					.equals(action)) {
				updateBufferingState();
			} else if ("com.zaltatro.playerHD.music.playstatechanged"
					.equals(action)) {
				updateBufferingState();
				// The pause icon appears only when this song is the service's current song and it
				// is playing; every other case shows the play icon.
				if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
					if (PlaybackServiceUtil.isPlaying()) {
						playbackButton
								.setBackgroundResource(R.drawable.btn_audio_identify_pause);
					} else {
						playbackButton
								.setBackgroundResource(R.drawable.btn_audio_identify_play);
					}
				} else {
					playbackButton
							.setBackgroundResource(R.drawable.btn_audio_identify_play);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in registerPlaybackReceiver.
		unregisterReceiver(playbackReceiver);
	}

	/**
	 * Synchronized because the UI handler is read from the work looper inside IdentifyHandler and
	 * addToFavoriteTask.
	 */
	private synchronized Handler getUiHandler() {
		return uiHandler;
	}

	/**
	 * Synchronized so the lazy creation yields one handler when called from the main thread and
	 * from the work looper's exception path.
	 */
	private synchronized Handler getIdentifyHandler() {
		if (identifyHandler == null) {
			identifyHandler = new IdentifyHandler(getWorkLooper(), this);
		}
		return identifyHandler;
	}

	/**
	 * Runs on the work looper: finds the song's music row by hash, inserting it first if absent so
	 * it has a music id, then counts its rows in the favorites playlist; returns false when no row
	 * results or any lookup throws.
	 */
	private boolean isSongInFavorites() {
		boolean isFav = false;
		KGMusic kgmusic = KGMusicCursorParser.getMusicByHash(song.getHash());
		if (kgmusic == null) {
			KGMusicCursorParser.insertMusic(song.toKGMusic());
			kgmusic = KGMusicCursorParser.getMusicByHash(song.getHash());
		}
		if (kgmusic != null) {
			try {
				// Falls back to the local favorites list when no user is logged in
				Playlist playlist = PlaylistDao2.getPlaylistByName(
						"我喜欢",
						2);
				// The named playlist is used only for a logged-in user (id not 0) and only when
				// found; otherwise playlist id 1 is used.
				if (AccountManager.getUserId() == 0 || playlist == null) {
					playlist = PlaylistDao2
							.getPlaylistById(1L);
				}
				// A null playlist here throws and is caught, so the method returns false.
				int count = PlaylistDao.getMusicCount(playlist.getId(), kgmusic.getMusicId());
				isFav = count > 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isFav;
	}

	// Toggles the song in the favorites list
	private Runnable addToFavoriteTask = new Runnable() {
		// Runs synchronously on the identify handler's looper through postFavoriteTask, repeating
		// the music lookup and playlist choice of isSongInFavorites.
		public void run() {
			try {
				KGMusic kgmusic = KGMusicCursorParser.getMusicByHash(song.getHash());
				if (kgmusic == null) {
					KGMusicCursorParser.insertMusic(song.toKGMusic());
					kgmusic = KGMusicCursorParser.getMusicByHash(song.getHash());
				}
				if (kgmusic != null) {
					Playlist favorite = PlaylistDao2.getPlaylistByName(
							"我喜欢",
							2);
					if (AccountManager.getUserId() == 0 || favorite == null) {
						favorite = PlaylistDao2
								.getPlaylistById(1L);
					}
					
					// The icon is changed before the playlist call: message 2 shows favored before
					// adding, and a failed add sends 3 to show it as not favored again.
					if (!isSongInFavorites()) {
						getUiHandler().sendEmptyMessage(2);
						List<KGMusic> adds = new ArrayList<KGMusic>();
						adds.add(kgmusic);
						CloudPlaylistManager.getInstance().addMusicsToPlaylist(
								AudioIdentifyAccurateFragment.this, adds,
								favorite, false, true,
								new CloudPlaylistManager.OnResultListener() {
									@Override
									public void onResult(boolean success,
											boolean isShowDialog) {
										if (success) {
											sendBroadcast(new Intent(
													"com.zaltatro.playerHD.update_audio_list"));
										} else {
											// Dropping a pending 3 first leaves at most one revert
											// queued.
											getUiHandler().removeMessages(3);
											getUiHandler().sendEmptyMessage(3);
										}
									}
								});
					} else {
						// Shows not favored before removing; a failed removal sends 2 to show it
						// as favored again.
						getUiHandler().sendEmptyMessage(3);
						PlaylistMusic playlistMusic = PlaylistDao.getPlaylistMusic(favorite.getId(),
								kgmusic.getMusicId());
						if (playlistMusic != null) {
							List<PlaylistMusic> delList = new ArrayList<PlaylistMusic>();
							delList.add(playlistMusic);
							boolean result = CloudPlaylistManager.getInstance().removePlaylistMusics(
									getBaseContext(), delList, favorite.getId(),
									false);
							if (result) {
								// When the playlist's download flag is 1 the song is also removed
								// from the download manager's entry for that playlist.
								if (favorite != null
										&& favorite.getDownloadFlag() == 1) {
									DownloadManager.getInstance().removeFromPlaylist(playlistMusic.getMusic().getHash(),
											favorite.getId());
								}
								sendBroadcast(new Intent(
										"com.zaltatro.playerHD.update_audio_list"));
							} else {
								getUiHandler().sendEmptyMessage(2);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Re-runs the favorite check so the icon follows the stored state after an
				// exception part-way through a toggle.
				getIdentifyHandler().sendEmptyMessage(1);
			}
		}
	};

	/**
	 * Calls run directly rather than posting, so the toggle occupies the identify handler's looper
	 * until it returns.
	 */
	private void postFavoriteTask() {
		addToFavoriteTask.run();
	}

	// Worker-thread handler: 1 checks the favorite state, 2 toggles it
	static class IdentifyHandler extends Handler {
		/**
		 * Holds a strong reference to the activity for as long as messages are queued.
		 */
		private final AudioIdentifyAccurateFragment activity;

		public IdentifyHandler(Looper serviceLooper,
				AudioIdentifyAccurateFragment act) {
			super(serviceLooper);
			activity = act;
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				if (activity.isSongInFavorites()) {
					activity.getUiHandler().removeMessages(1);
					// arg1 carries the result (1 favorite, 0 not) and arg2 is 0; removing queued 1
					// messages first drops stale results.
					activity.getUiHandler().obtainMessage(1, 1, 0)
							.sendToTarget();
				} else {
					activity.getUiHandler().removeMessages(1);
					activity.getUiHandler().obtainMessage(1, 0, 0)
							.sendToTarget();
				}
				break;
			}
			case 2: {
				activity.postFavoriteTask();
				break;
			}
			default:
				break;
			}
		}
	}

	// UI-thread handler: 2 shows the song as favored, 3 as not favored
	static class FavoriteUiHandler extends Handler {
		private final AudioIdentifyAccurateFragment activity;

		/**
		 * The no-argument Handler constructor binds to the constructing thread's looper, the main
		 * thread here since it is built in onCreate.
		 */
		public FavoriteUiHandler(AudioIdentifyAccurateFragment act) {
			activity = act;
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// arg1 sets the icon; arg2 of 1 would also broadcast a list update in either
				// branch, but the 1 messages built by IdentifyHandler always carry arg2 0.
				activity.setFavoriteState(msg.arg1 == 1);
				if (msg.arg1 == 1) {
					if (msg.arg2 == 1) {
						activity.sendBroadcast(new Intent(
								"com.zaltatro.playerHD.update_audio_list"));
					}
				} else {
					if (msg.arg2 == 1) {
						activity.sendBroadcast(new Intent(
								"com.zaltatro.playerHD.update_audio_list"));
					}
				}
				break;
			}
			case 2: {
				activity.setFavoriteState(true);
				break;
			}
			case 3: {
				activity.setFavoriteState(false);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Swaps between the favored and unfavored icons inside the favorite button and keeps the
	 * button clickable.
	 */
	private void setFavoriteState(boolean favorite) {
		if (favorite) {
			((ImageView) favoriteButton.findViewById(R.id.btn_favorite_img))
					.setImageResource(R.drawable.audio_identify_favored);
		} else {
			((ImageView) favoriteButton.findViewById(R.id.btn_favorite_img))
					.setImageResource(R.drawable.audio_identify_favor);
		}
		favoriteButton.setClickable(true);
	}

	// Loads the singer avatar off the UI thread
	private class AvatarHandler extends Handler {
		/**
		 * Any message, whatever its what value, triggers one avatar load on the looper passed in.
		 */
		public AvatarHandler(Looper workLooper) {
			super(workLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			loadSingerAvatar();
		}
	}
}
