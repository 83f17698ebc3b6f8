/*
 * Splits MV play time into normal and full-screen totals by adding the span since the last mode
 * switch to whichever mode was active. After reset(false), switchScreen(3000) adds 3000 to normal
 * and starts full-screen at 3000; accumulate(5000) then adds 2000 to full-screen, for a total of
 * 5000.
 */
package com.zaltatro.android.mv;

public class MvPlayTimeTracker {
	private long segmentStart;
	private long normalDuration;
	private long fullScreenDuration;
	private boolean inFullScreen = false;
	private boolean initialized = false;
	
	public void reset(boolean isFullScreen) {
		initialized = true;
		inFullScreen = isFullScreen;
		segmentStart = 0L;
		normalDuration = 0L;
		fullScreenDuration = 0L;
	}
	
	/**
	 * 通知要切换横竖屏状态了
	 * @param curTime 当前播放进度
	 */
	public void switchScreen(long curTime) {
		accumulate(curTime); // 累计播放时长的统计
		inFullScreen = !inFullScreen;
		segmentStart = curTime; // 切换屏幕状态时意味着新的一个播放段的起始时刻为当前位置
	}
	
	/**
	 * 在积累播放段时长时要检查是否已初始化<br/>
	 * 只要调用过reset方法就认为已初始化了
	 */
	public void accumulate(long curTime) {
		if(initialized) {
			// segmentStart is not moved here, so each call adds the full span since the last
			// switch or reset.
			long duration = curTime - segmentStart;
			if(inFullScreen) {
				fullScreenDuration += duration;
			} else {
				normalDuration += duration;
			}
		}
	}
	
	public long getNormalDuration() {
		return normalDuration;
	}
	
	public long getTotalDuration() {
		return normalDuration + fullScreenDuration;
	}
}
