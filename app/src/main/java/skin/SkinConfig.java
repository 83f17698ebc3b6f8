package skin;

import android.text.TextUtils;

import java.io.File;

import skinstate.SkinState;

/**
 * Facts about the loaded skin.
 */
public class SkinConfig {

    private static final SkinConfig INSTANCE = new SkinConfig();

    public static SkinConfig getInstance() {
        return INSTANCE;
    }

    /** File name of the loaded skin without its extension; "" for the built-in skin. */
    public String getSkinName() {
        String path = SkinState.getInstance().getSkinPath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
