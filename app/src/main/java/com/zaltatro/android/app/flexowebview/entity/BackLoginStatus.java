package com.zaltatro.android.app.flexowebview.entity;

/** "login" or "logout", as the web page is told when the user signs in or out. */
public class BackLoginStatus {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
