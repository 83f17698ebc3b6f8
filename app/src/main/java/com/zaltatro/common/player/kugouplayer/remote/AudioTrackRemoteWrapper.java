/*
 * Wraps an IKGAudioTrack so its output can be redirected to remote playback handled by the
 * RemotePlayManager singleton. init records the track parameters with that manager before
 * initialising the wrapped track, so the manager knows the stream format. Only the ByteBuffer
 * write is redirected, and only while remote play is enabled. Every other method, including the
 * byte-array write, goes straight to the wrapped track.
 */
package com.zaltatro.common.player.kugouplayer.remote;

import android.media.AudioDeviceInfo;
import android.media.AudioFormat;

import com.zaltatro.ultimatetv.audio.IKGAudioTrack;

import java.nio.ByteBuffer;

public class AudioTrackRemoteWrapper implements IKGAudioTrack {
    private IKGAudioTrack realAudioTrack;

    public AudioTrackRemoteWrapper(IKGAudioTrack audioTrack) {
        realAudioTrack = audioTrack;
    }
    
    @Override
    public int init(int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode, int streamType, int sessionId) {
        // Recording comes first, so the manager holds the parameters even if the wrapped init
        // fails.
        RemotePlayManager.Companion.getInstance().setInitData(sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode, streamType, sessionId);
        return realAudioTrack.init(sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode, streamType, sessionId);
    }

    /**
     * Never redirected: byte-array writes reach the wrapped track even while remote play is on.
     */
    @Override
    public int write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        return realAudioTrack.write(audioData, offsetInBytes, sizeInBytes);
    }

    @Override
    public int write(ByteBuffer audioData, int sizeInBytes, int offsetInBytes) {
        // Checked on each call, so enabling or disabling remote play takes effect from the next
        // buffer.
        if (isRemotePlayEnable()) {
            RemotePlayManager.Companion.getInstance().write(audioData, sizeInBytes, offsetInBytes);
            // Reports the whole buffer as written without touching the wrapped track; a 4096-byte
            // write while remote play is enabled returns 4096, and the local track receives
            // nothing.
            return sizeInBytes;
        }
        return realAudioTrack.write(audioData, sizeInBytes, offsetInBytes);
    }
    
    private boolean isRemotePlayEnable() {
        return RemotePlayManager.Companion.getInstance().isRemotePlayEnable();
    }

    @Override
    public void flush() {
        realAudioTrack.flush();
    }

    @Override
    public int getAudioFormat() {
        return realAudioTrack.getAudioFormat();
    }

    @Override
    public int getAudioSessionId() {
        return realAudioTrack.getAudioSessionId();
    }

    @Override
    public int getChannelCount() {
        return realAudioTrack.getChannelCount();
    }

    @Override
    public AudioFormat getFormat() {
        return realAudioTrack.getFormat();
    }

    @Override
    public int getOutputLatency() {
        return realAudioTrack.getOutputLatency();
    }

    @Override
    public int getPlayState() {
        return realAudioTrack.getPlayState();
    }

    @Override
    public int getPlaybackHeadPosition() {
        return realAudioTrack.getPlaybackHeadPosition();
    }

    @Override
    public int getSampleRate() {
        return realAudioTrack.getSampleRate();
    }

    @Override
    public int getState() {
        return realAudioTrack.getState();
    }

    @Override
    public int pause() {
        return realAudioTrack.pause();
    }

    @Override
    public int play() {
        return realAudioTrack.play();
    }

    @Override
    public int release() {
        return realAudioTrack.release();
    }

    @Override
    public int setBufferSizeInFrames(int bufferSizeInFrames) {
        return realAudioTrack.setBufferSizeInFrames(bufferSizeInFrames);
    }

    @Override
    public void setPreferredDevice(AudioDeviceInfo deviceInfo) {
        realAudioTrack.setPreferredDevice(deviceInfo);
    }

    @Override
    public int setStereoVolume(float leftGain, float rightGain) {
        return realAudioTrack.setStereoVolume(leftGain, rightGain);
    }

    @Override
    public int stop() {
        return realAudioTrack.stop();
    }
}
