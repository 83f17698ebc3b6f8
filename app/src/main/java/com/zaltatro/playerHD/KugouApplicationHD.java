package com.zaltatro.playerHD;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.io.File;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * App-wide state of the tablet edition: network mode, the page shown, the songs staged for edit
 * mode and the rows selected in it, cloud list caches and start/exit flags. The program runs under
 * the car application, so everything here is static; the tablet screens read and write it directly.
 * The car application is one of these (KGCommonApplication extends it): the screens that cast the
 * running Application to this class get it.
 */
public class KugouApplicationHD extends Application {

    // ---- start, exit and display ----
    public static int startMode;
    public static boolean launchedNormally = true;
    public static boolean isExiting;
    public static boolean exiting;
    public static boolean exitTipEnabled;
    public static boolean isUpgraded;
    public static int previousVersion;
    public static int lastPid = -1;
    public static int displayMode;
    public static int screenHeight;
    public static int titleHeight;
    public static int playbackBarHeight;
    public static int listItemHeight;
    public static boolean inMorePage;
    public static boolean inSubPage;
    public static int currentActivityIndex;
    public static int state;
    public static int showMode;
    public static boolean buffering;
    public static boolean highQualityTipShown;
    public static boolean pendingRestore;
    public static boolean queueRestored;
    public static String codecKey = "";

    // ---- region and access ----
    public static boolean isRegionForbidden;
    public static boolean isForbiddenIgnored;
    public static boolean restrictionEnabled;
    public static boolean restricted;
    public static boolean unlocked;
    public static boolean accessGranted = true;

    // ---- network ----
    public static String networkType = "";
    public static int channelId;

    // ---- user ----
    public static int userId;
    public static boolean loggedIn;
    public static Object loginUser;
    public static Object userInfo;
    public static boolean cloudLoggedIn;
    public static boolean cloudVersionChecked;

    // ---- saved navigation state ----
    public static int savedState;
    public static Object savedObject;
    public static Object savedData;

    /** Songs staged for the edit-mode list; the three names are one list. */
    public static final List<KGSong> editSongs = new ArrayList<KGSong>();
    public static final List<KGSong> editModeSongs = editSongs;
    public static final List<KGSong> editSongList = editSongs;

    /** Cloud song lists by playlist id; the three names are one cache. */
    public static final HashMap cloudSongLists = new HashMap();
    public static final HashMap cloudSongCache = cloudSongLists;
    public static final HashMap cloudPlaylists = cloudSongLists;

    /** Rows selected in edit mode: list position -> song id. */
    private static final TreeMap<Integer, Long> selection = new TreeMap<Integer, Long>();

    /** Album art of the current song, cleared when the song changes. */
    private static Bitmap albumImage;

    public static Context appContext = AppContextHolder.getInstance().getContext();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = this;
    }

    /** The running application's context (the holder follows it). */
    public static Context getContext() {
        return AppContextHolder.getInstance().getContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    // ---- network mode ----

    /** The user's online/offline switch. */
    public static boolean isOnlineMode() {
        return AppConfig.isOnlineMode();
    }

    public static boolean isNetworkAvailable() {
        Context context = getContext();
        return context != null && NetworkUtil.isNetworkAvailable(context);
    }

    /** Online mode and a connection. */
    public static boolean isOnline() {
        return isOnlineMode() && isNetworkAvailable();
    }

    /** Online mode, only-wifi respected. */
    public static boolean isNetworkEnabled() {
        return AppConfig.isNetworkAllowed();
    }

    public static boolean canUseNetwork() {
        return isNetworkEnabled() && isNetworkAvailable();
    }

    public static boolean isTaiwanEdition() {
        return "TW".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public static String getChannel() {
        return String.valueOf(channelId);
    }

    // ---- current page ----

    public static void setCurrentActivityIndex(int index) {
        currentActivityIndex = index;
    }

    public static void setActivityIndex(int index) {
        setCurrentActivityIndex(index);
    }

    public static void setCurrentPage(int index) {
        setCurrentActivityIndex(index);
    }

    public static void setCurrentScreen(int index) {
        setCurrentActivityIndex(index);
    }

    public static void setCurrentModule(int index) {
        setCurrentActivityIndex(index);
    }

    public static void setCurrentTabId(int index) {
        setCurrentActivityIndex(index);
    }

    public static void setState(int newState) {
        state = newState;
    }

    public static void setShowMode(int mode) {
        showMode = mode;
    }

    // ---- edit-mode selection ----

    public static void addSelected(int position, Long id) {
        synchronized (selection) {
            selection.put(position, id);
        }
    }

    public static void removeSelected(int position, Long id) {
        synchronized (selection) {
            selection.remove(position);
        }
    }

    public static void addSelection(int position, long id) {
        addSelected(position, id);
    }

    public static void removeSelection(int position, long id) {
        removeSelected(position, id);
    }

    /** Whether the row at this position is selected. */
    public static boolean isSelected(int position) {
        synchronized (selection) {
            return selection.containsKey(position);
        }
    }

    public static int getSelectedCount() {
        synchronized (selection) {
            return selection.size();
        }
    }

    public static int getSelectionCount() {
        return getSelectedCount();
    }

    /** Ids of the selected rows, in list order. */
    public static long[] getSelectedIds() {
        synchronized (selection) {
            long[] ids = new long[selection.size()];
            int i = 0;
            for (Long id : selection.values()) {
                ids[i++] = id == null ? 0 : id;
            }
            return ids;
        }
    }

    /** The staged songs at the selected positions, in list order. */
    public static KGSong[] getSelectedSongs() {
        List<KGSong> songs = new ArrayList<KGSong>();
        synchronized (selection) {
            for (Integer position : selection.keySet()) {
                if (position >= 0 && position < editSongs.size()) {
                    songs.add(editSongs.get(position));
                }
            }
        }
        return songs.toArray(new KGSong[songs.size()]);
    }

    public static void clearSelected() {
        synchronized (selection) {
            selection.clear();
        }
    }

    public static void clearSelection() {
        clearSelected();
    }

    // ---- album art of the current song ----

    /**
     * Shows the album art embedded in the playing song's file; false when there is none. The
     * picture is read once per song and kept until the song changes.
     */
    public static boolean loadAlbumImage(ImageView view) {
        if (view == null) {
            return false;
        }
        Bitmap bitmap = albumImage;
        if (bitmap == null) {
            KGSong song = PlaybackServiceUtil.getCurKGSong();
            String path = song == null ? null : song.getFilePath();
            if (path != null && new File(path).exists()) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    byte[] picture = retriever.getEmbeddedPicture();
                    if (picture != null) {
                        bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                    }
                } catch (RuntimeException e) {
                    bitmap = null;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
            albumImage = bitmap;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        view.setImageBitmap(bitmap);
        return true;
    }

    public static void resetAlbumCache() {
        albumImage = null;
    }

    /** The playing song changed: its album art must be fetched again. */
    public static void onMetaChanged() {
        resetAlbumCache();
    }

    public static void onMainActivityDestroyed() {
        clearSelected();
        editSongs.clear();
        resetAlbumCache();
    }

    public static void onExit() {
        isExiting = true;
        exiting = true;
        cloudSongLists.clear();
        cloudVersionChecked = false;
        cloudLoggedIn = false;
    }

    /** Shows the playing singer's full-screen picture (from the bound tablet service); false when there is none. */
    public static boolean loadFullScreenAvatar(android.widget.ImageView view) {
        com.zaltatro.playerHD.service.IPlaybackService service = com.zaltatro.playerHD.service.PlaybackRemote.getService();
        String path = null;
        try {
            path = service == null ? null : service.getFullScreenAvatar();
        } catch (android.os.RemoteException e) {
            return false;
        }
        if (path == null || !new java.io.File(path).exists()) {
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return false;
        }
        view.setImageBitmap(bitmap);
        return true;
    }
}
