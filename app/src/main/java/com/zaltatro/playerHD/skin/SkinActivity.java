package com.zaltatro.playerHD.skin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * Activity that takes part in skinning, as BaseTabActivity does for tab screens. Subclasses set
 * useSkin before super.onCreate; a skin change refreshes the screen.
 */
public class SkinActivity extends Activity implements SkinHost {

    private SkinController skinController;
    protected boolean useSkin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skinController = new SkinController(new SkinContext(this));
        skinController.init(useSkin);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (skinController != null) {
            skinController.release();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void addSkinReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void removeSkinReceiver(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    @Override
    public void setLayoutFactory(LayoutInflater.Factory factory) {
        // only one factory can be set on an inflater
        if (getLayoutInflater().getFactory() == null) {
            getLayoutInflater().setFactory(factory);
        }
    }

    @Override
    public void onSkinEvent(int id) {
        switch (id) {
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

    /** Once the content is in place, a skinned screen takes the current skin. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (useSkin) {
            applyTheme();
        }
    }

    /** Styles the screen with the current theme (its skin). */
    protected void applyTheme() {
        applySkin();
    }

    /** Styles the screen with the current skin; subclasses style their own views. */
    protected void applySkin() {
        getWindow().getDecorView().invalidate();
    }

    /** The skin changed: the screen is styled again. */
    protected void refreshSkin() {
        applyTheme();
    }

    /**
     * Hands a skin event to this screen on the main thread; event 2 (a skin was applied) first
     * reads the skin choice again, which tells every skinned screen when it changed.
     */
    protected void sendUiMessage(final int what) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (what == 2) {
                    SkinManager.getInstance(SkinActivity.this).refresh();
                }
                onSkinEvent(what);
            }
        });
    }

    protected void onSkinLoaded() {
    }

    protected void onSkinApplied() {
    }

    /** A drawable of the app, as the current skin draws it. */
    protected android.graphics.drawable.Drawable getSkinDrawable(int resId) {
        return getResources().getDrawable(resId);
    }
}
