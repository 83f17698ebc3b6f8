/*
 * Room entity with a two-part key, so each user holds at most one row per program. The constructor
 * and the setters keep both parts of the key non-null.
 */
package com.zaltatro.android.auto.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A favourite long-audio program of one user as last synced: its episode total, the update count
 * shown on the program (progress) and the favourites version it was written under.
 */
@Entity(tableName = "FavLongAudioEntity", primaryKeys = {"userId", "programId"})
public class FavLongAudioEntity {
    // Both parts of the key start as "" and stay non-null.
    @NonNull
    private String userId = "";
    @NonNull
    private String programId = "";
    private int total;
    private int progress;
    private int version;

    public FavLongAudioEntity() {
    }

    // Routes the two key parts through their setters, so a null userId or programId becomes ""
    // here too. The three counts are stored as given.
    public FavLongAudioEntity(String userId, String programId, int total, int progress, int version) {
        setUserId(userId);
        setProgramId(programId);
        this.total = total;
        this.progress = progress;
        this.version = version;
    }

    public String getUserId() {
        return userId;
    }

    // A null id becomes "", so rows with no user all share userId "" and can hold one row per
    // program.
    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId == null ? "" : programId;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
