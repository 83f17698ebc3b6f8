/*
 * Fetches car brand and car sound lists through CarApi on the io scheduler and applies car-model
 * sound effects to the song player, reporting each outcome through a CarModelSoundEffectCallback.
 * Car lists are paged: reloadCarList clears the shared carDetails list and bumps a generation
 * number, and fetchCarList keeps requesting the next page until one comes back empty. Custom car
 * effects come from a per-car VPF file that is registered with the player and then opened as
 * effect type 10. If the file is absent it is downloaded first through VpfDownloadSubscriber and
 * VpfDownloadCallback, which call registerCustomEffect back.
 */
package com.zaltatro.ultimatetv;

import androidx.annotation.Nullable;

import com.zaltatro.ultimatetv.api.CarApi;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.entity.CarCharList;
import com.zaltatro.ultimatetv.entity.CarDetail;
import com.zaltatro.ultimatetv.entity.CarEQItem;
import com.zaltatro.ultimatetv.entity.CarList;
import com.zaltatro.ultimatetv.entity.CarModelData;
import com.zaltatro.ultimatetv.entity.CustomEffectParams;
import com.zaltatro.ultimatetv.entity.SimpleSoundEffect;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.CustomEffectParseUtil;
import com.zaltatro.ultimatetv.util.KGLog;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.functions.ResponseConsumer;

public enum CarModelEffectManager {

    instance;

    private final static String LOG_TAG = CarModelEffectManager.class.getSimpleName();

    /**
     * Guarded by its own monitor, which also guards carListGeneration; it accumulates every page
     * of the current reload.
     */
    private final List<CarDetail> carDetails = new ArrayList<>();

    /**
     * Incremented by reloadCarList under the carDetails lock; pages from an earlier reload are dropped.
     */
    private int carListGeneration;

    /**
     * Captures the generation at request time so a page arriving after a newer reloadCarList is
     * discarded instead of mixing cars from two reloads.
     */
    private void fetchCarList(final int brandId, final int page, final CarModelSoundEffectManager.CarModelSoundEffectCallback callback) {
        final int generation;
        synchronized (carDetails) {
            generation = carListGeneration;
        }
        CarApi.getCarSounds(brandId, page).observeOn(KGSchedulers.io()).subscribeOn(KGSchedulers.io()).subscribe(new ResponseConsumer<CarList>() {
            @Override
            public void accept(CarList carList) throws Exception {
                synchronized (carDetails) {
                    if (generation != carListGeneration) {
                        return;
                    }
                    // A non-empty page is appended and the next page requested; a null or empty
                    // page ends paging. E.g. pages of 20 and 5 cars followed by an empty page 3
                    // deliver 25 cars.
                    if (carList != null && carList.getData() != null && carList.getData().getList() != null && !carList.getData().getList().isEmpty()) {
                        carDetails.addAll(carList.getData().getList());
                        // The recursive call re-enters the same monitor on this thread, which Java
                        // allows; the next page's result arrives asynchronously.
                        fetchCarList(brandId, page + 1, callback);
                    } else {
                        // The callback receives the manager's own list object, which the next
                        // reloadCarList clears.
                        callback.getBrandCarList(carDetails);
                    }
                }
            }
        }, new ResponseConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failure on any page ends paging and reports null.
                callback.getBrandCarList(null);
            }
        });
    }

    /**
     * Incrementing the generation and clearing under the lock invalidates any paging still in
     * flight, then paging restarts at page 1.
     */
    public void reloadCarList(final int brandId, final CarModelSoundEffectManager.CarModelSoundEffectCallback callback) {
        synchronized (carDetails) {
            carListGeneration++;
            carDetails.clear();
        }
        fetchCarList(brandId, 1, callback);
    }

    public static void applySoundEffect(@Nullable SimpleSoundEffect soundEffect, CarModelSoundEffectManager.CarModelSoundEffectCallback callback) {
        // A null effect returns without calling the callback. A player result of 0 means success;
        // otherwise the message is "i" plus the code, e.g. -3 gives "i-3". The outcome is also
        // saved as the viper car flag.
        if (soundEffect == null) {
            return;
        }
        int result = UltimateSongPlayer.getInstance().openSoundEffect(soundEffect.type);
        KGLog.w(LOG_TAG, "openSoundEffect result:" + result);
        boolean success = result == 0;
        callback.useCarModelEffect(success, success ? "" : "i" + result);
        PreferenceStore.getInstance().setViperCarOpen(success);
    }

    /**
     * 注册自定义音效
     *
     * @param vpfPath vpf文件路径
     */
    final void registerCustomEffect(String vpfPath, CarModelSoundEffectManager.CarModelSoundEffectCallback callback) {
        // The params are filled from the VPF file and registered with the player before effect
        // type 10 is opened, so the opened effect uses them.
        CustomEffectParams customEffectParams = new CustomEffectParams();
        CustomEffectParseUtil.readFromVPF(vpfPath, customEffectParams);
        UltimateSongPlayer.getInstance().registerCarCustomEffect(customEffectParams);
        SimpleSoundEffect carCustomEQ = new SimpleSoundEffect();
        // custom car model effect type
        carCustomEQ.type = 10;
        applySoundEffect(carCustomEQ, callback);
    }

    public void applyCustomCarModel(CarDetail carDetail, String effectDir, CarModelSoundEffectManager.CarModelSoundEffectCallback callback) {
        // E.g. car id 42 gives effectDir/customCarModel/42/42.vpf.
        String vpfPath = effectDir.concat(File.separator).concat("customCarModel").concat(File.separator).concat("" + carDetail.getId())
                .concat(File.separator).concat(carDetail.getId() + ".vpf");
        File file = new File(vpfPath);
        if (file.exists()) {
            // An existing file is registered and applied on the caller's thread.
            registerCustomEffect(vpfPath, callback);
        } else {
            // The single placeholder item only serves to start the download on the io scheduler.
            Observable.just("null").observeOn(KGSchedulers.io()).subscribeOn(KGSchedulers.io()).subscribe(new VpfDownloadSubscriber(this, carDetail, vpfPath, callback));
        }
    }

    public static CarModelEffectManager getInstance() {
        return instance;
    }

    /**
     * 加载品牌列表
     */
    public void loadBrands(CarModelSoundEffectManager.CarModelSoundEffectCallback callback) {
        loadSortedBrands(callback);
    }

    /**
     * 加载并排序品牌列表
     */
    private void loadSortedBrands(CarModelSoundEffectManager.CarModelSoundEffectCallback callback) {
        CarApi.getCarBrands().observeOn(KGSchedulers.io()).subscribeOn(KGSchedulers.io()).subscribe(new ResponseConsumer<CarModelData>() {
            @Override
            public void accept(CarModelData carModelData) throws Exception {
                // Null data produces no callback. Letter groups are sorted by their letter string
                // and then flattened in that order, so brands arrive grouped by letter.
                if (carModelData != null) {
                    Collections.sort(carModelData.getCarData().getList(), new Comparator<CarCharList>() {
                        @Override
                        public int compare(CarCharList o1, CarCharList o2) {
                            return o1.getLetter().compareTo(o2.getLetter());
                        }
                    });
                    // 200 is only the starting capacity; the list grows as needed.
                    ArrayList<CarEQItem> carEQItems = new ArrayList<>(200);
                    for (CarCharList carCharList : carModelData.getCarData().getList()) {
                        carEQItems.addAll(carCharList.getInfo());
                    }
                    callback.getBrands(carEQItems);
                }
            }
        }, new ResponseConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.getBrands(null);
            }
        });
    }

}
