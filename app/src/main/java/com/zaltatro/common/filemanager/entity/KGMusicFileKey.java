/*
 * Extends the file key with a music key string and an int key type, which are appended after the
 * inherited key in the parcel.
 */
package com.zaltatro.common.filemanager.entity;

import android.os.Parcel;

public class KGMusicFileKey extends KGFileKey {

	private int keyType;
	private String musicKey;

	public KGMusicFileKey() {

	}

	protected KGMusicFileKey(Parcel in) {
		// Must run first, because the parent's writeToParcel puts fileKey at the front, so that
		// value has to be consumed before musicKey and keyType.
		super(in);
		this.musicKey = in.readString();
		this.keyType = in.readInt();
	}

	public static final Creator<KGMusicFileKey> CREATOR = new Creator<KGMusicFileKey>() {
		@Override
		public KGMusicFileKey createFromParcel(Parcel source) {
			return new KGMusicFileKey(source);
		}

		@Override
		public KGMusicFileKey[] newArray(int size) {
			return new KGMusicFileKey[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(musicKey);
		dest.writeInt(keyType);
	}
}
