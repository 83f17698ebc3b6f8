/*
 * Checks the weighted text length count and the rule that a password holds only visible ASCII.
 */
package com.zaltatro.common.useraccount.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The registration pages' length rule (4-20, a Chinese character counts twice) and password rule. */
public class InputCheckUtilTest {

    @Test
    public void chineseCharactersCountTwice() {
        assertEquals(4, InputCheckUtil.getTextLength("abcd"));
        assertEquals(4, InputCheckUtil.getTextLength("音乐"));
        // 'a' counts 1 and '音' counts 2, giving 3.
        assertEquals(3, InputCheckUtil.getTextLength("a音"));
        // Null gives 0 rather than an exception.
        assertEquals(0, InputCheckUtil.getTextLength(null));
    }

    @Test
    public void passwordTakesVisibleAsciiOnly() {
        assertFalse(InputCheckUtil.hasIllegalPasswordChar("abc_123!"));
        // A space is refused even though it is ASCII.
        assertTrue(InputCheckUtil.hasIllegalPasswordChar("abc 123"));
        assertTrue(InputCheckUtil.hasIllegalPasswordChar("密码123"));
    }
}
