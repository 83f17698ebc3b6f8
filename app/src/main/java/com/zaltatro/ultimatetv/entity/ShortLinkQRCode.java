package com.zaltatro.ultimatetv.entity;

/** A short link to show as a QR code (Gson bean). */
public class ShortLinkQRCode {
    public String qrcode;
}
