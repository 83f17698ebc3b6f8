/*
 * Checks how DownloadTask turns file-manager DownloadState values into the integer codes the
 * download list reads back through getDownloadState. One test walks every state that has a code,
 * one after another, on a single task. The other shows that FILE_DOWNLOAD_STATE_NONE leaves the
 * previous code in place.
 */
package com.zaltatro.android.common.entity;

import static org.junit.Assert.assertEquals;

import com.zaltatro.common.filemanager.entity.DownloadState;

import org.junit.Test;

/** A download task stores the file manager's state as the download list's codes. */
public class DownloadTaskTest {

    @Test
    public void fileManagerStatesMapToTheListCodes() {
        // One task serves every step, so each assertion also shows that the new state overwrites
        // the code the step before it set.
        DownloadTask task = new DownloadTask();
        task.applyDownloadState(DownloadState.FILE_DOWNLOAD_STATE_WAITING);
        assertEquals(6, task.getDownloadState());
        task.applyDownloadState(DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING);
        assertEquals(2, task.getDownloadState());
        task.applyDownloadState(DownloadState.FILE_DOWNLOAD_STATE_STOP);
        assertEquals(5, task.getDownloadState());
        task.applyDownloadState(DownloadState.FILE_DOWNLOAD_STATE_FAILED);
        assertEquals(4, task.getDownloadState());
        task.applyDownloadState(DownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED);
        assertEquals(3, task.getDownloadState());
    }

    @Test
    public void aStateWithoutCodeKeepsTheLastOne() {
        DownloadTask task = new DownloadTask();
        task.applyDownloadState(DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING);

        // NONE has no list code, so the 2 written by DOWNLOADING just above must still be there
        // afterwards.
        task.applyDownloadState(DownloadState.FILE_DOWNLOAD_STATE_NONE);

        assertEquals(2, task.getDownloadState());
    }
}
