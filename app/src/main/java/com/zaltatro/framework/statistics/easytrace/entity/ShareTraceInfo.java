package com.zaltatro.framework.statistics.easytrace.entity;

/**
 * What was shared, for the share statistics: where it came from (source path), to which place
 * (the target's name) and its kind (1 song, 2 playlist, 3 MV, 4 album).
 */
public class ShareTraceInfo {
    private final String source;
    private final String target;
    private final int type;

    public ShareTraceInfo(String source, String target, int type) {
        this.source = source;
        this.target = target;
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    public int getType() {
        return type;
    }
}
