/*
 * Carries one int version, mapped from the JSON key version, with a getter and a setter.
 */
package com.zaltatro.ultimatetv.entity;

public class FavPlaylistVersion {
    public int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
