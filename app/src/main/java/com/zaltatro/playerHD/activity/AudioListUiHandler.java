package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.entity.SongList;
import com.zaltatro.playerHD.utils.PlayerUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * UI side of the song list. 10: a read list (obj SongList, arg1 1: replaces) is shown; 4: the
 * list's adapter was just made: it goes on the list; 5: songs to show, 6: none (empty view);
 * 7: the favourites list reloads; 8: random play of the shown songs; 9: the shown songs are
 * replaced (obj ArrayList).
 */
class AudioListUiHandler extends Handler {

    private final AudioListActivity activity;

    AudioListUiHandler(AudioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 10:
            activity.applySongList((SongList) msg.obj, msg.arg1 == 1);
            break;
        case 4:
            activity.getListView().setAdapter(activity.songAdapter);
            activity.updateListHeight(activity.songAdapter);
            break;
        case 5:
            activity.loadingBar.setVisibility(View.GONE);
            activity.showContentState();
            activity.updateListHeight(activity.songAdapter);
            break;
        case 6:
            activity.loadingBar.setVisibility(View.GONE);
            activity.showEmptyState();
            break;
        case 7:
            if (activity.songAdapter != null) {
                activity.songAdapter.notifyDataSetChanged();
            }
            break;
        case 8:
            if (activity.songAdapter != null && activity.songAdapter.getSongCount() > 0) {
                KGSong[] songs = activity.songAdapter.getSongArray();
                int index = new Random().nextInt(songs.length);
                PlayerUtils.playSongs(activity, songs, index, false);
            }
            break;
        case 9:
            if (activity.songAdapter != null) {
                SongList list = new SongList();
                list.setSongs((ArrayList) msg.obj);
                list.setBackupSongs((ArrayList) msg.obj);
                activity.songAdapter.setSongList(list);
                activity.updateListHeight(activity.songAdapter);
            }
            break;
        default:
            break;
        }
    }
}
