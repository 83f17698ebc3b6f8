package com.zaltatro.android.apprecommand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.zaltatro.android.app.MarketFragment;
import com.zaltatro.android.useraccount.ForgotPasswordActivict;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.common.util.FileDownloader;
import com.zaltatro.framework.download.DownloadFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * The market page's app download (MarketFragment.startDownload -> FileDownloader.addDownload) is
 * seen as downloaded afterwards (AbstractMarketActivity.isDownloaded, which the page's install
 * state reads).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MarketDownloadStateTest {

    /**
     * A concrete market activity with an empty JS interface named "android". Tests create it with
     * new, so no activity lifecycle runs.
     */
    static class Market extends AbstractMarketActivity {
        @Override
        protected Object createJsInterface() {
            return new Object();
        }

        @Override
        public String getJsInterfaceName() {
            return "android";
        }
    }

    /**
     * The fragment counterpart, used only so that its inner DownloadCallback can be built and its
     * handler read.
     */
    public static class MarketPage extends AbstractMarketFragment {
        @Override
        protected Object createJsInterface() {
            return new Object();
        }

        @Override
        public String getJsInterfaceName() {
            return "android";
        }
    }

    @Test
    public void finishedAppDownloadIsSeenAsDownloaded() throws Exception {
        MockWebServer server = new MockWebServer();
        // One queued response, so the server answers the single download request with a short
        // body.
        server.enqueue(new MockResponse().setBody("apk-bytes"));
        server.start();
        try {
            String url = server.url("/market/game.apk").toString();
            Market market = new Market();
            // Precondition: the url is not seen as downloaded before the download runs.
            assertFalse(market.isDownloaded(url));

            // Either onError or onComplete releases the latch. A failed download therefore ends
            // the wait early, and the isDownloaded check below fails instead of await hanging.
            final CountDownLatch done = new CountDownLatch(1);
            FileDownloader.getInstance().addDownload(1010, "game.apk", url, new FileDownloader.DownloadListener() {
                public void onStart(String key) {
                }

                public void onProgress(String key, int progress) {
                }

                public void onError(String key, int errorCode) {
                    done.countDown();
                }

                public void onComplete(String key, String path) {
                    done.countDown();
                }
            });
            // await returns false after 10 seconds without a callback, which fails the test.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertTrue(market.isDownloaded(url));
        } finally {
            // The server is shut down even when an assertion throws.
            server.shutdown();
        }
    }

    @Test
    public void linkToAnotherSiteOpensInTheBrowser() {
        ForgotPasswordActivict page = Robolectric.buildActivity(ForgotPasswordActivict.class).setup().get();
        WebView view = page.webView;
        String ownLink = "https://m.music.example/forget.php?act=mail";
        // The client is called directly. A link on the page's own host is loaded into the WebView
        // itself, so it becomes the last loaded url.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, ownLink);
        assertEquals(ownLink, shadowOf(view).getLastLoadedUrl());

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://other.example/");
        // A link to another host leaves the WebView on the own link and starts an activity
        // carrying that url as its data.
        assertEquals(ownLink, shadowOf(view).getLastLoadedUrl());
        assertEquals("https://other.example/", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void errorOfAnUntrackedDownloadIsShown() throws Exception {
        MarketPage page = new MarketPage();
        DownloadFile file = new DownloadFile();
        file.setClassId(2);
        file.setKey("http://market.example/app.apk");
        file.setFileName("app.apk");
        // DownloadCallback is an inner class, so it is created bound to this page; error code 1 is
        // passed as is.
        page.new DownloadCallback().onDownloadError(file, 1);
        // Only checks that the error message was queued on the page's handler, not that anything
        // was drawn.
        assertTrue(page.handler.hasMessages(page.msgDownloadError));
    }

    @Test
    public void stoppedAppDownloadStopsRunning() throws Exception {
        MockWebServer server = new MockWebServer();
        // 1 << 20 = 1,048,576 zero bytes throttled to 16 KiB per second take 64 seconds to send.
        // The download is therefore still running when the stop is invoked.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[1 << 20]))
                .throttleBody(16 * 1024, 1, TimeUnit.SECONDS));
        server.start();
        try {
            String url = server.url("/market/slow.apk").toString();
            // A null listener is passed; the returned job id is what DownloadManager is queried
            // with below.
            long job = FileDownloader.getInstance().addDownload(1010, "slow.apk", url, null);
            // getDeclaredMethod with setAccessible reaches the method whatever its access
            // modifier.
            Method stop = MarketFragment.class.getDeclaredMethod("stopDownloadTasks", String.class);
            stop.setAccessible(true);
            stop.invoke(new MarketFragment(), url);
            // Polls for at most 100 × 100 ms = 10 seconds, leaving the loop as soon as the state
            // is no longer DOWNLOADING.
            for (int i = 0; i < 100 && DownloadManager.getDownloadingInfo(job).getState()
                    == DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING; i++) {
                Thread.sleep(100);
            }
            // After the wait the state must be STOP; an error or finished state fails here.
            assertEquals(DownloadState.FILE_DOWNLOAD_STATE_STOP, DownloadManager.getDownloadingInfo(job).getState());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void alertClosedWithBackCompletesTheScript() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsResult result = new JsResult(null);
        // The WebView and url are unused by this path, so null and an empty string are passed;
        // only the message and result matter.
        new Market().new JsAlertChromeClient(activity).onJsAlert(null, "", "hello", result);
        // cancel() stands for closing the alert with Back rather than with its button.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Dialog cancel callbacks go through the main thread's message queue, so the looper must
        // run before the result is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(result).wasCancelled());
    }
}
