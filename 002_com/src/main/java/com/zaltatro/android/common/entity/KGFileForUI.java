package com.zaltatro.android.common.entity;

import com.zaltatro.common.filemanager.entity.KGFile;

/**
 * 扩展KGFile，用于界面显示
 */
public class KGFileForUI extends KGFile {

	/** 1：已下载 */
	private int downloadStatus = 0;

    private KGMusic music;

	/**
	 * Copies the fields of kgFile through the inherited accessors, so kgFile must not be null.
	 * downloadStatus starts at 0 and music at null.
	 */
	public KGFileForUI(KGFile kgFile) {
		this.a(kgFile.c());
		this.a(kgFile.d());
		this.b(kgFile.e());
		this.b(kgFile.f());
		this.c(kgFile.g());
		this.d(kgFile.h());
		this.f(kgFile.j());
		this.g(kgFile.k());
		this.h(kgFile.l());
		this.b(kgFile.m());
		this.c(kgFile.n());
		this.c(kgFile.o());
		this.i(kgFile.p());
		this.j(kgFile.r());
		this.d(kgFile.t());
	}
	
	/**
	 * @param downloadStatus
	 *            1：已下载
	 */
	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
	
	/**
	 * 是否已下载
	 * @return
	 */
	public boolean isDownloaded() {
		return this.downloadStatus == 1;
	}

    public KGMusic getMusic() {
        return music;
    }

    public void setMusic(KGMusic kgMusic) {
        music = kgMusic;
    }
}
