/*
 * Carries SSO login details (a third-party app id and key, a code, a version code, a machine
 * serial and a package name) across Android IPC as a Parcelable. writeToParcel and CREATOR must
 * move the six fields in the same order and with the same types.
 */
package com.zaltatro.common.useraccount.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *SSO登录：传递SSOAppInfo
 */
public class SSOAppInfo implements Parcelable {
	
	private long appId;		//三方登录appid
	private String appKey;		//三方登录appkey
	private String code;

	private int versionCode;
	private String machineSN;
	private String  packageName;
	
	/**
	 * Builds a one-line dump of all six fields, appKey and code included, joined by ", ".
	 */
	public String toString() {

		StringBuilder buffer = new StringBuilder("SSOAppInfo: ");
		
		buffer.append("appId=" + appId + ", ");
		buffer.append("appKey=" + appKey + ", ");
		buffer.append("code=" + code + ", ");
		
		buffer.append("versionCode=" + versionCode + ", ");
		buffer.append("machineSN=" + machineSN + ", ");
		buffer.append("packageName=" + packageName);
		
		return buffer.toString();
	}

	/**
	 * 0 means the parcel holds no special contents such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(appId);
		dest.writeString(appKey);
		dest.writeString(code);
		
		dest.writeInt(versionCode);
		dest.writeString(machineSN);
		dest.writeString(packageName);
	}

	public static final Parcelable.Creator<SSOAppInfo> CREATOR = new Parcelable.Creator<SSOAppInfo>() {

		// Reads the fields in exactly the order writeToParcel wrote them: long, two strings, int,
		// two strings. A mismatch would shift every later read.
		public SSOAppInfo createFromParcel(Parcel source) {
			SSOAppInfo result = new SSOAppInfo();
			result.appId = source.readLong();
			result.appKey = source.readString();
			result.code = source.readString();
			
			result.versionCode = source.readInt();
			result.machineSN = source.readString();
			result.packageName = source.readString();
			
			return result;
		}

		public SSOAppInfo[] newArray(int size) {
			return new SSOAppInfo[size];
		}
	};
}
