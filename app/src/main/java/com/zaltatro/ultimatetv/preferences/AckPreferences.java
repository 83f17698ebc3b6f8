package com.zaltatro.ultimatetv.preferences;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per sid. Each stores its values in the file named by the prefix plus sid, opened
 * with mode 0.
 */
public class AckPreferences extends BasePreferences {
    private static final String PREFS_PREFIX = "sp_name_ack_";
    private static final Map<String, AckPreferences> instances = new HashMap<>();

    private AckPreferences(String sid) {
        super(sid, 0);
    }

    public static synchronized AckPreferences getInstance(String sid) {
        AckPreferences preferences = instances.get(sid);
        if (preferences == null) {
            synchronized (instances) {
                preferences = instances.get(sid);
                if (preferences == null) {
                    String prefsName = PREFS_PREFIX + sid;
                    preferences = new AckPreferences(prefsName);
                    // The map key is the bare sid, not the file name.
                    instances.put(sid, preferences);
                }
            }
        }

        return preferences;
    }

    public void setServerMap(String serverMap) {
        putString2(AckKeys.KEY_SERVER_MAP, serverMap);
    }

    /**
     * -1 is returned while no area has been stored; getIsp does the same.
     */
    public int getArea() {
        return getInt2(AckKeys.KEY_AREA, -1);
    }

    public void setArea(int area) {
        putInt2(AckKeys.KEY_AREA, area);
    }

    public String getHostMap() {
        return getString(AckKeys.KEY_HOST_MAP, "");
    }

    public void setIsp(int isp) {
        putInt2(AckKeys.KEY_ISP, isp);
    }

    public int getIsp() {
        return getInt2(AckKeys.KEY_ISP, -1);
    }

    public void setHostMap(String hostMap) {
        putString2(AckKeys.KEY_HOST_MAP, hostMap);
    }

    public String getServerMap() {
        return getString(AckKeys.KEY_SERVER_MAP, "");
    }

    public interface AckKeys {
        String KEY_SERVER_MAP = "ack_servermap";
        String KEY_ISP = "ack_isp";
        String KEY_AREA = "ack_area";
        String KEY_HOST_MAP = "ack_hostmap";
    }
}
