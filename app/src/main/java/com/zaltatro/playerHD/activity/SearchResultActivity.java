/*
 * Runs a song search screen: a text box with history and suggestion drop-downs, a grid of popular
 * keywords, and a result list that can put local songs above online ones. Setup builds the views,
 * wires the listeners, starts worker handlers on the background looper and registers a broadcast
 * receiver; each lifecycle method also forwards to Kiwi. A search reads the keyword, stores it in
 * the static history, clears the adapter and queues messages on the search and UI handlers. The
 * show* methods switch the screen between loading, refresh, keyword-grid and result layouts.
 * History is held in memory and mirrored to a pipe-separated file; hot words come from a cached
 * JSON file or a bundled raw resource.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.ContextMenuCallback;
import com.zaltatro.playerHD.adapter.SongListAdapter3;
import com.zaltatro.playerHD.adapter.SuggestAdapter;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.playerHD.theme.ThemeHelper;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.entity.Singer;
import com.zaltatro.playerHD.share.ShareHelper;
import com.zaltatro.playerHD.utils.AnimationHelper;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.playerHD.utils.PlayerUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both click listener and context-menu callback, so row menu choices reach onMenuItemClick
 * and onPrepareMenuDialog below.
 */
public class SearchResultActivity extends BaseSongListActivity implements 
        View.OnClickListener, ContextMenuCallback {
	
    /**
     * Static, so every instance shares it; it is reset to 0 in setup and at the start of each new
     * search.
     */
    static int pageIndex = 0;
    
    static int pageSize = 20;
    
    /**
     * Read by showResultOrEmpty to choose the network-error text over the plain no-result text
     * when the list is empty.
     */
    boolean netError = false;
    
    boolean firstLoad = true;
    
    /** 搜索历史 */
    static ArrayList searchHistory = new ArrayList();
    
    /**
     * -1 means no pending deletion; onMenuItemClick stores the row position here when a delete is
     * requested.
     */
    int deletePosition = -1;
    SongListAdapter3 resultAdapter;
    
    HotWordAdapter recommendAdapter;
    
    ResultSearchHandler searchHandler;
    
    private SearchActionHandler actionHandler;
    
    private SuggestHandler suggestHandler;
    
    private ShareHandler shareHandler;
    
    String keyword;
    
    View loadingFooter;

    String[] hintItems = new String[0];
    
    /**
     * Cleared at the start of every performSearch, so entries from an earlier keyword are never
     * reused.
     */
    HashMap resultCache = new HashMap();

    boolean loadingMore = false;
    boolean noMoreResult = false;
    
    private LinearLayout loadingBar;
    private LinearLayout refreshBar;
    private LinearLayout searchResultBar;
    private GridView recommendGrid;

    /**
     * Set in onDestroy; showSuggestions checks it so suggestions that arrive late do not touch a
     * finished activity.
     */
    boolean destroyed = false;

    boolean searching = false;
    /** 标识搜索提示框刚清空 */
    boolean cleared = false;
    
    boolean selectingHint = false;
    
    /** 搜索关键字编辑框 */
     AutoCompleteTextView searchEdit;
    /** 搜索与关键字清除按钮 */
     ImageButton searchButton, clearButton;
    
    
    ShareHelper shareHelper = null;
    
    /** 快速搜索关键字提示列表*/
    String[] historyItems;
    
    SuggestAdapter suggestAdapter;
    
    String hint;
    
    ArrayList tempList = new ArrayList(0);
    
    ArrayList songList;
    
    long lastTime;
    TextView netErrorText;
    View netErrorFooter;

     /**
      * Receives message 4 from performSearch; all of its pending messages are dropped in
      * onDestroy.
      */
     Handler uiHandler = new SearchUiHandler(this);
    
    /**
     * Registered in setup for the list-changed, delete-finished and two focus actions, and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver listChangedReceiver = new ListChangedReceiver(this);
    private View.OnClickListener moreClickListener=new MoreClickListener(this);
    
    /**热门搜索*/
    ArrayList hotWords=new ArrayList();
    private TextView dividerTitle;
    
    View.OnClickListener footerClickListener = new FooterClickListener(this);
    
    protected void onCreateSearchResultActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_activity);
        recommendGrid= (GridView) findViewById(R.id.search_recommend_grid);
        setTitleRes(R.string.search_songs);
        
        findViewById(R.id.common_title_bar_container).setVisibility(View.INVISIBLE);
        
        // Both footers are built once and reused; removeFooters detaches them before each search,
        // and showLoading and hideLoading change the loading footer in place.
        loadingFooter = createLoadingFooter();   
        netErrorFooter = createNetErrorFooter();
        
        searchEdit = ((AutoCompleteTextView) findViewById(R.id.search_edit));
        searchEdit.setOnItemClickListener(new SearchEditItemClickListener(this));
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        

        searchEdit.setOnClickListener(new SearchEditClickListener(this));
        
       
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        
        searchButton = ((ImageButton) findViewById(R.id.search_button));
        searchButton.setOnClickListener(searchClickListener);
        
        clearButton = ((ImageButton) findViewById(R.id.search_clear_button));
        clearButton.setOnClickListener(new ClearClickListener(this));
        
        // The adapter gets this activity as its callbacks, three menus (an empty one, the local
        // menu and the online menu) and the more listener; resultObserver follows its data
        // changes.
        resultAdapter = new SongListAdapter3(SearchResultActivity.this, null, 
        		SearchResultActivity.this, null, SearchResultActivity.this, SearchResultActivity.this
        		,ensureListView(), createLocalMenu(), createOnlineMenu(), moreClickListener);
        resultAdapter.registerDataSetObserver(resultObserver);
        
        // All five worker handlers use the looper from getBackgroundLooper, so their messages are
        // handled one at a time in the order they were queued.
        searchHandler = new ResultSearchHandler(this, getBackgroundLooper());
        actionHandler = new SearchActionHandler(this, getBackgroundLooper());
        suggestHandler = new SuggestHandler(this, getBackgroundLooper());
        shareHandler = new ShareHandler(this, getBackgroundLooper());
        
        // A static value left by an earlier instance would otherwise carry into this screen.
        pageIndex = 0;
        
        loadingBar = (LinearLayout) findViewById(R.id.loading_bar);
        refreshBar = (LinearLayout) findViewById(R.id.refresh_bar);     
        searchResultBar = (LinearLayout) findViewById(R.id.search_result_bar);      
        refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(new RefreshClickListener(this));
        // This loading state is only temporary; showRecommend below replaces it once the hot words
        // are loaded.
        showLoadingState();
        searchResultBar.setVisibility(View.GONE);
        
        hotWordHandler = new HotWordHandler(this, getBackgroundLooper());
        // Queues one empty message, with what 0, for the hot word handler.
        hotWordHandler.sendMessage(hotWordHandler.obtainMessage());
        
        IntentFilter intentFilter = new IntentFilter("com.kugouhd.android.music.listchanged");
		intentFilter.addAction("com.kugouhd.android.delete_audio_over");
		intentFilter.addAction("getrequestFocus");
		intentFilter.addAction("clearFocus");
		registerReceiver(listChangedReceiver, intentFilter);
        
		registerForContextMenu(getListView());
		getListView().setDividerHeight(0);
		
		// Must exist before any merge of local songs, because those methods clear it first.
		overflowSongs=new ArrayList();
		
		// Hot words are loaded before the grid adapter is built, so the grid shows them at once.
		loadHotWords();
		dividerTitle=(TextView) findViewById(R.id.common_divider_item_title);
		dividerTitle.setText("热门搜索");
		recommendAdapter= new HotWordAdapter(this, hotWords);
		recommendGrid.setAdapter(recommendAdapter);
		recommendAdapter.notifyDataSetChanged();
		
		showRecommend();
        
        loadHistory();
        // Runs last so that the edit box, adapter and handlers already exist if the intent starts
        // a search.
        handleIntent();
        
        getListView().setOnScrollListener(new ResultScrollListener(this));
        
        shareHelper = new ShareHelper(this);
    }
    

    
    private View.OnClickListener searchClickListener = new SearchClickListener(this);
    
    boolean hasMore = false;
    
    /**
     * Only an intent with the search_from_xf action fills the box; any other intent leaves it
     * empty. For searchType 1, the default, singer and song name are joined: singer "A" and song
     * "B" give "A - B", an empty singer gives "B", and an empty song keeps "A". Any other type
     * uses the singer extra alone. A search runs only when the final text is not empty.
     */
    private void handleIntent() {
 		Intent intent = getIntent();
		if (intent != null)
		{

			if ("com.kugouhd.android.action.search_from_xf".equals(intent.getAction()))
			{
				String singer = intent.getStringExtra("singer");
				String songName = intent.getStringExtra("songName");
				int searchType = intent.getIntExtra("searchType", 1);
				if (searchType == 1)
				{
					if (!TextUtils.isEmpty(singer) && !TextUtils.isEmpty(songName))
					{
						singer += " - " + songName;
					}
					else
					{
						if (TextUtils.isEmpty(singer))
						{
							singer = songName;
						}
					}
				}

				searchEdit.setText(singer);
				if (!TextUtils.isEmpty(singer))
				{
					performSearch();
				}
			}
		}
    }
    
    private DataSetObserver suggestObserver = new SuggestDataObserver(this);
    
    private DataSetObserver resultObserver = new ResultDataObserver(this);
    
    /**
     * Starts a new first-page search. The keyword is written to history before the empty check,
     * and an empty keyword only shows a toast. When the loading bar is already visible, a search
     * counts as running: the call returns after hiding the keyboard and removing the footers.
     */
    final void performSearch() {
    	searching = true;
    	resultCache.clear();//清空搜索缓存
        
        keyword = searchEdit.getText().toString().trim();
        saveHistoryItem(keyword);
        
        if (TextUtils.isEmpty(keyword) || "".equals(keyword)) {
            showMessageRes(R.string.search_edit_toast);
            return ;
        }
        hideKeyboard(this);
        removeFooters();
        
        if (loadingBar.getVisibility() == View.VISIBLE) {
            return;            
        }
        // Old rows are cleared and the list height recomputed before the new results arrive.
        resultAdapter.clearSongs();
		updateListHeight(resultAdapter);
        resultAdapter.resetState();
        
        pageIndex = 0;
        showLoadingState();
        // Removing first keeps at most one message 1 queued, so several quick searches become a
        // single request.
        searchHandler.removeMessages(1);
        searchHandler.sendEmptyMessage(1);

        uiHandler.removeMessages(4);
        // The same remove-then-send step keeps one message 4 pending on the UI handler.
        uiHandler.sendEmptyMessage(4);
        
    }
    
    protected void onResumeSearchResultActivity() {
    	super.onResume();
        // The page id passed here is an application-wide value read by code elsewhere.
        KugouApplicationHD.setCurrentPage(14);
    }

    /**
     * The adapter is released before super.onDestroy. Clearing the static history makes the next
     * instance reload it from the file in loadHistory.
     */
    protected void onDestroySearchResultActivity() {
        if (resultAdapter != null) {
            resultAdapter.release();
        }
        super.onDestroy();
        searchHistory.clear();
        destroyed = true;
        
        // Pending UI messages are dropped so none runs after the views are gone.
        uiHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(listChangedReceiver);
    }
    
    /**
     * A position equal to the adapter count is the first footer, and it only hides the keyboard.
     * Rows with item type 1, 2 or 3 do nothing; type 2 is the title row built by the local-song
     * merges. A song of type 2 opens the singer page, with the song's singer name and id used as
     * the singer. An id of Long.MIN_VALUE is the more row and expands overflowSongs into the list.
     * Any other row toggles play and pause if it is the current song, and otherwise starts it
     * after an animation.
     */
    @Override
	protected void onItemClick2(ListView l, View v, int position, long id)
	{
    	if (resultAdapter == null)
    		return;
    	
    	int count=resultAdapter.getCount();
	        if(position!=count){
	        	if(position<count){
	 		        	KGSong song = (KGSong)resultAdapter.getItem(position);
        		  		if(song.getItemType()==1||song.getItemType()==2
        		        		||song.getItemType()==3){
        		  			return;
        		  		}
        		  		if(song.getType()==2){
        		  			Singer singer = new Singer();
        		  			
        						singer.setName(song.getSingerName());
        						// The cast keeps only the low 32 bits of the long id.
        						singer.setId((int) song.getId());
        		  			Intent intent = new Intent(this, SingerSingleAudioAndSpecialActivity.class).putExtra("start_activity_mode",
        		  				1);
        		  			intent.putExtra("singer", singer);
        		  			startActivity(intent);
        		  			
        		  			
        		  		}else{
        		  			if(Long.MIN_VALUE==song.getId()){
        		  				resultAdapter.expandSongs(overflowSongs);
        		  				updateListHeight(resultAdapter);
        		  			}else{
        			  				KGSong song2=(KGSong) resultAdapter.getItem(position);
        			  				if(PlayerUtils.isCurrentSong(song2)){
        			  					if(PlayerUtils.isPlaying()){
        			  						PlayerUtils.pause();	
        			  					}else{
        			  						PlayerUtils.play();
        			  					}
        			  					return;
        			  				}
        			  				// getChildAt counts only visible children, so the first
        			  				// visible position is subtracted; when that row is not laid
        			  				// out, the clicked view v is used.
        			  				View view=l.getChildAt(position-l.getFirstVisiblePosition());
        			  				AnimationHelper.startPlayAnimation(this, view==null?v:view, new PlayItemTask(this, song2));
        		  			}
        		  		}
	        	}
        }
	        // Reached for footer clicks, singer rows, the more row and new plays; title rows and
	        // current-song toggles return before it.
	        hideKeyboard(searchEdit);
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// KEYCODE_CLEAR empties the box, marks it cleared and returns to the keyword grid, then
    	// returns false so the key is not consumed. Other keys go to the parent activity when this
    	// one is embedded, and otherwise to the default handling.
    	boolean handled;
    	switch (keyCode) {
    	case KeyEvent.KEYCODE_CLEAR:
    		searchEdit.setText(null);
    		cleared = true;
    		showSearchResult();
    		handled = false;
    		break;
    	default:
    		handled = getParent() != null ? getParent().onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    		break;
    	}
    	return handled;
    }
    
    private HotWordHandler hotWordHandler;
    
    
    View.OnClickListener suggestItemListener=new SuggestItemClickListener(this);
    
    /**
     * Puts at most three local songs under a title row and keeps the rest in overflowSongs behind
     * a more row whose id is Long.MIN_VALUE. With isLocalTop the block starts at index 2, so
     * totleSongList needs at least two rows or add throws IndexOutOfBoundsException. Example with
     * L0..L4 and isLocalTop: L3 and L4 go to overflowSongs, the title lands at 2, L0 to L2 at 3 to
     * 5, and the more row at 6. An empty localList adds nothing but still clears overflowSongs.
     */
    private void addLocalSongsWithMore(ArrayList totleSongList , ArrayList localList ,boolean isLocalTop){
		overflowSongs.clear();
		if(localList.size()>3){
			if(isLocalTop){
				
				// Walking backwards and inserting each song at the same index keeps the first
				// three in their order; inserting the overflow ones at 0 keeps theirs in order
				// too.
				for(int i = localList.size() - 1;i>-1;i--){
					if(i<=2){
						totleSongList.add(2,(KGSong)localList.get(i));
					}else{
						overflowSongs.add(0,(KGSong)localList.get(i));
					}
				}
				//标题
				KGSong title=new KGSong();
				title.setItemType(2);
				title.setDisplayName("本地歌曲");
				totleSongList.add(2,title);
				KGSong overflowItem=new KGSong();
    			overflowItem.setType(0);
    			overflowItem.setDisplayName("更多");
    			overflowItem.setId(Long.MIN_VALUE);
    			// 6 is 2 plus the title plus three songs, so the more row follows the third local
    			// song.
    			totleSongList.add(6,overflowItem);
			}else{
				for(int i = localList.size() - 1;i>-1;i--){
					if(i<=2){
						totleSongList.add(0,(KGSong)localList.get(i));
					}else{
						overflowSongs.add(0,(KGSong)localList.get(i));
					}
				}
				//标题
				KGSong title=new KGSong();
				title.setItemType(2);
				title.setDisplayName("本地歌曲");
				totleSongList.add(0,title);
				KGSong overflowItem=new KGSong();
    			overflowItem.setType(0);
    			overflowItem.setDisplayName("更多");
    			overflowItem.setId(Long.MIN_VALUE);
    			// 4 is the title plus three songs, counted from index 0.
    			totleSongList.add(4,overflowItem);
			}
		}else if(localList.size()<=3 && localList.size()>0){
			if(isLocalTop){
				KGSong title=new KGSong();
				title.setItemType(2);
				title.setDisplayName("本地歌曲");
				totleSongList.addAll(2,localList);
				totleSongList.add(2,title);
			}else{
				KGSong title=new KGSong();
				title.setItemType(2);
				title.setDisplayName("本地歌曲");
				totleSongList.addAll(0,localList);
				totleSongList.add(0,title);
			}
		}
    }
    
    /**
     * Holds the local songs past the first three; each merge clears it, and clicking the more row
     * adds them back to the list.
     */
    ArrayList overflowSongs;
    
    /**把本地歌曲放在在线歌曲上面*/
    void addLocalSongs(ArrayList totleSongList , ArrayList localList){
	  			// Matches the non-top branch above. With L0..L4 the title goes to 0, L0 to L2 to 1
	  			// to 3, the more row to 4, and L3 and L4 stay in overflowSongs. One to three songs
	  			// get only the title.
	  			overflowSongs.clear();
				if(localList.size()>3){
					for(int i = localList.size() - 1;i>-1;i--){
						if(i<=2){
							totleSongList.add(0,(KGSong)localList.get(i));
						}else{
							overflowSongs.add(0,(KGSong)localList.get(i));
						}
					}
					//标题
					KGSong title=new KGSong();
					title.setItemType(2);
					title.setDisplayName("本地歌曲");
					totleSongList.add(0,title);
					KGSong overflowItem=new KGSong();
	    			overflowItem.setType(0);
	    			overflowItem.setDisplayName("更多");
	    			overflowItem.setId(Long.MIN_VALUE);
	    			totleSongList.add(4,overflowItem);
				}else if(localList.size()<=3 && localList.size()>0){
					KGSong title=new KGSong();
					title.setItemType(2);
					title.setDisplayName("本地歌曲");
					totleSongList.addAll(0,localList);
					totleSongList.add(0,title);
				}
    	}
    
    private View createLoadingFooter() {
    	// Inflated without a parent so it can be added as a list footer. It starts idle, with the
    	// more text and no spinner, the same state hideLoading restores.
    	View loadingView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
    			.inflate(R.layout.loading_layout2, null);
        TextView progressInfo = (TextView) loadingView.findViewById(R.id.progress_info);
        progressInfo.setText(R.string.more);
        View progressBar = loadingView.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
    
        return loadingView;  	
    }
    private View createNetErrorFooter() {
    	View loadingView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
    			.inflate(R.layout.search_result_net_error_footer, null);
      // Keeps the footer's text view so other code can set the error message.
      netErrorText = (TextView) loadingView.findViewById(R.id.search__result_net_error_footer_text);
        return loadingView;  	
    }
    /**
     * Switches the loading footer to the loading text with a visible spinner; hideLoading reverses
     * both.
     */
    final void showLoading() {
        TextView progressInfo = (TextView) loadingFooter.findViewById(R.id.progress_info);
        progressInfo.setText(R.string.loading);
        
        View progressBar = loadingFooter.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);  	    	
    }
    
    final void hideLoading() {
        TextView progressInfo = (TextView) loadingFooter.findViewById(R.id.progress_info);
        progressInfo.setText(R.string.more);

        View progressBar = loadingFooter.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);  	    	
    }
    
    final void removeFooters() {
		// Runs before each search so the new list starts without footers; any exception from the
		// removals is swallowed.
		try {
			getListView().removeFooterView(loadingFooter);
			getListView().removeFooterView(netErrorFooter);
		} catch (Exception e) {
		}
    }
    
    /**
     * Shows the keyword grid rather than the result list, hides the no-result text and refreshes
     * the grid adapter. It also turns on the loading footer's spinner. Used when the CLEAR key
     * empties the box.
     */
    final void showSearchResult() {
    	searchResultBar.setVisibility(View.VISIBLE);
    	loadingBar.setVisibility(View.GONE);
    	refreshBar.setVisibility(View.GONE);
    	getListView().setVisibility(View.GONE);
    	recommendGrid.setVisibility(View.VISIBLE);
    	findViewById(R.id.common_divider_item_bg).setVisibility(View.VISIBLE);
    	loadingFooter.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE); 
    	recommendAdapter.notifyDataSetChanged();
    	findViewById(R.id.search_result_lists_no_audio).setVisibility(View.GONE);
    }

    
    /**
     * Leaves searchResultBar and the no-result text as they were; setup hides the bar separately
     * afterwards.
     */
    final void showLoadingState() {
    	loadingBar.setVisibility(View.VISIBLE);
    	refreshBar.setVisibility(View.GONE);
    	getListView().setVisibility(View.GONE);
    	
    	recommendGrid.setVisibility(View.GONE);
        findViewById(R.id.common_divider_item_bg).setVisibility(View.GONE);
    }
    /**
     * Swaps the list and grid for the refresh bar, whose button was wired in setup.
     */
    final void showRefreshState() {
    	searchResultBar.setVisibility(View.VISIBLE);
    	loadingBar.setVisibility(View.GONE);
    	refreshBar.setVisibility(View.VISIBLE);
    	getListView().setVisibility(View.GONE);
    	recommendGrid.setVisibility(View.GONE);
    	findViewById(R.id.common_divider_item_bg).setVisibility(View.GONE);
    }
    
    /**
     * Shows the list when the adapter has rows; a null adapter counts as zero. With no rows the
     * list stays hidden, and the no-result text names a network error when netError is set.
     */
    final void showResultOrEmpty() {
    	searchResultBar.setVisibility(View.VISIBLE);
    	loadingBar.setVisibility(View.GONE);
    	refreshBar.setVisibility(View.GONE);
    	getListView().setVisibility(View.VISIBLE);
    	recommendGrid.setVisibility(View.GONE);
    	findViewById(R.id.common_divider_item_bg).setVisibility(View.GONE);
    	int count = resultAdapter == null ? 0 : resultAdapter.getCount();
    	if (count == 0) {
    		getListView().setVisibility(View.GONE);
    		findViewById(R.id.search_result_lists_no_audio).setVisibility(View.VISIBLE);
    		if (netError) {
    			((TextView) findViewById(R.id.search_result_lists_no_audio)).setText("网络出错，搜索不到歌曲");
    		} else {
    			((TextView) findViewById(R.id.search_result_lists_no_audio)).setText("搜索不到歌曲");
    		}
    	} else {
    		findViewById(R.id.search_result_lists_no_audio).setVisibility(View.GONE);
    		getListView().setVisibility(View.VISIBLE);
    	}
    	
    }
    
    /**
     * Same layout as showSearchResult, but it does not touch the footer, the grid adapter or the
     * no-result text.
     */
    private void showRecommend(){
    	searchResultBar.setVisibility(View.VISIBLE);
    	loadingBar.setVisibility(View.GONE);
    	refreshBar.setVisibility(View.GONE);
    	getListView().setVisibility(View.GONE);
    	recommendGrid.setVisibility(View.VISIBLE);
    	findViewById(R.id.common_divider_item_bg).setVisibility(View.VISIBLE);
    }
    /**
     * Posts a message with only what set to the action handler.
     */
    final void sendActionMessage(int what) {

        Message msg = new Message();
        msg.what = what;
        actionHandler.sendMessage(msg);
    }    
    
    /**
     * A new Message has what 0, so removing what-0 messages drops any key still waiting. Typing
     * "a" and then "ab" within the delay therefore sends only "ab".
     */
    void requestSuggest(String key, long delay) {
    	Message msg = new Message();
    	msg.obj = key;
    	suggestHandler.removeMessages(msg.what);
    	suggestHandler.sendMessageDelayed(msg, delay);
    }
    
    void showSuggestions(String[] s) {
    	if (destroyed) return;
    	// A new adapter is built for each result set, and the drop-down is reopened to show it.
    	suggestAdapter = new SuggestAdapter(getApplicationContext(), R.layout.search_hint_item, s, suggestItemListener);
        searchEdit.setAdapter(suggestAdapter);
        searchEdit.showDropDown();
    }

	@Override
	public void onClick(View v)
	{
	}

	/**
	 * Each action reads the row at pos from the adapter. Download uses the default download
	 * folder. Share needs a connection; it shows progress and hands the song to the share handler.
	 * Delete records pos, removes the song from songList, and passes it to AppSettings.deleteSong
	 * with an intent that carries the title extra and playlist 0. super.onMenuItemClick runs after
	 * every case except a null adapter or an offline share, which return early.
	 */
	@Override
	public void onMenuItemClick(MenuItem item, int pos, View view){
		if (resultAdapter == null)
			return;
		EasyTraceTask.traceMenuClick(item.getItemId(), this, 2);
		switch (item.getItemId()) {
	      case R.id.pop_rightmenu_playlater:
  				KGSong[] song3={(KGSong) resultAdapter.getItem(pos)};
  				AnimationHelper.startPlayLaterAnimation(this, view, new PlayLaterTask(this, song3));
  				break;
    case R.id.pop_rightmenu_play:
    				KGSong[] song={(KGSong) resultAdapter.getItem(pos)};
    				AnimationHelper.startPlayLaterAnimation(this, view, new PlayNowTask(this, song));
    				break;
	    case R.id.pop_rightmenu_addto:
	        AppSettings.addToPlaylist(this,(KGSong) resultAdapter.getItem(pos), -1L);
	        break;
		case R.id.pop_rightmenu_info:
			AppSettings.showSongInfo(this,(KGSong) resultAdapter.getItem(pos));
			break;
		case R.id.pop_rightmenu_download:
			KGSong song2 = (KGSong) resultAdapter.getItem(pos);
			if(song2!=null){
				downloadSong(song2, AppConfig.DOWNLOAD_DIR);
			}		
			break;
		case R.id.pop_rightmenu_sendto:
			KGSong kugouSong=(KGSong) resultAdapter.getItem(pos);
			if(kugouSong!=null){
				AppSettings.sendTo(this,kugouSong.getFilePath());
			}
			break;
		case R.id.pop_rightmenu_shareto:
			if(!KugouApplicationHD.isOnline()){
				showMessageRes(R.string.offline_tips);
				return;
			}
			shareHelper.showProgress();
			KGSong song1=(KGSong) resultAdapter.getItem(pos);
			Message message = new Message();
			message.obj = song1;
			shareHandler.sendMessage(message);
			break;
		case R.id.pop_rightmenu_delete:
			Intent deleteIntent = new Intent();
			deleteIntent.putExtra("mTitle", getIntent().getStringExtra("title_key"));
			deleteIntent.putExtra("playlist",0);
			deletePosition = pos;
			songList.remove((KGSong)resultAdapter.getItem(pos));
			AppSettings.deleteSong(this, (KGSong)resultAdapter.getItem(pos), 1,
					deleteIntent);
			break;
		}
		super.onMenuItemClick(item, pos, view);
	}
	
	 /**
	  * No menu button on this screen.
	  */
	 @Override
	  protected boolean hasMenuButton()
	  { 
		 return false; 
	  }

	    @Override
	    protected boolean isItemOffline(int position)
	    {
	    	// Every position counts as offline, whatever its song.
	    	return true;
	    }
	    public Menu ensureListView() {
	    	// Returns a fresh menu from AppSettings.createMenu with no items added; it is the
	    	// first menu given to the adapter.
	    	return AppSettings.createMenu((Context) this);
	       }
		/**
	     *  创建本地歌曲的右键菜单
	     */
	    public Menu createLocalMenu() { 
	    	// Local rows offer play later, add to playlist and delete, each handled in
	    	// onMenuItemClick.
	    	Menu menu = AppSettings.createMenu((Context) this);
	    	
	        menu.add(0, R.id.pop_rightmenu_playlater, 0, R.string.pop_rightmenu_playlater)
	        .setIcon(R.drawable.audio_list_item_rightmenu_playlater);
	        menu.add(0, R.id.pop_rightmenu_addto, 0, R.string.pop_rightmenu_addto)
	        .setIcon(R.drawable.audio_list_item_rightmenu_addto);
	        menu.add(0, R.id.pop_rightmenu_delete, 0, R.string.pop_rightmenu_delete)
	        .setIcon(R.drawable.audio_list_item_rightmenu_delete);
	        return menu;
	    }
	    /**
	     *  创建在线歌曲的右键菜单
	     */
		public Menu createOnlineMenu() {
			// Online rows offer play later, add to playlist, download and share, but no delete.
			Menu menu = AppSettings.createMenu((Context) this);
			
			menu.add(0, R.id.pop_rightmenu_playlater, 0,
					R.string.pop_rightmenu_playlater)
					.setIcon(R.drawable.audio_list_item_rightmenu_playlater);
			menu.add(0, R.id.pop_rightmenu_addto, 0,
					R.string.pop_rightmenu_addto)
					.setIcon(R.drawable.audio_list_item_rightmenu_addto);
			menu.add(0, R.id.pop_rightmenu_download, 0,
					R.string.pop_rightmenu_download)
					.setIcon(R.drawable.audio_list_item_rightmenu_down);
			menu.add(0, R.id.pop_rightmenu_shareto, 0,
					R.string.pop_rightmenu_share)
					.setIcon(R.drawable.audio_list_item_rightmenu_sendto);
			return menu;
		}
	    
	    /**
    	 *  加载搜索历史
    	 */
        final void loadHistory() {
        	// Builds historyItems as the history entries followed by a clear-history label. A
        	// non-empty in-memory list is used as it is; otherwise the file is read and each line
        	// split on pipes. A file holding "abc|def|" gives abc, def and then the label. If both
        	// sources are empty, historyItems keeps its previous value. On a read error the method
        	// returns, leaving historyItems unchanged and any lines already read in searchHistory.
        	int size = searchHistory.size();
            if (size>0) {
            	historyItems = new String[size + 1];
            	int i = 0;
            	for (i = 0; i < size; i++) {
            		historyItems[i] = (String) searchHistory.get(i);
            	}
                historyItems[i] = getString(R.string.search_result_clear_history);
            	
            	return;
            }
            if (FileUtils.exists(AppConfig.SEARCH_HISTORY_FILE)) {
            	BufferedReader msgReader = null;
                String msgFile = AppConfig.SEARCH_HISTORY_FILE;
                File msgFilePathName = new File(msgFile);
                try {
					msgReader = new BufferedReader(
							new InputStreamReader( 
									  new FileInputStream(msgFilePathName), 
									  "UTF-8")); 

					for (String l = ""; (l = msgReader.readLine()) != null;)
					{
					    // split takes a regex, so the pipe is escaped; trailing empty strings are
					    // dropped, so the final pipe written by persistHistory adds no blank
					    // entry.
					    String[] history = l.split("\\|");
					    for (int j = 0; j < history.length; j++)
					    {
					      searchHistory.add(history[j]);
					    }
					}
					
					if (msgReader != null) {
						msgReader.close();
					}
					
				} catch (UnsupportedEncodingException e) {
					return;
				} catch (IOException e) {
					return;
				}
			}
             int length = searchHistory.size();
            if (length>0) {
            	historyItems = new String[length + 1];
            	int i = 0;
            	for (i = 0; i < length; i++) {
            		historyItems[i] = (String) searchHistory.get(i);
            	}
                historyItems[i] = getString(R.string.search_result_clear_history);
            	
            	return;
            }	
        }
        
        /**
         * 保存搜索历史文本
         * @param value 关键字
         */
        private void saveHistoryItem(String value) {
    		// Lowercasing makes case variants share one entry. With history [b, a] and input "A",
    		// a moves to the front, giving [a, b]. Past 10 entries the oldest one, at the end, is
    		// dropped. Every change is written to the file at once.
    		if (!TextUtils.isEmpty(value)) {
    			value = value.toLowerCase();

    			if (searchHistory.contains(value)) {
    				searchHistory.remove(value);
    			}

    			searchHistory.add(0, value);
    			if (searchHistory.size() > 10) {
    				searchHistory.remove(searchHistory.size() - 1);
    			}

    			persistHistory();
    		}
    	}
    	
    	private void persistHistory() {
    		// Writes the whole list as one line with a pipe after each entry: [a, b] becomes
    		// "a|b|\n", which loadHistory splits back. Nothing is written when the list is empty
    		// or createFile returns false.
    		if (searchHistory.size() == 0) {
    			return;
    		}

    		if (!FileUtils.createFile(AppConfig.SEARCH_HISTORY_FILE, 1)) {
    			return;
    		}

    		String outStr = "";
    		for (String history : (ArrayList<String>) searchHistory) {
    			outStr += history + "|";
    		}

    		outStr += "\n";

    		try {
    			FileUtils.writeFile(AppConfig.SEARCH_HISTORY_FILE, outStr.getBytes("UTF-8"));
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    	}
    	
    	@Override
    	protected void refreshSkin() {
    		super.refreshSkin();
    		// Divider backgrounds are reapplied from the current theme, and the zero divider
    		// height and grid height are set again after the base skin refresh.
    		setViewBackground(findViewById(R.id.common_search_history_foot_bg), ThemeHelper.getDividerBackground(this));
    		setViewBackground(findViewById(R.id.common_divider_item_bg), ThemeHelper.getDividerBackground(this));
    		getListView().setDividerHeight(0);
    		updateListHeight(recommendAdapter);
    	}
    	
    	private void hideKeyboard(View et) {
			// Hides the soft keyboard using the window token of the given view.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getApplicationWindowToken(),
					InputMethodManager.RESULT_UNCHANGED_SHOWN);
		}
    	
    	 @Override
    	    public void onPrepareMenuDialog(Dialog paramDialog, Menu paramMenu,
    	    		int pos) {
    	    	// The menu is cleared each time. The footer position and rows that are singers or
    	    	// section items (item types 1 to 3) are not marked selected.
    	    	paramMenu.clear();
    	        if(pos!=resultAdapter.getCount()){
	      	        KGSong song2=(KGSong) resultAdapter.getItem(pos);
	      	        if(song2!=null){
		      	        if(song2.getType()!=2 
		      	        		&& song2.getItemType() != 1
		              				  && song2.getItemType() != 2
		              				  &&song2.getItemType() != 3){
		      	        	resultAdapter.setSelectedPosition(pos);
		      	        }
	      	        }
    	        }
    	    }
    	
    	 private void loadHotWords(){
 		    
 		    // Reads the cached hot-word file first and falls back to the bundled raw resource when
 		    // it is missing or empty. A status of "0" returns with no words. At most 10 entries
 		    // are used, so 15 give 10. Each becomes a two-slot array with the keyword first and
 		    // the second slot left null. A JSONException clears any words already added.
 		    byte[] ibba = FileUtils.readFile(AppConfig.HOT_SEARCH_FILE); 
 			if(ibba==null || ibba.length==0){
 				InputStream is= getResources().openRawResource(R.raw.search);
 				try {
 					ibba=FileUtils.readStream(is);
 				} catch (IOException e2) {
 				}
 			}
 			
 		    byte[] iba=ibba;
 			if(iba==null || iba.length==0)return;
 			
 			String orgin=null;
 			try {
 				orgin=new String(iba,"utf-8").trim();
 			} catch (UnsupportedEncodingException e1) {
 			}
 			if(orgin==null||orgin.length()==0)return;
 			try {
 				 JSONObject jo=new JSONObject(orgin);
 				 if("0".equals(jo.getString("status")))return;
 				 JSONArray ja= jo.getJSONArray("data");
 				 int sum=ja.length();
 				 sum=sum>10?10:sum;
 				 if(sum<=0)return;
 				 for(int i=0;i<sum;i++){
 					JSONObject jok=ja.getJSONObject(i);
 					String[] word=new String [2];
 					word[0] = jok.getString("keyword");
 					hotWords.add(word);
 				 }
 				 String path=AppConfig.HOT_SEARCH_FILE;
 				 // 缓存内容与当前内容不同时才写回
 				 try {
 					FileUtils.createFile(path, 0);
 					byte[] saved=FileUtils.readFile(path);
 					// The cache is rewritten only when its content differs from the parsed text,
 					// so text from the raw resource is also saved to the cache. Any error in this
 					// step deletes the cache file.
 					if(!orgin.equals(new String(saved,"UTF-8"))){
 						FileUtils.writeFile(AppConfig.HOT_SEARCH_FILE,iba);
 					}
 				} catch (Exception e) {
 					FileUtils.deleteFile(path);
 				}
 			} catch (JSONException e) {
 			     hotWords.clear();
 			     DebugLog.log(e.getMessage());
 			}
 			
 			
 	}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Kiwi gets the result first; when it handles it, super is not called.
			if (Kiwi.onActivityResult(this, requestCode, resultCode, data))
		    {
		        return;
		    }

			super.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			// The screen's own setup runs before Kiwi; onDestroy and onResume keep the same order,
			// while onPause, onStart and onStop call super first.
			onCreateSearchResultActivity(savedInstanceState);
			Kiwi.onCreate(this, true);
		}

		@Override
		public Dialog onCreateDialog(int paramInt) {
			// Kiwi may supply the dialog for this id; otherwise the default one is created.
			Dialog dialog = Kiwi.onCreateDialog(this, paramInt);

			if (dialog != null)
			{
				return dialog;
			}

			return super.onCreateDialog(paramInt);
		}

		@Override
		public Dialog onCreateDialog(int paramInt, Bundle paramBundle) {
			// Only the id goes to Kiwi; the bundle reaches only the default implementation.
			Dialog dialog = Kiwi.onCreateDialog(this, paramInt);

			if (dialog != null)
			{
				return dialog;
			}

			return super.onCreateDialog(paramInt, paramBundle);
		}

		@Override
		public void onDestroy() {
			// Screen cleanup, including super.onDestroy, finishes before Kiwi is told.
			onDestroySearchResultActivity();
			Kiwi.onDestroy(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			Kiwi.onPause(this);
		}

		@Override
		public void onResume() {
			onResumeSearchResultActivity();
			Kiwi.onResume(this);
		}

		@Override
		public void onStart() {
			super.onStart();
			Kiwi.onStart(this);
		}

		@Override
		public void onStop() {
			super.onStop();
			Kiwi.onStop(this);
		}
		
}
