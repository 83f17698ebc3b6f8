/*
 * Drives BaseDownloadDialogActivity against the ServerFixture's local server. Each test marks
 * external storage as mounted, saves the privacy agreement, and starts the home screen with a
 * stopped player. Only then does it build the dialog with the resUrl, filePath and classId extras.
 * The first test walks a table of a served file and a missing one, matching the status and button
 * texts. The second holds the server's reply on a latch, presses back, releases the reply and then
 * checks that no activity was started.
 */
package com.zaltatro.android.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.common.privacy.PrivacyProtocolManager;
import com.zaltatro.playerHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/**
 * The plugin download dialog as the MV page starts it: it downloads the file and then offers to install it; a file the
 * server doesn't have ends in the failure text with a close button; back while it downloads (auto install) starts no
 * install after the user left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BaseDownloadDialogActivityTest {

    @Test
    public void downloadEndsInTheInstallOfferOrTheFailure() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServerFixture fixture = new ServerFixture();
        PrivacyProtocolManager.getInstance().saveAgreedPrivacyVersion();
        ServerFixture.startHomeWithStoppedPlayer();
        Application app = RuntimeEnvironment.getApplication();
        // Each row holds a server path, the expected status text and the expected button text. The
        // second path is one the server lacks, and its error text is formatted with "文件".
        String[][] items = {{"audio/1001.wav", app.getString(R.string.apk_install_confirm), app.getString(R.string.apk_install_tips)},
                {"img/songs/none.png", app.getString(R.string.download_error_tips, "文件"), app.getString(R.string.dialog_close)}};
        for (String[] item : items) {
            Intent intent = new Intent().setClass(app, BaseDownloadDialogActivity.class)
                    .putExtra("resUrl", fixture.server.baseUrl() + item[0])
                    .putExtra("filePath", "plugin.apk")
                    .putExtra("classId", 2);
            // setup() carries the activity through create, start and resume, which is where the
            // download gets going.
            BaseDownloadDialogActivity dialog = Robolectric.buildActivity(BaseDownloadDialogActivity.class, intent).setup().get();
            assertEquals("下载", ((TextView) dialog.findViewById(R.id.common_dialog_title_text)).getText().toString());
            TextView status = dialog.findViewById(R.id.intro);
            // The wait polls until the status reaches the row's expected text; contentEquals
            // compares the CharSequence directly.
            ServerFixture.waitFor(() -> item[1].contentEquals(status.getText()));
            // The served file's row checks the OK button and the failing row checks the cancel
            // button.
            TextView button = dialog.findViewById(item[0].startsWith("audio") ? R.id.common_dialog_btn_ok : R.id.common_dialog_btn_cancel);
            assertEquals(item[2], button.getText().toString());
        }
        fixture.stop();
    }

    @Test
    public void backWhileDownloadingStartsNoInstall() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServerFixture fixture = new ServerFixture();
        PrivacyProtocolManager.getInstance().saveAgreedPrivacyVersion();
        ServerFixture.startHomeWithStoppedPlayer();
        Application app = RuntimeEnvironment.getApplication();
        // This empty loop drains the activities that the home start recorded. Without it, the
        // later getNextStartedActivity would return one of those and fail the null check.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the activities the start opened
        }
        // the file comes only after the user has left the dialog
        CountDownLatch answer = fixture.holdAnswers("/audio/1001.wav");
        // auto_install is set to true, which is the path on which an install could start without
        // the user pressing anything.
        Intent intent = new Intent().setClass(app, BaseDownloadDialogActivity.class)
                .putExtra("resUrl", fixture.server.baseUrl() + "audio/1001.wav")
                .putExtra("filePath", "plugin.apk")
                .putExtra("classId", 2)
                .putExtra("auto_install", true);
        ActivityController<BaseDownloadDialogActivity> dialog = Robolectric.buildActivity(BaseDownloadDialogActivity.class, intent).setup();
        // Back arrives while the server is still holding the file, so the download is still in
        // progress when the dialog starts finishing.
        dialog.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.get().isFinishing());
        // The reply is released only after the dialog is finishing, so any install it could
        // trigger would come after the user left.
        answer.countDown();
        // Thirty rounds of 100 ms of looper time plus a 50 ms real sleep give the background
        // download and anything it posts time to run. Without this wait, the null check could pass
        // before the download even ends.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Intent started = shadowOf(app).getNextStartedActivity();
        // After the earlier drain, any started activity here can only come from the dialog's
        // finished download.
        assertNull("an install started after the user left: " + started, started);
        fixture.stop();
    }
}
