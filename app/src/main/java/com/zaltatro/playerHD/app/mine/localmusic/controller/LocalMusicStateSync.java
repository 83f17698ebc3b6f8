package com.zaltatro.playerHD.app.mine.localmusic.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zaltatro.playerHD.app.mine.localmusic.LocalMusicFragment;

/**
 * Keeps the local song list in step with the player while the page's view lives: when the playing
 * song changes ("music.metachanged") the list's playing mark is looked up again.
 */
public class LocalMusicStateSync {

    public static void bind(final LocalMusicFragment fragment, final LocalListController listController) {
        final Context context = fragment.getActivity().getApplicationContext();
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                fragment.scanLocalMusic();
            }
        };
        context.registerReceiver(receiver, new IntentFilter("com.zaltatro.playerHD.music.metachanged"));
        fragment.getViewLifecycleOwner().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                context.unregisterReceiver(receiver);
            }
        });
    }
}
