/*
 * Adds optional helper delegates to a fragment: subclasses turn each one on with an enable method,
 * initDelegates initializes whichever exist, and onDestroyView dismisses and destroys them. The
 * list delegate is shared: enabling edit mode or search creates it if absent and takes their
 * delegates from it. Calling enableListDelegate after them replaces the list delegate with a new
 * one, while the edit and search fields keep the old one's delegates. The title delegate's title
 * also names the page for getIdentifier and getSourcePath.
 */
package com.zaltatro.playerHD.base.frame.base.fragment;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.bills.adapter.BillsAdapter;
import com.zaltatro.playerHD.base.frame.base.fragment.EditModeDelegate;
import com.zaltatro.playerHD.base.frame.base.fragment.ListDelegate;
import com.zaltatro.playerHD.base.frame.base.fragment.PlayModeDelegate;
import com.zaltatro.playerHD.base.frame.base.fragment.SearchDelegate;
import com.zaltatro.playerHD.base.frame.base.fragment.SongListDelegate;
import com.zaltatro.playerHD.base.frame.base.fragment.SongSourceDelegate;
import com.zaltatro.playerHD.base.frame.base.fragment.TitleDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * fragment可以用到的功能
 */
public abstract class PadDelegateFragment extends BusinessBaseFragment {
	private TitleDelegate titleDelegate;// 标题代理
	private SearchDelegate searchDelegate;// 搜索代理
	private ListDelegate listDelegate;// 列表代理
	private EditModeDelegate editModeDelegate;// 编辑模式
	private PlayModeDelegate playModeDelegate;// 播放模式
	private SongSourceDelegate sourceDelegate;// 歌曲来源
	private SongListDelegate songListDelegate;// 歌曲列表

	public void enableTitleDelegate() {
		titleDelegate = new TitleDelegate(this);
	}

	public void enableTitleDelegate(TitleDelegate.MenuClickCallback callback) {
		titleDelegate = new TitleDelegate(this, callback);
	}

	public SearchDelegate getSearchDelegate() {
		return searchDelegate;
	}

	// 初始化各种代理
	public void initDelegates() {
		// Order is title, list, search, edit, source, then play mode; the song list delegate is
		// not initialized here.
		if (titleDelegate != null) {
			titleDelegate.init();
		}
		if (listDelegate != null) {
			listDelegate.init();
		}
		if (searchDelegate != null) {
			searchDelegate.init();
		}
		if (editModeDelegate != null) {
			editModeDelegate.init();
		}
		if (sourceDelegate != null) {
			sourceDelegate.init();
		}
		if (playModeDelegate != null) {
			playModeDelegate.init();
		}
	}

	public void enableSongSourceDelegate() {
		// Repeated calls keep the first instance, unlike enableTitleDelegate and
		// enablePlayModeDelegate, which replace it.
		if (sourceDelegate == null) {
			sourceDelegate = new SongSourceDelegate(this);
		}
	}

	public void enableSongListDelegate() {
		if (songListDelegate == null) {
			songListDelegate = new SongListDelegate(this);
		}
	}

	public void enableEditModeDelegate(EditModeDelegate.EditModeCallback callback) {
		if (listDelegate == null) {
			listDelegate = new ListDelegate(this, null);
		}
		listDelegate.setupEditMode(this, callback, listDelegate);
		editModeDelegate = listDelegate.getEditModeDelegate();
	}

	/**
	 * 有搜索框时启用搜索代理
	 * 
	 * @param listener
	 *            搜索接收器
	 */
	public void enableSearchDelegate(SearchDelegate.SearchListener listener, int mActivityIndex) {
		if (listDelegate == null) {
			listDelegate = new ListDelegate(this, null);
		}
		listDelegate.setupSearch(this, listener, mActivityIndex);
		searchDelegate = listDelegate.getSearchDelegate();
	}

	public EditModeDelegate getEditModeDelegate() {
		return editModeDelegate;
	}

	public void enableListDelegate(ListDelegate.ListActionCallback listener) {
		listDelegate = new ListDelegate(this, listener);
	}

	public TitleDelegate getTitleDelegate() {
		return titleDelegate;
	}

	public ListDelegate getListDelegate() {
		return listDelegate;
	}

	public PlayModeDelegate getPlayModeDelegate() {
		return playModeDelegate;
	}

	public SongSourceDelegate getSongSourceDelegate() {
		return sourceDelegate;
	}

	/**
	 * 启用播放模式代理
	 */
	public void enablePlayModeDelegate() {
		playModeDelegate = new PlayModeDelegate(this);
	}

	/**
	 * 获取当前页的id
	 */
	public String getIdentifier() {
		// Falls back to a fixed unknown-source label when no title delegate is enabled.
		return titleDelegate != null ? titleDelegate.getTitle() : "未知来源";
	}

	/**
	 * 取得统计歌曲来源
	 */
	public String getSourcePath() {
		if (titleDelegate != null) {
			// Builds argument plus slash plus title: for argument home and title Top it returns
			// home/Top, and a missing argument gives /Top. getArguments() has to be non-null
			// whenever a title delegate exists.
			String source = getArguments().getString(KEY_IDENTIFIER);
			if (source == null) {
				source = "";
			}
			source += "/" + titleDelegate.getTitle();
			return source;
		} else {
			return "未知来源";
		}
	}

	public void cancelEditModeWindow() {
		PadDelegateFragment fragment = this;
		// With no edit delegate this throws NullPointerException, which the catch swallows, so the
		// call does nothing when edit mode was never enabled.
		try {
			if (fragment.getEditModeDelegate().isShowing()) {
				fragment.getEditModeDelegate().dismiss();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroyView() {
		// When isAlive() is false, the delegates are neither cancelled nor destroyed.
		if (!isAlive()) {
			super.onDestroyView();
			return;
		}
		// Cancel runs before destroy so open windows are dismissed while the delegates still
		// exist; neither step touches the title, list, source or song-list delegates.
		cancelDelegate();
		destroyDelegate();
		super.onDestroyView();
	}

	public void cancelDelegate() {
		if (editModeDelegate != null) {
			editModeDelegate.dismiss();
		}
		if (searchDelegate != null) {
			searchDelegate.cancel();
		}
		if (playModeDelegate != null) {
			playModeDelegate.cancel();
		}
	}

	public void destroyDelegate() {
		if (editModeDelegate != null) {
			editModeDelegate.destroy();
			// Fields are nulled so a second call does nothing and the getters return null
			// afterwards.
			editModeDelegate = null;
		}
		if (searchDelegate != null) {
			searchDelegate.destroy();
			searchDelegate = null;
		}
		if (playModeDelegate != null) {
			playModeDelegate.destroy();
			playModeDelegate = null;
		}
	}

	/**
	 * 插播
	 */
	@Override
	public void inserPlay(List<Integer> positionList, BillsAdapter adapter) {
		// Unlike the base version, songs are collected first and inserted with one service call.
		// The tip shows only if at least one insert succeeded, so 3 positions with 0 successes
		// show nothing.
		List<KGSong> songList = new ArrayList<KGSong>();
		for (Integer position : positionList) {
			KGSong kgsong = adapter.getItem(position);
			songList.add(kgsong);
		}
		// The caller's position list is cleared before inserting, even when it was already empty.
		positionList.clear();
		if (songList.size() > 0) {
			int sucessNum = PlaybackServiceUtil.insertPlay(getApplicationContext(), songList.toArray(new KGSong[0]),
					false);
			if (!PlaybackServiceUtil.isPlayChannelMusic() && sucessNum > 0) {
				showToast(R.string.insert_play_tips);
			}
		}
	}

}
