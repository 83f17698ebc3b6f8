package com.zaltatro.common.entity;

/** Version and platform of the installed app, as reported to the servers. */
public class SoftInfo {

    private final String ver;
    private final String plat;

    public SoftInfo(String ver, String plat) {
        this.ver = ver;
        this.plat = plat;
    }

    public String getVer() {
        return ver;
    }

    public String getPlat() {
        return plat;
    }
}
