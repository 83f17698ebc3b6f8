package com.zaltatro.playerHD.service;

import android.widget.Toast;

/** Shows a playback message on the service's main thread, replacing the one still shown. */
class ToastRunnable implements Runnable {

    private final KugouPlaybackService service;
    private final String text;

    ToastRunnable(KugouPlaybackService service, String text) {
        this.service = service;
        this.text = text;
    }

    @Override
    public void run() {
        if (service.toast == null) {
            service.toast = Toast.makeText(service.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            service.toast.setText(text);
        }
        service.toast.show();
    }
}
