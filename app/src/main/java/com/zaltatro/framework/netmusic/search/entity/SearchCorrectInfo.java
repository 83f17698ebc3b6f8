package com.zaltatro.framework.netmusic.search.entity;

/**
 * The search server's correction of a searched word: whether one is offered, the original and the
 * corrected word, its kind, and whether the search already ran on the corrected word (forced).
 */
public class SearchCorrectInfo {

    private boolean needCorrect;
    private boolean force;
    private int correctType;
    private String originalWord;
    private String correctWord;

    public boolean needCorrect() {
        return needCorrect;
    }

    public void setNeedCorrect(boolean needCorrect) {
        this.needCorrect = needCorrect;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public int getCorrectType() {
        return correctType;
    }

    public void setCorrectType(int correctType) {
        this.correctType = correctType;
    }

    public String getOriginalWord() {
        return originalWord;
    }

    public void setOriginalWord(String originalWord) {
        this.originalWord = originalWord;
    }

    public String getCorrectWord() {
        return correctWord;
    }

    public void setCorrectWord(String correctWord) {
        this.correctWord = correctWord;
    }
}
