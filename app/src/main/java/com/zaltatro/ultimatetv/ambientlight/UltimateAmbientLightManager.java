/*
 * Static entry points that forward each call to the AmbientLightController singleton;
 * initAmbientLight must run for the lights to be controlled, and an open or close made before it
 * is kept and applied once the plugin is set.
 */
package com.zaltatro.ultimatetv.ambientlight;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * @Description 环境灯管理
 */
@Keep
public class UltimateAmbientLightManager {
    /**
     * 初始化，必须要调用此方法才能控制灯光
     */
    public static void initAmbientLight(@NonNull AmbientLightControlPlugin plugin) {
        AmbientLightController.getInstance().initPlugin(plugin);
    }

    /**
     * 打开灯光控制
     */
    public static void openAmbientLight() {
        AmbientLightController.getInstance().open();
    }

    /**
     * 停止灯光控制
     */
    public static void closeAmbientLight() {
        AmbientLightController.getInstance().close();
    }

    /**
     * 释放资源
     */
    public static void releaseAmbientLight() {
        AmbientLightController.getInstance().release();
    }
}
