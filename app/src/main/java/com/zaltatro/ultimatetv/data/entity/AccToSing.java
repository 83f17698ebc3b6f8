package com.zaltatro.ultimatetv.data.entity;

/**
 * Row of the AccToSing table (columns as its DAO reads and writes them).
 */
public class AccToSing {
    public String accId;
    public long orderTime;
    public int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
