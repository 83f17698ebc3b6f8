package com.zaltatro.playerHD.bootstrap.background;

/**
 * A page that owns a FragmentBackgroundDelegate: the delegate builds its root view and status
 * view.
 */
public interface BackgroundProvider {
}
