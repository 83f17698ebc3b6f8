package com.zaltatro.common.player.kugouplayer.remote;

/**
 * Output format of the audio track whose PCM frames are sent to a remote player: the values the
 * track was initialised with (AudioTrackRemoteWrapper.init hands them on).
 */
public class RemotePlayInitData {
    public final int sampleRateInHz;
    public final int channelConfig;
    public final int audioFormat;
    public final int bufferSizeInBytes;
    public final int mode;
    public final int streamType;
    public final int sessionId;

    public RemotePlayInitData(int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes,
                              int mode, int streamType, int sessionId) {
        this.sampleRateInHz = sampleRateInHz;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        this.bufferSizeInBytes = bufferSizeInBytes;
        this.mode = mode;
        this.streamType = streamType;
        this.sessionId = sessionId;
    }
}
