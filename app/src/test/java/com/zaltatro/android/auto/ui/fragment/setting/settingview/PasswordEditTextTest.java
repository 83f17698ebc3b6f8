/*
 * Builds a PasswordEditText with the Robolectric application as its context and feeds inputs of
 * growing length straight to onInputChanged, skipping any typing. A list records what reaches the
 * full-password listener.
 */
package com.zaltatro.android.auto.ui.fragment.setting.settingview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The teenager-mode password box: a password is handed on once its four digits are in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordEditTextTest {

    @Test
    public void thePasswordIsHandedOnOnlyWhenFourDigitsAreIn() {
        PasswordEditText box = new PasswordEditText(RuntimeEnvironment.getApplication());
        List<String> full = new ArrayList<>();
        // Each handed-on password is appended to full, so its size counts listener calls and its
        // entries show the text passed.
        box.setPasswordFullListener(full::add);

        box.onInputChanged("12");
        box.onInputChanged("123");
        assertEquals(0, full.size());

        // Only this four-character input reaches the listener, once and unchanged.
        box.onInputChanged("1234");
        assertEquals(1, full.size());
        assertEquals("1234", full.get(0));

        // a fifth digit is ignored
        box.onInputChanged("12345");
        assertEquals(1, full.size());
    }
}
