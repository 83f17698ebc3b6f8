/*
 * Keeps the scene themes in a singleton and loads scene data from SceneApi. loadSceneConfig stores
 * the theme list and returns it as RelaxSpaceSceneInfo entries with play, VIP and trial flags. The
 * theme lookups, volume getters and setters, and isNightMode all search that stored list, so they
 * return null, 0, false or nothing until a config load succeeds. loadHomeData chains the entrance
 * request into a file-info request. loadSoundData resolves a local file for each sound,
 * downloading missing ones into a sounds folder under the app's files directory, and fills in
 * their paths. Results from the three loaders are delivered on the Android main thread.
 */
package com.zaltatro.ultimatetv.scene;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.SceneApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.RelaxSpaceSceneInfo;
import com.zaltatro.ultimatetv.entity.SceneConfig;
import com.zaltatro.ultimatetv.entity.SceneFileInfo;
import com.zaltatro.ultimatetv.entity.SceneMv;
import com.zaltatro.ultimatetv.entity.SceneSound;
import com.zaltatro.ultimatetv.entity.SceneTheme;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.CommonUtil;
import com.zaltatro.ultimatetv.util.FileUtil;
import com.zaltatro.ultimatetv.util.KGLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class SceneUtil {
    private static final String SOUNDS_DIR_NAME = "sounds";
    private static volatile SceneUtil instance;
    private static final String TAG = "SceneUtil";
    /**
     * Shared "yyyy-MM-dd HH:mm:ss" format used for log output in compareTimeOfDay and for parsing
     * in diffBetweenTime.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Computed once when the class loads, so the application context must be reachable by then;
     * the trailing separator lets a file name be appended directly.
     */
    private static String soundDirPath = ContextProvider.get().getContext().getFilesDir().getPath() + File.separator + "sounds" + File.separator;
    /**
     * Null until loadSceneConfig succeeds and replaced as a whole on each later success; every
     * theme lookup reads it.
     */
    private List<SceneTheme> themeList;

    @Keep
    public interface SceneDataCallBack {
        void onLoadDataFail(int code, String msg);

        void onLoadDataSuccess(List<RelaxSpaceSceneInfo> list);
    }

    @Keep
    public interface SceneHomeDataCallBack {
        void onLoadDataFail(int code, String msg);

        void onLoadDataSuccess(SceneFileInfo sceneFileInfo);
    }

    @Keep
    public interface SceneSoundDataCallBack {
        void onLoadDataFail(int code, String msg);

        void onLoadDataSuccess(List<SceneSound> list);
    }

    private SceneUtil() {
    }

    /**
     * Moves the given time of day onto today's date and compares the current time with it using
     * Date.compareTo, so the result is -1, 0 or 1. For example, at 07:00 a date holding 08:30
     * gives -1 because now is earlier.
     */
    private int compareTimeOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date);

        calendar2.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        calendar2.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar2.set(Calendar.YEAR, calendar.get(Calendar.YEAR));

        KGLog.d(TAG, "isNightMode current:" + dateFormat.format(calendar.getTime()) + ", run:" + dateFormat.format(calendar2.getTime()) + "compareTo:" + calendar.getTime().compareTo(calendar2.getTime()));
        return calendar.getTime().compareTo(calendar2.getTime());
    }

    /**
     * A theme with a null or empty VIP list is open to all users and gives true; otherwise
     * CommonUtil decides from that list.
     */
    private boolean hasVipPermission(SceneTheme sceneTheme) {
        if (sceneTheme != null && sceneTheme.getVips() != null && !sceneTheme.getVips().isEmpty()) {
            return CommonUtil.userHasVipPermission(sceneTheme.getVips());
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "userHasVipToPlaySceneTheme has no limit vips, return true");
        }
        return true;
    }

    /**
     * Double-checked locking on the volatile field creates exactly one instance across threads.
     */
    public static SceneUtil getInstance() {
        if (instance == null) {
            synchronized (SceneUtil.class) {
                if (instance == null) {
                    instance = new SceneUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Emits the local path at once when the file exists. Otherwise it requests file info with an
     * empty bucket, downloads from the returned URL and saves the file. A response without data
     * completes empty, so no path is emitted for that sound.
     */
    private Observable<String> getSoundFilePath(final String fileName) {
        final String filePath = soundDirPath + fileName;
        if (new File(filePath).exists()) {
            KGLog.d(TAG, "sound fileExists:" + filePath);
            return Observable.just(filePath);
        }
        return SceneApi.getSceneFileInfo(fileName, "").flatMap(new Function<Response<SceneFileInfo>, ObservableSource<ResponseBody>>() {
            public ObservableSource<ResponseBody> apply(Response<SceneFileInfo> response) throws Exception {
                if (response == null || response.getData() == null) {
                    return Observable.empty();
                }
                SceneFileInfo data = response.getData();
                KGLog.d(SceneUtil.TAG, "download sound fileInfo:" + data);
                return SceneApi.downloadFile(data.getUrl());
            }
        }).map(new Function<ResponseBody, String>() {
            public String apply(ResponseBody responseBody) throws Exception {
                if (responseBody == null) {
                    return null;
                }
                KGLog.d(SceneUtil.TAG, "download file successful:" + filePath);
                return SceneUtil.this.saveFile(filePath, responseBody);
            }
        });
    }

    /**
     * A free trial is charge type 2 with at least one remaining free day; the Integer is unboxed
     * here.
     */
    private boolean isFreeTrial(SceneTheme sceneTheme) {
        return sceneTheme.getCharge() == 2 && sceneTheme.getResidueFreeDay().intValue() > 0;
    }

    /**
     * Only a nonzero charge with a non-empty VIP list counts as requiring VIP; charge 1 with an
     * empty list gives false.
     */
    private boolean requiresVip(SceneTheme sceneTheme) {
        if (sceneTheme.getCharge() == 0 || sceneTheme.getVips() == null) {
            return false;
        }
        return !sceneTheme.getVips().isEmpty();
    }

    // Writes to a ".temp" file first, then replaces the target file
    private String saveFile(String filePath, ResponseBody responseBody) {
        // The temp file is deleted first so writing starts fresh. On a failed write both the temp
        // file and any existing target are removed and null is returned. The returned value is the
        // path as given, not the absolute one, so it matches the soundDirPath + file name strings
        // that loadSoundData compares.
        File file = new File(filePath);
        String absolutePath = file.getAbsolutePath();
        File tempFile = new File(absolutePath + ".temp");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        if (!FileUtil.writeFile2Disk(tempFile.getAbsolutePath(), responseBody)) {
            tempFile.delete();
            file.delete();
            return null;
        }
        if (file.exists()) {
            file.delete();
        }
        tempFile.renameTo(file);
        KGLog.d(TAG, "save file successful:" + filePath);
        FileCacheManager.getInstance().notifyWriteFile(absolutePath);
        return filePath;
    }

    /**
     * Returns 1 when otherTime is empty and 0 when parsing fails, so an unparseable pair counts as
     * equal; otherwise it returns the Date comparison.
     */
    private int diffBetweenTime(String time, String otherTime) {
        try {
            if (TextUtils.isEmpty(otherTime)) {
                return 1;
            }
            return this.dateFormat.parse(time).compareTo(this.dateFormat.parse(otherTime));
        } catch (Exception e) {
            KGLog.d(TAG, "diffBetweenTime error:" + e.getMessage());
            return 0;
        }
    }

    /**
     * Runs two requests in sequence: the entrance gives a file name and bucket, which are used to
     * request the file info. An empty entrance becomes an error with a fixed message, and an empty
     * file info reports -1. A null callback is allowed.
     */
    public void loadHomeData(final SceneHomeDataCallBack sceneHomeDataCallBack) {
        SceneApi.getSceneEntrance().flatMap(new Function<Response<SceneMv>, Observable<Response<SceneFileInfo>>>() {
            @Override
            public Observable<Response<SceneFileInfo>> apply(Response<SceneMv> response) throws Exception {
                KGLog.d(TAG, "getSceneHomeData getSceneEntrance:" + response);
                if (response == null || response.getData() == null) {
                    return Observable.error(new Exception("首页配置数据为空"));
                }
                SceneMv data = response.getData();
                return SceneApi.getSceneFileInfo(data.getFilename(), data.getBucket());
            }
        }).subscribeOn(KGSchedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<SceneFileInfo>>() {
            @Override
            public void accept(Response<SceneFileInfo> response) throws Exception {
                KGLog.d(SceneUtil.TAG, "getSceneHomeData getSceneFileInfo:" + response);
                if (sceneHomeDataCallBack != null) {
                    if (response == null || response.getData() == null) {
                        sceneHomeDataCallBack.onLoadDataFail(-1, "首页配置数据为空");
                    } else {
                        sceneHomeDataCallBack.onLoadDataSuccess(response.getData());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                KGLog.d(SceneUtil.TAG, "getSceneHomeData error:" + throwable.getMessage());
                SceneHomeDataCallBack callBack = sceneHomeDataCallBack;
                if (callBack != null) {
                    callBack.onLoadDataFail(-1, throwable.getMessage());
                }
            }
        });
    }

    /**
     * On success the theme list is stored before getSceneList builds the result from it; the
     * callback is used without a null check, so it must not be null.
     */
    public void loadSceneConfig(final SceneDataCallBack sceneDataCallBack) {
        SceneApi.getSceneConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<SceneConfig>>() {
            @Override
            public void accept(Response<SceneConfig> response) throws Exception {
                if (response.isSuccess() && response.getData() != null) {
                    SceneUtil.this.themeList = response.getData().getThemeList();
                    KGLog.d(SceneUtil.TAG, "loadRadioConfigData:" + SceneUtil.this.themeList);
                    sceneDataCallBack.onLoadDataSuccess(SceneUtil.this.getSceneList());
                    return;
                }
                sceneDataCallBack.onLoadDataFail(response.getCode(), response.getMsg());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                KGLog.d(SceneUtil.TAG, "loadRadioConfigData error:" + throwable.getMessage());
                sceneDataCallBack.onLoadDataFail(-1, throwable.getMessage());
            }
        });
    }

    /**
     * A null or empty list returns without calling either callback. All sound lookups are merged
     * and run at once, so paths arrive in no fixed order and are matched back by name in
     * onComplete.
     */
    public void loadSoundData(final List<SceneSound> list, final SceneSoundDataCallBack sceneSoundDataCallBack) {
        if (list == null || list.isEmpty()) {
            KGLog.w(TAG, "loadSoundData fail, sounds is empty");
            return;
        }
        ArrayList observables = new ArrayList();
        for (SceneSound sound : list) {
            observables.add(getSoundFilePath(sound.getFileName()));
        }
        if (observables.size() > 0) {
            Observable.mergeArray((Observable[]) observables.toArray(new Observable[observables.size()])).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                List<String> result = new ArrayList();

                public void onComplete() {
                    KGLog.d(SceneUtil.TAG, "onLoadConfigSuccess result:" + this.result);
                    // Paths are filled only if at least one path arrived, and only for sounds that
                    // have none yet and whose path, built from the sound's file name, is in
                    // result.
                    if (!this.result.isEmpty()) {
                        for (SceneSound sceneSound : list) {
                            if (TextUtils.isEmpty(sceneSound.getFilePath()) && this.result.contains(SceneUtil.soundDirPath + sceneSound.getFileName())) {
                                sceneSound.setFilePath(SceneUtil.soundDirPath + sceneSound.getFileName());
                            }
                        }
                    }
                    sceneSoundDataCallBack.onLoadDataSuccess(list);
                }

                // Merged without delayed errors, so one failed download or lookup ends the whole
                // batch with onLoadDataFail and no paths are filled in.
                public void onError(Throwable throwable) {
                    sceneSoundDataCallBack.onLoadDataFail(-1, throwable.getMessage());
                }

                // Null or empty paths are dropped, so such sounds keep an empty file path.
                public void onNext(String path) {
                    if (!TextUtils.isEmpty(path)) {
                        this.result.add(path);
                    }
                    KGLog.d(SceneUtil.TAG, "save sound file:" + path);
                }

                public void onSubscribe(Disposable disposable) {
                }
            });
        }
    }

    /**
     * Charge 0 is free. Charge 1 needs a super VIP user or VIP permission for the theme. Charge 2
     * is playable while free days remain and then falls back to VIP permission. Any other charge
     * is not playable. For example, charge 2 with 0 free days and an empty VIP list is playable
     * because hasVipPermission returns true.
     */
    public boolean canPlayTheme(SceneTheme sceneTheme) {
        boolean z;
        int charge = sceneTheme.getCharge();
        if (charge != 0) {
            if (charge == 1) {
                if (!UserManager.getInstance().isSuperVip()) {
                    z = hasVipPermission(sceneTheme);
                } else {
                    z = true;
                }
            } else if (charge != 2) {
                z = false;
            } else if (sceneTheme.getResidueFreeDay().intValue() > 0) {
                z = true;
            } else {
                z = hasVipPermission(sceneTheme);
            }
        } else {
            z = true;
        }
        return z;
    }

    /**
     * Linear search returning the first theme with the id, or null when nothing is loaded or
     * nothing matches; TextUtils.equals also matches a null id to a theme with a null id.
     */
    public SceneTheme findTheme(String themeId) {
        List<SceneTheme> list = themeList;
        if (list != null) {
            for (SceneTheme theme : list) {
                if (TextUtils.equals(themeId, theme.getId())) {
                    return theme;
                }
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call, empty until a config has loaded, with each theme's play, VIP
     * and trial flags computed at that moment.
     */
    public List<RelaxSpaceSceneInfo> getSceneList() {
        ArrayList arrayList = new ArrayList();
        List<SceneTheme> list = themeList;
        if (list != null && !list.isEmpty()) {
            for (SceneTheme theme : themeList) {
                arrayList.add(new RelaxSpaceSceneInfo(theme, canPlayTheme(theme), requiresVip(theme), isFreeTrial(theme)));
            }
        }
        return arrayList;
    }

    /**
     * Returns 0 when the theme or sound is not found; the value itself comes from the sound's
     * per-theme custom volume.
     */
    public int getSoundVolume(String themeId, String soundId) {
        SceneTheme theme = findTheme(themeId);
        if (theme != null) {
            List<SceneSound> baseSounds = theme.getBaseSounds();
            if (baseSounds != null) {
                for (SceneSound sound : baseSounds) {
                    if (TextUtils.equals(soundId, sound.getSoundId())) {
                        return sound.getCustomVolume(themeId);
                    }
                }
            }
        }
        return 0;
    }

    public int getThemeVolume(String themeId) {
        SceneTheme theme = findTheme(themeId);
        if (theme != null) {
            return theme.getCustomVolume();
        }
        return 0;
    }

    /**
     * Returns the stored list itself, not a copy, and null before any config has loaded.
     */
    public List<SceneTheme> getThemeList2() {
        return this.themeList;
    }

    public boolean isLandscape() {
        // Any orientation other than 1, Configuration.ORIENTATION_PORTRAIT, counts as landscape,
        // including an undefined orientation.
        return ContextProvider.get().getContext().getResources().getConfiguration().orientation != 1;
    }

    /**
     * Night means now is before the theme's day start or after its day end, both parsed as
     * HH:mm:ss. With a 06:00:00 start and 18:00:00 end, 20:00 gives compareTimeOfDay(end) = 1, so
     * the method returns true. A parse failure or unknown theme gives false.
     */
    public boolean isNightMode(String themeId) {
        SceneTheme findTheme = findTheme(themeId);
        if (findTheme != null) {
            System.out.println("First element: " + findTheme);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            try {
                Date startTime = simpleDateFormat.parse(findTheme.getDayStartTime());
                Date endTime = simpleDateFormat.parse(findTheme.getDayEndTime());
                if (compareTimeOfDay(startTime) < 0 || compareTimeOfDay(endTime) > 0) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Sets the value on every base sound with the id, not only the first, with no range check;
     * unknown themes or sounds are ignored.
     */
    public void setSoundVolume(String themeId, String soundId, int volume) {
        SceneTheme findTheme = findTheme(themeId);
        if (findTheme != null) {
            List<SceneSound> baseSounds = findTheme.getBaseSounds();
            if (baseSounds != null) {
                for (SceneSound sound : baseSounds) {
                    if (TextUtils.equals(soundId, sound.getSoundId())) {
                        sound.setCustomVolume(volume);
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the theme is not loaded or not found.
     */
    public void setThemeVolume(String themeId, int volume) {
        SceneTheme findTheme = findTheme(themeId);
        if (findTheme != null) {
            findTheme.setCustomVolume(volume);
        }
    }
}
