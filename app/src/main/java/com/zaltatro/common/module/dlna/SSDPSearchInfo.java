/*
 * Holds one device found by an SSDP search (friendly name, uuid, manufacturer and a boolean flag)
 * and passes it between components as a Parcelable. The friendly name backs every name getter, and
 * the uuid backs every id, address and uuid getter, so callers that key devices by id or address
 * are keying them by uuid.
 */
package com.zaltatro.common.module.dlna;

import android.os.Parcel;
import android.os.Parcelable;

public class SSDPSearchInfo extends DlnaDevice implements Parcelable, SsdpInfo {
	/**
	 * Reads the fields in exactly the order writeToParcel writes them: flag as an int, then
	 * friendly name, uuid and manufacturer. Changing one side alone misreads every later field.
	 */
	public static final Parcelable.Creator<SSDPSearchInfo> CREATOR = new Parcelable.Creator<SSDPSearchInfo>() {
		public SSDPSearchInfo createFromParcel(Parcel in) {
			SSDPSearchInfo data = new SSDPSearchInfo();
			// Only 1 reads as true, which matches the 1/0 that writeToParcel stores for the flag.
			data.flag = in.readInt() == 1;
			data.friendlyName = in.readString();
			data.uuid = in.readString();
			data.setManufacturer(in.readString());
			return data;
		}

		public SSDPSearchInfo[] newArray(int size) {
			return new SSDPSearchInfo[size];
		}
	};
	private boolean flag;
	private String friendlyName;
	private String uuid;
	private String manufacturer;
	public SSDPSearchInfo(){
		
	}
	/**
	 * The flag stays false here; in this class only unparcelling sets it.
	 */
	public SSDPSearchInfo(String mFriendlyName,String mUUid,String manufacturer){
		this.friendlyName = mFriendlyName;
		this.uuid = mUUid;
		setManufacturer(manufacturer);
	}
	public String getFriendlyName() {
		return friendlyName;
	}

	public String getUuid() {
		return uuid;
	}

	/** The name shown for the device (friendly name); getDeviceName is the same. */
	public String getName() {
		return friendlyName;
	}

	public String getDeviceName() {
		return friendlyName;
	}

	/** Devices are told apart and addressed by their uuid. */
	public String getDeviceId() {
		return uuid;
	}

	public String getDeviceAddress() {
		return uuid;
	}

	/**
	 * Zero: the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		if (flag)
			dest.writeInt(1);
		else
			dest.writeInt(0);
		dest.writeString(friendlyName);
		dest.writeString(uuid);
		dest.writeString(getManufacturer());
	}

	@Override
	public int getType() {
	    // Every SSDP search result reports the fixed type code 1.
	    return 1;
	}
	@Override
	public String getDisplayName() {
		return friendlyName;
	}
	@Override
	public String getDeviceUuid() {
		return uuid;
	}

    public String getManufacturer() {
        return manufacturer;
    }
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
}
