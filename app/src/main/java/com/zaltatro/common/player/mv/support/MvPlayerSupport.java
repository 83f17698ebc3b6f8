package com.zaltatro.common.player.mv.support;

import com.zaltatro.common.constant.CommonConstants;

import java.io.File;

/**
 * What the device can do for MV playback: the system player plays MVs unless the MV player plugin
 * (downloaded to the plugin folder as plugin.apk) is there; a device playing through the system
 * player has its first MV checked.
 */
public class MvPlayerSupport {

    /** The plugin package offered for download when the system player cannot play MVs. */
    public static File getPluginFile() {
        return new File(CommonConstants.ROOT_DIR + "plugin" + File.separator + "plugin.apk");
    }

    /** MVs play through the downloaded plugin player. */
    public static boolean isPluginPlayer() {
        return getPluginFile().isFile();
    }

    /** The device's processor has NEON (the plugin build to offer). */
    public static boolean isNeonSupported() {
        return CpuInfo.getCpuType() == CpuInfo.CPU_ARM_NEON;
    }

    /** Playing through the system player: the first MV is watched to see that video plays. */
    public static boolean needCheckVideo() {
        return !isPluginPlayer();
    }
}
