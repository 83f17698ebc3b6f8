/*
 * Shows one singer's detail page: a header with the picture, name and intro, and three tabs for
 * songs, albums and MVs, each loaded page by page from SingerListApi. requestHandler runs on a
 * worker looper and makes the blocking API calls. It posts each result by message code to
 * resultHandler on the main thread, and both handlers hold the fragment weakly and drop messages
 * once it is gone or no longer alive. The songLoading, albumLoading and mvLoading flags are shared
 * between the two threads and block a second request for the same list. The page counters advance
 * only on success, and the *ListLoaded flags together with the counts in singerInfo decide whether
 * more pages exist. onActivityCreated must run first, because it creates both handlers, finds the
 * views and starts either a search (request 6) or an info request (4) together with the song tab.
 */
package com.zaltatro.playerHD.app.netmusic.singer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.KGApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.playbar.BillsList;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.android.common.helper.ListScrollListener;
import com.zaltatro.android.common.helper.TaskExecutor;
import com.zaltatro.android.common.widget.ImageLoader;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.android.common.widget.ListImageLoader;
import com.zaltatro.android.common.widget.PullDownHeadListView;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.database.SongDao;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.bills.entity.SingerMv;
import com.zaltatro.framework.netmusic.bills.protocol.SingerListApi;
import com.zaltatro.framework.netmusic.helper.NetMusicHelper;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlaybackKeyUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatTask;
import com.zaltatro.framework.base.util.UnitUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mv.MVOperator;
import com.zaltatro.playerHD.app.netmusic.album.AlbumDetailFragment;
import com.zaltatro.playerHD.app.netmusic.bills.adapter.BillsAdapter;
import com.zaltatro.playerHD.app.netmusic.bills.classfication.BillsDialog;
import com.zaltatro.playerHD.app.netmusic.singer.adapter.SingerAlbumAdapter;
import com.zaltatro.playerHD.app.netmusic.singer.adapter.SingerMvAdapter;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.EditModeCallback;
import com.zaltatro.playerHD.base.frame.base.fragment.ListActionCallback;
import com.zaltatro.playerHD.base.frame.base.fragment.event.StartFragmentEvent;
import com.zaltatro.playerHD.base.frame.tab.TabType;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SingerDetailFragment extends PadDelegateFragment implements OnClickListener,
		TabPageIndicator.OnTabSelectedListener, NetMusicHelper.Callback {
	/**
	 * 监控列表滚动状态的监听器
	 */
	private class ScrollLoadListener extends ListScrollListener {
		public ScrollLoadListener(ListImageLoader imgloader) {
			super(imgloader);
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			super.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		/**
		 * Scroll state 1 is SCROLL_STATE_TOUCH_SCROLL. When a drag starts, whatever view has focus
		 * loses it. Any exception, such as getActivity() returning null after detach, is swallowed
		 * so that scrolling never crashes the page.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
			// 开始拖动时清除当前焦点
			if (1 == scrollState) {
				try {
					View currentFocus = getActivity().getCurrentFocus();
					if (null != currentFocus) {
						currentFocus.clearFocus();
					}
				} catch (Exception e) {
				}
			}
			// Once a fling or a stop leaves the last row in view, this asks for the next page of
			// the current tab. Repeated triggers cost little: loadCurrentTab replaces any queued
			// request of the same kind, and RequestHandler skips the call while one is running or
			// when every item is already in.
			if ((scrollState == OnScrollListener.SCROLL_STATE_FLING || scrollState == OnScrollListener.SCROLL_STATE_IDLE)
					&& view.getLastVisiblePosition() >= view.getCount() - 1) {
				loadCurrentTab();
			}
		}
	}

	/**
	 * Runs on the thread that creates it, which is the main thread in onActivityCreated, and
	 * applies API results to the fragment. Codes 1, 2 and 3 append a page of songs, albums or MVs;
	 * 4 merges singer info; 5 installs the singer that a search found; 6 shows the no-result view,
	 * 8 the retry view, and 9 calls onInfoLoaded.
	 */
	static class ResultHandler extends Handler {
		/**
		 * Weak, so a queued message does not keep a destroyed fragment in memory. handleMessage
		 * ignores the message once the fragment has been collected or isAlive() is false.
		 */
		private WeakReference<SingerDetailFragment> fragmentRef;

		public ResultHandler(SingerDetailFragment frag) {
			this.fragmentRef = new WeakReference<SingerDetailFragment>(frag);
		}

		@Override
		public void handleMessage(Message msg) {
			SingerDetailFragment detailFragment = fragmentRef.get();
			if (detailFragment == null || !detailFragment.isAlive()) {
				return;
			}
			switch (msg.what) {
			case 1:
				// Without singerInfo there are no counts to compare the page against, so the song
				// result is dropped.
				if (detailFragment.singerInfo == null) {
					return;
				}
				SingerListApi.SongListResult result = (SingerListApi.SongListResult) msg.obj;
				// Cleared for both success and failure, so the next scroll or retry can send
				// another request.
				detailFragment.songLoading = false;
				if (result != null && result.success) {
					// The server's total replaces the count that came from the arguments or the
					// info request, and the tab title follows it. This total is what showSongList
					// and RequestHandler later compare with the adapter size.
					if (result.total != detailFragment.singerInfo.songCount) {
						detailFragment.singerInfo.songCount = result.total;
						detailFragment.updateTabTitle(0, result.total);
					}
					// songPage counts the pages received, and each request asks for songPage + 1:
					// page 1 first, then page 2 after one success. A failure leaves it unchanged,
					// so a retry asks for the same page again.
					++detailFragment.songPage;
					detailFragment.songAdapter.addData(result.data);
					detailFragment.songAdapter.notifyDataSetChanged();
					// The head image waits for the first successful song page, and it loads only
					// if an earlier attempt has not already delivered it.
					if (!detailFragment.headImageLoaded) {
						detailFragment.loadHeadImage();
					}
					detailFragment.showSongList();
					detailFragment.sendStatistics(1, 8, 1);
				} else {
					detailFragment.showRefresh();
					detailFragment.sendStatistics(0, 8, 1);
				}
				break;
			case 2:
				if (detailFragment.singerInfo == null) {
					return;
				}
				SingerListApi.AlbumListResult result1 = (SingerListApi.AlbumListResult) msg.obj;
				detailFragment.albumLoading = false;
				// Set whatever the outcome, so later visits to the album tab go straight to
				// showAlbumGrid instead of sending a new request. After that, more pages come only
				// from scrolling or from the retry button.
				detailFragment.albumListLoaded = true;
				if (result1 != null && result1.success) {
					if (result1.total != detailFragment.singerInfo.albumCount) {
						detailFragment.singerInfo.albumCount = result1.total;
						detailFragment.updateTabTitle(1, result1.total);
					}
					++detailFragment.albumPage;
					detailFragment.albumAdapter.addData(result1.data);
					detailFragment.albumAdapter.notifyDataSetChanged();
					detailFragment.showAlbumGrid();
					detailFragment.sendStatistics(1, 8, 2);
				} else {
					detailFragment.showRefresh();
					detailFragment.sendStatistics(0, 8, 2);
				}
				break;
			case 3:
				if (detailFragment.singerInfo == null) {
					return;
				}
				SingerListApi.MvListResult result2 = (SingerListApi.MvListResult) msg.obj;
				detailFragment.mvLoading = false;
				detailFragment.mvListLoaded = true;
				if (result2 != null && result2.success) {
					++detailFragment.mvPage;
					detailFragment.mvAdapter.addData(result2.data);
					detailFragment.mvAdapter.notifyDataSetChanged();
					if (result2.total != detailFragment.singerInfo.mvCount) {
						detailFragment.singerInfo.mvCount = result2.total;
						detailFragment.updateTabTitle(2, result2.total);
					}
					// A page shorter than 20 items, or no data at all, counts as the last page, so
					// mvCount is lowered to what the adapter holds. With 45 reported and pages of
					// 20, 20 and 3, the count becomes 43, and RequestHandler then stops asking for
					// more.
					if ((result2.data != null && result2.data.size() < 20) || result2.data == null) {
						detailFragment.singerInfo.mvCount = detailFragment.mvAdapter.getMvCount();
					}
					detailFragment.showMvGrid();
					detailFragment.sendStatistics(1, 8, 2);
				} else {
					detailFragment.showRefresh();
					detailFragment.sendStatistics(0, 8, 2);
				}
				break;
			case 4:
				// Creates an empty SingerInfo when none is set, so the fields below always have a
				// target even after a refresh cleared it.
				if (null == detailFragment.singerInfo) {
					detailFragment.singerInfo = new SingerInfo();
				}
				SingerListApi.SingerInfoResult result3 = (SingerListApi.SingerInfoResult) msg.obj;
				if (result3 != null && result3.success) {
					detailFragment.singerInfo.intro = result3.info.intro;

					// Each count is rewritten, and its tab retitled, only when it differs from the
					// value already held.
					if (detailFragment.singerInfo.songCount != result3.info.songCount) {
						detailFragment.singerInfo.songCount = result3.info.songCount;
						detailFragment.updateTabTitle(0, result3.info.songCount);
					}

					if (detailFragment.singerInfo.albumCount != result3.info.albumCount) {
						detailFragment.singerInfo.albumCount = result3.info.albumCount;
						detailFragment.updateTabTitle(1, result3.info.albumCount);

					}

					if (detailFragment.singerInfo.mvCount != result3.info.mvCount) {
						detailFragment.singerInfo.mvCount = result3.info.mvCount;
						detailFragment.updateTabTitle(2, result3.info.mvCount);
					}

					// Keeps a picture URL that is already set, for example one passed in the
					// arguments; the server's URL fills the field only when it is empty.
					if (TextUtils.isEmpty(detailFragment.singerInfo.imageUrl) && !TextUtils.isEmpty(result3.info.imageUrl)) {
						detailFragment.singerInfo.imageUrl = result3.info.imageUrl;
					}

					detailFragment.singerInfo.singerName = result3.info.singerName;

					// This flag marks the singer info as received. While it is false, every
					// switchTab call and every retry click queues another info request (4).
					detailFragment.songListLoaded = true;

					detailFragment.albumAdapter.setSingerInfo(detailFragment.singerInfo);
					detailFragment.headName.setText(detailFragment.singerInfo.singerName);
					detailFragment.headDetails.setText(detailFragment.singerInfo.intro);
					detailFragment.sendStatistics(1, 7, 2);
				} else {
					detailFragment.sendStatistics(0, 7, 2);
				}
				break;
			case 5:
				// Search result: copies every field of the found singer into singerInfo, retitles
				// all three tabs and the page, leaves search mode, and restarts the song tab from
				// an empty adapter.
				SingerListApi.SingerInfoResult rs = (SingerListApi.SingerInfoResult) msg.obj;
				if (rs != null && rs.success) {
					if (null == detailFragment.singerInfo) {
						detailFragment.singerInfo = new SingerInfo();
					}
					detailFragment.singerInfo.singerId = rs.info.singerId;

					detailFragment.albumAdapter.setSingerInfo(detailFragment.singerInfo);

					detailFragment.singerInfo.singerName = rs.info.singerName;
					detailFragment.singerInfo.intro = rs.info.intro;
					detailFragment.singerInfo.imageUrl = rs.info.imageUrl;
					detailFragment.singerInfo.songCount = rs.info.songCount;
					detailFragment.updateTabTitle(0, rs.info.songCount);

					detailFragment.singerInfo.albumCount = rs.info.albumCount;
					detailFragment.updateTabTitle(1, rs.info.albumCount);
					detailFragment.singerInfo.mvCount = rs.info.mvCount;

					detailFragment.updateTabTitle(2, rs.info.mvCount);

					detailFragment.isSearch = false;

					detailFragment.songListLoaded = true;
					detailFragment.loadHeadImage();
					detailFragment.albumAdapter.setSingerInfo(detailFragment.singerInfo);
					detailFragment.headName.setText(detailFragment.singerInfo.singerName);
					detailFragment.headDetails.setText(detailFragment.singerInfo.intro);
					detailFragment.getTitleDelegate().setTitle((CharSequence) detailFragment.singerInfo.singerName);

					// The loading flag and the list are cleared before switchTab(0). That call
					// goes ahead because the search path left currentTab at Integer.MIN_VALUE, and
					// with an empty adapter and songCount above zero it requests the first song
					// page.
					detailFragment.songLoading = false;
					if (detailFragment.songAdapter != null) {
						detailFragment.songAdapter.clearData();
					}
					detailFragment.switchTab(0);

					detailFragment.sendStatistics(1, 9, 2);
				} else {
					// A failed lookup shows the no-result view only while the page is still in
					// search mode; otherwise only the failure is reported.
					if (detailFragment.isSearch) {
						detailFragment.showSearchNoResult();
					}
					detailFragment.sendStatistics(0, 9, 2);
				}
				break;
			case 6:
				detailFragment.showSearchNoResult();
				break;
			case 8:
				detailFragment.showRefresh();
				break;
			case 9:
				detailFragment.onInfoLoaded();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on the worker looper passed in and makes the blocking API calls. Each case posts its
	 * result to resultHandler under the matching code: songs 1, albums 2, MVs 3, info 4, and a
	 * search (6) comes back as 5. Exceptions in the list requests turn into the retry view (8),
	 * and a failed search turns into the no-result view (6). Codes 5 and 9 start the shuffle play
	 * and the one-time name fill.
	 */
	static class RequestHandler extends Handler {
		private WeakReference<SingerDetailFragment> fragmentRef;

		public RequestHandler(SingerDetailFragment frag, Looper looper) {
			super(looper);
			this.fragmentRef = new WeakReference<SingerDetailFragment>(frag);
		}

		@Override
		public void handleMessage(Message msg) {
			SingerDetailFragment detailFragment = fragmentRef.get();
			if (detailFragment == null || !detailFragment.isAlive()) {
				return;
			}
			switch (msg.what) {
			case 1:
				// Asks for the next song page only when no request is running, the singer and the
				// adapter exist, and either no singer info has arrived yet or the server count is
				// above the rows shown. With songCount 120 and 100 rows it fetches page songPage +
				// 1; with 120 rows it does nothing.
				if (!detailFragment.songLoading && detailFragment.singerInfo != null && detailFragment.songAdapter != null
						&& (!detailFragment.songListLoaded || detailFragment.singerInfo.songCount > detailFragment.songAdapter.getCount())
						&& !detailFragment.songLoading) {
					// Set before the call, so scroll events that arrive meanwhile do not start a
					// second request. ResultHandler clears it when the result arrives, or the
					// catch below clears it if the call throws.
					detailFragment.songLoading = true;
					SingerListApi.SongListResult result = null;
					try {
						String statis_from_search_key = "2";
						if (detailFragment.getArguments() != null
								&& detailFragment.getArguments().getBoolean("statis_from_search_key")) {
							statis_from_search_key = "7";
						}
						result = SingerListApi.requestSongs(detailFragment.getHostActivity(), detailFragment.singerInfo.singerId,
								detailFragment.singerInfo.singerName, detailFragment.songPage + 1, detailFragment.getSourcePath() + "",
								statis_from_search_key);
						detailFragment.waitForFragmentFirstStart();
						detailFragment.resultHandler.obtainMessage(1, result).sendToTarget();
					} catch (Exception e) {
						detailFragment.songLoading = false;
						e.printStackTrace();
						detailFragment.resultHandler.sendEmptyMessage(8);
						detailFragment.sendStatistics(0, 8, 1);
					}
				}
				break;
			case 2:
				SingerListApi.AlbumListResult result1 = null;
				if (!detailFragment.albumLoading) {
					// Stops once the first album result has arrived and the adapter already holds
					// at least albumCount albums. With 30 of 30 it returns here; with 20 of 30 it
					// asks for page albumPage + 1.
					if (detailFragment.albumAdapter != null && detailFragment.albumListLoaded && detailFragment.singerInfo != null
							&& detailFragment.singerInfo.albumCount <= detailFragment.albumAdapter.getAlbumCount()) {
						return;
					}
					detailFragment.albumLoading = true;
					try {
						result1 = SingerListApi.requestAlbums(detailFragment.singerInfo.singerId, detailFragment.albumPage + 1);
						detailFragment.resultHandler.obtainMessage(2, result1).sendToTarget();
					} catch (Exception e) {
						detailFragment.albumLoading = false;
						e.printStackTrace();
						detailFragment.resultHandler.sendEmptyMessage(8);
						detailFragment.sendStatistics(0, 8, 2);
					}
				}
				break;
			case 3:
				SingerListApi.MvListResult result2 = null;
				if (!detailFragment.mvLoading) {
					if (detailFragment.mvAdapter != null && detailFragment.singerInfo != null && detailFragment.mvListLoaded
							&& detailFragment.singerInfo.mvCount <= detailFragment.mvAdapter.getMvCount()) {
						return;
					}
					detailFragment.mvLoading = true;
					try {
						result2 = SingerListApi.requestMvs(detailFragment.singerInfo.singerId, detailFragment.singerInfo.singerName,
								detailFragment.mvPage + 1);
						detailFragment.resultHandler.obtainMessage(3, result2).sendToTarget();
					} catch (Exception e) {
						detailFragment.mvLoading = false;
						e.printStackTrace();
						detailFragment.resultHandler.sendEmptyMessage(8);
						detailFragment.sendStatistics(0, 8, 2);
					}
				}
				break;
			case 4:
				// With no singer there is no id to query, so only a failure report is sent. Unlike
				// the list requests, a failing info request posts no message and leaves the views
				// as they are.
				SingerInfo info = null;
				if (detailFragment.singerInfo != null) {
					info = detailFragment.singerInfo;
				}
				if (info == null) {
					detailFragment.sendStatistics(0, 7, 2);
					break;
				}
				SingerListApi.SingerInfoResult result3 = null;
				try {
					result3 = SingerListApi.requestSingerInfo(info.singerId);
					detailFragment.resultHandler.obtainMessage(4, result3).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					detailFragment.sendStatistics(0, 7, 2);
				}
				break;
			case 5:
				// Plays the array that the header's random-play click stored in songs, starting at
				// index 0.
				PlaybackServiceUtil.playAllWithCycle(detailFragment.getApplicationContext(), detailFragment.songs, 0, -3L);
				break;
			case 6:
				SingerListApi.SingerInfoResult rs = null;
				try {
					// Integer.MIN_VALUE means no singer id came with the arguments, so the keyword
					// search runs; any other id is looked up directly. In both cases ResultHandler
					// receives the answer as code 5.
					if (detailFragment.singerIdSearch == Integer.MIN_VALUE) {
						rs = SingerListApi.searchSinger(detailFragment.searchKeyword);
					} else {
						rs = SingerListApi.requestSingerInfo(detailFragment.singerIdSearch);
					}
					detailFragment.resultHandler.obtainMessage(5, rs).sendToTarget();
				} catch (Exception e) {
					detailFragment.sendStatistics(0, 9, 2);
					e.printStackTrace();
					detailFragment.resultHandler.obtainMessage(6).sendToTarget();
				}
				break;
			case 9:
				// fillSingerName blocks this worker, so the 9 posted afterwards reaches the main
				// thread only after the name has been filled in.
				detailFragment.fillSingerName();
				detailFragment.resultHandler.obtainMessage(9).sendToTarget();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The current singer. It is null in search mode until a lookup succeeds, and its songCount,
	 * albumCount and mvCount are the totals that decide whether more pages are requested.
	 */
	private SingerInfo singerInfo = null;
	/**
	 * The song array that the random-play click captures and request 5 later reads on the worker.
	 */
	private KGSong[] songs;
	/**
	 * Positions queued from the play-later menu; playLaterHandler passes the whole list to
	 * inserPlay after the animation ends.
	 */
	private List<Integer> playLaterPositions = new ArrayList<Integer>();
	private View editBar;
	private View headerBar;
	private View editModeButton;
	private View randomPlayButton;
	private View editModeHeaderBg;
	private TextView emptyView;
	private PullDownHeadListView.OnPullListener pullDownListener;
	/**
	 * Resting height of the head image in pixels; a pull-down adds its distance on top of this
	 * value.
	 */
	private int headImageHeight;
	private ImageLoader imageLoader;
	private LinearLayout loadingBar;
	private LinearLayout refreshBar;
	private View songLoadingFooter;
	private View albumLoadingFooter;
	private View mvLoadingFooter;
	private ListView songList;
	private KGGridListView albumGrid;
	private KGGridListView mvGrid;
	private BillsAdapter songAdapter;
	private SingerAlbumAdapter albumAdapter;
	private SingerMvAdapter mvAdapter;
	private TabPageIndicator tabIndicator;
	private String sourcePath;
	/**
	 * Pages received so far for each tab. Each request asks for the next page, and refreshData
	 * sets all three back to 0.
	 */
	private int songPage = 0;
	private int albumPage = 0;
	private int mvPage = 0;
	/**
	 * The selected tab: 0 for songs, 1 for albums, 2 for MVs, Integer.MIN_VALUE while a search is
	 * pending, and -1 before the first switch.
	 */
	private int currentTab = -1;
	/**
	 * 主线程用于响应数据加载状态变化的handler
	 */
	private ResultHandler resultHandler = null;
	/**
	 * 工作线程用于异步加载数据的handler
	 */
	private RequestHandler requestHandler = null;
	/**
	 * Each flag is set on the worker when a request starts. It is cleared on the main thread when
	 * the result arrives, or on the worker when the call throws.
	 */
	private boolean songLoading = false;
	private boolean albumLoading = false;
	private boolean mvLoading = false;
	/**
	 * True when the page was opened with a keyword or a singer id instead of a SingerInfo;
	 * ResultHandler clears it once request 5 finds the singer.
	 */
	private boolean isSearch;
	private String searchKeyword;
	private LayoutInflater inflater = null;
	private int playingPosition = -1;
	private int lastClickedPosition = 0;
	/**
	 * Integer.MIN_VALUE means no id was given; any other value is looked up by id instead of
	 * searching the keyword.
	 */
	private int singerIdSearch = Integer.MIN_VALUE;
	/**
	 * Stops a second singer dialog from opening until the first one is dismissed.
	 */
	private boolean dialogShowing = false;

	/**
	 * Set once singer info has been received, by ResultHandler 4 or 5. Until then, every tab
	 * switch asks for the info again.
	 */
	private boolean songListLoaded = false;
	/**
	 * Set after the first album or MV result, whether it succeeded or not. Together with the
	 * counts, these flags stop further page requests once every item is in.
	 */
	private boolean albumListLoaded = false;
	private boolean mvListLoaded = false;
	private View songCountFooter = null;
	/**
	 * Set at the end of onActivityCreated; onNewBundle ignores any bundle that arrives before
	 * that.
	 */
	private boolean initialized = false;
	private TextView headName = null;
	private TextView headDetails = null;
	/**
	 * True after a refresh from a new bundle. In search mode it lets the song tab request songs
	 * itself instead of only showing the loading view.
	 */
	private boolean bundleUpdated = false;

	private SingerDetailFragment.ScrollLoadListener songScrollListener;
	private SingerDetailFragment.ScrollLoadListener mvScrollListener;
	private SingerDetailFragment.ScrollLoadListener albumScrollListener;
	private KGImageView headImage;
	private String imagePath = "";
	/**
	 * Set when a head image is first delivered, so later song pages and tab switches do not load
	 * it again; refreshData clears it.
	 */
	private boolean headImageLoaded = false;
	private TextView noResultView;
	/**
	 * Makes fillSingerName send its request at most once in the fragment's lifetime, even when
	 * that request fails.
	 */
	private boolean singerInfoFetched = false;
	private TabType navTab = TabType.NetMusic;
	/**
	 * Records that the page was opened from the play bar, so pausing and tearing down the view
	 * reset the BillsList play-bar statics.
	 */
	private boolean fromPlayBar = false;

	/**
	 * Created with no looper, so it uses the looper of the thread that builds the fragment.
	 * Message 1 inserts the queued play-later positions after their animation has finished.
	 */
	private Handler playLaterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				inserPlay(playLaterPositions, songAdapter);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Plays every MV in the grid as one list, starting from the clicked one. Each SingerMv becomes
	 * an MV with this page's source path, and playPos is the index whose hash matches the clicked
	 * item: clicking the third of five MVs starts at index 2. If two entries share a hash, the
	 * later index wins.
	 */
	private KGGridListView.OnGridItemClickListener gridItemClickListener = new KGGridListView.OnGridItemClickListener() {

		@Override
		public void onGridItemClick(int pos) {
			BackgroundServiceUtil.trace(new EasyTraceTask(getHostActivity(), EasyTraceEvent.CLICK_SINGER_DETAIL_MV_ITEM
					.withPath(sourcePath)));
			SingerMv smv = (SingerMv) mvAdapter.getItem(pos);
			if (smv != null) {
				int playPos = 0;
				ArrayList<MV> mvList = new ArrayList<MV>();
				for (int i = 0; i < mvAdapter.getDatas().size(); i++) {
					SingerMv singerMv = mvAdapter.getDatas().get(i);
					MV playMv = new MV(getSourcePath() + "");
					playMv.setMvName(singerMv.mvName);
					playMv.setSingerName(singerMv.singerName);
					playMv.setMvHash(singerMv.mvHash);
					playMv.setImageUrl(singerMv.imageUrl);
					playMv.setSourcePath(getSourcePath() + "");
					if (smv.mvHash.equals(playMv.getMvHash())) {
						playPos = i;
					}
					mvList.add(playMv);
				}
				MVOperator MvOperator = new MVOperator(SingerDetailFragment.this);
				MvOperator.playMvList(mvList, getSourcePath() + "", playPos);
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kg_netmusic_singer_detail_fragment, container, false);
	}

	/**
	 * Reads the arguments before any view work is done: singer_info, the keyword, the nav tab and
	 * an optional singer_id_search. The page enters search mode only when no SingerInfo was passed
	 * and a keyword or an id is present. The views themselves are found later, in
	 * onActivityCreated.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupDelegates();

		bundleUpdated = false;
		// 接受fragment传过来的值
		singerInfo = (SingerInfo) getArguments().getParcelable("singer_info");
		searchKeyword = getArguments().getString("singer_search");
		int key = getArguments().getInt("NavTabItemType", TabType.NetMusic.getValue());
		navTab = TabType.fromValue(key);
		// Opened from the play bar, key_identifier is stored again as a non-null string; opened
		// from music identify, it is blanked.
		if (getArguments().getBoolean("from_play_bar")) {
			String prevKey = getArguments().getString("key_identifier");
			if (TextUtils.isEmpty(prevKey)) {
				prevKey = "";
			}
			getArguments().putString("key_identifier", prevKey + "");
			fromPlayBar = true;
		} else if (getArguments().getBoolean("from_music_identify")) {
			getArguments().putString("key_identifier", "");
		}
		if (getArguments().containsKey("singer_id_search")) {
			singerIdSearch = getArguments().getInt("singer_id_search");
		}
		if (singerInfo == null && (!TextUtils.isEmpty(searchKeyword) || singerIdSearch != Integer.MIN_VALUE)) {
			isSearch = true;
		}
		// Detaches any adapter for now; initViews sets the song adapter later through the list
		// delegate.
		getListDelegate().getListView().setAdapter(null);
		inflater = LayoutInflater.from(getHostActivity());
		BackgroundServiceUtil.trace(new EasyTraceTask(getHostActivity(), EasyTraceEvent.CLICK_SINGER_DETAIL_ENTER));
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		if (fromPlayBar) {
			BillsList.playBarKey = "";
			BillsList.isFromPlayBar = false;
		}
	}

	/**
	 * Stops every picture load and puts the default head image back. onFragmentRestart then
	 * redraws the grids and, outside search mode, loads the head image again.
	 */
	@Override
	public void onFragmentStop() {
		if (albumAdapter != null) {
			albumAdapter.stopImageLoading();
		}

		if (mvAdapter != null) {
			mvAdapter.stopImageLoading();
		}

		if (imageLoader != null) {
			imageLoader.stopLoading();
		}
		showDefaultHeadImage();
		super.onFragmentStop();
	}

	/**
	 * Redraws the album and MV grids, whose pictures onFragmentStop stopped loading, and reloads
	 * the head image unless a search is still pending.
	 */
	@Override
	public void onFragmentRestart() {
		if (albumAdapter != null) {
			albumAdapter.notifyDataSetChanged();
		}

		if (mvAdapter != null) {
			mvAdapter.notifyDataSetChanged();
		}

		if (!isSearch) {
			loadHeadImage();
		}
		super.onFragmentRestart();
	}

	/**
	 * 初始化界面
	 */
	private void initViews(View v) {
		// Builds the adapters, scroll listeners, footers and header click handling. This relies on
		// onActivityCreated having already found songList, albumGrid and mvGrid, and it ends on
		// the loading view.
		sourcePath = getSourcePath();
		imageLoader = new ImageLoader(getHostActivity());
		// In search mode the album adapter starts with an empty singer name; ResultHandler gives
		// it the singerInfo later.
		albumAdapter = new SingerAlbumAdapter(this, albumClickListener, singerInfo != null ? singerInfo.singerName : "");
		mvAdapter = new SingerMvAdapter(this);

		songAdapter = new BillsAdapter(this, false, null, getListDelegate().getMenuListener(), null,
				ListAdapterFactory.createMenuHelper(this));
		songAdapter.initialize();

		headName = (TextView) findViewById(R.id.singer_detail_head_name);
		headDetails = (TextView) findViewById(R.id.singer_detail_head_details);
		if (!isSearch) {
			headName.setText(singerInfo.singerName);
			headDetails.setText(singerInfo.intro);
		}
		songScrollListener = new ScrollLoadListener(null);
		mvScrollListener = new ScrollLoadListener(mvAdapter.getImageLoader());
		albumScrollListener = new ScrollLoadListener(albumAdapter.getImageLoader());

		headImage = (KGImageView) findViewById(R.id.singer_detail_head_img);
		showDefaultHeadImage();

		OnClickListener singerInfoListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				BackgroundServiceUtil.trace(new EasyTraceTask(getHostActivity(), EasyTraceEvent.CLICK_SINGER_DETAIL_PHOTO));
				// Opens at most one singer dialog at a time, and only when the singer is known and
				// a network is available. imagePath hands the dialog the cached head picture file
				// that loadHeadImage chose.
				if (!dialogShowing && singerInfo != null && NetworkUtil.isNetworkAvailable(getHostActivity())) {
					dialogShowing = true;
					Bundle bundle = new Bundle();
					bundle.putString("singer", singerInfo.singerName);
					bundle.putString("description", singerInfo.intro);
					bundle.putString("imageurl", singerInfo.imageUrl);
					bundle.putString("path", imagePath);
					bundle.putInt("type", BillsDialog.TYPE_SINGER);
					BillsDialog dialog = new BillsDialog(SingerDetailFragment.this, bundle, getSourcePath());
					dialog.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
							dialogShowing = false;
						}
					});
					dialog.show();
				}
			}
		};
		findViewById(R.id.singer_detail_img_layout).setOnClickListener(singerInfoListener);
		headImage.setOnClickListener(singerInfoListener);

		// Creates one loading footer for each of the three lists, because one footer view cannot
		// be attached to two lists at once.
		songLoadingFooter = createLoadingFooter();
		albumLoadingFooter = createLoadingFooter();
		mvLoadingFooter = createLoadingFooter();
		songCountFooter = getHostActivity().getLayoutInflater().inflate(R.layout.playlist_list_foot, null);

		songList.setOnScrollListener(songScrollListener);
		getListDelegate().addFooterView(songLoadingFooter);
		getListDelegate().setAdapter(songAdapter);

		albumGrid.setOnScrollListener(albumScrollListener);
		mvGrid.setOnScrollListener(mvScrollListener);
		mvGrid.setOnGridItemClickListener(gridItemClickListener);

		getListDelegate().addFooterView(albumGrid, albumLoadingFooter);
		getListDelegate().addFooterView(mvGrid, mvLoadingFooter);

		albumGrid.setAdapter(albumAdapter, KGGridListView.GridLayoutMode.GRID);
		mvGrid.setAdapter(mvAdapter, KGGridListView.GridLayoutMode.GRID);

		headImageHeight = getResources().getDimensionPixelSize(R.dimen.singer_detail_head_img_height);

		// Stretches the head image while the list is pulled down: with a 200px head and a 60px
		// pull, the image is laid out 260px tall.
		pullDownListener = new PullDownHeadListView.OnPullListener() {

			@Override
			public void onPull(int w, int h) {
				LayoutParams l = headImage.getLayoutParams();
				int height = headImageHeight + h;
				l.height = height;

				headImage.setLayoutParams(l);
				headImage.invalidate();
			}

		};

		showLoading();
	}

	private void onInfoLoaded() {
	}

	/**
	 * Runs on the worker for request 9. It fetches the singer info once and copies only the name;
	 * a failed request is logged and still counts as the single attempt.
	 */
	private void fillSingerName() {
		if (!singerInfoFetched && singerInfo != null) {
			try {
				SingerListApi.SingerInfoResult entity1;
				entity1 = SingerListApi.requestSingerInfo(singerInfo.singerId);
				singerInfo.singerName = entity1.info.singerName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			singerInfoFetched = true;
		}
	}

	/**
	 * Writes the song count into the count footer when there are rows. It returns the footer in
	 * every case, so callers can add or remove it.
	 */
	private View updateSongFooter() {
		if (songAdapter.getCount() > 0) {
			TextView listSizeTextView = (TextView) songCountFooter.findViewById(R.id.list_size_text);
			listSizeTextView.setText("" + songAdapter.getCount() + "");
		}
		return songCountFooter;
	}

	/**
	 * Resets the page for the current arguments. It clears all three adapters and page counters,
	 * reads singer_info and the keyword again, puts the loading footer back in place of the count
	 * footer, and sends either a search (6) or an info request (4).
	 */
	private void refreshData(Bundle savedInstanceState) {

		noResultShown = false;
		showLoading();

		if (albumAdapter != null) {
			albumAdapter.clearData();
			albumAdapter.notifyDataSetChanged();
		}

		if (mvAdapter != null) {
			mvAdapter.clearData();
			mvAdapter.notifyDataSetChanged();
		}

		if (songAdapter != null) {
			songAdapter.clearData();
			songAdapter.notifyDataSetChanged();
		}
		songPage = 0;
		albumPage = 0;
		mvPage = 0;

		songListLoaded = false;
		// Cleared so the new singer's picture loads once that singer's first song page arrives.
		headImageLoaded = false;
		tabIndicator.setCurrentItem(0);
		bundleUpdated = true;
		// 接受fragment传过来的值
		singerInfo = (SingerInfo) getArguments().getParcelable("singer_info");
		searchKeyword = getArguments().getString("singer_search");

		// Both footers are removed before the loading footer is added back, so the song list goes
		// back to showing only the loading footer.
		getListDelegate().removeFooterView(songLoadingFooter);
		getListDelegate().removeFooterView(updateSongFooter());
		getListDelegate().addFooterView(songLoadingFooter);

		if (getArguments().getBoolean("from_play_bar")) {
			String prevKey = getArguments().getString("key_identifier");
			if (TextUtils.isEmpty(prevKey)) {
				prevKey = "";
			}
			getArguments().putString("key_identifier", prevKey + "");
		} else if (getArguments().getBoolean("from_music_identify")) {
			getArguments().putString("key_identifier", "");
		}

		if (getArguments().containsKey("singer_id_search")) {
			singerIdSearch = getArguments().getInt("singer_id_search");
		}
		// Recomputed outright here, unlike in onViewCreated where it is only ever set to true, so
		// a bundle that brings a SingerInfo leaves search mode.
		isSearch = singerInfo == null && (!TextUtils.isEmpty(searchKeyword) || singerIdSearch != Integer.MIN_VALUE);

		if (isSearch) {
			getTitleDelegate().setTitle((CharSequence) searchKeyword);
			requestHandler.sendEmptyMessage(6);
			switchTab(Integer.MIN_VALUE);
		} else {
			requestHandler.sendEmptyMessage(4);
			switchTab(0);
		}

	}

	/**
	 * Ignored until onActivityCreated has finished. Every accepted bundle goes through refreshData
	 * first, and the block below then repeats the setup and the requests.
	 */
	@Override
	public void onNewBundle(Bundle args) {
		if (initialized) {
			refreshData(args);
			bundleUpdated = true;
			// refreshData has just copied singer_search into searchKeyword, so the block below
			// runs only when that keyword is null, that is, for bundles that carry no keyword.
			String temp = getArguments().getString("singer_search");
			if (searchKeyword == null || !searchKeyword.equals(temp)) {
				searchKeyword = temp;
				singerInfo = (SingerInfo) getArguments().getParcelable("singer_info");
				if (getArguments().containsKey("singer_id_search")) {
					singerIdSearch = getArguments().getInt("singer_id_search");
				}

				if (singerInfo == null && (!TextUtils.isEmpty(searchKeyword) || singerIdSearch != Integer.MIN_VALUE)) {
					isSearch = true;
				}

				tabIndicator.setCurrentItem(0);
				switchTab(0);
				if (albumAdapter != null) {
					albumAdapter.clearData();
				}

				if (mvAdapter != null) {
					mvAdapter.clearData();
				}

				if (songAdapter != null) {
					songAdapter.clearData();
				}

				System.out.println("SingerDetail isSearch == " + isSearch);
				if (isSearch) {
					getTitleDelegate().setTitle((CharSequence) searchKeyword);
					requestHandler.sendEmptyMessage(6);
					switchTab(Integer.MIN_VALUE);
				} else {
					requestHandler.sendEmptyMessage(4);

					switchTab(0);
				}

				getListDelegate().getListView().setAdapter(songAdapter);

				showLoading();
				// switchTab(0) acts only when currentTab is not already 0. The search branch above
				// set Integer.MIN_VALUE, so these calls bring back the song tab; on tab 0 they
				// return at once.
				tabIndicator.setCurrentItem(0);
				switchTab(0);
				super.onNewBundle(args);
			}
		}
	}

	/**
	 * Order matters here. The handlers must exist before any switchTab call or retry click. The
	 * status views, the lists and tabIndicator must be found before initViews and the first
	 * request use them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setInvokeFragmentFirstStartBySelf();
		resultHandler = new ResultHandler(this);
		// Requests run on the looper that getWorkLooper returns, and their results return to
		// resultHandler on this main thread.
		requestHandler = new RequestHandler(this, getWorkLooper());

		loadingBar = (LinearLayout) getView().findViewById(R.id.loading_bar);
		refreshBar = (LinearLayout) getView().findViewById(R.id.refresh_bar);
		// The retry button sends the info request again if the info never arrived, then asks for
		// the current tab's next page. removeMessages first drops a queued duplicate, so one click
		// sends one request of each kind.
		refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtil.isNetworkAvailable(getHostActivity())) {
					showToast(R.string.no_network);
				} else if (!AppConfig.isOnline()) {
					NetworkUtil.showGoOnlineDialog(getHostActivity());
				} else {
					if (!songListLoaded) {
						requestHandler.removeMessages(4);
						requestHandler.sendEmptyMessage(4);
					}
					if (currentTab == 0) {
						requestHandler.removeMessages(1);
						requestHandler.sendEmptyMessage(1);
					} else if (currentTab == 1) {
						requestHandler.removeMessages(2);
						requestHandler.sendEmptyMessage(2);
					} else if (currentTab == 2) {
						requestHandler.removeMessages(3);
						requestHandler.sendEmptyMessage(3);
					}
					showLoading();
				}
			}
		});
		noResultView = (TextView) getView().findViewById(R.id.search_noresult_layout);

		emptyView = (TextView) getView().findViewById(R.id.singer_no_item);
		songList = (ListView) findViewById(android.R.id.list);
		songList.setDividerHeight(0);

		albumGrid = (KGGridListView) findViewById(R.id.album_listview);
		albumGrid.setDividerHeight(0);

		mvGrid = (KGGridListView) findViewById(R.id.mv_listview);
		mvGrid.setDividerHeight(0);

		onOrientationChanged(getHostActivity().getResources().getConfiguration().orientation);

		tabIndicator = (TabPageIndicator) findViewById(R.id.singer_tab_indicator);
		initTabs();

		// 注册MediaService变化监听器
		IntentFilter filter = new IntentFilter();
		// The song rows react to playback list changes, stop events and local audio changes; the
		// receiver is unregistered in onDestroyView.
		filter.addAction("com.zaltatro.playerHD.music.listchanged");
		filter.addAction("com.zaltatro.playerHD.music.changeto_stopstate");
		filter.addAction("com.zaltatro.playerHD.action.local_audio_change");
		registerReceiver(broadcastReceiver, filter);

		initEditBar();
		showLoading();

		netMusicHelper = new NetMusicHelper(this, this, sourcePath);
		// 加载歌曲列表界面
		initViews(getView());

		// A search page shows the keyword as its title and starts the lookup (6) with currentTab
		// at Integer.MIN_VALUE. Any other page requests the singer info (4) and opens the song
		// tab.
		if (isSearch) {
			getTitleDelegate().setTitle((CharSequence) searchKeyword);
			requestHandler.sendEmptyMessage(6);
			switchTab(Integer.MIN_VALUE);
		} else {
			requestHandler.sendEmptyMessage(4);
			switchTab(0);
		}

		initialized = true;
	}

	/**
	 * Wires the header bar above the song list. The favourite button is hidden, and edit mode and
	 * its header use headerClickListener. Random play goes to the play mode delegate when there is
	 * one, and otherwise to headerClickListener, which leads to request 5.
	 */
	private void initEditBar() {
		editBar = findViewById(R.id.singer_detail_song_edit_bar);
		editBar.setBackgroundResource(R.drawable.bg_player);
		headerBar = editBar.findViewById(R.id.common_bar_header_bg);
		headerBar.findViewById(R.id.common_floater_view_bar_all_favorite).setVisibility(View.GONE);
		randomPlayButton = headerBar.findViewById(R.id.list_common_bar_header_randomplay);
		editModeButton = headerBar.findViewById(R.id.list_common_bar_header_editmode);
		editModeButton.setOnClickListener(headerClickListener);
		editModeHeaderBg = editBar.findViewById(R.id.common_bar_edit_mode_header_bg);
		editModeHeaderBg.setOnClickListener(headerClickListener);
		editModeHeaderBg.setVisibility(View.GONE);
		if (getPlayModeDelegate() != null) {
			getPlayModeDelegate().bindPlayModeButton(randomPlayButton, getSourcePath());
		} else {
			randomPlayButton.setOnClickListener(headerClickListener);
		}
	}

	/**
	 * Tab titles read as the label followed by the count in parentheses, for example the song
	 * label then (58) for 58 songs, when a SingerInfo was passed. In search mode they start
	 * without counts until updateTabTitle sets them.
	 */
	private void initTabs() {
		ArrayList<String> list = new ArrayList<String>();
		StringBuilder songTab = new StringBuilder(getHostActivity().getString(R.string.singer_song));
		StringBuilder albumTab = new StringBuilder(getHostActivity().getString(R.string.singer_album));
		StringBuilder mvTab = new StringBuilder(getHostActivity().getString(R.string.singer_MV));

		if (singerInfo != null) {
			songTab.append("(").append(singerInfo.songCount).append(")");
			albumTab.append("(").append(singerInfo.albumCount).append(")");
			mvTab.append("(").append(singerInfo.mvCount).append(")");
		}

		list.add(songTab.toString());
		list.add(albumTab.toString());
		list.add(mvTab.toString());
		tabIndicator.setTabWithStringList(list);
		tabIndicator.setOnTabSelectedListener(this);
	}

	private NetMusicHelper netMusicHelper;
	private Bitmap defaultHeadBitmap;

	/**
	 * Undoes what onActivityCreated and showDefaultHeadImage set up. The drawable is detached
	 * before the bitmap is recycled, so the ImageView never draws a recycled bitmap.
	 */
	@Override
	public void onDestroyView() {
		unregisterReceiver(broadcastReceiver);
		netMusicHelper.release();
		if (fromPlayBar) {
			BillsList.playBarKey = "";
			BillsList.isFromPlayBar = false;
		}
		if (defaultHeadBitmap != null && !defaultHeadBitmap.isRecycled()) {
			headImage.setImageDrawable(null);
			defaultHeadBitmap.recycle();
			defaultHeadBitmap = null;
		}

		super.onDestroyView();
	}

	/** 监听播放器状态变化的广播接收器 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// A list change redraws the song rows with their playing state. A stop event marks the
		// named song as stopped when both extras are present. A local audio change rescans the
		// rows for local copies on a TaskExecutor thread, then redraws them on the UI thread if
		// the fragment is still attached.
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.zaltatro.playerHD.music.listchanged".equals(action)) {
				notifyAdapter(songAdapter);
				songAdapter.refreshPlayingState();
			} else if ("com.zaltatro.playerHD.music.changeto_stopstate".equals(action)) {
				String hash = intent.getStringExtra("currentplayhashvalue");
				String ext = intent.getStringExtra("currentplayextname");
				if (hash != null && ext != null) {
					songAdapter.markStopped(hash, ext);
				}
				notifyAdapter(songAdapter);
			} else if ("com.zaltatro.playerHD.action.local_audio_change".equals(action)) {
				TaskExecutor.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						// 扫描本地音乐
						ScanUtil.setupLocalMarkByNetSong(songAdapter.getDatas());
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									songAdapter.notifyDataSetChanged();
								}

							});
						}
					}

				});

			}
		}
	};

	protected void notifyAdapter(BaseAdapter adapter) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Turns on the play mode, title, list, edit mode and song source delegates, then calls
	 * initDelegates. It runs from onViewCreated, before onActivityCreated and initViews use
	 * getListDelegate and getEditModeDelegate.
	 */
	private void setupDelegates() {
		enablePlayModeDelegate();

		enableTitleDelegate(null);
		getTitleDelegate().setRightButtonVisible(false);

		// 使用翻页列表
		enableListDelegate(new ListActionCallback() {
			@Override
			public boolean isMenuEnabled(int data) {
				return true;
			}

			// data is the row's position in songAdapter, and each menu id maps to one action on
			// that song. Sharing first checks for a network and online mode.
			@Override
			public void onMenuItemClick(MenuItem item, int data, View v) {
				EasyTraceTask.traceMenuClick(item.getItemId(), getApplicationContext(), getSourcePath());

				if (item.getItemId() == R.id.pop_rightmenu_addto) {
					KGSong addsong = songAdapter.getItem(data);
					CommonActionHelper.addToPlaylist(getHostActivity(), addsong, -1L);
				} else if (item.getItemId() == R.id.pop_rightmenu_shareto) {
					if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
						showToast(R.string.no_network);
					} else if (!AppConfig.isOnline()) {
						NetworkUtil.showGoOnlineDialog(getHostActivity());
					} else {
						KGSong kgsong = songAdapter.getItem(data);
						ShareSongConverter.share(getHostActivity(), ShareSongConverter.convert(kgsong));
					}
				} else if (item.getItemId() == R.id.pop_rightmenu_download) {
					KGSong song = songAdapter.getItem(data);
					if (song != null) {
						String saveDir = PathConstants.MUSIC_DOWNLOAD_DIR;
						downloadMusicWithSelector(song, saveDir);
					}
				} else if (item.getItemId() == R.id.pop_rightmenu_playlater) {
					// The position is queued now and inserted only when the fly animation ends,
					// through playLaterHandler message 1.
					playLaterPositions.add(data);
					ActionHelper.playLaterWithAnimation(getApplicationContext(), v, new ActionHelper.ContextMenuCallback() {
						@Override
						public void onAnimationEnd() {
							playLaterHandler.sendEmptyMessage(1);
						}
					});
				} else if (item.getItemId() == R.id.pop_rightmenu_play) {
					PlaybackServiceUtil.insertPlay(getApplicationContext(), songAdapter.getItem(data), true);
				} else if (item.getItemId() == R.id.pop_rightmenu_info) {
					CommonActionHelper.showSongInfo(songAdapter.getItem(data).getSongInfo(),
							SingerDetailFragment.this);
				} else if (item.getItemId() == R.id.pop_rightmenu_match_mv) {
					MVOperator MvOperator = new MVOperator(SingerDetailFragment.this);
					MvOperator.matchMv(songAdapter.getDatas(), SingerDetailFragment.this.getSourcePath() + "",
							data);
				}
			}

			@Override
			public void onItemSelected(int data) {

			}

			// Offline or without a network, a click may only pause the song that is playing, or
			// play a song that has a local file or a download. Any other song stops here with a
			// no-network toast or the go-online dialog.
			@Override
			public void onListItemClick(ListView l, View v, int position, long id) {
				boolean isAvalidNetSetting = NetworkUtil.isNetworkAvailable(getApplicationContext());
				boolean isOnLine = AppConfig.isOnline();
				if (!isAvalidNetSetting || !isOnLine) {
					KGSong song;
					// List positions include header rows, so subtracting getHeaderViewsCount gives
					// the adapter index. Clicks on footers, where the index is at least count, are
					// ignored.
					int tempPos = position - l.getHeaderViewsCount();
					if (tempPos < songAdapter.getCount()) {
						song = songAdapter.getItem(tempPos);
						if (PlaybackServiceUtil.comparePlaySongAndInputSong(song) && PlaybackServiceUtil.isPlaying()) {
							PlaybackServiceUtil.pause();
							return;
						}
						boolean isDownload = song.isDownloaded();
						SongQuality quality = CommonActionHelper
								.getPlayQuality(getApplicationContext());
						if (SongDao.getLocalFileId(song, quality) == -1 && !isDownload) {
							if (!isAvalidNetSetting) {
								showToast(R.string.no_network);
								return;
							} else if (!isOnLine) {
								NetworkUtil.showGoOnlineDialog(getHostActivity());
								return;
							}
						}
					}

				}

				int pos = position - l.getHeaderViewsCount();
				int count = songAdapter.getCount();
				if (pos < count) {
					KGSong song = songAdapter.getItem(pos);
					songAdapter.setSelectedPosition(pos);
					notifyAdapter(songAdapter);
					// Clicking the song already loaded in the player toggles between pause and
					// play instead of starting it again.
					if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
						if (PlaybackServiceUtil.isPlaying()) {
							PlaybackServiceUtil.pause();
						} else {
							PlaybackServiceUtil.play();
						}
						playingPosition = pos;
					} else if (playingPosition == pos && PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
						View playView = l.getChildAt(pos - l.getFirstVisiblePosition() + l.getHeaderViewsCount());
						if (null == playView) {
							playView = v;
						}

						ActionHelper.playWithAnimation(getApplicationContext(), playView, new ActionHelper.ContextMenuCallback() {
							@Override
							public void onAnimationEnd() {
								PlaybackServiceUtil.play();
							}
						});
					} else {
						// Hides the progress spinner of the previously clicked row if that row is
						// on screen, and shows the spinner on the clicked row. The child index is
						// the adapter row minus the first visible position plus the headers: row
						// 12 with 2 headers and first visible position 10 is child 4.
						final View lastView = getListDelegate().getListView().getChildAt(lastClickedPosition - l.getFirstVisiblePosition() + l.getHeaderViewsCount());
						if (lastView != null && lastView.findViewById(android.R.id.progress) != null) {
							lastView.findViewById(android.R.id.progress).setVisibility(View.INVISIBLE);
						}
						if (v.findViewById(android.R.id.progress) != null) {
							v.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
						}
						lastClickedPosition = pos;
						final int playPosition = pos;
						if (song != null) {
							View playView = l.getChildAt(pos - l.getFirstVisiblePosition() + l.getHeaderViewsCount());
							if (null == playView) {
								playView = v;
							}
							ActionHelper.playWithAnimation(getApplicationContext(), playView, new ActionHelper.ContextMenuCallback() {
								@Override
								public void onAnimationEnd() {
									// When the animation ends, this plays the whole song array
									// from the clicked index and records a play-now trace keyed on
									// that song's hash and name. playPosition is final because the
									// callback runs later.
									KGSong[] songs = songAdapter.getSongArray();
									if (songs != null && songs.length > 0) {
										KGSong[] netPlaySongs = { songs[playPosition] };
										/** 向服务器发送统计数据 */
										String key = PlaybackKeyUtil.buildKey(netPlaySongs[0].getHashValue(), "",
												netPlaySongs[0].getDisplayName());
										BackgroundServiceUtil.tracePlayNow(key);
										PlaybackServiceUtil.playAll(getHostActivity(), songs, playPosition, -3L);
									}
								}
							});
							playingPosition = pos;
						}
					}
					BackgroundServiceUtil.trace(new EasyTraceTask(getHostActivity(), EasyTraceEvent.CLICK_LIST_ITEM
							.withPath(getSourcePath())));
				}
			}
		});

		// 支持多选编辑.
		enableEditModeDelegate(new EditModeCallback() {

			@Override
			public void onSelectAllChanged(boolean isAll) {
			}

			// Brings back the normal header only on the song tab, because the album and MV tabs
			// keep it hidden.
			@Override
			public void onEditModeExit() {
				if (editModeHeaderBg != null) {
					editModeHeaderBg.setVisibility(View.GONE);
				}

				// 退出编辑模式时恢复普通模式下的表头
				if (headerBar != null && currentTab == 0) {
					headerBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onSelectionChanged() {
			}

			@Override
			public void onTitleChanged(String editText) {
			}

		});

		// 切换歌源
		enableSongSourceDelegate();
		initDelegates();
	}

	/**
	 * Set by showSearchNoResult. While it is set, switchTab ignores every tab change, until
	 * refreshData clears it.
	 */
	private boolean noResultShown = false;

	private OnClickListener headerClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			EasyTraceTask.traceViewClick(v.getId(), getHostActivity(), getSourcePath());
			if (id == R.id.list_common_bar_header_editmode) {
				enterEditMode(true);
			} else if (id == R.id.list_common_bar_header_randomplay) {
				// Captures the current song array into songs before queuing request 5, which plays
				// it on the worker; removeMessages keeps rapid clicks down to one pending play.
				songs = songAdapter.getSongArray();
				if (songs != null && songs.length == 0) {
					showToast(R.string.emptyplaylist);
				} else {
					requestHandler.removeMessages(5);
					requestHandler.sendEmptyMessage(5);
				}
			}
		}
	};

	/**
	 * 显示加载中的视图
	 */
	private void showLoading() {
		// Each show method sets the visibility of the status views and the lists together. Here
		// the lists become INVISIBLE rather than GONE, so they keep their layout while loading.
		emptyView.setVisibility(View.GONE);
		noResultView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.GONE);
		headerBar.setVisibility(View.GONE);
		songList.setVisibility(View.INVISIBLE);
		mvGrid.setVisibility(View.INVISIBLE);
		albumGrid.setVisibility(View.INVISIBLE);
	}

	private void showRefresh() {
		emptyView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		refreshBar.setVisibility(View.VISIBLE);
		headerBar.setVisibility(View.GONE);
		songList.setVisibility(View.INVISIBLE);
		mvGrid.setVisibility(View.INVISIBLE);
		albumGrid.setVisibility(View.INVISIBLE);
	}

	/**
	 * Acts only when the song tab is current, so a late song result does not change the screen
	 * while another tab is showing.
	 */
	private void showSongList() {
		LogUtil.d("SIMON", "showMainView() currentSelectType == " + currentTab);
		if (currentTab == 0 && singerInfo != null) {
			loadingBar.setVisibility(View.GONE);
			refreshBar.setVisibility(View.GONE);
			mvGrid.setVisibility(View.INVISIBLE);
			albumGrid.setVisibility(View.INVISIBLE);
			if (mvAdapter != null) {
				mvAdapter.stopImageLoading();
			}

			if (albumAdapter != null) {
				albumAdapter.stopImageLoading();
			}
			// Once all songCount songs are in, the loading footer gives way to the count footer,
			// which is added as not selectable. For example, 58 of 58 loaded swaps the footers,
			// while 40 of 58 keeps the loading footer.
			if (singerInfo.songCount <= songAdapter.getCount() && songList.getFooterViewsCount() > 0) {
				getListDelegate().removeFooterView(songLoadingFooter);
				getListDelegate().removeFooterView(updateSongFooter());
				getListDelegate().addFooterView(updateSongFooter(), null, false);
			}
			// A songCount of 0 shows the empty text and the list, and leaves the header bar as it
			// was.
			if (singerInfo.songCount == 0) {
				// 加载数据为空，显示提示信息
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText("该歌手暂无歌曲");
				songList.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
				songList.setVisibility(View.VISIBLE);
				// The header bar stays hidden while edit mode is on, because the edit header takes
				// its place.
				if (!getEditModeDelegate().isEditMode()) {
					headerBar.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	private void showAlbumGrid() {
		LogUtil.d("SIMON", "showAlbumGridView() currentSelectType == " + currentTab);
		if (currentTab == 1 && singerInfo != null) {
			loadingBar.setVisibility(View.GONE);
			refreshBar.setVisibility(View.GONE);
			songList.setVisibility(View.INVISIBLE);
			headerBar.setVisibility(View.GONE);
			mvGrid.setVisibility(View.INVISIBLE);
			if (mvAdapter != null) {
				mvAdapter.stopImageLoading();
			}

			if (albumAdapter != null) {
				albumAdapter.notifyDataSetChanged();
			}

			// The loading footer is removed once the grid holds albumCount albums, so scrolling to
			// the end no longer shows it.
			if (singerInfo.albumCount <= albumAdapter.getAlbumCount()) {
				albumGrid.removeFooterView(albumLoadingFooter);
			}
			if (singerInfo.albumCount == 0) {
				// 加载数据为空，显示提示信息
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText("该歌手暂无专辑");
				albumGrid.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
				albumGrid.setVisibility(View.VISIBLE);
			}
		}
	}

	private void showMvGrid() {
		LogUtil.d("SIMON", "showMVGridView() currentSelectType == " + currentTab);
		if (currentTab == 2 && singerInfo != null) {
			loadingBar.setVisibility(View.GONE);
			refreshBar.setVisibility(View.GONE);
			songList.setVisibility(View.INVISIBLE);
			headerBar.setVisibility(View.GONE);
			albumGrid.setVisibility(View.INVISIBLE);
			if (mvAdapter != null) {
				mvAdapter.notifyDataSetChanged();
			}

			if (albumAdapter != null) {
				albumAdapter.stopImageLoading();
			}
			if (singerInfo.mvCount <= mvAdapter.getMvCount()) {
				getListDelegate().removeFooterView(mvGrid, mvLoadingFooter);
			}
			if (singerInfo.mvCount == 0) {
				// 加载数据为空，显示提示信息
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText("");
				mvGrid.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
				mvGrid.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 刷新或查看更多时的底部控件
	 */
	private View createLoadingFooter() {
		View text = inflater.inflate(R.layout.loading_layout2, null);
		((TextView) text.findViewById(R.id.progress_info)).setText(R.string.more);
		return text;
	}

	@Override
	public void onClick(View v) {
		switchTab(v.getId());
	}

	/**
	 * Does nothing when the tab is already current or a search found nothing. Otherwise it records
	 * the tab, asks for singer info if none has arrived, and loads the head image if the info is
	 * in but the picture is not. It then shows the tab's data if that is loaded, or requests it;
	 * Integer.MIN_VALUE is handled like the song tab.
	 */
	private void switchTab(int viewid) {
		if (currentTab != viewid && !noResultShown) {
			setCurrentTab(viewid);

			if (!songListLoaded) {
				requestHandler.removeMessages(4);
				requestHandler.sendEmptyMessage(4);
			}
			if (songListLoaded && !headImageLoaded) {
				loadHeadImage();
			}
			EasyTraceTask.traceTabClick(viewid, sourcePath);
			if (viewid == Integer.MIN_VALUE || viewid == 0) {

				if (songAdapter != null && songAdapter.getCount() > 0) {
					showSongList();
				} else {
					if (!isSearch) {
						// Outside search mode, with no rows yet, the list is shown directly when
						// the singer has no songs; otherwise the first page (request 1) is asked
						// for behind the loading view.
						if (singerInfo.songCount == 0
								|| (songAdapter.getCount() > 0 && songAdapter.getCount() <= singerInfo.songCount)) {
							showSongList();
						} else {
							if (!ConnectivityUtil.isOfflineMode(getHostActivity())
									|| !NetworkUtil.isNetworkAvailable(getHostActivity())) {
								showLoading();
								requestHandler.removeMessages(1);
								requestHandler.sendEmptyMessage(1);
							} else {
								NetworkUtil.showGoOnlineDialog(getActivity());
							}
						}
					} else {
						// In search mode, songs are requested here only after a bundle refresh.
						// The first search just shows the loading view until ResultHandler 5
						// switches to the song tab itself.
						if (bundleUpdated) {
							if (!ConnectivityUtil.isOfflineMode(getHostActivity())
									|| !NetworkUtil.isNetworkAvailable(getHostActivity())) {
								showLoading();
								requestHandler.removeMessages(1);
								requestHandler.sendEmptyMessage(1);
							} else {
								NetworkUtil.showGoOnlineDialog(getActivity());
							}
						} else {
							showLoading();
						}
					}
				}
			} else if (viewid == 1) {
				// Leaving the song tab ends edit mode, because edit mode works only on the song
				// list.
				getEditModeDelegate().exitEditMode();
				if (!albumListLoaded) {
					if (!ConnectivityUtil.isOfflineMode(getHostActivity())
							|| !NetworkUtil.isNetworkAvailable(getHostActivity())) {
						showLoading();
						requestHandler.removeMessages(2);
						requestHandler.sendEmptyMessage(2);
					} else {
						NetworkUtil.showGoOnlineDialog(getActivity());
					}
				} else {
					showAlbumGrid();
				}
			} else if (viewid == 2) {
				getEditModeDelegate().exitEditMode();
				if (!mvListLoaded) {
					if (!ConnectivityUtil.isOfflineMode(getHostActivity())
							|| !NetworkUtil.isNetworkAvailable(getHostActivity())) {
						showLoading();
						requestHandler.removeMessages(3);
						requestHandler.sendEmptyMessage(3);
					} else {
						NetworkUtil.showGoOnlineDialog(getActivity());
					}
				} else {
					showMvGrid();
				}
			}
		}
	}

	private void setCurrentTab(int viewid) {
		currentTab = viewid;
	}

	/**
	 * Queues the next page request for whichever tab is current, replacing any queued request of
	 * the same kind. For -1 or Integer.MIN_VALUE it sends nothing.
	 */
	private void loadCurrentTab() {
		if (currentTab == 0) {
			requestHandler.removeMessages(1);
			requestHandler.sendEmptyMessage(1);
		} else {
			if (currentTab == 2) {
				requestHandler.removeMessages(3);
				requestHandler.sendEmptyMessage(3);
			} else {
				if (currentTab == 1) {
					requestHandler.removeMessages(2);
					requestHandler.sendEmptyMessage(2);
				}
			}
		}
	}

	/**
	 * The lists become GONE here rather than INVISIBLE, and noResultShown freezes tab switching
	 * until the next refresh.
	 */
	private void showSearchNoResult() {
		noResultShown = true;
		getTitleDelegate().hideRightButton();
		noResultView.setVisibility(View.VISIBLE);

		loadingBar.setVisibility(View.GONE);
		refreshBar.setVisibility(View.GONE);
		headerBar.setVisibility(View.GONE);
		songList.setVisibility(View.GONE);
		mvGrid.setVisibility(View.GONE);
		albumGrid.setVisibility(View.GONE);
	}

	/**
	 * Builds the label plus (count) for tab 0, 1 or 2; any other index gets only the (count) part.
	 */
	private void updateTabTitle(int index, int count) {
		StringBuilder title = new StringBuilder();
		switch (index) {
		case 0:
			title.append(getString(R.string.singer_song));
			break;
		case 1:
			title.append(getString(R.string.singer_album));
			break;
		case 2:
			title.append(getString(R.string.singer_MV));
			break;
		default:
			break;
		}

		title.append("(").append(count).append(")");
		tabIndicator.setTabTitle(index, title.toString());
	}

	/**
	 * Works only when there is at least one song. It swaps the normal header for the edit header
	 * and hands the song adapter and list to the edit mode delegate, with edit type 4 and the
	 * singer's name as the title.
	 */
	protected void enterEditMode(boolean selectAll) {
		if (songAdapter != null && songAdapter.getCount() > 0) {
			headerBar.setVisibility(View.GONE);
			editModeHeaderBg.setVisibility(View.VISIBLE);
			getEditModeDelegate().setEditType(4);
			getEditModeDelegate().setTitle(singerInfo.singerName);
			getEditModeDelegate().setSourcePath(getSourcePath());
			getEditModeDelegate().startEditMode(songAdapter, getListDelegate().getListView());

		} else {
			showToast(R.string.to_editmode_song_is_empty);
		}

	}

	/**
	 * Builds a sized URL for the singer's picture and, from it, a cache path under
	 * SINGER_IMAGE_DIR that the singer dialog also uses. A bitmap returned at once is shown
	 * directly; otherwise the default picture shows until the listener delivers one. A null or
	 * empty URL changes nothing.
	 */
	private void loadHeadImage() {
		if (singerInfo != null) {
			String url;
			if (singerInfo.imageUrl == null) {
				url = "";
			} else {
				url = NetworkUtil.getSizedImageUrl(getHostActivity(), singerInfo.imageUrl, 1, true);
			}
			if (!TextUtils.isEmpty(url)) {
				String filename = FileNameUtil.toFileName(url);
				imagePath = PathConstants.SINGER_IMAGE_DIR + filename;
				Bitmap b = imageLoader.loadImage(url, imagePath, new ImageLoader.ImageLoadListener() {
					@Override
					public void imageLoaded(Bitmap bitmap, String imgUrl) {
						headImageLoaded = true;
						setHeadImage(bitmap);
					}
				});
				if (b != null) {
					headImageLoaded = true;
					setHeadImage(b);
				} else {
					showDefaultHeadImage();
				}
			}
		}
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		SkinUtil.updateSkinColor(getHostActivity());
		if (tabIndicator != null) {
			tabIndicator.updateSkin(getActivity());
		}
	}

	/**
	 * 向服务器发送统计数据
	 */
	private void sendStatistics(int state, int para, int condition) {
		// Reports a type 22 realtime statistic with state 1 for success or 0 for failure, together
		// with the given parameter and condition. It adds the timing, server and URL of
		// SingerListApi's last request when available, and ignores errors while reading them so
		// the report still goes out. It is called from both the main thread and the worker.
		StatisticsData data = new StatisticsData();
		data.setParameter(para);
		data.setState(state);
		data.setType(22);
		if (SingerListApi.getLastRequestInfo() != null) {
			try {
				data.setStartTime(SingerListApi.getLastRequestInfo().getStartTime());
				data.setServerIp(SingerListApi.getLastRequestInfo().getServerIp());
				data.setRequestUrl(SingerListApi.getLastRequestInfo().getRequestUrl());
				data.setEndTime(SingerListApi.getLastRequestInfo().getEndTime());
			} catch (Exception e) {
			}

		}
		data.setCondition(condition);
		StatisticsReporter.report(new RealtimeStatTask(KGApplication.getAppContext(), data));
	}

	public void onSongsReady(KGSong[] songs) {
	}

	@Override
	public void onTabSelected(int tab) {
		switchTab(tab);
	}

	/**
	 * The album and MV grids use three columns in portrait and four in landscape.
	 */
	@Override
	protected void onChangePortrait() {
		super.onChangePortrait();
		if (albumGrid != null) {
			albumGrid.setNumColumns(3);
		}

		if (mvGrid != null) {
			mvGrid.setNumColumns(3);
		}
	}

	@Override
	protected void onChangeLandscape() {
		super.onChangeLandscape();
		if (albumGrid != null) {
			albumGrid.setNumColumns(4);
		}

		if (mvGrid != null) {
			mvGrid.setNumColumns(4);
		}
	}

	/**
	 * Clears the radio queue and plays the given songs as a channel; a null or empty array only
	 * shows a toast.
	 */
	public void playChannel(KGSong[] songs, int fmId, int fmType) {
		if (songs == null) {
			showToast("");
		} else if (songs.length == 0) {
			showToast("该歌手电台中没有歌曲");
		} else {
			AppConfig.setRadioQueue(new KGSong[] {});
			PlaybackServiceUtil.playChannelMusic(getHostActivity(), songs, -4L);
		}
	}

	/**
	 * Opens the album page for a tapped grid item after checking for a network and online mode.
	 * The ViewHolder in the view's tag gives the adapter position. The album's fields and the
	 * singer id, both ids narrowed to int, are packed into arguments and posted as a
	 * StartFragmentEvent on the same nav tab.
	 */
	private OnClickListener albumClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!NetworkUtil.isNetworkAvailable(KGApplication.getAppContext())) {
				showToast(R.string.no_network);
			} else if (!AppConfig.isOnline()) {
				NetworkUtil.showGoOnlineDialog(KGApplication.getAppContext());
			} else {
				if (v.getTag() != null && v.getTag() instanceof SingerAlbumAdapter.ViewHolder) {
					BackgroundServiceUtil.trace(new EasyTraceTask(getHostActivity(), EasyTraceEvent.CLICK_SINGER_DETAIL_ALBUM));
					SingerAlbumAdapter.ViewHolder cache = (SingerAlbumAdapter.ViewHolder) v.getTag();
					SingerAlbum album = (SingerAlbum) albumAdapter.getItem(cache.position);
					if (album != null && singerInfo != null) {
						Bundle arg = new Bundle();
						arg.putInt("albumid", (int) album.albumId);
						arg.putString("time", album.publishTime);
						arg.putString("singer", album.singerName);
						arg.putString("description", album.intro);
						arg.putString("imageurl", NetworkUtil.getSizedImageUrl(getHostActivity(), album.imageUrl, 1, true));
						arg.putString("mTitle", album.albumName);
						arg.putString("mTitleClass", album.albumName);
						arg.putInt("singerid", (int) singerInfo.singerId);
						arg.putBoolean("from_singer_fragment", true);
						getArguments().putString("key_custom_identifier", "");
						EventBus.getDefault().post(
								new StartFragmentEvent(navTab, AlbumDetailFragment.class, arg));
					}
				}
			}
		}
	};

	/**
	 * Returns a new 131dp square copy with a white border and recycles the input, so callers must
	 * not use the bitmap they passed in afterwards. Null or recycled input returns null. On
	 * OutOfMemoryError it also returns null and leaves the input unrecycled.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap, Context context) {
		Bitmap result = null;
		if (bitmap != null && !bitmap.isRecycled()) {
			try {
				int size = UnitUtil.dipToPx(context, 131.0F);
				int borderSize = context.getResources().getDimensionPixelSize(R.dimen.player_queue_list_icon_border_size);
				int color = 0xffffffff;
				result = BitmapUtils.createBorderedBitmap(bitmap, size, size, borderSize, color);
				bitmap.recycle();
			} catch (OutOfMemoryError e) {
			}
		}
		return result;
	}

	/**
	 * A null from scaleBitmap clears the image. Errors are swallowed, so a failed scale leaves the
	 * page running with whatever image was showing.
	 */
	private void setHeadImage(Bitmap bitmap) {
		try {
			headImage.setImageBitmap(scaleBitmap(bitmap, getHostActivity()));
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {

		}
	}

	/**
	 * Decodes and scales the default picture once, then reuses it until onDestroyView recycles it.
	 */
	private void showDefaultHeadImage() {
		try {
			if (defaultHeadBitmap == null || defaultHeadBitmap.isRecycled()) {
				defaultHeadBitmap = scaleBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.kg_hot_singer_default_item_img), getHostActivity());
			}

			if (defaultHeadBitmap != null && !defaultHeadBitmap.isRecycled()) {
				headImage.setImageBitmap(defaultHeadBitmap);
			}
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {

		}
	}

	/**
	 * Reads the nav tab fresh from the arguments and falls back to NetMusic, unlike the navTab
	 * field, which onViewCreated captured once.
	 */
	private TabType getNavTab() {
		return getArguments() != null ? TabType.fromValue(getArguments().getInt("NavTabItemType", TabType.NetMusic.getValue()))
				: TabType.NetMusic;
	}

	/**
	 * Forwards navigation to other fragment classes through the EventBus, on this page's nav tab.
	 * A request to open another SingerDetailFragment, or any request while there are no arguments,
	 * is dropped.
	 */
	@Override
	public void startFragment(Class<? extends Fragment> fragment, Bundle bundle) {
		if (getArguments() != null && !fragment.getName().equals(SingerDetailFragment.this.getClass().getName())) {
			EventBus.getDefault().post(new StartFragmentEvent(getNavTab(), fragment, bundle));
		}
	}
}
