/*
 * Adapts Android's MediaExtractor to the IKGExtractor interface, forwarding each call to one
 * extractor created in the constructor. A caller sets a data source, looks up and selects a track,
 * then reads samples and advances. getAudioTrackIndex and getVideoTrackIndex find tracks by
 * scanning track formats for a MIME prefix. After release the extractor field is null, and from
 * then on every method returns a fixed default (false, 0, -1 or null) or does nothing instead of
 * throwing.
 */
package com.zaltatro.common.player.kugouplayer.extractor;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaExtractorWrapper implements IKGExtractor {
    private static final String TAG = "MediaExtractorWrapper";
    private static int INDEX_NONE = -1;

    /**
     * Set to null by release; each method checks it first, so calls made after release are
     * harmless no-ops.
     */
    MediaExtractor mMediaExtractor = null;

    public MediaExtractorWrapper() {
        mMediaExtractor = new MediaExtractor();
    }

    /**
     * Returns the index of the first track whose MIME type starts with the prefix, or -1 when none
     * matches or the extractor is released; for tracks video/avc then audio/mp4a-latm, the prefix
     * audio/ gives 1.
     */
    private int getTrackIndex(String mimeStartWith) {
        if (null == mMediaExtractor) return INDEX_NONE;
        for (int i = 0; i < mMediaExtractor.getTrackCount(); ++i) {
            MediaFormat trackFormat = mMediaExtractor.getTrackFormat(i);
            // Tracks without a format are skipped rather than matched.
            if (null == trackFormat) continue;
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(mimeStartWith)) {
                return i;
            }
        }
        return INDEX_NONE;
    }

    @Override
    public boolean advance() {
        if (null != mMediaExtractor) {
            return mMediaExtractor.advance();
        }
        return false;
    }

    @Override
    public int getAudioTrackIndex() {
        return getTrackIndex("audio/");
    }

    @Override
    public int getSampleFlags() {
        if (null != mMediaExtractor) {
            return mMediaExtractor.getSampleFlags();
        }
        return 0;
    }

    @Override
    public long getSampleTime() {
        if (null != mMediaExtractor) {
            return mMediaExtractor.getSampleTime();
        }
        return 0;
    }

    @Override
    public int getSampleTrackIndex() {
        if (null != mMediaExtractor) {
            return mMediaExtractor.getSampleTrackIndex();
        }
        return -1;
    }

    @Override
    public int getTrackCount() {
        if (null != mMediaExtractor) {
            return mMediaExtractor.getTrackCount();
        }
        return 0;
    }

    @Override
    public MediaFormat getTrackFormat(int trackIndex) {
        if (null != mMediaExtractor) {
            return mMediaExtractor.getTrackFormat(trackIndex);
        }
        return null;
    }

    @Override
    public int getVideoTrackIndex() {
        return getTrackIndex("video/");
    }

    @Override
    public int readSampleData(ByteBuffer byteBuffer, int offset) {
        if (null != mMediaExtractor) {
            return mMediaExtractor.readSampleData(byteBuffer, offset);
        }
        return 0;
    }

    /**
     * Always returns 0; reads into a FrameInfo are not served by this wrapper.
     */
    @Override
    public int readSampleData(FrameInfo frameInfo) {
        return 0;
    }

    @Override
    public void release() {
        if (null != mMediaExtractor) {
            mMediaExtractor.release();
            // Nulling the field makes a second release skip the native release call.
            mMediaExtractor = null;
        }
    }

    @Override
    public void seekTo(long timeUs, int mode) {
        if (null != mMediaExtractor) {
            mMediaExtractor.seekTo(timeUs, mode);
        }
    }

    @Override
    public void selectTrack(int trackIndex) {
        if (null != mMediaExtractor) {
            mMediaExtractor.selectTrack(trackIndex);
        }
    }

    @Override
    public void setDataSource(SourceInfo sourceInfo) throws IOException {
        // A null sourceInfo is ignored silently, leaving no source set.
        if (null != mMediaExtractor  && null != sourceInfo) {
           mMediaExtractor.setDataSource(sourceInfo.mSourcePath,sourceInfo .mHeaders);
        }
    }

    @Override
    public void unselectTrack(int trackIndex) {
        if (null != mMediaExtractor) {
            mMediaExtractor.unselectTrack(trackIndex);
        }
    }
}
