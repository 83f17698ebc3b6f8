/*
 * Wraps a single file key string as a Parcelable, written and read as one string, and serves as
 * the base whose parcel layout KGMusicFileKey extends.
 */
package com.zaltatro.common.filemanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class KGFileKey implements Parcelable {

	private String fileKey;

	public KGFileKey() {

	}

	/**
	 * Protected so that a subclass can read the key first and then its own fields.
	 */
	protected KGFileKey(Parcel in) {
		this.fileKey = in.readString();
	}

	public static final Creator<KGFileKey> CREATOR = new Creator<KGFileKey>() {
		@Override
		public KGFileKey createFromParcel(Parcel source) {
			return new KGFileKey(source);
		}

		@Override
		public KGFileKey[] newArray(int size) {
			return new KGFileKey[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileKey);
	}
}
