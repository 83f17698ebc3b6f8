package com.zaltatro.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.mv.MVShareProxyActivity;
import com.zaltatro.common.privacy.PrivacyProtocolManager;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.playerHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The share pages as their callers open them (a song from the play history, an MV through the MV page's share proxy):
 * each shows its chooser, a dialog with its title and the share targets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ShareChooserTest {

    @Test
    public void songAndMvShareShowTheChooser() throws Exception {
        ServerFixture fixture = new ServerFixture();
        PrivacyProtocolManager.getInstance().saveAgreedPrivacyVersion();
        ServerFixture.startHomeWithStoppedPlayer();
        Application app = RuntimeEnvironment.getApplication();
        KGSong song = new KGSong();
        song.setArtistName("The Night Drivers");
        song.setTrackName("Highway Rain");
        ShareSongConverter.share(app, ShareSongConverter.convert(song));
        showsChooser(shadowOf(app).getNextStartedActivity());

        MV mv = new MV();
        mv.setMvName("Open Road");
        Activity proxy = Robolectric.buildActivity(MVShareProxyActivity.class,
                new Intent(app, MVShareProxyActivity.class).putExtra("mv", mv)).setup().get();
        showsChooser(shadowOf(proxy).getNextStartedActivity());
        fixture.stop();
    }

    /** An MV shared from full screen (the proxy's is_fullscreen): the share page shows its own grid, no dialog. */
    @Test
    public void fullScreenMvShareShowsItsGrid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MV mv = new MV();
        mv.setMvName("Open Road");
        Activity proxy = Robolectric.buildActivity(MVShareProxyActivity.class, new Intent(app, MVShareProxyActivity.class)
                .putExtra("mv", mv).putExtra("is_fullscreen", true)).setup().get();
        Activity share = Robolectric.buildActivity(KGMVShareActivity.class, shadowOf(proxy).getNextStartedActivity())
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ServerFixture.shownText(share.getWindow().getDecorView(), "QQ好友"));
    }

    /** A Weibo share with no picture (an MV share without its MV): the post goes out as text and its answer is shown. */
    @Test
    public void sinaShareWithoutPictureShowsTheAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        SinaShareActivity sina = Robolectric.buildActivity(SinaShareActivity.class,
                new Intent(app, SinaShareActivity.class).putExtra("share_type", 3)).setup().get();
        sina.findViewById(R.id.common_dialog_btn_ok).performClick();
        shadowOf(sina.getWorkLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.share_failure), ShadowToast.getTextOfLatestToast());
    }

    /** A song shared to Weibo without its song fields (no "flag" extra): the post goes out as text and its answer is shown. */
    @Test
    public void sinaSongShareWithoutSongFieldsShowsTheAnswer() throws Exception {
        ServerFixture fixture = new ServerFixture();
        Application app = RuntimeEnvironment.getApplication();
        SinaShareActivity sina = Robolectric.buildActivity(SinaShareActivity.class,
                new Intent(app, SinaShareActivity.class).putExtra("share_type", 0)).setup().get();
        sina.findViewById(R.id.common_dialog_btn_ok).performClick();
        shadowOf(sina.getWorkLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.share_failure), ShadowToast.getTextOfLatestToast());
        fixture.stop();
    }

    @SuppressWarnings("unchecked")
    private static void showsChooser(Intent started) throws Exception {
        Robolectric.buildActivity((Class<Activity>) Class.forName(started.getComponent().getClassName()), started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(ServerFixture.shownText(chooser, "分享到"));
        assertNotNull(ServerFixture.shownText(chooser, "QQ好友"));
    }
}
