// Stand-in for the native player engine's global visualizer (captures what the engine outputs). Like the
// KGVisualizer stand-in, the engine here does no DSP, so listeners are kept but receive no data.
package com.zaltatro.common.player.kugouplayer;

import com.zaltatro.ultimatetv.IKGVisualizerListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class KGVisualizerManager {

    /** Highest capture rate in milli-hertz (as android.media.audiofx.Visualizer reports it). */
    private static final int MAX_CAPTURE_RATE = 20000;

    private static volatile KGVisualizerManager instance;

    private final CopyOnWriteArrayList<IKGVisualizerListener> listeners = new CopyOnWriteArrayList<>();
    private int captureSize = 1024;
    private boolean enabled;

    public static KGVisualizerManager getInstance() {
        if (instance == null) {
            synchronized (KGVisualizerManager.class) {
                if (instance == null) {
                    instance = new KGVisualizerManager();
                }
            }
        }
        return instance;
    }

    public static int getMaxCaptureRate() {
        return MAX_CAPTURE_RATE;
    }

    public void setCaptureSize(int size) {
        captureSize = size;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** rate in milli-hertz; waveform and fft say which captures the listener wants. */
    public void addKGDataCaptureListener(IKGVisualizerListener listener, int rate, boolean waveform, boolean fft) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeKGDataCaptureListener(IKGVisualizerListener listener) {
        listeners.remove(listener);
    }
}
