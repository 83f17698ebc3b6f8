// Stand-in for the native player engine's visualizer. The stand-in player does no DSP, so it delivers no data.
package com.zaltatro.common.player.kugouplayer;

public class KGVisualizer {
    public interface OnDataCaptureListener {
        void onWaveFormDataCapture(byte[] data, int samplingRate, long time);

        void onFftDataCapture(byte[] data, int samplingRate, long time);
    }
}
