package com.zaltatro.ultimatetv.preferences;

/**
 * A single instance per process, whose file name and only key are both "device_id".
 */
public class DevicePreferences extends BasePreferences {
    private static final String KEY_DEVICE_ID = "device_id";

    private static volatile DevicePreferences instance;

    private DevicePreferences(String sid) {
        super(sid, 0);
    }

    public static synchronized DevicePreferences getInstance() {
        if (instance == null) {
            instance = new DevicePreferences(KEY_DEVICE_ID);
        }
        return instance;
    }

    /**
     * Returns an empty string until a device id has been stored.
     */
    public String getDeviceId() {
        return getString(DeviceKeys.KEY_DEVICE_ID_VALUE, "");
    }

    public void setDeviceId(String deviceId) {
        putString2(DeviceKeys.KEY_DEVICE_ID_VALUE, deviceId);
    }

    public interface DeviceKeys {
        String KEY_DEVICE_ID_VALUE = "device_id";
    }
}
