/*
 * Turns the outcome of a VPF download into effect state: cancel or failure reports failure through
 * the subscriber's callback and clears the viper car flag, while success registers and applies the
 * file through the manager. Progress and start are ignored.
 */
package com.zaltatro.ultimatetv;

import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.download.DownloadListener;
import com.zaltatro.ultimatetv.util.KGLog;

class VpfDownloadCallback implements DownloadListener {
    VpfDownloadCallback(VpfDownloadSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    final VpfDownloadSubscriber subscriber;

    @Override
    public void onCancel() {
        this.subscriber.callback.useCarModelEffect(false, "download cancel");
        PreferenceStore.getInstance().setViperCarOpen(false);
    }

    @Override
    public void onFailure(String message) {
        KGLog.e("CarModelChooseFragment", message);
        this.subscriber.callback.useCarModelEffect(false, message);
        PreferenceStore.getInstance().setViperCarOpen(false);
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String downloadPath) {
        // Registers from the subscriber's vpfPath, the target given to the download, not from
        // downloadPath.
        this.subscriber.manager.registerCustomEffect(this.subscriber.vpfPath, this.subscriber.callback);
    }
}
