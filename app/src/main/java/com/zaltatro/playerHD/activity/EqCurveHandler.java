package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

/** Message 2 (gains in obj) draws one frame of the curve; the preset rows are redrawn with it. */
class EqCurveHandler extends Handler {

    private final EqSpinnerActivity activity;

    EqCurveHandler(EqSpinnerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2 && msg.obj instanceof float[] && activity.curveView != null) {
            activity.curveView.setLevels((float[]) msg.obj);
            activity.curveView.postInvalidate();
            if (activity.presetAdapter != null) {
                activity.presetAdapter.notifyDataSetChanged();
            }
        }
    }
}
