package com.zaltatro.ultimatetv.entity;

/**
 * The play URL answer of an accompaniment: trial plays left and its status (1 = no trial left).
 */
public class AccUrl {
    public int left;
    public int status;

    public int getLeft() {
        return left;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
