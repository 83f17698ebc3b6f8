package com.zaltatro.common.player.manager;

import android.view.SurfaceHolder;

import com.zaltatro.common.player.kugouplayer.PlayController;

/**
 * Adds video output to PlayerControl: display target or surface, first-frame callback, video rect
 * and size, and audio/video sync.
 */
public interface VideoPlayer extends PlayerControl {
    void setFirstFrameListener(PlayController.OnFirstFrameRenderListener onFirstFrameRenderListener);

    void setRenderEnabled(boolean enabled);

    void setVideoSync(boolean sync);

    void setVideoRect(int startOffset, int playDuration, int width, int height);

    void setVideoSource(String path, int fileSize);

    void setFullScreen(boolean fullscreen);

    void setVideoPlayEnabled(boolean enabled);

    void setDisplayTarget(Object display);

    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    void releaseDisplay();

    int getVideoHeight();

    int getVideoWidth();
}
