/*
 * Holds one radio channel's listing data (id, name, category, type, heat, cover and banner URLs,
 * order, history, online count), per-audio fields (hash, m4a URL, track and artist names,
 * duration, bitrate, sizes) and the list of songs it carries. Instances move between Android
 * components as a Parcelable. writeToParcel and the CREATOR must handle the same fields in the
 * same order, because a Parcel is a positional stream with no field names. Several accessors near
 * the end are aliases over the same state, so fields such as fmId, imgUrl, history, playing and
 * currentChannelAudio can be reached under more than one name.
 */
package com.zaltatro.android.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Channel implements Parcelable, Serializable{

	private int position;
	private int fmId;
	private String fmName;
	private int classId;
	private String className;
	private int fmType;
	private int heat;
	private String imgUrl;
	private String bannerUrl;
	private int description;
	private String isNew;
	private String addTime;
	private String offset;
	private boolean playing;
	private int fmOrder;
	private int history;
	private String value1;
	private String value2;
	private String value3;
	private int online;//在线人数
	private int recordCount;//记录数
	/**
	 * Starts at 0, the first audio; getLastPosition and setLastPosition read and write this same
	 * field.
	 */
	private int currentChannelAudio = 0;//电台当前音频在所有音频中的位置
	/**
	 * Kept as a string that starts as "0"; nothing in this class interprets it, and it is not part
	 * of the parcel stream.
	 */
	private String playStatus = "0";
	public String hashValue;
	public String m4aUrl;
	public String displayName;
	public String trackName;
	public String artistName;
	public String extName;
	public String duration;
	public String bitrate;
	
	public String getAudience() {
		return audience;
	}

	public void setAudience(String audience) {
		this.audience = audience;
	}

	private static boolean enabled = false;

	private String audience;
	private int m4aSize;
	private int size;
	private String m4aHash;
	private int size320;
	private String hash320;
	private String source;

	public String getHashValue() {
		return hashValue;
	}

	public void setHashValue(String hashValue) {
		this.hashValue = hashValue;
	}
	
	public String getM4aUrl() {
		return m4aUrl;
	}

	public void setM4aUrl(String m4aUrl) {
		this.m4aUrl = m4aUrl;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getTrackName() {
		return trackName;
	}

	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}

	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public String getExtName() {
		return extName;
	}

	public void setExtName(String extName) {
		this.extName = extName;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getBitrate() {
		return bitrate;
	}

	public void setBitrate(String bitrate) {
		this.bitrate = bitrate;
	}
	
	
	/**
	 * Created empty so that createFromParcel and callers can add to it without a null check.
	 */
	private ArrayList<KGSong> songs=new ArrayList<KGSong>(0);
	public ArrayList<KGSong> getSongs()
	{
		return songs;
	}
	
	/**
	 * @return the song list, same as getSongs()
	 */
	public ArrayList<KGSong> getSongList() {
		// Returns the same list object as getSongs, so a change made through either one is seen by
		// the channel.
		return songs;
	}

	public int getCurrentChannelAudio() {
		return currentChannelAudio;
	}

	public void setCurrentChannelAudio(int currentChannelAudio) {
		this.currentChannelAudio = currentChannelAudio;
	}


	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public int getFmId() {
		return fmId;
	}
	
	public void setFmId(int fmId) {
		this.fmId = fmId;
	}
	
	public int getClassId() {
		return classId;
	}
	
	public void setClassId(int classID) {
		this.classId = classID;
	}
	
	public int getFmType() {
		return fmType;
	}
	
	public void setFmType(int fmType) {
		this.fmType = fmType;
	}
	
	public void setHeat(int heat) {
		this.heat = heat;
	}
	
	public int getDescription() {
		return description;
	}
	
	public void setDescription(int description) {
		this.description = description;
	}
	
	public String getFmName() {
		return fmName;
	}
	
	public void setFmName(String fmName) {
		this.fmName = fmName;
	}
	
	public String getClassName() {
		return className;
	}
	
	public void setClassName(String className) {
		this.className = className;
	}
	
	
	public String getImgUrl() {
		// Returns the literal text "null" when the URL is null or empty (imgUrl "" gives "null");
		// getIcon and getCachedIcon return the raw field instead, which may be null.
		return TextUtils.isEmpty(imgUrl)?"null":imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getIsNew() {
		return isNew;
	}
	
	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}
	
	public String getAddTime() {
		return addTime;
	}
	
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	
	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public int getFmOrder() {
		return fmOrder;
	}
	
	public void setFmOrder(int fmorder) {
		this.fmOrder = fmorder;
	}
	
	public String getValue1() {
		return value1;
	}
	
	public void setValue1(String value1) {
		this.value1 = value1;
	}
	
	public String getValue2() {
		return value2;
	}
	
	public void setValue2(String value2) {
		this.value2 = value2;
	}
	
	public String getValue3() {
		return value3;
	}
	
	public void setValue3(String value3) {
		this.value3 = value3;
	}
	
	
	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean isPlay) {
		this.playing = isPlay;
	}

	public int getHistory() {
		return history;
	}

	public void setHistory(int history) {
		this.history = history;
	}
	
	

	public int getM4aSize() {
		return m4aSize;
	}

	public void setM4aSize(int m4aSize) {
		this.m4aSize = m4aSize;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getM4aHash() {
		return m4aHash;
	}

	public void setM4aHash(String m4aHash) {
		this.m4aHash = m4aHash;
	}

	public int getSize320() {
		return size320;
	}

	public void setSize320(int size_320) {
		this.size320 = size_320;
	}

	public String getHash320() {
		return hash320;
	}

	public void setHash320(String hash_320) {
		this.hash320 = hash_320;
	}

	public String getBannerUrl() {
		// Same rule as getImgUrl: a null or empty banner URL comes back as the text "null".
		return TextUtils.isEmpty(bannerUrl)?"null":bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
	
	public String getPlayStatus() {
		return playStatus;
	}

	public void setPlayStatus(String status) {
		this.playStatus = status;
	}
	
	public void setPosition(int position){
		this.position = position;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads these values back one by one in this order; adding, removing or
		// reordering a write without the matching read shifts every later value onto the wrong
		// field. Fields absent from this sequence, such as audience, m4aHash, size320, hash320,
		// playStatus and version, come back at their defaults after a round trip.
		dest.writeInt(position);
		dest.writeInt(fmId);
		dest.writeString(fmName);
		dest.writeInt(classId);
		dest.writeString(className);
		dest.writeInt(fmType);
		dest.writeInt(heat);
		dest.writeString(imgUrl);
		dest.writeString(bannerUrl);
		dest.writeInt(description);
		dest.writeString(isNew);
		dest.writeString(addTime);
		dest.writeString(offset);
		// playing is stored as the int 1 or 0, and the reader treats only 1 as true.
		dest.writeInt(playing?1:0);
		dest.writeInt(fmOrder);
		dest.writeInt(history);
		dest.writeString(value1);
		dest.writeString(value2);
		dest.writeString(value3);
		dest.writeInt(online);
		dest.writeInt(recordCount);
		dest.writeInt(currentChannelAudio);
		dest.writeString(hashValue);
		dest.writeString(m4aUrl);
		dest.writeString(displayName);
		dest.writeString(trackName);
		dest.writeString(artistName);
		dest.writeString(extName);
		dest.writeString(duration);
		dest.writeString(bitrate);
		dest.writeInt(m4aSize);
		dest.writeInt(size);
		dest.writeString(source);
		// The song list goes last; its elements are read back with KGSong's class loader.
		dest.writeList(songs);

	}
	public static final Parcelable.Creator<Channel> CREATOR=new Parcelable.Creator<Channel>(){

		@Override
		public Channel createFromParcel(Parcel source) {
			// A new Channel supplies the starting values of fields the stream does not carry, such
			// as playStatus "0".
			Channel channel = new Channel();
			channel.position = source.readInt();
			channel.fmId = source.readInt();
			channel.fmName = source.readString();
			channel.classId = source.readInt();
			channel.className = source.readString();
			channel.fmType = source.readInt();
			channel.heat = source.readInt();
			channel.imgUrl = source.readString();
			channel.bannerUrl = source.readString();
			channel.description = source.readInt();
			channel.isNew = source.readString();
			channel.addTime = source.readString();
			channel.offset = source.readString();
			channel.playing = source.readInt()==1;
			channel.fmOrder = source.readInt();
			channel.history = source.readInt();
			channel.value1 = source.readString();
			channel.value2 = source.readString();
			channel.value3 = source.readString();
			channel.online = source.readInt();
			channel.recordCount = source.readInt();
			channel.currentChannelAudio = source.readInt();
			channel.hashValue = source.readString();
			channel.m4aUrl = source.readString();
			channel.displayName = source.readString();
			channel.trackName= source.readString();
			channel.artistName= source.readString();
			channel.extName= source.readString();
			channel.duration= source.readString();
			channel.bitrate= source.readString();
			channel.m4aSize= source.readInt();
			channel.size= source.readInt();
			channel.source = source.readString();
			// readList appends to the empty list the new Channel already holds, so the result has
			// the written songs in their original order.
			source.readList(channel.songs, KGSong.class.getClassLoader());
			return channel;
		}

		@Override
		public Channel[] newArray(int size) {
			return new Channel[size];
		}};

	// Names the tablet radio page (NetMainActivity) reads: id/name are the FM id/name, the icon is
	// the image URL, the last position is the current audio's position in the channel.
	private String version;

	public int getId() {
		return fmId;
	}

	public String getName() {
		return fmName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIcon() {
		return imgUrl;
	}

	public String getCachedIcon() {
		return imgUrl;
	}

	public void setIcon(String icon) {
		this.imgUrl = icon;
	}

	public boolean hasHistory() {
		// Any nonzero history counts as true, so history 2 gives true. setHasHistory stores only 1
		// or 0, so a count set through setHistory is replaced once setHasHistory is called.
		return history != 0;
	}

	public void setHasHistory(boolean hasHistory) {
		this.history = hasHistory ? 1 : 0;
	}

	public boolean getPlayingFlag() {
		// Reads the same field as isPlaying.
		return playing;
	}

	public int getLastPosition() {
		return currentChannelAudio;
	}

	public void setLastPosition(int lastPosition) {
		this.currentChannelAudio = lastPosition;
	}
}
