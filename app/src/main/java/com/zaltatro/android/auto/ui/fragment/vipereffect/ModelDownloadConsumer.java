/*
 * Subscriber that openCarModel runs on an IO thread. It starts the car's VPF download to filePath
 * and keeps the manager, the target path and the effect item for ModelDownloadCallback to use when
 * the download finishes.
 */
package com.zaltatro.android.auto.ui.fragment.vipereffect;

import com.zaltatro.ultimatetv.download.FileDownloader;
import com.zaltatro.ultimatetv.entity.CarDetail;

import app.functions.ResponseConsumer;

class ModelDownloadConsumer implements ResponseConsumer<String> {
    final CarEffectManager manager;
    final CarDetail carDetail;
    final String filePath;
    final VipEffectItem eqDataItem;

    ModelDownloadConsumer(CarEffectManager carEffectManager, CarDetail carDetail, String str, VipEffectItem vipEffectItem) {
        this.manager = carEffectManager;
        this.carDetail = carDetail;
        this.filePath = str;
        this.eqDataItem = vipEffectItem;
    }

    @Override
    public void accept(String object) throws Exception {
        // Downloads from the first entry of getVpf_bk and ignores the emitted value.
        FileDownloader.getInstance().download(carDetail.getVpf_bk().get(0), filePath, new ModelDownloadCallback(this));
    }
}
