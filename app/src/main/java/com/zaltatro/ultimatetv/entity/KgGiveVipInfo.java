package com.zaltatro.ultimatetv.entity;

/**
 * The answer to a VIP gift request: status 0 when the gift was given.
 */
public class KgGiveVipInfo {
    public int status;
}
