/*
 * Plain holder of one ringtone's data, filled in two steps by RingtoneUtil: loadRingtones sets the
 * title and URI, and updateDefaultRingtones later sets the three flags, which stay false until
 * then.
 */
package com.zaltatro.common.module.ringtone.model;

/**
 * A ringtone of the device: its title, content address and whether it is the default ringtone,
 * notification sound or alarm.
 */
public class PackRingtone {
    private String title;
    /**
     * The string form of the ringtone's URI; updateDefaultRingtones matches defaults against it by
     * exact string equality, and it may be null.
     */
    private String uri;
    /**
     * The three flags are independent of one another.
     */
    private boolean defaultRingtone;
    private boolean defaultNotification;
    private boolean defaultAlarm;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isDefaultRingtone() {
        return defaultRingtone;
    }

    public void setDefaultRingtone(boolean defaultRingtone) {
        this.defaultRingtone = defaultRingtone;
    }

    public boolean isDefaultNotification() {
        return defaultNotification;
    }

    public void setDefaultNotification(boolean defaultNotification) {
        this.defaultNotification = defaultNotification;
    }

    public boolean isDefaultAlarm() {
        return defaultAlarm;
    }

    public void setDefaultAlarm(boolean defaultAlarm) {
        this.defaultAlarm = defaultAlarm;
    }
}
