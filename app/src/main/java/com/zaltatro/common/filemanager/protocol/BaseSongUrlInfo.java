package com.zaltatro.common.filemanager.protocol;

import java.util.ArrayList;

/**
 * What the song-url service answers for one song: its hash, play url (and backup urls), file name
 * and extension, bitrate, length (s), singer, title, fee type and album.
 */
public class BaseSongUrlInfo {
    protected String hash;
    protected String url;
    protected String fileName;
    protected int bitrate;
    protected int timeLength;
    protected String singerName;
    protected String songName;
    protected int feeType;
    protected String extName;
    protected String albumId;
    protected ArrayList<String> urls = new ArrayList<String>();
}
