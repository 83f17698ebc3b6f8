package com.zaltatro.ultimatetv.widgets.qrcode;

/**
 * Events of a login QR code view (LoginKgQRCodeView and its WeChat variants).
 */
public interface LoginCallback {

    void onQRCodeDisplay();

    /** The code timed out before it was scanned. */
    void onQRCodeExpired();

    void loadError(int code, String msg);

    /** Outcome of the login once the code was scanned; 0 = logged in. */
    void loginResult(int code, String msg);
}
