package com.zaltatro.common.dex;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.KGLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

/**
 * Loads the app's code modules. A module shipped as a file in the assets ("name.jar") is copied
 * to the app's private code folder and opened with a class loader; a module built into the app
 * (the main code and every module of this build) needs no loading and counts as loaded.
 */
public class DexLoader {

    private static final String TAG = "DexLoader";
    private static DexLoader instance;

    private final Context context;
    /** Class loaders of the modules opened from files, by name (kept for the app's life). */
    private final Map<String, ClassLoader> loaded = new HashMap<>();

    private DexLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DexLoader getInstance(Context context) {
        if (instance == null) {
            instance = new DexLoader(context);
        }
        return instance;
    }

    public static DexLoader create(Context context) {
        return getInstance(context);
    }

    /** Free space of the internal storage, in KB. */
    public static long getAvailableInternalSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes() / 1024;
    }

    /** Loads the main code; background is true outside the foreground process. */
    public DexLoadResult load(boolean background) {
        KGLog.d(TAG, "load main code, background " + background);
        return loadFile("main");
    }

    /** Loads the module file jarName (with or without ".jar"); true when its code is ready. */
    public boolean load(String jarName) {
        return loadFile(jarName).loaded;
    }

    public boolean loadModule(String moduleName) {
        return load(moduleName);
    }

    private synchronized DexLoadResult loadFile(String name) {
        DexLoadResult result = new DexLoadResult();
        String base = baseName(name);
        String asset = base + ".jar";
        if (loaded.containsKey(base) || !hasAsset(asset)) {
            // already opened, or built into the app
            result.loaded = true;
            return result;
        }
        try {
            File dir = context.getDir("dex", Context.MODE_PRIVATE);
            File target = new File(dir, asset);
            InputStream in = context.getAssets().open(asset);
            try {
                if (!FileUtils.copyStreamToFile(in, target.getAbsolutePath())) {
                    throw new IOException("cannot copy " + asset);
                }
            } finally {
                in.close();
            }
            ClassLoader cl = new DexClassLoader(target.getAbsolutePath(), context.getDir("odex", Context.MODE_PRIVATE)
                    .getAbsolutePath(), null, context.getClassLoader());
            loaded.put(base, cl);
            result.path = target.getAbsolutePath();
            result.loaded = true;
        } catch (IOException | RuntimeException e) {
            KGLog.e(TAG, "load " + asset + ": " + e);
            result.error = e;
            result.failed = true;
        }
        return result;
    }

    private boolean hasAsset(String asset) {
        try {
            String[] names = context.getAssets().list("");
            if (names != null) {
                for (String n : names) {
                    if (n.equals(asset)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            KGLog.e(TAG, "assets: " + e);
        }
        return false;
    }

    private static String baseName(String name) {
        return name.endsWith(".jar") ? name.substring(0, name.length() - 4) : name;
    }
}
