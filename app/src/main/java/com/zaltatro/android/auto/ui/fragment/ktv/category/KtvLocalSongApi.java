package com.zaltatro.android.auto.ui.fragment.ktv.category;

import com.zaltatro.android.auto.events.ktv.KtvLocalSongEvent;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.ultimatetv.UltimateKtvPlayer;
import com.zaltatro.ultimatetv.entity.Accompaniment;

import de.greenrobot.event.EventBus;

/**
 * The songs kept on the car for KTV. List "1" is the queue of songs to sing.
 */
public class KtvLocalSongApi {

    public static final String LIST_TO_SING = "1";

    /**
     * Adds the song to the list and tells the pages showing it (KtvLocalSongEvent action 1); returns the player's
     * answer, or -1 for a list it does not keep.
     */
    public static int addLocalSongsItem(String list, Accompaniment accompaniment) {
        if (!LIST_TO_SING.equals(list) || accompaniment == null) {
            return -1;
        }
        int result = UltimateKtvPlayer.getInstance().addToSingQueue(AppContextHolder.getInstance().getContext(), accompaniment);
        EventBus.getDefault().post(new KtvLocalSongEvent(1, accompaniment));
        return result;
    }
}
