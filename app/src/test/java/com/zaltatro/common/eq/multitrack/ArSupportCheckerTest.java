/*
 * Checks the speaker and movement data that ArSupportChecker gives for each effect name. A moving
 * effect gets a looped command in which every step places each of the effect's speakers. A still
 * effect gets no command and no animator, and an unknown name gets no speakers.
 */
package com.zaltatro.common.eq.multitrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.common.player.kugouplayer.effect.ViperAREffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Moving multitrack effects give the player a full looped movement, one location per speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArSupportCheckerTest {

    @Test
    public void rotationCommandHasEveryStepFilled() {
        // The speaker list and the command are looked up with the same name and second argument,
        // so their lengths can be compared.
        ViperAREffect.SpeakerObject[] speakers = ArSupportChecker.getSpeakers("反向旋转", 1);
        ViperAREffect.LocationCommand command = ArSupportChecker.getLocationCommand("反向旋转", 1);
        assertNotNull(command);
        assertEquals(1, command.isLoop);
        assertTrue(command.items.length > 0);
        for (ViperAREffect.LocationCommandItem item : command.items) {
            assertNotNull(item);
            // A null step, or one whose location count differs from the speaker count, fails here.
            assertEquals(speakers.length, item.locations.length);
        }
    }

    @Test
    public void stillEffectHasNoMovementAndUnknownEffectNoSpeakers() {
        assertNull(ArSupportChecker.getLocationCommand("沉浸全景", 1));
        assertNull(ArSupportChecker.createAnimator("沉浸全景", 2));
        assertNull(ArSupportChecker.getSpeakers("unknown", 1));
    }
}
