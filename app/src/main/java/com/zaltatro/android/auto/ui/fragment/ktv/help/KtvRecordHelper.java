package com.zaltatro.android.auto.ui.fragment.ktv.help;

import com.zaltatro.common.constant.PathConstants;

import java.io.File;

/**
 * Where finished KTV recordings are kept. The folder is made when the class is first used, so a
 * recording can be moved into it.
 */
public class KtvRecordHelper {

    public static final String RECORD_DIR = PathConstants.ROOT_PATH + "ktv" + File.separator + "record" + File.separator;

    static {
        new File(RECORD_DIR).mkdirs();
    }
}
