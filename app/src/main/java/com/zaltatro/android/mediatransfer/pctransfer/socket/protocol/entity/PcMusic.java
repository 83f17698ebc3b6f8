/*
 * Parcelable record of one music file in a PC transfer: its size, name, type, bytes downloaded,
 * status, song id and a media id. Equality and hashCode use only songId, fileSize, name and
 * fileType, so two copies at different progress or status still count as the same song.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order.
 */
package com.zaltatro.android.mediatransfer.pctransfer.socket.protocol.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PcMusic implements Parcelable {
	public long fileSize;
	public String name = "";
	public String fileType = "";
	public long downloadedSize;
	public int status;
	public int songId;
	/**
	 * Stays -1 after either constructor; only reading from a parcel replaces it.
	 */
	public long mediaId = -1;

	public PcMusic(long filesize, String name, String filetype, int songid) {
		super();
		this.fileSize = filesize;
		this.name = name;
		this.fileType = filetype;
		// A new entry starts with zero bytes downloaded and status 0.
		this.downloadedSize = 0;
		this.status = 0;
		this.songId = songid;
	}

	public PcMusic() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(fileSize);
		dest.writeString(name);
		dest.writeString(fileType);
		dest.writeLong(downloadedSize);
		dest.writeInt(status);
		dest.writeInt(songId);
		dest.writeLong(mediaId);
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		do {
			if (o == null)
				break;
			if (this == o) {
				ret = true;
				break;
			}
			if (!(o instanceof PcMusic))
				break;
			PcMusic target = (PcMusic) o;
			// downloadedSize, status and mediaId are left out, so progress updates do not change
			// equality.
			if (songId == target.songId && fileSize == target.fileSize
					&& name.equals(target.name) && fileType.equals(target.fileType)) {
				ret = true;
			}
		} while (false);
		return ret;
	}

	@Override
	public int hashCode() {
		int result = songId;
		// Folds the 64-bit size into an int by XORing its high and low halves, e.g. fileSize
		// 2^32+5 gives 1 XOR (2^32+5), which casts to 4.
		result = 31 * result + (int) (fileSize ^ (fileSize >>> 32));
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (fileType != null ? fileType.hashCode() : 0);
		return result;
	}

	public static final Creator<PcMusic> CREATOR = new Creator<PcMusic>() {
		@Override
		public PcMusic createFromParcel(Parcel source) {
			PcMusic m = new PcMusic();
			// Reads must follow writeToParcel's order exactly; swapping two would shift every
			// later value.
			m.fileSize = source.readLong();
			m.name = source.readString();
			m.fileType = source.readString();
			m.downloadedSize = source.readLong();
			m.status = source.readInt();
			m.songId = source.readInt();
			m.mediaId = source.readLong();
			return m;
		}

		@Override
		public PcMusic[] newArray(int size) {
			return new PcMusic[size];
		}
	};
}
