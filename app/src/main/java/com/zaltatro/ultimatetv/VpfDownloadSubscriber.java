/*
 * Starts the download of a car's VPF file when its placeholder item arrives, and holds the
 * manager, car, target path and callback that VpfDownloadCallback reads back.
 */
package com.zaltatro.ultimatetv;

import com.zaltatro.ultimatetv.download.DownloadManager;
import com.zaltatro.ultimatetv.entity.CarDetail;

import app.functions.ResponseConsumer;

class VpfDownloadSubscriber implements ResponseConsumer<String> {
    VpfDownloadSubscriber(CarModelEffectManager carModelEffectManager, CarDetail carDetail, String vpfPath, CarModelSoundEffectManager.CarModelSoundEffectCallback callback) {
        this.manager = carModelEffectManager;
        this.detail = carDetail;
        this.vpfPath = vpfPath;
        this.callback = callback;
    }

    final CarModelEffectManager manager;
    final CarDetail detail;
    final String vpfPath;
    final CarModelSoundEffectManager.CarModelSoundEffectCallback callback;

    @Override
    public void accept(String unused) throws Exception {
        // Downloads only the first entry of getVpf_bk(), which must hold at least one entry or
        // get(0) throws.
        DownloadManager.getInstance().download(this.detail.getVpf_bk().get(0), this.vpfPath, new VpfDownloadCallback(this));
    }
}
