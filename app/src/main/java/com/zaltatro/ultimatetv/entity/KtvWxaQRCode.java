package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;

/**
 * A mini-program QR code image (base64) for the karaoke phone link.
 */
public class KtvWxaQRCode implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public String qrcode;

    public String getQrcode() {
        return qrcode;
    }
}
