/*
 * Contract for objects that can release the application and restart it.
 */
package com.zaltatro.common.app.lifecycle;

public interface IAppRelease {
	/**
	 * 回收应用
	 */
	void release();
	
	/**
	 * 重启应用
	 */
	void restart();
	
}
