package com.zaltatro.ultimatetv.ambientlight;

/**
 * The car's ambient light, handed in by the host through UltimateAmbientLightManager.
 * While music plays, AmbientLightController sends it a colour and a level (0..100 from the
 * music's loudness and beats) at the rates it asks for.
 */
public interface AmbientLightControlPlugin {

    String getName();

    /** Colour (ARGB) the light shows while music plays. */
    int getDefaultColor();

    void onUpdateLightColor(int color);

    void onUpdateLightLevel(int level);

    /** Milliseconds between colour updates (at least 50 are used). */
    long getLightColorUpdateRate();

    /** Milliseconds between level updates (at least 50 are used). */
    long getLightLevelUpdateRate();

    void onMusicStop();

    void onRelease();
}
