/*
 * Static front for DLNA remote control, playback and server creation, whose real work is done by a
 * subclass loaded by name at runtime. Each static helper fetches the single instance through
 * getInstance2 and forwards to the matching abstract method. When the class can't be loaded, the
 * helpers return null, or an empty string for the tools name, so callers must handle a missing
 * implementation.
 */
package com.zaltatro.common.module.dlna.tools;

import android.content.Context;
import android.util.Log;

import com.zaltatro.common.module.dlna.DlnaDevice;
import com.zaltatro.common.module.dlna.DlnaInfo;
import com.zaltatro.common.module.dlna.DlnaPlayer;
import com.zaltatro.common.module.dlna.DlnaServer;
import com.zaltatro.common.module.dlna.MediaRenderer;

/**
 * DLNA工具，负责DLNA远程控制和投屏的创建
 */
public abstract class IDLNATools {
	/**
	 * Set once a load succeeds; while it is null, each getInstance2 call tries the load again.
	 */
	private static IDLNATools sInstance;	//Factory Instance
	
	/**
	 * 获取Renderer(远程控制协议)
	 * @param dev 设备
	 * @return Renderer
	 */
	public static MediaRenderer getRenderer(DlnaDevice dev){
		IDLNATools idt = getInstance2();
		return idt!=null?idt.newRenderer(dev):null;
	}
	
	/**
	 * 创建播放器
	 * @param mediaRenderer Renderer
	 * @param context Context
	 */
	public static DlnaPlayer createPlayer(MediaRenderer mediaRenderer, Context context) {
		IDLNATools idt = getInstance2();
		return idt!=null?idt.newPlayer(mediaRenderer, context):null;
	}

	protected abstract DlnaPlayer newPlayer(MediaRenderer mediaRenderer, Context context);

	protected abstract MediaRenderer newRenderer(DlnaDevice dev);

    public static String getToolsName2() {
    	IDLNATools idt = getInstance2();
    	return idt!=null?idt.getToolsName():"";
    }

    protected abstract String getToolsName();
    
	public static DlnaInfo getDlnaInfo2() {
		IDLNATools idt = getInstance2();
    	return idt!=null?idt.getDlnaInfo():null;
	}

	public static DlnaServer getServer2(int port) {
		IDLNATools idt = getInstance2();
		return idt!=null?idt.getServer(port):null;
	}
	
	public abstract DlnaServer getServer(int port);	//启动DLNA Service

	protected abstract DlnaInfo getDlnaInfo();
	/**
	 * Loads the implementation class by its fixed name and builds it through its public
	 * no-argument constructor. Failures to find, build or access the class are printed and logged,
	 * and sInstance stays null. The loaded class must extend IDLNATools for the cast to work.
	 */
	public static IDLNATools getInstance2() {
		if (sInstance == null) {
			try {
				Class<?> ctl = Class.forName("com.zaltatro.android.dlna.DLNAToolsForKugou");
				if (ctl != null) {
					sInstance = (IDLNATools) ctl.newInstance();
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
			if (sInstance == null) {
				Log.e("IDLNATools::getInstance()", "getInstance() failed DLNATOOLS com.zaltatro.android.dlna.DLNAToolsForKugou");
			}
		}
		return sInstance;
	}
}
