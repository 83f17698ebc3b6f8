package com.zaltatro.common.module.ringtone.model;

/**
 * A ringtone to play: its data source (file path or URL) is what the ringtone service plays and
 * compares.
 */
public class Ringtone {
    private final String dataSource;

    public Ringtone(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getDataSource() {
        return dataSource;
    }
}
