package com.zaltatro.common.filemanager;

import android.os.IInterface;
import android.os.RemoteException;

import com.zaltatro.common.filemanager.entity.KGFile;

/**
 * Hears the file manager's changes to files on disk: a file added, renamed or deleted.
 */
public interface FileOperationListener extends IInterface {

    int OPERATION_ADD = 1;
    int OPERATION_RENAME = 2;
    int OPERATION_DELETE = 3;

    void onFileOperated(int operation, KGFile file) throws RemoteException;
}
