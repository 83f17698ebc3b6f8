package com.zaltatro.ultimatetv.data.entity;

import com.zaltatro.ultimatetv.entity.Song;

/**
 * A song file found on the device by the local scan; its path is Song's localFilePath.
 */
public class LocalSong extends Song {
}
