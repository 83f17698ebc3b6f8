/*
 * Audio track metadata that can be passed in a Parcel. Text setters store their input after
 * FileNameUtil.normalize, while numeric setters store values as given. writeToParcel and the
 * CREATOR must keep the same field order: five ints, then five strings, then two longs.
 */
package com.zaltatro.common.scan;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.common.utils.FileNameUtil;

public class AudioInfo implements Parcelable {

	public static final Parcelable.Creator<AudioInfo> CREATOR = new Parcelable.Creator<AudioInfo>() {
		public AudioInfo createAudioInfo(Parcel in) {
			// Fields are assigned directly instead of through the setters, so strings come back
			// exactly as written and are not normalized a second time.
			AudioInfo ar = new AudioInfo();

			// Order must match writeToParcel exactly: swapping two reads swaps their values, and
			// mixing an int read with a long read misaligns every field after it.
			ar.bitrate = in.readInt();
			ar.sampleRate = in.readInt();
			ar.channels = in.readInt();
			ar.duration = in.readInt();
			ar.bitsPerSample = in.readInt();
			ar.title = in.readString();
			ar.artist = in.readString();
			ar.album = in.readString();
			ar.comment = in.readString();
			ar.genre = in.readString();
			ar.year = in.readLong();
			ar.trackNum = in.readLong();

			return ar;
		}

		public AudioInfo[] createAudioInfoArray(int size) {
			return new AudioInfo[size];
		}

		@Override
		public AudioInfo createFromParcel(Parcel source) {
			return createAudioInfo(source);
		}

		@Override
		public AudioInfo[] newArray(int size) {

			return createAudioInfoArray(size);
		}
	};

	/**
	 * channels, bitsPerSample, comment, year and trackNum have setters but no getters here; they
	 * are still carried through the Parcel.
	 */
	private int bitrate;
	private int sampleRate;
	private int channels;
	private int duration;
	private int bitsPerSample;
	private String title;
	private String artist;
	private String album;
	private String comment;
	private String genre;
	private long year;
	private long trackNum;

	public AudioInfo() {
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setChannels(int channels) {
		this.channels = channels;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setBitsPerSample(int bitsPerSample) {
		this.bitsPerSample = bitsPerSample;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// Stores normalize's result, not the raw argument; the same holds for artist, album,
		// comment and genre.
		this.title = FileNameUtil.normalize(title);
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = FileNameUtil.normalize(artist);
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = FileNameUtil.normalize(album);
	}

	public void setComment(String comment) {
		this.comment = FileNameUtil.normalize(comment);
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = FileNameUtil.normalize(genre);
	}

	public void setYear(long year) {
		this.year = year;
	}

	public void setTrackNum(long trackNum) {
		this.trackNum = trackNum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(bitrate);
		dest.writeInt(sampleRate);
		dest.writeInt(channels);
		dest.writeInt(duration);
		dest.writeInt(bitsPerSample);
		dest.writeString(title);
		dest.writeString(artist);
		dest.writeString(album);
		dest.writeString(comment);
		dest.writeString(genre);
		dest.writeLong(year);
		dest.writeLong(trackNum);
	}

}
