/*
 * Backs a ListView of local songs whose rows mix letter section headers with song rows, and binds
 * each row as a header or as a song with playing highlight, marks, an edit checkbox and an
 * expandable quick menu grid. setDatas fills two parallel lists from a LocalSongList: the base
 * adapter's data list holds every row, headers included, while songs holds only audio entries;
 * letterIndex and the sorted sectionPositions convert between the two numberings. Only one row's
 * quick menu is open at a time, tracked by quickMenuPosition and quickMenuShowing and animated
 * through ListAdapterFactory. Taps on a row's add button are queued in pendingPlayPositions, and
 * after the add animation the handler inserts them into the play queue on a worker thread.
 */
package com.zaltatro.android.mymusic.localmusic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.common.adapter.BaseListAdapter;
import com.zaltatro.android.common.adapter.MenuGridAdapter;
import com.zaltatro.android.common.adapter.OnQuickMenuItemClickListener;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.ActionHelper.ActionCallback;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.LocalSongList;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.song.mark.SongMarkUtil;
import com.zaltatro.framework.statistics.constant.StatisticsConstants;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

public class LocalMusicAdapter extends BaseListAdapter<LocalMusic> implements AdapterView.OnItemClickListener {
	
	/**
	 * View lookups for one inflated row, stored as the row view's tag so a recycled view is bound
	 * without repeating findViewById.
	 */
	static class ItemHolder {
		View itemLayout;
		View headerLayout;
		TextView headerText;
		ImageView addButton;
		ImageView playingIcon;
		TextView titleText;
		RelativeLayout detailButton;
		View quickMenuLayout;
		GridView quickMenuGrid;
		ImageView markIcon;
		ImageView localIcon;
		CheckBox checkBox;
	}

	public LayoutInflater inflater;
	/**
	 * The LocalSongList last passed to setDatas with a non-null value; null arguments leave it
	 * unchanged.
	 */
	private LocalSongList datas;
	
	private final Context context;
	private final DelegateFragment fragment;
	/** Adapter of the quick menu grid */
	private final MenuGridAdapter gridAdapter;
	/** Callback for clicks on quick menu items */
	private final OnQuickMenuItemClickListener menuListener;
	/**
	 * Menu used for every song row; toggleQuickMenu resets currentMenu to it before filling the
	 * grid.
	 */
	private final Menu rightMenu;
	/** Menu currently shown in the quick menu */
	private Menu currentMenu;
	/**
	 * Caller-supplied source kind; the value 4 turns on the display-name lookup in
	 * audioToListPosition, the zero right margin in list display mode 1, and the red "new" tag.
	 */
	private final int sourceType;

	/**
	 * Audio entries only, in song order, so an index here is an audio position; the base data list
	 * holds every row, section headers included.
	 */
	private final ArrayList<LocalMusic> songs = new ArrayList<LocalMusic>(0);
	/**
	 * Row positions of section headers, kept ascending by setDatas because listToAudioPosition
	 * stops at the first header past the row.
	 */
	private final ArrayList<Integer> sectionPositions = new ArrayList<Integer>(
			0);
	/**
	 * Maps a lowercase section letter to the row position of its header.
	 */
	private HashMap<String, Integer> letterIndex;
	/**
	 * Cached playing row from findPlayingPosition; -1 after a failed search, and 0 after clear.
	 */
	private int playingPosition;
	/**
	 * Only ever set to stateShowMenu in this adapter; toggleQuickMenu reads it when the same row
	 * is tapped again.
	 */
	private int quickMenuState = 0;

	/**
	 * When not -1, this row alone shows the playing icon, overriding the playback service's match.
	 */
	private int selectedPosition = -1;
	private String currentHash = "";
	private String currentExt = "";
	/**
	 * -1 means the list display setting has not been read yet; getView reads it once and setDatas
	 * resets it so the next bind reads it again.
	 */
	private int displayMode = -1;
	private static int stateShowMenu = 1;
	private static int stateHideMenu = 2;
	/** Whether the quick menu is currently open */
	private boolean quickMenuShowing = false;
	private String animationDirection = "left";
	private int lastBoundPosition = -1;
	/** List position whose quick menu is open */
	private int quickMenuPosition = -1;
	private boolean showLocalIcon;
	private boolean hideActionButton;

	private final View.OnClickListener quickMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The detail button carries its row position as its plain tag, set in bindItemView.
			Integer pos = (Integer) v.getTag();
			int tmpPos = pos.intValue();
			toggleQuickMenu(tmpPos);
			BackgroundServiceUtil.trace(new EasyTraceTask(LocalMusicAdapter.this.context, EasyTraceEvent.QUICK_MENU_CLICK
					.create(0)));
		}

	};

	/**
	 * Positions tapped while add animations run; the add listener adds to it and the worker thread
	 * in the handler drains it, both under its own lock.
	 */
	private List<Integer> pendingPlayPositions = new ArrayList<Integer>();

	/** Queues the clicked song for playback once the animation has finished */
	private final View.OnClickListener addToPlayListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The position is stored under a keyed tag, so the plain tag stays free.
			Integer pos = (Integer) v
					.getTag(R.id.mymusic_myfavlist_listitem_btn_add_action_otherkeys);
			synchronized (pendingPlayPositions) {
				pendingPlayPositions.add(pos);
			}
			ActionHelper.playAddAnimation(context, v, new ActionCallback() {
				@Override
				public void onComplete() {
					// Each finished animation posts one message; if three taps land before the
					// first message is handled, the first worker drains all three positions and
					// the later two find an empty list and do nothing.
					handler.sendEmptyMessage(1);
				}
			});
		}
	};

	/**
	 * Created with no Looper, so it runs on the thread that builds the adapter; message 1 starts
	 * the play insertion and message 2 shows the toast once that insertion is done.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				final Thread thread = new Thread() {

					@Override
					public void run() {
						Integer[] posArray;
						// Copying and clearing under one lock hands each queued position to
						// exactly one worker, even while taps keep adding positions.
						synchronized (pendingPlayPositions) {
							posArray = pendingPlayPositions
									.toArray(new Integer[pendingPlayPositions.size()]);
							pendingPlayPositions.clear();
						}
						KGFile[] kgsongs = new KGFile[posArray.length];
						if (posArray.length > 0) {
							for (int i = 0; i < posArray.length; i++) {
								int pos = posArray[i].intValue();
								// getMusic gives a default LocalMusic for a missing position, so
								// the loop does not skip rows.
								kgsongs[i] = getMusic(pos).getKGFile();

								BackgroundServiceUtil.trace(new EasyTraceTask(LocalMusicAdapter.this.context,
										EasyTraceEvent.INSERT_PLAY.create(0)));
							}
							PlaybackServiceUtil.insertPlay(context, kgsongs, false);
							// The toast is posted back to the handler's thread instead of being
							// shown from this worker thread.
							handler.sendEmptyMessage(2);
						}
					}
				};
				thread.start();
				break;
			case 2:
				// No "already in playlist" message while the player is on channel music.
				if (!PlaybackServiceUtil.isPlayChannelMusic()) {
					KugouApplication.showMsg(context
							.getString(R.string.kg_already_in_playlist));
				}
				break;
			}
		}

	};
	private final Drawable itemBackground;
	private Drawable defaultBackground = null;

	/**
	 * setDatas runs before the menu fields are assigned; it only touches the data fields, so this
	 * order is enough.
	 */
	public LocalMusicAdapter(DelegateFragment mFrag, LocalSongList datas,
			OnQuickMenuItemClickListener menulistener, Menu rightLocalAudioMenu, int activityIndex,
			boolean isShowLocalIcon) {
		super();
		this.context = mFrag.getActivity();
		this.fragment = mFrag;
		setDatas(datas);

		this.inflater = fragment.getLayoutInflater(null);

		this.gridAdapter = new MenuGridAdapter(this.context);
		this.menuListener = menulistener;
		this.rightMenu = rightLocalAudioMenu;
		// Starts on the row menu; toggleQuickMenu assigns the same menu again on every open.
		this.currentMenu = this.rightMenu;
		this.sourceType = activityIndex;
		this.showLocalIcon = isShowLocalIcon;
		this.displayMode = -1;
		this.itemBackground = context.getResources().getDrawable(
				R.drawable.setting_listview_item_normal_select);
		// Fills defaultBackground from the current skin; call updateDefaultBackground again after
		// a skin change.
		updateDefaultBackground();

	}

	/**
	 * Returns song.copy() of the stored row, or a new LocalMusic with the default source when the
	 * position holds no item, so the result is never null.
	 */
	public LocalMusic getMusic(int position) {
		LocalMusic song = super.getItem(position);
		if (song == null) {
			song = new LocalMusic(StatisticsConstants.DEFAULT_SOURCE);
		} else {
			song = song.copy();
		}
		return song;
	}

	/** Returns the stored item itself, without copying it */
	private LocalMusic getSongRaw(int position) {
		LocalMusic song = super.getItem(position);
		if (song == null) {
			song = new LocalMusic(StatisticsConstants.DEFAULT_SOURCE);
		}
		return song;
	}

	/**
	 * Overridden so that callers going through the Adapter interface get the copy from getMusic,
	 * not the stored row.
	 */
	@Override
	public LocalMusic getItem(int position) {
		return getMusic(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions outside the data list and null rows both report id 0.
		if (position >= 0 && position < getDataList().size() && getDataList().get(position) != null) {
			return getDataList().get(position).getId();
		} else {
			return 0;
		}
	}

	public int getSongCount() {
		return this.songs.size();
	}

	public LocalMusic getSongAt(int position) {
		return songs.get(position);
	}

	/** Converts a list position into an index among the songs, skipping section headers */
	public int listToAudioPosition(int listPosition) {
		// With headers at rows [0, 5], row 3 stops at header 5 with i = 1 and gives 3 - 1 = 2; row
		// 7 passes both headers and gives 7 - 2 = 5.
		int i = 0;
		for (; i < sectionPositions.size(); i++) {
			int pos = sectionPositions.get(i);
			if (pos > listPosition) {
				return listPosition - i;
			}
		}

		return listPosition - sectionPositions.size();
	}

	/**
	 * Throws for an audio position outside songs; only source type 4 searches the rows, matching
	 * on equals plus the same display name.
	 */
	public int audioToListPosition(int audioPosition) {
		int listPosition = 0;
		LocalMusic kgsong = songs.get(audioPosition);
		if (kgsong != null && sourceType == 4) {
			for (int i = 0; i < getDataList().size(); i++) {
				LocalMusic tmpSong = getDataList().get(i);
				if (tmpSong.equals(kgsong)) {
					if (tmpSong.getDisplayName() != null
							&& tmpSong.getDisplayName().equals(kgsong.getDisplayName())) {
						return i;
					}
				}
			}
			// A song with no matching row under source type 4 maps to row 0.
			return listPosition;
		}

		// Other source types treat audio and row positions as the same number.
		return audioPosition;
	}

	/**
	 * A null argument is ignored, so the adapter keeps its previous rows, songs and index.
	 */
	public synchronized void setDatas(LocalSongList datas) {
		if (datas != null) {
			displayMode = -1;
			clearData();

			songs.clear();
			sectionPositions.clear();

			if (datas.getSongs() != null) {
				songs.addAll(datas.getSongs());
			}

			if (datas.getListItems() != null) {
				getDataList().addAll((datas.getListItems()));
				// The change is announced only when list items exist; otherwise the cleared rows
				// go unannounced here.
				notifyDataSetChanged();
			}

			letterIndex = datas.getLetterIndex();

			if (letterIndex != null) {
				sectionPositions.addAll(letterIndex.values());
			}
			// Values come out of a HashMap in no particular order, and listToAudioPosition relies
			// on ascending order.
			Collections.sort(sectionPositions);

			this.datas = datas;
			// A new data set drops any forced selection, so the playing icon goes back to
			// following the player.
			selectedPosition = -1;
		}
	}

	public LocalSongList getDatas() {
		return datas;
	}

	public LocalMusic[] getSongArray() {
		// An empty list returns the shared constant from ArrayConstants, not a new array, so
		// callers must not write to it.
		if (songs != null && songs.size() > 0) {
			LocalMusic[] musics = new LocalMusic[songs.size()];
			for (int i = 0; i < songs.size(); i++) {
				musics[i] = songs.get(i).copy();
			}
			return musics;
		} else {
			return com.zaltatro.android.common.constant.ArrayConstants.EMPTY_LOCAL_MUSICS;
		}
	}

	/**
	 * Ids follow song order, so ids[i] belongs to audio position i.
	 */
	public long[] getSongIds() {
		long[] ids = new long[songs.size()];
		for (int i = 0; i < songs.size(); i++) {
			LocalMusic audio = songs.get(i);
			ids[i] = audio.getId();
		}
		return ids;
	}

	public ArrayList<LocalMusic> getSongsCopy() {
		ArrayList<LocalMusic> songs2 = new ArrayList<LocalMusic>();
		for (LocalMusic song : songs) {
			songs2.add(song.copy());
		}
		return songs2;
	}

	public boolean isSectionHeader(int position) {
		// Checks the map's values, which are header row positions, with a scan over all entries on
		// each call.
		return letterIndex != null && letterIndex.containsValue(position);
	}

	/**
	 * On the main thread this returns the cached playingPosition without searching; on any other
	 * thread it searches the rows and caches what it finds.
	 */
	public synchronized int findPlayingPosition() {

		if (Looper.myLooper() == Looper.getMainLooper()) {
			return getPlayingPosition();
		} else {

			List<LocalMusic> srcDatas = getDataList();
			if (srcDatas != null && srcDatas.size() > 0) {
				// work on a copy so the list can change meanwhile
				ArrayList<LocalMusic> datas = new ArrayList<LocalMusic>(
						Arrays.asList(new LocalMusic[srcDatas.size()]));
				try {
					Collections.copy(datas, srcDatas);

					int size = datas.size();
					for (int i = 0; i < size; i++) {
						LocalMusic song = datas.get(i);
						// Headers and unsaved songs with an id of 0 or less are never treated as
						// the playing song.
						if (song != null && song.getId() > 0) {
							if (PlaybackServiceUtil
									.comparePlaySongAndInputSong(song.getKGFile())) {
								// The first matching row wins and is cached for later main-thread
								// calls.
								setPlayingPosition(i);
								return i;
							}
						}
					}
				} catch (ConcurrentModificationException cme) {
					cme.printStackTrace();
				} catch (Exception e) {
				}
			}
			// Reached when the list is empty, nothing matches, or the copy fails because the rows
			// changed meanwhile.
			setPlayingPosition(-1);
		}

		return -1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be clicked or selected.
		return !isSectionHeader(position);
	}

	public synchronized void clear() {
		clearData();
		songs.clear();
		if (letterIndex != null) {
			letterIndex.clear();
		}
		// Resets the cached playing row to 0, unlike a failed search, which caches -1.
		playingPosition = 0;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The display mode setting is read only once per data set and then reused for every row.
		if (this.displayMode == -1) {
			this.displayMode = SettingManager.getInstance().getListDisplayMode();
		}
			return bindItemView(position, convertView, parent);
	}

	@SuppressLint("NewApi")
	private View bindItemView(int position, View convertView, ViewGroup parent) {
		ItemHolder cache;
		if (convertView == null) {

			// Listeners are attached only when a row is inflated; the per-row data they need
			// travels in view tags set on every bind.
			convertView = inflater.inflate(R.layout.local_audio_item, null);
			cache = new ItemHolder();
			cache.playingIcon = (ImageView) convertView
					.findViewById(R.id.audio_item_image);
			cache.addButton = (ImageView) convertView
					.findViewById(R.id.mymusic_localsong_listitem_btn_add_action_otherkeys);
			if (this.hideActionButton) {
				cache.addButton.setVisibility(View.GONE);
			}
			cache.addButton.setOnClickListener(addToPlayListener);
			cache.titleText = (TextView) convertView
					.findViewById(R.id.audio_item_textview);
			cache.detailButton = (RelativeLayout) convertView
					.findViewById(R.id.audio_item_btn_deatil_otherkeys);
			cache.detailButton.setOnClickListener(quickMenuClickListener);

			cache.quickMenuGrid = (GridView) convertView
					.findViewById(R.id.audio_list_item_quick_menu_btn_otherkeys);
			cache.quickMenuGrid.setOnItemClickListener(this);
			cache.quickMenuGrid.setAdapter(this.gridAdapter);

			cache.headerLayout = convertView.findViewById(R.id.local_audio_header_layout);
			cache.headerText = (TextView) convertView
					.findViewById(R.id.local_audio_header_text);
			cache.itemLayout = convertView
					.findViewById(R.id.audio_list_item_header_container_otherkeys);
			cache.quickMenuLayout = convertView
					.findViewById(R.id.audio_list_item_quick_menu_layout_action_otherkeys);
			cache.markIcon = (ImageView) convertView
					.findViewById(R.id.audio_list_item_down_track_icon);
			cache.localIcon = (ImageView) convertView
					.findViewById(R.id.audio_list_item_sync_track_icon);
			cache.checkBox = (CheckBox) convertView
					.findViewById(R.id.mymusic_localsong_listitem_check_action_otherkeys);
			convertView.setTag(cache);
		} else {
			cache = (ItemHolder) convertView.getTag();
		}

		int audioSelectedPos = position;
		// A position at or past the data list's size returns the view unbound, exactly as it was
		// recycled.
		if (getDataList() != null && audioSelectedPos < getDataList().size()) {
			if (isSectionHeader(position)) {
				cache.headerLayout.setVisibility(View.VISIBLE);
				cache.itemLayout.setVisibility(View.GONE);
				cache.quickMenuGrid.setVisibility(View.GONE);
				// Header rows use the stored item directly, and its name is the letter shown.
				cache.headerText.setText(getSongRaw(position).getName()
						.toUpperCase());
				cache.quickMenuLayout.setVisibility(View.GONE);
				setBackgroundKeepPadding(
						convertView
								.findViewById(R.id.local_audio_header_container),
						new ColorDrawable(SkinUtil.getHeaderBackgroundColor(this.context)));
			} else {
				// Every visibility is set on each bind because a recycled view may come from a
				// header or from a row with its menu open.
				cache.playingIcon.setVisibility(View.INVISIBLE);
				cache.headerLayout.setVisibility(View.GONE);
				cache.itemLayout.setVisibility(View.VISIBLE);
				cache.quickMenuLayout.setVisibility(View.VISIBLE);
				// The grid's background is set from defaultBackground on every bind, so a skin
				// change shows after updateDefaultBackground and a rebind.
				cache.quickMenuGrid.setBackgroundDrawable(this.defaultBackground);

				LocalMusic audio = getSongRaw(audioSelectedPos);
				if (PlaybackServiceUtil.comparePlaySongAndInputSong(audio
						.getKGFile())) {
					// Rows matching the playing song get the playing colour, all others a
					// transparent background.
					cache.itemLayout.setBackgroundColor(context.getResources()
							.getColor(R.color.playing_list_item));
				} else {
					cache.itemLayout.setBackgroundColor(context.getResources()
							.getColor(R.color.transparent_background));
				}
				if (audio != null) {
					// A download mark takes precedence; the collect icon shows only for songs
					// without one.
					if (SongMarkUtil.hasDownloadMark(audio)) {
						cache.markIcon.setVisibility(View.VISIBLE);
						cache.markIcon.setBackgroundResource(R.drawable.lplay_download_icon);
					} else if (SongMarkUtil.hasCollectMark(audio)) {
						cache.markIcon.setVisibility(View.VISIBLE);
						cache.markIcon.setBackgroundResource(R.drawable.lplay_collect_icon);
					} else {
						cache.markIcon.setVisibility(View.GONE);
					}
					cache.localIcon.clearAnimation();
					cache.localIcon.setVisibility(View.GONE);
					if(showLocalIcon){
						cache.localIcon.clearAnimation();
						cache.localIcon.setBackgroundResource(R.drawable.kg_listitem_music_tag);
						cache.localIcon.setVisibility(View.VISIBLE);
					}

					// The KGFile music name is preferred, with the item's own name as a fallback.
					if (audio.getKGFile() != null) {
						cache.titleText.setText(audio.getKGFile().getMusicName());
					} else {
						cache.titleText.setText(audio.getName());
					}

					// The detail button's plain tag carries the row position for
					// quickMenuClickListener.
					cache.detailButton.setTag(Integer.valueOf(audioSelectedPos));

					String displayNameWithExt = audio.getDisplayName();
					String extName = audio.getKGFile() != null ? audio.getKGFile().getExtName() : null;
					if (TextUtils.isEmpty(extName) && !TextUtils.isEmpty(displayNameWithExt)
							&& displayNameWithExt.indexOf(".") != -1) {
						extName = displayNameWithExt.substring(displayNameWithExt.lastIndexOf(".") + 1);
					}
					
					// In edit mode the detail button stays invisible but still takes up its space.
					cache.detailButton
							.setVisibility(fragment.getEditModeDelegate()
									.isEditing() ? View.INVISIBLE : View.VISIBLE);

					if (currentExt != null
							&& currentHash != null
							&& audio.getKGFile() != null
							&& currentExt.equals(audio.getKGFile().getExtName())
							&& currentHash.equals(audio.getHash())) {
						cache.playingIcon.setVisibility(View.INVISIBLE);
					}

					// A forced selection decides the playing icon; with none, the playback
					// service's current song decides.
					if (selectedPosition != -1) {
						if (selectedPosition == audioSelectedPos) {
							cache.playingIcon.setVisibility(View.VISIBLE);
						} else {
							cache.playingIcon.setVisibility(View.INVISIBLE);
						}
					} else {
						if (PlaybackServiceUtil
								.comparePlaySongAndInputSong(audio
										.getKGFile())) {
							cache.playingIcon.setVisibility(View.VISIBLE);
						} else {
							cache.playingIcon.setVisibility(View.INVISIBLE);
						}
					}

					// The same keyed tag is read back by addToPlayListener.
					cache.addButton.setTag(
							R.id.mymusic_myfavlist_listitem_btn_add_action_otherkeys,
							Integer.valueOf(audioSelectedPos));

					// quick menu: shown only for the row it was opened on
					if (quickMenuPosition == audioSelectedPos
							&& quickMenuShowing) {
						// One grid column for each menu item, so all items fit on a single line.
						cache.quickMenuGrid.setNumColumns(currentMenu.size());
						if (gridAdapter != null) {
							gridAdapter.notifyDataSetChanged();
						}

						// While ListAdapterFactory animates this row, visibility and arrow
						// rotation are left alone so the bind does not cut the animation short.
						if (!ListAdapterFactory.isAnimating(position)) {
							cache.quickMenuGrid.setVisibility(View.VISIBLE);
							// The detail arrow is turned 180 degrees while the menu is open and
							// back to 0 when closed.
							BitmapUtils.rotate(cache.detailButton, 180.0F);
						}
					} else {
						if (!ListAdapterFactory.isAnimating(position)) {
							cache.quickMenuGrid.setVisibility(View.GONE);
							BitmapUtils.rotate(cache.detailButton, 0.0F);
						}
					}
					// The right margin is set on every bind, since a recycled view may carry the
					// other margin value.
					if(sourceType == 4 && this.displayMode == 1){
						itemMarginParams = (ViewGroup.MarginLayoutParams) cache.quickMenuLayout.getLayoutParams();
						itemMarginParams.rightMargin = 0;
						cache.quickMenuLayout.setLayoutParams((itemMarginParams));
					}else{
						itemMarginParams = (ViewGroup.MarginLayoutParams) cache.quickMenuLayout.getLayoutParams();
						itemMarginParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.guide_list_artist_title_width);
						cache.quickMenuLayout.setLayoutParams((itemMarginParams));
					}

					cache.titleText.setTextColor(SkinManager.getPrimaryTextColor());

					// Records the last song row bound.
					lastBoundPosition = position;
					if (isEditMode()) {
						cache.addButton.setVisibility(View.GONE);
						((View)(cache.checkBox.getParent())).setVisibility(View.VISIBLE);
						// Checked state is kept in AppSettings and looked up by row position, and
						// the box's tag carries that position.
						cache.checkBox.setChecked(AppSettings.isChecked(position));
						cache.checkBox.setTag(Integer.valueOf(position));
					} else {
						cache.addButton.setVisibility(View.VISIBLE);
						((View)(cache.checkBox.getParent())).setVisibility(View.GONE);
					}

					if (sourceType == 4
							&& AppConfig.isNewSong(audio.getId())) {// mark new songs with a red superscript "new"
						// For the title "Song" the text becomes "Songnew" of length 7, and the
						// three spans below cover indices 4 to 7, which is the appended word.
						SpannableString msp = new SpannableString(cache.titleText.getText()+"new");
						msp.setSpan(new RelativeSizeSpan(0.8f), (msp.length()-3), msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						msp.setSpan(new ForegroundColorSpan(Color.RED), (msp.length()-3), msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						msp.setSpan(new SuperscriptSpan(), (msp.length()-3), msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						cache.titleText.setText(msp);
					}
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Reused for each bind; it holds the layout params of whichever row was bound last.
	 */
	private ViewGroup.MarginLayoutParams itemMarginParams;

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Here position is the item's index in the menu grid, not a list row.
		final MenuItem item = (MenuItem) gridAdapter.getItem(position);
		// Only toggleQuickMenu changes the direction, setting it to "right", so after any toggle a
		// menu click first closes the menu with animation and acts when it ends.
		if (animationDirection.equals("right")) {
			closeQuickMenuWithAnimation(new ListAdapterFactory.AnimationCallback() {
				@Override
				public void onAnimationEnd(Animation animation) {
					dispatchMenuItem(item, view);
				}


				@Override
				public int getMenuItemId() {
					return item.getItemId();
				}
			});
		} else {
			dispatchMenuItem(item, view);
		}
	}

	private void dispatchMenuItem(MenuItem item, View view) {
		if (this.menuListener != null && this.gridAdapter != null) {
			// The listener receives the row whose menu is open, not the grid index of the item.
			this.menuListener.onMenuItemClick(item, this.quickMenuPosition, view);
		}
	}

	public void openQuickMenu(int position) {
		toggleQuickMenu(position);
	}

	public void toggleQuickMenu(int tmpPos) {
		int position = tmpPos;
		// The open row is captured before the state changes, so the animation can close it.
		int curShowingQuickMenuPos = -1;
		if (quickMenuShowing) {
			curShowingQuickMenuPos = quickMenuPosition;
		}

		// With an empty or missing menu, taps do nothing and the state is left as it was.
		if (currentMenu == null || currentMenu.size() < 1) {
			return;
		}

		LocalMusic song = getMusic(position);
		if (song != null) {
			currentMenu = rightMenu;
			gridAdapter.setMenu(currentMenu);
			// Tapping the open row closes its menu and tapping it again reopens it; tapping any
			// other row opens that row's menu.
			if (quickMenuPosition == tmpPos && quickMenuState != stateHideMenu)
			{
				quickMenuShowing = quickMenuShowing ? false : true;
			} else {
				quickMenuShowing = true;
				quickMenuState = stateShowMenu;
			}
			quickMenuPosition = tmpPos;
			animationDirection = "right";
			// With the menu open at row 3, tapping row 5 animates (5, 3): open 5 and close 3.
			// Tapping row 5 again animates (-1, 5), which only closes it.
			ListAdapterFactory.animateQuickMenu(quickMenuShowing ? quickMenuPosition : -1,
					curShowingQuickMenuPos, fragment.getListDelegate().getListView(), null);
			// Rebinding applies the open or closed state to the visible rows, skipping rows that
			// are still animating.
			notifyDataSetChanged();
		}
	}



	public void closeQuickMenuWithAnimation(ListAdapterFactory.AnimationCallback animationListener) {
		// animate the close only when a quick menu is open
		if (quickMenuShowing && quickMenuPosition >= 0
				&& animationListener != null) {
			ListAdapterFactory.animateQuickMenu(-1, quickMenuPosition, fragment.getListDelegate().getListView(),
					animationListener);
		}
		quickMenuShowing = false;
		notifyDataSetChanged();
	}
	
	public boolean isQuickMenuShowing() {
		return quickMenuShowing;
	}

	public int getPlayingPosition() {
		return playingPosition;
	}

	public void setPlayingPosition(int position) {
		playingPosition = position;
	}

	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
	}

	public void clearSelectedPosition() {
		selectedPosition = -1;
	}

	/** The list the rows show (the other local list's names for getDatas / setDatas). */
	public LocalSongList getSongList() {
		return getDatas();
	}

	public void setSongList(LocalSongList datas) {
		setDatas(datas);
	}

	/** Every local song of the list (not only the shown ones). */
	public ArrayList<LocalMusic> getAllSongs() {
		LocalSongList datas = getDatas();
		return datas != null ? datas.getAllSongs() : new ArrayList<LocalMusic>();
	}

	/** The divider line under a row in the skin's divider colour. */
	public static void setDividerBackground(View underline, android.graphics.drawable.ColorDrawable background) {
		underline.setBackground(background);
	}

	/** The rows' song ids in row order (a saved selection is matched against them). */
	public long[] getSelectedIds() {
		// Section headers are included with their own ids, and null rows give -1, so the array
		// lines up with row positions.
		long[] ids = new long[getDataList().size()];
		for (int i = 0; i < ids.length; i++) {
			LocalMusic song = getDataList().get(i);
			ids[i] = song != null ? song.getId() : -1;
		}
		return ids;
	}

	public int getPositionForSection(String letter) {
		// Keys are lowercase, so "A" and "a" find the same header; an unknown letter gives -1.
		return (letterIndex != null && letterIndex
				.containsKey(letter.toLowerCase())) ? letterIndex
				.get(letter.toLowerCase()) : -1;
	}

	public void setCurrentFile(String Hash, String Ext) {
		// Recorded for bindItemView, where a matching hash and extension hide the playing icon
		// before the selection check sets it again.
		this.currentHash = Hash;
		this.currentExt = Ext;
	}

	public void setShowLocalIcon(boolean isShowLocalIcon) {
		this.showLocalIcon = isShowLocalIcon;
	}
	
	/**
	 * positions[i] is the row of song i, through audioToListPosition.
	 */
	public int[] getListPositions() {
		int[] positions = new int[songs.size()];
		for (int i = 0; i < songs.size(); i++) {
			positions[i] = audioToListPosition(i);
		}
		return positions;
	}

	/**
	 * Mode 1 returns audio positions and mode 2 returns list rows; any other value returns all
	 * zeros.
	 */
	public int[] getPositionsForIds(long[] ids, int sortTypeChanged) {
		int[] positions = new int[ids.length];
		if (sortTypeChanged == 1) {
			for (int i = 0; i < ids.length; i++) {
				// An id not found keeps position 0, and an id found more than once keeps its last
				// match.
				positions[i] = 0;

				for (int j = 0; j < songs.size(); j++) {
					LocalMusic tempMusic = songs.get(j);
					if (ids[i] == tempMusic.getId()) {
						positions[i] = j;
					}
				}
			}
		} else if (sortTypeChanged == 2) {
			for (int i = 0; i < ids.length; i++) {
				positions[i] = 0;
				for (int j = 0; j < songs.size(); j++) {
					LocalMusic tempMusic = songs.get(j);
					if (ids[i] == tempMusic.getId()) {
						positions[i] = audioToListPosition(j);
					}
				}
			}
		}
		return positions;
	}

	public void closeQuickMenu(ListAdapterFactory.AnimationCallback listener) {
		closeQuickMenuWithAnimation(listener);
	}

	public void updateDefaultBackground() {
		defaultBackground = new ColorDrawable(context.getResources().getColor(
				SkinManager.getInstance().getListBackgroundColorId()));
	}
	
    /**
     * Setting a background can swap in the drawable's own padding, so the four padding values are
     * saved first and put back afterwards.
     */
    public static void setBackgroundKeepPadding(View view, Drawable background) {
        int l = view.getPaddingLeft();
        int t = view.getPaddingTop();
        int r = view.getPaddingRight();
        int b = view.getPaddingBottom();
        view.setBackgroundDrawable(background);
        view.setPadding(l, t, r, b);
    }
}
