/*
 * Shows a list of MV categories that it fetches off the main thread and lets the user pick one.
 * onActivityCreated creates two handlers. SpecialDataHandler runs the category request on the work
 * looper, stores the result and the hasData/isError flags on the fragment, then posts to
 * UiRefreshHandler on the main thread. There, updateViews switches between the loading, error and
 * list views. Picking a leaf category sends a local broadcast carrying its name, group and ids,
 * and any pick then finishes the fragment; the retry button resets both flags and repeats the same
 * request.
 */
package com.zaltatro.android.mv;

import com.zaltatro.playerHD.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.mv.adapter.MvCategoryAdapter;
import com.zaltatro.android.mv.protocol.MvCategoryProtocol;
import com.zaltatro.android.netmusic.discovery.category.adapter.OnCategorySelectedListener;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.statistics.easytrace.task.MvCategoryStatistics;

import java.lang.ref.WeakReference;

public class MVCategoryFragment extends DelegateFragment {
    /**
     * updateViews decides from hasData and isError which one of the loading, error and list views
     * is visible.
     */
    private View errorView;
    private View loadingView;

    private Button retryButton;

    private ListView listView;

    private MvCategoryAdapter categoryAdapter;

    /**
     * Both handlers are created in onActivityCreated, so the retry button and the first load
     * depend on that having run.
     */
    private UiRefreshHandler uiHandler;
    private SpecialDataHandler dataHandler;

    /**
     * The two message codes share the value 1 but go to different handlers, and each handler
     * checks only its own code.
     */
    private static final int MSG_UI_REFRESH = 1;
    private static final int MSG_GET_DATA = 1;

    /**
     * SpecialDataHandler writes these on the worker thread before posting to uiHandler, and
     * updateViews reads them on the main thread. When updateViews picks a state, hasData takes
     * priority over isError.
     */
    private boolean isError = false;
    private boolean hasData = false;

    private CategoryEntity categoryResult;

    private String defaultCategoryName;

    /**
     * Holds a category name rather than an id. It starts as the default name, may be replaced by
     * the "category_key" argument, and is set to the chosen leaf's name on selection.
     */
    private String currentCategoryId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here so the adapter marks this name as selected when no other category is
        // passed in.
        defaultCategoryName = getResources().getString(R.string.mv_category_all);
        currentCategoryId = defaultCategoryName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mv_category_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        errorView = view.findViewById(R.id.mv_error_layout);
        loadingView = view.findViewById(R.id.mv_loading_layout);

        retryButton = (Button) errorView.findViewById(R.id.mv_error_button_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing both flags makes updateViews show the loading view while the request is
                // repeated.
                hasData = false;
                isError = false;
                updateViews();

                dataHandler.sendEmptyMessage(MSG_GET_DATA);
            }
        });

        listView = (ListView) view.findViewById(R.id.mv_category_list);
        // 给ListView加个PlaybarHeight的空列表
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.kugou_playbar_full_height);
        // The footer is added here, before updateViews first calls setAdapter.
        View footView = new View(getContext());
        footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        listView.addFooterView(footView);

        categoryAdapter = new MvCategoryAdapter(getActivity());
        categoryAdapter.setCategoryClickListener(new OnCategorySelectedListener() {

            @Override
            public void onCategorySelected(CategoryEntity.CategoryItem category, int groupId, String groupName) {
                // Non-leaf items send no broadcast but still reach finish() below.
                if (category instanceof CategoryEntity.CategoryGroup.CategoryLeaf) {
                    CategoryEntity.CategoryGroup.CategoryLeaf cat = (CategoryEntity.CategoryGroup.CategoryLeaf) category;
                    currentCategoryId = cat.getName();

                    // 移动统计：MV标签
                    MvCategoryStatistics.traceTag(category.id);
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                            .getInstance(getActivity());
                    Intent intent = new Intent("action_mv_special_update_category");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // A negative group id, for example -1, is sent as 0.
                    if (groupId < 0) {
                        groupId = 0;
                    }
                    intent.putExtra("key_category_name", cat.getName());
                    intent.putExtra("key_parent_category_id", groupId);
                    intent.putExtra("key_parent_category_name", groupName);
                    intent.putExtra("key_ids", cat.ids);
                    intent.putExtra("key_category_tag_type", cat.tagType);

                    localBroadcastManager.sendBroadcast(intent);
                }
                finish();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化时选中传入的category，而不是默认
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When "category_key" is absent, the default name stays as the selection.
            currentCategoryId = bundle.getString("category_key", currentCategoryId);
            LogUtil.debug("BLUE", "initial category id is " + currentCategoryId);
        }
        // Runs after the arguments are read and before the first load, so the adapter highlights
        // the incoming category.
        categoryAdapter.setSelectedName(currentCategoryId);
        //添加标题
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(getContext().getString(R.string.mv_all_category));
        getTitleDelegate().setBackButtonVisible(false);

        // Created with the no-argument constructor while onActivityCreated runs, so it is bound to
        // the main thread's looper; the data handler below is bound to the work looper instead.
        uiHandler = new UiRefreshHandler(this);
        Looper looper = getWorkLooper();
        dataHandler = new SpecialDataHandler(looper, this);

        // With both flags false, this shows the loading view until the first result arrives.
        updateViews();
        dataHandler.sendEmptyMessage(MSG_GET_DATA);
    }

    private void updateViews() {
        if (hasData) {
            // The entity and adapter are set again on every successful load, so a retry replaces
            // the previous result.
            categoryAdapter.setEntity(categoryResult);
            listView.setAdapter(categoryAdapter);
            categoryAdapter.notifyDataSetChanged();

            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else if (isError) {
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        // Rebinds the rows so they pick up the new skin colours.
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it reachable. Messages are dropped
     * when the reference is cleared or isAlive() returns false.
     */
    private static class UiRefreshHandler extends Handler {
        private final WeakReference<MVCategoryFragment> fragmentRef;

        public UiRefreshHandler(MVCategoryFragment fragment) {
            fragmentRef = new WeakReference<MVCategoryFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MVCategoryFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            switch (msg.what) {
                case MSG_UI_REFRESH:
                    fragment.updateViews();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Runs on the work looper, holding the fragment weakly and dropping messages the same way
     * UiRefreshHandler does.
     */
    private static class SpecialDataHandler extends Handler {

        private final WeakReference<MVCategoryFragment> fragmentRef;

        public SpecialDataHandler(Looper looper, MVCategoryFragment fragment) {
            super(looper);
            this.fragmentRef = new WeakReference<MVCategoryFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MVCategoryFragment fragment = fragmentRef.get();
            if (fragment == null ||!fragment.isAlive()) {
                return;
            }
            // Called on this worker thread before each request, not on the main thread.
            fragment.waitForFragmentFirstStart();

            switch (msg.what) {
                case MSG_GET_DATA:
                    MvCategoryProtocol specialProtocol = new MvCategoryProtocol(fragment.getActivity());
                    // requestCategories runs synchronously here on the worker thread.
                    fragment.categoryResult = specialProtocol.requestCategories();

                    // A null result, null groups or an empty group list all count as an error. For
                    // example, a result with zero groups shows the error view with its retry
                    // button.
                    if (fragment.categoryResult == null || fragment.categoryResult.groups == null
                            || fragment.categoryResult.groups.size() == 0) {
                        fragment.isError = true;
                        fragment.hasData = false;
                    } else {
                        fragment.isError = false;
                        fragment.hasData = true;
                    }

                    // Hands the view update back to the main thread, so views are touched only
                    // there.
                    fragment.uiHandler.sendEmptyMessage(MSG_UI_REFRESH);
                    break;

                default:
                    break;
            }
        }
    }
}
