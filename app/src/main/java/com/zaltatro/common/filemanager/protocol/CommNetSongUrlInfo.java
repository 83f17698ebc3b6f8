/*
 * Carries one song's URL lookup result as a Parcelable: the fields inherited from BaseSongUrlInfo
 * plus a duration, an error message and a netEid string. writeToParcel lays out the inherited
 * fields first and this class's fields after them, with the urls list between duration and
 * errorMessage. CREATOR reads that same sequence back, so any added field has to go in at matching
 * positions in both.
 */
package com.zaltatro.common.filemanager.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommNetSongUrlInfo extends BaseSongUrlInfo implements
		Parcelable {
	private long duration;
	private String errorMessage;// 错误提示
	private String netEid;

	public CommNetSongUrlInfo() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format: three strings, bitrate and timeLength as ints, two
		// strings, feeType as an int, two strings, duration as a long, the urls list, then the two
		// trailing strings.
		dest.writeString(this.hash);
		dest.writeString(this.url);
		dest.writeString(this.fileName);
		dest.writeInt(this.bitrate);
		dest.writeInt(this.timeLength);
		dest.writeString(this.singerName);
		dest.writeString(this.songName);
		dest.writeInt(this.feeType);
		dest.writeString(this.extName);
		dest.writeString(this.albumId);
		dest.writeLong(this.duration);
		dest.writeStringList(this.urls);
		dest.writeString(this.errorMessage);
		dest.writeString(this.netEid);
	}

	public static final Creator<CommNetSongUrlInfo> CREATOR = new Creator<CommNetSongUrlInfo>() {
		@Override
		public CommNetSongUrlInfo[] newArray(int size) {
			return new CommNetSongUrlInfo[size];
		}

		@Override
		public CommNetSongUrlInfo createFromParcel(Parcel source) {
			CommNetSongUrlInfo netSongUrlInfo = new CommNetSongUrlInfo();
			netSongUrlInfo.hash = source.readString();
			netSongUrlInfo.url = source.readString();
			netSongUrlInfo.fileName = source.readString();
			netSongUrlInfo.bitrate = source.readInt();
			netSongUrlInfo.timeLength = source.readInt();
			netSongUrlInfo.singerName = source.readString();
			netSongUrlInfo.songName = source.readString();
			netSongUrlInfo.feeType = source.readInt();
			netSongUrlInfo.extName = source.readString();
			netSongUrlInfo.albumId = source.readString();
			netSongUrlInfo.duration = source.readLong();
			// readStringList fills an existing list instead of returning one, so a fresh list is
			// created first; as a result urls is never null after unparcelling.
			netSongUrlInfo.urls = new ArrayList<String>();
			source.readStringList(netSongUrlInfo.urls);
			netSongUrlInfo.errorMessage = source.readString();
			netSongUrlInfo.netEid = source.readString();
			return netSongUrlInfo;
		}
	};

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getNetEid() {
		return netEid;
	}

	public void setNetEid(String netEID) {
		this.netEid = netEID;
	}
}
