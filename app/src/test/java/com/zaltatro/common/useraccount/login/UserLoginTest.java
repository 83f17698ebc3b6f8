/*
 * Drives UserLogin through a callback that logs each outcome into a shared string and releases a
 * latch, so a test can wait for an asynchronous result and then compare the exact sequence of
 * events. With no active network, the test expects the saved account to be used locally. With no
 * account server answering, a manual login is expected to fail with an empty message.
 */
package com.zaltatro.common.useraccount.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zaltatro.common.useraccount.entity.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserLoginTest {

    /**
     * Each callback appends a token ending in ';', so the whole order of calls is checked as one
     * string, and a second callback would show up as extra text.
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * A count of one: the first outcome releases the waiting test, and later outcomes still append
     * to events without blocking.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    private UserLogin.LoginCallback recorder() {
        return new UserLogin.LoginCallback() {
            @Override
            public void onLoginSuccess(UserData loginInfo, int loginType) {
                events.append("success;");
                done.countDown();
            }

            @Override
            public void onLoginFailed(String message) {
                events.append("failed:").append(message).append(';');
                done.countDown();
            }

            @Override
            public void onLocalLogin() {
                events.append("local;");
                done.countDown();
            }

            // The SSO result is not recorded, so a call to it would neither appear in events nor
            // release the latch.
            @Override
            public void onLoginSucceedForSSO(boolean isAutoLogin, String username, String password, String uid, String token) {
            }
        };
    }

    @Test
    public void withoutNetworkTheSavedAccountIsUsedLocally() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the Robolectric shadow reports that there is no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        UserLogin login = new UserLogin();
        login.setCallback(recorder());
        login.login(true, UserLogin.TYPE_AUTO, "user", "12", "token", context);
        // Checked without waiting on the latch, so the local callback is expected to arrive before
        // login returns, on this thread.
        assertEquals("local;", events.toString());
    }

    @Test
    public void unreachableAccountServerFailsTheLogin() throws Exception {
        // No account server address is configured, so the request gets no answer.
        UserLogin login = new UserLogin();
        login.setCallback(recorder());
        login.login(false, UserLogin.TYPE_MANUAL, "user", "", "secret", RuntimeEnvironment.getApplication());
        // Waits up to ten seconds for the asynchronous outcome; false here means no callback came
        // at all.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The failure message is expected to be empty, which gives 'failed:' followed directly by
        // ';'.
        assertEquals("failed:;", events.toString());
    }
}
