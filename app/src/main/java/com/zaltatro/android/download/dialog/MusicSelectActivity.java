/*
 * Shows a bottom-anchored dialog where the user picks a download quality tier for the songs passed
 * in the launching intent, and optionally a playlist to add them to, then hands the choice back as
 * an activity result. onCreate builds the quality rows from size and cached-type extras, picks a
 * default tier from the saved config, loads the playlists and wires both adapters, which read the
 * shared selectedQualityIndex and selectedPlaylistIndex fields to draw their selection marks.
 * Pressing OK may first ask whether to overwrite existing files, then finishWithSelection
 * optionally adds the songs to a cloud playlist before returnSelectedResult saves the tier, sets
 * the result and finishes. A toggle row expands or collapses the playlist list by animating its
 * negative bottom margin.
 */
package com.zaltatro.android.download.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.dialog.common.ErrorDialog;
import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.setting.activity.ShowDownloadedPathFragment;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.business.unicom.UnicomHelper;
import com.zaltatro.common.business.unicom.UnicomTask;
import com.zaltatro.common.business.unicom.config.UnicomConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DeviceUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.cloud.sync.CloudMusicState;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.database.PlaylistDao2;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.shared.view.ViewFinder;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Dialog activity that also serves as click listener for the backdrop and toggle row and as
 * item-click listener for the quality list.
 */
public class MusicSelectActivity extends BaseDialogActivity implements OnClickListener, OnItemClickListener {
	/**
	 * Adapter over the playlists list; its positions are playlist indexes without the header row.
	 */
	PlaylistAdapter playlistAdapter;
	private LinearLayout toggleLayout;
	private View transparentBg;
	private ImageView toggleArrow;
	private ListView qualityList;
	private ListView playlistList;
	private View playListLayout;
	QualityAdapter qualityAdapter;
	private TextView introText, unicomButton, tipText;
	/**
	 * Set in onCreate only when the top tiers get a row, so they tell whether the list holds three
	 * or four quality rows.
	 */
	private boolean hasHighestOption, hasSuperOption;
	private ArrayList<QualityItem> qualityItems;
	private ArrayList<KGSong> songs;
	/**
	 * Indexes into qualityItems and playlists; -1 means nothing chosen, and both adapters compare
	 * row positions against them.
	 */
	private int selectedQualityIndex, selectedPlaylistIndex;
	/**
	 * Cached types come from intent extras and default to -1 when absent; a value of 2 marks a
	 * tier as downloaded, and for the upper three tiers a value of 1 marks it partial.
	 */
	private int downloadType, lowCachedType, highCachedType, highestCachedType, superCachedType;
	private String saveDir;
	private int highestMusicNum, superMusicNum;
	/**
	 * Number of distinct local tracks matching the passed songs, filled only by
	 * checkExistingLocal; when above zero the overwrite prompt shows this count instead of tier
	 * names.
	 */
	private int existingCount;
	/**
	 * hasExistingDownload is set by selectDefaultQuality or checkExistingLocal and routes OK
	 * through the overwrite prompt; showErrorStatus picks which path the error message takes in
	 * the handler.
	 */
	private boolean hasExistingDownload, showErrorStatus;
	private ArrayList<Playlist> playlists;
	private View headerView;

	/**
	 * Byte totals over all passed songs per tier, filled by accumulateSongSizes and shown by
	 * refreshSizeLabels only when downloadType is 1.
	 */
	private long lowQualitySize = 0;
	private long highQualitySize = 0;
	private long highestQualitySize = 0;
	private long superQualitySize = 0;
	/**
	 * Close animation resources read from the theme in applyDialogWindowStyle and applied in
	 * finish; both stay 0 until that method runs.
	 */
	protected int closeEnterAnim;

	protected int closeExitAnim;

	/**
	 * 0 while the playlist list is collapsed, 1 while expanded; flipped on each tap of the toggle
	 * row.
	 */
	private int expandState = 0;

	/**
	 * Message codes handled by the handler below.
	 */
	private final int messageRefresh = 1, messageError = 2, messageShowTransparent = 3;

	/**
	 * Runs on the main thread; messageRefresh redraws the quality rows, messageError either
	 * records an error status and returns a result without tracing or shows the failed-download
	 * dialog, and messageShowTransparent reveals the backdrop.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case messageRefresh:
				qualityAdapter.notifyDataSetChanged();
				break;
			case messageError:
				dismissProgressDialog();
				if (showErrorStatus) {
					ConfigManager.getInstance().setDownloadPathStatus("STATUS_ERROR");
					returnResultWithoutTrace();
				} else {
					showDownloadFailedDialog();
				}

				break;
			case messageShowTransparent:
				transparentBg.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * Registered at the end of onCreate and unregistered in onDestroy; when the add-favourite
	 * broadcast arrives, the current selection is returned with the overwrite flag set.
	 */
	private BroadcastReceiver favReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.zaltatro.playerHD.add_net_fav_success".equals(action)) {
				returnSelectedResult(true);
			}
		}
	};

	/**
	 * Builds all state from the launching intent in a fixed order: quality rows first, because
	 * selectDefaultQuality and hasUndownloadedQuality read them, then songs, because
	 * checkExistingLocal and accumulateSongSizes need them, then the adapters and playlists.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		System.currentTimeMillis();
		hideNavigationBar = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_down_select_activity);
		downloadType = getIntent().getIntExtra("download_type", 0);
		qualityList = (ListView) findViewById(android.R.id.list);
		playlistList = (ListView) findViewById(R.id.play_list);
		toggleArrow = (ImageView) findViewById(R.id.btn_toggle_menu_v);
		toggleLayout = (LinearLayout) findViewById(R.id.collect_play_list_layout);
		toggleLayout.setOnClickListener(this);
		transparentBg = findViewById(R.id.transparent_bg);
		transparentBg.setOnClickListener(this);
		introText = (TextView) findViewById(R.id.tv_intro);
		playListLayout = findViewById(R.id.play_list_layout);
		// The OK button and, when no title extra is given, the dialog title get fixed labels.
		okButton.setText("下载");
		Intent data = getIntent();
		String title = data.getStringExtra("title_name_key");
		if (TextUtils.isEmpty(title)) {
			setDialogTitle("下载选择");
		} else {
			setDialogTitle(title);
		}

		tipText = ((TextView) findViewById(R.id.common_dialog_tip_text));

		// Size extras are display strings, not numbers; an empty or missing one drops the
		// parenthesised part of that row's text.
		String lowSize = data.getStringExtra("low_size_key");
		String highSize = data.getStringExtra("high_size_key");
		String highestSize = data.getStringExtra("highest_size_key");
		String sqSize = data.getStringExtra("super_size_key");
		lowCachedType = data.getIntExtra("low_quality_song_cached_type", -1);
		highCachedType = data.getIntExtra("high_quality_song_cached_type", -1);
		highestCachedType = data.getIntExtra("highest_quality_song_cached_type", -1);
		superCachedType = data.getIntExtra("super_quality_song_cached_type", -1);
		saveDir = data.getStringExtra("save_dir_key");
		highestMusicNum = data.getIntExtra("highest_music_num", 0);
		superMusicNum = data.getIntExtra("super_music_num", 0);

		// Rows are always added in tier order low, high, then highest and super only when present,
		// so only indexes 0 and 1 map to fixed tiers.
		qualityItems = new ArrayList<QualityItem>();
		QualityItem item = new QualityItem();
		StringBuilder stringBuilder = new StringBuilder();
		String quality = "流畅音质";
		stringBuilder.append(quality);
		item.title = quality;
		// For the low tier any cached type other than -1 and 1 appends the downloaded suffix, and
		// partial is never set here.
		if (!TextUtils.isEmpty(lowSize)) {
			stringBuilder.append("(").append(lowSize);
			if (lowCachedType != -1) {
				if (lowCachedType != 1) {
					stringBuilder.append(", 已下载");
				}
			}
			stringBuilder.append(")");
		}
		item.intro = stringBuilder.toString();
		item.quality = SongQuality.QUALITY_LOW;
		item.downloaded = lowCachedType == 2;
		qualityItems.add(item);

		stringBuilder = new StringBuilder();
		item = new QualityItem();
		quality = "标准音质";
		stringBuilder.append(quality);
		item.title = quality;
		// Example: highSize "4.2M" with highCachedType 1 gives intro "label(4.2M)" and partial
		// true; with type 2 it gives "label(4.2M, suffix)" and downloaded true, which later greys
		// and disables the row.
		if (!TextUtils.isEmpty(highSize)) {
			stringBuilder.append("(").append(highSize);
			if (highCachedType != -1) {
				if (highCachedType == 1) {
					item.partial = true;
				} else {
					stringBuilder.append(", 已下载");
				}
			}
			stringBuilder.append(")");
		}
		item.intro = stringBuilder.toString();
		item.quality = SongQuality.QUALITY_HIGH;
		item.downloaded = highCachedType == 2;
		qualityItems.add(item);

		// The highest tier gets a row when a size string exists or when highestMusicNum counts
		// such songs; with no size string its row text is just the label.
		if (!TextUtils.isEmpty(highestSize) || highestMusicNum > 0) {
			quality = "高品音质";
			stringBuilder = new StringBuilder();
			stringBuilder.append(quality);
			item = new QualityItem();
			item.title = quality;
			if (!TextUtils.isEmpty(highestSize)) {
				stringBuilder.append("(").append(highestSize);
				if (highestCachedType != -1) {
					if (highestCachedType == 1) {
						item.partial = true;
					} else {
						stringBuilder.append(", 已下载");
					}
				}
				stringBuilder.append(")");
			}
			item.intro = stringBuilder.toString();
			item.quality = SongQuality.QUALITY_HIGHEST;
			item.downloaded = highestCachedType == 2;
			qualityItems.add(item);
			hasHighestOption = true;
		}

		// Same rule for the super tier, driven by sqSize and superMusicNum.
		if (!TextUtils.isEmpty(sqSize) || superMusicNum > 0) {
			quality = "无损音质";

			stringBuilder = new StringBuilder();
			item = new QualityItem();
			stringBuilder.append(quality);
			item.title = quality;
			if (!TextUtils.isEmpty(sqSize)) {
				stringBuilder.append("(").append(sqSize);
				if (superCachedType != -1) {
					if (superCachedType == 1) {
						item.partial = true;
					} else {
						stringBuilder.append(", 已下载");
					}
				}
				stringBuilder.append(")");
			}
			item.intro = stringBuilder.toString();
			item.quality = SongQuality.QUALITY_SUPER;
			item.downloaded = superCachedType == 2;
			qualityItems.add(item);
			hasSuperOption = true;
		}

		// If every row is downloaded there is nothing left to pick, so a toast is shown and the
		// activity is asked to finish.
		if (!hasUndownloadedQuality()) {
			showToast("该歌曲已下载");
			finish();
		}

		// First use: with no saved tier, Wi-Fi defaults to the high tier and any other network to
		// the low tier, and the choice is persisted so getSavedQuality below returns it.
		if (getSavedQuality() == SongQuality.QUALITY_NONE.getValue()) {
			if ("wifi".equals(NetworkUtil.getNetworkTypeName(this))) {
				saveQualityConfig(SongQuality.QUALITY_HIGH.getValue());
			} else {
				saveQualityConfig(SongQuality.QUALITY_LOW.getValue());
			}
		}

		loadSongs();
		// Must run after loadSongs and before checkExistingLocal; it may set hasExistingDownload
		// from the cached types, and checkExistingLocal only checks local tracks while that flag
		// is still false.
		selectDefaultQuality(getSavedQuality());
		checkExistingLocal();
		selectedPlaylistIndex = -1;

		qualityAdapter = new QualityAdapter(this, qualityItems);
		initUnicomButton();
		qualityList.setAdapter(qualityAdapter);
		qualityList.setOnItemClickListener(this);

		// A non-zero user id loads playlists from two queries; otherwise only one query is used.
		// The favourite playlist, looked up by name when cloud favourites are on and by id 1
		// otherwise, is put at index 0.
		if (AccountManager.getUserId() != 0) {
			playlists = PlaylistDao2.getPlaylists(0, 2);
			playlists.addAll(PlaylistDao2.getPlaylists(1, 2));
		} else {
			playlists = PlaylistDao2.getPlaylists(0, 1);
		}
		Playlist favPlaylist = null;
		if (AccountManager.isLoggedIn() && SettingManager.getInstance().isCloudFavEnabled()) {
			favPlaylist = PlaylistDao2.getPlaylistByName(mContext.getString(R.string.navigation_my_fav), 2);
		} else {
			favPlaylist = PlaylistDao2.getPlaylistById(1L);
		}
		if (favPlaylist != null) {
			playlists.add(0, favPlaylist);
		}
		// The header row sits above all playlists, so list positions are one more than playlist
		// indexes.
		initHeaderView();
		playlistList.addHeaderView(headerView);
		playlistAdapter = new PlaylistAdapter(this, playlists);
		// The list is sized to two rows of the measured test view, and an equal negative bottom
		// margin collapses it until the toggle row expands it.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playlistList.getLayoutParams();
		params.height = measureTestHeight() * 2;
		params.bottomMargin = -measureTestHeight() * 2;
		playlistList.setAdapter(playlistAdapter);
		playlistList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Maps a list position to a playlist index by subtracting the header count;
				// tapping the selected playlist again clears the choice. Example: one header, tap
				// position 3 selects index 2, a second tap sets -1.
				if (selectedPlaylistIndex == (position - playlistList.getHeaderViewsCount())) {
					selectedPlaylistIndex = -1;
				} else {
					selectedPlaylistIndex = position - playlistList.getHeaderViewsCount();
				}
				playlistAdapter.notifyDataSetChanged();
			}
		});
		applyDialogWindowStyle();
		// Download type 1 hides the playlist section and appends each tier's summed size to its
		// row text.
		if (downloadType == 1) {
			playListLayout.setVisibility(View.GONE);
			accumulateSongSizes();
			refreshSizeLabels();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.playerHD.add_net_fav_success");
		registerReceiver(favReceiver, filter);
	}

	/**
	 * Inflates the "create playlist" header; its click creates a cloud playlist from the passed
	 * songs unless a cloud music update is in progress, in which case only a toast is shown.
	 */
	private void initHeaderView() {
		headerView = LayoutInflater.from(this).inflate(R.layout.music_down_create_playlist_header, null);
		headerView.setBackgroundResource(R.drawable.list_selector_bg);
		headerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (CloudMusicState.isUpdating) {
					showToast(R.string.kg_cloud_music_updating);
					return;
				}
				CloudPlaylistManager.getInstance().createPlaylist(getActivity(), songs,
						getString(R.string.kg_my_cloud_playlist_activity_new_playlist_success_message));
			}
		});
	}

	/**
	 * Pairs with the registerReceiver call at the end of onCreate.
	 */
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(favReceiver);
	}

	/**
	 * Appends a parenthesised total to each row's text; intro is extended in place, so calling
	 * this twice would append the totals twice.
	 */
	private void refreshSizeLabels() {
		for (int i = 0; i < qualityItems.size(); i++) {
			QualityItem item = qualityItems.get(i);
			if (item.quality == SongQuality.QUALITY_SUPER) {
				item.intro += "(共" + formatSize(superQualitySize) + ")";
			}
			if (item.quality == SongQuality.QUALITY_HIGHEST) {
				item.intro += "(共" + formatSize(highestQualitySize) + ")";
			}
			if (item.quality == SongQuality.QUALITY_HIGH) {
				item.intro += "(共" + formatSize(highQualitySize) + ")";
			}
			if (item.quality == SongQuality.QUALITY_LOW) {
				item.intro += "(共" + formatSize(lowQualitySize) + ")";
			}
		}
	}

	/**
	 * Sums per-song sizes for each tier, falling back to the next lower known size when a song
	 * lacks one. Example: a song with sqSize 0, size320 0 and size 4,000,000 adds 4,000,000 to the
	 * high, highest and super totals, and its low size to the low total.
	 */
	private void accumulateSongSizes() {
		for (int i = 0; i < songs.size(); i++) {
			KGSong song = songs.get(i);
			lowQualitySize += song.getLowSize();

			LogUtil.d("ROBIN", "song.getSize() == " + song.getSize());
			if (song.getSize() > 0) {
				highQualitySize += song.getSize();
			} else {
				highQualitySize += song.getLowSize();
			}

			LogUtil.d("ROBIN", "song.getSize_320() == " + song.getSize320());
			if (song.getSize320() > 0) {
				highestQualitySize += song.getSize320();
			} else {
				if (song.getSize() > 0) {
					highestQualitySize += song.getSize();
				} else {
					highestQualitySize += song.getLowSize();
				}
			}

			if (song.getSqSize() > 0) {
				superQualitySize += song.getSqSize();
			} else {
				if (song.getSize320() > 0) {
					superQualitySize += song.getSize320();
				} else {
					if (song.getSize() > 0) {
						superQualitySize += song.getSize();
					} else {
						superQualitySize += song.getLowSize();
					}
				}
			}

		}
	}

	/**
	 * Picks the largest unit whose value, after rounding to one decimal, is at least 1. Example:
	 * 1,572,864 bytes is "0" in GB, then "1.5" in MB, giving "1.5M"; 512,000 bytes rounds to "0.5"
	 * MB and becomes "500KB". Any parse failure yields an empty string.
	 */
	private String formatSize(long size) {
		String s = "";
		try {

			DecimalFormat df = new DecimalFormat("#.#");
			// The comparison below is made on the rounded text, so a value that rounds up to 1
			// stays in the larger unit.
			s = df.format(size / 1024.0 / 1024.0 / 1024.0);

			if (df.parse(s).floatValue() < 1) {
				s = df.format(size / 1024.0 / 1024.0);
				if (df.parse(s).floatValue() < 1) {
					s = df.format(size / 1024.0);
					s += "KB";
				} else {
					s += "M";
				}

			} else
				s += "G";
		} catch (Exception e) {
			e.printStackTrace();
			s = "";
		}
		return s;
	}

	/**
	 * True when at least one quality row is not yet downloaded; an empty row list gives false.
	 */
	private boolean hasUndownloadedQuality() {
		boolean b = false;
		for (int i = 0; i < qualityItems.size(); i++) {
			if (!qualityItems.get(i).downloaded) {
				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * Reads the songs parcelled under "download_songs"; a missing array leaves an empty list, and
	 * every element must be a KGSong or the cast throws.
	 */
	private void loadSongs() {
		Parcelable[] songList = getIntent().getExtras().getParcelableArray("download_songs");
		songs = new ArrayList<KGSong>();
		if (songList != null) {
			for (int i = 0; i < songList.length; ++i) {
				KGSong song = (KGSong) songList[i];
				songs.add(song);
			}
		}
	}

	/**
	 * Only for download type 1 and only when no tier is already known as downloaded: asks the
	 * local music store which passed songs already exist, removes duplicates by equals, and
	 * records the distinct count.
	 */
	private void checkExistingLocal() {
		if (!hasExistingDownload) {
			if (songs != null && downloadType == 1) {
				ArrayList<LocalMusic> sameLocalMusicList = LocalMusicDao.getSameMusicListInSongs(songs);
				ArrayList<LocalMusic> localList = new ArrayList<LocalMusic>();

				for (int i = 0; i < sameLocalMusicList.size(); ++i) {
					if (!localList.contains(sameLocalMusicList.get(i))) {
						localList.add(sameLocalMusicList.get(i));
					}
				}

				if (localList.size() > 0) {
					hasExistingDownload = true;
					existingCount = localList.size();
				}
			}
		}
	}

	/**
	 * Selects the row whose tier matches the saved value if that row is not downloaded; otherwise
	 * the first row not downloaded; otherwise leaves -1. Example: rows low (downloaded), high,
	 * highest with saved highest gives index 2; with saved low it falls back to index 1.
	 */
	private void selectDefaultQuality(int savedQuality) {
		boolean foundSave = false;
		int firstAvailable = -1;
		selectedQualityIndex = -1;
		for (int i = 0; i < qualityItems.size(); ++i) {
			if (!qualityItems.get(i).downloaded) {
				if (qualityItems.get(i).quality.getValue() == savedQuality) {
					selectedQualityIndex = i;
					foundSave = true;
				}
				if (!foundSave && firstAvailable < 0) {
					firstAvailable = i;
				}
			}
		}
		// Any tier with cached type 2 makes OK go through the overwrite prompt.
		if (lowCachedType == 2 || highCachedType == 2 || highestCachedType == 2 || superCachedType == 2) {
			hasExistingDownload = true;
		}
		if (!foundSave && firstAvailable >= 0) {
			selectedQualityIndex = firstAvailable;
		}

	}

	/**
	 * Persists the chosen tier value as the default for the next open of this dialog.
	 */
	private void saveQualityConfig(int quality) {
		ConfigManager.getInstance().setDownloadQuality(quality);
	}

	private int getSavedQuality() {
		return ConfigManager.getInstance().getDownloadQuality();
	}

	/**
	 * Measures the hidden test view with unspecified size specs to get one row height, the unit
	 * used for the playlist list's height and collapse margin.
	 */
	private int measureTestHeight() {
		View view = findViewById(R.id.test_height_view);
		int matchWidth = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int matchHeight = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(matchWidth, matchHeight);
		int height = view.getMeasuredHeight();
		return height;
	}

	/**
	 * Reads the close animations from the theme's window animation style for finish, stretches the
	 * dialog layout to full width, sets the container height from the screen size entry at index
	 * 1, and anchors the window full width at the bottom of the screen.
	 */
	private void applyDialogWindowStyle() {
		// The first lookup only yields the style resource id; the second lookup reads the two
		// close animation attributes from that style.
		TypedArray a = getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowAnimationStyle });
		int windowAnimationStyleResId = a.getResourceId(0, 0);
		a.recycle();

		// now read out the exit animations from the aforementioned style
		a = getTheme()
				.obtainStyledAttributes(
						windowAnimationStyleResId,
						new int[] { android.R.attr.activityCloseEnterAnimation,
								android.R.attr.activityCloseExitAnimation });
		closeEnterAnim = a.getResourceId(0, 0);
		closeExitAnim = a.getResourceId(1, 0);
		a.recycle();

		View layout = findViewById(R.id.music_select_layout);
		layout.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		layout.requestLayout();

		WindowManager.LayoutParams wp = getWindow().getAttributes();

		View container = ViewFinder.findView(this, R.id.music_select_container);
		ViewFinder.setHeight(container, DeviceUtil.getScreenSize(mContext)[1]);

		wp.width = LayoutParams.MATCH_PARENT;
		wp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(wp);
	}

	/**
	 * OK either asks whether to overwrite existing downloads or goes straight to
	 * finishWithSelection with no overwrite.
	 */
	@Override
	protected void onOkClick(View view) {
		String sq_size = getIntent().getStringExtra("super_size_key");
		String h_size = getIntent().getStringExtra("highest_size_key");
		if (hasExistingDownload) {
			showCoverConfirmDialog();
		} else {
			finishWithSelection(false);
		}
	}

	/**
	 * Set by showCoverConfirmDialog to the last tier it finds with cached type 2, so with several
	 * downloaded tiers it holds the highest of them.
	 */
	private SongQuality downloadedQuality;

	/**
	 * With a known local count the prompt names that count; otherwise it lists each downloaded
	 * tier with a separator after each. hasExistingDownload is only true here if the count is
	 * positive or some tier has type 2, so at least one label and separator precede the
	 * deleteCharAt that drops the last separator.
	 */
	private void showCoverConfirmDialog() {
		StringBuffer content = new StringBuffer();
		if (existingCount > 0) {
			content.append("您已下载其中").append(existingCount).append("首歌曲").append("是否将其覆盖？");
		} else {
			content.append("您已下载过此歌曲");
			if (lowCachedType == 2) {
				downloadedQuality = SongQuality.QUALITY_LOW;
				content.append("流畅音质");
				content.append("、");
			}

			if (highCachedType == 2) {
				downloadedQuality = SongQuality.QUALITY_HIGH;
				content.append("标准音质");
				content.append("、");
			}

			if (highestCachedType == 2) {
				downloadedQuality = SongQuality.QUALITY_HIGHEST;
				content.append("高品音质");
				content.append("、");
			}
			if (superCachedType == 2) {
				downloadedQuality = SongQuality.QUALITY_SUPER;
				content.append("无损音质");
				content.append("、");
			}
			content.deleteCharAt(content.length() - 1);
			content.append("是否将其覆盖？");

			// Traces whether the user is about to overwrite a higher tier than the one selected or
			// not; this reads qualityItems at selectedQualityIndex, so it expects a valid
			// selection.
			SongQuality selectQuality = qualityItems.get(selectedQualityIndex).quality;
			if (downloadedQuality != null && selectQuality != null) {
				if (downloadedQuality.getValue() > selectQuality.getValue()) {
					BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(),
							EasyTraceEvent.CLICK_COVER_HIGH_QUALITY));
				} else {
					BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(),
							EasyTraceEvent.CLICK_COVER_LOW_QUALITY));
				}
			}
		}

		// Either choice continues to finishWithSelection, passing whether to overwrite.
		CoverConfirmDialog dialog = new CoverConfirmDialog(this, new CoverChoiceListener() {
			public void onNoCover() {
				finishWithSelection(false);
			}

			public void onCover() {
				finishWithSelection(true);
			}
		}, content.toString());
		dialog.show();
	}

	/**
	 * Does nothing without a valid quality selection. With a playlist chosen it adds the songs to
	 * it first and returns the result from the add callback; during a cloud update it only shows a
	 * toast and stays open.
	 */
	private void finishWithSelection(final boolean needCover) {
		if (selectedQualityIndex >= 0) {
			if (selectedQualityIndex + 1 <= qualityAdapter.getCount()) {
				if (selectedPlaylistIndex >= 0) {
					final Playlist playlist = playlists.get(selectedPlaylistIndex);
					if (CloudMusicState.isUpdating) {
						showToast(R.string.kg_cloud_music_add_failth);
					} else {
						CloudPlaylistManager.getInstance().addToPlaylist(getActivity(), songs, playlist, false, true,
								new CloudPlaylistManager.AddCallback() {

									// The callback is posted to the UI thread before returning the
									// result. On failure the dialog stays open only when the
									// manager reports it showed its own dialog.
									public void onResult(boolean success, boolean isShowDialog) {
										if (success) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													returnSelectedResult(needCover);
												}
											});
										} else if (!isShowDialog) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													returnSelectedResult(needCover);
												}
											});
										}
									}
								});
					}
				} else {
					returnSelectedResult(needCover);
				}
			}
		}
	}

	/**
	 * Saves the chosen tier as the new default, returns tier, save directory, downloaded flag, the
	 * caller's fragment name and the overwrite flag, traces one event per tier and closes. Tier
	 * mapping: low gives CLICK_LOW_QUALITY, high gives CLICK_STAN_QUALITY, highest gives
	 * CLICK_HIGH_QUALITY, and any other value, such as super, gives CLICK_HIGHEST_QUALITY.
	 */
	private void returnSelectedResult(final boolean needCover) {
		QualityItem item = (QualityItem) qualityAdapter.getItem(selectedQualityIndex);
		boolean hasDownloaded = item.downloaded;
		int quality = item.quality.getValue();
		saveQualityConfig(quality);

		Intent intent = new Intent();
		intent.putExtra("quality_key", quality);
		intent.putExtra("save_dir_key", saveDir);
		intent.putExtra("has_downloaded", hasDownloaded);
		intent.putExtra("key_fragment_name",
				getIntent().getStringExtra("key_fragment_name"));
		intent.putExtra("is_cover_download", needCover);
		setResult(Activity.RESULT_OK, intent);

		EasyTraceEvent easyTracEvent = EasyTraceEvent.CLICK_HIGH_QUALITY;
		if (quality == SongQuality.QUALITY_LOW.getValue()) {
			easyTracEvent = EasyTraceEvent.CLICK_LOW_QUALITY;
		} else if (quality == SongQuality.QUALITY_HIGH.getValue()) {
			easyTracEvent = EasyTraceEvent.CLICK_STAN_QUALITY;
		} else {
			if (quality == SongQuality.QUALITY_HIGHEST.getValue()) {
				easyTracEvent = EasyTraceEvent.CLICK_HIGH_QUALITY;
			} else {
				easyTracEvent = EasyTraceEvent.CLICK_HIGHEST_QUALITY;
			}
		}
		BackgroundServiceUtil.trace(new EasyTraceTask(this, easyTracEvent));

		finish();
	}

	/**
	 * Every close path goes through here, hiding the backdrop and applying the theme's close
	 * animations read in applyDialogWindowStyle.
	 */
	@Override
	public void finish() {
		super.finish();
		transparentBg.setVisibility(View.GONE);
		overridePendingTransition(closeEnterAnim, closeExitAnim);
	}

	/**
	 * Returns the same result fields as returnSelectedResult except the overwrite flag, without
	 * saving the tier or tracing; with no valid selection it neither sets a result nor finishes.
	 */
	private void returnResultWithoutTrace() {
		String sq_size = getIntent().getStringExtra("super_size_key");
		String h_size = getIntent().getStringExtra("highest_size_key");

		if (selectedQualityIndex >= 0 && selectedQualityIndex + 1 <= qualityAdapter.getCount()) {
			QualityItem item = (QualityItem) qualityAdapter.getItem(selectedQualityIndex);
			boolean hasDownloaded = item.downloaded;
			int quality = item.quality.getValue();

			Intent intent = new Intent();
			intent.putExtra("quality_key", quality);
			intent.putExtra("save_dir_key", saveDir);
			intent.putExtra("has_downloaded", hasDownloaded);
			intent.putExtra("key_fragment_name",
					getIntent().getStringExtra("key_fragment_name"));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Offers to open the download-path settings screen and closes this dialog once it is opened.
	 */
	private void showDownloadFailedDialog() {
		ErrorDialog dialog = new ErrorDialog(this);
		dialog.setOKBtnText("马上设置");
		dialog.setTitle(R.string.st_donwloaded_failure_title);
		dialog.setMessage(R.string.st_setting_downloaded_folder_content_modify);
		dialog.setOnOkClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MusicSelectActivity.this, ShowDownloadedPathFragment.class);
				startActivity(intent);
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * One quality row: title is the plain tier label, intro is the shown text, downloaded disables
	 * the row, and partial is set when a tier's cached type is 1.
	 */
	class QualityItem {
		String title;
		String intro;
		SongQuality quality;
		boolean downloaded;
		boolean partial;
	}

	/**
	 * Draws quality rows from the shared qualityItems list; the selection mark follows
	 * selectedQualityIndex, so notifyDataSetChanged is enough after changing it.
	 */
	class QualityAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		private final ArrayList<QualityItem> items;

		QualityAdapter(Context context, ArrayList<QualityItem> items) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;
		}

		public int getCount() {
			return items != null ? items.size() : 0;
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through the holder tag. Super and highest rows get their tier badge,
		 * and downloaded rows are greyed and disabled so they cannot be picked.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			QualityViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.music_down_select_item, null);
				holder = new QualityViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.iconView = (ImageView) convertView.findViewById(R.id.image);
				holder.selectView = (ImageView) convertView.findViewById(R.id.select);
				holder.qualityIconView = (ImageView) convertView.findViewById(R.id.quality_icon);
				convertView.setTag(holder);
			} else {
				holder = (QualityViewHolder) convertView.getTag();
			}

			holder.titleView.setText(items.get(position).intro);

			if (selectedQualityIndex == position) {
				holder.selectView.setVisibility(View.VISIBLE);
			} else {
				holder.selectView.setVisibility(View.GONE);
			}

			if (AccountManager.getUserType() != 65530 && hasHighestOption && position == 0) {
				holder.iconView.setVisibility(View.GONE);
			} else {
				holder.iconView.setVisibility(View.GONE);
			}
			if (items.get(position).quality == SongQuality.QUALITY_SUPER) {
				holder.qualityIconView.setVisibility(View.VISIBLE);
				holder.qualityIconView.setImageResource(R.drawable.kg_ic_audio_item_sq_mark);
			} else if (items.get(position).quality == SongQuality.QUALITY_HIGHEST) {
				holder.qualityIconView.setVisibility(View.VISIBLE);
				holder.qualityIconView.setImageResource(R.drawable.kg_ic_audio_item_hq_mark);
			} else {
				holder.qualityIconView.setVisibility(View.GONE);
			}

			if (items.get(position).downloaded) {
				holder.titleView.setTextColor(getResources().getColor(R.color.gray));
				convertView.setEnabled(false);
			} else {
				holder.titleView.setTextColor(getResources().getColor(R.color.black));
				convertView.setEnabled(true);
			}

			holder.selectView.setTag(new Integer(position));
			return convertView;
		}

		class QualityViewHolder {
			TextView titleView;
			ImageView iconView;
			ImageView selectView;
			ImageView qualityIconView;
		}

	}

	/**
	 * Draws one row per playlist with the shared row layout, hiding its icon, badge and number
	 * views and showing the mark only on selectedPlaylistIndex.
	 */
	class PlaylistAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<Playlist> playlists;

		public PlaylistAdapter(Context context, ArrayList<Playlist> playlists) {
			this.playlists = playlists;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return playlists.size();
		}

		public Object getItem(int position) {
			return playlists.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			PlaylistViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.music_down_select_item, null);
				holder = new PlaylistViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.iconView = (ImageView) convertView.findViewById(R.id.image);
				holder.selectView = (ImageView) convertView.findViewById(R.id.select);
				holder.qualityIconView = (ImageView) convertView.findViewById(R.id.quality_icon);
				holder.numberView = (TextView) convertView.findViewById(R.id.number);
				convertView.setTag(holder);
			} else {
				holder = (PlaylistViewHolder) convertView.getTag();
			}

			holder.qualityIconView.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.GONE);
			holder.titleView.setText(playlists.get(position).getName());

			if (selectedPlaylistIndex == position) {
				holder.selectView.setVisibility(View.VISIBLE);
			} else {
				holder.selectView.setVisibility(View.GONE);
			}
			if (selectedPlaylistIndex == position) {
				holder.numberView.setVisibility(View.GONE);
			} else {
				holder.numberView.setVisibility(View.GONE);
			}
			holder.selectView.setTag(new Integer(position));
			return convertView;
		}

		class PlaylistViewHolder {
			TextView titleView;
			ImageView iconView;
			ImageView selectView;
			ImageView qualityIconView;
			TextView numberView;
		}

	}

	private final ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();

	/**
	 * Takes the row index from the button's tag; removing pending refresh messages before sending
	 * one means rapid taps cause at most one queued redraw.
	 */
	private final OnClickListener qualityClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (v instanceof RadioButton) {
				RadioButton button = (RadioButton) v;

				int position = (Integer) button.getTag();
				selectedQualityIndex = position;
				handler.removeMessages(messageRefresh);
				handler.sendEmptyMessage(messageRefresh);

			}
		}
	};

	/**
	 * Same pattern for playlists, updating selectedPlaylistIndex and queuing one redraw.
	 */
	private final OnClickListener playlistClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (v instanceof RadioButton) {
				RadioButton button = (RadioButton) v;

				int position = (Integer) button.getTag();
				selectedPlaylistIndex = position;
				handler.removeMessages(messageRefresh);
				handler.sendEmptyMessage(messageRefresh);
			}
		}
	};

	/**
	 * Receives the user's answer from the overwrite prompt built in showCoverConfirmDialog.
	 */
	public interface CoverChoiceListener {
		void onNoCover();

		void onCover();
	}

	/**
	 * Quality list taps on downloaded rows are ignored, so the selection can only land on a tier
	 * still to fetch.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!qualityItems.get(position).downloaded) {
			selectedQualityIndex = position;
			qualityAdapter.notifyDataSetChanged();
		}
	}

	private boolean pendingFlag = false;

	/**
	 * Shows the order button only when UnicomHelper reports no subscription, UnicomConfig enables
	 * the entry and the network type check does not return 2, reporting a statistic when it is
	 * shown. The tip text is shown separately, based on UnicomHelper alone.
	 */
	private void initUnicomButton() {
		unicomButton = (TextView) findViewById(R.id.kg_common_dialog_unicom_text_button);
		if (!UnicomHelper.isSubscribed() && UnicomConfig.isOrderEntryEnabled()
				&& NetworkUtil.getNetWorkType5G(this) != 2) {
			StatisticsReporter.report(new UnicomTask(KugouApplication.getContext(), 22));
			unicomButton.setOnClickListener(unicomClickListener);
			unicomButton.setVisibility(View.VISIBLE);
		} else {
			unicomButton.setVisibility(View.GONE);
		}
		if (UnicomHelper.shouldShowDownloadTip()) {
			tipText.setVisibility(View.VISIBLE);
			tipText.setText(R.string.dialog_download_music_tip);
			StatisticsReporter.report(new UnicomTask(KugouApplication.getContext(), 41));
		}
	}

	/**
	 * Broadcasts the buy action with a source value, closes the dialog and reports a statistic.
	 */
	private final View.OnClickListener unicomClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(
					"com.zaltatro.playerHD.action_unicom_go_to_buy");
			intent.putExtra(
					"unicom_source_key",
					3);
			sendBroadcast(intent);
			finish();
			StatisticsReporter.report(new UnicomTask(KugouApplication.getContext(), 23));
		}
	};

	/**
	 * A backdrop tap closes the dialog. A toggle tap flips expandState and either animates the
	 * playlist list open or closed on SDK 11 and above, or on older systems sets the final margin
	 * and arrow image at once.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.transparent_bg:
			finish();
			break;
		case R.id.collect_play_list_layout:
			if (expandState == 0) {
				expandState = 1;
				if (Build.VERSION.SDK_INT >= 11) {
					ExpandAnimation animation = new ExpandAnimation(playlistList, toggleArrow,
							measureTestHeight() * 2, 0);
					playlistList.startAnimation(animation);
					toggleArrow.startAnimation(animation);
					playlistList.requestLayout();
					toggleArrow.requestLayout();
				} else {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playlistList
							.getLayoutParams();
					params.bottomMargin = 0;
					playlistList.setLayoutParams(params);
					toggleArrow
							.setImageResource(R.drawable.kg_group_arrow_up);
					playlistList.requestLayout();
				}
			} else {
				expandState = 0;
				if (Build.VERSION.SDK_INT >= 11) {
					ExpandAnimation animation = new ExpandAnimation(playlistList, toggleArrow,
							measureTestHeight() * 2, 1);
					playlistList.startAnimation(animation);
					toggleArrow.startAnimation(animation);
					playlistList.requestLayout();
					toggleArrow.requestLayout();
				} else {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playlistList
							.getLayoutParams();
					// Restores the collapse margin of two measured rows, matching the initial
					// layout set in onCreate.
					params.bottomMargin = -measureTestHeight() * 2;
					playlistList.setLayoutParams(params);
					toggleArrow
							.setImageResource(R.drawable.kg_group_arrow_down);
					playlistList.requestLayout();
				}
			}
			break;
		}
	}

	/**
	 * After a playlist is created elsewhere, reloads playlists the same way as onCreate, selects
	 * the last one whose name matches the returned name, and returns the result with the overwrite
	 * flag set.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (null != data) {
				String playListName = data.getStringExtra("title_name_key");

				if (!TextUtils.isEmpty(playListName)) {
					if (AccountManager.getUserId() != 0) {
						playlists = PlaylistDao2.getPlaylists(0, 2);
						playlists.addAll(PlaylistDao2.getPlaylists(1, 2));
					} else {
						playlists = PlaylistDao2.getPlaylists(0, 1);
					}
					Playlist playlist = new Playlist();
					Playlist favPlaylist = null;
					if (AccountManager.isLoggedIn() && SettingManager.getInstance().isCloudFavEnabled()) {
						favPlaylist = PlaylistDao2.getPlaylistByName(
								mContext.getString(R.string.navigation_my_fav), 2);
					} else {
						favPlaylist = PlaylistDao2.getPlaylistById(1L);
					}
					if (favPlaylist != null) {
						playlists.add(0, favPlaylist);
					}

					for (int i = 0; i < playlists.size(); ++i) {
						Playlist item = playlists.get(i);
						if (playListName.equals(item.getName())) {
							selectedPlaylistIndex = i;
						}
					}

					playlistAdapter.notifyDataSetChanged();
					qualityAdapter.notifyDataSetChanged();

					returnSelectedResult(true);
				}
			}
		}
	}

	/**
	 * Animates a view's bottom margin between minus expandHeight and 0 while rotating a second
	 * view between 0 and 180 degrees over 200 ms; mode 0 opens and mode 1 closes.
	 */
	private class ExpandAnimation extends Animation {
		private int expandHeight;
		private View expandView;
		private View rotateView;
		private boolean started = false;
		private int mode;
		private LinearLayout.LayoutParams expandParams;

		private ExpandAnimation(View view, View rotateView, int expandHeight, int mode) {
			setDuration(200);
			this.expandView = view;
			this.rotateView = rotateView;
			this.expandHeight = expandHeight;
			this.expandParams = (LinearLayout.LayoutParams) expandView
					.getLayoutParams();
			this.mode = mode;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);

			// Intermediate frames interpolate linearly. Example: expandHeight 200 at time 0.25
			// gives a margin of -150 and 45 degrees of rotation in mode 0, or -50 and 135 degrees
			// in mode 1.
			if (interpolatedTime < 1.f) {
				switch (mode) {
				case 0:
					if (this.expandView != null) {
						expandView.setVisibility(View.VISIBLE);
						expandParams.bottomMargin = -expandHeight
								+ (int) (expandHeight * interpolatedTime);
						expandView.requestLayout();
						BitmapUtils.setRotation(rotateView, 180.0f * interpolatedTime);
						rotateView.requestLayout();
					}
					break;
				case 1:
					if (this.expandView != null) {
						expandView.setVisibility(View.VISIBLE);
						expandParams.bottomMargin = -(int) (expandHeight * interpolatedTime);
						expandView.requestLayout();
						BitmapUtils.setRotation(rotateView, (1.0f - interpolatedTime) * 180.0f);
						rotateView.requestLayout();
					}
					break;
				default:
					break;
				}

			} else if (!started) {
				switch (mode) {
				case 0:
					if (this.expandView != null) {
						expandView.setVisibility(View.VISIBLE);
						expandParams.bottomMargin = 0;
						expandView.requestLayout();
						BitmapUtils.setRotation(rotateView, 180.0f * interpolatedTime);
						rotateView.requestLayout();
					}
					break;
				case 1:
					if (this.expandView != null) {
						expandView.setVisibility(View.VISIBLE);
						expandParams.bottomMargin = -expandHeight;
						expandView.requestLayout();
						BitmapUtils.setRotation(rotateView, (1.0f - interpolatedTime) * 180.0f);
						rotateView.requestLayout();
					}
					break;
				default:
					break;
				}

				started = true;
			}
		}
	}
}
