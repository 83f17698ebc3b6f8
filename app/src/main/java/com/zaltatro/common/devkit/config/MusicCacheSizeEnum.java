/*
 * Defines the only choice of the music-cache item in LocalConfig, whose desc getDesc shows in the
 * dialog.
 */
package com.zaltatro.common.devkit.config;

/**
 * Local configuration choice held by LocalConfig.
 */
public enum MusicCacheSizeEnum implements IConfigEnum {

    unable("不启用");

    public final String desc;

    MusicCacheSizeEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
