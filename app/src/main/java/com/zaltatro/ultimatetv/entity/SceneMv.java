package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;

/**
 * The relax-space entrance video: the file name and storage bucket to ask its file info with.
 */
public class SceneMv implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public String filename;
    public String bucket;

    public String getFilename() {
        return filename;
    }

    public String getBucket() {
        return bucket;
    }

    @Override
    public String toString() {
        return "SceneMv{filename='" + filename + "', bucket='" + bucket + "'}";
    }
}
