package com.zaltatro.playerHD.entity;

import org.json.JSONObject;

/** A recommended third-party app: id, name, intro, the page it opens and its icon. */
public class ThirdAppInfo {
    private int id;
    private String name;
    private String intro;
    private String url;
    private String iconUrl;

    /** An entry of the server's list ({"id","name","intro","url","icon"}). */
    public static ThirdAppInfo fromJson(JSONObject json) {
        ThirdAppInfo info = new ThirdAppInfo();
        info.id = json.optInt("id");
        info.name = json.optString("name");
        info.intro = json.optString("intro");
        info.url = json.optString("url");
        info.iconUrl = json.optString("icon");
        return info;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
