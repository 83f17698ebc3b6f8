/*
 * Copies a ClassficationBanner's type and trace name at construction and turns them into a
 * "banner_click" record.
 */
package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.android.netmusic.bills.classfication.entity.ClassficationBanner;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/** KPI record of a tapped banner of the category page: its type and name. */
public class KpiBannerTask extends BackgroundTask {

    private final int bannerType;
    private final String bannerName;

    public KpiBannerTask(Context context, ClassficationBanner banner) {
        // banner must be non-null; its values are read once here.
        super(context);
        this.bannerType = banner.getType();
        this.bannerName = banner.getTraceName();
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("type", "banner_click");
        mKeyValueList.add("svar1", bannerType);
        // The name is sent as read, with no null check, unlike the type, which is an int.
        mKeyValueList.add("svar2", bannerName);
    }
}
