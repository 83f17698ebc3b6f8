package com.zaltatro.framework.statistics.kpi.entity;

/**
 * The key of a KPI record: its type.
 */
public class KpiEntity {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
