package com.zaltatro.ultimatetv;

/**
 * Receives the song player's audio visualizer data (UltimateSongPlayer.addKGVisualizerListener).
 */
public interface IKGVisualizerListener {

    void onInfo(int id, int arg1, long arg2);

    void onWaveFormDataCapture(byte[] data, int length, long sampleRate);

    void onFftDataCapture(byte[] bytes, int samplingRate, long period);
}
