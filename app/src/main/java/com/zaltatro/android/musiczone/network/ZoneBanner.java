package com.zaltatro.android.musiczone.network;

/** A music zone banner: its picture address, with "{size}" where the wanted size goes. */
public class ZoneBanner {

    private final String imageUrl;

    public ZoneBanner(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
