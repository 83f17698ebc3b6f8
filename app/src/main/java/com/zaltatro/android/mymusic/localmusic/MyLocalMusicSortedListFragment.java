/*
 * Shows the local songs of one artist or one folder, chosen by the classification_key and
 * classification_value arguments, on top of BaseLocalMusicListFragment. onLoadData queries
 * LocalMusicDao on a new thread and passes the result to sendDataSet. The sort menu posts work
 * messages 7 and 8, which rerun the same query through sendSongs. For a named artist, the header
 * shows the singer's cover and opens the singer detail page when tapped, after network checks.
 */
package com.zaltatro.android.mymusic.localmusic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.LocalSongList;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.playerHD.app.netmusic.singer.SingerDetailFragment;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.image.loader.SingerImageLoader;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;

/**
 * 本地音乐排序列表界面(按歌手，按文件夹)
 */
public class MyLocalMusicSortedListFragment extends BaseLocalMusicListFragment implements TitleDelegate.DelegateListener {

    /**
     * Stays -1 until onLoadData reads classification_key; onCreateMenu and the work messages both
     * depend on it.
     */
    private int classificationType = -1;
    private String classificationValue;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        saveVisibilities();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        activityIndex = 35;
        super.onViewCreated(view, savedInstanceState);
        showEmptyFooter();
        // Posts message 1, with arg1 set to 1, to the inherited reloadHandler 500 ms later; the
        // base class decides what that message does.
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = 1;
        reloadHandler.sendMessageDelayed(msg, 500);

        int mFragmentType = getArguments().getInt("classification_key", -1);

        // Case 1 always shows the header container, but shows the artist header only for a
        // non-empty name other than the unknown-artist string. Case 3 hides both. Any other value
        // hides both and also registers this fragment as the title delegate listener.
        switch (mFragmentType) {
            case 1:
                String singerName = getArguments().getString("classification_value");

                if (!TextUtils.isEmpty(singerName) && !singerName.equals(getString(R.string.unknown_artist))) {
                    headerHolder.headerView.setVisibility(View.VISIBLE);
                    // registerListReceiver sizes the cover view to the list_header_cover_with
                    // dimension, before loadCoverImage puts an image into it.
                    registerListReceiver();
                    loadCoverImage(singerName);
                    setupArtistEntry(singerName);
                }
                //头部容器
                view.findViewById(R.id.list_header_container).setVisibility(View.VISIBLE);
                break;
            case 3:
                headerHolder.headerView.setVisibility(View.GONE);
                //头部容器
                view.findViewById(R.id.list_header_container).setVisibility(View.GONE);
                break;
            default:
                headerHolder.headerView.setVisibility(View.GONE);
                //头部容器
                view.findViewById(R.id.list_header_container).setVisibility(View.GONE);
                getTitleDelegate().setDelegateListener(this);
                break;
        }

        // The title menu is disabled for every classification, whichever branch ran above.
        getTitleDelegate().setMenuEnabled(false);
    }

    private void registerListReceiver() {
    	ViewGroup.LayoutParams layoutparams = headerHolder.coverView.getLayoutParams();
		layoutparams.width = getContext().getResources().getDimensionPixelSize(R.dimen.list_header_cover_with);
		layoutparams.height = getContext().getResources().getDimensionPixelSize(R.dimen.list_header_cover_with);
		headerHolder.coverView.setLayoutParams(layoutparams);
    }

    private void setupArtistEntry(String singerName) {
        headerHolder.headerView.setOnClickListener(new SingerEntryClickListener(singerName));
    }

    /**
     * The loader may return a cached bitmap at once. Otherwise the default singer cover shows
     * until the callback delivers a non-null image with a non-empty URL.
     */
    private void loadCoverImage(String singerName) {
        SingerImageLoader iml = new SingerImageLoader(getContext());
        Bitmap cover = iml.loadImage(singerName, headerHolder.coverView, new AsyncImageLoader.ImageCallback() {

            @Override
            public void imageLoaded(Bitmap imageBitmap, String imageurl) {
                if (imageBitmap != null && !TextUtils.isEmpty(imageurl)) {
                    if (headerHolder.coverView != null) {
                        headerHolder.coverView.setImageBitmap(imageBitmap);
                    }
                }
            }
        });

        if (cover != null) {
            headerHolder.coverView.setImageBitmap(cover);
        } else {
            headerHolder.coverView.setImageResource(R.drawable.kg_singer_header_default_cover);
        }
    }

    class SingerEntryClickListener implements View.OnClickListener {

        private String singerName;

        public SingerEntryClickListener(String singerName) {
            this.singerName = singerName;
        }

        @Override
        public void onClick(View v) {
            // When mobile data is restricted and a network is available, the mobile data dialog
            // comes first; with no network a toast appears. Only otherwise does the click open
            // SingerDetailFragment and record a click trace.
            if (ConnectivityUtil.isMobileDataRestricted(getContext()) && NetworkUtil.isNetworkAvailable(getContext())) {
                NetworkUtil.showMobileDataDialog(getContext());
            } else if (!NetworkUtil.isNetworkAvailable(getContext())) {// 判断网络
                showToast(R.string.tips_network);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("title_key", singerName);
                bundle.putInt("title_type_key", 2);
                bundle.putInt("activity_index_key", 36);
                bundle.putString("singer_search", singerName);
                // This identifier goes into this fragment's own arguments, not into the bundle
                // passed to the new page.
                getArguments().putString("key_custom_identifier", "歌手页");
                startFragment(SingerDetailFragment.class, bundle);
                LogUtil.debug("singer_entry","点击歌手歌曲列表页的歌手入口");
                BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(),EasyTraceEvent.CLICK_SINGER_ENTRY.withSource(getSourcePath())));
            }
        }
    }

    ;

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onRefreshRequested() {
        // Reloads from this fragment's original arguments, with needScroll set to false.
        onLoadData(getArguments(), false);
    }

    @Override
    protected void showNoAudio() {
        // Search is disabled before the base class shows the empty state.
        getTitleDelegate().setSearchEnabled(false);
        super.showNoAudio();
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        getSearchDelegate().exitSearch();
        // Name saves sort type 1 and posts message 8; date saves 0 and posts 7. Any queued copy of
        // the message is removed first, so quick repeated taps run one query.
        switch (item.getItemId()) {
            case R.id.menu_sort_by_name:
                saveSortType(getContext(), classificationType, 1);
                workHandler.removeMessages(8);
                workHandler.sendEmptyMessage(8);
                break;

            case R.id.menu_sort_by_date:
                saveSortType(getContext(), classificationType, 0);
                workHandler.removeMessages(7);
                workHandler.sendEmptyMessage(7);
                break;
        }
    }

    @Override
    public void onCreateMenu(Menu menu) {
        menu.clear();

        int requestType = 1;

        // Only classification type 2 fills the menu, checking the item that matches the saved sort
        // type; types 1 and 3 return with the menu cleared. Any other type, including -1, keeps
        // requestType 1, which checks the name item; a saved type of 2 shows both items unchecked.
        switch (classificationType) {
            case 2:
                requestType = SettingManager.getInstance().getSortType();
                break;

            case 1:
            case 3:
                return;
        }

        switch (requestType) {
            case 0:
                menu.add(0, R.id.menu_sort_by_date, 0, R.string.sort_by_date).setIcon(R.drawable.kg_menu_item_checked);
                menu.add(0, R.id.menu_sort_by_name, 0, R.string.sort_by_name);
                break;
            case 1:
                menu.add(0, R.id.menu_sort_by_date, 0, R.string.sort_by_date);
                menu.add(0, R.id.menu_sort_by_name, 0, R.string.sort_by_name).setIcon(R.drawable.kg_menu_item_checked);
                break;
            case 2:
                menu.add(0, R.id.menu_sort_by_date, 0, R.string.sort_by_date);
                menu.add(0, R.id.menu_sort_by_name, 0, R.string.sort_by_name);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLoadData(Bundle bundle, boolean needScroll) {

        // With no classification_key, nothing is loaded and no thread starts. Otherwise each
        // loaded song is tagged with this fragment's source path, and sendDataSet gets the same
        // list as both the songs and the sorted songs.
        classificationType = bundle.getInt("classification_key", -1);
        if (classificationType != -1) {
            classificationValue = bundle.getString("classification_value");
            new Thread(new Runnable() {

                public void run() {
                    ArrayList<LocalMusic> works = new ArrayList<LocalMusic>(0);
                    works = queryAudioList(classificationType, classificationValue);
                    if (works == null) {
                        works = new ArrayList<LocalMusic>(0);
                    }
                    for (LocalMusic music : works) {
                        music.setSourcePath(getSourcePath());
                    }
                    LocalSongList datas = new LocalSongList();
                    datas.setSongs(works);
                    datas.setSortedSongs(works);
                    sendDataSet(datas, needScroll, false);
                }
            }).start();
        }
    }

    @Override
    protected void onAudioListChanged() {
        super.onAudioListChanged();
    }

    /**
     * 根据分类查询歌曲列表
     */
    private ArrayList<LocalMusic> queryAudioList(int classification, String classificationValue) {

        ArrayList<LocalMusic> works = null;

        // Type 1 queries by artist and type 3 by folder; any other type returns null, which
        // onLoadData turns into an empty list.
        switch (classification) {
            case 1:
                works = LocalMusicDao.queryLocalAudiosFromKGSongByArtist(classificationValue, 1);
                // 如果是未知歌手就把歌手名为null的歌一起弄过来
                if ("未知歌手".equals(classificationValue)) {
                    ArrayList<LocalMusic> nullSingerMusics = LocalMusicDao.queryLocalAudiosFromKGSongByArtist(null, 1);
                    if (nullSingerMusics != null) {
                        works.addAll(nullSingerMusics);
                    }
                }
                break;
            case 3:
                works = LocalMusicDao.queryLocalAudiosFromKGSongByFolder(classificationValue, 1);
                break;
            default:
                break;
        }

        return works;
    }

    @Override
    protected void handleWorkMessage(Message msg) {
        // The base class handles the message first; messages 7 and 8 are then handled the same
        // way, rerunning the query for the current classification.
        super.handleWorkMessage(msg);
        switch (msg.what) {
            case 7:
                sendSongs(queryAudioList(classificationType, classificationValue));
                break;

            case 8:
                sendSongs(queryAudioList(classificationType, classificationValue));
                break;
        }
    }

    protected void saveSortType(Context context, int type, int sortType) {
        // Stores only sortType, in the shared SettingManager setting that onCreateMenu reads back
        // for type 2.
        SettingManager.getInstance().setSortType(sortType);
    }

    @Override
    protected void onEditModeEntered() {
        getEditModeDelegate().enterEditMode(2);
    }

    @Override
    protected void onSearchEntered() {
    }

    @Override
    protected void onSearchExited() {
    }

    @Override
    public void onSearchClick(View v) {
        // Every search click is traced; the soft keyboard is hidden only when already in search
        // mode.
        BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_SEARCH.withSource(getSourcePath())));
        if (searchMode)
            hideSoftInput();
    }

    @Override
    public String getSourcePath() {
        String path = null;

        // For artist lists, the path is key_identifier (empty if absent), then a slash, then the
        // artist name. Example: identifier null and value A give /A. All other types use the base
        // class path.
        switch (getArguments().getInt("classification_key", -1)) {
            case 1:
                String identifier = getArguments().getString("key_identifier");
                if (identifier == null)
                    identifier = "";

                path = identifier + "/" + getArguments().getString("classification_value");
                break;
            default:
                path = super.getSourcePath();
        }

        return path;
    }
}
