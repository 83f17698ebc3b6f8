package com.zaltatro.android.common.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.common.privacy.PrivacyProtocolManager;
import com.zaltatro.playerHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The plugin download dialog as the MV page starts it: it downloads the file and then offers to install it; a file the
 * server doesn't have ends in the failure text with a close button.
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
        String[][] items = {{"audio/1001.wav", app.getString(R.string.apk_install_confirm), app.getString(R.string.apk_install_tips)},
                {"img/songs/none.png", app.getString(R.string.download_error_tips, "文件"), app.getString(R.string.dialog_close)}};
        for (String[] item : items) {
            Intent intent = new Intent().setClass(app, BaseDownloadDialogActivity.class)
                    .putExtra("resUrl", fixture.server.baseUrl() + item[0])
                    .putExtra("filePath", "plugin.apk")
                    .putExtra("classId", 2);
            BaseDownloadDialogActivity dialog = Robolectric.buildActivity(BaseDownloadDialogActivity.class, intent).setup().get();
            assertEquals("下载", ((TextView) dialog.findViewById(R.id.common_dialog_title_text)).getText().toString());
            TextView status = dialog.findViewById(R.id.intro);
            ServerFixture.waitFor(() -> item[1].contentEquals(status.getText()));
            TextView button = dialog.findViewById(item[0].startsWith("audio") ? R.id.common_dialog_btn_ok : R.id.common_dialog_btn_cancel);
            assertEquals(item[2], button.getText().toString());
        }
        fixture.stop();
    }
}
