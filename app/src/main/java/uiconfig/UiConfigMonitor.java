package uiconfig;

import android.content.res.Configuration;

import com.zaltatro.common.exit.AppContextHolder;

/**
 * Watches the parts of the configuration the car screens are laid out for (density, screen size,
 * night mode). isRecreateRequired tells whether they changed since it was last asked.
 */
public final class UiConfigMonitor {

    private static final UiConfigMonitor INSTANCE = new UiConfigMonitor();

    private int densityDpi;
    private int screenWidthDp;
    private int screenHeightDp;
    private int uiMode;
    private boolean known;

    private UiConfigMonitor() {
    }

    public static UiConfigMonitor getInstance() {
        return INSTANCE;
    }

    /** True when density, screen size or night mode differ from the last call's; the first call only records. */
    public synchronized boolean isRecreateRequired() {
        Configuration c = AppContextHolder.getInstance().getContext().getResources().getConfiguration();
        int night = c.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean changed = known && (c.densityDpi != densityDpi || c.screenWidthDp != screenWidthDp
                || c.screenHeightDp != screenHeightDp || night != uiMode);
        densityDpi = c.densityDpi;
        screenWidthDp = c.screenWidthDp;
        screenHeightDp = c.screenHeightDp;
        uiMode = night;
        known = true;
        return changed;
    }
}
