/*
 * Turns an SVGA animation package directory into an SVGAConfigModel whose items point at local
 * .svga files and at the decoded data produced by SVGAPreprocessor. preprocess parses the package
 * config. injectLocalConfigForSVGAConfigModel then fills in file paths and per-quality limits,
 * recursing into the subdirectory of each alternate plan. unzipAndDecodeSVGAModel then decodes the
 * items, recursing into plans again. Each decode runs on a ThreadUtil worker while the calling
 * thread waits on a latch, so the caller stays blocked until every file is done. The model is
 * returned only if every decode succeeded; otherwise the result is null.
 */
package com.zaltatro.fanxing.allinone.base.animationrender.service.preprocessor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.extra.PreprocessConfig;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.extra.PreprocessResult;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.extra.SVGAPreprocessor;
import com.zaltatro.fanxing.allinone.base.animationrender.service.fasvga.bean.SVGABaseItem;
import com.zaltatro.fanxing.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.fanxing.allinone.base.animationrender.service.fasvga.bean.SVGAGiftItem;
import com.zaltatro.fanxing.allinone.base.animationrender.service.fasvga.bean.SVGAPlatformConfig;
import com.zaltatro.fanxing.allinone.base.animationrender.service.util.AnimationUtil;
import com.zaltatro.fanxing.allinone.base.animationrender.service.util.ThreadUtil;
import com.zaltatro.fanxing.allinone.base.facore.utils.FileUtils;
import com.zaltatro.fanxing.allinone.base.facore.utils.JsonUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SVGAAnimationPreprocessor implements IAnimationPreprocessor {

    private static final String TAG = "SVGAPreprocessor";

    private static final String PLATFORM_ANDROID = "android";

    /**
     * 第一个背景
     */
    private static final String SVGA_FIRST_BG_FILE_NAME = "data.svga";
    /**
     * 跑动的一个礼物
     */
    private static final String SVGA_GIFT_OBJ_FILE_NAME = "carrom.svga";

    /**
     * Mutable result box: the worker sets success, and the waiting thread reads it after the latch
     * opens, which CountDownLatch orders.
     */
    private static class UnzipResult {
        boolean success;
    }

    @Override
    public Object preprocess(Context context, String dirPath, @Nullable AnimationPreprocessConfig preprocessConfig) {
        // A null model means there was no config file or the JSON did not parse, so decoding is
        // not attempted.
        SVGAConfigModel svgaConfigModel = buildSVGAConfigModel(dirPath, preprocessConfig);
        if (svgaConfigModel == null) {
            return null;
        }
        boolean success = unzipAndDecodeSVGAModel(svgaConfigModel, preprocessConfig);
        if (!success) {
            return null;
        }
        return svgaConfigModel;
    }

    private SVGAConfigModel buildSVGAConfigModel(String dirPath, @Nullable AnimationPreprocessConfig preprocessConfig) {
        File configFile = AnimationUtil.getAnimationConfigFile(dirPath);
        if (configFile == null) {
            return null;
        }
        SVGAConfigModel svgaConfigModel = JsonUtil.parse(FileUtils.reader(configFile.getAbsolutePath()), SVGAConfigModel.class);
        if (svgaConfigModel == null) {
            return null;
        }
        injectLocalConfigForSVGAConfigModel(dirPath, svgaConfigModel, preprocessConfig);
        return svgaConfigModel;
    }

    /**
     * These three getters supply defaults when no preprocess config is given: quality level 0,
     * sample size 1 and drop interval 0.
     */
    private int getLowQualityLevel(@Nullable AnimationPreprocessConfig preprocessConfig) {
        return preprocessConfig == null ? 0 : preprocessConfig.lowQualityLevel;
    }

    private int getDefaultInSampleSize(@Nullable AnimationPreprocessConfig preprocessConfig) {
        return preprocessConfig == null ? 1 : preprocessConfig.defaultInSampleSize;
    }

    private int getDefaultDropFrameInterval(@Nullable AnimationPreprocessConfig preprocessConfig) {
        return preprocessConfig == null ? 0 : preprocessConfig.defaultDropFrameInterval;
    }

    /**
     * The drop interval comes from the item's android entry for the current quality level; with no
     * entry, or with a result of -1, the default is used.
     */
    private int getDropFrameInterval(SVGABaseItem baseItem, @Nullable AnimationPreprocessConfig preprocessConfig) {
        String dropFrame = getAndroidConfig(baseItem.dropFrame);
        if (TextUtils.isEmpty(dropFrame)) {
            return getDefaultDropFrameInterval(preprocessConfig);
        }
        int dropFrameInterval = getPracticalConfig(getLowQualityLevel(preprocessConfig), dropFrame);
        Log.d("SVGADownloadProcessor", "getDropFrameInterval --> dropFrame str：" + dropFrame + "  practicalConfig:" + dropFrameInterval);
        return dropFrameInterval == -1 ? getDefaultDropFrameInterval(preprocessConfig) : dropFrameInterval;
    }

    private String getAndroidConfig(List<SVGAPlatformConfig> platformConfigList) {
        if (platformConfigList == null) {
            return null;
        }

        String dropFrame = null;
        // There is no break, so if several entries name android (case ignored) the last one wins;
        // entries with another or a null platform are skipped.
        for (SVGAPlatformConfig platformConfig : platformConfigList) {
            if (PLATFORM_ANDROID.equalsIgnoreCase(platformConfig.platform)) {
                dropFrame = platformConfig.config;
            }
        }
        return dropFrame;
    }

    /**
     * The config is a comma list of level:value pairs. The first piece that contains the level
     * followed by ':' has that prefix removed and is parsed. E.g. "0:2,1:4" gives 4 at level 1 and
     * -1 at level 2, and "1:x" gives -1 at level 1.
     */
    private int getPracticalConfig(int userLowQualityLevel, String platformConfig) {
        if (TextUtils.isEmpty(platformConfig)) {
            return -1;
        }
        String[] splitResults = platformConfig.split(",");
        if (splitResults.length <= 0) {
            return -1;
        }
        for (String splitResult : splitResults) {
            if (TextUtils.isEmpty(splitResult)) {
                continue;
            }
            if (splitResult.contains(userLowQualityLevel + ":")) {
                String dropStr = splitResult.replace(userLowQualityLevel + ":", "");
                try {
                    return Integer.valueOf(dropStr);
                } catch (Exception ignored) {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Uses the same level:value format as drop frames; a missing or unmatched config gives 0.
     */
    private int getLimitShowCount(int userLowQualityLevel, List<SVGAPlatformConfig> platformConfigList) {
        String limitShowCountStr = getAndroidConfig(platformConfigList);
        if (TextUtils.isEmpty(limitShowCountStr)) {
            return 0;
        }
        int practicalConfig = getPracticalConfig(userLowQualityLevel, limitShowCountStr);
        Log.d(TAG, "getLimitShowCount --> dropFrame str：" + limitShowCountStr + "  practicalConfig:" + practicalConfig);
        return practicalConfig == -1 ? 0 : practicalConfig;
    }

    /**
     * Null unless the path exists and is a regular file, so a directory with that name is ignored.
     */
    private String getSvgaFilePath(String rootPath, String fileName) {
        String svgaFilePath = null;
        File file = new File(rootPath + File.separator + fileName);
        if (file.exists() && file.isFile()) {
            svgaFilePath = file.getAbsolutePath();
        }
        return svgaFilePath;
    }

    private void injectLocalConfigForSVGAConfigModel(String dirPath, SVGAConfigModel svgaConfigModel, @Nullable AnimationPreprocessConfig preprocessConfig) {
        String savePath = dirPath;
        // Each model, nested plans included, records its own directory.
        svgaConfigModel.dirPath = savePath;
        // 默认使用2版本
        svgaConfigModel.version = 2;
        Log.d(TAG, "injectLocalConfigForSVGAConfigModel --> dirPath:" + svgaConfigModel.dirPath);

        // 获取第一张背景
        String dataSvgaFile = getSvgaFilePath(dirPath, SVGA_FIRST_BG_FILE_NAME);
        Log.d(TAG, "injectLocalConfigForSVGAConfigModel --> dataSvgaFile:" + dataSvgaFile);
        // An item for data.svga is created only when the config lacks one and the file exists; an
        // existing item whose file is absent gets a null path.
        if (svgaConfigModel.data == null && dataSvgaFile != null) {
            svgaConfigModel.data = new SVGABaseItem();
        }
        if (svgaConfigModel.data != null) {
            svgaConfigModel.data.svgaFilePath = dataSvgaFile;
        }
        // 重新绑定carrom对应的svga文件路径
        if (svgaConfigModel.carrom != null) {
            // The single carrom always uses the fixed file name, while items in carroms use their
            // key plus .svga; carroms items with no key get no path.
            svgaConfigModel.carrom.svgaFilePath = getSvgaFilePath(dirPath, SVGA_GIFT_OBJ_FILE_NAME);
            Log.d(TAG, "injectLocalConfigForSVGAConfigModel --> carrom svgaFilePath:" + svgaConfigModel.carrom.svgaFilePath);
            svgaConfigModel.carrom.limitShowCountConfig = getLimitShowCount(getLowQualityLevel(preprocessConfig), svgaConfigModel.carrom.limitShowCount);
        }

        if (svgaConfigModel.carroms != null && !svgaConfigModel.carroms.isEmpty()) {
            for (SVGAGiftItem svgaGiftItem : svgaConfigModel.carroms) {
                if (svgaGiftItem == null || TextUtils.isEmpty(svgaGiftItem.key)) {
                    continue;
                }
                svgaGiftItem.svgaFilePath = getSvgaFilePath(dirPath, svgaGiftItem.key + ".svga");
                Log.d(TAG, "injectLocalConfigForSVGAConfigModel --> " + svgaGiftItem.key + " svgaFilePath:" + svgaGiftItem.svgaFilePath);
                svgaGiftItem.limitShowCountConfig = getLimitShowCount(getLowQualityLevel(preprocessConfig), svgaGiftItem.limitShowCount);
            }
        }

        if (svgaConfigModel.anotherPlans != null && !svgaConfigModel.anotherPlans.isEmpty()) {
            for (SVGAConfigModel anotherPlansModel : svgaConfigModel.anotherPlans) {
                if (anotherPlansModel == null || TextUtils.isEmpty(anotherPlansModel.key)) {
                    continue;
                }
                // An alternate plan lives in a subdirectory named by its key; plans without a key
                // are not injected.
                injectLocalConfigForSVGAConfigModel(dirPath + File.separator + anotherPlansModel.key, anotherPlansModel, preprocessConfig);
            }
        }
    }

    private boolean unzipAndDecodeSVGAModel(SVGAConfigModel svgaConfigModel, @Nullable AnimationPreprocessConfig preprocessConfig) {
        boolean success = true;
        if (svgaConfigModel.data != null) {
            Log.d("SVGADownloadProcessor", "unzipAndDecodeSVGAModel --> svgaConfigModel.data");
            // &= always evaluates its right side, so each item is still decoded after an earlier
            // failure, and any single failure makes the whole model fail.
            success &= unzipAndDecodeSVGAFile(svgaConfigModel.data, preprocessConfig);
        }

        if (svgaConfigModel.carroms != null && !svgaConfigModel.carroms.isEmpty()) {
            for (SVGAGiftItem carrom : svgaConfigModel.carroms) {
                if (carrom == null) {
                    continue;
                }
                success &= unzipAndDecodeSVGAFile(carrom, preprocessConfig);
            }
        } else if (svgaConfigModel.carrom != null) {
            Log.d("SVGADownloadProcessor", "unzipAndDecodeSVGAModel --> svgaConfigModel.carrom");
            success &= unzipAndDecodeSVGAFile(svgaConfigModel.carrom, preprocessConfig);
        }

        if (svgaConfigModel.anotherPlans != null && !svgaConfigModel.anotherPlans.isEmpty()) {
            for (SVGAConfigModel anotherPlan : svgaConfigModel.anotherPlans) {
                if (anotherPlan == null) {
                    continue;
                }
                // Plans that injection skipped for lack of a key are still decoded here, using
                // whatever paths their JSON held.
                success &= unzipAndDecodeSVGAModel(anotherPlan, preprocessConfig);
            }
        }

        return success;
    }

    private boolean unzipAndDecodeSVGAFile(SVGABaseItem svgaBaseItem, @Nullable AnimationPreprocessConfig preprocessConfig) {
        // One latch per file: this thread waits until the worker counts down in its finally block,
        // whether decoding succeeded or threw.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        UnzipResult unzipResult = new UnzipResult();
        // 在工作线程中解压、解码，当前线程等待其完成
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PreprocessConfig svgaPreprocessConfig = new PreprocessConfig();
                    // Only inSampleSize comes from the caller's config; the drop interval is
                    // worked out after a successful decode.
                    svgaPreprocessConfig.inSampleSize = getDefaultInSampleSize(preprocessConfig);
                    // A null result, or a failed result with or without an error, ends in the
                    // catch and reports false.
                    PreprocessResult preprocessResult = SVGAPreprocessor.getInstance().preprocess(svgaBaseItem.svgaFilePath, svgaPreprocessConfig);
                    if (!preprocessResult.result) {
                        throw preprocessResult.error != null ? preprocessResult.error : new IllegalStateException("svga preprocess failed");
                    }
                    // Item fields are set only on success, so a failed item keeps whatever values
                    // it already had.
                    svgaBaseItem.dropFrameInterval = getDropFrameInterval(svgaBaseItem, preprocessConfig);
                    svgaBaseItem.svgaExtraDatasFilePath = preprocessResult.svgaExtraDatasFilePath;
                    svgaBaseItem.svgaMovieEntityFilePath = preprocessResult.svgaMovieEntityFilePath;
                    Log.d("SVGADownloadProcessor", "svgaBaseItem.svgaMovieEntityFilePath:" + svgaBaseItem.svgaMovieEntityFilePath);
                    Log.d("SVGADownloadProcessor", "svgaBaseItem.svgaExtraDatasFilePath:" + svgaBaseItem.svgaExtraDatasFilePath);
                    unzipResult.success = true;
                } catch (Throwable e) {
                    unzipResult.success = false;
                    Log.d("SVGADownloadProcessor", "unzipAndDecodeSVGAFile error:" + e.getMessage());
                } finally {
                    countDownLatch.countDown();
                }
            }
        });
        try {
            // If this thread is interrupted, the wait ends early and the current flag is returned.
            // That flag is false unless the worker has already finished, and the worker may still
            // be running.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return unzipResult.success;
    }
}
