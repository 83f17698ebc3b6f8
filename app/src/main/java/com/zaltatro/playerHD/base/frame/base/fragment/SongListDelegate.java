package com.zaltatro.playerHD.base.frame.base.fragment;

/**
 * Marks a page whose list holds songs; the page keeps it for as long as it lives.
 */
public class SongListDelegate {

    private final PadDelegateFragment fragment;

    public SongListDelegate(PadDelegateFragment fragment) {
        this.fragment = fragment;
    }
}
