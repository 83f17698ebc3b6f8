package trace;

import app.evmedor.PlaySourceTracker;

/**
 * The page path a play started from, as kept by PlaySourceTracker.
 */
public class TraceContext {
    /** Paths of the car's own local music start with this. */
    public static final String PREFIX_CAR = PlaySourceTracker.PLAY_FROM_MUSIC_PATH;
    /** Part of the path of songs the car downloaded itself. */
    public static final String TAG_DOWNLOAD_CAR = PlaySourceTracker.PLAY_FROM_DOWNLOAD_PATH;

    public static String getSourceName() {
        String path = PlaySourceTracker.getPlayFromPath();
        return path == null ? "" : path;
    }

    public static String getPageName() {
        return getSourceName();
    }

    public static void setPageName(String pageName) {
        PlaySourceTracker.setPlayFromPath(pageName);
    }
}
