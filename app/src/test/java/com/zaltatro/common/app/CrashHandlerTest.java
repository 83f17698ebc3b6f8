/*
 * Checks that installing the crash handler keeps the default uncaught-exception handler that was
 * set before it and passes the same throwable on to it. The JVM-wide default is restored
 * afterwards so later tests are untouched.
 */
package com.zaltatro.common.app;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrashHandlerTest {

    @Test
    public void crashGoesOnToTheHandlerInstalledBefore() {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] seen = new Throwable[1];
        try {
            // Installed before CrashHandler.install, so it is the earlier handler the crash must
            // reach.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen[0] = e);
            CrashHandler.install(RuntimeEnvironment.getApplication());
            RuntimeException crash = new RuntimeException("boom");
            // Calls whatever default handler is now set, directly, without throwing on a thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, seen[0]);
        } finally {
            // The default handler is process-wide, so it is put back even when the assertion
            // fails.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
