/*
 * Creates a media session when constructed and forwards its play, pause, skip-next and
 * skip-previous callbacks to one SessionListener. The listener is called on each command, so a
 * null listener fails when the first command arrives.
 */
package com.zaltatro.playerHD.manager;

import android.content.Context;
import android.media.session.MediaSession;

/** The player's media session: media buttons and system controls reach the listener. */
public class MediaSessionHelper {

    private final MediaSession session;

    public MediaSessionHelper(Context context, final SessionListener listener) {
        session = new MediaSession(context, "KugouPlaybackService");
        session.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                listener.onPlay();
            }

            @Override
            public void onPause() {
                listener.onPause();
            }

            @Override
            public void onSkipToNext() {
                listener.onNext();
            }

            @Override
            public void onSkipToPrevious() {
                listener.onPrevious();
            }
        });
        // Activated last, after the callback is set, so any command received once the session is
        // active already reaches the listener.
        session.setActive(true);
    }
}
