package com.zaltatro.common.module.dlna;

/**
 * A device found by the SSDP search: its kind (1 a DLNA renderer), name and uuid.
 */
public interface SsdpInfo {

    int getType();

    String getDisplayName();

    String getDeviceUuid();
}
