/*
 * Creates, renames and deletes the user's playlists in the local tables and adds or removes their
 * songs. After each write it marks CloudMusicState as changed and tells the pages through
 * broadcasts. Songs of any accepted kind become a stored song id through musicIdOf, which may
 * insert the song first. The favourites list is the one kept with the server here: adding to it
 * starts a background upload that runs syncFavorites, and removing from it cancels the favourite
 * on a separate thread. syncFavorites reports its phases through SyncStateManager, and dialogs
 * need an Activity host.
 */
package com.zaltatro.framework.cloud.playlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.framework.cloud.manager.SyncStateManager;
import com.zaltatro.framework.cloud.sync.CloudMusicState;
import com.zaltatro.framework.database.KGMusicCursorParser;
import com.zaltatro.framework.database.PlaylistDao;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's playlists (PlaylistDao's kugou_playlists/playlistsong) and their cloud side: lists
 * of type 2 belong to the cloud; the favourites list ("我喜欢") is kept equal to the user's
 * favourite songs on the music server (UltimateSongApi favourites), other lists stay local.
 * Pages hand in a Context, an Activity or a Fragment as "host"; songs as KGMusic, KGSong,
 * LocalMusic or PlaylistMusic.
 */
public class CloudPlaylistManager {

    /** kugou_playlists.type of a cloud list (1 = local mode). */
    public static final int TYPE_CLOUD = 2;
    /**
     * Actions of the broadcasts sent, with no extras, after lists are saved, after songs or lists
     * are deleted, or after a list's songs change.
     */
    public static final String ACTION_SAVED = "com.zaltatro.playerHD.cloud_music_saved";
    public static final String ACTION_DELETED = "com.zaltatro.playerHD.cloud_music_delete_success";
    public static final String ACTION_AUDIO_LIST = "com.zaltatro.playerHD.update_audio_list";

    /** A page-started sync runs (pages raise and lower it). */
    public static volatile boolean isSyncing;
    /** Local changes are being uploaded. */
    public static volatile boolean isUploading;
    /** A collected list is being imported (pages raise and lower it). */
    public static volatile boolean importing;

    private static final CloudPlaylistManager INSTANCE = new CloudPlaylistManager();
    /** Upload threads still running (guarded by the class lock). */
    private static int runningUploads;
    /**
     * Toasts are posted through this handler, so toast() may be called from any thread, such as a
     * sync thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Result of adding songs: success, and whether nothing was added because all were there. */
    public interface Callback {
        /**
         * add() passes added == 0 as the second flag, so it is also true when the songs could not
         * be stored at all.
         */
        void onResult(boolean success, boolean isShowDialog);
    }

    public interface AddCallback extends Callback {
    }

    public interface OnResultListener extends Callback {
    }

    public interface OperationCallback {
        /**
         * addMusicsToPlaylist passes false as the second flag.
         */
        void onOperationFinished(boolean operatedOK, boolean isNeedGetmorePlaylist);
    }

    public static CloudPlaylistManager getInstance() {
        return INSTANCE;
    }

    // ---- hosts and songs ----

    private static Context contextOf(Object host) {
        // Falls back to the application context when the host is neither a Context nor a Fragment
        // attached to an activity. The dialog methods need an Activity, so they do nothing for
        // such hosts.
        if (host instanceof Context) {
            return (Context) host;
        }
        if (host instanceof androidx.fragment.app.Fragment) {
            Context c = ((androidx.fragment.app.Fragment) host).getActivity();
            if (c != null) {
                return c;
            }
        } else if (host instanceof android.app.Fragment) {
            Context c = ((android.app.Fragment) host).getActivity();
            if (c != null) {
                return c;
            }
        }
        return AppContextHolder.getInstance().getContext();
    }

    /** The song's kugou_songs id; stores the song when it is not there yet. -1 if it can't be stored. */
    static long musicIdOf(Object song) {
        // A PlaylistMusic already bound to a stored song returns that id. Otherwise its inner song
        // is resolved like any other song.
        if (song instanceof PlaylistMusic) {
            PlaylistMusic pm = (PlaylistMusic) song;
            if (pm.getMusicId() > 0) {
                return pm.getMusicId();
            }
            song = pm.getMusic();
        }
        // Local files return their id as it is, without the check for a positive id.
        if (song instanceof LocalMusic) {
            return ((LocalMusic) song).getMusicId();
        }
        // Server songs are converted first. Any other object type gives -1.
        KGMusic music = song instanceof KGSong ? ((KGSong) song).toKGMusic()
                : song instanceof KGMusic ? (KGMusic) song : null;
        if (music == null) {
            return -1;
        }
        if (music.getMusicId() > 0) {
            return music.getMusicId();
        }
        // Reuses a stored row with the same hash before inserting. With no hash, a new row is
        // inserted.
        if (!TextUtils.isEmpty(music.getHash())) {
            KGMusic stored = KGMusicCursorParser.getMusicByHash(music.getHash());
            if (stored != null && stored.getMusicId() > 0) {
                return stored.getMusicId();
            }
        }
        return KGMusicCursorParser.insertMusic(music);
    }

    private void toast(final Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        mainHandler.post(new Runnable() {
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sent as a plain broadcast of the action. A null context sends nothing.
     */
    private static void broadcast(Context context, String action) {
        if (context != null) {
            context.sendBroadcast(new Intent(action));
        }
    }

    /**
     * The favourites list is recognised by type 2 and a name equal to the localized favourites
     * string. A renamed favourites list therefore no longer counts as favourites here.
     */
    private static boolean isFavorite(Context context, Playlist playlist) {
        return playlist != null && playlist.getType() == TYPE_CLOUD
                && context.getString(R.string.kg_navigation_my_fav).equals(playlist.getName());
    }

    // ---- lists ----

    /** Creates a cloud list of this name holding the songs; false if the name is taken or storing failed. */
    public boolean createPlaylist(Object host, List<?> songs, String name, String toast) {
        // Delegates with showToast false, so only this method's toast is shown, and only once: the
        // given text, or the default text when none is given.
        Playlist playlist = new Playlist();
        playlist.setName(name);
        boolean ok = createPlaylist(host, songs, playlist, name, false);
        if (ok) {
            toast(contextOf(host), TextUtils.isEmpty(toast)
                    ? contextOf(host).getString(R.string.cloud_playlist_created) : toast);
        }
        return ok;
    }

    /**
     * The type of the user's lists in the current mode, as the playlist pages read them: a guest
     * (user id 0) keeps local lists (1), a signed-in user cloud lists (2).
     */
    private static int modeType() {
        return AccountManager.getUserId() == 0 ? 1 : TYPE_CLOUD;
    }

    /** Stores the list under the name (the current mode's type) with the songs. */
    public boolean createPlaylist(Object host, List<?> songs, Playlist playlist, String name, boolean showToast) {
        Context context = contextOf(host);
        // An empty name fails silently. A name already used by a list of the current mode's type
        // fails, with a toast if asked. A guest list and a cloud list may therefore share a name.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (PlaylistDao.isListNameExists(name, modeType())) {
            if (showToast) {
                toast(context, context.getString(R.string.cloud_playlist_name_exists));
            }
            return false;
        }
        playlist.setName(name);
        playlist.setType(modeType());
        playlist.setCreateTime(System.currentTimeMillis());
        // A new list of a signed-in user is owned by that user unless the caller already set an
        // owner.
        if (playlist.getListUserId() == 0 && AccountManager.isLoggedIn()) {
            playlist.setListUserId(AccountManager.getUserId());
        }
        // A null uri means the insert failed. In that case no songs are added and nothing is
        // marked changed.
        android.net.Uri uri = PlaylistDao.insertPlaylist(playlist);
        if (uri == null) {
            return false;
        }
        long id = android.content.ContentUris.parseId(uri);
        playlist.setId((int) id);
        // Songs are added after the row exists, because the song rows need its id. A song that
        // fails to be added does not undo the list.
        addToList(id, songs);
        // The list is marked changed even when none of the songs could be added.
        CloudMusicState.setPlaylistChanged();
        if (showToast) {
            toast(context, context.getString(R.string.cloud_playlist_created));
        }
        return true;
    }

    /** Asks for a name (on hosts that can show a dialog), then creates the list with the songs. */
    public void createPlaylist(Object host, List<?> songs, String toast) {
        showCreatePlaylistDialog(host, songs, toast);
    }

    public void showCreatePlaylistDialog(final Object host, final List<?> songs, final String toast) {
        final Context context = contextOf(host);
        // Dialogs need an activity context. Other hosts get no dialog and no list.
        if (!(context instanceof Activity)) {
            return;
        }
        final EditText input = new EditText(context);
        input.setHint(R.string.cloud_playlist_name_hint);
        new AlertDialog.Builder(context)
                .setTitle(R.string.cloud_playlist_new)
                .setView(input)
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        // The name is trimmed. An empty result fails in createPlaylist without a
                        // message.
                        if (createPlaylist(host, songs, name, toast)) {
                            broadcast(context, ACTION_SAVED);
                        }
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }

    /** Removes the list and its songs; the favourites on the server are left to the user's songs. */
    public boolean deletePlaylist(Object host, long playlistId) {
        Context context = contextOf(host);
        // Success means at least one row was deleted.
        boolean ok = PlaylistDao.deletePlaylist(playlistId) > 0;
        if (ok) {
            CloudMusicState.setPlaylistChanged();
            broadcast(context, ACTION_DELETED);
        }
        return ok;
    }

    public void updateFavoriteListName(Object host, Playlist playlist, String name) {
        // Returns quietly on a null list or an empty name. There is no duplicate-name check here;
        // the rename dialog does that.
        if (playlist == null || TextUtils.isEmpty(name)) {
            return;
        }
        // The old name is kept so the in-memory list can be put back to match the table when the
        // update changes no row.
        String oldName = playlist.getName();
        playlist.setName(name);
        if (PlaylistDao.updatePlaylist(playlist) > 0) {
            CloudMusicState.setPlaylistChanged();
        } else {
            playlist.setName(oldName);
        }
    }

    /** Renames a list through a name dialog. */
    public void editLocalPlaylist(Object host, final Playlist playlist) {
        final Context context = contextOf(host);
        if (!(context instanceof Activity) || playlist == null) {
            return;
        }
        final EditText input = new EditText(context);
        input.setText(playlist.getName());
        new AlertDialog.Builder(context)
                .setTitle(R.string.cloud_playlist_rename)
                .setView(input)
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        // An unchanged name closes the dialog without touching the table. A name
                        // already taken among lists of the same type is refused with a toast.
                        if (name.equals(playlist.getName())) {
                            return;
                        }
                        if (PlaylistDao.isListNameExists(name, playlist.getType())) {
                            toast(context, context.getString(R.string.cloud_playlist_name_exists));
                            return;
                        }
                        // updateFavoriteListName renames whatever list it is given.
                        updateFavoriteListName(context, playlist, name);
                        broadcast(context, ACTION_SAVED);
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }

    // ---- songs of a list ----

    /** Adds the songs not yet in the list; how many were added. */
    private int addToList(long playlistId, List<?> songs) {
        int added = 0;
        if (songs == null) {
            return 0;
        }
        for (Object song : songs) {
            long musicId = musicIdOf(song);
            // musicIdOf may insert the song into kugou_songs even when addMusic then adds nothing.
            // Only songs with a stored id and a positive addMusic result are counted.
            if (musicId > 0 && PlaylistDao.addMusic(playlistId, musicId) > 0) {
                added++;
            }
        }
        return added;
    }

    /** Adds the songs to the list (and to the server's favourites for the favourites list). */
    private boolean[] add(Object host, List<?> songs, Playlist playlist, boolean showToast) {
        Context context = contextOf(host);
        // Null or empty input reports failure, with the second flag false.
        if (playlist == null || songs == null || songs.isEmpty()) {
            return new boolean[]{false, false};
        }
        int added = addToList(playlist.getId(), songs);
        if (added > 0) {
            CloudMusicState.setPlaylistChanged();
            // Adding to the favourites list starts a background upload, unless one is already
            // running or the user is a guest.
            if (isFavorite(context, playlist)) {
                startOfflineUpload(false);
            }
        }
        if (showToast) {
            toast(context, context.getString(added > 0 ? R.string.cloud_playlist_added
                    : R.string.cloud_playlist_song_exists));
        }
        // The first element is true when any song was added; the second is true when none was
        // added and is passed as isShowDialog.
        return new boolean[]{added > 0, added == 0};
    }

    public void addMusicsToPlaylist(Object host, List<?> songs, Playlist playlist, boolean fromPlayer,
                                    boolean showToast, Callback callback) {
        boolean[] r = add(host, songs, playlist, showToast);
        if (callback != null) {
            callback.onResult(r[0], r[1]);
        }
    }

    public void addMusicsToPlaylist(Object host, List<?> songs, Playlist playlist, boolean fromPlayer,
                                    boolean showToast, OperationCallback callback) {
        boolean[] r = add(host, songs, playlist, showToast);
        if (callback != null) {
            callback.onOperationFinished(r[0], false);
        }
    }

    public void addMusics(Object host, List<?> songs, Playlist playlist, boolean fromPlayer, boolean showToast,
                          Callback callback) {
        addMusicsToPlaylist(host, songs, playlist, fromPlayer, showToast, callback);
    }

    public void addToPlaylist(Object host, List<?> songs, Playlist playlist, boolean fromPlayer, boolean showToast,
                              Callback callback) {
        addMusicsToPlaylist(host, songs, playlist, fromPlayer, showToast, callback);
    }

    /** Takes the songs out of the list (and out of the server's favourites for the favourites list). */
    public boolean removeMusics(Object host, List<PlaylistMusic> musics, long playlistId, boolean showToast) {
        Context context = contextOf(host);
        if (musics == null || musics.isEmpty()) {
            return false;
        }
        // Collects the stored song ids of the entries for a single delete call.
        long[] ids = new long[musics.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = musics.get(i).getMusicId();
        }
        boolean ok = PlaylistDao.deleteSongs(playlistId, ids) > 0;
        if (ok) {
            CloudMusicState.setPlaylistChanged();
            // The list is read again after the delete to check whether it is favourites. The
            // server is asked to drop the favourites only when the user is signed in, and on a
            // separate thread, so this returns before the server answers.
            if (isFavorite(context, PlaylistDao.getPlaylist(playlistId)) && AccountManager.isLoggedIn()) {
                uncollect(musics);
            }
            if (showToast) {
                toast(context, context.getString(R.string.cloud_playlist_removed));
            }
        }
        return ok;
    }

    public boolean removePlaylistMusics(Object host, List<PlaylistMusic> musics, long playlistId, boolean showToast) {
        return removeMusics(host, musics, playlistId, showToast);
    }

    public boolean deleteMusics(Object host, List<PlaylistMusic> musics, long playlistId, boolean showToast) {
        return removeMusics(host, musics, playlistId, showToast);
    }

    /** Asks before removing the songs; tells the list pages when they went. */
    public void showDeleteConfirm(Object host, final List<PlaylistMusic> musics, final long playlistId,
                                  String message) {
        final Context context = contextOf(host);
        if (!(context instanceof Activity)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.cloud_playlist_delete)
                .setMessage(message)
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the activity as host and asks for a toast. The two broadcasts go
                        // out only when rows were deleted.
                        if (removeMusics(context, musics, playlistId, true)) {
                            broadcast(context, ACTION_AUDIO_LIST);
                            broadcast(context, ACTION_DELETED);
                        }
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }

    public void deleteSongs(Object host, List<PlaylistMusic> musics, long playlistId, String message) {
        showDeleteConfirm(host, musics, playlistId, message);
    }

    /** Lets the user pick a cloud list (or make a new one) for the songs; excludeId is left out. */
    public void showAddToPlaylist(Object host, final List<?> songs, final long excludeId) {
        showAddToPlaylist(host, songs, excludeId, null);
    }

    private void showAddToPlaylist(final Object host, final List<?> songs, long excludeId, final String toast) {
        final Context context = contextOf(host);
        if (!(context instanceof Activity) || songs == null || songs.isEmpty()) {
            return;
        }
        final List<Playlist> lists = new ArrayList<Playlist>();
        // Offers only lists of the current mode's type, leaving out excludeId.
        for (Playlist p : PlaylistDao.getPlaylists()) {
            if (p.getType() == modeType() && p.getId() != excludeId) {
                lists.add(p);
            }
        }
        // Entry 0 is the new-list item, so a tap on item which maps to lists.get(which - 1). With
        // no lists, the dialog shows only that entry.
        String[] names = new String[lists.size() + 1];
        names[0] = context.getString(R.string.cloud_playlist_new);
        for (int i = 0; i < lists.size(); i++) {
            names[i + 1] = lists.get(i).getName();
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.cloud_playlist_choose)
                .setItems(names, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            showCreatePlaylistDialog(host, songs, toast);
                            return;
                        }
                        // With a custom toast, the default added/exists toast is suppressed and
                        // the custom one is shown only when songs were added.
                        boolean[] r = add(context, songs, lists.get(which - 1), TextUtils.isEmpty(toast));
                        if (r[0]) {
                            toast(context, toast);
                            broadcast(context, ACTION_AUDIO_LIST);
                        }
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }

    public void showAddToPlaylistDialog(Object host, List<?> songs, long excludeId) {
        showAddToPlaylist(host, songs, excludeId);
    }

    public void addSongs(Object host, List<?> songs, long excludeId) {
        showAddToPlaylist(host, songs, excludeId);
    }

    /** As addSongs, with the toast shown once the songs are in. */
    public void addSongs(Object host, List<?> songs, long excludeId, String toast) {
        showAddToPlaylist(host, songs, excludeId, toast);
    }

    /** Keeps the songs as a cloud list named title (made when missing). */
    public void addSongsToPlaylist(Object host, List<?> songs, String title, String toast) {
        Context context = contextOf(host);
        // Looks the list up by name within the current mode's type. A new list gets the songs
        // through createPlaylist; an existing one gets only the songs it lacks.
        Playlist playlist = PlaylistDao.getPlaylistByName(title, modeType());
        if (playlist == null) {
            playlist = new Playlist();
            if (!createPlaylist(context, songs, playlist, title, false)) {
                return;
            }
        } else if (addToList(playlist.getId(), songs) > 0) {
            CloudMusicState.setPlaylistChanged();
        }
        // The toast and ACTION_SAVED follow even when no song was new. toast() skips an empty
        // text.
        toast(context, toast);
        broadcast(context, ACTION_SAVED);
    }

    /** Collects an album's songs as a list of its creator. */
    public void addAlbumToFavorite(String createUserName, int listUserId, String title, int albumListId,
                                   Object host, List<?> songs) {
        // Saved with version 0 and the cloud type. The album id serves as the creator's list id
        // when the list is looked up again.
        saveCollected(listUserId, albumListId, createUserName, title, 0, host, songs, true);
    }

    /** Collects another user's list (creator id, list id, version) into the user's cloud lists. */
    public void addToCloud(int listUserId, int createListId, String userName, String name, int version,
                           Object host, List<?> songs) {
        saveCollected(listUserId, createListId, userName, name, version, host, songs, true);
    }

    /** Keeps a copy of another user's list. */
    public void saveToLocal(int listUserId, int createListId, String userName, String name, int version,
                            Object host, List<?> songs) {
        saveCollected(listUserId, createListId, userName, name, version, host, songs, false);
    }

    private void saveCollected(int listUserId, int createListId, String userName, String name, int version,
                               Object host, List<?> songs, boolean cloud) {
        Context context = contextOf(host);
        // Saving is raised for the whole write so pages can hold back edits. The finally block
        // lowers it on every exit, including the early return when the insert fails.
        SyncStateManager state = SyncStateManager.getInstance();
        state.setSaving(true);
        try {
            // A list already collected under this creator and list id is reused and gets the new
            // version. Collecting the same list again therefore adds songs to it instead of making
            // a second list.
            int id = PlaylistDao.getPlaylistId(listUserId, createListId);
            Playlist playlist = id > 0 ? PlaylistDao.getPlaylist(id) : null;
            if (playlist == null) {
                playlist = new Playlist();
                playlist.setName(name);
                // Type 1 keeps a copy outside the cloud lists. The type of a reused list is left
                // as it is stored.
                playlist.setType(cloud ? TYPE_CLOUD : 1);
                playlist.setListUserId(listUserId);
                playlist.setCreateListId(createListId);
                playlist.setUserName(userName);
                playlist.setVersion(version);
                playlist.setCreateTime(System.currentTimeMillis());
                android.net.Uri uri = PlaylistDao.insertPlaylist(playlist);
                if (uri == null) {
                    return;
                }
                id = (int) android.content.ContentUris.parseId(uri);
            } else {
                // An existing list keeps its name and owner; only its version is updated.
                playlist.setVersion(version);
                PlaylistDao.updatePlaylist(playlist);
            }
            int added = addToList(id, songs);
            CloudMusicState.setPlaylistChanged();
            // Reports that the songs already exist whenever nothing was added, including when
            // every song failed to be stored.
            toast(context, context.getString(added > 0 ? R.string.cloud_playlist_added
                    : R.string.cloud_playlist_song_exists));
            broadcast(context, ACTION_SAVED);
        } finally {
            state.setSaving(false);
        }
    }

    // ---- server ----

    public boolean syncAll(Object host) {
        // Both entry points sync the favourites list alone.
        return syncFavorites(host);
    }

    public boolean syncLocalFavorites(Object host) {
        return syncFavorites(host);
    }

    /**
     * Makes the favourites list and the server's favourite songs equal: songs added here go up,
     * songs favoured elsewhere come down. Runs on the caller's (work) thread.
     */
    public boolean syncFavorites(Object host) {
        Context context = contextOf(host);
        // A guest marks the cloud as disabled in CloudMusicState and returns at once, without
        // touching any state flag.
        if (!AccountManager.isLoggedIn()) {
            CloudMusicState.cloudDisabled = true;
            return false;
        }
        CloudMusicState.cloudDisabled = false;
        SyncStateManager state = SyncStateManager.getInstance();
        state.setSyncing(true);
        try {
            // The favourites list is created first when missing, so a first sync can fill an empty
            // list.
            Playlist fav = favoritePlaylist(context);
            if (fav == null) {
                return false;
            }
            // A null result from fetchFavorites (no answer, or a refusal) ends the sync before any
            // change. An empty server list still leads to uploading every local favourite.
            List<Song> server = fetchFavorites();
            if (server == null) {
                return false;
            }
            Set<String> serverIds = new HashSet<String>();
            for (Song s : server) {
                serverIds.add(s.getSongId());
            }
            Set<String> localIds = new HashSet<String>();
            List<PlaylistMusic> local = PlaylistDao.getPlaylistMusics(fav.getId(), null);
            state.setUploading(true);
            // Upload phase: each local entry with a positive song id that is not among the
            // server's ids is favoured on the server, with one blocking call each. Entries without
            // a song id stay local.
            for (PlaylistMusic pm : local) {
                long songId = pm.getMusic() == null ? 0 : pm.getMusic().getSongId();
                if (songId <= 0) {
                    continue;
                }
                String key = String.valueOf(songId);
                localIds.add(key);
                if (!serverIds.contains(key)) {
                    // A thrown error here ends the sync through the catch, leaving the later songs
                    // for the next run.
                    UltimateSongApi.collectToFavorite(key).blockingFirst();
                }
            }
            state.setUploading(false);
            state.setDownloading(true);
            // count starts at the local size and grows with each stored song, so CloudMusicState
            // sees the running total. For example, 10 local songs and 3 new ones give 11, 12 and
            // 13.
            int count = local.size();
            // Download phase: server songs not already local are built from the server's fields,
            // inserted into kugou_songs and added to the list. Ids that are not numbers are
            // skipped.
            for (Song s : server) {
                if (localIds.contains(s.getSongId())) {
                    continue;
                }
                KGMusic music = toMusic(s);
                if (music == null) {
                    continue;
                }
                long musicId = KGMusicCursorParser.insertMusic(music);
                if (musicId > 0 && PlaylistDao.addMusic(fav.getId(), musicId) > 0) {
                    CloudMusicState.setSyncingCount(fav.getId(), ++count);
                }
            }
            CloudMusicState.setPlaylistChanged();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            // Every flag is lowered here whatever the exit, including the early returns after
            // syncing was raised.
            state.setUploading(false);
            state.setDownloading(false);
            state.setSyncing(false);
        }
    }

    /** The server's favourite songs, null when it could not be asked or refused. */
    private static List<Song> fetchFavorites() {
        // blockingFirst waits on the calling thread. A thrown error reaches the caller's catch.
        Response<SongList> r = UltimateSongApi.getAllFavSongList(false).blockingFirst();
        if (r == null || !r.isSuccess()) {
            // blocked becomes true only for an answer that is not a success. No answer at all
            // clears it.
            CloudMusicState.blocked = r != null;
            return null;
        }
        CloudMusicState.blocked = false;
        // A success with no data counts as an empty server list, not as a failure.
        return r.getData() == null || r.getData().getList() == null
                ? new ArrayList<Song>() : r.getData().getList();
    }

    private static KGMusic toMusic(Song s) {
        // Sets only the song id, the names and the length; the hash stays unset.
        long songId;
        try {
            songId = Long.parseLong(s.getSongId());
        } catch (NumberFormatException e) {
            return null;
        }
        KGMusic music = new KGMusic();
        music.setSongId(songId);
        music.setTrackName(s.getSongName());
        music.setArtistName(s.getSingerName());
        music.setAlbumName(s.getAlbumName());
        // The display name is the singer and the title joined by " - ". For example, singer A and
        // song B give "A - B".
        music.setDisplayName(s.getSingerName() + " - " + s.getSongName());
        // the server gives seconds
        music.setDuration(s.getDuration() * 1000L);
        return music;
    }

    private static void uncollect(final List<PlaylistMusic> musics) {
        // Runs off the caller's thread and is not waited for. The entries' songs are read on that
        // thread.
        new Thread("cloud-uncollect") {
            @Override
            public void run() {
                for (PlaylistMusic pm : musics) {
                    long songId = pm.getMusic() == null ? 0 : pm.getMusic().getSongId();
                    // Entries without a song id are skipped, because the server call needs one.
                    if (songId > 0) {
                        try {
                            UltimateSongApi.cancelCollectToFavorite(String.valueOf(songId), "").blockingFirst();
                        } catch (RuntimeException e) {
                            // stays favoured on the server; the next sync brings it back
                        }
                    }
                }
            }
        }.start();
    }

    /** The favourites list (made when missing). */
    private static Playlist favoritePlaylist(Context context) {
        String name = context.getString(R.string.kg_navigation_my_fav);
        // The list is looked up by its name and type 2, whatever the mode. After an insert, the
        // row is read again to obtain its id.
        Playlist fav = PlaylistDao.getPlaylistByName(name, TYPE_CLOUD);
        if (fav == null) {
            Playlist p = new Playlist();
            p.setName(name);
            p.setType(TYPE_CLOUD);
            p.setCreateTime(System.currentTimeMillis());
            if (PlaylistDao.insertPlaylist(p) == null) {
                return null;
            }
            fav = PlaylistDao.getPlaylistByName(name, TYPE_CLOUD);
        }
        return fav;
    }

    /** Syncs the cloud lists in the background (after a login, or when the lists were saved). */
    public void startSync(boolean userChanged) {
        // Hands the work to CloudMusicState with no listener, so the caller gets no result.
        CloudMusicState.syncCloudMusic((CloudMusicState.SyncListener) null);
    }

    /**
     * Uploads what changed while offline (songs added to the favourites list) in the background;
     * force starts it even while another upload runs.
     */
    public void startOfflineUpload(boolean force) {
        // Without force, a running upload makes this call do nothing. Guests never start an
        // upload.
        if ((isUploading && !force) || !AccountManager.isLoggedIn()) {
            return;
        }
        // The counter lets forced uploads overlap: isUploading goes false only when the last
        // running upload ends. For example, two started uploads keep it true until both have
        // finished.
        synchronized (CloudPlaylistManager.class) {
            runningUploads++;
            isUploading = true;
        }
        new Thread("cloud-offline-upload") {
            @Override
            public void run() {
                try {
                    // The finally block lowers the counter even if the sync throws, so isUploading
                    // does not stay raised by a failed run.
                    syncFavorites(AppContextHolder.getInstance().getContext());
                } finally {
                    synchronized (CloudPlaylistManager.class) {
                        if (--runningUploads == 0) {
                            isUploading = false;
                        }
                    }
                }
            }
        }.start();
    }
}
