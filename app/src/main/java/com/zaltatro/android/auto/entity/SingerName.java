package com.zaltatro.android.auto.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A singer name kept in the app's database (table SingerName, one column: name, the key). */
@Entity(tableName = "SingerName")
public class SingerName {

    @PrimaryKey
    @NonNull
    public String name = "";
}
