/*
 * Carries a file's id, temporary path, download URL, hashes and key as a Parcelable, the same
 * leading fields as the download record but without sizes, state or time. writeToParcel and the
 * anonymous CREATOR must agree on field order, which here is declaration order.
 */
package com.zaltatro.common.filemanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class KGFileExtenInfo implements Parcelable {

	private long fileId;
	private String tempPath;
	private String downloadUrl;
	private String fileHash;
	private String musicHash;
	private String fileKey;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(fileId);
		parcel.writeString(tempPath);
		parcel.writeString(downloadUrl);
		parcel.writeString(fileHash);
		parcel.writeString(musicHash);
		parcel.writeString(fileKey);
	}

	public static final Creator<KGFileExtenInfo> CREATOR = new Creator<KGFileExtenInfo>() {
		@Override
		public KGFileExtenInfo createFromParcel(Parcel source) {
			// Builds through the implicit no-arg constructor and then sets the private fields
			// directly, which the nested anonymous class may do; the reads follow writeToParcel's
			// order.
			KGFileExtenInfo mFileExtenInfo = new KGFileExtenInfo();
			mFileExtenInfo.fileId = source.readLong();
			mFileExtenInfo.tempPath = source.readString();
			mFileExtenInfo.downloadUrl = source.readString();
			mFileExtenInfo.fileHash = source.readString();
			mFileExtenInfo.musicHash = source.readString();
			mFileExtenInfo.fileKey = source.readString();
			return mFileExtenInfo;
		}

		@Override
		public KGFileExtenInfo[] newArray(int size) {
			return new KGFileExtenInfo[size];
		}
	};
}
