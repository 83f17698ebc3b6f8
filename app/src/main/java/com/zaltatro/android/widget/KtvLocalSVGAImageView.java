/*
 * Plays an SVGA animation whose preprocessed files live under the app files directory, extracting
 * them from a bundled asset when they are absent. loadFile looks for a move-entity file, an
 * image-data file and at least one .p or .png image; if all exist it marks the load done and can
 * play at once, otherwise process copies path.svga from assets on KGThreadPool, preprocesses it
 * and then plays. playAnimation parses the two files with SVGAParser and starts playback, and a
 * parse error or a frameless result deletes the files and reloads once. The caller hears playback
 * events, load success and load errors through KtvLocalSVGACallBack.
 */
package com.zaltatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.KtvNewSVGAImageView;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGACallback;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGADynamicEntity;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGAParser;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGAVideoConfig;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGAVideoEntity;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.extra.PreprocessConfig;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.extra.PreprocessResult;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.extra.SVGAPreprocessor;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <pre>
 *@des 从本地缓存加载SVGA
 * </pre>
 */
@Keep
public class KtvLocalSVGAImageView extends KtvNewSVGAImageView {

    /**
     * Caller's callback; every forward checks it for null, so it may stay unset.
     */
    private KtvLocalSVGACallBack callback;
    /**
     * Failures seen by errorRetry; set to 0 only in init, so at most one reload happens over the
     * life of this view.
     */
    private int count;
    /**
     * Whether the files are ready; written by loadFile and by the pool task in process, and read
     * by playAnimation, which plays nothing while it is false.
     */
    private AtomicBoolean loadFileSuccess = new AtomicBoolean(false);
    /**
     * Last path given to loadFile; errorRetry reloads it and reportResourceError deletes the
     * directory built from it.
     */
    private String fileName;
    /**
     * Registered with the base view in init; error and finish stop playback and release the entity
     * before the caller hears of them, and the other events are passed straight on.
     */
    private SVGACallback innerCallback = new SVGACallback() {
        @Override
        public void onError(Throwable throwable) {
            stopSVGAAnimation();
            if (callback != null) {
                callback.onError(throwable);
            }
        }

        @Override
        public void onFinished() {
            stopSVGAAnimation();
            if (callback != null) {
                callback.onFinished();
            }
        }

        @Override
        public void onPause() {
            if (callback != null) {
                callback.onPause();
            }
        }

        @Override
        public void onRepeat() {
            if (callback != null) {
                callback.onRepeat();
            }
        }

        @Override
        public void onStep(int frame, double percentage) {
            if (callback != null) {
                callback.onStep(frame, percentage);
            }
        }
    };
    private SVGAVideoEntity renderVideoEntity;
    /**
     * Optional dynamic content, applied together with the video item when parsing completes.
     */
    private SVGADynamicEntity mSVGADynamicEntity;
    private static final String SUFFIX_P = ".p";
    private static final String SUFFIX_PNG = ".png";

    public KtvLocalSVGAImageView(Context context) {
        this(context, null);
    }

    public KtvLocalSVGAImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KtvLocalSVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        count = 0;
        setCallback(innerCallback);
    }

    /**
     * 加载本地文件
     */
    public void loadFile(String path, boolean playAfterLoadSuccess, int num) {
        if (KGLog.isDebug()) {
            KGLog.d("kxt loadFile num:" + num);
        }

        // The path is appended to the files directory without a separator, and the files sit in a
        // same-named child; for files directory F and path x, dir is Fx and the entity file is
        // Fx/x/moveEntity.txt.
        String dir = getContext().getFilesDir().getPath() + path;
        this.fileName = path;
        // Cleared first so a play request cannot run on the previous file's state while this one
        // is checked or extracted.
        loadFileSuccess.set(false);
        String moveEntityPath = dir + "/" + path + "/moveEntity.txt";
        String imageDatasPath = dir + "/" + path + "/imageDatas.txt";

        //fileName 要和 moveEntity 文件对应
        if (checkSvgaFileExist(dir, path)) {
            loadFileSuccess.set(true);
            if (playAfterLoadSuccess) {
                playAnimation(moveEntityPath, imageDatasPath, num);
            }
        } else {
            // Extraction runs on a pool thread, so this returns at once and isLoadFileSuccess
            // stays false until the task finishes.
            process(path, dir, playAfterLoadSuccess, num);
        }
    }

    /**
     * True only when both text files exist and the directory holds at least one file ending in .p
     * or .png; a null or empty listing counts as absent.
     */
    private static boolean checkSvgaFileExist(String dir, String path) {
        String svgaDir = dir + "/" + path;
        String moveEntityPath = svgaDir + "/moveEntity.txt";
        String imageDatasPath = svgaDir + "/imageDatas.txt";
        if (!FileUtils.exists(moveEntityPath)) {
            return false;
        }
        if (!FileUtils.exists(imageDatasPath)) {
            return false;
        }
        File svgaDirFile = new File(svgaDir);
        File[] imageFiles = svgaDirFile.listFiles();
        if (!isEmpty(imageFiles)) {
            for (File imageFile : imageFiles) {

                if (imageFile.getName().endsWith(SUFFIX_P) || imageFile.getName().endsWith(SUFFIX_PNG)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // needCancel comes from the base view; when it is set, leaving the window also clears the
        // image and releases the parsed entity.
        if (needCancel) {
            this.stopSVGAAnimation();
        }
    }

    private void errorRetry(Throwable throwable, int num) {
        // The files are deleted before the reload below, so that reload finds nothing and goes
        // through process to extract them again.
        reportResourceError(throwable);
        count++;
        // A count of 1 after the first failure allows one reload; any later failure is only
        // reported.
        if (count <= 1) {
            loadFile(fileName, true, num);
        }
    }

    private void reportResourceError(Throwable throwable) {
        // 失败回调
        if (callback != null) {
            // Receives null when the asset copy fails or a frameless animation is parsed.
            callback.onLoadSourceError(throwable);
        }
        //清理掉
        FileUtils.delete(getContext().getFilesDir().getPath() + fileName);
    }

    public boolean isLoadFileSuccess() {
        return loadFileSuccess.get();
    }

    public void playAnimation(String moveEntityPath, final String imageDatasPath, final int loopCount) {
        if (!loadFileSuccess.get()) {
            return;
        }
        SVGAVideoConfig config = new SVGAVideoConfig();
        config.dropFrameInterval = 0;
        config.inSampleSize = 0;
        config.isAutoRecycle = false;

        setLoops(loopCount);
        new SVGAParser(getContext()).parse(moveEntityPath, imageDatasPath, config, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // A parsed animation with no frames takes the same retry path as a parse error.
                if (videoItem != null && videoItem.getFrames() <= 0) {
                    errorRetry(null, loopCount);
                    return;
                }
                renderVideoEntity = videoItem;
                if (KGLog.isDebug()) {
                    KGLog.d("kxt svga onComplete");
                }
                if (mSVGADynamicEntity != null) {
                    setVideoItem(videoItem, mSVGADynamicEntity);
                } else {
                    setVideoItem(videoItem);
                }
                if (callback != null) {
                    callback.onLoadSuccess();
                }
                startAnimation();
            }

            @Override
            public void onError(Throwable throwable) {
                errorRetry(throwable, loopCount);
            }
        });
    }

    public void setOutputCallback(KtvLocalSVGACallBack outputCallback) {
        callback = outputCallback;
    }

    @Keep
    public interface KtvLocalSVGACallBack extends SVGACallback {
        void onLoadSuccess();

        void onLoadSourceError(Throwable throwable);
    }

    public void setSVGADynamicEntity(SVGADynamicEntity dynamicEntity) {
        this.mSVGADynamicEntity = dynamicEntity;
    }

    /**
     * Copies the asset fileName into dirPath in 1 KB chunks, creating the directory first if
     * needed. An existing file is kept as it is and counts as success; false comes back only when
     * the file cannot be created or an IOException occurs.
     */
    private static boolean copyAssetAndWrite(String fileName, String dirPath) {
        try {
            File dir = new File(dirPath);
            if (!FileUtils.exists(dirPath)) {
                FileUtils.createDirectory(dirPath, 0);
            }
            File file = new File(dir, fileName);
            if (!file.exists()) {
                if (file.createNewFile()) {
                    try (InputStream ins = KGCommonApplication.getContext().getAssets().open(fileName);
                         FileOutputStream fos = new FileOutputStream(file)) {
                        byte[] buffer = new byte[1024];
                        int n;
                        while ((n = ins.read(buffer)) != -1) {
                            fos.write(buffer, 0, n);
                        }
                        fos.flush();
                    }
                    return true;
                }
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public static boolean isEmpty(Object[] arr) {
        return arr == null || arr.length == 0;
    }

    private void process(final String path, final String dir, final boolean playAfterLoadSuccess, final int num) {
        // Runs under a lock on the class, so extractions by all instances happen one at a time;
        // playAnimation and the error callback are then invoked on this pool thread.
        KGThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (KtvLocalSVGAImageView.class) {
                        // Checked again under the lock because another instance may have finished
                        // extracting while this one waited. In that case this call sets the flag
                        // and plays from the existing files.
                        if (checkSvgaFileExist(dir, path)) {
                            loadFileSuccess.set(true);
                            if (playAfterLoadSuccess) {
                                playAnimation(dir + "/" + path + "/moveEntity.txt", dir + "/" + path + "/imageDatas.txt", num);
                            }
                            return;
                        }
                        //文件被手动清理掉时
                        FileUtils.clearDirectory(dir);
                        if (copyAssetAndWrite(path + ".svga", dir)) {
                            PreprocessConfig config = new PreprocessConfig();
                            // Preprocessing samples at 2, and playback then uses the file paths
                            // the preprocessor returns rather than the ones built in loadFile.
                            config.inSampleSize = 2;
                            PreprocessResult result = SVGAPreprocessor.getInstance().preprocess(dir + "/" + path + ".svga", config);
                            // A result without an error counts as success even when its result
                            // flag is false.
                            if (result.result || result.error == null) {
                                loadFileSuccess.set(true);
                                if (playAfterLoadSuccess) {
                                    playAnimation(result.svgaMovieEntityFilePath, result.svgaExtraDatasFilePath, num);
                                }
                            } else {
                                reportResourceError(result.error);
                            }
                        } else {
                            loadFileSuccess.set(false);
                            reportResourceError(null);
                        }
                    }
                } catch (Exception e) {
                    // An exception during copying or preprocessing marks the load failed and
                    // deletes the files.
                    loadFileSuccess.set(false);
                    reportResourceError(e);
                }
            }
        });
    }

    /**
     * Stops playback, clears the shown image and releases the parsed entity; the inner callback
     * calls this on error and on finish.
     */
    public void stopSVGAAnimation() {
        stopAnimation();
        setImageDrawable(null);
        if (renderVideoEntity != null) {
            renderVideoEntity.release();
        }
    }
}
