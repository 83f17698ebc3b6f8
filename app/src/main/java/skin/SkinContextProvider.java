/*
 * Holds one shared context for skin lookups. Until setContext is called, getContext falls back to
 * AppContextHolder's context.
 */
package skin;

import android.content.Context;

import com.zaltatro.common.exit.AppContextHolder;

/**
 * The context whose resources the skin overrides: the application context given to
 * SkinManager.init.
 */
public class SkinContextProvider {

    private static final SkinContextProvider INSTANCE = new SkinContextProvider();

    private Context context;

    public static SkinContextProvider getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        // The application context is stored when there is one, so the reference does not hold on
        // to an activity that was passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context != null ? context : AppContextHolder.getInstance().getContext();
    }
}
