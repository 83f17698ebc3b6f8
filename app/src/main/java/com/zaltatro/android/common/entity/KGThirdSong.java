/*
 * Plain holder for one song record from another site: four string fields, each written only by its
 * setter and read only by its getter, with no checks, so any of them stays null until set.
 */
package com.zaltatro.android.common.entity;

/**
 * A song offered by another site: its name, singer and the address of its file.
 */
public class KGThirdSong {
    private String songName;
    private String singerName;
    private String url;
    private String extName;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }
}
