/*
 * Lets the user pick something to share to WeChat, either a local playlist, which opens a
 * per-playlist screen, or a song from an online search, which is shared directly from here. Typing
 * in the search box sends delayed hint requests, and only the latest pending one runs. The search
 * button or a chosen hint starts a paged search, and scrolling near the end of the results fetches
 * the next page. All hint and search network calls run on one lazily started HandlerThread, and
 * their results are posted back with runOnUiThread. The playlist and result adapters are set up
 * only when onReq has recorded a share request before the view exists.
 */
package com.zaltatro.android.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.netmusic.search.adapter.SearchHintAdapter;
import com.zaltatro.android.share.adapter.PlaylistAdapter;
import com.zaltatro.android.share.adapter.ShareSongAdapter;
import com.zaltatro.android.wxapi.WXAudioListActivity;
import com.zaltatro.android.wxapi.WXShareSender;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.FileNameSanitizer;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.framework.database.PlaylistDao2;
import com.zaltatro.framework.netmusic.search.SongSearchFetcher;
import com.zaltatro.framework.netmusic.search.entity.SearchHintResult;
import com.zaltatro.framework.netmusic.search.entity.SongSearchResponse;
import com.zaltatro.framework.netmusic.search.protocol.SearchHintProtocol;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.wxapi.WXEventListener;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 分享到微信
 */
public class WXShareFragment extends Fragment implements WXEventListener {

    /**
     * Kept so getView can still return the inflated layout when the Fragment's own getView returns
     * null.
     */
    private View rootView;
    /** 要分享的粒表 */
    private ArrayList<Playlist> playlists;
    /** 搜索结果列表 */
    private ArrayList<KGSong> searchSongs;

    private ListView songList;
    private AutoCompleteTextView searchEdit;
    private ImageButton searchButton;
    private ImageButton clearButton;
    private View loadingFooter;
    private View errorFooter;
    private TextView netErrorText;
    protected HandlerThread workerThread;

    private ListView searchList;
    private ShareSongAdapter searchAdapter;
    /**
     * Static, so it is shared by every instance of this fragment. It holds the last page fetched,
     * and 0 means no search has run yet, which keeps the scroll listener from loading more.
     */
    private static int currentPage = 0;
    /**
     * Not sent to the fetcher; it is used only to work out whether the total count leaves more
     * pages to load.
     */
    private static int pageSize = 20;
    private String keyword;
    /**
     * When true, hint responses are dropped both before the request and again on the UI thread, so
     * a chosen hint does not reopen the dropdown.
     */
    private boolean suppressHints;

    private ShareLoadingDialog loadingDialog = null;
    
    /**
     * Set only by onReq and never cleared; onViewCreated reads it to decide whether to load the
     * lists.
     */
    private boolean shareRequested = false;//有无分享请求
    
    /**
     * Blocks repeated load-more triggers while a page request is in flight; it is cleared on the
     * UI thread when the page arrives.
     */
    private boolean loadingMore;
    private SearchHintAdapter<String> hintAdapter;
    
    private SearchResultHandler searchHandler;
    private SearchHintHandler hintHandler;
    
    private class SearchHintHandler extends Handler {

        public SearchHintHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The flag is checked again inside the UI runnable because the user may pick a hint
            // while this blocking request is running.
            if (!suppressHints) {
                String keyWord = (String) msg.obj;
                LogUtil.debug("wxshare", "keyword==" + keyWord);
                // 联网将数据存储到result里面去
                SearchHintResult searchHint = new SearchHintProtocol().request(keyWord);
                // A null response leaves the current dropdown unchanged.
                if (searchHint == null) {
                    return;
                }

                final String[] result = searchHint.getHints();
                LogUtil.debug("wxshare", "结果==" + (result == null ? 0 : result.length));
                String key = searchHint.getKeyword();
                LogUtil.debug("wxshare", "key==" + key);
                // An empty hint array keeps the previous adapter, so old hints can still show.
                if (result != null && result.length > 0) {
                    getActivity().runOnUiThread(new Runnable() {

                        public void run() {
                            if (!suppressHints) {
                                hintAdapter = new SearchHintAdapter<String>(
                                        getActivity(), R.layout.search_hint_item,
                                        result);
                                searchEdit.setAdapter(hintAdapter);
                                searchEdit.showDropDown();
                            }
                        }
                    });
                }
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.weixin_callback_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 改标题
        ((TextView) findView(R.id.common_title_text))
                .setText(R.string.weixin_song);
        findView(R.id.cb_selectall).setVisibility(View.GONE);
        rootView=view;
        initViews();
        // Both handlers share one worker looper, so hint and search requests run one at a time in
        // the order they were queued.
        searchHandler = new SearchResultHandler(getWorkerLooper());
        hintHandler = new SearchHintHandler(getWorkerLooper());
        // The lists and searchAdapter exist only when onReq saw a share request before the view
        // was created. The search paths below create searchAdapter when it is missing.
        if(shareRequested)//收到过分享请求再初始化
        initLists();
    }

    /**
     * Must run before initLists, because initLists sets adapters on songList and searchList, which
     * are looked up here.
     */
    private void initViews() {

        loadingDialog = new ShareLoadingDialog(getActivity());
        clearButton = (ImageButton) findView(R.id.search_text_clear_button);
        clearButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEdit.setText(null);
                // Switches back to playlists only when they were loaded; otherwise the search list
                // stays visible.
                if (playlists != null) {
                    songList.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                }
            }
        });
        //歌单列表
        songList = (ListView) findView(R.id.weixin_list);
        songList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The position indexes playlists directly, which holds because songList has no
                // header views.
                Playlist list = WXShareFragment.this.playlists.get(position);
                Intent intent = new Intent(getActivity(),
                        WXAudioListActivity.class);
                intent.putExtra("id", list.getId());
                // Copies the host activity's extras so the next screen gets the same incoming
                // share data; the result comes back with request code 0.
                intent.putExtras(getActivity().getIntent());
                startActivityForResult(intent, 0);
            }
        });
        //搜索结果列表
        searchList = (ListView) findView(R.id.weixin_search_list);
        searchList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The share call runs on a new plain thread so the network work stays off the UI
                // thread.
                final WXShareSender mWXEntry = new WXShareSender(getActivity());
	            final Bundle bundle = getActivity().getIntent().getExtras();
	            final KGSong song = searchAdapter.getItem(position);
	            loadingDialog.showProgress();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
						ShareSong shareSong = ShareSongConverter.toShareSong(song);
						int result = mWXEntry.share(bundle, shareSong, null, false);
						loadingDialog.hideProgress();
                        // A result of 0 finishes the activity with RESULT_OK. A result of 2 shows
                        // an unsupported-song toast, and 1 or 3 show a network-problem toast. Any
                        // other value only hides the progress. Toasts are posted to the UI thread
                        // because this code runs on the background thread.
                        if (result == 0) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else if (result == 2) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "该歌曲暂不支持分享操作",
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                        } else if (result == 1 || result == 3) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "网络问题请稍后再试",
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }

                }).start();
            }
        });
        searchEdit = (AutoCompleteTextView) findView(R.id.search_edit);
        searchEdit.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // 选中关键字提示后直接搜索
                suppressHints = true;
                searchEdit.dismissDropDown();
                keyword = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    //搜索
                    currentPage = 0;
                    songList.setVisibility(View.GONE);
                    searchList.setVisibility(View.VISIBLE);
                    ensureSearchAdapter();
                    searchAdapter.clearData();
                    // Message what 0 starts one page fetch for the current keyword field.
                    searchHandler.sendEmptyMessage(0);
                }
                hideKeyboard();
            }
        });
        searchEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the field turns hints back on after a hint selection or search turned
                // them off.
                suppressHints = false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE
                        : View.VISIBLE);
                // The trimmed text decides the branch and the hint keyword, while the clear button
                // follows the raw text.
                String hit = searchEdit.getText().toString().trim();

                // Empty text shows the playlists without a hint request. If playlists is null,
                // even empty text goes on to request hints.
                if (playlists != null && TextUtils.isEmpty(hit)) {
                    songList.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                } else {
                    // The delay spaces out requests by network: wifi 10 ms, 2G 1000 ms, 3G or 4G
                    // 500 ms, and anything else 0. Because requestHints cancels the pending
                    // message, fast typing on 2G sends only the text left after a 1 s pause.
                    long delay = 0;
                    String mType = NetworkUtil
                            .getNetworkType(KugouApplication.getContext());
                    if ("wifi".equals(mType)) {
                        delay = 10;
                    } else if ("2G".equals(mType)) {
                        delay = 1000;
                    } else if ("3G".equals(mType) || "4G".equals(mType)) {
                        delay = 500;
                    }
                    requestHints(hit, delay);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchButton = (ImageButton) findView(R.id.search_button);
        searchButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Moves focus off the edit text before reading it and hiding the keyboard.
                searchButton.requestFocus();

                keyword = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    currentPage = 0;
                    songList.setVisibility(View.GONE);
                    searchList.setVisibility(View.VISIBLE);
                    ensureSearchAdapter();
                    searchAdapter.clearData();
                    searchHandler.sendEmptyMessage(0);
                }
                hideKeyboard();
            }
        });
        // 返回
        findView(R.id.common_title_back_button).setOnClickListener(
                new OnClickListener() {

                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
        // The loading footer is attached to searchList here, before any adapter is set.
        loadingFooter = createLoadingFooter();
        searchList.addFooterView(loadingFooter);
        errorFooter = createErrorFooter();
    }

    @Override
    public void onReq(BaseReq req) {
        // Only request type 3 sets the flag; every other type is ignored.
        switch (req.getType()) {
        case 3:
            shareRequested=true;
        }
    }

    @Override
    public void onResp(BaseResp resp) {

    }

    private void initLists() {
        // 初始化粒表
        playlists = PlaylistDao2.getPlaylists();
        if (playlists != null) {
            PlaylistAdapter adapter = new PlaylistAdapter(getActivity(),
                    playlists);
            songList.setAdapter(adapter);
        }
        // Creates the result adapter here together with the load-more scroll listener.
        // ensureSearchAdapter creates only the adapter.
        searchSongs = new ArrayList<KGSong>();
        searchAdapter = new ShareSongAdapter(getActivity(), searchSongs);
        searchList.setAdapter(searchAdapter);
        searchList.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires on fling or idle once the last visible position is within 3 of the count,
                // and the count includes footer rows. For example, with 20 songs plus the footer
                // the count is 21, so last visible position 18 triggers it.
                if ((scrollState == OnScrollListener.SCROLL_STATE_FLING || scrollState == OnScrollListener.SCROLL_STATE_IDLE)
                        && view.getLastVisiblePosition() >= view.getCount() - 3
                        && !loadingMore) {
                    // loadmore data
                    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                        Toast.makeText(getActivity(), R.string.no_network,
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (!AppConfig.isNetworkEnabled()) {
                        NetworkUtil.showNetworkRestrictedDialog(getActivity());
                        return;
                    }

                    // In offline mode the footers are removed so no "more" row stays on screen.
                    if (ConnectivityUtil.isOfflineMode(getActivity())) {
                        removeFooters();
                        Toast.makeText(getActivity(), R.string.offline_tips,
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    // A currentPage above 0 means a search has run. removeMessages drops an
                    // already queued fetch so only one page request waits.
                    if (currentPage > 0) {
                        // 加载下一页
                        loadingMore = true;
                        showLoading();
                        searchHandler.removeMessages(0);
                        searchHandler.sendEmptyMessage(0);
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }
        });
    }

   

    /**
     * Builds the result adapter on demand when initLists did not run. The scroll listener is
     * attached only in initLists.
     */
    private void ensureSearchAdapter() {
        if (searchAdapter == null) {
            searchSongs = new ArrayList<KGSong>();
            searchAdapter = new ShareSongAdapter(getActivity(), searchSongs);
            searchList.setAdapter(searchAdapter);
        }
    }

    /**
     * 请求输入提示
     */
    private void requestHints(String keyWord, long delay) {
        // The message uses what 1, the code that removeMessages clears on the hint handler.
        Message message = new Message();
        message.what = 1;
        message.obj = keyWord;
        // Creates the handler on demand in case text changes before onViewCreated has created it.
        if (hintHandler == null) {
            hintHandler = new SearchHintHandler(getWorkerLooper());
        }
        // Dropping the queued hint means only the latest keyword is requested once its delay
        // passes.
        hintHandler.removeMessages(1);
        hintHandler.sendMessageDelayed(message, delay);
    }

    /**
     * The footer starts in its idle state, with the "more" label and the spinner hidden;
     * showLoading switches it to loading.
     */
    private View createLoadingFooter() {
        View view = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.loading_layout2, null);
        ((TextView) view.findViewById(R.id.progress_info))
                .setText(R.string.more);
        view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        return view;
    }

    private void showLoading() {
        ((TextView) loadingFooter.findViewById(R.id.progress_info))
                .setText(R.string.loading);
        loadingFooter.findViewById(R.id.progress_bar).setVisibility(
                View.VISIBLE);
    }

    /**
     * Exceptions are swallowed so callers can remove both footers without checking which one is
     * attached.
     */
    private void removeFooters() {
        try {
            searchList.removeFooterView(loadingFooter);
            searchList.removeFooterView(errorFooter);
        } catch (Exception e) {

        }
    }

    private View createErrorFooter() {
        View view = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.search_result_net_error_footer, null);
        netErrorText = (TextView) view
                .findViewById(R.id.search__result_net_error_footer_text);
        return view;
    }

    /**
     * Puts the footer back to its idle "more" state after a page arrives.
     */
    private void showMoreFooter() {
        ((TextView) findView(R.id.progress_info)).setText(R.string.more);
        loadingFooter.findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }
    
    /**
     * 快捷的资源访问方式
     */
    public final View findView(int id) {
        return getView().findViewById(id);
    }

    @Override
    public View getView() {

        // Falls back to the saved root view when the Fragment has none.
        return super.getView() == null ? rootView : super.getView();
    }
    
    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view has focus, because its window token is
        // needed; otherwise nothing happens.
        if (getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting stops the looper, and any queued hint or search messages are then discarded.
        if (workerThread != null) {
            workerThread.quit();
        }
    }
    
    /**
     * Starts the thread on first use. getLooper waits until the started thread has created its
     * looper.
     */
    public Looper getWorkerLooper() {
        if (workerThread == null) {
            workerThread = new HandlerThread("shareWeixin", getThreadPriority());
            workerThread.start();
        }
        return workerThread.getLooper();
    }
    
    /**
     * Passed to the HandlerThread constructor; subclasses can override it.
     */
    protected int getThreadPriority() {
        return 10;
    }
    
    /**
     * Each message fetches the next page for the current keyword on the worker thread and then
     * updates the list on the UI thread.
     */
    public class SearchResultHandler extends Handler {

        public SearchResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // 联网搜索
            currentPage++;
            // one page (pageSize 20) of the song search
            final SongSearchResponse searchResponse = new SongSearchFetcher(getActivity())
                    .searchSongs(keyword, currentPage, "wxshare", false);
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadingMore = false;
                    // Appends the page to the results already shown instead of replacing them.
                    searchAdapter.addData(searchResponse.getSongs());
                    removeFooters();
                    // The more footer returns only while the total exceeds the rows fetched so
                    // far. For example, with a total of 45, after page 2 45 > 40 shows the footer,
                    // but after page 3 45 > 60 is false and the footer stays removed.
                    if (searchResponse.getTotal() > pageSize * currentPage) {
                        searchList.addFooterView(loadingFooter);
                        showMoreFooter();
                    }
                    searchAdapter.notifyDataSetChanged();
                }
            });
        }
    }
    
}
