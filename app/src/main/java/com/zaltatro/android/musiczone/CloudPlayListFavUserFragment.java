/*
 * Lists, page by page, the users who favourited a playlist, which is identified by the listUserId,
 * listId and listSource arguments. A handler on the work looper fetches a page through
 * FavUsersProtocol and appends it to favUsers, the same list the adapter displays. It then posts
 * statusOk or statusFailed to uiHandler, which switches between the loading, content, empty and
 * error views. The retry button and the first load both send message 0 to that work handler.
 * loadFavUsers and onFavUsersLoaded form a second fetch path that reports its outcome through
 * resultCode.
 */
package com.zaltatro.android.musiczone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.FavUser;
import com.zaltatro.android.common.helper.ListScrollListener;
import com.zaltatro.android.common.widget.PullDownListView;
import com.zaltatro.android.musiczone.adapter.FavUserAdapter;
import com.zaltatro.android.musiczone.network.FavUsersProtocol;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;

public class CloudPlayListFavUserFragment extends DelegateFragment implements PullDownListView.PageDownListener {

    // 用户ID
    private int listUserId;

    // 歌单ID
    private int listId;

    // 歌单源
    private int listSource = 1;

    /**
     * Passed to the list view as its page size; a result smaller than this ends paging.
     */
    private final int pageSize = 20;
    /**
     * Updated only from non-empty work-handler results; loadFavUsers compares it with
     * favUsers.size().
     */
    private int totalCount;
    /**
     * The adapter displays this same list, and both load paths only append to it.
     */
    private ArrayList<FavUser> favUsers = new ArrayList<FavUser>();

    /**
     * <默认构造函数>
     */
    public CloudPlayListFavUserFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloud_playlist_fav_user_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        enableTitleDelegate();
        enableListDelegate(null);
        initDelegates();
        getTitleDelegate().setTitle("收藏的人");
        initViews();
    }

    /*
     * 显示无内容
     */
    private void showEmptyState() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /*
     * 显示错误页面
     */
    private void showErrorState() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /*
     * 显示加载中状态
     */
    private void showLoadingState() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /*
     * 显示数据列表
     */
    private void showListState() {
        // With users present, the content view is shown; a total below the page size, for example
        // 7 users against 20, also marks loading complete and turns off further page-down loads.
        if (favUsers != null && favUsers.size() != 0) {
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);

            if (favUsers != null && favUsers.size() < listView.getPagezie()) {
                listView.onLoadComplete();
                listView.setmDowm(false);
            }
        } else {
            showEmptyState();
        }
    }

    /**
     * Set by loadFavUsers and returned by onFavUsersLoaded: 5 after a full page, 1 with no
     * network, -1 otherwise.
     */
    private int resultCode = -1;
    private final int statusOk = 0;
    private final int statusFailed = 1;

    /**
     * Built with no looper argument, so it handles messages on the thread that constructs the
     * fragment.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case statusOk:

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                showListState();
                break;
            case statusFailed:
                showErrorState();
                break;
            }
        }

    };

    private View loadingView;
    private View contentView;
    private View emptyView;
    private View errorView;

    private PullDownListView listView;
    private FavUserLoadHandler workHandler;
    private FavUserAdapter adapter;

    private Button actionButton;

    /*
     * 初始化View
     */
    public void initViews() {

        // Missing arguments read as 0, which also replaces the default list source of 1.
        listUserId = getArguments().getInt("listUserId");
        listId = getArguments().getInt("listId");
        listSource = getArguments().getInt("listSource");

        loadingView = findViewById(R.id.state_loading_view);
        contentView = findViewById(R.id.state_content_view);
        emptyView = findViewById(R.id.fav_user_empty_view);
        errorView = findViewById(R.id.state_error_view);
        actionButton = (Button) findViewById(R.id.state_retry_button);

        // Runs the network fetch on the work looper rather than on the thread that calls
        // initViews.
        workHandler = new FavUserLoadHandler(getWorkLooper());

        listView = (PullDownListView) getListDelegate().getListView();
        listView.setLooper(getWorkLooper());
        // 设置监听
        listView.setPageDownListener(this);
        listView.setPagezie(pageSize);
        // Paging starts at page 1.
        listView.setPage(1);

        adapter = new FavUserAdapter(this, favUsers);
        getListDelegate().setAdapter(adapter);

        listView.setListViewScrollListener(new ListScrollListener(adapter.getImageLoader()));
        // The first fetch is queued, and the loading view is shown until uiHandler receives the
        // result.
        workHandler.sendEmptyMessage(0);
        showLoadingState();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions past the loaded users are ignored, such as extra rows the list view
                // adds.
                if (position < favUsers.size()) {

                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.FAV_USER_ITEM_CLICK.withSourcePath(getSourcePath())));
                    FavUser favUser = favUsers.get(position);

                    Bundle bundle = new Bundle();
                    bundle.putString("nickname", favUser.getNickname());
                    bundle.putString("uid", String.valueOf(favUser.getUserId()));
                    bundle.putString("usericonurl", favUser.getUserIconUrl(-1));
                    bundle.putInt("sex", favUser.getSex());
                    bundle.putBoolean("ismyzone", false);
                    startFragment(MusicZoneFragment.class, bundle);
                }

            }
        });

        actionButton.setOnClickListener(retryClickListener);
    }

    /**
     * The retry re-queues message 0 with the list view's current page and shows the loading view
     * again.
     */
    public View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            workHandler.sendEmptyMessage(0);
            showLoadingState();
        }
    };

    /**
     * Handles message 0 only, on the looper given to it, which initViews sets to the work looper.
     */
    private class FavUserLoadHandler extends Handler {

        public FavUserLoadHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
            case 0:
                FavUsersProtocol protocol = new FavUsersProtocol();
                FavUsersProtocol.FavUserProtocolResult result = protocol.getFavUsers(listUserId, listId, listView.getPage(),
                        listView.getPagezie(), listSource);

                // A null result or a null user list reports failure and leaves the users already
                // loaded in place.
                if (result == null || result.users == null) {
                    uiHandler.sendEmptyMessage(statusFailed);
                    return;
                }

                // An empty page changes neither the total nor the list but still posts statusOk,
                // so showListState then shows the empty view if nothing was loaded before.
                if (result.users.size() > 0) {
                    totalCount = result.count;
                    favUsers.addAll(result.users);
                }
                uiHandler.sendEmptyMessage(statusOk);
                break;

            }
        }
    }

    /*
     * 加载网络
     */
    public Object loadFavUsers(int page, int pagesize) {
        // Reset first so that every return path leaves a fresh code.
        resultCode = -1;

        ArrayList<FavUser> favUserList = new ArrayList<FavUser>();

        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {

            // Fetches only while fewer users are held than the last reported total: with a total
            // of 45 and 40 users held it fetches, and with 45 held it returns an empty list with
            // code -1.
            if (totalCount <= favUsers.size()) {
                return favUserList;
            }

            FavUsersProtocol protocol = new FavUsersProtocol();
            FavUsersProtocol.FavUserProtocolResult result = protocol.getFavUsers(listUserId, listId, listView.getPage(), listView.getPagezie(),
                    listSource);

            if (result == null || result.users == null) {
                return favUserList;
            }

            if (result.users.size() > 0) {
                favUserList = result.users;
            }

            // A full page, for example 20 of 20, sets 5; a shorter page sets -1.
            if (result.users.size() >= listView.getPagezie()) {
                resultCode = 5;
            } else {
                resultCode = -1;
            }

            return favUserList;
        }

        // With no network the method returns an empty list and code 1.
        resultCode = 1;

        return favUserList;

    }

    /**
     * Appends the list returned by loadFavUsers when it is non-null, then hands back the code that
     * call set.
     */
    public int onFavUsersLoaded(int page, int pagesize, Object obj) {
        if (obj != null) {
            @SuppressWarnings("unchecked")
            ArrayList<FavUser> arrayList = (ArrayList<FavUser>) obj;
            favUsers.addAll(arrayList);
        }
        return resultCode;
    }

    /**
     * Redraws the list after favUsers changes outside uiHandler.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
