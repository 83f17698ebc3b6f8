package com.zaltatro.android.auto.network.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Love-letter card popup of the popup config ("letter_lyrics"), stored per dialogType. */
public class LetterEntity extends BasePopDialogEntity implements Serializable {

    @SerializedName("dialog_type")
    public int dialogType;
}
