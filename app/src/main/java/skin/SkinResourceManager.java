package skin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zaltatro.common.utils.KGLog;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Resources of the current skin. A skin is a resource package (apk) whose entries carry the
 * same type and name as the app's; each lookup takes the skin's entry when the skin has one and
 * the app's otherwise. With no skin loaded every lookup goes to the app's resources.
 */
public class SkinResourceManager {

    private static final String TAG = "SkinResourceManager";

    private static final SkinResourceManager INSTANCE = new SkinResourceManager();

    private Resources skinResources;
    private String skinPackage;

    public static SkinResourceManager getInstance() {
        return INSTANCE;
    }

    private Resources appResources() {
        return SkinContextProvider.getInstance().getContext().getResources();
    }

    /**
     * Loads the skin file at path; an empty path, a missing file or a file that can't be read
     * leaves the built-in skin. Returns whether a skin file is loaded.
     */
    public boolean load(String path) {
        skinResources = null;
        skinPackage = null;
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        try {
            Context context = SkinContextProvider.getInstance().getContext();
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
            if (info == null) {
                return false;
            }
            AssetManager assets = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assets, path);
            Resources app = appResources();
            skinResources = new Resources(assets, app.getDisplayMetrics(), app.getConfiguration());
            skinPackage = info.packageName;
            return true;
        } catch (Exception e) {
            KGLog.e(TAG, "load skin failed: " + e);
            skinResources = null;
            skinPackage = null;
            return false;
        }
    }

    /** Re-creates the skin resources for the app's current configuration (orientation, size). */
    public void updateConfiguration() {
        if (skinResources != null) {
            Resources app = appResources();
            skinResources.updateConfiguration(app.getConfiguration(), app.getDisplayMetrics());
        }
    }

    public boolean isSkinLoaded() {
        return skinResources != null;
    }

    /** The skin's id for the app resource resId, 0 when the skin has none. */
    private int skinId(int resId) {
        if (skinResources == null) {
            return 0;
        }
        try {
            Resources app = appResources();
            return skinResources.getIdentifier(app.getResourceEntryName(resId),
                    app.getResourceTypeName(resId), skinPackage);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public int getColor(int resId) {
        int id = skinId(resId);
        if (id != 0) {
            try {
                return skinResources.getColor(id, null);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return appResources().getColor(resId, null);
    }

    public Drawable getDrawable(int resId) {
        int id = skinId(resId);
        if (id != 0) {
            try {
                return skinResources.getDrawable(id, null);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return appResources().getDrawable(resId, null);
    }

    public float getDimension(int resId) {
        int id = skinId(resId);
        if (id != 0) {
            try {
                return skinResources.getDimension(id);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return appResources().getDimension(resId);
    }

    /**
     * An id that setImageResource and the like can use: the skin's drawables live in another
     * package, so this is the app's id; the skinned drawable itself comes from getDrawable.
     */
    public int getResourceId(int resId) {
        return resId;
    }

    /** A colour resource id (package 0x7f) becomes its skin colour; a colour value stays. */
    public int resolveColor(int colorOrResId) {
        if ((colorOrResId >>> 24) == 0x7f) {
            try {
                return getColor(colorOrResId);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return colorOrResId;
    }
}
