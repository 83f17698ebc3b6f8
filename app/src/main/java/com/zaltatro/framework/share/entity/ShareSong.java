/*
 * Carries a song's details, including an optional album bitmap, across Android Parcel boundaries.
 * The private Parcel constructor, reached only through CREATOR, reads fields in exactly the order
 * writeToParcel writes them. Booleans travel as int 1 or 0, and the bitmap is preceded by a
 * presence flag so the reader knows whether one follows. toString appends only part of the fields
 * to the default object string.
 */
package com.zaltatro.framework.share.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareSong implements Parcelable {
	public String artistName;
	public String fileName;
	public String hashValue;
	public long duration;
	public String filePath;
	public String trackName;
	public int bitrate;
	public boolean playPage;
	public String source;
	/**
	 * audioId starts at -1, so an id that was never set stays distinguishable from 0.
	 */
	public long audioId = -1;
	public String albumName;
	public Bitmap image;//专辑图片
	/**
	 * On read, hasImage comes from the parcel flag. writeToParcel derives that flag from image !=
	 * null, not from this field, so setting hasImage alone does not change what is written.
	 */
	public boolean hasImage;//表明是否有专辑图片
	public int sourceType;//源类型
	
	public ShareSong(){
		
	}
	
	private ShareSong(Parcel data){
		artistName = data.readString();
		fileName = data.readString();
		hashValue = data.readString();
		duration = data.readLong();
		filePath = data.readString();
		trackName = data.readString();
		// Only an int of exactly 1 yields true.
		playPage = (data.readInt() == 1);
		source = data.readString();
		audioId = data.readLong();
		albumName = data.readString();
		bitrate = data.readInt();
		hasImage = data.readInt() == 1;
		// When the flag is 0, no bitmap bytes follow and image stays null. The next int read is
		// then sourceType.
		if(hasImage){
			image = Bitmap.CREATOR.createFromParcel(data);
		}
		sourceType = data.readInt();
	}
	
	
	public static final Parcelable.Creator<ShareSong> CREATOR = new Parcelable.Creator<ShareSong>() {
		
		@Override
		public ShareSong createFromParcel(Parcel source) {
			return new ShareSong(source);
		}

		@Override
		public ShareSong[] newArray(int size) {
			return new ShareSong[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 写字段的顺序需与读取的顺序一致
		dest.writeString(artistName);
		dest.writeString(fileName);
		dest.writeString(hashValue);
		dest.writeLong(duration);
		dest.writeString(filePath);
		dest.writeString(trackName);
		dest.writeInt(playPage ? 1 : 0 );
		dest.writeString(source);
		dest.writeLong(audioId);
		dest.writeString(albumName);
		dest.writeInt(bitrate);
		// The image flag is written as 1/0 before the bitmap so the reader knows whether to read one.
		dest.writeInt(image != null ? 1 : 0);
		if(image != null){
			image.writeToParcel(dest, 0);
		}
		dest.writeInt(sourceType);
	}
	
	
	@Override
	public String toString() {
		
		// albumName, bitrate, image, hasImage and sourceType are not included in this text.
		return super.toString() 
				+ "\nmArtistName:" + artistName
				+ "\nmFileName:" + fileName
				+ "\nmHashValue:" + hashValue
				+ "\nmDuration:" + duration
				+ "\nmFilePath:" + filePath
				+ "\nmTrackName:" + trackName
				+ "\nmPlayPage:" + playPage
				+ "\nmSource:" + source
				+ "\nmAudioId:" + audioId;
		
	}

}
