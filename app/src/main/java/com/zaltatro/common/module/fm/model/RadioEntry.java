/*
 * Models one radio channel from the FM module and ships it across components as a Parcelable. It
 * carries the id, names, stream and image URLs, counters, flags, the current SongEntry and an
 * extras map. Identity is the id alone: equals and hashCode look at nothing else, so two entries
 * with different names but the same id match in sets and maps. When no image URL was set,
 * getImageUrl builds a logo URL from the configured image prefix and the id.
 */
package com.zaltatro.common.module.fm.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.config.ImageCacheKey;

import java.util.HashMap;

public class RadioEntry implements Parcelable {

	public static final ImageCacheKey IMAGE_LOGO_KEY = new ImageCacheKey("listen.fm.image.logopre");
	
	private long id;
	private String name = "";
	private String subtitle = "";
	private int type = 0;
	private String url = "";
	private String label = "";
	private String category;
	private String tag;
	private long updateTime = 0;
	private String imageUrl = "";
	private int flagN;
	private int flagL;
	private int flagK;
	private int listenerCount;
	private long playCount;
	private int rank;
	private String extraS;
	private String extraT;
	private String extraU;
	private SongEntry song;

	private HashMap<String, String> extras;

	/**
	 * The read order must mirror writeToParcel field by field: id, name, subtitle, type, url,
	 * updateTime, imageUrl, counters, flags, labels, rank, song, extra strings, extras. A mismatch
	 * shifts every later value.
	 */
	public static final Parcelable.Creator<RadioEntry> CREATOR = new Parcelable.Creator<RadioEntry>() {
		public RadioEntry createFromParcel(Parcel in) {
			RadioEntry data = new RadioEntry();
			data.id = in.readLong();
			data.name = in.readString();
			data.subtitle = in.readString();
			data.type = in.readInt();
			data.url = in.readString();
			data.updateTime = in.readLong();
			data.imageUrl = in.readString();
			data.listenerCount = in.readInt();
			data.playCount = in.readLong();
			data.flagN = in.readInt();
			data.flagL = in.readInt();
			data.flagK = in.readInt();
			data.label = in.readString();
			data.category = in.readString();
			data.tag = in.readString();
			data.rank = in.readInt();
			// SongEntry's class loader is passed so the nested parcelable can be rebuilt.
			data.song = in.readParcelable(SongEntry.class.getClassLoader());
			data.extraS = in.readString();
			data.extraT = in.readString();
			data.extraU = in.readString();
			in.readMap(data.extras, HashMap.class.getClassLoader());
			return data;
		}

		public RadioEntry[] newArray(int size) {
			return new RadioEntry[size];
		}
	};

	/**
	 * Zero: the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(subtitle);
		dest.writeInt(type);
		dest.writeString(url);
		dest.writeLong(updateTime);
		dest.writeString(imageUrl);
		dest.writeInt(listenerCount);
		dest.writeLong(playCount);
		dest.writeInt(flagN);
		dest.writeInt(flagL);
		dest.writeInt(flagK);
		dest.writeString(label);
		dest.writeString(category);
		dest.writeString(tag);
		dest.writeInt(rank);
		dest.writeParcelable(song, flags);
		dest.writeString(extraS);
		dest.writeString(extraT);
		dest.writeString(extraU);
		dest.writeMap(extras);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof RadioEntry)) {
			return false;
		}
		return id == ((RadioEntry) o).getId();
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by xoring its two halves; for example, id 0x100000002
		// gives 1 ^ 2 = 3.
		return (int) (id ^ (id >>> 32));
	}

	public long getId() {
		return id;
	}

	/**
	 * Changing the id changes equals and hashCode, so don't change it while the entry is in a
	 * HashSet or is a HashMap key.
	 */
	public void setId(long mRadioKey) {
		this.id = mRadioKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String mRadioName) {
		this.name = mRadioName;
	}

	/** The channel's name (the radio). */
	public String getRadioName() {
		return getName();
	}

	/** What the channel plays now: its subtitle line. */
	public String getProgramName() {
		return getSubtitle();
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String mUrl) {
		this.url = mUrl;
	}

	public String getImageUrl() {
		// The URL is built lazily and cached in the field, so a later prefix change doesn't alter
		// a URL that was already built. With prefix P and id 42, the result is P42/110x110.
		if(TextUtils.isEmpty(imageUrl)){
			imageUrl = ConfigManager.getInstance().getImagePrefix(IMAGE_LOGO_KEY)+ String.valueOf(getId())+"/110x110";
		}
		return imageUrl;
	}

	public void setImageUrl(String imgUrl) {
		this.imageUrl = imgUrl;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String hz) {
		this.category = hz;
	}

	public String getLabel() {
		return label;
	}
}
