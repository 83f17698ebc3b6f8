/*
 * Holds one immutable media source description, filled only through its Builder and copied once
 * into final fields. KgPlayer reads a stream first, then a custom data source, then the path, so
 * fields of lower precedence are ignored when a higher one is set.
 */
package com.zaltatro.common.player.kgplayer;

import com.zaltatro.common.player.kugouplayer.AudioTypeInfo;
import com.zaltatro.common.player.kugouplayer.IDataSource;

/**
 * One media source for KgPlayer: a path, a stream or a custom data source, with its type info
 * and play range (ms, 0 = whole).
 */
public class LongAudioViewModel {
    private final String path;
    private final PlayStream stream;
    private final IDataSource dataSource;
    private final AudioTypeInfo audioTypeInfo;
    private final long startPos;
    private final long endPos;

    /**
     * Copies the builder's values, so changing the builder afterwards does not affect models
     * already built.
     */
    private LongAudioViewModel(Builder b) {
        this.path = b.path;
        this.stream = b.stream;
        this.dataSource = b.dataSource;
        this.audioTypeInfo = b.audioTypeInfo;
        this.startPos = b.startPos;
        this.endPos = b.endPos;
    }

    public String getPath() {
        return path;
    }

    public PlayStream getStream() {
        return stream;
    }

    public IDataSource getDataSource() {
        return dataSource;
    }

    public AudioTypeInfo getAudioTypeInfo() {
        return audioTypeInfo;
    }

    public long getStartPos() {
        return startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    @Override
    public String toString() {
        // Leaves out audioTypeInfo.
        return "LongAudioViewModel{path=" + path + ", stream=" + stream + ", dataSource=" + dataSource
                + ", start=" + startPos + ", end=" + endPos + "}";
    }

    public static class Builder {
        private String path;
        private PlayStream stream;
        private IDataSource dataSource;
        private AudioTypeInfo audioTypeInfo;
        /**
         * Positions left unset stay 0 because of the long default.
         */
        private long startPos;
        private long endPos;

        /**
         * No setter validates its value, and each returns the same builder so calls can be
         * chained.
         */
        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setStream(PlayStream stream) {
            this.stream = stream;
            return this;
        }

        public Builder setDataSource(IDataSource dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public Builder setAudioTypeInfo(AudioTypeInfo audioTypeInfo) {
            this.audioTypeInfo = audioTypeInfo;
            return this;
        }

        public Builder setStartPos(long startPos) {
            this.startPos = startPos;
            return this;
        }

        public Builder setEndPos(long endPos) {
            this.endPos = endPos;
            return this;
        }

        public LongAudioViewModel build() {
            // May be called repeatedly; each call makes a separate model from the builder's values
            // at that moment.
            return new LongAudioViewModel(this);
        }
    }
}
