package com.zaltatro.ultimatetv.entity;

/**
 * The QR code of the user feedback page.
 */
public class UserFeedbackQrData {
    public String qrcode;

    public String getQrcode() {
        return qrcode;
    }
}
