package com.zaltatro.playerHD.bootstrap.background;

/**
 * A page that hides its own content while its status view (loading, failure) shows.
 */
public interface BackgroundSupport {
    void hideContent();
}
