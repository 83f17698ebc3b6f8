package com.zaltatro.ultimatetv.entity;

/**
 * The share data of a sung work: the QR code that opens it.
 */
public class OpusShareData {
    public String qrcode;

    public String getQrcode() {
        return qrcode;
    }
}
