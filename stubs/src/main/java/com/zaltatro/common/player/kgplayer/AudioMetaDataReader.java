/*
 * Stand-in for the native engine's metadata probe (common.player.kgplayer): the tags and format of a local audio file,
 * read through android.media.MediaMetadataRetriever. The *Original values are the tag texts as UTF-8 bytes.
 */
package com.zaltatro.common.player.kgplayer;

import android.media.MediaMetadataRetriever;

import com.zaltatro.common.player.kugouplayer.LocalAudioInfo;

import java.nio.charset.StandardCharsets;

public class AudioMetaDataReader {
    private static final AudioMetaDataReader INSTANCE = new AudioMetaDataReader();

    public static AudioMetaDataReader getInstance() {
        return INSTANCE;
    }

    /** The file's tags and format; null when the file can't be read as audio. */
    public LocalAudioInfo readAudioInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            LocalAudioInfo info = new LocalAudioInfo();
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String genre = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
            String mimetype = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            info.setTitle(title);
            info.setTitleOriginal(bytes(title));
            info.setArtist(artist);
            info.setArtistOriginal(bytes(artist));
            info.setAlbum(album);
            info.setAlbumOriginal(bytes(album));
            info.setGenre(genre);
            info.setGenreOriginal(bytes(genre));
            info.setMimetype(mimetype);
            info.setMimetypeOriginal(bytes(mimetype));
            info.setDuration(toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            info.setBitrate(toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)));
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }

    private static byte[] bytes(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
