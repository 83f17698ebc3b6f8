package com.zaltatro.framework.service.util;

import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderType;

/**
 * The file holders the player uses.
 */
public class PlayerFileHolders {
    /** Holder of the files cached while listening. */
    public static final FileHolder LISTEN_HOLDER = new FileHolder(FileHolderType.FILE_HOLDER_TYPE_LISTEN.getValue(),
            FileHolderType.FILE_HOLDER_TYPE_LISTEN.getName());
}
