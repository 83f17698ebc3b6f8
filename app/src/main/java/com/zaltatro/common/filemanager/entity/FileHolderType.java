package com.zaltatro.common.filemanager.entity;

/**
 * Who holds a file: the kinds of holder. Each value is one bit, so the holders of a file can be
 * joined into one mask; the name is the holder's base name (app packages append "_" + key).
 */
public enum FileHolderType {
    FILE_HOLDER_TYPE_LOCAL(1, "local"),
    FILE_HOLDER_TYPE_DOWNLOAD(1 << 1, "download"),
    FILE_HOLDER_TYPE_OFFLINE(1 << 2, "offline"),
    FILE_HOLDER_TYPE_LISTEN(1 << 3, "listen"),
    FILE_HOLDER_TYPE_CACHE(1 << 4, "cache"),
    FILE_HOLDER_TYPE_APPPACKAGE(1 << 5, "apppackage"),
    FILE_HOLDER_TYPE_RINGTONE(1 << 6, "ringtone"),
    FILE_HOLDER_TYPE_RINGTONE_LISTEN(1 << 7, "ringtone_listen"),
    /** The local music list's holder (the same holder as FILE_HOLDER_TYPE_LOCAL). */
    LOCAL_AUDIO(1, "local");

    private final int value;
    private final String holderName;

    FileHolderType(int value, String holderName) {
        this.value = value;
        this.holderName = holderName;
    }

    public int getValue() {
        return value;
    }

    /** The same type bit, as holder constructors take it. */
    public int getId() {
        return value;
    }

    public int getType() {
        return value;
    }

    public int getHolderType() {
        return value;
    }

    public int getDirectory() {
        return value;
    }

    public String getName() {
        return holderName;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getPrefix() {
        return holderName;
    }
}
