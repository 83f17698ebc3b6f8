/*
 * Describes one MV as Gson parses it from snake_case JSON keys, with getters and setters for the
 * id, name, singer and both source fields. offset and tagId have getters only, so after parsing
 * they change only through direct writes to the public fields. It is Serializable with a fixed
 * serialVersionUID, so saved instances still read back after class changes that keep the fields
 * compatible.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class Mv implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("mv_id")
    public String mvId;
    @SerializedName("mv_name")
    public String mvName;
    @SerializedName("singer_name")
    public String singerName;
    /**
     * The JSON key here is "form_source" while the next one is "from_source_id". Each annotation
     * string must match the server's key exactly, or Gson leaves the field null.
     */
    @SerializedName("form_source")
    public String formSource;
    @SerializedName("from_source_id")
    public String fromSourceId;
    /** Where the MV starts against its accompaniment (ms). */
    @SerializedName("offset")
    public int offset;
    @SerializedName("tag_id")
    public String tagId;

    public String getMvId() {
        return mvId;
    }

    public void setMvId(String mvId) {
        this.mvId = mvId;
    }

    public String getMvName() {
        return mvName;
    }

    public void setMvName(String mvName) {
        this.mvName = mvName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getFormSource() {
        return formSource;
    }

    public void setFormSource(String formSource) {
        this.formSource = formSource;
    }

    public String getFromSourceId() {
        return fromSourceId;
    }

    public void setFromSourceId(String fromSourceId) {
        this.fromSourceId = fromSourceId;
    }

    public int getOffset() {
        return offset;
    }

    public String getTagId() {
        return tagId;
    }
}
