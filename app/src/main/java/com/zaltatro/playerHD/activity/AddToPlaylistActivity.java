/*
 * Screen for picking songs to add to a playlist. It reads the playlist id, name and cloud flag
 * from the intent, loads cloud or local songs, drops those the playlist already holds and shows
 * the rest in a multi-choice list. Tapping a row toggles its checkbox and records the choice in
 * the application object; the title shows total and selected counts. Back, finish and select-all
 * are handled by separate listener classes, which use the static toSongIds and toPositions
 * bridges. Each lifecycle callback runs this class's own step and then the matching Kiwi hook.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.EditListAdapter;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;

import java.util.ArrayList;

public class AddToPlaylistActivity extends BaseListActivity {
	int	playlistId;
	String playlistName;
	boolean isCloudPlaylist;
	ArrayList songList;
	EditListAdapter adapter2;
	TextView countText;
	/**
	 * Set only for a cloud playlist that PlaylistDao finds; otherwise these stay 0.
	 */
	int cloudPlaylistId;
	int cloudPlaylistCount;

	private Button finishButton;
	private CheckBox selectAllCheckBox;
	
	
	boolean initialized = true;
	
	protected void onCreateAddToPlaylistActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_to_playlist_activity);
		
		// initViews needs the views from setContentView, so it must come after that call.
		initViews();
		
		playlistId = getIntent().getIntExtra("playlistid", 0);
		playlistName = getIntent().getStringExtra("playlist_name");
		isCloudPlaylist	= getIntent().getBooleanExtra("is_cloud_playlist", false);
		getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		
		// For a cloud playlist, songs come from PlaylistDao.getCloudSongs; if the playlist row is
		// missing the list is empty.
		if (isCloudPlaylist) {
			Playlist playlist = PlaylistDao.getPlaylist(AddToPlaylistActivity.this, playlistId);
			if (null != playlist) {
				cloudPlaylistId = playlist.getCloudListId();
				cloudPlaylistCount = playlist.getCount();
				songList = PlaylistDao.getCloudSongs(this);
			} else {
				songList = new ArrayList();
			}
		}else{
			songList = PlaylistDao.getLocalSongs(this);
		}

		// filterSongs reads playlistId, so it must run after the intent extras are read above.
		songList = filterSongs(songList);
		
		countText = (TextView)findViewById(R.id.common_title_count_text);
		// The title starts as the number of offered songs with 0 selected.
		countText.setText(getString(R.string.edit_mode_title_count, songList.size(), 0));
		adapter2	= new EditListAdapter(this, songList, null);
		setListAdapter(adapter2);
		
		if (adapter2.getCount() > 0) {
			findViewById(R.id.empty).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.empty).setVisibility(View.VISIBLE);
		}
    }
	
	private void initViews() {
		((TextView)findViewById(R.id.common_title_text)).setText(getString(R.string.add_audio));
		finishButton = (Button)findViewById(R.id.add_finish);
		selectAllCheckBox = (CheckBox)findViewById(R.id.title_bar_checkbox);
		
		((ImageButton)findViewById(R.id.common_title_back_button)).setOnClickListener(new AddToPlaylistBackListener(this));
		finishButton.setOnClickListener(new AddToPlaylistFinishListener(this));
		
		selectAllCheckBox.setOnClickListener(new AddToPlaylistSelectAllListener(this));
	}

	/**
	 * Static bridge so other classes can reach the private conversion; each element must be a
	 * KGSong.
	 */
	static long[] toSongIds(AddToPlaylistActivity activity, ArrayList list) {
		return activity.toSongIds(list);
	}
	
	/**
	 * Returns the songs' ids in list order; a null or empty list gives a zero-length array.
	 */
	private long[] toSongIds(ArrayList list) {
		long[] result;
		if (null != list && list.size() > 0) {
			result	= new long[list.size()];
			for (int i = 0; i < result.length; ++i) {
				result[i]	= ((KGSong)list.get(i)).getId();
			}
		} else {
			result	= new long[0];
		}
		
		return result;
	}

	static int[] toPositions(AddToPlaylistActivity activity, ArrayList list) {
		return activity.toPositions(list);
	}
	
	/**
	 * Ignores the contents and returns 0 to size-1, so a 3-item list gives {0, 1, 2}; null or
	 * empty gives an empty array.
	 */
	private int[] toPositions(ArrayList list) {
		int[] result;
		if (null != list && list.size() > 0) {
			result	= new int[list.size()];
			for (int i = 0; i < result.length; ++i) {
				result[i]	= i;
			}
		} else {
			result	= new int[0];
		}
		
		return result;
	}
	
	@Override
	protected void onItemClick2(ListView l, View v, int position, long id) {
        // The checkbox state is read before toggling: a checked row is removed from the selection
        // and then unchecked, and an unchecked row is added and then checked.
        CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox);
        
        KugouApplicationHD app = (KugouApplicationHD) getApplicationContext();
        if (cb.isChecked())
        {
            app.removeSelection(position , id);
        }
        else
        {
            app.addSelection(position , id);
        }
        
        cb.toggle();
        
        // The selection count comes from the application object, not the list's own choice state.
        countText.setText(getString(R.string.edit_mode_title_count, adapter2.getCount(), ((KugouApplicationHD) getApplication()).getSelectionCount()));

	}

	Handler handler2 = new AddToPlaylistHandler(this);
  
	protected void onDestroyAddToPlaylistActivity() {
		super.onDestroy();
		// Drops every queued message and runnable of handler2 so none runs after destroy.
		handler2.removeCallbacksAndMessages(null);
        KugouApplicationHD app = (KugouApplicationHD) this.getApplicationContext();
        // The selection lives in the application object and outlasts this activity, so it is
        // cleared here.
        app.clearSelection();
	}
	
	protected Dialog onCreateDialogAddToPlaylistActivity(int id) {
		Dialog dialog;
		
		switch (id) {
		// Dialog 1 is a waiting spinner that a touch outside cannot dismiss.
		case 1:
			ProgressDialog dlg    = new ProgressDialog(this);
			dlg.setMessage(getString(R.string.waiting));
			dlg.setCanceledOnTouchOutside(false);
			dialog	= dlg;
			break;
		default:
			dialog	= super.onCreateDialog(id);
			break;
		}
		
		return dialog;
	}
	
	// Keeps only the songs that are not already in the playlist.
	private ArrayList filterSongs(ArrayList songs) {
		ArrayList result	= new ArrayList(); 
		KGSong[] playlistSongs	= PlaylistDao.getPlaylistSongs((Context) this, (long) playlistId);
		
		for (int i = 0; i < songs.size(); ++i) {
			// Source 0 songs with an empty display name are matched by id, others by name; source
			// 1 songs by name; songs of any other source type are left out.
			if (((KGSong)songs.get(i)).getSourceType() == 0) {
				if (((KGSong)songs.get(i)).getDisplayName().equals("")) {
					if (!containsSongId((KGSong)songs.get(i), playlistSongs)) {
						result.add((KGSong)songs.get(i));
					}
				} else {
					if (!containsSongName((KGSong)songs.get(i), playlistSongs)) {
						result.add((KGSong)songs.get(i));
					}
				}
			} else if (((KGSong)songs.get(i)).getSourceType() == 1) {
				if (!containsSongName((KGSong)songs.get(i), playlistSongs)) {
					result.add((KGSong)songs.get(i));
				}
			}
		}
		
		return result;
	}
	
	private boolean containsSongId(KGSong song, KGSong[] list) {
		boolean result	= false;
		for (int i = 0; i < list.length; ++i) {
			if (list[i].getId() == song.getId()) {
				result	= true;
				break;
			}
		}
		
		return result;
	}
	
	private boolean containsSongName(KGSong song, KGSong[] list) {
		boolean result	= false;
		for (int i = 0; i < list.length; ++i) {
			// Names are compared in lower case, so "Song" and "song" count as the same track.
			if (list[i].getDisplayName().toLowerCase().equals(song.getDisplayName().toLowerCase())) {
				result	= true;
				break;
			}
		}
		
		return result;
	}
	
	@Override
	protected void refreshSkin() {
		super.refreshSkin();
		
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Kiwi gets the result first; the superclass sees it only if Kiwi did not handle it.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, intent))
            super.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateAddToPlaylistActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Kiwi may supply the dialog for this id; otherwise the activity's own cases, such as
        // dialog 1, are used.
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog == null)
            dialog = onCreateDialogAddToPlaylistActivity(id);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle bundle) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog == null)
            dialog = super.onCreateDialog(id, bundle);
        return dialog;
    }
    
    @Override
    public void onDestroy() {
        // The destroy step clears the selection before Kiwi's destroy hook runs.
        onDestroyAddToPlaylistActivity();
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
        super.onStop();
        Kiwi.onStop(this);
    }
	
}
