/*
 * Shows the local songs of one artist (classification_key 1) or one folder (3), taken from the
 * fragment arguments. loadListData stores the type and value in fields, queries LocalMusicDao on a
 * new thread and hands the list to the base class through sendListDatas. A sort menu choice saves
 * a global sort type and posts message 7 or 8 to the background handler, which re-runs the same
 * query and passes the result to sendSongs. For artist lists with a known name, a header shows the
 * singer's avatar and opens SingerDetailFragment when tapped and the network allows. getSourcePath
 * builds the trace path attached to songs and click events.
 */
package com.zaltatro.playerHD.app.mine.localmusic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;

import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.LocalSongList;
import com.zaltatro.android.common.widget.ImageLoader;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.DeviceUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.image.cache.ImageCache;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.singer.SingerDetailFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.event.StartFragmentEvent;
import com.zaltatro.playerHD.base.frame.tab.TabType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 分类（按艺术家、按文件夹）的歌曲列表界面
 * 
 */
public class LocalMusicSortedListFragment extends BaseLocalMusicListFragment implements TitleDelegate.DelegateListener {
	/** The singer's head above a singer's list: avatar; a tap opens the singer's page. */
	private final SingerHeader singerHeader = new SingerHeader();

	/**
	 * Holds the header views; both fields stay null until initExtraViews assigns them.
	 */
	static final class SingerHeader {
		View container;
		ImageView avatarView;
	}

	/** 所属的分类类型 */
	private int classificationType = -1;
	/**
	 * Filled together with classificationType in loadListData and reused by the re-queries in
	 * onBackProcessHandleMessage; while the type is -1 the query returns nothing and the menu
	 * treats the page as unclassified.
	 */
	private String classificationValue;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Assigned before the super call, so any use of activityIndex inside the base
		// onViewCreated already sees this page's value.
		activityIndex = 0x23;
		super.onViewCreated(view, savedInstanceState);
		// This local reads the argument directly, so the header can be set up here before
		// loadListData has filled the classificationType field.
		int classificationType = getArguments().getInt("classification_key", -1);
		switch (classificationType) {
		case 1:
			String name = getArguments().getString("classification_value");
			// The artist header appears only for a non-empty name that differs from the
			// unknown-artist string; the singer-library entry below is shown for every artist list
			// regardless.
			if (!TextUtils.isEmpty(name) && !name.equals(getString(R.string.unknown_artist_name))) {
				singerHeader.container.setVisibility(View.VISIBLE);
				applyCoverSize();
				loadSingerImage(name);
				bindSingerEntryClick(name);
			}
			view.findViewById(R.id.enter_singer_lib_layout).setVisibility(View.VISIBLE);
			break;
		case 3:
			// Folder lists and every other type hide both the header and the singer-library entry.
			singerHeader.container.setVisibility(View.GONE);
			view.findViewById(R.id.enter_singer_lib_layout).setVisibility(View.GONE);
			break;
		default:
			singerHeader.container.setVisibility(View.GONE);
			view.findViewById(R.id.enter_singer_lib_layout).setVisibility(View.GONE);
			break;
		}
		sendHandler(getNetHandler(), 1, 1, 1000);
	}

	@Override
	protected void initExtraViews() {
		// These views are dereferenced in onViewCreated right after its super call returns, so
		// they must be assigned by then.
		singerHeader.container = findViewById(R.id.local_singer_header);
		singerHeader.avatarView = (ImageView) findViewById(R.id.local_singer_avatar);
	}

	private void applyCoverSize() {
		// Width and height both take list_singer_image_size, so the avatar is square whatever the
		// layout declares.
		ViewGroup.LayoutParams params = singerHeader.avatarView.getLayoutParams();
		params.width = getPageContext().getResources().getDimensionPixelSize(R.dimen.list_singer_image_size);
		params.height = getPageContext().getResources().getDimensionPixelSize(R.dimen.list_singer_image_size);
		singerHeader.avatarView.setLayoutParams(params);
	}

	private void bindSingerEntryClick(final String name) {

		singerHeader.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three cases: network restricted but available shows the restriction dialog; no
				// network at all shows a toast; otherwise the singer page opens. A restricted
				// device with no network falls through to the toast.
				if (ConnectivityUtil.isNetworkRestricted(getPageContext()) && NetworkUtil.isNetworkAvailable(getPageContext())) {
					NetworkUtil.showNetworkRestrictedDialog(getPageContext());
				} else if (!NetworkUtil.isNetworkAvailable(getPageContext())) {
					showToast(R.string.no_network);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("title_key", name);
					bundle.putInt("title_type_key", 2);
					bundle.putInt("activity_index_key", 0x24);
					bundle.putString("singer_search", name);
					// This label goes into this fragment's own arguments, not into the bundle
					// handed to SingerDetailFragment.
					getArguments().putString("key_custom_identifier", "歌手页");
					// The singer page is always opened under the Mine tab here, whereas
					// startFragment picks the tab through getNavTab.
					EventBus.getDefault().post(new StartFragmentEvent(TabType.Mine, SingerDetailFragment.class, bundle));
					LogUtil.debug("devuser", "点击歌手歌曲列表页的歌手入口");

					BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceEvent.CLICK_ENTER_SINGER_LOCAL
							.withPath(getSourcePath())));
				}
			}
		});
	}

	private void loadSingerImage(final String name) {
		ImageCache ic = new ImageCache(getPageContext());
		/** 设置监听器监听歌手图片加载完成 */
		ImageLoader.ImageLoadListener ill = new ImageLoader.ImageLoadListener() {

			@Override
			public void imageLoaded(Bitmap bitmap, String imageurl) {
				// Skips the update for a null bitmap, an empty url, or a header view that is no
				// longer set when loading finishes.
				if (bitmap != null && !TextUtils.isEmpty(imageurl) && singerHeader.avatarView != null) {
					singerHeader.avatarView.setImageBitmap(bitmap);
				}
			}
		};
		// A non-null return is shown at once; otherwise the default head image is shown until the
		// listener receives a bitmap.
		Bitmap bitmap = ic.loadImage(name, singerHeader.avatarView, ill);
		if (bitmap != null) {
			singerHeader.avatarView.setImageBitmap(bitmap);
		} else {
			singerHeader.avatarView.setImageResource(R.drawable.singer_default_head_img);
		}
	}

	protected void onSelectAll() {
	}

	@Override
	protected void refreshFromNet() {
		// A net refresh simply reloads the local list from the current arguments, without
		// restoring the selection.
		loadListData(getArguments(), false);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	@Override
	public void onMenuItemSelected(MenuItem item) {
		// Search is exited first for any item, even one that matches neither sort id.
		getSearchDelegate().exitSearch();
		final int i = item.getItemId();
		// Song-name sorting saves sort type 1 and posts message 8; add-time sorting saves 0 and
		// posts 7.
		if (i == R.id.pop_menu_sorted_by_classification_song_name) {
			saveSortType(getPageContext(), this.classificationType, 1);
			sendHandler(getBackProcessHandler(), 8);
		} else if (i == R.id.pop_menu_sorted_by_classification_add_time) {
			saveSortType(getPageContext(), this.classificationType, 0);
			sendHandler(getBackProcessHandler(), 7);
		}
	}

	@Override
	public void onMenuCreate(Menu menu) {
		menu.clear();
		int i = 0;
		// Reads the field set by loadListData. Artist (1) and folder (3) lists get an empty menu;
		// type 2 uses the saved global sort type; any other type, including -1, behaves as if sort
		// type 1 were saved.
		switch (this.classificationType) {
		case 1:
		case 3:
			return;
		case 2:
			i = SettingManager.getInstance().getSortType();
			break;
		default:
			i = 1;
			break;
		}
		// The checked icon marks the active order: 0 checks add time, 1 checks song name, 2 adds
		// both unchecked, and any other value leaves the menu empty.
		switch (i) {
		case 0:
			menu.add(Menu.NONE, R.id.pop_menu_sorted_by_classification_add_time, 0, R.string.sorted_by_add_time)
					.setIcon(R.drawable.ic_title_menu_on_checked);
			menu.add(Menu.NONE, R.id.pop_menu_sorted_by_classification_song_name, 0, R.string.sorted_by_song_name);
			break;
		case 1:
			menu.add(Menu.NONE, R.id.pop_menu_sorted_by_classification_add_time, 0, R.string.sorted_by_add_time);
			menu.add(Menu.NONE, R.id.pop_menu_sorted_by_classification_song_name, 0, R.string.sorted_by_song_name)
					.setIcon(R.drawable.ic_title_menu_on_checked);
			break;
		case 2:
			menu.add(Menu.NONE, R.id.pop_menu_sorted_by_classification_add_time, 0, R.string.sorted_by_add_time);
			menu.add(Menu.NONE, R.id.pop_menu_sorted_by_classification_song_name, 0, R.string.sorted_by_song_name);
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadListData(final Bundle intent, final boolean setSelection) {
		// With -1, meaning no classification argument, nothing is queried and no list is sent.
		classificationType = intent.getInt("classification_key", -1);
		if (classificationType != -1) {
			classificationValue = intent.getString("classification_value");
			// The database query runs off the main thread; the result reaches the base class only
			// through sendListDatas.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 根据分类数据查找LocalMusic
					ArrayList<LocalMusic> audios = new ArrayList<LocalMusic>(0);
					audios = querySongsByClassification(classificationType, classificationValue);
					// An unsupported type makes the query return null, which becomes an empty list
					// so an empty page is still sent.
					if (audios == null) {
						audios = new ArrayList<LocalMusic>(0);
					}
					for (LocalMusic ls : audios) {
						// Each song is tagged with this page's path, e.g. "/Artist A" when
						// key_identifier is absent.
						ls.setSourcePath(getSourcePath());
					}
					LocalSongList datas = new LocalSongList();
					// The same list object serves as both the filtered and the full song set, so
					// no filtering happens here.
					datas.setFilteredSongs(audios);
					datas.setAllSongs(audios);
					sendListDatas(datas, setSelection, false);
				}
			}).start();
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}

	/**
	 * 根据分类类型以及分类条件来获取LocalMusic集合
	 */
	private ArrayList<LocalMusic> querySongsByClassification(final int classificationType, final String classificationValue) {
		ArrayList<LocalMusic> kgSongs = null;

		switch (classificationType) {
		case 1:
			// Type 1 queries by artist name; when the value is the unknown-artist name, songs
			// stored with a null artist are appended to the same list so both kinds show together.
			kgSongs = LocalMusicDao.queryLocalAudiosFromKGSongByArtist(classificationValue, 1);
			if ("未知歌手".equals(classificationValue)) {
				ArrayList<LocalMusic> kgSongs2 = LocalMusicDao.queryLocalAudiosFromKGSongByArtist(null, 1);
				if (kgSongs2 != null && kgSongs2.size() >= 0) {
					kgSongs.addAll(kgSongs2);
				}
			}
			break;
		case 3:
			// Type 3 queries by folder; every other type leaves the result null.
			kgSongs = LocalMusicDao.queryLocalAudiosFromKGSongByFolder(classificationValue, 1);
			break;
		default:
			break;
		}

		return kgSongs;
	}

	@Override
	public void onBackProcessHandleMessage(Message msg) {
		super.onBackProcessHandleMessage(msg);
		// Messages 7 (add time) and 8 (song name) run the identical query with the stored type and
		// value and send the result through sendSongs.
		switch (msg.what) {
		case 0x7:
			ArrayList<LocalMusic> audios = querySongsByClassification(classificationType, classificationValue);
			sendSongs(audios);
			break;
		case 0x8:
			audios = querySongsByClassification(classificationType, classificationValue);
			sendSongs(audios);
			break;
		default:
			break;
		}

	}

	/**
	 * Writes the single global sort type in SettingManager, the same value onMenuCreate reads for
	 * type 2.
	 */
	protected void saveSortType(Context context, int classificationType, int sortType) {
		SettingManager.getInstance().setSortType(sortType);
	}

	@Override
	protected void prepareEditMode() {
		getEditModeDelegate().setMode(2);
	}

	@Override
	protected void onEnterSearchMode() {
	}

	@Override
	protected void onExitSearchMode() {
	}

	@Override
	public void onMenuButtonClick(View v) {
		// The menu tap is traced with this page's source path, then any open soft keyboard is
		// hidden.
		BackgroundServiceUtil.trace(new EasyTraceTask(getPageContext(), EasyTraceEvent.CLICK_MENU_LOCAL
                .withPath(getSourcePath())));

		if (isSoftInputShown()) {
			hideSoftInput();
		}

	}

	@Override
	public String getSourcePath() {
		String path;
		// Artist lists build "prefix/value" from the arguments, e.g. key_identifier "Mine" and
		// value "Artist A" give "Mine/Artist A", and a missing key_identifier gives "/Artist A";
		// other types use the base path.
		switch (getArguments().getInt("classification_key", -1)) {
		case 1:
			String prefix = getArguments().getString("key_identifier");
			if (prefix == null) {
				prefix = "";
			}
			String classificationValue = getArguments().getString("classification_value");
			path = prefix + "/" + classificationValue;
			break;
		default:
			path = super.getSourcePath();
			break;
		}

		return path;
	}

	@Override
	protected void onChangePortrait() {
		super.onChangePortrait();
		updateEditModeWidth(R.dimen.kg_ui_nav_width_portrait);
	}

	@Override
	protected void onChangeLandscape() {
		super.onChangeLandscape();
		updateEditModeWidth(R.dimen.kg_ui_nav_width_landscape);
	}

	/**
	 * 更新侧拉栏宽度
	 */
	private void updateEditModeWidth(int shadowWidth) {
		// Usable width is the screen width minus the nav width for the orientation, and the edit
		// panel takes 80% of it, e.g. 1280 - 200 = 1080 gives 864 after truncation to int.
		int w = DeviceUtil.getScreenWidth(getPageContext()) - getResources().getDimensionPixelSize(shadowWidth);
		getEditModeDelegate().setWidth((int) (w * 0.8F));
	}

	private TabType getNavTab() {
		// Falls back to the Mine tab when there are no arguments or no NavTabItemType value.
		return getArguments() != null ? TabType.fromValue(getArguments().getInt("NavTabItemType", TabType.Mine.getValue()))
				: TabType.Mine;
	}
	@Override
	public void startFragment(Class<? extends Fragment> fragmentClazz, Bundle bundle) {
		// Without arguments no event is posted, so the request is dropped silently.
		if (getArguments() != null) {
			EventBus.getDefault().post(new StartFragmentEvent(getNavTab(), fragmentClazz, bundle));
		}
	}
}
