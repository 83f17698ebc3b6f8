/*
 * Immutable description of one item to play: an id, a file path, an optional PlayStream or
 * IDataSource, a start and end time in milliseconds, and an AudioTypeInfo. Instances come only
 * from Builder, directly or through of, and identity rests on the id alone, so two sources with
 * the same id compare equal whatever their other fields hold.
 */
package com.zaltatro.common.player.kgplayer;

import androidx.annotation.Nullable;

import com.zaltatro.common.player.kugouplayer.AudioTypeInfo;
import com.zaltatro.common.player.kugouplayer.IDataSource;
import com.zaltatro.ultimatetv.util.Util;

public final class MediaSource {


    private final String id;
    private final String path;
    private final IDataSource dataSource;
    private final long startMs;
    private final long endMs;
    private final PlayStream stream;
    private final AudioTypeInfo audioTypeInfo;

    /**
     * Private so Builder is the only way in; fields are final, but the objects passed in are
     * stored as the same references.
     */
    private MediaSource(String id, String path, PlayStream stream, long startMs, long endMs, AudioTypeInfo audioTypeInfo, IDataSource dataSource) {
        this.id = id;
        this.path = path;
        this.stream = stream;
        this.startMs = startMs;
        this.endMs = endMs;
        this.audioTypeInfo = audioTypeInfo;
        this.dataSource = dataSource;
    }


    /**
     * Leaves every other field at the Builder default: no stream or data source, start and end 0,
     * and an AudioTypeInfo with audioType 0.
     */
    public static MediaSource of(String id, String path) {
        return new Builder()
                .id(id)
                .path(path)
                .build();
    }

    public AudioTypeInfo getAudioTypeInfo() {
        return audioTypeInfo;
    }

    public IDataSource getDataSource() {
        return dataSource;
    }

    public long getEndMs() {
        return endMs;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getStartMs() {
        return startMs;
    }

    public PlayStream getStream() {
        return stream;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaSource)) {
            return false;
        }
        MediaSource that = (MediaSource) o;
        // Path, range, stream and type info play no part, so a changed path under the same id
        // still counts as the same source.
        return Util.areEqual(id, that.id);
    }

    @Override
    public int hashCode() {
        // Hashes only the id, matching equals, but dereferences it directly, so a source used as a
        // hash key needs a non-null id.
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "MediaSource{" +
                "id='" + id + '\'' +
                ", path='" + path + '\'' +
                ", stream=" + stream +
                ", startMs=" + startMs +
                ", endMs=" + endMs +
                ", audioTypeInfo=" + audioTypeInfo +
                ", dataSource=" + dataSource +
                '}';
    }


    public static final class Builder {

        private String id;
        private AudioTypeInfo audioTypeInfo;
        private String path;
        private IDataSource dataSource;
        private long startMs = 0;
        private long endMs = 0;
        private PlayStream stream = null;


        /**
         * Each builder makes its own AudioTypeInfo with audioType 0, so separate builders never
         * share it; sources built twice from one builder do share it.
         */
        public Builder() {
            AudioTypeInfo playerInfo = new AudioTypeInfo();
            playerInfo.audioType = 0;
            this.audioTypeInfo = playerInfo;
        }

        public Builder endMs(long endMs) {
            this.endMs = endMs;
            return this;
        }

        public Builder stream(PlayStream playStream) {
            this.stream = playStream;
            return this;
        }
        public Builder audioTypeInfo(AudioTypeInfo playerInfo) {
            this.audioTypeInfo = playerInfo;
            return this;
        }
        public Builder dataSource(IDataSource dataSource) {
            this.dataSource = dataSource;
            return this;
        }
        public Builder id(String id) {
            this.id = id;
            return this;
        }

        /**
         * No validation happens here: a null id or path, or an endMs below startMs, passes
         * straight into the source.
         */
        public MediaSource build() {
            return new MediaSource(id, path, stream, startMs, endMs, audioTypeInfo, dataSource);
        }

        public Builder startMs(long startMs) {
            this.startMs = startMs;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }
    }
}
