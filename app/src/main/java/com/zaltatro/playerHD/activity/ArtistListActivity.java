/*
 * Shows artist classifications in a grid, loaded from PlaylistDao with arguments 1 and 2, or an
 * empty view when there are none. A broadcast receiver is registered in onCreate for audio scan,
 * delete, remove, list-update and download-complete actions and unregistered in onDestroy. Tapping
 * a tile opens AudioListActivity filtered to that artist. Each lifecycle callback runs this
 * class's step and then the matching Kiwi hook.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.ClassificationAdapter;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.entity.ClassificationItem;

public class ArtistListActivity extends BaseActivity implements GridView.OnItemClickListener{

	public static int index = 0;

	private GridView gridView;
	ClassificationAdapter adapter;
	private ProgressDialog progressDialog;
    
    int mode	= 2;
    
    /**
     * Created with the activity and registered in onCreate; onDestroy must unregister this same
     * instance.
     */
    private BroadcastReceiver receiver = new ArtistListReceiver(this);
	
	protected void onCreateArtistListActivity(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		setContentView(R.layout.classification_list);

		initGrid();
		
		// The grid or the empty view is chosen once, from the count loaded in initGrid.
		if (adapter.getCount()> 0) {
			showGrid();
			adapter.notifyDataSetChanged();
		} else {
			showEmpty();
		}

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kugouhd.android.delete_audio_over");
        filter.addAction("com.kugouhd.android.scan_over");
        filter.addAction("com.kugouhd.android.remove_audio");
        filter.addAction("com.kugouhd.android.update_audio_list");
        filter.addAction("com.kugouhd.android.action.download_complete");
        // Registration is paired with unregisterReceiver in onDestroyArtistListActivity; dropping
        // either leaks the receiver or unregisters one never registered.
        registerReceiver(receiver, filter);
	}
	
	private void initGrid() {
		gridView = (GridView) findViewById(R.id.list);
		adapter = new ClassificationAdapter(this, PlaylistDao.getClassifications(this, 1, 2));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}
	
	final void showGrid() {
		findViewById(R.id.empty).setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
	}
	
	final void showEmpty() {
		gridView.setVisibility(View.GONE);
		findViewById(R.id.empty).setVisibility(View.VISIBLE);
	}

	
	protected void onResumeArtistListActivity() {
		super.onResume();
	}

	/**
	 * The adapter is released first, then the superclass destroy runs, then the receiver is
	 * unregistered.
	 */
	protected void onDestroyArtistListActivity() {
		if (null != adapter)
			adapter.release();
		super.onDestroy();
        unregisterReceiver(receiver);
	}
	
	private final static int DIALOG_PROGRESS = 2;
	
	protected Dialog onCreateDialogArtistListActivity(int id) {
		Dialog dialog;
		
		switch (id) {
		case DIALOG_PROGRESS:
			// The progress dialog is built on the parent activity's context rather than this
			// activity's.
			progressDialog = new ProgressDialog(getParent());
			progressDialog.setMessage(getString(R.string.waiting));
			dialog = progressDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
		// A position equal to the adapter count has no classification item, so the tap is ignored.
		if (position == adapter.getCount()) {
			return;
		}

		// Activity index 35 and classification key 1 mark the list as filtered by artist; the name
		// is both the filter value and, with a fixed suffix, the screen title.
		Intent intent		= new Intent(ArtistListActivity.this, AudioListActivity.class)
		                              .putExtra("activity_index_key", 35);

		String name = ((ClassificationItem)adapter.getItem(position)).getName();
		intent.putExtra("classification_key", 1);
		intent.putExtra("classification_value", name);
		intent.putExtra("title_key", name + "的歌");
		intent.putExtra("start_activity_mode", 1);
		startActivity(intent);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, intent))
            super.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateArtistListActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Kiwi may supply the dialog; otherwise the activity's own cases, such as DIALOG_PROGRESS,
        // are used.
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog == null)
            dialog = onCreateDialogArtistListActivity(id);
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
        onDestroyArtistListActivity();
        Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Kiwi.onPause(this);
    }

    @Override
    public void onResume() {
        // The resume step only calls the superclass, then Kiwi's resume hook runs.
        onResumeArtistListActivity();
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

	private Handler handler	= new ArtistListHandler(this);
}
