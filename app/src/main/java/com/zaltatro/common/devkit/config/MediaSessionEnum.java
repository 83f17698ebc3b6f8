/*
 * Defines the only choice of the media-session item in LocalConfig, whose desc getDesc shows in
 * the dialog.
 */
package com.zaltatro.common.devkit.config;

/**
 * Local configuration choice held by LocalConfig.
 */
public enum MediaSessionEnum implements IConfigEnum {

    unable("不启用");

    public final String desc;

    MediaSessionEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
