package com.zaltatro.common.flexoweb;

/**
 * Shows the title of the web page a login was started from.
 */
public interface TitleSetter {

    void setTitle(String title);
}
