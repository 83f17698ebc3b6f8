/*
 * Adds a list id to KGMusic and carries it through Parcelable. The parent's writeToParcel and
 * Parcel constructor run first and listId follows them, so this parcel layout depends on KGMusic's
 * own layout staying in step.
 */
package com.zaltatro.android.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于列表的KGMusic
 */
public class KGListMusic extends KGMusic{

	public KGListMusic(){
		super();
	}
	
	private KGListMusic(Parcel in) {
		super(in);
		this.listId = in.readLong();
	}

	private long listId;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(listId);
	}
	
	public static final Parcelable.Creator<KGListMusic> CREATOR = new Parcelable.Creator<KGListMusic>() {
		@Override
		public KGListMusic createFromParcel(Parcel source) {
			return new KGListMusic(source);
		}

		@Override
		public KGListMusic[] newArray(int size) {
			return new KGListMusic[size];
		}
	};

}
