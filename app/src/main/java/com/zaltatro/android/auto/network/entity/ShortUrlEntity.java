package com.zaltatro.android.auto.network.entity;

/** Answer of the short-url request: the short form of a long url, shown as a QR code. */
public class ShortUrlEntity {

    public String ShortUrl;
}
