/*
 * Picks a preprocessor for an animation package by the type in the package config file, runs it,
 * and caches the result as JSON under the package's process directory. getRenderMode reads the
 * package config and maps its animationType to a player mode, and that mode keys the preprocessor
 * table built in the private constructor. preprocessAnimationRes writes the cache file.
 * getAnimationConfig later reads the same path back into a class the caller chooses, so it returns
 * null until a preprocess has succeeded for that directory.
 */
package com.zaltatro.fanxing.allinone.base.animationrender.service.preprocessor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.zaltatro.fanxing.allinone.base.animationrender.service.util.AnimationUtil;
import com.zaltatro.fanxing.allinone.base.facore.utils.FileUtils;
import com.zaltatro.fanxing.allinone.base.facore.utils.JsonUtil;

import java.io.File;

/**
 * 预处理动画资源的总处理类
 */
public class AnimationProcessor {

    private static final String TAG = "AnimationProcessor";

    /**
     * Keyed by player mode from getPlayerModeByConfigType; filled once in the constructor and only
     * read afterwards.
     */
    private SparseArray<IAnimationPreprocessor> preprocessorMap = new SparseArray<>();

    private static final String PROCESSED_CONFIG_DIR_NAME = "process";
    private static final String PROCESSED_ANIMATION_CONFIG_NAME = "pre_config.txt";

    /**
     * Holder class: INSTANCE, and with it the preprocessor table, is created on the first call to
     * getInstance, and class initialization makes that happen once.
     */
    private static class Singleton {
        private static AnimationProcessor INSTANCE = new AnimationProcessor();
    }

    public static AnimationProcessor getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * tClass has to match the type the preprocessor returned, because the file holds that object's
     * JSON; for mode 1 that is SVGAConfigModel.
     */
    public <T> T getAnimationConfig(String animationDir, Class<T> tClass) {
        if (TextUtils.isEmpty(animationDir)) {
            return null;
        }
        String preConfigPath = animationDir + File.separator + PROCESSED_CONFIG_DIR_NAME + File.separator + PROCESSED_ANIMATION_CONFIG_NAME;
        File preConfigFile = new File(preConfigPath);
        if (!preConfigFile.exists()) {
            return null;
        }
        String json = FileUtils.reader(preConfigFile.getAbsolutePath());
        return JsonUtil.parse(json, tClass);
    }

    /**
     * 获取动画类型
     *
     * @param dirPath 要解析的资源包路径
     * @return 播放器播放的类型，未知时为-1
     */
    public int getRenderMode(String dirPath) {
        // -1 covers a missing config file, JSON that does not parse, and any type that
        // getPlayerModeByConfigType does not know.
        File configFile = AnimationUtil.getAnimationConfigFile(dirPath);
        if (configFile == null) {
            return -1;
        }
        Log.d(TAG, "getAnimationType configFile:" + configFile);
        AnimationConfigModel configModel = JsonUtil.parse(FileUtils.reader(configFile.getAbsolutePath()), AnimationConfigModel.class);
        if (configModel == null) {
            return -1;
        }
        return getPlayerModeByConfigType(configModel.animationType);
    }

    /**
     * 预处理动画资源
     * 有些预处理操作比较耗时，如解压、解码等操作，需要在非UI线程执行
     *
     * @param dirPath 要解析的资源包路径
     * @return 预处理后缓存的数据
     */
    public Object preprocessAnimationRes(Context context, String dirPath, @Nullable AnimationPreprocessConfig preprocessConfig) {
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }

        int renderMode = getRenderMode(dirPath);

        // Mode -1 has no entry, so an unknown package returns null here.
        IAnimationPreprocessor preprocessor = preprocessorMap.get(renderMode);
        if (preprocessor == null) {
            return null;
        }
        Object processObj = preprocessor.preprocess(context, dirPath, preprocessConfig);
        if (processObj == null) {
            return null;
        }
        File file = new File(dirPath, PROCESSED_CONFIG_DIR_NAME);
        // The mkdirs result is not checked, and an existing directory is fine; the path written
        // below is the one getAnimationConfig reads.
        file.mkdirs();
        String preProcessConfigPath = file.getAbsolutePath() + File.separator + PROCESSED_ANIMATION_CONFIG_NAME;
        // The cache is written only for a non-null result, so a failed preprocess leaves any
        // earlier pre_config.txt in place.
        FileUtils.write(JsonUtil.toJson(processObj), preProcessConfigPath);
        return processObj;
    }

    private AnimationProcessor() {
        // 1: SVGA播放器，2: MP4播放器
        preprocessorMap.put(1, new SVGAAnimationPreprocessor());
        preprocessorMap.put(2, new MP4AnimationPreprocessor());
    }

    /**
     * 解析动画配置文件，输出需要的动画播放器类型
     * 注：播放器的类型不是动画配置文件的类型，而是播放器支持的类型
     *
     * @param animationConfigType 动画配置文件的类型
     * @return 需要的动画播放器的类型
     */
    public int getPlayerModeByConfigType(int animationConfigType) {
        int playerMode;
        // Config types 18 and 22 both give mode 1, and 19 gives mode 2; any other value gives -1,
        // which has no preprocessor.
        switch (animationConfigType) {
            case 18:
            case 22:
                playerMode = 1;
                break;
            case 19:
                playerMode = 2;
                break;
            default:
                playerMode = -1;
                break;
        }

        return playerMode;
    }
}
