/*
 * Gson-mapped data class that adds an activity id, a dialog type and a description, read from
 * their snake_case JSON keys, to the fields it inherits.
 */
package com.zaltatro.android.auto.network.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Invitation popup of the popup config ("invites", "long_audio_invites"). */
public class InvitePopDialogEntity extends BaseActivityAndNoticePopDialogEntity implements Serializable {

    @SerializedName("activity_id")
    public String activityId;
    @SerializedName("dialog_type")
    public int dialogType;
    @SerializedName("desc")
    public String desc;
}
