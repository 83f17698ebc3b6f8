/*
 * Holds one shareable list entry and carries it across Android Parcel boundaries. writeToParcel
 * writes the fields in a fixed sequence, and CREATOR.createFromParcel reads them back in that same
 * sequence through the setters. Adding, removing or reordering a field therefore means changing
 * both methods together.
 */
package com.zaltatro.framework.share.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareList implements Parcelable {
	/**
	 * billId starts at Integer.MIN_VALUE, so an id that was never set can be told apart from 0.
	 * That value also survives a parcel round trip unchanged, because writeInt and readInt carry
	 * it as is.
	 */
	private int billId = Integer.MIN_VALUE;
	private String billType;
	private String displayName;
	private String imgUrl;
	private String imgPath;
	private int cType;

	private int suid;
	private int slid;
	/**
	 * 来源
	 */
	private String source;
	
	public int getBillId() {
		return billId;
	}
	public void setBillId(int billId) {
		this.billId = billId;
	}
	public String getBillType() {
		return billType;
	}
	public void setBillType(String billType) {
		this.billType = billType;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public int getCType() {
		return cType;
	}
	public void setCType(int type) {
		cType = type;
	}
	
	public int getSuid() {
		return suid;
	}
	public void setSuid(int suid) {
		this.suid = suid;
	}
	public int getSlid() {
		return slid;
	}
	public void setSlid(int slid) {
		this.slid = slid;
	}
	
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel holds no special objects such as file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 写出时的顺序需要与读取ShareList时的顺序保持一致
		dest.writeInt(billId);
		dest.writeString(billType);
		dest.writeString(displayName);
		dest.writeString(imgUrl);
		dest.writeString(imgPath);
		dest.writeInt(cType);
		dest.writeInt(suid);
		dest.writeInt(slid);
		dest.writeString(source);
	}
	
	public static final Parcelable.Creator<ShareList> CREATOR = new Parcelable.Creator<ShareList>() {
		
		/**
		 * 读取顺序需要与writeToParcel时的顺序保持一致
		 */
		@Override
		public ShareList createFromParcel(Parcel source) {
			// Each read takes the next value from the parcel. The type sequence is int, four
			// strings, three ints, then one string. If this order differs from writeToParcel, the
			// fields after the mismatch get misread values rather than an error.
			ShareList list = new ShareList();
			list.setBillId(source.readInt());
			list.setBillType(source.readString());
			list.setDisplayName(source.readString());
			list.setImgUrl(source.readString());
			list.setImgPath(source.readString());
			list.setCType(source.readInt());
			list.setSuid(source.readInt());
			list.setSlid(source.readInt());
			list.setSource(source.readString());
			return list;
		}

		@Override
		public ShareList[] newArray(int size) {
			// The new array holds only nulls of the requested length, which Parcel fills when
			// unpacking arrays of this type.
			return new ShareList[size];
		}
	};
}
