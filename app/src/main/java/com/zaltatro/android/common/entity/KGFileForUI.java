/*
 * Wraps a KGFile for list screens. The constructor copies the source file's fields into a new
 * instance, and the extra fields add a downloaded flag, an attached KGMusic and a source label.
 * The remaining methods derive display values from the copied fields. isPlaying asks the playback
 * service utility whether this file matches the song playing now.
 */
package com.zaltatro.android.common.entity;

import com.zaltatro.common.filemanager.entity.KGFile;

/**
 * 扩展KGFile，用于界面显示
 */
public class KGFileForUI extends KGFile {

	/** 1：已下载 */
	private int downloadStatus = 0;

    private KGMusic music;

    private String songSource;

	public KGFileForUI(KGFile kgFile) {
		// Copies field by field through the setters rather than keeping kgFile itself; a null
		// kgFile throws NullPointerException at the first getter.
		this.setFileId(kgFile.getFileId());
		this.setFileUserKey(kgFile.getFileUserKey());
		this.setFileHash(kgFile.getFileHash());
		this.setFileSize(kgFile.getFileSize());
		this.setExtName(kgFile.getExtName());
		this.setFilePath(kgFile.getFilePath());
		this.setParentPath(kgFile.getParentPath());
		this.setMimeType(kgFile.getMimeType());
		this.setSource(kgFile.getSource());
		this.setMusicName(kgFile.getMusicName());
		this.setMusicHash(kgFile.getMusicHash());
		this.setSinger(kgFile.getSinger());
		this.setAlbumName(kgFile.getAlbumName());
		this.setDownloadUrl(kgFile.getDownloadUrl());
		this.setSongId(kgFile.getSongId());
		this.setFileType(kgFile.getFileType());
		this.setClassId(kgFile.getClassId());
		this.setQualityType(kgFile.getQualityType());
		this.setBitrate(kgFile.getBitrate());
		this.setDuration(kgFile.getDuration());
		this.setDownloadState(kgFile.getDownloadState());
		this.setLastModified(kgFile.getLastModified());
		this.setPinyin(kgFile.getPinyin());
		this.setPinyinSimple(kgFile.getPinyinSimple());
		this.setDigit(kgFile.getDigit());
		this.setDigitSimple(kgFile.getDigitSimple());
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
		// Only the value 1 counts as downloaded; the default 0 and any other value return false.
		return this.downloadStatus == 1;
	}

    /** Where the song was listed (e.g. "/最近播放"). */
    public void setSongSource(String songSource) {
        this.songSource = songSource;
    }

    public KGMusic getMusic() {
        return music;
    }

    public void setMusic(KGMusic kgMusic) {
        music = kgMusic;
    }

    /** This file is the one playing now. */
    public boolean isPlaying() {
        return com.zaltatro.framework.service.util.PlaybackServiceUtil.comparePlaySongAndInputSong(this);
    }

    /** The song's name (the file's music name). */
    public String getSongName() {
        return getMusicName();
    }

    /** The song's hash (the file's own hash when the music hash is not known). */
    public String getHash() {
        // TextUtils.isEmpty treats both null and "" as missing, so either one falls back to
        // getFileHash.
        return android.text.TextUtils.isEmpty(getMusicHash()) ? getFileHash() : getMusicHash();
    }
}
