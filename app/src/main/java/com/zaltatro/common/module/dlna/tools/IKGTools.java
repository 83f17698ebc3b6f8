/*
 * Lets the DLNA code reach the playback service without a direct dependency: an implementation
 * class named by KGTOOLS is loaded by reflection and kept as one shared instance. Each static
 * helper gets that instance and forwards to its abstract counterpart. With no instance, queries
 * answer null, false or an empty string, and the commands play, pause and setIsBuffer do nothing.
 * The loaded class must extend IKGTools and have a public no-argument constructor.
 */
package com.zaltatro.common.module.dlna.tools;

import android.util.Log;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.filemanager.protocol.BaseSongUrlInfo;

/**
 * DLNA衔接接口
 */
public abstract class IKGTools {
	private static final String KGTOOLS = "com.zaltatro.android.dlna1.KGToolsForDLNA";
	private static final String TG = "IKGTools::";
	/**
	 * Null until a load succeeds; getInstance retries on every call while it stays null.
	 */
	private static IKGTools mInstance = null;

	public static KGSong getCurKGSongFromPlaybackService() {
		IKGTools ikgt = getInstance();
		return ikgt != null ? ikgt.getCurKGSong() : null;
	}

	protected abstract KGSong getCurKGSong();

	public static void setIsBufferToBackgroundService(boolean isBuffer) {
		IKGTools ikgt = getInstance();
		if (ikgt != null)
			ikgt.setIsBuffer(isBuffer);
	}

	protected abstract void setIsBuffer(boolean isBuffer);

	public static boolean isPlayingOfPlaybackService() {
		IKGTools ikgt = getInstance();
		return ikgt != null ? ikgt.isPlaying() : false;
	}

	protected abstract boolean isPlaying();

	public static void playPlaybackService(boolean isPositive){
		IKGTools ikgt = getInstance();
		if (ikgt != null)
			ikgt.play(isPositive);
	}
	
	protected abstract void play(boolean isPositive);
	
	public static void pausePlaybackService(boolean isPositive){
		IKGTools ikgt = getInstance();
		if (ikgt != null)
			ikgt.pause(isPositive);
	}
	
	protected abstract void pause(boolean isPositive);

	public static boolean isUsingDLNAPlayerAtPlaybackService() {
		IKGTools ikgt = getInstance();
		return ikgt != null ? ikgt.isUsingDLNAPlayer() : false;
	}

	public abstract boolean isUsingDLNAPlayer();

	/**
	 * The hash and quality pass through unchanged; the implementation decides what the quality
	 * values mean.
	 */
	public static BaseSongUrlInfo sGetKGNetSongUrlInfo(String hash, int quality) {
		IKGTools ikgt = getInstance();
		return ikgt != null ? ikgt.getKGNetSongUrlInfo(hash, quality) : null;
	}

	public abstract BaseSongUrlInfo getKGNetSongUrlInfo(String hash, int quality);

	public static String getFileServerUrlFromPlaybackService() {
		IKGTools ikgt = getInstance();
		return ikgt != null ? ikgt.getFileServerUrl() : "";
	}

	public abstract String getFileServerUrl();

	/**
	 * Each call that finds no instance attempts the load, prints any exception, and logs an error
	 * if the instance is still null.
	 */
	public static IKGTools getInstance() {
		if (mInstance == null) {
			try {
				Class<?> ctl = Class.forName(KGTOOLS);
				if (ctl != null) {
					mInstance = (IKGTools) ctl.newInstance();
				}
			}
			catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			catch (InstantiationException e) {
				e.printStackTrace();
			}
			catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			if (mInstance == null) {
				Log.e(IKGTools.TG + "getInstance()", "创建实例失败,DLNA将无法使用");
			}
		}
		return IKGTools.mInstance;
	}
}
