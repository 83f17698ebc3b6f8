/*
 * Plain data holder for a zone's title, intro text, list of songs and a count.
 */
package com.zaltatro.android.musiczone.model;

import com.zaltatro.ultimatetv.entity.Song;

import java.util.ArrayList;

public class ZoneInfo
{
	public String title;
	public String intro;
	public ArrayList<Song> songs;
	public int count;
}
