/*
 * Defines the only choice of the proxy-port item; the dialog shows its desc after the colon.
 */
package com.zaltatro.common.devkit.config;

/**
 * Local configuration choice held by LocalConfig.
 */
public enum ProxyPortEnum implements IConfigEnum {

    meb("meb");

    public final String desc;

    ProxyPortEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
