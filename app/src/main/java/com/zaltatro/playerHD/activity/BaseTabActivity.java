/*
 * Skin changes arrive as numbered events through onSkinEvent and go to refreshSkin, onSkinLoaded
 * or onSkinApplied, where refreshSkin by default finishes the activity. onCreate builds the looper
 * thread and skin controller, and onDestroy releases both. The tab id is fixed once in onCreate
 * from the stack depth. Layouts may be inflated through a factory installed with setLayoutFactory.
 */
package com.zaltatro.playerHD.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.zaltatro.playerHD.skin.SkinContext;
import com.zaltatro.playerHD.skin.SkinController;
import com.zaltatro.playerHD.skin.SkinHost;
import com.zaltatro.playerHD.theme.ThemeHelper;

/**
 * Base for tabbed activities. It owns the skin controller and a background looper, and routes
 * launches and keys to the parent when embedded.
 */
public class BaseTabActivity extends TabActivity implements SkinHost
{
    private SkinController skinManager;
    private LooperThread tracker;
    protected boolean useSkin = false;
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        tracker = new LooperThread("base tab activity");
        SkinContext host = new SkinContext(this);
        skinManager = new SkinController(host);
        // Subclasses must set useSkin before calling super.onCreate, since it is read here.
        skinManager.init(useSkin);
        // Caches the stack depth at creation: with depth 2, tabId becomes 2 and later calls keep
        // returning 2; with depth 0 it stays 0, so each later call reads the current depth.
        tabId = getTabId();
    }

    @Override
    protected void onRestart()
    {

        super.onRestart();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        tracker.release();
        skinManager.release();
    }

    @Override
    public void setContentView(int layoutResID)
    {
        if(ThemeHelper.shouldInflateWithFactory(this)) {
        // Inflating through getLayoutInflater lets a factory set on it handle every view of the
        // layout.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
        } else
        {
            super.setContentView(layoutResID);
        }
    }
    
    public void showToast(String message)
    {
        // One Toast is reused, so a new message replaces the shown text rather than queueing
        // another toast.
        if(toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.show();
    }
    
    public void showToast(int message) {
        if(toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.show();
    }

    @Override
    public Activity getActivity()
    {

        return this;
    }

    @Override
    public void addSkinReceiver(BroadcastReceiver receiver, IntentFilter intentFilter)
    {

        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void setLayoutFactory(LayoutInflater.Factory factory)
    {

        // LayoutInflater accepts a factory only once and throws if one is already set, so later
        // calls are ignored.
        if (getLayoutInflater().getFactory() == null) getLayoutInflater().setFactory(factory);
    }
    
    @Override
    public void removeSkinReceiver(BroadcastReceiver receiver)
    {
        unregisterReceiver(receiver);
    }

    @Override
    public void onSkinEvent(int id)
    {
        switch (id)
        {
            // Ids 0, 1 and 2 pick refresh, loaded and applied; any other id is ignored.
            case 0:
                refreshSkin();
                break;
            case 1:
                onSkinLoaded();
                break;
            case 2:
                onSkinApplied();
                break;
            default:
                break;
        }
    }

    protected void refreshSkin()
    {

        // Default refresh closes the activity; subclasses that can re-skin in place override this.
        this.finish();
    }

    protected void onSkinLoaded()
    {

    }

    protected void onSkinApplied()
    {

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        if (getParent() != null)
        {
            // The parent starts the activity, so the result goes to the parent's onActivityResult
            // rather than this one's.
            getParent().startActivityForResult(intent, requestCode);
        } else
        {
            super.startActivityForResult(intent, requestCode);
        }
    }
    
    private int tabId = -1;

    public int getTabId()
    {
        return tabId > 0 ? tabId : SingleStackActivity.getStackDepth();
    }

    @Override
    public void startActivity(Intent intent)
    {
        if (getParent() != null)
        {
            getParent().startActivity(intent);
        } else
        {
            super.startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (getParent() != null)
        {
            return getParent().onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
