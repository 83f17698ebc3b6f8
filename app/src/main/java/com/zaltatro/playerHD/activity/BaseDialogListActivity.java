/*
 * Adds a required ListView to the dialog base and keeps its adapter across content changes. The
 * adapter is reattached to each newly found list, and a ready task is posted to the handler after
 * every change.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.theme.ThemeHelper;

public class BaseDialogListActivity extends BaseDialogActivity
{
    ListView listView;
    private ListAdapter adapter;
    private Handler handler = new Handler();
    private boolean contentReady = false;
    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
        listView = (ListView) findViewById(android.R.id.list);
        if(listView == null) throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
        // False only on the first content change; afterwards the stored adapter is set on the
        // newly found ListView.
        if(contentReady)
        {
            setListAdapter(adapter);
        }
        handler.post(readyRunnable);
        contentReady = true;
    }
    
    private Runnable readyRunnable = new DialogListReadyRunnable(this);
    
    private void ensureListView()
    {
        if(listView == null) {
            // Calling setListAdapter before any content inflates this default layout, whose
            // onContentChanged then fills listView.
            setContentView(R.layout.common_listview2); // default list view setting. 
        }
    }
    
    public void setListAdapter(ListAdapter adapter)
    {
        synchronized (this)
        {
            ensureListView();
            this.adapter = adapter;
            listView.setAdapter(adapter);
        }
    }
    
    @Override
    protected void refreshSkin()
    {
        super.refreshSkin();
        listView.setSelector(ThemeHelper.getListSelector(this));
    }
}
