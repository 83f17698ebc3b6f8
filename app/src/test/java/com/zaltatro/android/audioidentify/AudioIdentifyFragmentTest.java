package com.zaltatro.android.audioidentify;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.privacy.PrivacyProtocolManager;
import com.zaltatro.playerHD.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A recognition that finds no song goes back from listening to the start view, offering to try again. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AudioIdentifyFragmentTest {

    @Before
    public void setUp() {
        // what the privacy agreement runs (SplashPureActivity): the song player, which the page pauses, starts
        KGCommonApplication.initPlayerData();
        PrivacyProtocolManager.getInstance().saveAgreedPrivacyVersion();
    }

    @Test
    public void recognitionWithoutResultOffersToTryAgain() {
        AudioIdentifyFragment page = Robolectric.buildActivity(AudioIdentifyFragment.class).setup().get();

        page.findViewById(R.id.btn_start_audio_identify).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_audio_identifying).getVisibility());

        // the recognition service stand-in ends a recognition without a song
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_audio_init).getVisibility());
        TextView hint = (TextView) page.findViewById(R.id.id_text_restart);
        assertEquals(page.getString(R.string.audio_identify_retry_msg), hint.getText().toString());
    }
}
