/*
 * Holds the state of one file download (id, temporary path, source URL, hashes, key, total and
 * downloaded byte counts, a state code and an add time) and moves it between components as an
 * Android Parcelable. writeToParcel writes the ten fields in declaration order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two must always
 * be changed together.
 */
package com.zaltatro.common.filemanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class KGFileDownloadInfo implements Parcelable {

	private long fileId;
	private String tempPath;
	private String downloadUrl;
	private String fileHash;
	private String musicHash;
	private String fileKey;
	private long fileSize;
	private long downloadSize;
	private int downloadState;
	private long addTime;

	public long getFileId() {
		return fileId;
	}

	public void setFileId(long fileID) {
		this.fileId = fileID;
	}

	public String getTempPath() {
		return tempPath;
	}

	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileHash() {
		return fileHash;
	}

	public void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getMusicHash() {
		return musicHash;
	}

	public void setMusicHash(String musicHash) {
		this.musicHash = musicHash;
	}

	public String getFileKey() {
		return fileKey;
	}

	public void setFileKey(String filekey) {
		this.fileKey = filekey;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public KGFileDownloadInfo() {

	}

	/**
	 * Reads in exactly the order writeToParcel writes: a long, five strings, two longs, an int,
	 * then a long. Reading one field out of place shifts every later value and mixes up their
	 * types.
	 */
	protected KGFileDownloadInfo(Parcel in) {
		this.fileId = in.readLong();
		this.tempPath = in.readString();
		this.downloadUrl = in.readString();
		this.fileHash = in.readString();
		this.musicHash = in.readString();
		this.fileKey = in.readString();
		this.fileSize = in.readLong();
		this.downloadSize = in.readLong();
		this.downloadState = in.readInt();
		this.addTime = in.readLong();
	}

	/**
	 * The Parcel machinery uses this to rebuild instances; newArray only allocates an array of the
	 * requested size, with every slot null.
	 */
	public static final Creator<KGFileDownloadInfo> CREATOR = new Creator<KGFileDownloadInfo>() {
		@Override
		public KGFileDownloadInfo createFromParcel(Parcel source) {
			return new KGFileDownloadInfo(source);
		}

		@Override
		public KGFileDownloadInfo[] newArray(int size) {
			return new KGFileDownloadInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(fileId);
		dest.writeString(tempPath);
		dest.writeString(downloadUrl);
		dest.writeString(fileHash);
		dest.writeString(musicHash);
		dest.writeString(fileKey);
		dest.writeLong(fileSize);
		dest.writeLong(downloadSize);
		dest.writeInt(downloadState);
		dest.writeLong(addTime);
	}
}
