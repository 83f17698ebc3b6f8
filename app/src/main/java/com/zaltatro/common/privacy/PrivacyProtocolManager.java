/*
 * Keeps version bookkeeping for each protocol in app preferences and keeps protocol texts in the
 * local database, keyed by a protocol id string such as "14" or "10". For each id it tracks the
 * current version, the version the user has read and the version last shown; the privacy policy
 * also has an agreed version. The current version comes from saveProtocolVersion, or otherwise
 * from a per-id default. The is* checks and shouldShowProtocol compare these values. The save*
 * methods copy whatever the current version is at that moment into the read, agreed or shown slot,
 * so the current version must be saved first for them to record it.
 */
package com.zaltatro.common.privacy;

import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.AppPrefs;

public class PrivacyProtocolManager {
    public final static long PRIVACY_VERSION = 6;
    public final static long SERVICE_VERSION = 2;
    public final static long COPYRIGHT_VERSION = 1;
    public final static long INFO_GAIN_VERSION = 2;
    public final static long THIRD_SDK_VERSION = 2;
    public final static long APP_PERMISSIONS_VERSION = 1;
    public final static long SIMPLE_VERSION = 1;
    public final static long MINOR_VERSION = 1;
    public final static long PRIVACY_EXTRACT_VERSION = 2;


    private static final String LOG_TAG = "PrivacySharedPreference";
    private static final String AGREED_POLICY_VERSION_KEY = "agreed_privacy_policy_version";
    private static final String READ_POLICY_VERSION_KEY = "read_privacy_policy_version";
    public static final String LAST_SHOW_VERSION_START = "LAST_SHOW_VERSION_START";

    private static class SingletonHolder {
        private static final PrivacyProtocolManager INSTANCE = new PrivacyProtocolManager();

        static PrivacyProtocolManager getInstance() {
            return INSTANCE;
        }
    }

    public static PrivacyProtocolManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Marks the same three ids that shouldShowProtocol checks, so afterwards it returns false
     * until saveProtocolVersion raises one of them.
     */
    public void resetLastShowVersions() {
        saveLastShowVersion("12", getProtocolVersion("12"));
        saveLastShowVersion("14", getProtocolVersion("14"));
        saveLastShowVersion("10", getProtocolVersion("10"));
    }

    /**
     * Defaults to 0, so an id that was never shown counts as having a newer version, since every
     * default version is at least 1.
     */
    private long getLastShowVersion(String objId) {
        return AppPrefs.getLongPref(LAST_SHOW_VERSION_START.concat(objId), 0);
    }

    // 协议类型尚未保存版本号时使用的默认版本
    private long getDefaultVersion(String objectId) {
        // Ids not listed, such as "14", "11" or "13", fall back to 6.
        long version = 6;
        switch (objectId) {
            case "3":
            case "4":
            case "12":
            case "16":
                version = 2;
                break;
            case "6":
            case "7":
            case "10":
                version = 1;
                break;
            default:
                break;
        }
        return version;
    }

    private void saveLastShowVersion(String objId, long version) {
        AppPrefs.putLong(LAST_SHOW_VERSION_START.concat(objId), version);
    }

    public long getAgreedPrivacyVersion() {
        KGLog.d(LOG_TAG, "MMKVEnvManager.getPrivacyProtocolVersion = " + AppPrefs.getLongPref(AGREED_POLICY_VERSION_KEY, 0));
        return AppPrefs.getLongPref(AGREED_POLICY_VERSION_KEY, 0);
    }

    public long getProtocolVersion(String objectId) {
        // This literal prefix must match VERSION_KEY_PREFIX, the prefix saveProtocolVersion writes
        // with, or saved versions would never be read back.
        return AppPrefs.getLongPref("protocol_version_" + objectId, getDefaultVersion(objectId));
    }

    private static final String CONTENT_KEY_PREFIX = "protocol_content_";

    public String getProtocolContent(String objectId) {
        KGLog.d(LOG_TAG, "getProtocolContent type = " + objectId);
        try {
            ProtocolRecord protocolRecord = KugouAutoDatabase.getInstance().protocolDao().findByType(CONTENT_KEY_PREFIX + objectId);
            // Returns an empty string when no row exists, when the content is empty or when the
            // lookup throws, so callers can treat empty as a signal to use the bundled text.
            if (protocolRecord != null && !TextUtils.isEmpty(protocolRecord.getContent())) {
                KGLog.d(LOG_TAG, "getProtocolContent content = " + protocolRecord.getContent());
                return protocolRecord.getContent();
            } else {
                return "";
            }
        } catch (Exception e) {
            KGLog.d(LOG_TAG, "Exception  = " + Log.getStackTraceString(e));
            return "";
        }
    }

    public long getReadPrivacyVersion() {
        // Defaults to 6, the same as the default version of "14", so isReadPrivacyLatest holds on
        // a fresh install.
        return AppPrefs.getLongPref(READ_POLICY_VERSION_KEY, 6);
    }

    private static final String READ_PROTOCOL_VERSION_PREFIX = "read_protocol_version_";

    public long getReadProtocolVersion(String objectId) {
        return AppPrefs.getLongPref(READ_PROTOCOL_VERSION_PREFIX + objectId, getDefaultVersion(objectId));
    }

    private static final String VERSION_KEY_PREFIX = "protocol_version_";

    public boolean isPrivacyAgreed() {
        // Example: with nothing saved, 0 < 6, so the policy is not agreed. After
        // saveAgreedPrivacyVersion with no saved "14" version the value is 6 and the check passes.
        // If a "14" version of 5 were saved, the check would still fail after agreeing.
        return getAgreedPrivacyVersion() >= PRIVACY_VERSION;
    }

    public boolean isReadPrivacyLatest() {
        // The check is exact equality, so a read version either above or below the current one
        // counts as not latest.
        return getReadPrivacyVersion() == PrivacyProtocolManager.getInstance().getProtocolVersion("14");
    }

    public boolean isProtocolRead(String objectId) {
        // Both sides fall back to the same default, so an id with neither value saved counts as
        // read.
        return getReadProtocolVersion(objectId) == getProtocolVersion(objectId);
    }

    private boolean isNewVersionAvailable(String objectId) {
        return getLastShowVersion(objectId) < getProtocolVersion(objectId);
    }

    public boolean shouldShowProtocol() {
        return isNewVersionAvailable("12") || isNewVersionAvailable("14")
                || isNewVersionAvailable("10");
    }

    /**
     * Stores the current "14" version, not PRIVACY_VERSION, as the agreed one.
     */
    public void saveAgreedPrivacyVersion() {
        AppPrefs.putLongPref(AGREED_POLICY_VERSION_KEY, PrivacyProtocolManager.getInstance().getProtocolVersion("14"));
    }

    public void saveProtocolVersion(long version, String objectId) {
        AppPrefs.putLongPref(VERSION_KEY_PREFIX + objectId, version);
    }

    public void saveReadPrivacyVersion() {
        AppPrefs.putLongPref(READ_POLICY_VERSION_KEY, PrivacyProtocolManager.getInstance().getProtocolVersion("14"));
    }

    public void saveReadProtocolVersion(String objectId) {
        AppPrefs.putLongPref(READ_PROTOCOL_VERSION_PREFIX + objectId, getProtocolVersion(objectId));
    }

    public void saveProtocolContent(String content, String objectId) {
        ProtocolRecord protocolRecord = new ProtocolRecord();
        protocolRecord.setProtocolType(CONTENT_KEY_PREFIX + objectId);
        protocolRecord.setContent(content);
        // protocolType is the primary key, so each protocol id maps to a single content row.
        KugouAutoDatabase.getInstance().protocolDao().insertAndReturnId(protocolRecord);
        KGLog.d(LOG_TAG, "setProtocolContent  = " + objectId + content);
    }

}
