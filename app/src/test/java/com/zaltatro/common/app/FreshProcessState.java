package com.zaltatro.common.app;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mmkv.MMKV;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support: each test's application starts with a new local broadcast manager and settings store, as a fresh
 * process does. Both are statics that outlive a test in this JVM: an earlier test's receivers (e.g. the player
 * manager's) got this test's broadcasts, and the application's start read that test's settings (its privacy consent
 * set the player up, whose empty queue's broadcast came after this test released the song player). Robolectric finds
 * it in META-INF/services.
 */
public final class FreshProcessState implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(MMKV.class, "defaultInstance", null);
    }
}
