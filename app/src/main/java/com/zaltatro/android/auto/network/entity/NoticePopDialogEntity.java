/*
 * Adds a notice_id to the shared popup rules, so a notice popup's eligibility comes entirely from
 * the inherited enablePopup.
 */
package com.zaltatro.android.auto.network.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NoticePopDialogEntity extends BaseActivityAndNoticePopDialogEntity implements Serializable {

    @SerializedName("notice_id")
    public String noticeId;


    @Override
    public String toString() {
        // Lists the inherited fields but leaves out pageId.
        return "NoticePopDialogEntity{" +
                "noticeId=" + noticeId +
                ", limitType=" + limitType +
                ", times=" + times +
                ", intervalDays=" + intervalDays +
                ", crowd=" + crowd +
                ", vips=" + vips +
                ", jumpType=" + jumpType +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", usedTimes=" + usedTimes +
                ", popupDateList=" + popupDateList +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", pic='" + pic + '\'' +
                ", version=" + version +
                ", type=" + type +
                '}';
    }
}
