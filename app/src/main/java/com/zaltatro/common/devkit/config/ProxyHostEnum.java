/*
 * Defines the only choice of the proxy-host item; the dialog shows its desc before the colon.
 */
package com.zaltatro.common.devkit.config;

/**
 * Local configuration choice held by LocalConfig.
 */
public enum ProxyHostEnum implements IConfigEnum {

    meb("meb");

    public final String desc;

    ProxyHostEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
