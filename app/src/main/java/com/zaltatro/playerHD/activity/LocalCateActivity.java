/*
 * Presents local music categories as a list whose rows open other screens. Creation sets the
 * layout and list styling, then builds one Intent per row. Position 0 opens ArtistListActivity
 * with activity_index_key 6, and position 1 opens FolderListActivity with 9. A click starts the
 * intent at the clicked position, with the row text passed as title_key. When the activity is
 * embedded in a parent activity, key presses are handed to the parent.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;

/**
 * 
 * 本地分类
 */
public class LocalCateActivity extends BaseListActivity {
	/**
	 * The entries are indexed by list position, the same index as the row that gives the title.
	 */
	private Intent[] intents;
	private Menu menu;

    protected void onCreateLocalCateActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_cate_activity);
        getListView().setSelector(R.drawable.list_selector_bg);
        // A transparent cache colour hint keeps the list from painting a solid colour behind rows
        // while it scrolls over the layout's background.
        getListView().setCacheColorHint(Color.TRANSPARENT);
        // Runs after the layout is set and only fills the intent array, which clicks read later.
        ensureListView();
    }

    protected void onDestroyLocalCateActivity() {
        super.onDestroy();
    }

    private void ensureListView() {
        intents = new Intent[] {
        		new Intent(this, ArtistListActivity.class).putExtra("activity_index_key", 6),
                new Intent(this, FolderListActivity.class).putExtra("activity_index_key", 9)
        };
    }
	
    /**
     * putExtra changes the stored Intent in place, so each click overwrites the title_key left by
     * the previous one.
     */
    @Override
    protected void onItemClick2(ListView l, View v, int position, long id) {
        // The position selects both the intent and the row whose text is its title. A row with
        // no matching entry would go out of bounds.
        startActivity(intents[position].putExtra("title_key", l.getItemAtPosition(position).toString()));
    }
    
    /**
     * Inside a parent activity, the parent handles every key, back included; otherwise normal
     * handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return getParent() != null ? getParent().onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateLocalCateActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog result = Kiwi.onCreateDialog(this, id);
		if (result != null) {
			return result;
		}

		return super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog result = Kiwi.onCreateDialog(this, id);
		if (result != null) {
			return result;
		}

		return super.onCreateDialog(id, args);
	}

	@Override
	public void onDestroy() {
		// Own teardown calls super.onDestroy, and then Kiwi is told.
		onDestroyLocalCateActivity();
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
