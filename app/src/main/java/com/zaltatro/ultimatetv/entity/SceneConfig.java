/*
 * Decodes the relax-space scene themes from the "theme_list" key; the list is null when that key
 * is absent.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The relax-space scene themes the server offers.
 */
public class SceneConfig implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("theme_list")
    public List<SceneTheme> themeList;

    public List<SceneTheme> getThemeList() {
        return themeList;
    }
}
