/*
 * Adds an on-screen keyboard search over a song list. Typed keys edit a query buffer, each edit
 * calls the abstract doSearch, and the results come back through showResults.
 * updateResultVisibility then swaps between the normal song list and a search layout that holds
 * either results or a no-audio message. The static searchCallback is shared by every instance and
 * is told when searching starts and stops, so it must be set through setSearchCallback before
 * those calls run.
 */
package com.zaltatro.playerHD.activity;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.SongListAdapter4;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.widget.KeyboardListener;
import com.zaltatro.playerHD.widget.keyboard;

import java.util.ArrayList;

public abstract class BaseListSearchActivity extends BaseSongListActivity implements
        KeyboardListener
{
    protected static SearchStateListener searchCallback;
    private ListView searchList;
    SongListAdapter4 searchAdapter;
    private LinearLayout searchLayout;
    private ListView songListView;
    private StringBuffer query = new StringBuffer();
    TextView noAudioText;
    private ImageView menuButton;
    private long lastClickTime = Long.MIN_VALUE;
    /**
     * Set while updateResultVisibility notifies the adapter, so the observer below ignores the
     * change it causes.
     */
    private boolean notifyingChange = false;

    public static void setSearchCallback(SearchStateListener cb)
    {
        searchCallback = cb;
    }

    boolean searching = false;

    @Override
    public void onKeyInput(char key)
    {

        // 'e' leaves the query unchanged but still triggers a search. 'd' removes the last
        // character, so "ab" becomes "a", and on an empty query returns without searching. Any
        // other key is appended.
        switch (key)
        {
            case 'e':
                break;
            case 'd':
                if (query.length() == 0)
                {
                    return;
                }
                query.deleteCharAt(query.length() - 1);
                break;
            default:
                query.append(key);
                break;
        }
        onQueryChanged(query.toString());
    }

    @Override
    public void onSearchClear()
    {
        // Unlike stopSearching, this resets the searching flag without notifying searchCallback.
        songListView.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        query.delete(0, query.length());
        searching = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so only instances not yet destroyed receive
        // keys.
        keyboard.addListener((KeyboardListener) this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        keyboard.removeListener(this);

    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
        searchLayout = ((LinearLayout) findViewById(R.id.searchlayout));
        searchList = ((ListView) findViewById(R.id.searchlist));
        noAudioText = ((TextView) findViewById(R.id.search_play_lists_no_audio));
        songListView = getListView();
        // Each content change builds a fresh empty search adapter in search mode and hooks the
        // observer to it.
        searchAdapter = new SongListAdapter4(this, new ArrayList(), null, null, null, null, null);
        searchAdapter.enableSearchMode();
        searchAdapter.registerDataSetObserver(adapterObserver);
        searchList.setAdapter(searchAdapter);
        searchList.setOnItemClickListener(itemClickListener2);
        searchList.setDivider(null);
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenDensityDpi = dm.densityDpi;
        menuButton = ((ImageView) findViewById(R.id.common_title_menu_button));
        menuButton.setOnTouchListener(new SearchMenuTouchListener(this));
    }

    protected void stopSearching()
    {
        if (searching)
        {
            // searchCallback is read without a null check; the flag makes repeated stop or start
            // calls notify it only once.
            searchCallback.onSearchStop();
            searching = false;
        }
    }

    protected void startSearching()
    {
        if (!searching)
        {
            searchCallback.onSearchStart();
            searching = true;
        }
    }

    protected void toggleSearching()
    {
        if (searching)
            stopSearching();
        else
            startSearching();
    }

    @Override
    public void onClearAllKey(char key)
    {

        switch (key)
        {
            case 'd':
                query.delete(0, query.length());
                // Empties the adapter's own song list in place before handing the adapter to
                // updateListHeight.
                searchAdapter.getSongs().clear();
                songListView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                updateListHeight(searchAdapter);
                break;
            default:
                break;
        }
    }

    protected synchronized void onQueryChanged(String query)
    {
        doSearch();
    }

    protected abstract void doSearch();

    private DataSetObserver adapterObserver = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            if (notifyingChange)
                return;
            updateResultVisibility();

        }
    };

    private AdapterView.OnItemClickListener itemClickListener2 = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {

            // Clicks are ignored while the query is empty, when the results list is not meant to
            // show.
            if (isFinishing() || query.length() == 0)
                return;

            onSongItemClick(parent, view, position, id, (KGSong) searchAdapter.getItem(position));

        }
    };

    protected abstract void onSongItemClick(AdapterView<?> parent, View view, int position, long id,
            KGSong trackInfo);

    /**
     * Show search results.
     */
    @SuppressWarnings("unchecked")
    protected void showResults(ArrayList results)
    {
        searchAdapter.clearSongs();
        // A null result list leaves the adapter empty, which with a non-empty query shows the
        // no-audio text.
        if (results != null)
            searchAdapter.addSongs(results);
        updateResultVisibility();
    }

    protected void updateResultVisibility()
    {
        // An empty query shows the normal list; otherwise the search layout shows, with the
        // no-audio text only when there are no results.
        if (query.length() == 0)
        {
            songListView.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        } else
        {
            if (searchAdapter.getSongCount() == 0)
            {
                songListView.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                noAudioText.setVisibility(View.VISIBLE);
            } else
            {
                songListView.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                noAudioText.setVisibility(View.GONE);
            }
        }
        // notifyDataSetChanged would call the observer, which calls this method again; the flag
        // stops that loop, and the finally block clears it even if notifying throws.
        notifyingChange = true;
        try
        {
            searchAdapter.notifyDataSetChanged();
        } finally
        {
            notifyingChange = false;
        }
    }
}
