/*
 * Decodes a file name and download URL; only url has a getter, and toString prints both fields on
 * one line.
 */
package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;

/**
 * Download URL of a relax-space file.
 */
public class SceneFileInfo implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public String filename;
    public String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "SceneFileInfo{filename='" + filename + "', url='" + url + "'}";
    }
}
