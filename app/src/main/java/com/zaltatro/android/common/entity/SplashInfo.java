package com.zaltatro.android.common.entity;

/**
 * A custom splash picture: its name and the file it was saved to.
 */
public class SplashInfo {
    private String name;
    private String imagePath;

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }
}
