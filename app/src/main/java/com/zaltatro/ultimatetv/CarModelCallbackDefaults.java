/*
 * Three static methods that take a sound-effect callback and data but have empty bodies, so
 * calling any of them has no effect.
 */
package com.zaltatro.ultimatetv;

import java.util.List;

public final class CarModelCallbackDefaults {

    public static void onBrandsLoaded(CarModelSoundEffectManager.CarModelSoundEffectCallback callback, List datalist) {
    }

    public static void onCarListLoaded(CarModelSoundEffectManager.CarModelSoundEffectCallback callback, List datalist) {

    }

    public static void onEffectApplied(CarModelSoundEffectManager.CarModelSoundEffectCallback callback, boolean success, String message) {

    }

}
