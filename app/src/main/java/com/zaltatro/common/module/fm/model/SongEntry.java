/*
 * Carries one song of an FM channel (keys, file hash, size, bitrate, length, artist, title, album,
 * cover, lyric and play URLs, plus several numeric fields) and moves it as a Parcelable, for
 * instance nested inside a RadioEntry. It has no setters, so its values come only from
 * unparcelling. Several getters are aliases: getSongName and getTitle both return the title,
 * getImageUrl and getCoverUrl both return the cover URL, and getSingerName returns the artist.
 */
package com.zaltatro.common.module.fm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单首歌曲
 */
public class SongEntry implements Parcelable {
	/**
	 * Every field keeps its Java default until createFromParcel fills it, so getters on an entry
	 * built with the default constructor return null or 0.
	 */
	private String songKey;
	private String albumKey;
	private long fileSize;
	private long bitrate;
	private String format;
	private String hash;
	private long songLength;
	private String artist;
	private long sizeS;
	private long sizeT;
	private long sizeU;
	private long sizeV;
	private long sizeW;
	private long songId;
	private long flagJ;
	private long flagK;
	private long flagL;
	private long flagM;
	private String title;
	private String album;
	private String coverUrl;
	private String lyricUrl;
	private String playUrl;
	
	/**
	 * Reads 23 values, strings and longs interleaved, in the exact order writeToParcel writes
	 * them. A Parcel holds no field names, so reordering or adding a field on one side only
	 * corrupts every value after it.
	 */
	public static final Parcelable.Creator<SongEntry> CREATOR = new Parcelable.Creator<SongEntry>() {
		public SongEntry createFromParcel(Parcel source) {
			SongEntry data = new SongEntry();
			data.songKey = source.readString();
			data.albumKey = source.readString();
			data.fileSize = source.readLong();
			data.bitrate = source.readLong();
			data.format = source.readString();
			data.hash = source.readString();
			data.songLength = source.readLong();
			data.artist = source.readString();
			data.sizeS = source.readLong();
			data.sizeT = source.readLong();
			data.sizeU = source.readLong();
			data.sizeV = source.readLong();
			data.sizeW = source.readLong();
			data.songId = source.readLong();
			data.flagJ = source.readLong();
			data.flagK = source.readLong();
			data.flagL = source.readLong();
			data.flagM = source.readLong();
			data.title = source.readString();
			data.album = source.readString();
			data.coverUrl = source.readString();
			data.lyricUrl = source.readString();
			data.playUrl = source.readString();
			return data;
		}

		public SongEntry[] newArray(int size) {
			return new SongEntry[size];
		}
	};
	
	public long getSongId() {
		return songId;
	}

	public String getTitle() {
		return title;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getLyricUrl() {
		return lyricUrl;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public long getSizeS() {
		return sizeS;
	}

	public long getSizeU() {
		return sizeU;
	}

	public long getSizeV() {
		return sizeV;
	}

	public long getSizeW() {
		return sizeW;
	}
	
	public String getAlbumKey() {
		return albumKey;
	}

	public String getAlbum() {
		return albumKey;
	}

	public String getSongName() {
		return title;
	}

	public String getSingerName() {
		return artist;
	}

	public String getAlbumName() {
		return album;
	}

	/** Song length as the FM service sends it. */
	public long getDuration() {
		return songLength;
	}

	public String getImageUrl() {
		return coverUrl;
	}

	public long getBitrate() {
		return bitrate;
	}

	public String getHash() {
		return hash;
	}

	public long getFileSize() {
		return fileSize;
	}

	/** The entry's parcel carries one file (hash, fileSize) and no high-quality one: null. */
	public String getHighQualityHash() {
		return null;
	}

	/** No high-quality file in the entry: 0. */
	public long getHighQualityFileSize() {
		return 0;
	}

	/**
	 * Zero: the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * parcelableFlags goes unused because every field is written as a plain string or long.
	 */
	public void writeToParcel(Parcel dest, int parcelableFlags) {
		dest.writeString(songKey);
		dest.writeString(albumKey);
		dest.writeLong(fileSize);
		dest.writeLong(bitrate);
		dest.writeString(format);
		dest.writeString(hash);
		dest.writeLong(songLength);
		dest.writeString(artist);
		dest.writeLong(sizeS);
		dest.writeLong(sizeT);
		dest.writeLong(sizeU);
		dest.writeLong(sizeV);
		dest.writeLong(sizeW);
		dest.writeLong(songId);
		dest.writeLong(flagJ);
		dest.writeLong(flagK);
		dest.writeLong(flagL);
		dest.writeLong(flagM);
		dest.writeString(title);
		dest.writeString(album);
		dest.writeString(coverUrl);
		dest.writeString(lyricUrl);
		dest.writeString(playUrl);
	}
}
