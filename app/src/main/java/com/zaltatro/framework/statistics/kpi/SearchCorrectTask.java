/*
 * Builds one search-correction record. The constructor stores the five values, and
 * assembleKeyValueList turns them into the b, ty, mode, action, svar1 and svar2 pairs.
 */
package com.zaltatro.framework.statistics.kpi;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of a search word correction: the original and corrected word, the correction's
 * kind, its mode (0 forced, 1 offered) and what happened (0 shown, 1 clicked).
 */
public class SearchCorrectTask extends BackgroundTask {

    private final String originalWord;
    private final int correctType;
    private final String correctedWord;
    private final int correctMode;
    private final int action;

    public SearchCorrectTask(String originalWord, int correctType, String correctedWord, int correctMode, int action) {
        // The context comes from the app-wide holder, so a caller can build this record without
        // passing a context of its own.
        super(AppContextHolder.getInstance().getContext());
        this.originalWord = originalWord;
        this.correctType = correctType;
        this.correctedWord = correctedWord;
        this.correctMode = correctMode;
        this.action = action;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("b", "search_correct");
        // The three int fields go out exactly as given; nothing checks them against the modes and
        // actions the class comment lists.
        mKeyValueList.add("ty", correctType);
        mKeyValueList.add("mode", correctMode);
        mKeyValueList.add("action", action);
        // A null word is sent as an empty string, so svar1 and svar2 are present in every record.
        mKeyValueList.add("svar1", originalWord == null ? "" : originalWord);
        mKeyValueList.add("svar2", correctedWord == null ? "" : correctedWord);
    }
}
