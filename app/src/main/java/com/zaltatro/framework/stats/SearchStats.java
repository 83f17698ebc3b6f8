/*
 * Holds one search session's figures as plain mutable fields. Nothing here checks a value or sends
 * the report. keyword, localFileName and the other fields that have only a setter are read by
 * toString alone. Callers fill the object during the session and can pass it on, for example
 * through SearchEvent.setStats.
 */
package com.zaltatro.framework.stats;

/**
 * What one search session on the search page did, reported when the page closes: the keyword and
 * how it was typed, the result state, the song or local file acted on (fileType 1 local, 2 search,
 * 3 local then search, 4 search then local) and how often each action (play, download, KTV,
 * comment, detail, more) was taken.
 */
public class SearchStats {

    /**
     * keyword, songName and localFileName may stay null; toString prints them as null instead of
     * failing.
     */
    private String keyword;
    private String songName;
    private String localFileName;
    /**
     * Holds 0 until set, and 0 matches none of the kinds 1 to 4.
     */
    private int fileType;
    /**
     * inputType through followActionType are stored as given, with no range check.
     */
    private int inputType;
    private int entryPage;
    private int resultState;
    private int songPosition;
    private int songActionType;
    private int localPosition;
    private int followActionType;
    /**
     * The six action counters start at 0 and have no increment method. A caller adds one with
     * setPlayCount(getPlayCount() + 1), a read followed by a separate write.
     */
    private int playCount;
    private int downloadCount;
    private int ktvCount;
    private int commentCount;
    private int detailCount;
    private int moreCount;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setEntryPage(int entryPage) {
        this.entryPage = entryPage;
    }

    public void setResultState(int resultState) {
        this.resultState = resultState;
    }

    public void setSongPosition(int songPosition) {
        this.songPosition = songPosition;
    }

    public void setSongActionType(int songActionType) {
        this.songActionType = songActionType;
    }

    public void setLocalPosition(int localPosition) {
        this.localPosition = localPosition;
    }

    public void setFollowActionType(int followActionType) {
        this.followActionType = followActionType;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getKtvCount() {
        return ktvCount;
    }

    public void setKtvCount(int ktvCount) {
        this.ktvCount = ktvCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getDetailCount() {
        return detailCount;
    }

    public void setDetailCount(int detailCount) {
        this.detailCount = detailCount;
    }

    public int getMoreCount() {
        return moreCount;
    }

    public void setMoreCount(int moreCount) {
        this.moreCount = moreCount;
    }

    @Override
    public String toString() {
        // Lists all seventeen fields in declaration order, and null strings print as null.
        // Example: with only keyword abc and playCount 2 set, the output starts
        // SearchStats{keyword=abc, songName=null, localFileName=null, fileType=0 and shows
        // playCount=2 among zeros.
        return "SearchStats{" + "keyword=" + keyword + ", "
                + "songName=" + songName + ", "
                + "localFileName=" + localFileName + ", "
                + "fileType=" + fileType + ", "
                + "inputType=" + inputType + ", "
                + "entryPage=" + entryPage + ", "
                + "resultState=" + resultState + ", "
                + "songPosition=" + songPosition + ", "
                + "songActionType=" + songActionType + ", "
                + "localPosition=" + localPosition + ", "
                + "followActionType=" + followActionType + ", "
                + "playCount=" + playCount + ", "
                + "downloadCount=" + downloadCount + ", "
                + "ktvCount=" + ktvCount + ", "
                + "commentCount=" + commentCount + ", "
                + "detailCount=" + detailCount + ", "
                + "moreCount=" + moreCount + "}";
    }
}
