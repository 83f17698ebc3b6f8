/*
 * Checks VolumePopup's volume steps against the AudioManager that Robolectric provides. Each test
 * sets the music stream's level directly, builds a popup on the application context, calls one
 * step method and reads the level back. One test covers a normal step up and the other the floor
 * at zero.
 */
package com.zaltatro.android.mv;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The MV player's volume popup steps the music stream's volume, within its range. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, sdk = 35)
public class VolumePopupTest {

    private Context context;
    private AudioManager audioManager;

    @Before
    public void setUp() {
        // The popup is given this same context, and the test relies on the popup reaching the
        // stream level set here.
        context = RuntimeEnvironment.getApplication();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Test
    public void volumeUpRaisesTheMusicVolumeByOne() {
        // Flags 0 requests no UI or sound for the change. Level 3 leaves room above, so one step
        // should read 4.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        VolumePopup popup = new VolumePopup(context, null);

        popup.volumeUp();

        assertEquals(4, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void volumeDownStopsAtZero() {
        // Starting at the stream's minimum makes the down step a no-op, so the level must stay 0
        // rather than go negative.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        VolumePopup popup = new VolumePopup(context, null);

        popup.volumeDown();

        assertEquals(0, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
