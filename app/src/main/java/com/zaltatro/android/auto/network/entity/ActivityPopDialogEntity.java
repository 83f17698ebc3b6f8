package com.zaltatro.android.auto.network.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Activity popup of the popup config ("activity"). */
public class ActivityPopDialogEntity extends BaseActivityAndNoticePopDialogEntity implements Serializable {

    @SerializedName("activity_id")
    public String activityId;
}
