/*
 * Base for activities built around one ListView. onContentChanged finds the list, wires the empty
 * view, item clicks and long presses, and reattaches the stored adapter whenever content is
 * replaced. Long presses and context menu requests open one shared AddToPopup, rebuilt on each
 * showing through onPrepareMenuDialog, and chosen items go to onMenuDialogItem. setListAdapter
 * also sizes the list to wrap its rows or fill the screen, and inflates a default layout if called
 * before any content is set.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.ContextMenuCallback;
import com.zaltatro.playerHD.skin.SkinManager;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.widget.AddToPopup;
import com.zaltatro.playerHD.widget.LyricSeekListener;

public class BaseListActivity extends BaseActivity implements ContextMenuCallback
{
    ListView listView;
    private Handler handler = new Handler();
    private BaseAdapter adapter;
    private boolean listReady = false;
    AddToPopup menuDialog;
    Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        menu = AppSettings.createMenu((Context) this);
        // When embedded in a tab host the popup is built on the parent activity instead of this
        // one.
        menuDialog = new AddToPopup(getParent() == null ? BaseListActivity.this
                : getParent(), menu, menuItemListener);
    }

    protected void onItemClick2(ListView l, View v, int position, long id)
    {
        // Default click handling only warns when isItemOffline marks the row and the app is not
        // online.
        if (isItemOffline(position) && !KugouApplicationHD.isOnline())
        {
            showMessageRes(R.string.offline_tips);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state)
    {
        // Makes sure a list layout exists before the framework restores view state into it.
        ensureListView();
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
        View emptyView = findViewById(android.R.id.empty);

        listView = (ListView) findViewById(android.R.id.list);
        
        listView.setDivider(null);
        if (listView == null)
            throw new RuntimeException(
                    "Your content must have a ListView whose id attribute is 'android.R.id.list'");
        registerForContextMenu(listView);
        if (emptyView != null)
        {
            listView.setEmptyView(emptyView);
        }
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Returning true consumes the long press, so the list's own context menu is not
                // opened by it; the raw position, header rows included, goes to showMenuDialog.
                showMenuDialog(view, position);
                return true;
            }
        });
        // Skipped on the first call, when no adapter was set yet; later calls move the saved
        // adapter onto the new ListView.
        if (listReady)
        {
            setListAdapter(adapter);
        }
        handler.post(postRunnable);
        listReady = true;
    }

    private Runnable postRunnable = new ListReadyRunnable(this);

    public void setListAdapter(BaseAdapter adapter)
    {
        synchronized (this)
        {
            ensureListView();
            this.adapter = adapter;
            listView.setAdapter(adapter);
        }
        // Runs outside the lock; it also calls notifyDataSetChanged on the adapter.
        updateListHeight(adapter);
    }

    public ListView getListView()
    {
        ensureListView();
        return listView;
    }

    private void ensureListView()
    {
        if (listView == null)
        {
            setContentView(R.layout.common_listview); // default list view
                                                      // setting.
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (isFinishing())
                return;
            // Positions include header rows: the pages with headers handle their header taps and
            // shift the other positions to adapter indices themselves.
            onItemClick2((ListView) parent, view, position, id);
        }
    };

    /**
     * Called before showing menu popup. Override this method to prepare menu items for the popup.
     * The menu is cleared before this method is called.
     */
    protected void onPrepareMenuDialog(Dialog dialog, Menu menu, int position)
    {

    }

    protected void onMenuDialogItem(Dialog dialog, MenuItem item)
    {

    }

    /**
     * Only the dialog overload forwards; the AdapterView overload is left empty.
     */
    private LyricSeekListener menuItemListener = new LyricSeekListener()
    {

        @Override
        public void onMenuItem(MenuItem item, AdapterView<?> parent, View v, int position, long id)
        {
        }

        @Override
        public void onMenuItem(Dialog dialog, MenuItem item)
        {
            onMenuDialogItem(dialog, item);
        }
    };

    public void showMenuDialog(View view, int position)
    {
        // Cleared first so each showing holds only what onPrepareMenuDialog adds for this
        // position.
        menu.clear();
        onPrepareMenuDialog(menuDialog, menu, position);
        menuDialog.showAt(view);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {

        // The given ContextMenu is not filled; the same popup is shown instead.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        this.menu.clear();
        onPrepareMenuDialog(menuDialog, this.menu,
                info.position - getListView().getHeaderViewsCount());
        menuDialog.prepareShow();
        menuDialog.show();
    }

    protected boolean isItemOffline(int position)
    {
        return false;
    }
    
    protected void updateListHeight(BaseAdapter listAdapter)
    {
        if(listAdapter != null)
        {
            listAdapter.notifyDataSetChanged() ;
            int totalItemCount = listView.getHeaderViewsCount() + listAdapter.getCount() + listView.getFooterViewsCount() ;
            
            // Two extra rows are added to headers, items and footers: 0 headers, 10 items and 1
            // footer at a 60-pixel row height give (11 + 2) * 60 = 780, which keeps WRAP_CONTENT
            // on an 800-pixel display, while 12 items give 840 and switch to FILL_PARENT.
            int listHeight =( totalItemCount +2 ) * KugouApplicationHD.listItemHeight;
            ViewGroup.LayoutParams linearParams = listView.getLayoutParams();
            if(listHeight>=getWindowManager().getDefaultDisplay().getHeight()) {
                linearParams.height = ViewGroup.LayoutParams.FILL_PARENT;
            }
            else
            {
                linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
    
            listView.setLayoutParams(linearParams);
        }  
    }
    
    @Override
    public void onMenuItemClick(MenuItem item, int position, View view)
    {

    }

    @Override
    protected void refreshSkin()
    {
        super.refreshSkin();
        ListView listview = (ListView) menuDialog.findViewById(R.id.menu_dialog_list);
        // menu_dialog_list belongs to the popup, so its selector is reset here along with the list
        // height.
        listview.setSelector(SkinManager.getMenuListSelector(this));
        if(adapter !=null) {
         updateListHeight(adapter);
        }
    }
}
