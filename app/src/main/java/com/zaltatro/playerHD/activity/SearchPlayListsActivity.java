/*
 * Lets the user search songs and start playback from a match. Songs passed in the launching intent
 * under "songList" form songList; filterSongs matches a keyword against them in memory, while
 * searchDatabase queries PlaylistDao, and both replace the adapter's data and then message
 * handler8. Touching a row that is not the current song plays the whole of songList from that
 * song, sends a broadcast chosen by playlistId and closes the activity; touching the current song
 * toggles pause and play. Each lifecycle callback runs the activity's own step first and then the
 * matching Kiwi call.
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
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.ContextMenuCallback;
import com.zaltatro.playerHD.adapter.SongListAdapter4;
import com.zaltatro.playerHD.theme.ThemeHelper;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.PlayerUtils;

import java.util.ArrayList;

public class SearchPlayListsActivity extends BaseSongListActivity implements View.OnClickListener, ContextMenuCallback {

	/**
	 * Full list taken from the intent; filterSongs and the playback queue read from it, while the
	 * adapter shows only the current matches. After initViews it is empty rather than null when
	 * the extra is absent.
	 */
	ArrayList songList;
	/**
	 * Compared with -1 after a row is played to choose which broadcast goes out.
	 */
	long playlistId = Long.MIN_VALUE;
	boolean showAllSongs = true;
	AutoCompleteTextView searchEdit;
	ImageButton clearButton;
	SongListAdapter4 adapter9;
	private ImageButton searchButton;
	private View playlistBar;
	private ImageView closeButton;
	/**
	 * Passed unchanged to PlaylistDao.searchSongs; null when the intent has no "include_id" extra.
	 */
	private String includeId;
	
	private Handler handler8 = new SearchPlayListsHandler(this);
	private BroadcastReceiver receiver = new ListChangeReceiver(this);
	/**
	 * Registered on adapter9 in initViews, so it sees every change the search methods make to the
	 * adapter data.
	 */
	private DataSetObserver adapterObserver = new SearchDataObserver(this);
	View.OnClickListener clickListener = new SearchClickListener2(this);

	protected void onCreateSearchPlayListsActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_play_lists_acitvity);
		initViews();
		String titleString = getIntent().getStringExtra("title_key");
		setTitleText(titleString); 
		// Keeps the soft keyboard shown when the window gets focus, so typing in searchEdit can
		// start at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// The receiver stays registered until onDestroySearchPlayListsActivity unregisters it;
		// search_over is also an action that onItemClick2 broadcasts.
		IntentFilter f = new IntentFilter();
		f.addAction("com.kugouhd.android.music.listchanged");
		f.addAction("com.kugouhd.android.music.playbackend");
		f.addAction("com.kugouhd.android.search_over");
		registerReceiver(receiver, f);

	}

	private void initViews() {
		closeButton = (ImageView) findViewById(R.id.common_title_colse_button);
		closeButton.setOnClickListener(clickListener);

		searchButton = (ImageButton) findViewById(R.id.search_button);
		searchButton.setOnClickListener(clickListener);
		clearButton = (ImageButton) findViewById(R.id.search_clear_button);
		clearButton.setOnClickListener(clickListener);
		
		playlistBar = findViewById(R.id.search_playlist_bar);
		
		searchEdit = (AutoCompleteTextView) findViewById(R.id.search_edit);
		// Each edit of the search text goes to SearchTextWatcher, which holds a reference to this
		// activity.
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		
		includeId = getIntent().getStringExtra("include_id");
		
		songList = getIntent().getParcelableArrayListExtra("songList");
		playlistId = (int) getIntent().getLongExtra("playlistid",
				Long.MIN_VALUE);
		// An absent extra leaves songList null; the empty list lets filterSongs and onItemClick2
		// loop over zero songs instead of failing on null.
		if (songList == null)
			songList = new ArrayList();

		// The adapter starts empty and is filled only by the two search methods; ensureListView
		// builds the menu handed to it.
		adapter9 = new SongListAdapter4(this, new ArrayList(), this,
				songClickListener, this, null, ensureListView());
		adapter9.setup();
		adapter9.registerDataSetObserver(adapterObserver);
		getListView().setAdapter(adapter9);
		getListView().setDivider(null);
		getListView().setHeaderDividersEnabled(false);

		updateListHeight(adapter9);
	}
	
	/**
	 * Synchronized with filterSongs on this activity, so one call's clear-and-fill of the adapter
	 * data cannot interleave with the other's. A null or empty query empties the list instead of
	 * querying.
	 */
	synchronized void searchDatabase(String searchString, long playlistId) {
		ArrayList searchResult;
		if ((searchString == null) || (searchString.length() == 0)) {
			adapter9.getData().clear();
			showAllSongs = true;
			// message 2 refreshes the list
			handler8.sendEmptyMessage(2);
			return;
		}
		// Results come from the database, narrowed by playlistId and includeId, not from songList.
		searchResult = PlaylistDao.searchSongs(this, searchString, playlistId, includeId);
		adapter9.getData().clear();
		adapter9.addData(searchResult);
		handler8.sendEmptyMessage(2);
	}	
	
	/**
	 * Matches in memory against songList: the display name without regard to case, the search name
	 * and abbreviation exactly as given; a song matching any of the three is kept, in songList
	 * order. Example: keyword "Love" keeps a song shown as "Lovely Day", since "lovely day"
	 * contains "love". A null or empty keyword empties the list.
	 */
	synchronized void filterSongs(String keyWord) {
		if (TextUtils.isEmpty(keyWord)) {
			adapter9.getData().clear();
			showAllSongs = true;
			handler8.sendEmptyMessage(2);
		} else {
			ArrayList filteredList = new ArrayList();
			for (int i = 0; i < songList.size(); i++) {
				if (((KGSong)songList.get(i)).getDisplayName().toLowerCase()
						.contains(keyWord.toLowerCase())
						|| ((KGSong) songList.get(i)).getSearchName()
								.contains(keyWord)
						|| ((KGSong) songList.get(i)).getSearchAbbreviation()
								.contains(keyWord)) {
					filteredList.add((KGSong) songList.get(i));
				}
			}
			adapter9.getData().clear();
			adapter9.addData(filteredList);
			handler8.sendEmptyMessage(2);
		}
	}	
	
	@Override
	public void onMenuItemClick(MenuItem item, int position, View view) {
		super.onMenuItemClick(item, position, view);	
	}		

	/**
	 * Builds a five-entry menu, in order play later, add to, send to, delete and info, which
	 * initViews passes to SongListAdapter4.
	 */
	public Menu ensureListView() {
		Menu menu = AppSettings.createMenu((Context) this);

		menu.add(0, R.id.pop_rightmenu_playlater, 0,
				R.string.pop_rightmenu_playlater).setIcon(
				R.drawable.audio_list_item_rightmenu_playlater);
		menu.add(0, R.id.pop_rightmenu_addto, 0,
				R.string.pop_rightmenu_addto)
				.setIcon(R.drawable.audio_list_item_rightmenu_addto);
		menu.add(0, R.id.pop_rightmenu_sendto, 0,
				R.string.pop_rightmenu_sendto).setIcon(
				R.drawable.audio_list_item_rightmenu_sendto);
		menu.add(0, R.id.pop_rightmenu_delete, 0,
				R.string.pop_rightmenu_delete).setIcon(
				R.drawable.audio_list_item_rightmenu_delete);
		menu.add(0, R.id.pop_rightmenu_info, 0,
				R.string.pop_rightmenu_info).setIcon(
				R.drawable.audio_list_item_rightmenu_info);
		return menu;
	}		
	
	@Override
	public void onClick(View view) {
	}

	/**
	 * A tap on any song other than the current one queues all of songList, not only the visible
	 * matches, and starts at the touched song's index, found by id when its source type is 0 and
	 * otherwise by hash ignoring case. If several match, the last wins; if none does, playback
	 * starts at 0. Example: songList A, B, C with B touched and matched by id gives
	 * playlistPosition 1.
	 */
	@Override
	protected void onItemClick2(ListView list, View view, int position, long id) {
		int playlistPosition = 0;
		if (!PlayerUtils.isCurrentSong(adapter9.getData().get(position))) {
			//Start playback at the touched item
			KGSong info = (KGSong) adapter9.getItem(position);
			int listSize = songList.size();
			KGSong [] playlist = new KGSong[listSize];	
			for (int j = 0; j < listSize; j++) {
				playlist[j] = ((KGSong) songList.get(j));
				if (info.getSourceType() == 0) {
					if (((KGSong) songList.get(j)).getId() == info.getId()) {
						playlistPosition = j;
					}
				} else if (((KGSong) songList.get(j)).getHash().equalsIgnoreCase(
						info.getHash())) {
					playlistPosition = j;
				}
			}
			PlayerUtils.playAll(this, playlist, playlistPosition, -1L);
			hideKeyboard((Context) this);
			// -1 sends update_queue; any other id sends search_over, which this activity's own
			// receiver also listens for.
			if(playlistId == -1){
				sendBroadcast(new Intent("com.kugouhd.android.update_queue"));
			}else{
				sendBroadcast(new Intent("com.kugouhd.android.search_over"));
			}
			// The return skips updateListHeight on this path; only the pause and play toggle
			// reaches it.
			finish();
			return;
		} else {

			// Tapping the current song only toggles playback and keeps the activity open.
			if (PlayerUtils.isPlaying())
				PlayerUtils.pause();
			else
				PlayerUtils.play();
		}
		updateListHeight(adapter9);				
	}	
	
    @Override
	protected void refreshSkin() {
    	super.refreshSkin();
    	// The bar's background follows the current theme each time the skin is refreshed.
    	playlistBar.setBackgroundDrawable(ThemeHelper.getBarBackground(this));
	}    
    
	protected void onStopSearchPlayListsActivity() {
		super.onStop();

	}

	protected void onDestroySearchPlayListsActivity() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreateSearchPlayListsActivity and runs after
		// super.onDestroy.
		unregisterReceiver(receiver);
	}		

@Override
public void onActivityResult(int requestCode, int resultCode, Intent i) {
    // Kiwi gets the result first; the superclass sees it only when Kiwi reports it unhandled.
    if (!Kiwi.onActivityResult(this, requestCode, resultCode, i))
        super.onActivityResult(requestCode, resultCode, i);
}			

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs inside onCreateSearchPlayListsActivity, before Kiwi.onCreate.
        onCreateSearchPlayListsActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // A dialog from Kiwi takes precedence; null falls back to the superclass.
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog != null)
            return dialog;
        else
            return super.onCreateDialog(id);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        // args goes only to the superclass; Kiwi is asked by id alone.
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog != null)
            return dialog;
        else
            return super.onCreateDialog(id, args);
    }


    @Override
    public void onDestroy() {
        onDestroySearchPlayListsActivity();
        Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Kiwi.onPause(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        Kiwi.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Kiwi.onStart(this);
    }

    @Override
    public void onStop() {
        onStopSearchPlayListsActivity();
        Kiwi.onStop(this);
    }
}
