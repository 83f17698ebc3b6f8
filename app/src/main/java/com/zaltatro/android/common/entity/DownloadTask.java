/*
 * Describes one download job: bytes done out of the file size, an integer state code, a unique
 * key, the requested quality and mode, when it was queued, the song and file ids, and whether an
 * existing file of the same name may be overwritten. applyDownloadState translates the file
 * manager's DownloadState enum into the integer codes stored here. The task crosses component
 * boundaries as a Parcelable, so the write and read orders must stay identical.
 */
package com.zaltatro.android.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import com.zaltatro.common.filemanager.entity.DownloadState;

public class DownloadTask implements Parcelable{

	/** 已下载大小 */
	private long downloadsize;
	/** 文件大小 */
	private long filesize;
	/** 下载状态 */
	private int downloadstate;
	/** 下载任务唯一标识 */
	private String downloadkey;
	/** 要下载的音乐品质 */
	private int quality;
	/** 下载模式  */
	private int downloadmode;
	/** 任务添加时间 */
	private long addtime;
	/** 音乐的songid */
	private long songid;
	/** 音乐的fileid */
	private long fileid;
	/** 是否覆盖同名文件 */
	private boolean isCover;
	
	public long getDownloadSize() {
		return downloadsize;
	}
	public void setDownloadSize(long downloadsize) {
		this.downloadsize = downloadsize;
	}
	public long getFileSize() {
		return filesize;
	}
	public void setFileSize(long filesize) {
		this.filesize = filesize;
	}
	public int getDownloadState() {
		return downloadstate;
	}
	public void setDownloadState(int downloadstate) {
		this.downloadstate = downloadstate;
	}
	
	/**
	 * 应用下载状态
	 * @param stateNow
	 */
	public void applyDownloadState(DownloadState stateNow){
		//2：下载中；3：完成；4：失败；5：暂停；6：等待
		switch (stateNow) {
		// A task moved to FILE_DOWNLOAD_STATE_STOP ends up with code 5, the paused code. A null
		// stateNow makes the switch throw NullPointerException.
		case FILE_DOWNLOAD_STATE_WAITING:
			downloadstate = 6;
			break;
		case FILE_DOWNLOAD_STATE_DOWNLOADING:
			downloadstate = 2;
			break;
		case FILE_DOWNLOAD_STATE_STOP:
			downloadstate = 5;
			break;
		case FILE_DOWNLOAD_STATE_FAILED:
			downloadstate = 4;
			break;
		case FILE_DOWNLOAD_STATE_SUCCEEDED:
			downloadstate = 3;
			break;

		// Any other DownloadState leaves downloadstate unchanged, so the previous code stays in
		// place.
		default:
			break;
		}
		
	}
	
	public String getDownloadKey() {
		return downloadkey;
	}
	public void setDownloadKey(String downloadkey) {
		this.downloadkey = downloadkey;
	}
	public int getQuality() {
		return quality;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}
	public int getDownloadMode() {
		return downloadmode;
	}
	public void setDownloadMode(int downloadmode) {
		this.downloadmode = downloadmode;
	}
	
	public void setAddTime(long addtime) {
		this.addtime = addtime;
	}
	public long getSongId() {
		return songid;
	}
	public void setSongId(long songid) {
		this.songid = songid;
	}
	public long getFileId() {
		return fileid;
	}
	public void setFileId(long fileid) {
		this.fileid = fileid;
	}
	
	/**
	 * @return the isCover
	 */
	public boolean isCover() {
		return isCover;
	}
	/**
	 * @param isCover the isCover to set
	 */
	public void setCover(boolean isCover) {
		this.isCover = isCover;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Longs and ints are interleaved, and createFromParcel must read them with matching types
		// in this same order; isCover goes last as 1 or 0.
		dest.writeLong(downloadsize);
		dest.writeLong(filesize);
		dest.writeInt(downloadstate);
		dest.writeString(downloadkey);
		dest.writeInt(quality);
		dest.writeInt(downloadmode);
		dest.writeLong(addtime);
		dest.writeLong(songid);
		dest.writeLong(fileid);
		dest.writeInt(isCover?1:0);
	}
	
	@Override
	public String toString() {
		// Shows the raw stored values, for example downloadstate=3 rather than a state name.
		return "DownloadTask{" +
				"downloadsize=" + downloadsize +
				", filesize=" + filesize +
				", downloadstate=" + downloadstate +
				", downloadkey='" + downloadkey + '\'' +
				", quality=" + quality +
				", downloadmode=" + downloadmode +
				", addtime=" + addtime +
				", songid=" + songid +
				", fileid=" + fileid +
				", isCover=" + isCover +
				'}';
	}
	
	public static final Parcelable.Creator<DownloadTask> CREATOR=new Parcelable.Creator<DownloadTask>()
	{

		@Override
		public DownloadTask createFromParcel(Parcel source) {
			
			DownloadTask downtask = new DownloadTask();
			downtask.downloadsize = source.readLong();
			downtask.filesize = source.readLong();
			downtask.downloadstate = source.readInt();
			downtask.downloadkey = source.readString();
			downtask.quality = source.readInt();
			downtask.downloadmode = source.readInt();
			downtask.addtime = source.readLong();
			downtask.songid = source.readLong();
			downtask.fileid = source.readLong();
			// Only 1 is read as true, matching the 1 or 0 written by writeToParcel.
			int cover = source.readInt();
			downtask.isCover = cover == 1;
			return downtask;
		}

		@Override
		public DownloadTask[] newArray(int size) {
			return new DownloadTask[size];
		}
		
	};

}
