/*
 * Song list base that adds sharing and a guarded play request. Sharing opens
 * DialogShareListActivity with the song's name, artist, hash and duration as extras.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zaltatro.common.event.PlayEvent;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.service.DownloadService;
import com.zaltatro.playerHD.service.KugouBackgroundService;
import com.zaltatro.playerHD.utils.EventBus;

/**
 * Base class for song list view activity.
 * 
 */
public abstract class BaseSongListActivity extends BaseCommonTitleBarListActivity
{

    protected void startShare(String name, String hashvalue, long duration, String artist)
    {
        Intent intent = new Intent(this, DialogShareListActivity.class);
        intent.putExtra("file_name", name);
        intent.putExtra("artist_name", artist);
        intent.putExtra("hash_value", hashvalue);
        intent.putExtra("time_length", duration);
        super.startActivity(intent);

    }

    protected View.OnClickListener songClickListener = new SongListClickListener(this);

    protected boolean tryPlaySong(int position, int id, int type)
    {
        // While the background service flag is set, playback is refused with a message and false
        // is returned.
        if (KugouBackgroundService.sRunning)
        {
            showMessage(this.getString(R.string.cloud_music_updating));
            return false;
        }
        // Otherwise a PlayEvent carrying the type is posted first, then command 1 with the
        // position and id goes to DownloadService.
        EventBus.post(new PlayEvent(getBaseContext(), type));
        DownloadService.sendCommand(1, position, id);
        return true;
    }

    @Override
    protected void onPrepareMenuDialog(Dialog dialog, Menu menu, int position)
    {
        super.onPrepareMenuDialog(dialog, menu, position);
    }

    @Override
    protected void onMenuDialogItem(Dialog dialog, MenuItem item)
    {
        super.onMenuDialogItem(dialog, item);
    }
}
