// Stand-in for the native player engine's MediaProbe (reads the tags and format of an audio file).
// It hands on to android.media.MediaMetadataRetriever and MediaExtractor; the maker's own file hash
// (mKghash) and extension data are not computed.
package com.zaltatro.common.player.kugouplayer;

import android.media.MediaDataSource;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.zaltatro.common.filemanager.downloadengine.Engine;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class MediaProbe {
    /** 0 when the file was read, else -1. */
    public int mMediaProbeState = -1;
    public long mDuration;
    public int mBitrate;
    public int mSampleRate;
    public int mChannels;
    public String mArtist;
    public String mTitle;
    public String mAlbum;
    public String mGenre;
    public String mMimetype;
    public String mComment;
    public String mCopyright;
    public String mExtend;
    public String mKghash;
    public byte[] _artist;
    public byte[] _title;
    public byte[] _album;
    public byte[] _genre;
    public byte[] _mimetype;
    public byte[] _comment;
    public byte[] _copyright;

    public MediaProbe(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        MediaExtractor extractor = new MediaExtractor();
        try {
            retriever.setDataSource(path);
            extractor.setDataSource(path);
            read(retriever, extractor);
        } catch (IOException | RuntimeException e) {
            mMediaProbeState = -1;
        } finally {
            release(retriever, extractor);
        }
    }

    /** Probes a download-engine stream. */
    public MediaProbe(final long streamPtr) {
        MediaDataSource source = new MediaDataSource() {
            @Override
            public int readAt(long position, byte[] buffer, int offset, int size) {
                int n = Engine.readStreamAt(streamPtr, position, buffer, offset, size);
                return n == 0 ? -1 : n;
            }

            @Override
            public long getSize() {
                return Engine.streamLength(streamPtr);
            }

            @Override
            public void close() {
            }
        };
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        MediaExtractor extractor = new MediaExtractor();
        try {
            retriever.setDataSource(source);
            extractor.setDataSource(source);
            read(retriever, extractor);
        } catch (IOException | RuntimeException e) {
            mMediaProbeState = -1;
        } finally {
            release(retriever, extractor);
        }
    }

    /** Lossless or high-resolution audio (above 16 bit / 48 kHz, or a lossless codec). */
    public boolean isHifiAudioFile() {
        return mSampleRate > 48000 || (mMimetype != null && (mMimetype.contains("flac")
                || mMimetype.contains("alac") || mMimetype.contains("ape") || mMimetype.contains("wav")));
    }

    private void read(MediaMetadataRetriever retriever, MediaExtractor extractor) {
        mTitle = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        mArtist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        mAlbum = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        mGenre = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
        mMimetype = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        mDuration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        mBitrate = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                    mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
                if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                    mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
                if (mMimetype == null) {
                    mMimetype = mime;
                }
                break;
            }
        }
        _title = bytes(mTitle);
        _artist = bytes(mArtist);
        _album = bytes(mAlbum);
        _genre = bytes(mGenre);
        _mimetype = bytes(mMimetype);
        mMediaProbeState = 0;
    }

    private static byte[] bytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever, MediaExtractor extractor) {
        try {
            retriever.release();
        } catch (IOException | RuntimeException ignored) {
        }
        extractor.release();
    }
}
