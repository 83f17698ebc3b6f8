/*
 * Serializable Gson entity for one collected program, holding its id and a collect time kept as a
 * string.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LongAudioProgram implements Serializable {
    private static final transient long serialVersionUID = 3363880330075100036L;
    @SerializedName("program_id")
    public String programId;
    @SerializedName("collect_time")
    public String collectTime;
    /**
     * transient keeps total out of Java serialization, and Gson skips transient fields by default,
     * so it is never filled from JSON and stays 0 unless set in code.
     */
    transient public int total;


    public String getCollectTime() {
        return collectTime;
    }

    public String getProgramId() {
        return programId;
    }

    public void setCollectTime(String collectTime) {
        this.collectTime = collectTime;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    @Override
    public String toString() {
        return "LongAudioProgram{" +
                "programId='" + programId + '\'' +
                ", collectTime='" + collectTime + '\'' +
                '}';
    }
}
