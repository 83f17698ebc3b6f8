/*
 * Lists newly released songs under three tabs, types 1 to 3, each with its own cached song list
 * and last loaded page. onTabSelected calls switchTab, which restores that tab's page and either
 * shows its cached songs or clears the list and reloads. requestSongResponse fetches 20 songs per
 * page under a lock and appends them to the cache of the type the response reports. It marks
 * results for a tab that is no longer selected as not displayable. Three helpers switch among the
 * loading bar, refresh bar and list, and a failed load clears every tab's cache and page.
 */
package com.zaltatro.playerHD.app.netmusic.bills.newsongpublish;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.netmusic.bills.entity.BillsPageResult;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.bills.AbsNetSongListFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.event.StartFragmentEvent;
import com.zaltatro.playerHD.base.frame.tab.TabType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新歌首发
 */
public class NewSongPublishFragment extends AbsNetSongListFragment implements TabPageIndicator.OnTabSelectedListener {
    private final int TYPE_CHINESE = 1;
    private final int TYPE_EURUSA  = 2;
    private final int TYPE_JAPKOR  = 3;
    /**
     * Currently selected type, 1 to 3; the matching tab index is this value minus 1.
     */
    private int requestType = 1;

    /**
     * Songs held per type, appended page by page; a missing or empty entry makes switchTab reload
     * that tab.
     */
    private HashMap<Integer, ArrayList<KGSong>> songsByType = new HashMap<Integer, ArrayList<KGSong>>(3);
    private LinearLayout loadingBar = null;
    private LinearLayout refreshBar = null;
    private Button refreshButton = null;

    /**
     * Last page loaded for each type, written by recordPage and restored with setPage when its tab
     * is selected again.
     */
    private int chinesePage = 0;
    private int eurusaPage = 0;
    private int japkorPage = 0;

    /**
     * Set when switchTab starts a reload, so that onLoadSucceeded scrolls back to the first row
     * once.
     */
    private boolean needScrollToTop = false;
    private PageInfo pageInfo = null;

    /**
     * Serialises requestSongResponse, so cache and page updates from overlapping requests do not
     * interleave.
     */
    private Object lock = new Object();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_netmusic_new_song_publish_fragment,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set before super.onViewCreated runs, so the flag is already in place during the base
        // setup.
        setNeedHeaderView(false);
        super.onViewCreated(view, savedInstanceState);

        loadingBar = (LinearLayout) view.findViewById(R.id.loading_bar);
        refreshBar = (LinearLayout) view.findViewById(R.id.refresh_bar);
        refreshButton = (Button) refreshBar.findViewById(R.id.btn_refresh);

        TabPageIndicator typeTabIndicator = (TabPageIndicator) view.findViewById(R.id.singer_tab_indicator);
        //数据无关
        ArrayList<Integer> typeContent = new ArrayList<Integer>();
        // Tab labels in order; onTabSelected maps index i to type i + 1.
        typeContent.add(R.string.new_song_publish_tab_chinese);
        typeContent.add(R.string.new_song_publish_tab_euandam);
        typeContent.add(R.string.new_song_publish_tab_jnpandkr);

        typeTabIndicator.setTabArrays(typeContent);
        typeTabIndicator.setOnTabSelectedListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshButton.setOnClickListener(refreshListener);
        loadingBar.setOnClickListener(refreshListener);
        refreshBar.setOnClickListener(refreshListener);
        hideFavoriteBar();
        // Sets the page title. Afterwards the loading bar is shown and type 1 is loaded first.
        getFooterView();
        registerListReceiver();
        requestType = 1;
        tryLoadMore(1);
    }

    private void getFooterView() {
        title = getResources().getString(R.string.new_song_publish_title);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle((CharSequence) title);
    }

    @Override
    protected int getRequestType() {
        return requestType;
    }

    private void switchTab(int type) {
        //只有切换tab时需要先去调currentPlayingItemHighlight
        songAdapter.setPlayingIndex(-1);

        // Any edit mode is ended before the list contents change.
        if (getEditModeDelegate().isEditMode()) {
            getEditModeDelegate().exitEditMode();
        }

        requestType = type;
        ArrayList<KGSong> currentSongList = null;

        switch (type) {
        case 1:
            // Restores the page reached on this tab. An unknown type sets no page and leaves the
            // list null, which leads to a reload.
            setPage(chinesePage);
            currentSongList = songsByType.get(1);
            break;
        case 2:
            setPage(eurusaPage);
            currentSongList = songsByType.get(2);
            break;
        case 3:
            setPage(japkorPage);
            currentSongList = songsByType.get(3);
            break;
        default:
            break;
        }

        // With nothing cached, the list is cleared, the loading bar shown and the tab reloaded.
        // Otherwise the cached songs are shown at once from the top.
        if (currentSongList == null || currentSongList.size() < 1) {
            clearSongList();
            registerListReceiver();
            reloadPage(type);
            needScrollToTop = true;
        } else {
            setSongList(currentSongList);
            getListDelegate().getListView().setSelection(0);
            createHeaderBar();
        }
    }


    @Override
    protected BillsPageResult requestSongResponse(int requestType, int page) throws Exception {
        // The label after the path prefix names the source for this request only; an unknown type
        // leaves just the prefix.
        synchronized (lock) {
        	BillsPageResult result = null;
            StringBuilder builder = new StringBuilder();
            builder.append("/新歌首发/");
            if (requestType == 1) {
                builder.append("华语");
            } else if (requestType == 2) {
                builder.append("欧美");
            } else if (requestType == 3) {
                builder.append("日韩");
            }

            LogUtil.trace("请求类型：" + requestType + "  页数：" + page);
            NewSongProtocol bl = new NewSongProtocol(getFragmentContext(), builder.toString());
            // 20 songs per page. pageInfo is saved even when the result turns out empty.
            result = bl.request(requestType, page, 20);

            pageInfo = bl.getPageInfo();
            if (result != null && result.getSongCount() > 0) {
                LogUtil.trace("响应结果类型：" + result.getType() + "  页数：" + page);
                // Page and cache are keyed by the type the response reports, not the one
                // requested. The first page's song list becomes the cache entry, and later pages
                // are added to it.
                recordPage(result.getType(), page);
                if (songsByType.get(result.getType()) == null) {
                    songsByType.put(result.getType(), result.getSongs());
                } else {
                    songsByType.get(result.getType()).addAll(result.getSongs());
                }
                LogUtil.trace("当前类型：" + this.requestType + "  页数：" + page);
                // a response for a tab that is no longer selected is not shown
                if (result.getType() != this.requestType) {
                    result.setDisplayable(false);
                }
            } else {
                // A null or empty result is returned as null.
                result = null;
            }
            return result;
        }

    }

    @Override
    protected PageInfo getSongListInfo() {
        return pageInfo;
    }

    /**
     * Shows the loading bar and hides the refresh bar and list; setupDelegates shows only the
     * refresh bar, and createHeaderBar shows only the list.
     */
    private void registerListReceiver() {
        loadingBar.setVisibility(View.VISIBLE);
        refreshBar.setVisibility(View.GONE);
        getListDelegate().getListView().setVisibility(View.GONE);

    }

    private void setupDelegates() {
        loadingBar.setVisibility(View.GONE);
        refreshBar.setVisibility(View.VISIBLE);
        getListDelegate().getListView().setVisibility(View.GONE);
    }

    private void createHeaderBar() {
        loadingBar.setVisibility(View.GONE);
        refreshBar.setVisibility(View.GONE);
        getListDelegate().getListView().setVisibility(View.VISIBLE);
    }

    private View.OnClickListener refreshListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the btn_refresh id is handled; clicks from views with other ids fall through
            // the switch. A load starts only when the network is available and online mode is on.
            switch (v.getId()) {
            case R.id.btn_refresh:
                if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    showToast(R.string.no_network);
                } else if (!AppConfig.isOnlineMode()) {
                    NetworkUtil.showOfflineModeDialog(getFragmentContext());
                } else {
                    // Reloads the currently selected type, then shows the loading bar.
                    tryLoadMore(requestType);
                    registerListReceiver();
                }
                break;
            }
        }
    };

    @Override
    protected boolean hasHeaderView() {
        return true;
    }

    @Override
    protected View createHeadView() {

        return null;
    }

    @Override
    protected void onLoadFailed() {
        // Any failure drops all three tabs' caches and resets their pages to 0, then shows the
        // refresh bar.
        if (songsByType != null && songsByType.size() > 0) {
            songsByType.clear();
            chinesePage= eurusaPage = japkorPage = 0;
        }
        setupDelegates();
    }

    @Override
    protected void onLoadSucceeded() {
        if (needScrollToTop) {
            needScrollToTop = false;
            // The scroll is posted so it runs after the list has taken the new data; the list is
            // then made visible.
            getListDelegate().getListView().post(new Runnable() {

                @Override
                public void run() {
                    getListDelegate().getListView().setSelection(0);
                    createHeaderBar();
                }
            });
        } else {
            createHeaderBar();
        }

    }

    @Override
    protected void onLoadEmpty() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    private void refreshTabSkin(int type) {
    }
    /**
     * Stores the page under type code 1, 2 or 3; other codes are ignored.
     */
    private void recordPage(int retcode, int page) {
        switch (retcode) {
        case 1:
            chinesePage = page;
            break;
        case 2:
            eurusaPage = page;
            break;
        case 3:
            japkorPage = page;
            break;
        default:
            break;
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Redraws the song rows on resume when the adapter exists.
        if(songAdapter!=null){
			songAdapter.notifyDataSetChanged();
		}
    }
    
	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		refreshTabSkin(requestType);
	}

    @Override
    protected boolean tryPlaySongsAt(KGSong[] songs, int playPos) {
        return false;
    }

    @Override
    protected boolean tryPlaySongs(KGSong[] songs) {

        return false;
    }

    @Override
    public String getSourcePath() {
    	// Builds the source path from the selected type. An unknown type ends the path with a bare
    	// slash.
    	StringBuilder builder = new StringBuilder();
    	if (requestType == 1) {
            builder.append("华语");
        } else if (requestType == 2) {
            builder.append("欧美");
        } else if (requestType == 3) {
            builder.append("日韩");
        }
    	
        return "/乐库/新歌首发/" + builder.toString();
    }
    @Override
    public void onTabSelected(int index) {
        // Tab index i maps to type i + 1, and reselecting the current tab does nothing. Each trace
        // calls getSourcePath before switchTab, so it carries the previous tab's path.
        if(index == requestType - 1) {
            return;
        }
        if(index == 0) {
            BackgroundServiceUtil.trace(new EasyTraceTask(getFragmentContext(), EasyTraceEvent.CLICK_NEWSONG_CHINESE
                    .withSource(getSourcePath())));
            switchTab(1);
        }else if(index == 1) {
            BackgroundServiceUtil.trace(new EasyTraceTask(getFragmentContext(), EasyTraceEvent.CLICK_NEWSONG_EURUSA
                    .withSource(getSourcePath())));
            switchTab(2);
        }else if(index == 2) {
            BackgroundServiceUtil.trace(new EasyTraceTask(getFragmentContext(), EasyTraceEvent.CLICK_NEWSONG_JANKOR
                    .withSource(getSourcePath())));
           switchTab(3);
        }
    }
    private TabType showEditModeHeader(){
        // Reads the NavTabItemType argument and falls back to NetMusic when the value or the
        // arguments are absent.
        Bundle args=getArguments();
        TabType tabtype=TabType.NetMusic;
        if(args !=null){
            tabtype=TabType.fromValue(args.getInt("NavTabItemType", TabType.NetMusic.getValue()));
        }
        return tabtype;
    }
    @Override
    public void startFragment(Class<? extends Fragment> clazz, Bundle arguments) {
        // Navigation goes through an EventBus StartFragmentEvent that carries this tab type,
        // instead of the inherited startFragment.
        EventBus.getDefault().post(new StartFragmentEvent(showEditModeHeader(),clazz,arguments));
    }
}
