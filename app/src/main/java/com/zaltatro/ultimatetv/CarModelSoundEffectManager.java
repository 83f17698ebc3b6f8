package com.zaltatro.ultimatetv;

import com.zaltatro.ultimatetv.entity.CarDetail;
import com.zaltatro.ultimatetv.entity.CarEQItem;

import java.util.List;

/**
 * Car-model sound effects (brands, their car models, applying a model's effect); the work is
 * done by CarModelEffectManager, which reports through this callback.
 */
public final class CarModelSoundEffectManager {

    private CarModelSoundEffectManager() {
    }

    /** Results of the car-model effect calls. */
    public interface CarModelSoundEffectCallback {
        /** Car brands with their effect entries; null when loading failed. */
        void getBrands(List<CarEQItem> brands);

        /** Car models of a brand; null when loading failed. */
        void getBrandCarList(List<CarDetail> cars);

        void useCarModelEffect(boolean success, String message);
    }
}
