package com.zaltatro.common.config;

/**
 * Name of one server-side configuration entry (a request url, a switch or a number), looked up in
 * the configuration the app holds.
 */
public class ConfigKey {

    public final String key;

    public ConfigKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfigKey && key.equals(((ConfigKey) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
