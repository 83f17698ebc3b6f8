package skinstate;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.exit.AppContextHolder;

/**
 * The stored skin state: the path of the loaded skin file, "" for the built-in skin. Kept in
 * preferences so a restart loads the same skin.
 */
public class SkinState {

    private static final String PREFS = "skin_state";
    private static final String KEY_SKIN_PATH = "skin_path";

    private static final SkinState INSTANCE = new SkinState();

    public static SkinState getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getSkinPath() {
        return prefs().getString(KEY_SKIN_PATH, "");
    }

    public void setSkinPath(String path) {
        prefs().edit().putString(KEY_SKIN_PATH, path == null ? "" : path).apply();
    }
}
