package com.zaltatro.framework.lyric;

/**
 * Result of loading a lyric file: the parsed lyric, or hasError when it could not be read.
 */
public class LyricInfo {

    public LyricData lyricData;

    public boolean hasError;

    public String errorMessage;
}
