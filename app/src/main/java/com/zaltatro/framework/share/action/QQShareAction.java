/*
 * Binds AppShareAction to the package in QQ_PACKAGE: each constructor hands that package and its
 * one content item up, and all the sharing runs in the parent.
 */
package com.zaltatro.framework.share.action;

import android.app.Activity;

import com.zaltatro.android.common.entity.MV;
import com.zaltatro.framework.share.entity.ShareCustomContent;
import com.zaltatro.framework.share.entity.ShareList;
import com.zaltatro.framework.share.entity.ShareSong;

/**
 * Shares to the QQ app.
 */
public class QQShareAction extends AppShareAction {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * The constructor without content, for shareImage; the other share methods find their field
     * null and send nothing.
     */
    public QQShareAction(Activity activity) {
        super(activity, QQ_PACKAGE);
    }

    public QQShareAction(Activity activity, MV mv) {
        super(activity, QQ_PACKAGE, mv);
    }

    public QQShareAction(Activity activity, ShareSong song) {
        super(activity, QQ_PACKAGE, song);
    }

    public QQShareAction(Activity activity, ShareList list) {
        super(activity, QQ_PACKAGE, list);
    }

    public QQShareAction(Activity activity, ShareCustomContent customContent) {
        super(activity, QQ_PACKAGE, customContent);
    }
}
