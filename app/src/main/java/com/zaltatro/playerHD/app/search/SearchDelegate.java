package com.zaltatro.playerHD.app.search;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.helper.ListLoadHelper;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.base.frame.tab.TabType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One tab of the tablet search results (songs, MVs, albums, playlists). Searches the page's
 * keyword on the music server a page at a time on the fragment's work looper, lists what it found
 * and asks for the next page when its list reaches the end.
 */
public abstract class SearchDelegate<T> {

    protected static final int PAGE_SIZE = 20;

    /** What each tab has found so far for the current keyword, by tab; a new search clears it. */
    public static final HashMap<String, Result> resultCache = new HashMap<String, Result>();

    /** Whether the bar of related results (singer, album...) above the lists is showing. */
    private static boolean scrollBarShown;

    /** One page as the server gave it. */
    protected static class Page<T> {
        boolean success;
        int total;
        List<T> items = new ArrayList<T>();
    }

    /** A tab's results kept across a rebuild of the page's views. */
    public static class Result {
        final String keyword;
        final ArrayList<Object> items;
        final int page;
        final int total;

        Result(String keyword, ArrayList<Object> items, int page, int total) {
            this.keyword = keyword;
            this.items = items;
            this.page = page;
            this.total = total;
        }
    }

    protected final SearchMainFragment fragment;
    protected final ArrayList<T> items = new ArrayList<T>();
    protected TabType fromTab = TabType.Search;
    protected ListView listView;
    protected ListLoadHelper loadHelper;
    private final ResultAdapter adapter = new ResultAdapter();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private Handler workHandler;
    private final ListLoadHelper.OnLoadListener loadListener = new ListLoadHelper.OnLoadListener() {
        @Override
        public void onLoad() {
            if (!loading && hasMore()) {
                search(false, false);
            }
        }
    };

    private boolean current;
    private boolean needSearch = true;
    private boolean searchDone;
    private boolean loading;
    private boolean thirdPartyVisible;
    private int page;
    private int total;
    private String keyword;
    /** Bumped whenever pending answers must be dropped (new search, reset, cancel). */
    private int serial;

    public SearchDelegate(SearchMainFragment fragment) {
        this.fragment = fragment;
    }

    /** Cache key and tab index of this delegate in the fragment's delegates. */
    protected abstract int getTabIndex();

    /** The list of this tab in kg_search_main_activity. */
    protected abstract int getListId();

    /** Asks the server for one page (from 1); runs on the work looper. */
    protected abstract Page<T> fetch(String keyword, int page, int pageSize);

    /** The text of a row. */
    protected abstract CharSequence getItemText(T item);

    /** A row was clicked. */
    protected abstract void onItemClick(int position, T item);

    /** Whether the related-results bar belongs to this tab. */
    protected boolean showsRelatedBar() {
        return false;
    }

    /** Called on the main thread after the first page of a search came back. */
    protected void onFirstPage(Page<T> page) {
    }

    public static void onScrollBarShown() {
        scrollBarShown = true;
    }

    public static void onScrollBarHidden() {
        scrollBarShown = false;
    }

    public void setFromTab(TabType tab) {
        fromTab = tab;
    }

    public void setNeedSearch(boolean need) {
        needSearch = need;
    }

    public boolean isSearchDone() {
        return searchDone;
    }

    public ListLoadHelper getLoadHelper() {
        return loadHelper;
    }

    public void setThirdPartyVisible(boolean visible) {
        thirdPartyVisible = visible;
    }

    /** Marks this tab as the one shown; the fragment's other tabs stop being current. */
    public void setCurrent(boolean isCurrent) {
        current = isCurrent;
        if (isCurrent) {
            for (SearchDelegate<?> other : fragment.delegates) {
                if (other != this) {
                    other.current = false;
                }
            }
        }
    }

    /** Finds this tab's list and puts back what it had found before the views were rebuilt. */
    public void initView() {
        listView = (ListView) fragment.findViewById(getListId());
        loadHelper = new ListLoadHelper(listView);
        listView.setAdapter(adapter);
        Result cached = resultCache.get(String.valueOf(getTabIndex()));
        if (cached != null && items.isEmpty() && cached.keyword.equals(fragment.searchQuery)) {
            keyword = cached.keyword;
            page = cached.page;
            total = cached.total;
            for (Object item : cached.items) {
                items.add((T) item);
            }
            searchDone = true;
            adapter.notifyDataSetChanged();
        }
        listView.setVisibility(getTabIndex() == fragment.currentTab ? View.VISIBLE : View.GONE);
    }

    public void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < items.size()) {
                    SearchDelegate.this.onItemClick(index, items.get(index));
                }
            }
        });
        loadHelper.setOnLoadListener(loadListener);
    }

    /** This tab was chosen: it shows its list, and searches when the keyword changed since. */
    public void onSelected() {
        for (SearchDelegate<?> delegate : fragment.delegates) {
            if (delegate.listView != null) {
                delegate.listView.setVisibility(delegate == this ? View.VISIBLE : View.GONE);
            }
        }
        if (fragment.scrollRelateLayout != null) {
            fragment.scrollRelateLayout.setVisibility(
                    showsRelatedBar() && scrollBarShown ? View.VISIBLE : View.GONE);
        }
        View thirdParty = fragment.findViewById(R.id.find_song_by_third);
        if (thirdParty != null) {
            thirdParty.setVisibility(thirdPartyVisible ? View.VISIBLE : View.GONE);
        }
        if (needSearch && !TextUtils.isEmpty(fragment.searchQuery)) {
            resetResult();
            search(true, true);
        }
    }

    /** Forgets what this tab found; answers still on their way are dropped. */
    public void resetResult() {
        serial++;
        items.clear();
        page = 0;
        total = 0;
        loading = false;
        searchDone = false;
        resultCache.remove(String.valueOf(getTabIndex()));
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks for the next page of the page's keyword (the first page when reset). With showLoading
     * the page's loading view covers the results until the answer comes.
     */
    public void search(boolean reset, boolean showLoading) {
        if (reset) {
            resetResult();
            keyword = fragment.searchQuery;
            SearchSession.getInstance().setKeyword(keyword);
        }
        if (TextUtils.isEmpty(keyword) || loading) {
            return;
        }
        needSearch = false;
        loading = true;
        if (showLoading) {
            fragment.showLoading();
        }
        if (workHandler == null) {
            workHandler = new Handler(fragment.getWorkLooper());
        }
        final int mySerial = serial;
        final String word = keyword;
        final int nextPage = page + 1;
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                final Page<T> result = fetch(word, nextPage, PAGE_SIZE);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mySerial != serial) {
                            return;
                        }
                        if (SearchSession.getInstance().isCurrent(word)) {
                            onPageLoaded(result, nextPage);
                        } else {
                            loading = false;
                        }
                    }
                });
            }
        });
    }

    private void onPageLoaded(Page<T> result, int loadedPage) {
        loading = false;
        searchDone = true;
        if (fragment.getActivity() == null) {
            return;
        }
        if (result != null && result.success) {
            items.addAll(result.items);
            page = loadedPage;
            total = result.total;
            ArrayList<Object> copy = new ArrayList<Object>(items);
            resultCache.put(String.valueOf(getTabIndex()), new Result(keyword, copy, page, total));
        } else {
            ToastUtil.show(fragment.getContext(), R.string.net_error);
        }
        adapter.notifyDataSetChanged();
        if (loadHelper != null) {
            loadHelper.setOnLoadListener(loadListener);
            loadHelper.onLoadFinished(hasMore());
        }
        if (loadedPage == 1) {
            if (current || fragment.currentTab == getTabIndex()) {
                fragment.showResultView();
                fragment.setStatsResult(items.isEmpty() ? 0 : 1);
            }
            if (result != null && result.success) {
                onFirstPage(result);
            }
        }
    }

    private boolean hasMore() {
        return page > 0 && items.size() < total;
    }

    /** Stops the work still queued for this tab. */
    public void cancelTasks() {
        serial++;
        loading = false;
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
        uiHandler.removeCallbacksAndMessages(null);
    }

    /** The page's views are going away; the results stay (resultCache) for the rebuilt views. */
    public void release() {
        if (listView != null) {
            listView.setOnItemClickListener(null);
            listView.setAdapter(null);
        }
        if (loadHelper != null) {
            loadHelper.setOnLoadListener(null);
        }
        listView = null;
        loadHelper = null;
        workHandler = null;
    }

    /** Rows may show other states (playing song, downloads) after the page comes back. */
    public void onPageResume() {
        adapter.notifyDataSetChanged();
    }

    /** List dividers in the skin's line colour. */
    public void updateSkin() {
        if (listView != null) {
            listView.setDivider(new ColorDrawable(SkinUtil.getLineColor(fragment.getActivity())));
            listView.setDividerHeight(1);
        }
    }

    public void onChangePortrait() {
        relayout();
    }

    public void onChangeLandscape() {
        relayout();
    }

    /** Rows take the new width; the first visible row stays where it was. */
    private void relayout() {
        if (listView != null) {
            int first = listView.getFirstVisiblePosition();
            adapter.notifyDataSetChanged();
            listView.setSelection(first);
        }
    }

    private class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            View view = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.kg_pad_search_result_item, parent, false);
            ((TextView) view.findViewById(R.id.kg_search_result_name)).setText(getItemText(items.get(position)));
            return view;
        }
    }
}
