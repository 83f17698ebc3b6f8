package com.zaltatro.ultimatetv.entity;

/**
 * The server's panorama (atmos) effect configuration: its status (0 = in use) and version.
 */
public class ViperAtmosConfig {
    public int status;
    public int version;

    public int getStatus() {
        return status;
    }

    public int getVersion() {
        return version;
    }
}
