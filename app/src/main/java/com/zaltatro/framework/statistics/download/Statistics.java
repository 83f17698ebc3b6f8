/*
 * Tracks timing and byte counts for one download, derives a sampled current speed and an average
 * speed, and can be parcelled. markStart sets both the start time and the last-sample time.
 * addReadLen accumulates bytes into the current period and the running total. checkAndRefreshSpeed
 * turns the period bytes into a speed once the configured interval has passed, then resets the
 * period. setFinishTime and setDownloadLen feed the average. p2pStatistics is not part of the
 * parcel form, so an unparcelled copy has it null.
 */
package com.zaltatro.framework.statistics.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.framework.download.DownloadConfig;

public class Statistics implements Parcelable{
	private long startTime;
	private long finishTime;
	private long periodLen;
	private long lastTime;
	private long downloadLen;
	private boolean flagValue;
	private int currentSpeed;
	private long totalLen;
	private boolean retried;
	/**任务重试的域名状态*/
	private String retryDomainStates = "";
	private P2PStatistics p2pStatistics;
	
	/**
	 * Setting lastTime here makes the first speed sample measure from the start of the download.
	 * Without this call, the first span would be measured from 0.
	 */
	public void markStart(long startTime){
		this.startTime = startTime;
		this.lastTime = startTime;
	}
	
	public void setFinishTime(long finishTime){
		this.finishTime = finishTime;
	}
	
	/**
	 * addReadLen, checkAndRefreshSpeed and getCurrentSpeed share the instance lock, so a sample
	 * never sees a half-updated period counter.
	 */
	public synchronized void addReadLen(long len){
		periodLen += len;
		totalLen += len;
	}
	
	public void setDownloadLen(long len){
		this.downloadLen = len;
	}
	
	public synchronized boolean checkAndRefreshSpeed(){
		long span = System.currentTimeMillis() - lastTime;
		// Division below happens only when the span exceeds the interval. Example: with an
		// interval of 500, 50000 added over a span of 1000 ms gives currentSpeed 50 per
		// millisecond.
		boolean result = (span > DownloadConfig.getInstance().getSpeedInterval());
		if(result){
			currentSpeed = (int) (periodLen / span);
			// The clock is read again here rather than reusing the earlier reading, so the few
			// milliseconds spent in this method fall outside both periods.
			lastTime = System.currentTimeMillis();
			periodLen = 0;
		}
		return result;
	}
	
	public long getDownloadTime(){
		long time = finishTime - startTime;
		// If finishTime was never set while startTime was, the difference is negative and is
		// clamped to 0.
		return time < 0 ? 0 : time;
	}
	
	public long getDownloadSize(){
		return downloadLen;
	}
	
	public synchronized int getCurrentSpeed(){
		return currentSpeed;
	}
	
	/**
	 * The average uses downloadLen from setDownloadLen, not totalLen. Example: 2000000 over 4000
	 * ms gives 500. A span of 0 or less returns 0, which avoids dividing by zero.
	 */
	public int getAverageSpeed(){
		long span = finishTime - startTime;
		if(span > 0){
			return (int) (downloadLen / span);
		}else{
			return 0;
		}
	}
	
	public P2PStatistics getP2PStatistics(){
		return p2pStatistics;
	}
	
	@Override
	public String toString() {
		String str = "downloadSize=" + getDownloadSize() 
				+ " currentSpeed=" + getCurrentSpeed() 
				+ " downloadTime=" + getDownloadTime()
				+ " downloadSpeed=" + getAverageSpeed();
		return str;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<Statistics> CREATOR = new Parcelable.Creator<Statistics>() {
		
		/**
		 * 读取顺序需要与writeToParcel(Parcel dest, int flags)时的顺序保持一致
		 */
		@Override
		public Statistics createFromParcel(Parcel source) {
			Statistics list = new Statistics();
			list.startTime = source.readLong();
			list.finishTime = source.readLong();
			list.periodLen = source.readLong();
			list.lastTime = source.readLong();
			list.downloadLen = source.readLong();
			// The two booleans come back true only for an int of exactly 1, mirroring the 1/0
			// written in writeToParcel.
			list.flagValue = (source.readInt() == 1);
			list.currentSpeed = source.readInt();
			list.totalLen = source.readLong();
			list.retried = (source.readInt() == 1);
			list.retryDomainStates = source.readString();
			return list;
		}
		
		@Override
		public Statistics[] newArray(int size) {
			return new Statistics[size];
		}
	};

	public long getTotalLen() {
		return totalLen;
	}

	public void markRetried() {
		retried = true;
	}

	public boolean isRetried() {
		return retried;
	}

	public void setRetryDomainStates(String retryDomainStates) {
		this.retryDomainStates = retryDomainStates;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is five longs, an int flag, the speed int, totalLen, the retried int flag,
		// then the domain string. This must match createFromParcel field for field.
		dest.writeLong(startTime);
		dest.writeLong(finishTime);
		dest.writeLong(periodLen);
		dest.writeLong(lastTime);
		dest.writeLong(downloadLen);
		dest.writeInt((flagValue ? 1 : 0));
		dest.writeInt(currentSpeed);
		dest.writeLong(totalLen);
		dest.writeInt(retried ? 1 : 0);
		dest.writeString(retryDomainStates);
	}
}
