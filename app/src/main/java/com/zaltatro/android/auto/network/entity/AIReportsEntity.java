package com.zaltatro.android.auto.network.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** AI report popup of the popup config ("ai_reports"), stored per dialogType. */
public class AIReportsEntity extends BasePopDialogEntity implements Serializable {

    @SerializedName("dialog_type")
    public int dialogType;
}
