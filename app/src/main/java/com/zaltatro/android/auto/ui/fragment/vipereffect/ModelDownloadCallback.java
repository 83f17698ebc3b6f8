/*
 * Listens for a car model's VPF download. On success it passes the consumer's target path and
 * effect item to the manager's loadVpfEffect, so the effect opens once the file is in place. On
 * failure it logs the message and shows a network-error toast through the main-thread handler.
 * Start, progress and cancel callbacks do nothing.
 */
package com.zaltatro.android.auto.ui.fragment.vipereffect;

import com.zaltatro.ultimatetv.download.DownloadListener;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.util.KGLog;

class ModelDownloadCallback implements DownloadListener {
    final ModelDownloadConsumer consumer;

    ModelDownloadCallback(ModelDownloadConsumer modelDownloadConsumer) {
        this.consumer = modelDownloadConsumer;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int i) {

    }

    /**
     * Loads from the path the consumer chose, not from the path argument the downloader reports.
     */
    @Override
    public void onSuccess(String path) {
        //下载成功
        consumer.manager.loadVpfEffect(consumer.filePath, consumer.eqDataItem);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFailure(String e) {
        KGLog.e("CarModelChooseFragment", e);
        // Posted to the main-thread handler because a toast needs the UI thread.
        MainThreadHandler.post(() -> showNetError());
    }

    private static void showNetError() {
        ToastUtil.makeTextRes(KGCommonApplication.getContext(), R.string.net_error).show();
    }
}
