/*
 * Defines the only choice of the car-state item in LocalConfig, whose desc getDesc shows in the
 * dialog.
 */
package com.zaltatro.common.devkit.config;

/**
 * Local configuration choice held by LocalConfig.
 */
public enum CarStateEnum implements IConfigEnum {

    unable("不启用");

    public final String desc;

    CarStateEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
