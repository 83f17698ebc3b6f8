/*
 * Adapts a local song list for a ListView whose rows mix section header rows with song rows. It
 * keeps two views of the data: the base adapter's row list, which includes headers, and `songs`,
 * which holds songs only; header row positions come from the data source's section map and let
 * removals map row positions to song indexes. setData loads both lists, and getView binds each row
 * through a cached ViewHolder. Tapping a row toggles an inline quick-menu grid whose item clicks
 * go to the supplied menu listener. The more button queues row positions that a Handler inserts
 * into playback once the add animation ends.
 */
package com.zaltatro.android.mymusic.localmusic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.common.adapter.AbstractKGAdapter;
import com.zaltatro.android.common.adapter.MenuGridAdapter;
import com.zaltatro.android.common.adapter.OnMenuItemClickListener;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.android.common.constant.ArrayConstants;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.LocalSongList;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.framework.audio.quality.AudioQualityUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.constant.StatisticsConstants;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LocalMusicAdapter2 extends AbstractKGAdapter<LocalMusic> implements AdapterView.OnItemClickListener {

	/**
	 * Songs only, in data-source order; indexes here differ from row positions whenever header
	 * rows sit before a song.
	 */
	private final ArrayList<LocalMusic> songs = new ArrayList<LocalMusic>(0);
	/**
	 * Row positions of section headers taken from the section map values, sorted ascending;
	 * removeItem counts the entries below a row to find its song index.
	 */
	private final ArrayList<Integer> sectionStarts = new ArrayList<Integer>(0);

	/**
	 * Set to MODE_SHOW when a new row's quick menu opens; showQuickMenu toggles an already open
	 * row only while this is not MODE_HIDE.
	 */
	private int quickMenuState = 0;

	/**
	 * When not -1, bindView shows the playing icon on this row only; at -1 the icon follows the
	 * playback service's current song. setData resets it to -1.
	 */
	private int selectedPosition = -1;
	private String selectedTitle = "";
	private String selectedExtension = "";

	private static int MODE_SHOW = 1;
	private static int MODE_HIDE = 2;
	/**
	 * -1 means the list display mode has not been read yet; getView loads it from SettingManager
	 * on the first bind after construction or setData.
	 */
	private int displayMode = -1;

	/**
	 * Maps section keys to header row positions; isSectionHeader searches its values.
	 */
	private HashMap<String, Integer> sectionIndexMap;

	/**
	 * Titles keyed by song id (getId); a row with an entry shows this span instead of its plain
	 * display name.
	 */
	private HashMap<Long, SpannableString> highlightSpans;

	private LocalSongList dataSource;

	/**
	 * setData sets this to the first row whose song matches the playback service's current song,
	 * to 0 when none matches, and to -1 when there are no rows.
	 */
	private int playingPosition;// 歌曲播放的位置

	private final Context context;

	private boolean hideMoreButton;

	private final DelegateFragment fragment;

	public LayoutInflater inflater;

	private final MenuGridAdapter subMenuAdapter;
	private final OnMenuItemClickListener menuListener;

	/** 本地音乐 */
	private final Menu localAudioMenu;
	/**
	 * The menu shown in the quick-menu grid; its size sets the grid's column count.
	 */
	private Menu currentMenu;

	/**
	 * The value 4 turns on the row lookup in toListPosition, the zero right margin in list display
	 * mode 1, and the "new" title marker.
	 */
	private final int sourceType;

	private final Drawable defaultIcon;

	/**
	 * Scratch holder reused on each bind for the bottom bar's layout params.
	 */
	private ViewGroup.MarginLayoutParams marginParams;
	
	private boolean showLocalIcon;//是否显示本地图标，即加流标志

	@Override
	public LocalMusic getItem(int position) {
		// Delegates to getSongAt, so it never returns null.
		return getSongAt(position);
	}

	public LocalMusicAdapter2(DelegateFragment fragment, ListView listView, LocalSongList datas, OnMenuItemClickListener menuListener,
			Menu localAudioMenu, int source, boolean showLocalIcon) {
		// context is assigned first because setData, the default icon and initHighlightDrawable
		// below all need it.
		this.context = fragment.getActivity();
		this.fragment = fragment;
		this.listView = listView;
		setData(datas);
		this.inflater = fragment.getLayoutInflater(null);
		this.subMenuAdapter = new MenuGridAdapter(context);
		this.menuListener = menuListener;
		this.localAudioMenu = localAudioMenu;
		this.currentMenu = localAudioMenu;
		this.sourceType = source;
		this.showLocalIcon = showLocalIcon;
		this.displayMode = -1;
		this.defaultIcon = context.getResources().getDrawable(R.drawable.kg_dynamic_grid_default);
		initHighlightDrawable();
	}

	/**
	 * A null row gives a fresh placeholder built with the default statistics source; otherwise the
	 * result of the stored item's copy().
	 */
	public LocalMusic getSongAt(int position) {
		LocalMusic song = super.getItem(position);
		if (song == null) {
			song = new LocalMusic(StatisticsConstants.DEFAULT_SOURCE);
		} else {
			song = song.copy();
		}
		return song;
	}
	
	/**
	 * Same null fallback as getSongAt, but it hands back the stored object itself; bindView uses
	 * it only to read fields.
	 */
	private LocalMusic getSongOrEmpty(int position) {
		LocalMusic song = super.getItem(position);
		if (song == null) {
			song = new LocalMusic(StatisticsConstants.DEFAULT_SOURCE);
		}
		return song;
	} 

	@Override
	public long getItemId(int position) {
		// Rows outside the list and null rows give 0; header rows give whatever audio id their
		// entry holds.
		return position >= 0 && position < getDataList().size() && getDataList().get(position) != null
				? getDataList().get(position).getAudioId() : 0;
	}

    /**
     * @return 歌曲总数量
     */
	public int getSongCount() {
		// Counts only `songs`, so it excludes header rows held in the row list.
		return songs.size();
	}

    /**
     * 将数据的绝对位置转换为在列表上的相对位置
     * 
     * @param position 数据中的绝对位置
     * @return 在列表上的相对位置
     */
	public int toListPosition(int position) {
		// position indexes `songs`, and ArrayList.get throws when it is out of range.
		LocalMusic kgsong = songs.get(position);
		if (kgsong == null) {
			return position;
		}

		// For source type 4, the row list is searched for the first row that equals the song and
		// has the same non-null file name; no match gives 0. For example, with rows [header, A, B]
		// and songs [A, B], position 1 maps to row 2. Other source types return the position
		// unchanged.
		switch (sourceType) {
			case 4:
				for (int i = 0; i < getDataList().size(); i++) {
					LocalMusic tmpSong = getDataList().get(i);
					if (tmpSong.equals(kgsong) && tmpSong.getFileName() != null
							&& tmpSong.getFileName().equals(kgsong.getFileName())) {
						return i;
					}
				}
				return 0;
			default:
				break;
		}

		return position;

	}


    /**
     * 根据歌曲的ID从列表中移除歌曲
     */
	public void removeSongById(final long songID) {

		// Matches on getId, not the audio id. It removes only the first match, then drops that
		// song's highlight and refreshes the list.
		int size = getDataList().size();
		for (int i = 0; i < size; i++) {

			LocalMusic song = getDataList().get(i);
			if (song.getId() == songID) {
				removeItem(i);
				removeHighlight(songID);
				this.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void removeItem(int position) {
		// Rows include section headers, so the song index is the row position minus the headers
		// before it. Header rows have no songs entry.
		int songIndex = position;
		// Example: with header starts [0, 3], row 4 has both starts below it, so its song index is
		// 2.
		for (int start : sectionStarts) {
			if (start < position) {
				songIndex--;
			}
		}
		boolean header = isSectionHeader(position);
		super.removeItem(position);
		// The songs entry is removed only when that index exists there.
		if (!header && 0 <= songIndex && songIndex < songs.size()) {
			songs.remove(songIndex);
		}
	}

    /**
     * 更新数据源
     */
	public synchronized void setData(LocalSongList datas) {

		// A null list is ignored and the current data stays in place.
		if (datas == null) {
			return;
		}

		// Clearing the mode makes the next getView read the display setting again.
		this.displayMode = -1;
		clearData();

		songs.clear();
		sectionStarts.clear();
		if (datas.getSongs() != null)
			songs.addAll(datas.getSongs());
		if (datas.getListItems() != null) {
			getDataList().addAll(datas.getListItems());
			// The list is refreshed only when the source supplies row items.
			this.notifyDataSetChanged();
		}
		sectionIndexMap = datas.getSectionIndexMap();
		if (sectionIndexMap != null)
			sectionStarts.addAll(sectionIndexMap.values());
		Collections.sort(sectionStarts);

		dataSource = datas;
		playingPosition = 0;
		// Only rows with a positive audio id are compared with the playing song, and the first
		// match wins.
		if (getDataList() != null && getDataList().size() > 0) {
			int size = getDataList().size();

			for (int i = 0; i < size; i++) {
				LocalMusic song = getDataList().get(i);
				if (song.getAudioId() > 0) {
					if (PlaybackServiceUtil.comparePlaySongAndInputSong(song.getKGSong())) {
						playingPosition = i;
						break;
					}
				}
			}
		} else {
			playingPosition = -1;
		}
		selectedPosition = -1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if(displayMode == -1){
			displayMode = SettingManager.getInstance().getListDisplayMode();
		}
		return bindView(position, view, parent);

	};


	@Override
	public boolean isEnabled(int position)
	{
		// Header rows are disabled, so the ListView does not deliver clicks for them.
		if (isSectionHeader(position)) return false;
		
		return true;
	}

	@SuppressLint("NewApi")
	private View bindView(int position, View view, ViewGroup parent) {

		ViewHolder cache;
		// Child lookups and listeners are set up once per inflated view; recycled views get their
		// holder back from the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.classifytab_listitem, null);
			cache = new ViewHolder();
			cache.playingIcon = (ImageView) view.findViewById(R.id.listitem_play_icon);
			cache.moreButton = (ImageView) view.findViewById(R.id.btn_listmenu);
			if (hideMoreButton) {
				cache.moreButton.setVisibility(View.GONE);
			}
			cache.moreButton.setOnClickListener(moreClickListener);
			cache.titleText = (TextView) view.findViewById(R.id.listitem_title);
			cache.rowLayout = (RelativeLayout) view.findViewById(R.id.quickmenu_row_layout);
			cache.rowLayout.setOnClickListener(rowClickListener);
			cache.subMenuGrid = (GridView) view.findViewById(R.id.quickmenu_grid);
			cache.subMenuGrid.setOnItemClickListener(this);
			cache.subMenuGrid.setAdapter(subMenuAdapter);
			cache.headerView = view.findViewById(R.id.sectionview);
			cache.headerText = (TextView) view.findViewById(R.id.sectionview_text);
			cache.contentArea = view.findViewById(R.id.listitem_container);
			cache.bottomBar = view.findViewById(R.id.listitem_bottom_bar);
			/** 音质图标 */
			cache.qualityIcon = (ImageView) view.findViewById(R.id.list_item_quality);
			cache.loadingIcon = (ImageView) view.findViewById(R.id.list_item_loading);
			cache.selectCheckBox = (CheckBox) view.findViewById(R.id.list_item_checkbox);
			
			view.setTag(cache);
		} else {
			cache = (ViewHolder) view.getTag();
		}

		// 分段头显示非音频数据，其余显示音频数据
		boolean sectionHeader = false;
		int audioSelectedPos = position;
		// A position beyond the row list returns the view without binding it.
		if (getDataList() == null || audioSelectedPos >= getDataList().size())
			return view;
		if (isSectionHeader(position)) {
			sectionHeader = true;
		}

		if (sectionHeader) {
			cache.headerView.setVisibility(View.VISIBLE);
			cache.contentArea.setVisibility(View.GONE);
			cache.subMenuGrid.setVisibility(View.GONE);
			cache.headerText.setText(getSongOrEmpty(position).getName().toUpperCase());
			
			cache.bottomBar.setVisibility(View.GONE);
			// Keeps the section view's padding while it gets the skin's section color.
			setBackgroundKeepPadding(view.findViewById(R.id.listitem_section), new ColorDrawable(SkinUtil.getSectionColor(context)));
		} else {
			// Reset on every bind because recycled views keep the previous row's state.
			cache.playingIcon.setVisibility(View.INVISIBLE);
			cache.headerView.setVisibility(View.GONE);
			cache.contentArea.setVisibility(View.VISIBLE);
			cache.bottomBar.setVisibility(View.VISIBLE);
			cache.subMenuGrid.setBackgroundDrawable(highlightBackground);

			LocalMusic audio = getSongOrEmpty(audioSelectedPos);

			if (audio != null) {
				// SQ is tested first, so a song matching both shows the SQ badge.
				if (AudioQualityUtil.isSQ(audio)) {
					cache.qualityIcon.setVisibility(View.VISIBLE);
					cache.qualityIcon.setBackgroundResource(R.drawable.kg_list_filehead_sq);
				} else if (AudioQualityUtil.isHQ(audio)) {
					cache.qualityIcon.setVisibility(View.VISIBLE);
					cache.qualityIcon.setBackgroundResource(R.drawable.kg_list_fileheard_hq);
				} else {
					cache.qualityIcon.setVisibility(View.GONE);
				}

				cache.loadingIcon.clearAnimation();
				cache.loadingIcon.setVisibility(View.GONE);
				
				// When enabled, the local-flow badge reuses the loading icon slot on every song
				// row.
				if (showLocalIcon) {
					cache.loadingIcon.clearAnimation();
					cache.loadingIcon.setBackgroundResource(R.drawable.songlist_local_flow_icon);
					cache.loadingIcon.setVisibility(View.VISIBLE);
				}
				
				SpannableString tmpSpan;
				// The text color is set only in the plain-title branch; a highlighted title keeps
				// the span's own styling.
				if(highlightSpans != null && (tmpSpan = highlightSpans.get(audio.getId())) != null){
					cache.titleText.setText(tmpSpan);
				}else{
					if (audio.getKGSong() != null)
					cache.titleText.setText(audio.getKGSong().getDisplayName());
					else {
						cache.titleText.setText(audio.getName());
					}
					cache.titleText.setTextColor(SkinManager.getPrimaryTextColor());
				}

				// rowClickListener reads this tag to find the tapped row.
				cache.rowLayout.setTag(audioSelectedPos);

				String displayNameWithExt = audio.getFileName();
				String extName = audio.getKGSong() != null ? audio.getKGSong().getExtName() : null;
				if (TextUtils.isEmpty(extName) && !TextUtils.isEmpty(displayNameWithExt)
						&& displayNameWithExt.indexOf(".") != -1) {
					extName = displayNameWithExt.substring(displayNameWithExt.lastIndexOf(".") + 1);
				}
				
				// INVISIBLE rather than GONE, so the row keeps its layout space in edit mode.
				cache.rowLayout.setVisibility(fragment.getEditModeDelegate().isInEditMode() ? View.INVISIBLE : View.VISIBLE);
				if (selectedExtension != null && selectedTitle != null && audio.getKGSong() != null
						&& selectedExtension.equals(audio.getKGSong().getExtName())
						&& selectedTitle.equals(audio.getSongName())) {
					cache.playingIcon.setVisibility(View.INVISIBLE);
				}
				
				// A pinned selectedPosition takes priority over the playback service comparison.
				if (selectedPosition != -1) {// 当前播放
					if (selectedPosition == audioSelectedPos) {
						cache.playingIcon.setVisibility(View.VISIBLE);
					} else {
						cache.playingIcon.setVisibility(View.INVISIBLE);
					}
				} else {// 添加正在播放的标识
					if (PlaybackServiceUtil.comparePlaySongAndInputSong(audio.getKGSong())) {
						cache.playingIcon.setVisibility(View.VISIBLE);
					} else {
						cache.playingIcon.setVisibility(View.INVISIBLE);
					}
				}

				// moreClickListener reads this key to know which row to queue.
				cache.moreButton.setTag(R.id.position, audioSelectedPos);

				// While ListAdapterFactory animates this position, visibility and rotation are
				// left to the animation so that a rebind does not cut it short.
				if (quickMenuPosition == audioSelectedPos && quickMenuShowing) {
					cache.subMenuGrid.setNumColumns(this.currentMenu.size());
					if (this.subMenuAdapter != null) {
						this.subMenuAdapter.notifyDataSetChanged();
					}
					if (!ListAdapterFactory.isAnimating(position)) {
						cache.subMenuGrid.setVisibility(View.VISIBLE);
						// The row layout is rotated 180 degrees while its menu is open and back to
						// 0 when it is closed.
						BitmapUtils.setRotation(cache.rowLayout, 180);
					}
				} else {
					if (!ListAdapterFactory.isAnimating(position)) {
						cache.subMenuGrid.setVisibility(View.GONE);
						BitmapUtils.setRotation(cache.rowLayout, 0);
					}
				}

				// Only source type 4 in display mode 1 drops the right margin; every other case
				// reserves the menu button width.
				if (sourceType == 4
						&& displayMode == 1) {
					marginParams = (ViewGroup.MarginLayoutParams) cache.bottomBar
							.getLayoutParams();
					marginParams.rightMargin = 0;
					cache.bottomBar.setLayoutParams(marginParams);
				} else {
					marginParams = (ViewGroup.MarginLayoutParams) cache.bottomBar
							.getLayoutParams();
					marginParams.rightMargin = context.getResources()
							.getDimensionPixelSize(R.dimen.listitem_btnmenu_width);
					cache.bottomBar.setLayoutParams(marginParams);
				}

				lastBoundPosition = position;
				
				// In edit mode the checkbox container replaces the more button, and its checked
				// state comes from AppSettings keyed by row position.
				if (isEditMode()) {
					cache.moreButton.setVisibility(View.GONE);
					((View)cache.selectCheckBox.getParent()).setVisibility(View.VISIBLE);
					cache.selectCheckBox.setChecked(AppSettings.isChecked(position));
					cache.selectCheckBox.setTag(Integer.valueOf(position));
				} else {
					cache.moreButton.setVisibility(View.VISIBLE);
					((View)cache.selectCheckBox.getParent()).setVisibility(View.GONE);
				}
				
				// 新歌在标题后显示new
				if (sourceType == 4 && AppConfig.isNewSong(audio.getAudioId())) {
					// The three "new" characters get 0.8 size, red color and superscript. For
					// example, "Song" becomes "Songnew" with the spans over indexes 4 to 7.
					SpannableString msp = new SpannableString(cache.titleText.getText() + "new");
					msp.setSpan(new RelativeSizeSpan(0.8f), msp.length() - 3, msp.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					msp.setSpan(new ForegroundColorSpan(0xFFFF0000), msp.length() - 3, msp.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					msp.setSpan(new SuperscriptSpan(), msp.length() - 3, msp.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					cache.titleText.setText(msp);
				}
			}
		}

		return view;
	}


	/**
	 * 获取列表歌曲ID
	 */
	public long[] getSongIds() {

		// Audio ids in `songs` order, without header entries.
		long[] ret = new long[songs.size()];
		for (int i = 0; i < songs.size(); i++) {
			ret[i] = songs.get(i).getAudioId();
		}
		return ret;
	}

	public ArrayList<LocalMusic> getSongList() {
		// Returns the adapter's own list, so changes made by callers change the adapter's data.
		return songs;
	}

	/**
	 * 获取外部传入的dataSource
	 */
	public LocalSongList getDatas() {
		return dataSource;
	}

	public LocalMusic[] getSongArray() {
		LocalMusic[] ret;
		// An empty list returns the shared empty-array constant instead of allocating a new array.
		if (songs == null || songs.size() <= 0) {
			ret = ArrayConstants.EMPTY_LOCAL_MUSIC;
		} else {
			ret = new LocalMusic[songs.size()];
			for (int i = 0; i < songs.size(); i++) {
				ret[i] = songs.get(i).copy();
			}
		}
		return ret;
	}

	@Override
	public void onItemClick(AdapterView<?> view, final View v, int position, long id) {
		// position indexes the quick-menu grid's adapter, not the song list.
		final MenuItem item = (MenuItem) subMenuAdapter.getItem(position);
		// A reference comparison; it works because this field is only ever assigned the string
		// literals "left" and "right", which Java interns. When it is "right", the menu closes
		// with an animation and the item is dispatched when that animation ends.
		if (menuAnimDirection == "right") {
			hideQuickMenu(new ListAdapterFactory.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation anim) {
					dispatchMenuItem(item, v);
				}

				@Override
				public int getItemId() {
					return item.getItemId();
				}
			});
		} else {
			dispatchMenuItem(item, v);
		}
	}

	public void dispatchMenuItem(MenuItem item, View v) {
		if (menuListener != null && subMenuAdapter != null) {
			// The listener receives the row whose quick menu was open, not the grid position.
			menuListener.onMenuItemClick(item, quickMenuPosition, v);
		}
	}

	private final View.OnClickListener rowClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int tmpPos = (Integer) v.getTag();
			showQuickMenu(tmpPos);
		}
	};

	private int quickMenuPosition = -1;
	private boolean quickMenuShowing = false;
	/** 快捷菜单动画方向，左或右 */
	private String menuAnimDirection = "left";

	/**
	 * Example: with row 3 open, tapping row 3 closes it, while tapping row 5 opens row 5 and
	 * animates row 3 closed.
	 */
	public void showQuickMenu(int pos) {
		int curShowingQuickMenuPos = -1;
		if (quickMenuShowing) {
			curShowingQuickMenuPos = quickMenuPosition;
		}

		// The emptiness check uses the menu in place before it is reset to the local audio menu
		// below.
		if (this.currentMenu == null || this.currentMenu.size() < 1) {
			return;
		}

		LocalMusic audio = getSongAt(pos);

		this.currentMenu = localAudioMenu;

		subMenuAdapter.setMenu(this.currentMenu);
		if (quickMenuPosition == pos && quickMenuState != MODE_HIDE) {
			quickMenuShowing = !quickMenuShowing;
		} else {
			quickMenuShowing = true;
			quickMenuState = MODE_SHOW;
		}

		quickMenuPosition = pos;
		menuAnimDirection = "right";
		// -1 tells the animation that no row is opening.
		ListAdapterFactory.animateQuickMenu(quickMenuShowing ? quickMenuPosition : -1, curShowingQuickMenuPos,
				listView, true, null);

		this.notifyDataSetChanged();
	}

	/**
	 * The listener is handed to the animation only when a menu is open at a valid row; otherwise
	 * the menu is just marked closed and the list refreshed.
	 */
	public void hideQuickMenu(ListAdapterFactory.AnimationListener l) {

		if (quickMenuShowing && quickMenuPosition >= 0) {
			ListAdapterFactory.animateQuickMenu(-1, quickMenuPosition, listView, true, l);
		}
		quickMenuShowing = false;
		this.notifyDataSetChanged();
	}

	private int lastBoundPosition = -1;

	/**
	 * Cached child views of one inflated row, stored in that row's tag.
	 */
	static class ViewHolder {
		ImageView playingIcon;
		ImageView moreButton;
		TextView titleText;
		RelativeLayout rowLayout;
		GridView subMenuGrid;
		View headerView;
		TextView headerText;
		View contentArea;
		View bottomBar;
		/** 音质图标，有SQ,HQ分别显示 */
		ImageView qualityIcon;
		ImageView loadingIcon;
		CheckBox selectCheckBox;
	}

	/**
	 * 判断是否是分段的标题
	 */
	public boolean isSectionHeader(int position) {
		// containsValue scans every map value, so each call is linear in the number of sections.
		return sectionIndexMap!=null && sectionIndexMap.containsValue(position);
	}

	/**
	 * 将数据的相对位置转换为在列表上的绝对位置
	 * 
	 * @return 所有的相对位置
	 */
	public int[] getListPositions() {
		// Row position for each song index, in `songs` order.
		int[] ret = new int[songs.size()];
		for (int i = 0; i < songs.size(); i++) {

			ret[i] = toListPosition(i);
		}
		return ret;
	}
	
	
	private ListView listView;

	public void setHighlightSpans(HashMap<Long, SpannableString> highlight)
	{
		// The map is kept by reference, so removeHighlight also removes entries from the caller's
		// map.
		this.highlightSpans = highlight;
	}
	
	public void removeHighlight(long id){
		if(this.highlightSpans != null){
			this.highlightSpans.remove(id);
		}
	}
	
	public void hideQuickMenuWithListener(ListAdapterFactory.AnimationListener l)
	{
		hideQuickMenu(l);
	}
	
	/**
	 * Queues the row and sends message 1 when the add animation finishes; both trace events fire
	 * at once, without waiting for the animation.
	 */
	private final View.OnClickListener moreClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			final Integer pos = (Integer) v.getTag(R.id.position);
			pendingPlayPositions.add(pos);
			ActionHelper.playAddAnimation(context, v, new ActionHelper.ActionCallback() {
			public void onFinish() {
				playHandler.sendEmptyMessage(1);
			}
			});
			BackgroundServiceUtil.trace(new EasyTraceTask(context,
					EasyTraceEvent.ADD_TO_PLAY_CLICK));
			
			BackgroundServiceUtil.trace(new EasyTraceTask(context,
					EasyTraceEvent.ADD_TO_PLAY_CLICK_COUNT));
		}
		
	};
	
	/**
	 * Filled by clicks and emptied by playHandler; clicks made before an animation ends are all
	 * inserted by the first message that arrives.
	 */
	private List<Integer> pendingPlayPositions = new ArrayList<Integer>();
	
	/**
	 * Created without a looper argument, so it handles messages on the looper of the thread that
	 * builds the adapter.
	 */
	private Handler playHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				for (Integer pos : pendingPlayPositions) {
					LocalMusic kgsong = getSongAt(pos);
					// Each queued row position goes through getSongAt, so a stale position yields
					// a placeholder song rather than null.
					PlaybackServiceUtil.insertPlay(context, kgsong.getKGSong(), false);
				}
				pendingPlayPositions.clear();


				// The confirmation toast is skipped while channel music is playing.
				if (!PlaybackServiceUtil.isPlayChannelMusic()) {
					KugouApplication.showMsg(context.getString(R.string.score_add));
				}

				break;
			default:
				break;
			}
		}
	};
	
	/** 高亮背景设置 */
	private Drawable highlightBackground = null;

	public void initHighlightDrawable() {
		// Built from the skin's highlight color resource; bindView uses it as the quick-menu grid
		// background.
		highlightBackground = new ColorDrawable(context.getResources().getColor(SkinManager.getInstance().getHighlightColorRes()));
	}
	
	public static void setBackgroundKeepPadding(View v, Drawable background) {
        // The padding is saved before the background swap and written back after it.
        int left = v.getPaddingLeft();
        int top = v.getPaddingTop();
        int right = v.getPaddingRight();
        int bottom = v.getPaddingBottom();
        
        v.setBackgroundDrawable(background);
        v.setPadding(left, top, right, bottom);
    }

}
