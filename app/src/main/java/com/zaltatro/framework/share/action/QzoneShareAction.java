/*
 * Binds AppShareAction to the package in QZONE_PACKAGE. Every constructor takes exactly one
 * content item, since there is no constructor without one, and all the sharing runs in the parent.
 */
package com.zaltatro.framework.share.action;

import android.app.Activity;

import com.zaltatro.android.common.entity.MV;
import com.zaltatro.framework.share.entity.ShareCustomContent;
import com.zaltatro.framework.share.entity.ShareList;
import com.zaltatro.framework.share.entity.ShareSong;

/**
 * Shares to the Qzone app.
 */
public class QzoneShareAction extends AppShareAction {

    /**
     * send hands this package to shareToApp, which returns false when it is not installed.
     */
    private static final String QZONE_PACKAGE = "com.qzone";

    public QzoneShareAction(Activity activity, MV mv) {
        super(activity, QZONE_PACKAGE, mv);
    }

    public QzoneShareAction(Activity activity, ShareSong song) {
        super(activity, QZONE_PACKAGE, song);
    }

    public QzoneShareAction(Activity activity, ShareList list) {
        super(activity, QZONE_PACKAGE, list);
    }

    public QzoneShareAction(Activity activity, ShareCustomContent customContent) {
        super(activity, QZONE_PACKAGE, customContent);
    }
}
