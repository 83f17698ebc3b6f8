package com.zaltatro.android.auto.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zaltatro.android.auto.db.dao.AlbumFavDao;
import com.zaltatro.android.auto.db.dao.FavListDao;
import com.zaltatro.android.auto.db.dao.FavLongAudioDao;
import com.zaltatro.android.auto.db.dao.FavSongDao;
import com.zaltatro.android.auto.db.dao.LocalMusicDao;
import com.zaltatro.android.auto.db.dao.PlayHistoryDao;
import com.zaltatro.android.auto.db.dao.ProtocolContentDao;
import com.zaltatro.ultimatetv.ContextProvider;

/**
 * The car app's own database. One instance per process, opened on "kugou_auto.db". The Room code
 * for it is KugouAutoDatabase_Impl, written by hand in the form Room's processor gives, as no
 * annotation processor runs in this build.
 */
public abstract class KugouAutoDatabase extends RoomDatabase {
    public static final String DB_NAME = "kugou_auto.db";

    private static volatile KugouAutoDatabase sInstance;

    public static KugouAutoDatabase getInstance() {
        if (sInstance == null) {
            synchronized (KugouAutoDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(ContextProvider.get().getContext(), KugouAutoDatabase.class, DB_NAME)
                            // the pages read and write favourites on the main thread
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return sInstance;
    }

    public abstract ProtocolContentDao protocolDao();

    /** The favourite songs ("我喜欢"). */
    public abstract FavSongDao getSongDao();

    /** The user's self-built and collected playlists. */
    public abstract FavListDao favListDao();

    /** Favourite long-audio programs / albums. */
    public abstract AlbumFavDao programDao();

    /** Per-user sync state (update counts) of the favourite programs. */
    public abstract FavLongAudioDao longAudioDao();

    /** The playbacks the player started. */
    public abstract PlayHistoryDao playHistoryDao();

    /** The songs the local scan found. */
    public abstract LocalMusicDao localMusicDao();
}
