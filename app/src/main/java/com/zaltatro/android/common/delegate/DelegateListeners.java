package com.zaltatro.android.common.delegate;

/** Listener types of the delegate pages. */
public class DelegateListeners {

    /** A page that tells the play-source path of what it plays. */
    public interface SourcePathProvider {
        String getSourcePath();
    }
}
