/*
 * Drives the search screen: a home panel with history, hot keywords and shortcut entries, a live
 * suggestion list while typing, and a tabbed result pager that is built on the first search. A
 * query from the keyboard, a tip, a hot keyword, history or restored state goes through
 * startSearch. startSearch stores the word in the static searchWord, bumps the global play-source
 * id, rebuilds tracker paths, resets and shows the result pages and records history. Each result
 * tab asks the view model for data through the pager's load-data listener. Paired LiveData
 * streams, a RequestStatus stream and a Response stream per category, feed the handle*State and
 * handle*Result methods, which fill adapters, pick the status view and send tracing and APM
 * timing. Song, album and playlist tabs keep per-key paged caches in the view model, so switching
 * tags or sort order can reuse pages already fetched.
 */
package com.zaltatro.android.auto.ui.fragment.search;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.zaltatro.android.auto.channel.common.CommonTools;
import com.zaltatro.android.auto.entity.SongListInfo;
import com.zaltatro.android.auto.events.AppendPlayQueueEvent;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.SearchStatistics;
import com.zaltatro.android.auto.statistics.apm.ApmStatistics;
import com.zaltatro.android.auto.statistics.bi.AutoTraceTask;
import com.zaltatro.android.auto.statistics.bi.TraceEvent;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController;
import com.zaltatro.android.auto.ui.fragment.mv.MvAdapter;
import com.zaltatro.android.auto.ui.fragment.newcategory.NewCategoryFragment;
import com.zaltatro.android.auto.ui.fragment.playlist.playlist.PlaylistAdapter;
import com.zaltatro.android.auto.ui.fragment.rank.ranklist.RankListFragment;
import com.zaltatro.android.auto.ui.fragment.singer.AlbumAdapter;
import com.zaltatro.android.auto.ui.fragment.singer.KtvAdapter;
import com.zaltatro.android.auto.ui.fragment.singer.singerlist.SingerListAdapter;
import com.zaltatro.android.auto.ui.fragment.singer.singerlistcategory.SingerCategoryFragment;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment;
import com.zaltatro.android.auto.ui.fragment.voicebook.voicebooklist.AudiobookAdapter;
import com.zaltatro.android.auto.utils.ViewPagerUtils;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.common.GlobalState;
import com.zaltatro.android.ui.TVFocusConstraintLayout;
import com.zaltatro.common.app.boot.AppBootTimer;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.TraceManager;
import com.zaltatro.common.widget.recyclerview.KGLinearLayoutManager;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.skincore.SkinManager;
import com.zaltatro.skincore.SkinObserver;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.entity.AccompanimentList;
import com.zaltatro.ultimatetv.entity.AggresData;
import com.zaltatro.ultimatetv.entity.Album;
import com.zaltatro.ultimatetv.entity.AlbumList;
import com.zaltatro.ultimatetv.entity.BookResource;
import com.zaltatro.ultimatetv.entity.LongAudio;
import com.zaltatro.ultimatetv.entity.LongAudioInfo;
import com.zaltatro.ultimatetv.entity.LongAudioKeyword;
import com.zaltatro.ultimatetv.entity.LongAudioSearchHot;
import com.zaltatro.ultimatetv.entity.LongAudioSearchHotList;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.entity.MvList;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.PlaylistList;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.entity.SearchComplexList;
import com.zaltatro.ultimatetv.entity.SearchSongList;
import com.zaltatro.ultimatetv.entity.SearchTipListV2;
import com.zaltatro.ultimatetv.entity.SecAggres;
import com.zaltatro.ultimatetv.entity.Singer;
import com.zaltatro.ultimatetv.entity.SingerList;
import com.zaltatro.ultimatetv.entity.Song;

import config.LayoutConfig;
import app.ui.binding.SearchFragmentBinding;
import app.ui.binding.SearchTagBinding;
import app.ui.binding.SearchViewPageBinding;
import de.greenrobot.event.EventBus;
import drawable.GradientBorderDrawable;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.ExceptionsKt;

import skin.SkinConfig;
import app.evmedor.PlaySourceTracker2;

/**
 * Implements the click, focus, skin and page-change listener interfaces itself: onClick dispatches
 * on view identity, SkinManager calls onSkinUpdate, and the result ViewPager calls onPageChanged.
 */
public class SearchFragment extends BaseAutoFragment<SearchViewModel>
		implements View.OnClickListener, View.OnFocusChangeListener, SkinObserver.SkinChangeListener, ViewPager.OnPageChangeListener {
	/**
	 * Argument key read in onViewCreated; its value replaces defaultSourceFrom and seeds the
	 * play-source tracker, falling back to defaultSourceFrom when absent.
	 */
	public static final String sourceFromKey = "KEY_SOURCE_FROM";
	public static final String showHomeTabEventTag = "ShowHomeTabEvent";
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onViewStateRestored to replay
	 * the last search on the same tab.
	 */
	public static final String searchWordKey = "KEY_SEARCH_WORD";
	public static final String logTag = "AutoBydSearchFragment";
	public static final String tabPosKey = "KEY_SEARCH_TAB_POS";
	/**
	 * Argument key naming the tab key to open on the first search; putOriginPos writes it, and the
	 * exact value "ktv" also switches the singer adapter into KTV mode.
	 */
	public static final String originPosKey = "PARAMS_SEARCH_ORIGIN_POS";

	/**
	 * Static, so the word is shared by every instance and read by getCurrentSearchWord and the
	 * static click-trace helpers; onDestroy sets it back to null.
	 */
	private static String searchWord;
	/**
	 * Label of how the current search was started, such as "手动输入" or "搜索历史"; startSearch sets it
	 * and traceSearchResult reports it.
	 */
	private String searchSource;
	private SearchFragmentBinding binding;
	private SearchViewPageBinding tabBinding;
	private SearchResultPageAdapter tabAdapter;
	private SearchWordAdapter historyView;
	private SearchTipAdapter suggestAdapter;
	private LongAudioKeywordAdapter hotTabAdapter;
	private LongAudioKeywordAdapter hotTagAdapter;
	private Handler uiHandler;
	private ContentObserver displayStateObserver;
	/**
	 * Paging info of the song page last shown, rebuilt on each non-empty song page for the current
	 * tag and handed to the song fragment.
	 */
	private SongListInfo lastSearchPageInfo;
	private String defaultSourceFrom = "/搜索主入口";
	/**
	 * Last non-empty text typed into the box; used to load tips, in tip show and tip click traces,
	 * and as the extra value in the all tab's APM report.
	 */
	private String inputText = null;
	/**
	 * When true, the next song result calls playList on the song fragment; both handleSongResult
	 * and a song error reset it to false.
	 */
	private boolean shouldScrollSong = false;
	/**
	 * One timer per result category, each created with the same id that its handlers later pass to
	 * ApmStatistics; the load listener marks http_start before a request, status handlers mark
	 * http_end, and the difference is reported.
	 */
	private AppBootTimer songTimer = new AppBootTimer(111519);
	private AppBootTimer allTimer = new AppBootTimer(41011);
	private AppBootTimer albumTimer = new AppBootTimer(111522);
	private AppBootTimer singerTimer = new AppBootTimer(111521);
	private AppBootTimer songListTimer = new AppBootTimer(111520);
	private AppBootTimer longAudioTimer = new AppBootTimer(111523);
	/**
	 * Last page index the pager reported; saved and restored with the instance state, and used as
	 * the fallback tab when no origin tab applies.
	 */
	private int tabPosition = 0;
	/**
	 * Tab key to open on the next search; showSearchResult clears it after using it once, so later
	 * searches fall back to tabPosition.
	 */
	private String originPos = "";
	private boolean ktvOrigin = false;
	boolean firstVisible = true;
	/**
	 * Page index last applied through switchTab; onPageChanged compares against it, so a page
	 * change that switchTab caused is not switched and traced a second time.
	 */
	private int currentTabIndex = 0;

	private void traceSearchEvent(String ivar1) {
		// Sends an exposure trace with no tag; traceSearchDetail then reports the current tab
		// title as the module.
		traceSearchWithTag(ivar1, null);
	}

	private void traceSearchWithTag(String ivar1, String tag) {
		traceSearchDetail(ivar1, tag, null);
	}

	private void traceEntryClick(String svar1) {
		TraceManager.getInstance().send(new AutoTraceTask(TraceEvent.SEARCH_ENTRY_CLICK).setSvar1(svar1).setFo(defaultSourceFrom));
	}

	private void traceSearchPageShown() {
		TraceManager.getInstance().send(new AutoTraceTask(TraceEvent.SEARCH_PAGE_SHOW).setFo(defaultSourceFrom));
	}

	/**
	 * Reports an exposure for the page the pager is showing. When modules is null or empty, the
	 * tab title is reported in its place. It needs tabAdapter, so it only works once setupTabs has
	 * run.
	 */
	private void traceSearchDetail(String ivar1, String tag, String modules) {
		String tab = (String) tabAdapter.getPageTitle(tabAdapter.getCurrentPage());
		String reportModules = TextUtils.isEmpty(modules) ? tab : modules;
		AutoTraceUtils.traceSearchExposure(tab, ivar1, String.valueOf(getPlaySourceId()), getPlaySourceTrackerEvent().getSourcePath(),
				tag, reportModules, getCurrentSearchWord());
	}

	private void traceSearchResult(String category, String ivar1, String ivar2) {
		// Result trace shared by all categories; it adds the tracker path, the search source and
		// the current play-source id to the category, word and has-data flag.
		AutoTraceUtils.traceSearchResult(category, ivar1, ivar2, getPlaySourceTrackerEvent().getSourcePath(), searchSource, String.valueOf(getPlaySourceId()));
	}

	/**
	 * Reports a result trace for a newly shown tab only when its adapter already holds items. A
	 * missing title or adapter ends it quietly, and an empty tab reports nothing here because its
	 * handlers trace when data arrives.
	 */
	private void traceTabChange(int position) {
		CharSequence title = tabAdapter.getPageTitle(position);
		RecyclerView.Adapter adapter = tabAdapter.getPageAdapter(position);
		KGLog.d(logTag, "traceSearchFunctionOnTabChanged: " + title);
		if (title == null || adapter == null) {
			return;
		}
		String category = title.toString();
		int count = adapter.getItemCount();
		if (count > 0) {
			traceSearchResult(category, searchWord, count > 0 ? AutoTraceUtils.RESULT_HAS_DATA : AutoTraceUtils.RESULT_NO_DATA);
		}
	}

	/**
	 * Builds a slash-joined list of the module types on screen in the all tab and reports it
	 * together with tempInfo. Example: visible rows 0 to 2 holding songs, playlists and singers
	 * give "单曲/歌单/歌手". Each adapter item is read as a list whose first element gives the type. Any
	 * exception raised while reading rows is caught and logged, so tracing never breaks the
	 * screen.
	 */
	private void traceVisibleResults(String tempInfo) {
		OverallSearchResultAdapter adapter = (OverallSearchResultAdapter) tabAdapter.getViewHolder("all");
		RecyclerView.LayoutManager layoutManager = tabAdapter.getRecyclerView("all").getRefreshableView().getLayoutManager();
		if (layoutManager instanceof LinearLayoutManager) {
			try {
				// 获取可视第一个位置
				int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
				// 获取可视最后一个位置
				int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
				StringBuilder sb = new StringBuilder();
				for (int i = first; i <= last; i++) {
					Object o = ((List) adapter.getItem(i)).get(0);
					if (o instanceof Song) {
						sb.append("单曲/");
					} else if (o instanceof Playlist) {
						sb.append("歌单/");
					} else if (o instanceof Album) {
						sb.append("专辑/");
					} else if (o instanceof Singer) {
						sb.append("歌手/");
					} else if (o instanceof LongAudio) {
						sb.append("听书/");
					}
				}
				// Drops the trailing slash left by the last append.
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				traceSearchDetail(tempInfo, null, sb.toString());
			} catch (Exception e) {
				KGLog.w(logTag, "err: " + ExceptionsKt.stackTraceToString(e));
			}
		}
	}

	/**
	 * Maps page index to tab key in a fixed order, with long_audio and ktv appended only when
	 * enabled, so their indices shift. With both enabled long_audio is 6 and ktv is 7; with long
	 * audio off ktv becomes 6. Other code therefore finds pages by key, through getMediaType and
	 * getTypePosition, rather than by fixed index.
	 */
	private SparseArray<String> createTabKeys(boolean showKtv, boolean isShowLongAudio) {
		int index = 0;
		SparseArray<String> keys = new SparseArray<>();
		keys.put(index++, "all");
		keys.put(index++, "song");
		keys.put(index++, "album");
		keys.put(index++, "singer");
		keys.put(index++, "song_list");
		keys.put(index++, "mv");
		if (isShowLongAudio) {
			keys.put(index++, "long_audio");
		}
		if (showKtv) {
			keys.put(index++, "ktv");
		}
		return keys;
	}

	/**
	 * Returns every result tab to an empty, loadable state before new results are shown or after
	 * the home panel returns. It clears adapters and the view-model caches, hides status views
	 * with "Unable", re-enables load more and resets tag helpers to the first tag with the switch
	 * off. It does nothing before setupTabs has created tabAdapter.
	 */
	private void resetResults() {
		if (tabAdapter == null) {
			return;
		}
		OverallSearchResultAdapter allAdapter = (OverallSearchResultAdapter) tabAdapter.getViewHolder("all");
		tabAdapter.finishLoadMore("all", true);
		tabAdapter.showStatus("all", "Unable");
		tabAdapter.setHasMore("all", true);
		allAdapter.clearCaches();
		allAdapter.submitList(Collections.emptyList());

		// Song tab: the fragment's rows and the aggregate song cache are cleared together, so a
		// later tag switch cannot restore pages from the previous word.
		SongListFragment songListFragment = (SongListFragment) tabAdapter.getViewHolder("song");
		songListFragment.clearSongs();
		mViewModel.aggregateSongCache.clearAll();
		tabAdapter.finishLoadMore("song", true);
		tabAdapter.showStatus("song", "Unable");
		tabAdapter.setHasMore("song", true);
		SearchTagHelper songTagHelper = tabAdapter.getTagHelper("song");
		// Song tags collapse to the single "全部" tag until the first page of the new search
		// supplies aggregate tags through applyAggregateTabs.
		songTagHelper.updateTags(Arrays.asList("全部"));
		songTagHelper.setSelectedPosition(0);
		songTagHelper.setSwitchOpen(false);
		PlaylistAdapter songListAdapter = (PlaylistAdapter) tabAdapter.getViewHolder("song_list");
		songListAdapter.clear();
		mViewModel.playlistCache.clearAll();
		tabAdapter.finishLoadMore("song_list", true);
		tabAdapter.showStatus("song_list", "Unable");
		tabAdapter.setHasMore("song_list", true);
		SearchTagHelper songListTagHelper = tabAdapter.getTagHelper("song_list");
		songListTagHelper.setSelectedPosition(0);
		songListTagHelper.setSwitchOpen(false);
		SingerListAdapter singerAdapter = (SingerListAdapter) tabAdapter.getViewHolder("singer");
		singerAdapter.clearSingers();
		AlbumAdapter albumAdapter = (AlbumAdapter) tabAdapter.getViewHolder("album");
		albumAdapter.clear();
		mViewModel.albumCache.clearAll();
		tabAdapter.finishLoadMore("album", true);
		tabAdapter.showStatus("album", "Unable");
		tabAdapter.setHasMore("album", true);
		SearchTagHelper albumTagHelper = tabAdapter.getTagHelper("album");
		albumTagHelper.setSelectedPosition(0);
		albumTagHelper.setSwitchOpen(false);
		MvAdapter mvAdapter = (MvAdapter) tabAdapter.getViewHolder("mv");
		mvAdapter.clear();
		// The ktv and long_audio holders are null-checked because those tabs exist only when
		// isKtvAvailable and isLongAudioAvailable allowed them in createTabKeys.
		KtvAdapter ktvAdapter = (KtvAdapter) tabAdapter.getViewHolder("ktv");
		if (ktvAdapter != null) {
			ktvAdapter.clear();
		}
		AudiobookAdapter longAudioAdapter = (AudiobookAdapter) tabAdapter.getViewHolder("long_audio");
		if (longAudioAdapter != null) {
			longAudioAdapter.clear();
		}
	}

	/**
	 * Shows the album results for a tag and sort switch from the view-model cache under the key
	 * built by mViewModel.songKey. A fresh first page is requested only when the cache says that
	 * key needs a reload. Otherwise the cached items, load-more flag and status are restored:
	 * "NoNet" while that key is loading, "EmptyData" if it holds nothing, else "Unable".
	 */
	private void refreshAlbumSort(int tagPosition, boolean sortOn) {
		String label = mViewModel.songKey(tagPosition, sortOn);
		boolean needReload = mViewModel.albumCache.needsReload(label);
		AlbumAdapter albumAdapter = (AlbumAdapter) tabAdapter.getViewHolder("album");
		if (needReload) {
			albumAdapter.setItems(true, Collections.emptyList());
			tabAdapter.showStatus("album", "Unable");
			tabAdapter.setHasMore("album", true);
			// needReload is true on this path, so it is passed as the refresh flag and the request
			// starts over for the selected tag and sort.
			mViewModel.searchSongs(searchWord, tagPosition, sortOn, needReload);
			return;
		}
		albumAdapter.setItems(true, mViewModel.albumCache.getItems(label));
		boolean hasMore = mViewModel.albumCache.canLoadMore(label);
		String invalidStatus = "Unable";
		if (mViewModel.albumCache.isLoading(label)) {
			invalidStatus = "NoNet";
		} else if (mViewModel.albumCache.isEmpty(label)) {
			invalidStatus = "EmptyData";
		}
		tabAdapter.showStatus("album", invalidStatus);
		tabAdapter.setHasMore("album", hasMore);
	}

	@NonNull
	private GradientBorderDrawable createTagBackground() {
		GradientBorderDrawable background = new GradientBorderDrawable(SystemUtil.dip2px(getContext(), 1.0F),
				SystemUtil.dip2px(getContext(), 4.0F));
		background.setStrokeColors(new Integer[]{getContext().getResources().getColor(R.color.white_10alpha),
				getContext().getResources().getColor(R.color.transparent)});
		background.setSolidColors(new Integer[]{getContext().getResources().getColor(R.color.transparent),
				getContext().getResources().getColor(R.color.transparent)});
		return background;
	}

	/**
	 * Playlist counterpart of refreshAlbumSort, keyed by mViewModel.playlistKey. tagPosition
	 * arrives already 1-based (selected tag index + 1), which is also the sort type the playlist
	 * requests and results use.
	 */
	private void refreshPlaylistSort(int tagPosition, boolean sortOn) {
		String label = mViewModel.playlistKey(tagPosition, sortOn);
		boolean needReload = mViewModel.playlistCache.needsReload(label);
		PlaylistAdapter songListAdapter = (PlaylistAdapter) tabAdapter.getViewHolder("song_list");
		if (needReload) {
			songListAdapter.setItems(true, Collections.emptyList());
			tabAdapter.showStatus("song_list", "Unable");
			tabAdapter.setHasMore("song_list", true);
			// Starts the playlist request over for this tag and switch, because the cache key
			// still needs a load.
			mViewModel.searchPlaylists(searchWord, tagPosition, sortOn, needReload);
			return;
		}
		songListAdapter.setItems(true, mViewModel.playlistCache.getItems(label));
		boolean hasMore = mViewModel.playlistCache.canLoadMore(label);
		String invalidStatus = "Unable";
		if (mViewModel.playlistCache.isLoading(label)) {
			invalidStatus = "NoNet";
		} else if (mViewModel.playlistCache.isEmpty(label)) {
			invalidStatus = "EmptyData";
		}
		tabAdapter.showStatus("song_list", invalidStatus);
		tabAdapter.setHasMore("song_list", hasMore);
	}

	/**
	 * Resets the page currently showing, whatever its category, to no status view and a refreshing
	 * state. Every loading handler calls it, so a loading event for one category acts on whichever
	 * tab is current.
	 */
	private void setCurrentTabStatus() {
		if (tabAdapter != null) {
			int index = tabAdapter.getCurrentPage();
			tabAdapter.setInvalidType(index, "Unable");
			tabAdapter.setRefreshState(index, true);
		}
	}

	/**
	 * Single entry point for a new query. searchWord must be set before showSearchResult, because
	 * the switchToTab call inside it lets the page load with the new word. updatePlaySource runs
	 * first so the adapters already carry the new tracker path. allTimer is reset so the all tab's
	 * timing starts fresh, and the word is added to history last.
	 */
	private void startSearch(String word, boolean fromInput, String from) {
		searchSource = from;
		allTimer.reset();
		searchWord = word;
		updatePlaySource(from, word);
		showSearchResult(true);
		mViewModel.addHistory(word);
	}

	/**
	 * Increments the shared play-source id, stamps it on the tracker as the search id and gives
	 * each existing result adapter a tracker path of source/word/category. Example: source "手动输入"
	 * and word "abc" give the song fragment "手动输入/abc/单曲". Before the first search tabAdapter is
	 * null, so only the id changes.
	 */
	private void updatePlaySource(String from, String word) {
		incrementPlaySourceId();
		getPlaySourceTrackerEvent().setSearchId(String.valueOf(getPlaySourceId()));
		if (tabAdapter == null) {
			return;
		}

		SongListFragment songListFragment = (SongListFragment) tabAdapter.getViewHolder("song");
		if (songListFragment != null) {
			songListFragment.setPlaySourceTracker(getPlaySourceTrackerEvent().append(from + "/" + word + "/单曲"));
		}
		AlbumAdapter albumAdapter = (AlbumAdapter) tabAdapter.getViewHolder("album");
		if (albumAdapter != null) {
			albumAdapter.setTrackerEvent(getPlaySourceTrackerEvent().append(from + "/" + word + "/专辑"));
		}
		MvAdapter mvAdapter = (MvAdapter) tabAdapter.getViewHolder("mv");
		if (mvAdapter != null) {
			mvAdapter.setTrackerEvent(getPlaySourceTrackerEvent().append(from + "/" + word + "/MV"));
		}
		SingerListAdapter singerAdapter = (SingerListAdapter) tabAdapter.getViewHolder("singer");
		if (singerAdapter != null) {
			singerAdapter.setPlaySourceTrackerEvent(getPlaySourceTrackerEvent().append(from + "/" + word + "/歌手"));
		}
		PlaylistAdapter songListAdapter = (PlaylistAdapter) tabAdapter.getViewHolder("song_list");
		if (songListAdapter != null) {
			songListAdapter.setTrackerEvent(getPlaySourceTrackerEvent().append(from + "/" + word + "/歌单"));
		}
		AudiobookAdapter longAudioAdapter = (AudiobookAdapter) tabAdapter.getViewHolder("long_audio");
		if (longAudioAdapter != null) {
			longAudioAdapter.setTrackerEvent(getPlaySourceTrackerEvent().append(from + "/" + word + "/听书"));
		}
		OverallSearchResultAdapter allAdapter = (OverallSearchResultAdapter) tabAdapter.getViewHolder("all");
		if (allAdapter != null) {
			allAdapter.setTraceParams(getPlaySourceTrackerEvent().append(from + "/" + word + "/综合搜索"));
		}

		KtvAdapter ktvAdapter = (KtvAdapter) tabAdapter.getViewHolder("ktv");
		if (ktvAdapter != null) {
			ktvAdapter.setTrackerEvent(getPlaySourceTrackerEvent().append(from + "/" + word + "/K歌"));
		}
	}

	/**
	 * Makes sure a song-tag result LiveData and its status LiveData exist for the tag position and
	 * point at word. A new pair is stored in the view-model maps and observed at once. An existing
	 * pair only gets the new query word, so an observer is added only when an entry is first
	 * created.
	 */
	private void fetchTagSearch(String word, Integer tagPosition) {
		SearchQueryLiveData<Response<SearchSongList>> containerLiveData = getSongTagLiveData(tagPosition);

		if (containerLiveData == null) {
			containerLiveData = new SearchQueryLiveData<>(tagPosition, word);
			containerLiveData.getCacheKey();
			mViewModel.songPagerByTag.put(tagPosition, containerLiveData);
			observeSongTag(containerLiveData);
		} else {
			containerLiveData.setQueryWord(word);
		}

		SearchQueryViewModelData<RequestStatus> statusLiveData = getTagStatusLiveData(tagPosition);
		if (statusLiveData == null) {
			statusLiveData = new SearchQueryViewModelData<>(tagPosition, word);
			statusLiveData.getCacheKey();
			mViewModel.songEventPagerByTag.put(tagPosition, statusLiveData);
			observeTagStatus(statusLiveData);
		} else {
			statusLiveData.setQueryWord(word);
		}
	}

	@Nullable
	private SearchQueryLiveData<Response<SearchSongList>> getSongTagLiveData(Integer tagPosition) {
		return mViewModel.songPagerByTag.get(tagPosition);
	}

	@Nullable
	private SearchQueryViewModelData<RequestStatus> getTagStatusLiveData(Integer tagPosition) {
		return mViewModel.songEventPagerByTag.get(tagPosition);
	}

	private void observeSongTag(SearchQueryLiveData<Response<SearchSongList>> searchQueryLiveData) {
		// Bound to the view lifecycle, so the callback stops when the view is destroyed; the
		// LiveData itself stays in the view model.
		searchQueryLiveData.observe(getViewLifecycleOwner(),
				response -> handleSongTagResult(searchQueryLiveData, response));
	}

	private void observeTagStatus(SearchQueryViewModelData<RequestStatus> statusLiveData) {
		statusLiveData.observe(getViewLifecycleOwner(), requestStatus -> handleSongTagState(statusLiveData, requestStatus));
	}

	/**
	 * Loading hides both the hot panel and the retry button, completion shows the panel, and an
	 * error shows only the retry button. Any other state leaves the views as they are.
	 */
	private void handleHotSearchState(RequestStatus requestStatus) {
		if (requestStatus.state == RequestStatus.RequestState.LOADING) {
			binding.hotSearchRetry.setVisibility(View.GONE);
			binding.hotSearch.getRoot().setVisibility(View.GONE);
		} else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
			binding.hotSearchRetry.setVisibility(View.GONE);
			binding.hotSearch.getRoot().setVisibility(View.VISIBLE);
		} else if (requestStatus.state == RequestStatus.RequestState.ERROR) {    // 没有数据，可以刷新
			binding.hotSearch.getRoot().setVisibility(View.GONE);
			binding.hotSearchRetry.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the two hot keyword lists from the groups whose tabId equals 17 (first list) or 57
	 * (second list); groups with any other tabId and responses with no data or an empty list
	 * change nothing.
	 */
	private void handleHotSearchResult(Response longAudioSearchHotListResponse) {
		if (longAudioSearchHotListResponse.data != null) {
			LongAudioSearchHotList longAudioSearchHotList = (LongAudioSearchHotList) longAudioSearchHotListResponse.data;
			if (longAudioSearchHotList.list != null && longAudioSearchHotList.list.size() > 0) {
				int hotTabId = 17;
				int hotTabTag = 57;
				// Clicking a keyword hides the keyboard, opens the input panel, writes the keyword
				// into the box and starts a search with source "热门搜索".
				BaseQuickAdapter.OnItemClickListener<LongAudioKeyword> hotItemClickListener = new BaseQuickAdapter.OnItemClickListener<LongAudioKeyword>() {
					@Override
					public void onClick(@NonNull BaseQuickAdapter<LongAudioKeyword, ?> baseQuickAdapter,
							@NonNull View view, int position) {
						String text = baseQuickAdapter.getItem(position).keyword;
						toggleInput(false);
						toggleSearchPanel(true);
						binding.searchInput.setText(text);
						startSearch(text, true, "热门搜索");
						// Both adapters share this listener, so the entry-click label is chosen by
						// comparing the clicked adapter with hotTabAdapter.
						traceEntryClick(baseQuickAdapter == hotTabAdapter ? "热搜榜" : "听书榜");
					}
				};
				for (LongAudioSearchHot hot : longAudioSearchHotList.list) {
					if (hot.tabId == hotTabId) {
						if (binding != null) {
							binding.hotSearch.hotTitle.setText(hot.name);
							setHotIcon(binding.hotSearch.hotTitle);
							hotTabAdapter.setOnItemClickListener(hotItemClickListener);
							hotTabAdapter.submitList(hot.keyWordList);
						}
					} else if (hot.tabId == hotTabTag) {
						if (binding != null) {
							binding.hotSearch.audiobookTitle.setText(hot.name);
							setHotIcon(binding.hotSearch.audiobookTitle);
							hotTagAdapter.setOnItemClickListener(hotItemClickListener);
							hotTagAdapter.submitList(hot.keyWordList);
						}
					}
				}
			}
		}
	}

	/**
	 * Puts a 24dp hot icon at the right end of the title with 4dp padding. setBounds is needed
	 * because setCompoundDrawables draws using the drawable's own bounds.
	 */
	private void setHotIcon(TextView title) {
		int size = SystemUtils.dip2px(24.0F);
		int padding = SystemUtils.dip2px(4.0F);
		Drawable drawable = ContextCompat.getDrawable(getHostContext(), R.drawable.icon_hot_search);
		drawable.setBounds(0, 0, size, size);
		title.setCompoundDrawables(null, null, drawable, null);
		title.setCompoundDrawablePadding(padding);
	}

	/**
	 * 判断是否支持 KTV 功能
	 */
	private boolean isKtvAvailable() {
		// Decides whether the ktv tab is created and which search hint is shown.
		return CommonTools.getInstance().getChannelAbility().isKtvSupported();
	}

	/**
	 * 判断是否支持听书功能：
	 * 不是 35byd 平台
	 */
	private boolean isLongAudioAvailable() {
		// Also gates the long_audio tab, its empty text and the search hint.
		return !ChannelEnum.byd35.isHit();
	}

	/**
	 * Points the default ("全部") song pager and its status pager at the current searchWord. It runs
	 * before each default song result or status is handled and before each song load, so the
	 * default pager's cache key follows the latest word.
	 */
	private void resetSuggestions() {
		mViewModel.defaultSongPager.setQueryWord(searchWord);
		mViewModel.defaultSongEventPager.setQueryWord(searchWord);
	}

	/**
	 * Handles the all tab's mixed result, where each outer entry is a module list of one type. The
	 * MV module is dropped from display, but MVs still count when deciding whether the search is
	 * empty. tempInfo sums up module sizes for the log and for the delayed visible-modules trace;
	 * for example 3 songs and 2 singers give "单曲_3/歌手_2".
	 */
	private void handleComplexResult(Response complexList) {
		StringBuilder tempInfo = new StringBuilder();
		boolean emptyResult = true;
		if (complexList.data != null) {
			List outList = ((SearchComplexList) complexList.data).getSortedOuterList();

			// Removes only the first module whose first item is an Mv and then breaks; continuing
			// a for-each loop after remove would throw ConcurrentModificationException.
			for (List list : (List<List>) outList) {
				if (list.size() > 0 && list.get(0) instanceof Mv) {
					outList.remove(list);
					break;
				}
			}
			// Each remaining module is expected to hold at least one item, because get(0) is read
			// to find its type.
			for (List list : (List<List>) outList) {
				if (list.get(0) instanceof Song) {
					tempInfo.append("/单曲_" + list.size());
				} else if (list.get(0) instanceof Playlist) {
					tempInfo.append("/歌单_" + list.size());
				} else if (list.get(0) instanceof Album) {
					tempInfo.append("/专辑_" + list.size());
				} else if (list.get(0) instanceof Singer) {
					tempInfo.append("/歌手_" + list.size());
				} else if (list.get(0) instanceof LongAudio) {
					tempInfo.append("/听书_" + list.size());
				}
			}
			if (tempInfo.length() > 0) {
				// Drops the leading slash from the first append.
				tempInfo.deleteCharAt(0);
			}
			// The search counts as empty only when no displayable module remains and there are no
			// MVs either; this flag drives both the result trace and the APM status.
			emptyResult = outList.isEmpty() && CollectionUtils.isEmpty(((SearchComplexList) complexList.data).mvs);
			KGLog.i(logTag, "complexList bizInfo:" + tempInfo + " mvSize:" + (((SearchComplexList) complexList.data).mvs != null ? ((SearchComplexList) complexList.data).mvs.size() : 0));

			if (outList.size() > 0) {
				OverallSearchResultAdapter adapter = (OverallSearchResultAdapter) tabAdapter.getViewHolder("all");

				adapter.setKeyword(searchWord);
				// Cursor 1 marks a first-page response. If the adapter already has rows and this
				// response is for another cursor, its modules are appended; otherwise caches are
				// cleared and the list is replaced, so a new search never mixes with old rows.
				int currentCursor = 1;
				if (adapter.getItemCount() > 0
						&& ((SearchComplexList) complexList.getData()).getRequestCursor() != currentCursor) {
					adapter.addAll(outList);
				} else {
					adapter.clearCaches();
					adapter.submitList(outList);
				}
				tabAdapter.showStatus("all", "Unable");
				tabAdapter.finishLoadMore("all", false);
			} else {
				tabAdapter.showStatus("all", "EmptyData");
				tabAdapter.finishLoadMore("all", false);
			}

		} else {
			KGLog.i(logTag, "complexList data is null");
			tabAdapter.showStatus("all", "EmptyData");
			tabAdapter.finishLoadMore("all", false);
		}
		String reportRStatus = emptyResult ? AutoTraceUtils.RESULT_NO_DATA : AutoTraceUtils.RESULT_HAS_DATA;
		traceSearchResult(AutoTraceUtils.SEARCH_TYPE_ALL, searchWord, reportRStatus);

		allTimer.stop();
		// Chooses "5" for an empty result and "6" otherwise, the same codes the other category
		// handlers report.
		String reportStatus = emptyResult ? "5" : "6";
		ApmStatistics.report(41011, allTimer.getStartTime(),
				allTimer.getMarkTime("http_end") - allTimer.getMarkTime("http_start"), reportStatus, inputText);
		// Delayed 100 ms so the visible positions are read after the new rows have had time to lay
		// out; onDestroy removes this callback if the fragment goes away first.
		uiHandler.postDelayed(() -> traceVisibleResults(tempInfo.toString()), 100L);
	}

	/**
	 * Handles a page for the default "全部" song tag. The page goes into aggregateSongCache under
	 * the default pager's key, and page 1 also rebuilds the aggregate tags. The song list and
	 * status change only while tag 0 is selected, but tracing and the APM report always run.
	 */
	private void handleSongResult(Response songListResponse) {
		resetSuggestions();
		String label = mViewModel.defaultSongPager.getCacheKey();
		AggregateSongCache songListCache = mViewModel.aggregateSongCache;
		// A failed response for a key that still needs a reload is marked with markLoadRequired,
		// so a later tag switch or load asks for it again instead of trusting the cache.
		if (songListCache.needsReload(label) && songListResponse != null && !songListResponse.isSuccess()) {
			songListCache.markLoadRequired(label);
		}
		SearchTagHelper songTagHelper = tabAdapter.getTagHelper("song");
		boolean isCurrentTab = songTagHelper.getSelectedPosition() == 0;

		SongListFragment songListFragment = (SongListFragment) tabAdapter.getViewHolder("song");
		String reportStatus = "5";
		if (songListResponse.data != null) {
			List<Song> songList = ((SearchSongList) songListResponse.data).list;
			// Page 1 is the first page; the flag goes to putPage and decides whether the song
			// fragment replaces or extends its rows.
			boolean firstPage = ((SearchSongList) songListResponse.data).getPage() == 1;
			songListCache.putPage(label, songList, ((SearchSongList) songListResponse.data).page, ((SearchSongList) songListResponse.data).total, firstPage);
			if (firstPage) {
				// Only the first page carries the aggregate tags that are shown; later pages keep
				// the tags already built.
				applyAggregateTabs(songListResponse, songListCache, songTagHelper);
			}

			if (songList != null && songList.size() > 0) {
				if (isCurrentTab) {
					songListFragment.setSongs(firstPage, songList);
					ResourceInfo info = LongAudioConverter.createResourceInfo(searchWord);
					lastSearchPageInfo = new SongListInfo(info);
					lastSearchPageInfo.page = ((SearchSongList) songListResponse.data).page;
					// pageSize is fixed at 30 in the paging info handed to the song fragment.
					lastSearchPageInfo.pageSize = 30;
					lastSearchPageInfo.total = ((SearchSongList) songListResponse.data).total;
					songListFragment.setResourceInfo(lastSearchPageInfo);
					tabAdapter.showStatus("song", "Unable");
					tabAdapter.finishLoadMore("song", songListCache.canLoadMore(label));
					// If the player is already playing the list for this same word and is on an
					// earlier page, the new songs are posted on EventBus as an
					// AppendPlayQueueEvent so the play queue grows with them.
					SongListInfo currentSongList = PlaybackResourceController.getInstance().curPlayResource;
					if (currentSongList != null && currentSongList.resourceId != null &&
							currentSongList.resourceId.equals(searchWord) && currentSongList.page < ((SearchSongList) songListResponse.data).page) {
						// 在播放单曲搜索列表，需要补充歌曲信息
						EventBus.getDefault().post(new AppendPlayQueueEvent(((SearchSongList) songListResponse.data).getList(), ((SearchSongList) songListResponse.data).page,
								((SearchSongList) songListResponse.data).total));
					}
				}
				traceSearchResult(AutoTraceUtils.SEARCH_TYPE_SONG, searchWord, AutoTraceUtils.RESULT_HAS_DATA);
			} else if (firstPage) {
				if (isCurrentTab) {
					tabAdapter.showStatus("song", "EmptyData");
				}
				traceSearchResult(AutoTraceUtils.SEARCH_TYPE_SONG, searchWord, AutoTraceUtils.RESULT_NO_DATA);
			}
			// One-shot request to start playback once songs arrive; it is cleared below whatever
			// the outcome.
			if (shouldScrollSong) {
				songListFragment.playList();
			}
			reportStatus = "6";
		} else {
			traceSearchResult(AutoTraceUtils.SEARCH_TYPE_SONG, searchWord, AutoTraceUtils.RESULT_NO_DATA);
			if (isCurrentTab && songListCache.isEmpty(label)) {
				tabAdapter.showStatus("song", "EmptyData");
				tabAdapter.finishLoadMore("song", false);
			}
		}
		// Exposure trace for page 1 only, with module "单曲_n" where n is that page's song count,
		// tagged with the selected tag's name.
		if (songListResponse.data != null && ((SearchSongList) songListResponse.data).getPage() == 1) {
			traceSearchWithTag("单曲" + "_" + CollectionUtils.size(((SearchSongList) songListResponse.data).list), songTagHelper.getSelectedTag());
		}
		shouldScrollSong = false;
		songTimer.stop();
		ApmStatistics.report(111519, songTimer.getStartTime(),
				songTimer.getMarkTime("http_end") - songTimer.getMarkTime("http_start"), reportStatus, searchWord);
	}

	/**
	 * Returns the data of the first SecAggres group only, or a new empty list when there is none.
	 * When the data is non-empty the response's own list is returned, so the caller's insert at
	 * index 0 changes that list.
	 */
	private List<AggresData> extractAggregates(List<SecAggres> secAggresList) {
		if (secAggresList == null || secAggresList.isEmpty()) {
			return new ArrayList<>();
		}
		List<AggresData> tempSecAggresData = secAggresList.get(0).getData();
		return tempSecAggresData == null || tempSecAggresData.size() <= 0 ? new ArrayList<>() : tempSecAggresData;
	}

	/**
	 * Builds tag labels and query words that run side by side: index 0 is "全部" with the raw
	 * searchWord, followed by each aggregate's showing text and rewrite query. Example: aggregates
	 * A and B give labels [全部, A, B] and queries [searchWord, A's query, B's query]. The same "全部"
	 * entry goes to index 0 of aggregates, so aggregates.get(tagPosition) in the load listener
	 * lines up with the tag the user picked.
	 */
	private void applyAggregateTabs(Response<SearchSongList> songListResponse, AggregateSongCache songListCache, SearchTagHelper tagHelper) {
		List<AggresData> aggregateList = extractAggregates(songListResponse.data.secAggresList);
		ArrayList<String> labels = new ArrayList<>(songListCache.aggregates.size() + 1);
		labels.add("全部");
		ArrayList<String> queries = new ArrayList<>(songListCache.aggregates.size() + 1);
		queries.add(searchWord);
		for (AggresData aggres : aggregateList) {
			labels.add(aggres.getShowing());
			queries.add(aggres.getRewriteQuery());
		}
		AggresData first = new AggresData();
		first.setShowing("全部");
		first.setRewriteQuery(searchWord);
		// label和key位置不能搞反
		aggregateList.add(0, first);
		songListCache.aggregates = aggregateList;
		tagHelper.updateTags(labels);
		tagHelper.setSecondaryTabs(queries);
		// The tag row is made visible and reset to "全部", because page 1 of a new search is always
		// shown under tag 0.
		tagHelper.getBinding().tagList.setVisibility(View.VISIBLE);
		tagHelper.setSelectedPosition(0);
	}

	/**
	 * Status of the default song pager. Loading shows the progress dialog only when tag 0 is
	 * selected and the list is empty, so loading more pages shows no dialog. On error, a selected
	 * tag whose key still needs a reload gets the "NoNet" page; otherwise only a toast appears.
	 */
	private void handleSongState(RequestStatus requestStatus) {
		resetSuggestions();
		songTimer.mark("http_end");
		int position = 0;   // "全部"
		boolean isCurrentTab = tabAdapter.getTagHelper("song").getSelectedPosition() == position;
		if (requestStatus.state == RequestStatus.RequestState.LOADING) {
			SongListFragment songListFragment = (SongListFragment) tabAdapter.getViewHolder("song");
			if (isCurrentTab && (songListFragment.getItemCount() == 0)) {
				setCurrentTabStatus();
				showProgressDialog();
			}
		} else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
			if (isCurrentTab) {
				dismissProgressDialog();
			}
		} else if (requestStatus.state == RequestStatus.RequestState.ERROR) {
			if (isCurrentTab) {
				dismissProgressDialog();
			}
			String label = mViewModel.defaultSongPager.getCacheKey();
			if (isCurrentTab && mViewModel.aggregateSongCache.needsReload(label)) {
				mViewModel.aggregateSongCache.markLoadRequired(label);
				tabAdapter.showStatus("song", "NoNet");
			} else {
				ToastUtil.makeText(getContext(), -1, getString(R.string.network_not_available), 0).show();
			}
			traceSearchResult(AutoTraceUtils.SEARCH_TYPE_SONG, searchWord, AutoTraceUtils.RESULT_NET_ERROR);
			// An error also cancels a pending playList request and closes the song timing with a
			// failure report that carries the error code and message.
			shouldScrollSong = false;
			songTimer.stop();
			ApmStatistics.reportFailure(111519, songTimer.getStartTime(),
					songTimer.getMarkTime("http_end") - songTimer.getMarkTime("http_start"), false, "8", searchWord, requestStatus.errorCode, requestStatus.errorMsg);
		}
	}

	/**
	 * Same flow as handleSongResult for a non-default aggregate tag. The key comes from the tag's
	 * own LiveData, and isCurrentTab compares the selected tag with the LiveData's search type,
	 * which is the tag position it was created for. No tags are rebuilt and shouldScrollSong is
	 * not touched here.
	 */
	private void handleSongTagResult(SearchQueryLiveData<Response<SearchSongList>> statusAndQuery, Response songListResponse) {
		String label = statusAndQuery.getCacheKey();
		PagedResultStore songListCache = mViewModel.aggregateSongCache;
		if (songListCache.needsReload(label) && songListResponse != null && !songListResponse.isSuccess()) {
			songListCache.markLoadRequired(label);
		}
		SearchTagHelper songTagHelper = tabAdapter.getTagHelper("song");
		boolean isCurrentTab = songTagHelper.getSelectedPosition() == statusAndQuery.getSearchType();

		SongListFragment songListFragment = (SongListFragment) tabAdapter.getViewHolder("song");
		String reportStatus = "5";
		if (songListResponse.data != null) {
			List<Song> songList = ((SearchSongList) songListResponse.data).list;
			boolean firstPage = ((SearchSongList) songListResponse.data).getPage() == 1;
			songListCache.putPage(label, songList, ((SearchSongList) songListResponse.data).page, ((SearchSongList) songListResponse.data).total, firstPage);

			if (songList != null && songList.size() > 0) {
				if (isCurrentTab) {
					songListFragment.setSongs(firstPage, songList);
					// Paging info uses the tag's rewritten query word rather than searchWord, so
					// the playing-list check below compares against that rewritten word.
					ResourceInfo info = LongAudioConverter.createResourceInfo(statusAndQuery.getQueryWord());
					lastSearchPageInfo = new SongListInfo(info);
					lastSearchPageInfo.page = ((SearchSongList) songListResponse.data).page;
					lastSearchPageInfo.pageSize = 30;
					lastSearchPageInfo.total = ((SearchSongList) songListResponse.data).total;
					songListFragment.setResourceInfo(lastSearchPageInfo);
					tabAdapter.showStatus("song", "Unable");
					tabAdapter.finishLoadMore("song", songListCache.canLoadMore(label));
					SongListInfo currentSongList = PlaybackResourceController.getInstance().curPlayResource;
					if (currentSongList != null && currentSongList.resourceId != null &&
							currentSongList.resourceId.equals(statusAndQuery.getQueryWord()) && currentSongList.page < ((SearchSongList) songListResponse.data).page) {
						// 在播放单曲搜索列表，需要补充歌曲信息
						EventBus.getDefault().post(new AppendPlayQueueEvent(((SearchSongList) songListResponse.data).getList(), ((SearchSongList) songListResponse.data).page,
								((SearchSongList) songListResponse.data).total));
					}
				}
			} else if (firstPage) {
				if (isCurrentTab) {
					tabAdapter.showStatus("song", "EmptyData");
				}
				traceSearchResult(AutoTraceUtils.SEARCH_TYPE_SONG, searchWord, AutoTraceUtils.RESULT_NO_DATA);
			}
			// The has-data trace is sent for every non-empty page, also when another tag is
			// selected at the time.
			if (songList != null && songList.size() > 0) {
				traceSearchResult(AutoTraceUtils.SEARCH_TYPE_SONG, searchWord, AutoTraceUtils.RESULT_HAS_DATA);
			}
			reportStatus = "6";
		} else {
			traceSearchResult(AutoTraceUtils.SEARCH_TYPE_SONG, searchWord, AutoTraceUtils.RESULT_NO_DATA);
			if (isCurrentTab && songListCache.isEmpty(label)) {
				tabAdapter.showStatus("song", "EmptyData");
				tabAdapter.finishLoadMore("song", false);
			}
		}
		if (songListResponse.data != null && ((SearchSongList) songListResponse.data).getPage() == 1) {
			traceSearchWithTag("单曲" + "_" + CollectionUtils.size(((SearchSongList) songListResponse.data).list), songTagHelper.getSelectedTag());
		}

		songTimer.stop();
		ApmStatistics.report(111519, songTimer.getStartTime(),
				songTimer.getMarkTime("http_end") - songTimer.getMarkTime("http_start"), reportStatus, searchWord);
	}

	/**
	 * Status counterpart of handleSongTagState for aggregate tags; unlike handleSongState it shows
	 * no toast on error and does not reset the default pager's word.
	 */
	private void handleSongTagState(SearchQueryViewModelData<RequestStatus> statusAndQuery, RequestStatus requestStatus) {
		songTimer.mark("http_end");
		boolean isCurrentTab = tabAdapter.getTagHelper("song").getSelectedPosition() == statusAndQuery.getSearchType();
		if (requestStatus.state == RequestStatus.RequestState.LOADING) {
			SongListFragment songListFragment = (SongListFragment) tabAdapter.getViewHolder("song");
			if (isCurrentTab && (songListFragment.getItemCount() == 0)) {
				setCurrentTabStatus();
				showProgressDialog();
			}
		} else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
			if (isCurrentTab) {
				dismissProgressDialog();
			}
		} else if (requestStatus.state == RequestStatus.RequestState.ERROR) {
			if (isCurrentTab) {
				dismissProgressDialog();
			}
			String label = statusAndQuery.getCacheKey();
			// "NoNet" is shown only for the selected tag whose key has not loaded yet; errors for
			// another tag or for a later page only close the timing.
			if (isCurrentTab && mViewModel.aggregateSongCache.needsReload(label)) {
				mViewModel.aggregateSongCache.markLoadRequired(label);
				tabAdapter.showStatus("song", "NoNet");
			}
			traceSearchResult(AutoTraceUtils.SEARCH_TYPE_SONG, searchWord, AutoTraceUtils.RESULT_NET_ERROR);
			songTimer.stop();
			ApmStatistics.reportFailure(111519, songTimer.getStartTime(),
					songTimer.getMarkTime("http_end") - songTimer.getMarkTime("http_start"), false, "8", searchWord, requestStatus.errorCode, requestStatus.errorMsg);
		}
	}

	/**
	 * Loading shows the dialog only while the all list is empty, and an error shows "NoNet" only
	 * then, so rows already on screen stay visible after a failed load more.
	 */
	private void handleAllState(RequestStatus requestStatus) {
		allTimer.mark("http_end");
		if (requestStatus.state == RequestStatus.RequestState.LOADING) {
			OverallSearchResultAdapter allAdapter = (OverallSearchResultAdapter) tabAdapter.getViewHolder("all");
			if (allAdapter.getItemCount() == 0) {
				setCurrentTabStatus();
				showProgressDialog();
			}
		} else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
			dismissProgressDialog();
		} else if (requestStatus.state == RequestStatus.RequestState.ERROR) {
			dismissProgressDialog();
			traceSearchResult(AutoTraceUtils.SEARCH_TYPE_ALL, searchWord, AutoTraceUtils.RESULT_NET_ERROR);
			OverallSearchResultAdapter allAdapter = (OverallSearchResultAdapter) tabAdapter.getViewHolder("all");
			if (allAdapter.getItemCount() == 0) {
				tabAdapter.showStatus("all", "NoNet");
			}
			allTimer.stop();
			ApmStatistics.reportFailure(41011, allTimer.getStartTime(),
					allTimer.getMarkTime("http_end") - allTimer.getMarkTime("http_start"), false, "8", searchWord, requestStatus.errorCode, requestStatus.errorMsg);
		}
	}

	/**
	 * Called for one keyed album LiveData. Its key picks the cache entry, and its sort type is
	 * compared directly with the selected tag index, since album tags are 0-based unlike playlist
	 * tags. Pages are cached whether or not their tag is selected; the adapter shows them only
	 * when it is.
	 */
	private void handleAlbumResult(KeyedSearchLiveData statusAndQuery, Response albumListResponse) {
		String label = statusAndQuery.getKey();
		PagedResultStore<Album> albumListCache = mViewModel.albumCache;
		if (albumListCache.needsReload(label) && albumListResponse != null && !albumListResponse.isSuccess()) {
			albumListCache.markLoadRequired(label);
		}
		SearchTagHelper tagHelper = tabAdapter.getTagHelper("album");
		boolean isCurrentTab = tagHelper.getSelectedPosition() == statusAndQuery.getSortType();
		String reportStatus = "5";
		if (albumListResponse.data != null) {
			List<Album> albums = ((AlbumList) albumListResponse.data).getList();
			AlbumAdapter albumAdapter = (AlbumAdapter) tabAdapter.getViewHolder("album");
			boolean firstPage = ((AlbumList) albumListResponse.data).getPage() == 1;
			albumListCache.putPage(label, albums, ((AlbumList) albumListResponse.data).page, ((AlbumList) albumListResponse.data).total, firstPage);

			if (albums != null && albums.size() > 0) {
				if (isCurrentTab) {
					albumAdapter.setItems(firstPage, albums);
					tabAdapter.showStatus("album", "Unable");
					// Load more is left on after any non-empty page; the load listener then asks
					// albumCache.canLoadMore before requesting again.
					tabAdapter.finishLoadMore("album", true);
				}
				traceSearchResult(AutoTraceUtils.SEARCH_TYPE_ALBUM, searchWord, AutoTraceUtils.RESULT_HAS_DATA);
				reportStatus = "6";
			} else {
				// An empty later page after earlier pages stays silent; only an empty cache counts
				// as no result.
				if (CollectionUtils.isEmpty(albumListCache.getItems(label))) {
					traceSearchResult(AutoTraceUtils.SEARCH_TYPE_ALBUM, searchWord, AutoTraceUtils.RESULT_NO_DATA);
					if (isCurrentTab) {
						tabAdapter.showStatus("album", "EmptyData");
					}
				}
			}
		} else {
			traceSearchResult(AutoTraceUtils.SEARCH_TYPE_ALBUM, searchWord, AutoTraceUtils.RESULT_NO_DATA);
			if (isCurrentTab) {
				tabAdapter.showStatus("album", "EmptyData");
				tabAdapter.finishLoadMore("album", false);
			}
		}

		albumTimer.stop();
		ApmStatistics.report(111522, albumTimer.getStartTime(),
				albumTimer.getMarkTime("http_end") - albumTimer.getMarkTime("http_start"), reportStatus, searchWord);

		if (albumListResponse.data != null && ((AlbumList) albumListResponse.data).getPage() == 1) {
			traceSearchWithTag("专辑" + "_" + CollectionUtils.size(((AlbumList) albumListResponse.data).list), tagHelper.getSelectedTag());
		}
	}

	/**
	 * Loading shows the dialog only if that key's cache is empty. An error shows "NoNet" only when
	 * the cache is empty and this key's sort type is the selected tag; otherwise it just dismisses
	 * the dialog, traces and reports.
	 */
	private void handleAlbumState(KeyedSearchState state, RequestStatus requestState) {
		PagedResultStore<Album> albumListCache = mViewModel.albumCache;
		albumTimer.mark("http_end");
		if (requestState.state == RequestStatus.RequestState.LOADING) {
			if (CollectionUtils.isEmpty(albumListCache.getItems(state.getKey()))) {
				setCurrentTabStatus();
				showProgressDialog();
			}
		} else if (requestState.state == RequestStatus.RequestState.COMPLETED) {
			dismissProgressDialog();
		} else if (requestState.state == RequestStatus.RequestState.ERROR) {
			dismissProgressDialog();
			traceSearchResult(AutoTraceUtils.SEARCH_TYPE_ALBUM, searchWord, AutoTraceUtils.RESULT_NET_ERROR);
			AlbumAdapter albumAdapter = (AlbumAdapter) tabAdapter.getViewHolder("album");
			SearchTagHelper tagHelper = tabAdapter.getTagHelper("album");
			if (CollectionUtils.isEmpty(albumListCache.getItems(state.getKey())) && tagHelper.getSelectedPosition() == state.getSortType()) {
				tabAdapter.showStatus("album", "NoNet");
			}
			albumTimer.stop();
			ApmStatistics.reportFailure(111522, albumTimer.getStartTime(),
					albumTimer.getMarkTime("http_end") - albumTimer.getMarkTime("http_start"), false, "8", searchWord, requestState.errorCode, requestState.errorMsg);
		}
	}

	/**
	 * firstPage is true for a page-1 response, or for a failed response while the adapter is
	 * empty, so a failure on an empty tab ends in the empty view. Without data, total is
	 * Integer.MAX_VALUE, so a failed later page keeps load more on. Example: total 25 with 20
	 * items shown leaves load more on, and 25 of 25 turns it off.
	 */
	private void handleMvResult(Response mvListResponse) {
		MvAdapter mvAdapter = (MvAdapter) tabAdapter.getViewHolder("mv");
		boolean firstPage = mvListResponse.data != null && ((MvList) mvListResponse.data).getPage() == 1
				|| !mvListResponse.isSuccess() && mvAdapter.getItemCount() == 0;
		int total = mvListResponse.data != null ? ((MvList) mvListResponse.data).getTotal() : Integer.MAX_VALUE;
		List<Mv> mvs = mvListResponse.data != null && ((MvList) mvListResponse.data).getList() != null ? ((MvList) mvListResponse.data).getList() : Collections.emptyList();
		mvAdapter.setItems(firstPage, mvs);
		if (firstPage && mvAdapter.getItemCount() == 0) {
			tabAdapter.showStatus("mv", "EmptyData");
			tabAdapter.finishLoadMore("mv", false);
		} else if (mvAdapter.getItemCount() < total) {
			tabAdapter.showStatus("mv", "Unable");
			tabAdapter.finishLoadMore("mv", true);
		} else {
			tabAdapter.showStatus("mv", "Unable");
			tabAdapter.finishLoadMore("mv", false);
		}

		if (mvListResponse.data != null && ((MvList) mvListResponse.data).getPage() == 1) {
			traceSearchEvent("MV" + "_" + CollectionUtils.size(((MvList) mvListResponse.data).list));
		}
		// The result trace is sent only for successful responses; failures are traced by
		// handleMvState.
		if (mvListResponse.isSuccess()) {
			traceSearchResult(AutoTraceUtils.SEARCH_TYPE_MV, searchWord, mvs.isEmpty() ? AutoTraceUtils.RESULT_NO_DATA : AutoTraceUtils.RESULT_HAS_DATA);
		}
	}

	/**
	 * MV status: the dialog shows only for an empty list, and "NoNet" replaces the list only when
	 * nothing is shown. MV requests have no APM timer.
	 */
	private void handleMvState(RequestStatus requestState) {
		if (requestState.state == RequestStatus.RequestState.LOADING) {
			MvAdapter mvAdapter = (MvAdapter) tabAdapter.getViewHolder("mv");
			if (mvAdapter.getItemCount() == 0) {
				setCurrentTabStatus();
				showProgressDialog();
			}
		} else if (requestState.state == RequestStatus.RequestState.COMPLETED) {
			dismissProgressDialog();
		} else if (requestState.state == RequestStatus.RequestState.ERROR) {
			dismissProgressDialog();
			traceSearchResult(AutoTraceUtils.SEARCH_TYPE_MV, searchWord, AutoTraceUtils.RESULT_NET_ERROR);
			MvAdapter mvAdapter = (MvAdapter) tabAdapter.getViewHolder("mv");
			if (mvAdapter.getItemCount() == 0) {
				tabAdapter.showStatus("mv", "NoNet");
			}
		}
	}

	/**
	 * A non-empty list replaces the rows on page 1 and appends otherwise, leaving load more on. An
	 * empty list only switches the status to "EmptyData", and a missing response or missing data
	 * also stops load more.
	 */
	private void handleKtvResult(Response accompanimentListResponse) {
		if (accompanimentListResponse != null && accompanimentListResponse.data != null) {
			List<Accompaniment> accompanimentList = ((AccompanimentList) accompanimentListResponse.data).list;
			KtvAdapter tempAdapter = (KtvAdapter) tabAdapter.getViewHolder("ktv");
			if (accompanimentList != null && !accompanimentList.isEmpty()) {
				tempAdapter.setItems(((AccompanimentList) accompanimentListResponse.data).getPage() == 1, accompanimentList);
				tabAdapter.showStatus("ktv", "Unable");
				tabAdapter.finishLoadMore("ktv", true);
				traceSearchResult(AutoTraceUtils.SEARCH_TYPE_KTV, searchWord, AutoTraceUtils.RESULT_HAS_DATA);
			} else {
				tabAdapter.showStatus("ktv", "EmptyData");
				traceSearchResult(AutoTraceUtils.SEARCH_TYPE_KTV, searchWord, AutoTraceUtils.RESULT_NO_DATA);
			}
		} else {
			traceSearchResult(AutoTraceUtils.SEARCH_TYPE_KTV, searchWord, AutoTraceUtils.RESULT_NO_DATA);
			tabAdapter.showStatus("ktv", "EmptyData");
			tabAdapter.finishLoadMore("ktv", false);
		}
		if (accompanimentListResponse != null && accompanimentListResponse.data != null && ((AccompanimentList) accompanimentListResponse.data).getPage() == 1) {
			traceSearchEvent("K歌" + "_" + CollectionUtils.size(((AccompanimentList) accompanimentListResponse.data).list));
		}
	}

	/**
	 * Every ktv error shows a network toast; "NoNet" replaces the list only when it is empty.
	 */
	private void handleKtvState(RequestStatus requestState) {
		if (requestState.state == RequestStatus.RequestState.LOADING) {
			KtvAdapter accompanimentAdapter = (KtvAdapter) tabAdapter.getViewHolder("ktv");
			if (accompanimentAdapter.getItemCount() == 0) {
				setCurrentTabStatus();
				showProgressDialog();
			}
		} else if (requestState.state == RequestStatus.RequestState.COMPLETED) {
			dismissProgressDialog();
		} else if (requestState.state == RequestStatus.RequestState.ERROR) {
			dismissProgressDialog();
			ToastUtil.makeText(getContext(), -1, getString(R.string.network_not_available), 0).show();
			KtvAdapter accompanimentAdapter = (KtvAdapter) tabAdapter.getViewHolder("ktv");
			if (accompanimentAdapter.getItemCount() == 0) {
				tabAdapter.showStatus("ktv", "NoNet");
			}
		}
	}

	/**
	 * Load more continues while fewer singers are shown than the response's total, for example 20
	 * of 45 gives true. An empty page leaves existing rows and status alone; only an empty adapter
	 * gets the empty view.
	 */
	private void handleSingerResult(Response singerListResponse) {
		String reportStatus = "5";
		if (singerListResponse.data != null) {
			List<Singer> singers = ((SingerList) singerListResponse.data).getList();
			SingerListAdapter singerAdapter = (SingerListAdapter) tabAdapter.getViewHolder("singer");
			if (singers != null && singers.size() > 0) {
				singerAdapter.updateSingers(((SingerList) singerListResponse.data).getPage() == 1, singers);
				tabAdapter.showStatus("singer", "Unable");
				tabAdapter.finishLoadMore("singer", singerAdapter.getItemCount() < ((SingerList) singerListResponse.data).getTotal());
				traceSearchResult(AutoTraceUtils.SEARCH_TYPE_SINGER, searchWord, AutoTraceUtils.RESULT_HAS_DATA);
				reportStatus = "6";
			} else if (singerAdapter.getItemCount() == 0) {
				traceSearchResult(AutoTraceUtils.SEARCH_TYPE_SINGER, searchWord, AutoTraceUtils.RESULT_NO_DATA);
				tabAdapter.showStatus("singer", "EmptyData");
				tabAdapter.finishLoadMore("singer", false);
			}
		} else {
			traceSearchResult(AutoTraceUtils.SEARCH_TYPE_SINGER, searchWord, AutoTraceUtils.RESULT_NO_DATA);
			tabAdapter.showStatus("singer", "EmptyData");
			tabAdapter.finishLoadMore("singer", false);
		}

		singerTimer.stop();
		ApmStatistics.report(111521, singerTimer.getStartTime(),
				singerTimer.getMarkTime("http_end") - singerTimer.getMarkTime("http_start"), reportStatus, searchWord);

		if (singerListResponse.data != null && ((SingerList) singerListResponse.data).getPage() == 1) {
			traceSearchEvent("歌手" + "_" + CollectionUtils.size(((SingerList) singerListResponse.data).list));
		}
	}

	/**
	 * Singer status: every error shows a toast and closes the singer timing with a failure report;
	 * "NoNet" replaces the list only when it is empty.
	 */
	private void handleSingerState(RequestStatus requestState) {
		singerTimer.mark("http_end");
		if (requestState.state == RequestStatus.RequestState.LOADING) {
			SingerListAdapter singerAdapter = (SingerListAdapter) tabAdapter.getViewHolder("singer");
			if (singerAdapter.getItemCount() == 0) {
				setCurrentTabStatus();
				showProgressDialog();
			}
		} else if (requestState.state == RequestStatus.RequestState.COMPLETED) {
			dismissProgressDialog();
		} else if (requestState.state == RequestStatus.RequestState.ERROR) {
			dismissProgressDialog();
			ToastUtil.makeText(getContext(), -1, getString(R.string.network_not_available), 0).show();
			traceSearchResult(AutoTraceUtils.SEARCH_TYPE_SINGER, searchWord, AutoTraceUtils.RESULT_NET_ERROR);
			SingerListAdapter singerAdapter = (SingerListAdapter) tabAdapter.getViewHolder("singer");
			if (singerAdapter.getItemCount() == 0) {
				tabAdapter.showStatus("singer", "NoNet");
			}
			singerTimer.stop();
			ApmStatistics.reportFailure(111521, singerTimer.getStartTime(),
					singerTimer.getMarkTime("http_end") - singerTimer.getMarkTime("http_start"), false, "8", searchWord, requestState.errorCode, requestState.errorMsg);
		}
	}

	/**
	 * Playlist sort types are 1-based: tag index 0 matches sort type 1, hence the - 1 when
	 * deciding whether this LiveData belongs to the selected tag. Pages are cached under the
	 * LiveData's key even when another tag is showing.
	 */
	private void handlePlaylistResult(KeyedSearchLiveData statusAndQuery, Response playlistListResponse) {
		String label = statusAndQuery.getKey();
		PagedResultStore<Playlist> playlistListCache = mViewModel.playlistCache;
		if (playlistListCache.needsReload(label) && playlistListResponse != null && !playlistListResponse.isSuccess()) {
			playlistListCache.markLoadRequired(label);
		}
		SearchTagHelper tagHelper = tabAdapter.getTagHelper("song_list");
		boolean isCurrentTab = tagHelper.getSelectedPosition() == statusAndQuery.getSortType() - 1;
		String reportStatus = "5";
		if (playlistListResponse.data != null) {
			PlaylistAdapter playlistAdapter = (PlaylistAdapter) tabAdapter.getViewHolder("song_list");
			List<Playlist> playlists = ((PlaylistList) playlistListResponse.data).getList();
			boolean firstPage = ((PlaylistList) playlistListResponse.data).getPage() == 1;
			playlistListCache.putPage(label, playlists, ((PlaylistList) playlistListResponse.data).page,
					((PlaylistList) playlistListResponse.data).total, firstPage);
			if (playlists != null && playlists.size() > 0) {
				if (isCurrentTab) {
					playlistAdapter.setItems(firstPage, playlists);
					tabAdapter.showStatus("song_list", "Unable");
					tabAdapter.finishLoadMore("song_list", true);
				}
				traceSearchResult(AutoTraceUtils.SEARCH_TYPE_PLAYLIST, searchWord, AutoTraceUtils.RESULT_HAS_DATA);
				reportStatus = "6";
			} else {
				if (CollectionUtils.isEmpty(playlistListCache.getItems(label))) {
					traceSearchResult(AutoTraceUtils.SEARCH_TYPE_PLAYLIST, searchWord, AutoTraceUtils.RESULT_NO_DATA);
					if (isCurrentTab) {
						tabAdapter.showStatus("song_list", "EmptyData");
					}
				}
			}
		} else {
			traceSearchResult(AutoTraceUtils.SEARCH_TYPE_PLAYLIST, searchWord, AutoTraceUtils.RESULT_NO_DATA);
			if (isCurrentTab) {
				tabAdapter.showStatus("song_list", "EmptyData");
				tabAdapter.finishLoadMore("song_list", false);
			}
		}

		songListTimer.stop();
		ApmStatistics.report(111520, songListTimer.getStartTime(),
				songListTimer.getMarkTime("http_end") - songListTimer.getMarkTime("http_start"), reportStatus, searchWord);

		if (playlistListResponse.data != null && ((PlaylistList) playlistListResponse.data).getPage() == 1) {
			traceSearchWithTag("歌单" + "_" + CollectionUtils.size(((PlaylistList) playlistListResponse.data).list), tagHelper.getSelectedTag());
		}
	}

	/**
	 * Same as handleAlbumState with 1-based sort types, except that every playlist error also
	 * shows a network toast.
	 */
	private void handlePlaylistState(KeyedSearchState statusAndQuery, RequestStatus requestState) {
		PagedResultStore<Playlist> playlistListCache = mViewModel.playlistCache;
		songListTimer.mark("http_end");
		if (requestState.state == RequestStatus.RequestState.LOADING) {
			if (CollectionUtils.isEmpty(playlistListCache.getItems(statusAndQuery.getKey()))) {
				setCurrentTabStatus();
				showProgressDialog();
			}
		} else if (requestState.state == RequestStatus.RequestState.COMPLETED) {
			dismissProgressDialog();
		} else if (requestState.state == RequestStatus.RequestState.ERROR) {
			dismissProgressDialog();
			ToastUtil.makeText(getContext(), -1, getString(R.string.network_not_available), 0).show();
			traceSearchResult(AutoTraceUtils.SEARCH_TYPE_PLAYLIST, searchWord, AutoTraceUtils.RESULT_NET_ERROR);
			SearchTagHelper tagHelper = tabAdapter.getTagHelper("song_list");
			if (CollectionUtils.isEmpty(playlistListCache.getItems(statusAndQuery.getKey())) && tagHelper.getSelectedPosition() == statusAndQuery.getSortType() - 1) {
				tabAdapter.showStatus("song_list", "NoNet");
			}
			songListTimer.stop();
			ApmStatistics.reportFailure(111520, songListTimer.getStartTime(),
					songListTimer.getMarkTime("http_end") - songListTimer.getMarkTime("http_start"), false, "8", searchWord, requestState.errorCode, requestState.errorMsg);
		}
	}

	/**
	 * Converts each LongAudioInfo into a BookResource with an id parsed from programId, plus name
	 * and picture; Integer.parseInt throws NumberFormatException on a non-numeric id. setItems is
	 * called with false, the flag the other handlers pass as firstPage, so each batch is added as
	 * a later page.
	 */
	private void handleLongAudioResult(Response response) {
		AudiobookAdapter longAudioAdapter = (AudiobookAdapter) tabAdapter.getViewHolder("long_audio");
		// The exposure is traced only while the adapter is still empty, which is the first batch
		// of a search, with n being that batch's size.
		if (response.data != null && longAudioAdapter.getItemCount() == 0) {
			traceSearchEvent("听书" + "_" + ((List) response.data).size());
		}
		String reportStatus;
		if (response.data != null && ((List) response.data).size() > 0) {
			List<BookResource> albumAudioList = new ArrayList<>();
			for (LongAudioInfo longAudioInfo : (List<LongAudioInfo>) response.data) {
				BookResource info = new BookResource();
				info.id = Integer.parseInt(longAudioInfo.programId);
				info.name = longAudioInfo.programName;
				info.pic = longAudioInfo.programImg;
				albumAudioList.add(info);
			}

			longAudioAdapter.setItems(false, albumAudioList);
			tabAdapter.showStatus("long_audio", "Unable");
			tabAdapter.finishLoadMore("long_audio", true);
			traceSearchResult(AutoTraceUtils.SEARCH_TYPE_LONG_AUDIO, searchWord, AutoTraceUtils.RESULT_HAS_DATA);
			reportStatus = "6";
		} else {
			traceSearchResult(AutoTraceUtils.SEARCH_TYPE_LONG_AUDIO, searchWord, AutoTraceUtils.RESULT_NO_DATA);
			tabAdapter.finishLoadMore("long_audio", false);
			// An empty batch after earlier ones keeps the rows and only turns load more off.
			if (longAudioAdapter.getItemCount() == 0) {
				tabAdapter.showStatus("long_audio", "EmptyData");
			} else {
				tabAdapter.showStatus("long_audio", "Unable");
			}
			reportStatus = "5";
		}
		longAudioTimer.stop();

		ApmStatistics.report(111523, longAudioTimer.getStartTime(),
				longAudioTimer.getMarkTime("http_end") - longAudioTimer.getMarkTime("http_start"), reportStatus, searchWord);
	}

	/**
	 * On error an empty list gets the "NoNet" page and a non-empty one keeps its rows and shows a
	 * toast instead.
	 */
	private void handleLongAudioState(RequestStatus requestState) {
		longAudioTimer.mark("http_end");
		if (requestState.state == RequestStatus.RequestState.LOADING) {
			AudiobookAdapter longAudioAdapter = (AudiobookAdapter) tabAdapter.getViewHolder("long_audio");
			if (longAudioAdapter.getItemCount() == 0) {
				setCurrentTabStatus();
				showProgressDialog();
			}
		} else if (requestState.state == RequestStatus.RequestState.COMPLETED) {
			dismissProgressDialog();
		} else if (requestState.state == RequestStatus.RequestState.ERROR) {
			dismissProgressDialog();
			traceSearchResult(AutoTraceUtils.SEARCH_TYPE_LONG_AUDIO, searchWord, AutoTraceUtils.RESULT_NET_ERROR);
			AudiobookAdapter longAudioAdapter = (AudiobookAdapter) tabAdapter.getViewHolder("long_audio");
			if (longAudioAdapter.getItemCount() == 0) {
				tabAdapter.showStatus("long_audio", "NoNet");
			} else {
				ToastUtil.makeText(getContext(), -1, getString(R.string.network_not_available), 0).show();
			}
			longAudioTimer.stop();
			ApmStatistics.reportFailure(111523, longAudioTimer.getStartTime(),
					longAudioTimer.getMarkTime("http_end") - longAudioTimer.getMarkTime("http_start"), false, "8", searchWord, requestState.errorCode, requestState.errorMsg);
		}
	}

	@Override
	public void onDestroy() {
		// Clears the static word so getCurrentSearchWord returns null once the fragment is gone,
		// then unregisters the settings observer, drops queued callbacks and hides the keyboard.
		super.onDestroy();
		searchWord = null;
		// 解除屏幕状态监听
		if (displayStateObserver != null) {
			Context context = getContext();
			if (context != null) {
				context.getContentResolver().unregisterContentObserver(displayStateObserver);
			}
		}
		if (uiHandler != null) {
			// Removes the delayed traceVisibleResults runnable and any other queued work, which
			// would otherwise run against a destroyed fragment.
			uiHandler.removeCallbacksAndMessages(null);
		}
		displayStateObserver = null;
		uiHandler = null;
		toggleInput(false);
		ImageLoader.clearMemory();
	}

	@Override
	public void onDestroyView() {
		// Clearing tabBinding makes the next showSearchResult(true) inflate and set up the tabs
		// again on a recreated view. tabAdapter itself is kept until setupTabs replaces it.
		super.onDestroyView();
		SkinManager.getInstance().removeListener(this);
		if (tabBinding != null) {
			tabBinding.viewPager.setAdapter(null);
			tabBinding = null;
		}
		if (tabAdapter != null) {
			tabAdapter.getRecyclerView("all").setAdapter(null);
			tabAdapter.getRecyclerView("song").setAdapter(null);
			tabAdapter.getRecyclerView("album").setAdapter(null);
			tabAdapter.getRecyclerView("mv").setAdapter(null);
			tabAdapter.getRecyclerView("ktv").setAdapter(null);
			tabAdapter.getRecyclerView("singer").setAdapter(null);
			tabAdapter.getRecyclerView("song_list").setAdapter(null);
			tabAdapter.getRecyclerView("long_audio").setAdapter(null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The binding is kept for the fragment's whole life and read by almost every handler.
		binding = SearchFragmentBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Arguments are read first so the tracker and origin tab are set before tabs or adapters
		// are built. initView must run before setListener, because setListener attaches listeners
		// to suggestAdapter and historyView created there.
		super.onViewCreated(view, savedInstanceState);
		if (getArguments() != null) {
			String source = getArguments().getString(sourceFromKey, defaultSourceFrom);
			defaultSourceFrom = source;
			setPlaySourceTrackerEvent(new PlaySourceTracker2(source));

			originPos = getArguments().getString(originPosKey, "");
			// ktvOrigin is true only when the origin tab key is exactly "ktv".
			ktvOrigin = "ktv".equals(originPos);
		}

		SkinManager.getInstance().addListener(this);
		initView();
		setListener();
		observeData();
		mViewModel.getHistory();
		mViewModel.loadHotSearch();
		setupFocus();
		setPlaySourceTrackerEvent("搜索");
		traceSearchPageShown();
	}

	/**
	 * Only for layouts where LayoutConfig.supportFocusUI is true. Clicking the input container
	 * opens the panel through the search entry's click and moves focus into the input. When the
	 * container gains focus while the clear button is visible, focus moves on to that button.
	 */
	private void setupFocus() {
		if (LayoutConfig.getInstance().supportFocusUI()) {
			TVFocusConstraintLayout tvFl = (TVFocusConstraintLayout) findViewById(R.id.fl_search_input_layout);
			tvFl.setOnClickListener(view -> {
				tvFl.clearFocus();
				binding.searchEntry.callOnClick();
				binding.searchInput.setFocusable(true);
				binding.searchInput.requestFocus();
			});
			tvFl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean b) {
					if (b && binding.clearInputButton.getVisibility() == View.VISIBLE) {
						view.clearFocus();
						binding.clearInputButton.requestFocus();
					}
				}
			});
			binding.searchInput.setOnClickListener(view -> onSearchIconClick(view));
		}

	}

	/**
	 * Routes the input's click to the search entry's click handler, which opens the input panel
	 * and the keyboard.
	 */
	private void onSearchIconClick(View view) {
		binding.searchEntry.callOnClick();
	}

	/**
	 * Builds the home panel: history adapter, suggestion list, hot keyword grids and their
	 * backgrounds, and the settings observer that hides the keyboard. It ends by choosing the
	 * search hint text.
	 */
	private void initView() {
		Drawable drawable;
		int left = SystemUtils.dip2px(24.0F);
		int spane = SystemUtils.dip2px(4.0F);

		drawable = ContextCompat.getDrawable(getHostContext(), R.drawable.icon_hot_search);
		drawable.setBounds(0, 0, left, left);

		new RecyclerView.ItemDecoration() {
			private int padding = SystemUtils.dip2px(6.0F);

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				outRect.right = outRect.top = padding;
			}
		};

		historyView = new SearchWordAdapter(binding.historyFlexbox);

		// On devices matched by ChannelUtil.isOldDevelopX8664, the input fills its parent's
		// height, gets 5dp and 50dp horizontal padding and shows a Done key, which the editor
		// listener treats like Search.
		if (ChannelUtil.isOldDevelopX8664()) {
			binding.searchInput.getLayoutParams().height = -1;
			binding.searchInput.setPadding(SystemUtil.dip2px(binding.searchInput.getContext(), 5f), 0, SystemUtil.dip2px(binding.searchInput.getContext(), 50f), 0);
			binding.searchInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}

		// Clearing the menu and returning false from onCreateActionMode stops the text-selection
		// action mode, so no copy or paste menu appears in the search box.
		binding.searchInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				menu.clear();
				return false;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {

			}
		});

		suggestAdapter = new SearchTipAdapter();
		binding.suggestList.setLayoutManager(new KGLinearLayoutManager(getContext()));
		binding.suggestList.setAdapter(suggestAdapter);

		// A non-empty skin name selects the bordered background; the default skin uses a
		// 4dp-corner black_20alpha fill, and both containers share that single GradientDrawable.
		if (!TextUtils.isEmpty(SkinConfig.getInstance().getSkinName())) {
			binding.hotSearch.hotListContainer.setBackground(createTagBackground());
			binding.hotSearch.audiobookListContainer.setBackground(createTagBackground());
		} else {
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setCornerRadius(SystemUtils.dip2px(4.0F));
			gradientDrawable.setColor(getResources().getColor(R.color.black_20alpha));
			binding.hotSearch.hotListContainer.setBackground(gradientDrawable);
			binding.hotSearch.audiobookListContainer.setBackground(gradientDrawable);
		}

		// Horizontal grids with 6 rows: keywords fill a column top to bottom, then continue in the
		// next column to the right.
		GridLayoutManager hotPageLayoutManager = new GridLayoutManager(getContext(), 6, RecyclerView.HORIZONTAL, false);
		binding.hotSearch.hotList.setLayoutManager(hotPageLayoutManager);
		this.hotTabAdapter = new LongAudioKeywordAdapter(this);
		binding.hotSearch.hotList.setAdapter(this.hotTabAdapter);
		GridLayoutManager hotTagLayoutManager = new GridLayoutManager(getContext(), 6, RecyclerView.HORIZONTAL, false);
		binding.hotSearch.audiobookList.setLayoutManager(hotTagLayoutManager);
		this.hotTagAdapter = new LongAudioKeywordAdapter(this);
		binding.hotSearch.audiobookList.setAdapter(this.hotTagAdapter);
		// initView runs again on a recreated view, while displayStateObserver is cleared only in
		// onDestroy, so an observer from an earlier view is unregistered before a new one is
		// added.
		if (displayStateObserver != null) {
			getContext().getContentResolver().unregisterContentObserver(displayStateObserver);
		}
		uiHandler = new Handler();
		// Watches every Settings.System change, descendants included, and reads DISP_STATE with a
		// default of 1 when it is missing. A value of 0 hides the keyboard and clears input focus;
		// callbacks run on uiHandler.
		displayStateObserver = new ContentObserver(uiHandler) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				super.onChange(selfChange, uri);
				Log.i(logTag, "onChange: uri = " + uri);
				Context context = getContext();
				if (context != null) {
					int displayState = Settings.System.getInt(context.getContentResolver(), "DISP_STATE", 1);
					Log.i(logTag, "onChange: get DISPLAY_STATE = " + displayState);
					if (displayState == 0) {
						toggleInput(false);
					}
				} else {
					Log.i(logTag, "onChange: get context is null");
				}
			}
		};
		getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, displayStateObserver);

		updateHintText();
	}

	/**
	 * The song tab header starts with no tags and tag 0 selected; the tags arrive with the first
	 * page through applyAggregateTabs. The play-all callback plays the current song list and
	 * traces a "播放全部" click on the current tab.
	 */
	private void setupSongTab() {
		SearchTagBinding tagBinding = SearchTagBinding.bind(tabAdapter.getHeaderView("song"));

		SearchTagHelper tagHelper = new SearchTagHelper(tagBinding, Collections.emptyList(), false, "",
				true);
		tagHelper.setSelectedPosition(0);
		tagHelper.setOnTagSelectedListener((label, cacheKey, position) -> onSongTabSelected(label, cacheKey, position));
		tagHelper.setPlayAllCallback(new Function0<Void>() {
			@Override
			public Void invoke() {
				SongListFragment songListFragment = (SongListFragment) tabAdapter.getViewHolder("song");
				if (songListFragment != null) {
					songListFragment.playList();
				}
				String tab = (String) tabAdapter.getPageTitle(tabAdapter.getCurrentPage());
				AutoTraceUtils.traceSearchClick(tab, tab, "", getPlaySourceTrackerEvent().pageName(),
						getPlaySourceTrackerEvent().getSourcePath(), null, "播放全部", searchWord);
				return null;
			}
		});
		tabAdapter.setTagHelper("song", tagHelper);
	}

	/**
	 * Playlist tab header with the tags 综合, 最新 and 优质. Both a tag change and a switch toggle end
	 * in refreshPlaylistSort with the tag index + 1.
	 */
	private void setupSongListTab() {
		SearchTagBinding tagBinding;
		tagBinding = SearchTagBinding.bind(tabAdapter.getHeaderView("song_list"));
		ArrayList<String> labels = new ArrayList<>(3);
		labels.add("综合");
		labels.add("最新");
		labels.add("优质");
		SearchTagHelper tagHelper = new SearchTagHelper(tagBinding, labels, true, "包含这首歌的歌单",
				false);
		tagHelper.setSelectedPosition(0);
		tagHelper.setOnSwitchChangeListener(isChecked -> refreshSongSort(tagHelper, isChecked));
		tagHelper.setOnTagSelectedListener((label, cacheKey, position) -> onSongTagSelected(tagHelper, label, cacheKey, position));
		tabAdapter.setTagHelper("song_list", tagHelper);
	}

	private kotlin.Unit onSongTagSelected(SearchTagHelper tagHelper, String page, String title, Integer position) {
		// Reloads or restores playlist results for the chosen tag as a 1-based sort type with the
		// current switch state, then traces the click with the first listener argument as the
		// clicked item.
		refreshPlaylistSort(position + 1, tagHelper.isSwitchOpen());
		String reportTab = (String) tabAdapter.getPageTitle(tabAdapter.getCurrentPage());
		AutoTraceUtils.traceSearchClick(reportTab, reportTab, "", getPlaySourceTrackerEvent().pageName(),
				getPlaySourceTrackerEvent().getSourcePath(), null, page, searchWord);
		return null;
	}

	/**
	 * Switches the song list to the aggregate tag at position, using title as the query word. When
	 * that tag has no LiveData yet or its key needs a reload, the list is emptied and
	 * fetchTagSearch plus searchSongsByTag request it from scratch. Otherwise the cached songs,
	 * load-more flag and status are restored.
	 */
	private kotlin.Unit onSongTabSelected(String page, String title, Integer position) {
		SongListFragment songListFragment = (SongListFragment) tabAdapter.getViewHolder("song");
		SearchQueryLiveData<Response<SearchSongList>> containerLiveData = getSongTagLiveData(position);
		String reportStatus = "Unable";
		String label = "";
		if (containerLiveData != null) {
			label = containerLiveData.getCacheKey();
		}
		// A tag never fetched has no LiveData and therefore no cache key, so it always counts as
		// needing a reload.
		boolean needReload = containerLiveData == null || mViewModel.aggregateSongCache.needsReload(label);
		if (needReload) {
			songListFragment.setSongs(true, Collections.emptyList());
			tabAdapter.showStatus("song", "Unable");
			tabAdapter.setHasMore("song", true);
			fetchTagSearch(title, position);
			mViewModel.searchSongsByTag(title, position, true);
		} else {
			songListFragment.setSongs(true, mViewModel.aggregateSongCache.getItems(label));
			boolean hasMore = mViewModel.aggregateSongCache.canLoadMore(label);
			if (mViewModel.aggregateSongCache.isLoading(label)) {
				reportStatus = "NoNet";
			} else if (mViewModel.aggregateSongCache.isEmpty(label)) {
				reportStatus = "EmptyData";
			}
			tabAdapter.showStatus("song", reportStatus);
			tabAdapter.setHasMore("song", hasMore);
		}

		String reportTab = (String) tabAdapter.getPageTitle(tabAdapter.getCurrentPage());
		AutoTraceUtils.traceSearchClick(reportTab, reportTab, "", getPlaySourceTrackerEvent().pageName(),
				getPlaySourceTrackerEvent().getSourcePath(), null, page, searchWord);
		return null;
	}

	private void setupTabs() {
		// Inflating the stub fires the inflate listener from setListener, which assigns
		// tabBinding, so setListener must have run before this and the next line can use
		// tabBinding.
		binding.resultStub.inflate();
		tabBinding.viewPager.addOnPageChangeListener(this);
		tabBinding.viewPager.setOffscreenPageLimit(5);

		boolean isKtvShown = isKtvAvailable();
		boolean isLongAudioShown = isLongAudioAvailable();
		KGLog.d(logTag, "isShowKtv=" + isKtvShown);
		SparseArray<String> labels = createTabKeys(isKtvShown, isLongAudioShown);
		// tabAdapter is null until this point, which resetResults and updatePlaySource check for;
		// the empty texts below are registered only for tabs that exist.
		tabBinding.viewPager.setAdapter(tabAdapter = new SearchResultPageAdapter(getContext(), labels));
		tabAdapter.showEmptyData("all", "EmptyData", "抱歉，没有搜索到相关的结果");
		tabAdapter.showEmptyData("song", "EmptyData", "抱歉，没有搜索到相关的歌曲");
		tabAdapter.showEmptyData("album", "EmptyData", "抱歉，没有搜索到相关的专辑");
		tabAdapter.showEmptyData("singer", "EmptyData", "抱歉，没有搜索到相关的歌手");
		tabAdapter.showEmptyData("song_list", "EmptyData", "抱歉，没有搜索到相关的歌单");
		tabAdapter.showEmptyData("mv", "EmptyData", "抱歉，没有搜索到相关的MV");
		if (isKtvShown) {
			tabAdapter.showEmptyData("ktv", "EmptyData", "抱歉，没有搜索到相关的伴奏");
		}
		if (isLongAudioShown) {
			tabAdapter.showEmptyData("long_audio", "EmptyData", "抱歉，没有搜索到相关的听书");
		}
		OverallSearchResultAdapter allAdapter = new OverallSearchResultAdapter(this);
		allAdapter.setTypeSelectedListener(this::onAllTabSelected);
		allAdapter.setTraceParams(getPlaySourceTrackerEvent().append("综合item"));
		// Item clicks in the all tab are traced through traceAllItemClick, which reads the
		// reported string in "a_b" form.
		allAdapter.setReportListener(s ->
			traceAllItemClick(allAdapter, s));
		tabAdapter.getRecyclerView("all").setAdapter(allAdapter);
		SongListFragment songListFragment = new SongListFragment(this);
		songListFragment.setShowCover(true);
		songListFragment.setShowMore(true);
		songListFragment.setFromSearch(true);
		songListFragment.setPlaySourceTracker(getPlaySourceTrackerEvent().append("单曲item"));
		songListFragment.setClickReportListener(s ->
			traceSongItemClick(songListFragment, s));
		tabAdapter.getRecyclerView("song").setAdapter(songListFragment);
		setupSongTab();
		if (isKtvShown) {
			KtvAdapter ktvAdapter = new KtvAdapter(this);
			ktvAdapter.setTrackerEvent(getPlaySourceTrackerEvent().append("K歌item"));
			ktvAdapter.setSearchMode(true);
			tabAdapter.getRecyclerView("ktv").setAdapter(ktvAdapter);
		}
		AlbumAdapter albumAdapter = new AlbumAdapter(this);
		albumAdapter.setTrackerEvent(getPlaySourceTrackerEvent().append("专辑item"));
		albumAdapter.setSearchMode(true);
		tabAdapter.getRecyclerView("album").setAdapter(albumAdapter);
		SearchTagBinding tagBinding = SearchTagBinding.bind(tabAdapter.getHeaderView("album"));
		ArrayList<String> labels1 = new ArrayList<>(2);
		labels1.add("综合");
		labels1.add("最新");
		SearchTagHelper tagHelper = new SearchTagHelper(tagBinding, labels1, true, "包含这首歌的专辑",
				false);
		tagHelper.setSelectedPosition(0);
		tagHelper.setOnSwitchChangeListener(isChecked -> onAlbumSortChanged(tagHelper, isChecked));
		tagHelper.setOnTagSelectedListener((label, cacheKey, position) -> onAlbumTagSelected(tagHelper, label, cacheKey, position));
		tabAdapter.setTagHelper("album", tagHelper);
		MvAdapter mvAdapter = new MvAdapter(this);
		mvAdapter.setTrackerEvent(getPlaySourceTrackerEvent().append("MVitem"));
		tabAdapter.getRecyclerView("mv").setAdapter(mvAdapter);
		SingerListAdapter singerListAdapter = new SingerListAdapter(getHostContext(), this);
		singerListAdapter.setPlaySourceTrackerEvent(getPlaySourceTrackerEvent().append("歌手item"));
		singerListAdapter.setFromSearch(true);
		singerListAdapter.setShowDescription(true);

		// Opened from the ktv origin, the singer list runs in KTV mode for this fragment's whole
		// view life.
		if (ktvOrigin) {
			singerListAdapter.enableKtvMode();
		}
		tabAdapter.getRecyclerView("singer").setAdapter(singerListAdapter);
		PlaylistAdapter songListAdapter = new PlaylistAdapter(getHostContext(), this, 8);
		songListAdapter.setTrackerEvent(getPlaySourceTrackerEvent().append("歌单item"));
		tabAdapter.getRecyclerView("song_list").setAdapter(songListAdapter);
		setupSongListTab();
		if (isLongAudioShown) {
			AudiobookAdapter longAudioAdapter = new AudiobookAdapter(getHostContext(), this);
			longAudioAdapter.setTrackerEvent(getPlaySourceTrackerEvent().append("听书item"));
			longAudioAdapter.setSourcePath("首页/搜索/听书");
			longAudioAdapter.setSearchMode(true);
			tabAdapter.getRecyclerView("long_audio").setAdapter(longAudioAdapter);
		}

		// Called by the pager adapter when a page needs data. fromUser leads to a fresh first-page
		// request, and isErrorRetry to a retry after a failure; anything else is a load more. Each
		// branch decides whether there is anything left to fetch and, if not, only ends the
		// load-more state.
		tabAdapter.setLoadDataListener((position, fromUser, isErrorRetry) -> {
			String label = tabAdapter.getMediaType(position);
			if ("song".equals(label)) {
				resetSuggestions();
				SongListFragment songListFragment1 = (SongListFragment) tabAdapter.getViewHolder("song");
				if (songListFragment1 == null) {
					return;
				}
				AggregateSongCache songListCache = mViewModel.aggregateSongCache;
				SearchTagHelper tabHelper = tabAdapter.getTagHelper("song");
				int tagPosition = tabHelper.getSelectedPosition();
				String queryWord;
				// Tag 0 queries the raw search word; other tags use the rewrite query at the same
				// index in aggregates, which applyAggregateTabs lined up with the tag labels.
				if (tagPosition == 0) {
					queryWord = searchWord;
				} else {
					queryWord = songListCache.aggregates.get(tagPosition).getRewriteQuery();
				}
				String CacheKeyWord = mViewModel.tagKey(tagPosition, queryWord);

				fetchTagSearch(queryWord, tagPosition);
				// A request is made when the user started it, when the cache reports more pages
				// for this key, or when this is a retry after an error.
				boolean needRequest = fromUser || songListCache.canLoadMore(CacheKeyWord) || isErrorRetry;
				if (!needRequest) {
					tabAdapter.finishLoadMore(label, false);
				} else {
					SearchStatistics.reset();
					SearchStatistics.setRequestType("1");
					songTimer.mark("http_start");
					if (TextUtils.isEmpty(queryWord)) {
						return;
					}
					// Only tag 0 pages by cursor: a user load starts at 1, and a load more asks
					// for the cached current page + 1, so page 2 cached gives cursor 3. Other tags
					// pass fromUser and leave paging to the view model.
					boolean firstRequest = tagPosition == 0 && fromUser;
					if (tagPosition == 0) {
						int cursor = 1;
						if (!fromUser) {
							cursor = songListCache.getCurrentPage(CacheKeyWord) + 1;
						}
						mViewModel.loadSongPageAggregated(queryWord, cursor, firstRequest);
					} else {
						mViewModel.searchSongsByTag(queryWord, tagPosition, fromUser);
					}
				}
			} else if ("all".equals(label)) {
				// hasNext counts only when it is the string "true"; with no response or no data,
				// next defaults to true. A request is skipped only when the user did not ask, a
				// response exists, rows are shown, hasNext is not "true" and this is not a retry.
				Response<SearchComplexList> complexListResponse = mViewModel.complexResponse.getValue();
				OverallSearchResultAdapter hasNext = (OverallSearchResultAdapter) tabAdapter.getViewHolder("all");
				boolean next = complexListResponse != null && complexListResponse.getData() != null
						? "true".equals(complexListResponse.getData().hasNext) : true;

				boolean needReload = fromUser || complexListResponse == null || hasNext.getItemCount() <= 0
						|| next || isErrorRetry;
				if (!needReload) {
					tabAdapter.finishLoadMore(label, false);
				} else {
					SearchStatistics.setRequestType("9");
					allTimer.reset();
					allTimer.mark("http_start");
					mViewModel.searchAlbums(searchWord, fromUser);
				}
			} else if ("ktv".equals(label)) {
				// Requests again unless the adapter already holds exactly the last response's
				// total, or when the user or a retry asks.
				Response ktvListResponse = mViewModel.accompanimentResponse.getValue();
				KtvAdapter ktvAdapter = (KtvAdapter) tabAdapter.getViewHolder("ktv");
				boolean needReload = fromUser || ktvListResponse == null
						|| ktvListResponse.data == null || ((AccompanimentList) ktvListResponse.data).getTotal() != ktvAdapter.getItemCount() || isErrorRetry;
				if (!needReload) {
					tabAdapter.finishLoadMore(label, false);
				} else {
					mViewModel.searchAccompaniments(searchWord, fromUser);
				}
			} else if ("album".equals(label)) {
				AlbumAdapter albumAdapter1 = (AlbumAdapter) tabAdapter.getViewHolder("album");
				if (albumAdapter1 == null) {
					return;
				}
				SearchTagHelper tabHelper = tabAdapter.getTagHelper("album");
				boolean sortOn = tabHelper.isSwitchOpen();
				int tagPosition = tabHelper.getSelectedPosition();
				// Built with mViewModel.songKey, the same key refreshAlbumSort uses, so tag
				// switching and load more address one cache entry.
				String cacheKey = mViewModel.songKey(tagPosition, sortOn);

				boolean hasMore = mViewModel.albumCache.canLoadMore(cacheKey);
				boolean needReload = fromUser || hasMore || isErrorRetry;
				if (!needReload) {
					tabAdapter.finishLoadMore(label, false);
				} else {
					SearchStatistics.setRequestType("3");
					albumTimer.reset();
					albumTimer.mark("http_start");
					mViewModel.searchSongs(searchWord, tagPosition, sortOn, fromUser);
				}
			} else if ("mv".equals(label)) {
				Response mvListResponse = mViewModel.mvResponse.getValue();
				MvAdapter mvAdapter1 = (MvAdapter) tabAdapter.getViewHolder("mv");
				if (mvAdapter1 == null) {
					return;
				}
				// Same rule as the ktv branch: stop only when the shown count equals the last
				// total and neither the user nor a retry asks.
				boolean needReload = fromUser || mvListResponse == null || mvListResponse.data == null || ((MvList) mvListResponse.data).getTotal() != mvAdapter1.getItemCount() || isErrorRetry;
				if (!needReload) {
					tabAdapter.finishLoadMore(label, false);
				} else {
					mViewModel.searchMvs(searchWord, fromUser);
				}
			} else if ("singer".equals(label)) {
				Response singerListResponse = mViewModel.singerResponse.getValue();
				SingerListAdapter singerAdapter = (SingerListAdapter) tabAdapter.getViewHolder("singer");
				if (singerAdapter == null) {
					return;
				}
				// Same total-versus-count rule as ktv and mv, plus singer APM timing started
				// before the request.
				boolean needReload = fromUser || singerListResponse == null
						|| singerListResponse.data == null || ((SingerList) singerListResponse.data).getTotal() != singerAdapter.getItemCount() || isErrorRetry;
				if (!needReload) {
					tabAdapter.finishLoadMore(label, false);
				} else {
					SearchStatistics.setRequestType("10");
					singerTimer.reset();
					singerTimer.mark("http_start");
					mViewModel.searchSingers(searchWord, fromUser);
				}
			} else if ("song_list".equals(label)) {
				PlaylistAdapter songListAdapter1 = (PlaylistAdapter) tabAdapter.getViewHolder("song_list");
				if (songListAdapter1 == null) {
					return;
				}
				PagedResultStore<Playlist> playlistListCache = mViewModel.playlistCache;
				SearchTagHelper tabHelper = tabAdapter.getTagHelper("song_list");
				int tagPosition = tabHelper.getSelectedPosition();
				// The + 1 turns the 0-based tag index into the sort type that playlist keys and
				// requests use.
				tagPosition += 1;
				boolean sortOn = tabHelper.isSwitchOpen();
				String cacheKey = mViewModel.playlistKey(tagPosition, sortOn);

				boolean hasMore = playlistListCache.canLoadMore(cacheKey);
				boolean needReload = fromUser || hasMore || isErrorRetry;
				if (!needReload) {
					tabAdapter.finishLoadMore(label, false);
				} else {
					SearchStatistics.setRequestType("4");
					songListTimer.reset();
					songListTimer.mark("http_start");
					mViewModel.searchPlaylists(searchWord, tagPosition, sortOn, fromUser);
				}
			} else if ("long_audio".equals(label)) {
				// Mirrors isLongAudioAvailable: when ChannelEnum.byd35.isHit() is true the tab is
				// not created, so the branch returns.
				if (ChannelEnum.byd35.isHit()) {
					return;
				}
				Response longAudioListResponse = mViewModel.longAudioResponse.getValue();
				AudiobookAdapter longAudioAdapter1 = (AudiobookAdapter) tabAdapter.getViewHolder("long_audio");
				if (longAudioAdapter1 == null) {
					return;
				}
				// A previous non-empty batch counts as a possible next one, so loading goes on
				// until a batch comes back empty.
				boolean needReload = fromUser || longAudioListResponse == null || longAudioListResponse.data == null || ((List) longAudioListResponse.data).size() > 0 || isErrorRetry;
				if (!needReload) {
					tabAdapter.finishLoadMore(label, false);
				} else {
					SearchStatistics.setRequestType("8");
					longAudioTimer.reset();
					longAudioTimer.mark("http_start");
					mViewModel.searchLongAudios(searchWord, fromUser);
				}
			}
		});
		tabBinding.tabLayout.setViewPager(tabBinding.viewPager);
		tabBinding.tabLayout.setOnTabClickListener(this::onTabClickEvent);
	}

	/**
	 * Tab header taps are traced with the tapped tab's title as page, module and clicked item.
	 */
	private void onTabClickEvent(View view, int position) {
		String tab = (String) tabAdapter.getPageTitle(position);
		AutoTraceUtils.traceSearchClick(tab, tab, "", getPlaySourceTrackerEvent().pageName(),
				getPlaySourceTrackerEvent().getSourcePath(), null, tab, searchWord);
	}

	/**
	 * Called when a module in the all tab asks for its category; the page key is turned into a
	 * pager index and the pager jumps there without animation.
	 */
	private kotlin.Unit onAllTabSelected(String page) {
		switchTab(tabAdapter.getTypePosition(page), false);
		return null;
	}

	/**
	 * Called by the song_list tag helper's switch; reapplies the selected tag as a 1-based sort
	 * type with the new switch state.
	 */
	private kotlin.Unit refreshSongSort(SearchTagHelper tagHelper, Boolean sortOn) {
		refreshPlaylistSort(tagHelper.getSelectedPosition() + 1, sortOn);
		return null;
	}

	private kotlin.Unit onAlbumTagSelected(SearchTagHelper tagHelper, String page, String title, Integer position) {
		refreshAlbumSort(position, tagHelper.isSwitchOpen());
		String reportTab = (String) tabAdapter.getPageTitle(tabAdapter.getCurrentPage());
		AutoTraceUtils.traceSearchClick(reportTab, reportTab, "", getPlaySourceTrackerEvent().pageName(),
				getPlaySourceTrackerEvent().getSourcePath(), null, page, searchWord);
		return null;
	}

	/**
	 * Called by the album tag helper's switch; album tags pass their 0-based index unchanged.
	 */
	private kotlin.Unit onAlbumSortChanged(SearchTagHelper tagHelper, Boolean sortOn) {
		refreshAlbumSort(tagHelper.getSelectedPosition(), sortOn);
		return null;
	}

	/**
	 * The reported string is split on "_" and traced only when it has exactly two parts, part 1
	 * and part 0 going into separate trace fields. Example: "a_b" gives parts a and b, while
	 * "a_b_c" gives three parts and sends nothing. Static, so it reads the static searchWord and
	 * play-source id.
	 */
	private static void traceAllItemClick(OverallSearchResultAdapter allAdapter, String itemUrl) {
		String[] urlParts = itemUrl.split("_");
		if (urlParts.length == 2) { // 选择单曲
			AutoTraceUtils.traceSearchClick("综合", "单曲", urlParts[1], String.valueOf(getPlaySourceId()), allAdapter.getTraceParams().getSourcePath(), urlParts[0], null, searchWord);
		}
	}

	/**
	 * Same two-part rule as traceAllItemClick for clicks in the song tab, using the song
	 * fragment's tracker path.
	 */
	private static void traceSongItemClick(SongListFragment songFragment, String itemUrl) {
		String[] urlParts = itemUrl.split("_");
		if (urlParts.length == 2) { // 选择单曲
			AutoTraceUtils.traceSearchClick("单曲", "单曲", urlParts[1], String.valueOf(getPlaySourceId()), songFragment.getPlaySourceTracker().getSourcePath(), urlParts[0], null, searchWord);
		}
	}

	/**
	 * Wires the home panel's buttons, the result stub, the input box and the suggestion and
	 * history lists; it must run after initView and before setupTabs.
	 */
	private void setListener() {
		binding.entryBar.singerEntry.setOnClickListener(view -> openSingerCategory(view));
		binding.entryBar.rankEntry.setOnClickListener(view -> openRankList(view));
		binding.entryBar.categoryEntry.setOnClickListener(view -> openCategory(view));
		binding.backButton.setOnClickListener(this);
		binding.searchEntry.setOnClickListener(this);
		binding.searchButton.setOnClickListener(this);
		binding.hotSearchRetry.setOnClickListener(this);
		binding.clearHistoryButton.setOnClickListener(this);
		binding.clearInputButton.setOnClickListener(this);
		binding.resultStub.setOnInflateListener(new ViewStub.OnInflateListener() {
			@Override
			public void onInflate(ViewStub stub, View inflated) {
				tabBinding = SearchViewPageBinding.bind(inflated);
			}
		});

		// The Search and Done keys both submit. A blank query after trimming clears the box and
		// returns to the entry bar instead of searching. Returning true consumes the action so the
		// keyboard does nothing more with it.
		binding.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					toggleInput(false);
					String query = v.getText().toString().trim();
					if (TextUtils.isEmpty(query)) {
						binding.searchInput.setText("");
						toggleSearchPanel(false);
					} else {
						startSearch(query, true, "手动输入");
					}
					return true;
				}
				return false;
			}
		});

		binding.searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				KGLog.d(logTag, "onTextChanged editable" + s.toString());
				// Any edit hides and resets the result pages, including the setText calls made
				// when a hot word, a tip or history starts a search; startSearch then shows
				// results again right after.
				showSearchResult(false);
				if (s.length() > 0) {
					binding.suggestList.setVisibility(View.VISIBLE);
					binding.keywordLayout.setVisibility(View.GONE);
					binding.clearInputButton.setVisibility(View.VISIBLE);
				} else {
					binding.suggestList.setVisibility(View.GONE);
					binding.keywordLayout.setVisibility(View.VISIBLE);
					binding.clearInputButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
				KGLog.d(logTag, "afterTextChanged editable" + editable.toString());
				// Stops for empty text, and for text equal to searchWord while the input lacks
				// focus, because && binds tighter than ||. Any other text becomes inputText and
				// loads tips.
				if (editable.length() <= 0 || TextUtils.equals(editable.toString(), searchWord) && !binding.searchInput.hasFocus()) {
					return;
				}
				inputText = editable.toString();
				// 连续输入时旧数据可能影响新的查询结果
				suggestAdapter.updateTips(inputText, new ArrayList<>());
				mViewModel.loadSearchTips(inputText);
			}
		});

		suggestAdapter.setOnItemClickListener(new SearchTipAdapter.OnTipClickListener() {
			@Override
			public void onTipClick(int word, String abstractChange) {
				AutoTraceUtils.traceSearchTipClick(inputText, abstractChange, String.valueOf(word));
				searchWord = abstractChange;
				binding.searchInput.setText(abstractChange);
				binding.searchInput.setSelection(abstractChange.length());
				hideSoftInput();
				startSearch(abstractChange, true, "手动输入");
			}
		});

		SearchWordAdapter.OnWordClickListener hotWordClickListener = new SearchWordAdapter.OnWordClickListener() {
			@Override
			public void onWordClick(String word) {
				if (word.trim().isEmpty()) {
					return;
				}
				toggleInput(false);
				toggleSearchPanel(true);
				binding.searchInput.setText(word);
				startSearch(word, true, "热门搜索");
			}
		};
		// History words start a search with source "搜索历史" after an entry-click trace; blank words
		// are ignored.
		SearchWordAdapter.OnWordClickListener historyClickListener = new SearchWordAdapter.OnWordClickListener() {
			@Override
			public void onWordClick(String word) {
				if (word.trim().isEmpty()) {
					return;
				}
				traceEntryClick("搜索历史");
				toggleInput(false);
				toggleSearchPanel(true);
				binding.searchInput.setText(word);
				startSearch(word, true, "搜索历史");
			}
		};
		this.historyView.setOnWordClickListener(historyClickListener);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view identity; the search entry opens the input panel and keyboard
		// together.
		if (v == binding.searchEntry) {
			toggleSearchPanel(true);
			toggleInput(true);
		} else if (v == binding.searchButton) {
			toggleInput(false);
			String keyword = binding.searchInput.getText().toString().trim();
			if (TextUtils.isEmpty(keyword)) {
				binding.searchInput.setText("");
				toggleSearchPanel(false);
			} else {
				startSearch(keyword, true, "手动输入");
			}
		} else if (v == binding.clearInputButton) {
			// Clearing the input returns to the entry bar and the home panel, and resets the
			// result pages.
			binding.searchInput.setText("");
			toggleSearchPanel(false);
			toggleInput(false);
			showSearchResult(false);
		} else if (v == binding.clearHistoryButton) {
			mViewModel.clearHistory();
		} else if (v == binding.hotSearchRetry) {
			mViewModel.loadHotSearch();
		} else if (v == binding.backButton) {
			// Back closes the fragment only when neither the results nor the suggestions are
			// visible; otherwise it returns to the home panel with the keyword area shown.
			if ((tabBinding == null || tabBinding.layoutSearchResult.getVisibility() != View.VISIBLE) &&
					(binding == null || binding.suggestList.getVisibility() != View.VISIBLE)) {
				finish();
			} else {
				showSearchResult(false);
				binding.suggestList.setVisibility(View.GONE);
				binding.keywordLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void switchToTab(int position) {
		switchTab(position, false);
	}

	/**
	 * Throws IllegalStateException if the results were never set up. The index is recorded before
	 * setCurrentItem, so when onPageChanged later reports the same index it does not switch and
	 * trace again. Tab-switch traces go out only for the all, album, long_audio, song_list and
	 * singer keys, and loadPageIfEmpty then lets the page begin its first load.
	 */
	private void switchTab(int inx, boolean smoothScroll) {
		if (tabBinding == null) {
			throw new IllegalStateException("init first!");
		}
		currentTabIndex = inx;
		String key = tabAdapter.getMediaType(inx);
		if ("all".equals(key) || "album".equals(key) || "long_audio".equals(key) || "song_list".equals(key)
				|| "singer".equals(key)) {
			AutoTraceUtils.traceTabSwitch(tabAdapter.getPageTitle(currentTabIndex).toString(),
					getPlaySourceTrackerEvent().getSourcePath() + "/" + tabAdapter.getPageTitle(currentTabIndex));
		}
		tabBinding.viewPager.setCurrentItem(inx, smoothScroll);
		tabAdapter.loadPageIfEmpty(inx);
	}

	/**
	 * Swaps the entry bar and the input row; exactly one of the two is visible.
	 */
	private void toggleSearchPanel(boolean searching) {
		if (searching) {
			binding.searchEntry.setVisibility(View.GONE);
			binding.searchInputLayout.setVisibility(View.VISIBLE);
		} else {
			binding.searchEntry.setVisibility(View.VISIBLE);
			binding.searchInputLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Showing requests focus before opening the keyboard; hiding clears focus, which the
	 * afterTextChanged check also looks at.
	 */
	private void toggleInput(boolean show) {
		if (show) {
			binding.searchInput.requestFocus();
			SystemUtil.showSoftInput(binding.searchInput.getContext(), binding.searchInput);
		} else {
			binding.searchInput.clearFocus();
			SystemUtil.hideSoftInput(binding.searchInput.getContext(), binding.searchInput);
		}
	}

	/**
	 * Showing builds the tabs on first use, resets every tab and then selects one: the origin tab
	 * if its key maps to a valid index, used once and then cleared, else the last tabPosition.
	 * Hiding returns to the home panel and also clears the results.
	 */
	private void showSearchResult(boolean show) {
		KGLog.d(logTag, "switchShowSearchResult show:" + show);
		if (show) {
			binding.searchHomeLayout.setVisibility(View.GONE);
			if (tabBinding == null) {
				setupTabs();
			}
			tabBinding.layoutSearchResult.setVisibility(View.VISIBLE);
			tabAdapter.showStatus("song", "Unable");
			resetResults();
			int tabIndex = tabAdapter.getTypePosition(originPos);
			// An empty or unknown origin key has to fall outside 0 to count - 1 for the fallback
			// to tabPosition to apply.
			if (tabIndex >= 0 && tabIndex < tabAdapter.getCount()) {
				switchToTab(tabIndex);
				originPos = "";
			} else {
				switchToTab(tabPosition);
			}
		} else {
			binding.searchHomeLayout.setVisibility(View.VISIBLE);
			if (tabBinding != null) {
				tabBinding.layoutSearchResult.setVisibility(View.INVISIBLE);
			}
			resetResults();
		}
	}

	private void openRankList(View v) {
		Bundle bundle = buildPlaySourceBundle();
		FragmentLauncher.startFragment(RankListFragment.class, bundle);
		traceEntryClick("排行榜");
	}

	private void openCategory(View v) {
		Bundle bundle = buildPlaySourceBundle();
		FragmentLauncher.startFragment(NewCategoryFragment.class, bundle);
		traceEntryClick("分类");
	}

	private void openSingerCategory(View v) {
		Bundle bundle = buildPlaySourceBundle();
		FragmentLauncher.startFragment(SingerCategoryFragment.class, bundle);
		traceEntryClick("歌手");
	}

	/**
	 * The launched fragment receives the tracker with "搜索/功能入口" appended under the bundle key
	 * "PlaySourceTrackerEvent".
	 */
	private Bundle buildPlaySourceBundle() {
		PlaySourceTracker2 playSourceEvent = getPlaySourceTrackerEvent().append("搜索/功能入口");
		Bundle bundle = new Bundle();
		bundle.putSerializable("PlaySourceTrackerEvent", playSourceEvent);
		return bundle;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		// Runs after onViewCreated, so binding already exists. tabPosition is restored before the
		// search so it opens on the saved tab, and an empty or missing saved word leaves the home
		// panel showing.
		super.onViewStateRestored(savedInstanceState);
		KGLog.d(logTag, "onRestoreSavedState bundle=" + savedInstanceState);
		if (savedInstanceState != null) {
			String word = savedInstanceState.getString(searchWordKey, "");
			tabPosition = savedInstanceState.getInt(tabPosKey, 0);
			if (!TextUtils.isEmpty(word)) {
				searchWord = word;
				binding.searchInput.setText(word);
				toggleSearchPanel(true);
				startSearch(searchWord, true, "搜索历史");
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// searchWord may be null here; Bundle.getString with a default returns that default for a
		// null value, so restore then sees "".
		outState.putString(searchWordKey, searchWord);
		outState.putInt(tabPosKey, tabPosition);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onSkinUpdate(Object object) {
		// After a skin change, re-selects the current tab and restores the status views, but only
		// once the results have been set up.
		if (tabBinding != null) {
			switchToTab(tabPosition);
		}
		if (tabAdapter != null) {
			tabAdapter.restoreInvalidViews();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {
			// When hidden, closes the keyboard using the window's decor view token.
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getContext().getWindow().getDecorView().getWindowToken(), 0);
			}
		}
	}

	public void refreshHistory() {
		// Any exception while reading history, such as a null value, is swallowed and logged only
		// in debug builds.
		try {
			List<String> data = mViewModel.getHistory().getValue();
			historyView.setWords(data);
		} catch (Exception e) {
			if (KGLog.DEBUG) {
				KGLog.d(logTag, "data null");
			}
		}
	}

	@Override
	public void onPageChanged(int position, boolean smoothScroll) {
		tabPosition = position;
		if (currentTabIndex != position) {
			switchToTab(position);
			traceTabChange(position);
		}
		ViewPagerUtils.syncSelectedTab(tabBinding.viewPager, position);
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(binding.backButton.getWindowToken(), 0);
		}
	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	@Override
	public void onPageSelected(int i) {

	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	@Override
	public void onFocusChange(View view, boolean b) {

	}

	private void updateHintText() {
		// Lists the searchable categories for the four ktv and long-audio combinations; for
		// example ktv off and long audio on gives the list without K歌 but with 听书.
		binding.searchHintText.setText(isKtvAvailable()
				? (isLongAudioAvailable() ? "单曲、K歌、专辑、歌手、歌单、听书" : "单曲、K歌、专辑、歌手、歌单")
				: (isLongAudioAvailable() ? "单曲、专辑、歌手、歌单、听书" : "单曲、专辑、歌手、歌单"));
	}

	public static void putOriginPos(Bundle bundle, String pos) {
		// A null bundle is ignored.
		if (bundle != null)
			bundle.putString(originPosKey, pos);
	}

	// 播放来源 ID
	public static int getPlaySourceId() {
		// Process-wide id held in GlobalState; updatePlaySource increments it once per search and
		// the trace helpers report it.
		return GlobalState.playSourceId;
	}

	private static void incrementPlaySourceId() {
		GlobalState.playSourceId++;
	}

	public static String getCurrentSearchWord() {
		// Null before any search and after onDestroy.
		return searchWord;
	}

	/**
	 * Attaches every view-model stream to the view lifecycle, so callbacks stop with the view and
	 * a new view attaches them again. Keyed album and playlist LiveData are observed by iterating
	 * the maps, so only keys present in the view model at this moment get handlers.
	 */
	private void observeData() {
		mViewModel.tipResponse.observe(getViewLifecycleOwner(), new Observer<Response<SearchTipListV2>>() {
			@Override
			public void onChanged(Response<SearchTipListV2> searchTipListV2Response) {
				// A non-empty tip list is joined as "/a/b" and the first slash is dropped for the
				// show trace; any other response clears the suggestions. The adapter gets the
				// current box text in both cases.
				if (searchTipListV2Response.data != null
						&& searchTipListV2Response.data.getTips() != null
						&& !searchTipListV2Response.data.getTips().isEmpty()) {
					SearchTipListV2 list = searchTipListV2Response.data;

					StringBuilder recommendList = new StringBuilder();
					for (SearchTipListV2.SearchTip tip : list.getTips()) {
						recommendList.append("/").append(tip.getValue());
					}
					AutoTraceUtils.traceSearchTipShow(SearchFragment.this.inputText, recommendList.substring(1));
					suggestAdapter.updateTips(binding.searchInput.getText().toString(), list.getTips());
				} else {
					suggestAdapter.updateTips(binding.searchInput.getText().toString(), new ArrayList<>());
				}
			}
		});
		mViewModel.getHistory().observe(getViewLifecycleOwner(),
				new Observer<List<String>>() {
					@Override
					public void onChanged(@Nullable List<String> strings) {
						// Null or empty history hides both the history title and the word
						// container.
						if (strings == null || strings.isEmpty()) {
							binding.historyFlexbox.setVisibility(View.GONE);
							binding.historyTitle.setVisibility(View.GONE);
						} else {
							historyView.setWords(strings);
							binding.historyFlexbox.setVisibility(View.VISIBLE);
							// After 1 s, once the flexbox has laid out its lines, every history
							// item up to the last item of the last line is made focusable. That
							// index is the last line's first index + its item count - 1, so a last
							// line starting at 7 with 3 items covers items 0 to 9.
							binding.historyFlexbox.postDelayed(new Runnable() {
								@Override
								public void run() {
									int lines = binding.historyFlexbox.getFlexLines().size();
									if (lines > 0) {
										int lastIndex = binding.historyFlexbox.getFlexLines().get(lines - 1).getFirstIndex() + binding.historyFlexbox.getFlexLines().get(lines - 1).getItemCount() - 1;
										int len = lastIndex + 1;
										for (int i = 0; i < len; i++) {
											View item = binding.historyFlexbox.getFlexItemAt(i);
											if (item != null) {
												item.setFocusable(true);
											}
										}
									}
								}
							}, 1000L);
							binding.historyTitle.setVisibility(View.VISIBLE);
						}
					}
				});
		mViewModel.longAudioHotEvent.observe(getViewLifecycleOwner(), requestStatus -> {
			handleHotSearchState(requestStatus);
		});
		mViewModel.longAudioHotResponse.observe(getViewLifecycleOwner(), searchHotResponse -> handleHotSearchResult(searchHotResponse));
		mViewModel.defaultSongEventPager.observe(getViewLifecycleOwner(), requestStatus -> {
			handleSongState(requestStatus);
		});
		mViewModel.defaultSongPager.observe(getViewLifecycleOwner(), songListResponse -> handleSongResult(songListResponse));
		mViewModel.complexEvent.observe(getViewLifecycleOwner(), requestStatus -> {
			handleAllState(requestStatus);
		});
		mViewModel.complexResponse.observe(getViewLifecycleOwner(), complexList -> handleComplexResult(complexList));
		// One observer per keyed album status; each handler receives its own key, so events for
		// different tags or sort orders stay apart.
		for (KeyedSearchState state : mViewModel.albumEventsByKey.values()) {
			state.observe(getViewLifecycleOwner(), (Observer<RequestStatus>) requestState -> {
				handleAlbumState(state, requestState);
			});
		}
		mViewModel.mvEvent.observe(getViewLifecycleOwner(), requestState -> {
			handleMvState(requestState);
		});
		mViewModel.mvResponse.observe(getViewLifecycleOwner(), mvListResponse -> {
			handleMvResult(mvListResponse);
		});
		mViewModel.accompanimentEvent.observe(getViewLifecycleOwner(), requestState -> {
			handleKtvState(requestState);
		});
		mViewModel.accompanimentResponse.observe(getViewLifecycleOwner(), accompanimentListResponse -> {
			handleKtvResult(accompanimentListResponse);
		});
		// One observer per keyed album result, paired with the status observers above by the same
		// key.
		for (KeyedSearchLiveData statusAndQuery : mViewModel.albumResultsByKey.values()) {
			statusAndQuery.observe(getViewLifecycleOwner(), (Observer<Response>) albumListResponse -> {
				handleAlbumResult(statusAndQuery, albumListResponse);
			});
		}
		mViewModel.singerEvent.observe(getViewLifecycleOwner(), requestState -> {
			handleSingerState(requestState);
		});
		mViewModel.singerResponse.observe(getViewLifecycleOwner(), singerListResponse -> {
			handleSingerResult(singerListResponse);
		});
		// Playlist status and result observers follow the same keyed pattern as albums, with
		// 1-based sort types.
		for (KeyedSearchState state : mViewModel.playlistEventsByKey.values()) {
			state.observe(getViewLifecycleOwner(), (Observer<RequestStatus>) (requestState) -> {
				handlePlaylistState(state, requestState);
			});
		}
		for (KeyedSearchLiveData statusAndQuery : mViewModel.playlistResultsByKey.values()) {
			statusAndQuery.observe(getViewLifecycleOwner(), (Observer<Response>) playlistListResponse -> {
				handlePlaylistResult(statusAndQuery, playlistListResponse);
			});
		}
		mViewModel.longAudioEvent.observe(getViewLifecycleOwner(), requestState ->
				handleLongAudioState(requestState));
		mViewModel.longAudioResponse.observe(getViewLifecycleOwner(), response -> handleLongAudioResult(response));
	}
}
