package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;

/**
 * Content of a login QR code and the ticket to poll its scan state with.
 */
public class KgQRCodeUrl implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public String qrcode;
    public String ticket;

    public String getQrcode() {
        return qrcode;
    }

    public String getTicket() {
        return ticket;
    }
}
