// Stand-in for the native engine's MediaInfo probe: reads an MV file's video track through
// android.media.MediaExtractor.
package com.zaltatro.common.player.kugouplayer;

import android.media.MediaExtractor;
import android.media.MediaFormat;

public class MediaInfo {
    public int profile;
    public int level;
    public int width;
    public int height;

    /** The first video track's profile, level and size; null when the file can't be read. */
    public static MediaInfo getMvMediaInfo(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    MediaInfo info = new MediaInfo();
                    info.width = format.containsKey(MediaFormat.KEY_WIDTH) ? format.getInteger(MediaFormat.KEY_WIDTH) : 0;
                    info.height = format.containsKey(MediaFormat.KEY_HEIGHT) ? format.getInteger(MediaFormat.KEY_HEIGHT) : 0;
                    info.profile = format.containsKey(MediaFormat.KEY_PROFILE) ? format.getInteger(MediaFormat.KEY_PROFILE) : 0;
                    info.level = format.containsKey(MediaFormat.KEY_LEVEL) ? format.getInteger(MediaFormat.KEY_LEVEL) : 0;
                    return info;
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            extractor.release();
        }
    }
}
