/*
 * Stand-in for the native player's demuxer interface (common.player.kugouplayer.extractor.IKGExtractor):
 * the Java extractor the native player reads tracks and samples through. Members as
 * MediaExtractorWrapper implements them (android.media.MediaExtractor's shape).
 */
package com.zaltatro.common.player.kugouplayer.extractor;

import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

public interface IKGExtractor {

    /** Where the media comes from: a path or URL and the HTTP headers for it. */
    class SourceInfo {
        public String mSourcePath;
        public Map<String, String> mHeaders;

        public SourceInfo(String sourcePath, Map<String, String> headers) {
            mSourcePath = sourcePath;
            mHeaders = headers;
        }
    }

    /** A frame the native side asks to be filled. */
    class FrameInfo {
        public ByteBuffer buffer;
        public int size;
        public long timeUs;
        public int flags;
    }

    void setDataSource(SourceInfo sourceInfo) throws IOException;

    int getTrackCount();

    MediaFormat getTrackFormat(int trackIndex);

    int getAudioTrackIndex();

    int getVideoTrackIndex();

    void selectTrack(int trackIndex);

    void unselectTrack(int trackIndex);

    void seekTo(long timeUs, int mode);

    boolean advance();

    int readSampleData(ByteBuffer byteBuffer, int offset);

    int readSampleData(FrameInfo frameInfo);

    int getSampleTrackIndex();

    long getSampleTime();

    int getSampleFlags();

    void release();
}
