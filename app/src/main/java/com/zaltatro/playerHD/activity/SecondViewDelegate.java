package com.zaltatro.playerHD.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.widget.AddToPopup;

/**
 * Base for a view hosted inside another Activity. Lookups, keys, toasts and the keyboard all go
 * through the host activity and rootView.
 */
public abstract class SecondViewDelegate extends BaseActivity {
    /**
     * The Activity that contains this container
     */
    protected Activity activity;

    /**
     * Root view of layout that provides container functionality
     */
    protected View rootView;
    
	/**
     * Dialog used for ContextMenu call backs
     */
    private AddToPopup menuDialog;
    
    private Menu contextMenu;    
    
    private Toast toast;	
    
    /**
     * Find a view on the container
     */
    @Override
    public View findViewById(int id) {
        // Searches only within rootView, and returns null until rootView is set.
        return rootView != null ? rootView.findViewById(id) : null;
    }

    /**
     * Passes keystrokes to the parent Activity when there is one
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the host is nested in a parent activity, keys go to the parent so it handles back
        // and other keys.
        return activity.getParent() != null ? activity.getParent().onKeyDown(keyCode, event)
                : super.onKeyDown(keyCode, event);
    }
    
    /**
     * Shows a message contained in a resource file
     */
    @Override
    public void showMessageRes(int resource) {
        // A single toast is reused, so a new message replaces the text of the one showing instead
        // of stacking.
        if (toast == null) {
            toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        }
        toast.setText(resource);
        toast.show();
    }
    
	@Override
	protected void hideKeyboard(Context context) {
        final InputMethodManager inputManager = (InputMethodManager)
        context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the host activity's focused view for the window token; with nothing focused the
        // keyboard is left alone.
        if (activity.getCurrentFocus() != null) {
        	inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        }		
	}    

    @Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {	
		// Replaces the system context menu with the popup. menuInfo must come from an AdapterView;
		// contextMenu and menuDialog are made at the first long press, the popup on the window the
		// host activity shows in.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		if (contextMenu == null) {
			contextMenu = AppSettings.createMenu(activity);
			menuDialog = new AddToPopup(activity.getParent() == null ? activity : activity.getParent(), contextMenu, null);
		}
		// The menu is shared between long presses, so it is cleared before the subclass fills it
		// for this position.
		contextMenu.clear();
		prepareContextMenu(menuDialog, contextMenu, info.position);
		menuDialog.refreshItems();
		menuDialog.show();		
	}
    
    /**
     * Adds nothing by default; subclasses add the items for the pressed position.
     */
    protected void prepareContextMenu(Dialog dialog, Menu menu, int position) {
    	
    }
}
